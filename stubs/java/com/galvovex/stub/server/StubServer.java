/*
 * Stand-in for the news service behind https://service.example/api/: a small loopback HTTP
 * server that answers each address the app calls by computing from the request and the seed
 * data in stubs/data, keeping what users change in memory.
 */
package com.galvovex.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvovex.hatie.crypto.sign.SignUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Runs the service's routes inside this process over plain HTTP, bound to the loopback address, so
 * only the same machine can reach it. Each request takes the route named by the path after /api/,
 * and one lock lets only one answer be computed at a time. Query and form values are merged into a
 * single map, and a body value replaces a query value with the same name.
 */
public class StubServer {
    public static final String SITE_ID = "YOUR_SITE_ID";
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";

    private final HttpServer http;
    private final Map<String, Function<Map<String, String>, Object>> routes = new HashMap<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                StubServer.this.handle(exchange);
            }
        });
        AskBarApi.register(this);
        NewsApi.register(this);
    }

    /**
     * Starts the server on the given port (0 for any free one) and points the app at it.
     */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        System.setProperty("hatie.api.base", server.baseUrl());
        return server;
    }

    public String baseUrl() {
        return "http://localhost:" + http.getAddress().getPort() + "/api/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * An answer is a JSON value, or a String sent as it is; null answers 404.
     */
    public void route(String name, Function<Map<String, String>, Object> answer) {
        routes.put(name, answer);
    }

    public static JSONObject seed(String file) {
        try {
            return JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs", "data", file)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * True when params' "sign" is the signature of the site id followed by the named values.
     */
    public static boolean signed(Map<String, String> params, String... names) {
        StringBuilder data = new StringBuilder(SITE_ID);
        for (String name : names) {
            data.append(params.get(name));
        }
        try {
            return SignUtil.sign(SIGN_KEY, data.toString()).equals(params.get("sign"));
        } catch (Exception e) {
            return false;
        }
    }

    public static int intParam(Map<String, String> params, String name, int fallback) {
        try {
            return Integer.parseInt(params.get(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        String name = exchange.getRequestURI().getPath().substring("/api/".length());
        Function<Map<String, String>, Object> answer = routes.get(name);
        Object result;
        synchronized (this) {
            result = answer == null ? null : answer.apply(params);
        }
        byte[] body = (result == null ? "" : result instanceof String ? (String) result : JSON.toJSONString(result)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // A length of -1 tells HttpExchange that no body follows, which is what an empty answer
        // needs.
        exchange.sendResponseHeaders(result == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}

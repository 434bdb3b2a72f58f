/*
 * Stand-in for the news part of the service: columns by parent, a column's articles paged after
 * the last fileID, and an article's detail, from stubs/data/news.json.
 */
package com.galvovex.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Serves columns, paged article lists and article details from seed data held in memory. Praise
 * and comment only add one to a count and keep no comment text, so nothing a user writes can be
 * read back. A comment is refused when its text is blank or the article has discussClosed set to
 * "1".
 */
public class NewsApi {
    /**
     * Every article of the seed by fileID; the column lists hold the same objects, so a raised
     * count shows everywhere.
     */
    static final Map<Integer, JSONObject> ARTICLES = new HashMap<>();

    static void register(StubServer server) {
        JSONObject data = StubServer.seed("news.json");
        JSONObject lists = data.getJSONObject("articles");
        ARTICLES.clear();
        for (String cid : lists.keySet()) {
            for (Object article : lists.getJSONArray(cid)) {
                ARTICLES.put(((JSONObject) article).getInteger("fileID"), (JSONObject) article);
            }
        }
        server.route("getColumns", new Function<Map<String, String>, Object>() {
            @Override
            public Object apply(Map<String, String> params) {
                JSONArray columns = new JSONArray();
                for (Object column : data.getJSONArray("columns")) {
                    if (((JSONObject) column).getString("parentID").equals(params.get("cid"))) {
                        columns.add(column);
                    }
                }
                return new JSONObject().fluentPut("columns", columns);
            }
        });
        server.route("getArticles", new Function<Map<String, String>, Object>() {
            @Override
            public Object apply(Map<String, String> params) {
                JSONArray all = lists.containsKey(params.get("cid")) ? lists.getJSONArray(params.get("cid")) : new JSONArray();
                int lastFileID = StubServer.intParam(params, "lastFileID", 0);
                int count = StubServer.intParam(params, "count", 5);
                int start = 0;
                for (int i = 0; i < all.size(); i++) {
                    if (all.getJSONObject(i).getIntValue("fileID") == lastFileID) {
                        start = i + 1;
                    }
                }
                JSONArray page = new JSONArray();
                for (int i = start; i < Math.min(all.size(), start + count); i++) {
                    JSONObject item = new JSONObject();
                    item.putAll(all.getJSONObject(i));
                    item.remove("content");
                    page.add(item);
                }
                // hasMore compares start + count with the list size: with 12 articles, start 5 and
                // count 5 it is true.
                return new JSONObject().fluentPut("list", page).fluentPut("hasMore", start + count < all.size());
            }
        });
        server.route("getArticle", new Function<Map<String, String>, Object>() {
            @Override
            public Object apply(Map<String, String> params) {
                return article(StubServer.intParam(params, "aid", 0));
            }
        });
        server.route("praise", new Function<Map<String, String>, Object>() {
            @Override
            public Object apply(Map<String, String> params) {
                return raise(article(StubServer.intParam(params, "id", 0)), "countPraise");
            }
        });
        server.route("comment", new Function<Map<String, String>, Object>() {
            @Override
            public Object apply(Map<String, String> params) {
                if (params.getOrDefault("content", "").trim().isEmpty()) {
                    return new JSONObject().fluentPut("success", false).fluentPut("msg", "empty comment");
                }
                int id = StubServer.intParam(params, "id", 0);
                JSONObject target = null;
                for (JSONObject article : ARTICLES.values()) {
                    // Live and activity comments (type 1, 10) name the article by its linkID.
                    if (article.getIntValue("fileID") == id || !"0".equals(params.get("type")) && article.getIntValue("linkID") == id) {
                        target = article;
                    }
                }
                if (target != null && "1".equals(target.getString("discussClosed"))) {
                    return new JSONObject().fluentPut("success", false).fluentPut("msg", "comments are closed");
                }
                return raise(target, "countDiscuss");
            }
        });
    }

    /**
     * Adds one to the article's count; no article: refused.
     */
    static JSONObject raise(JSONObject article, String count) {
        if (article != null) {
            article.put(count, article.getIntValue(count) + 1);
        }
        return new JSONObject().fluentPut("success", article != null).fluentPut("msg", article == null ? "no such article" : count + " " + article.get(count));
    }

    static JSONObject article(int fileID) {
        return ARTICLES.get(fileID);
    }
}

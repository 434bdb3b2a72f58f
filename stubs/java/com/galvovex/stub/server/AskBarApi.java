/*
 * Stand-in for the ask-bar part of the news service: ask bars, their questions and the categories'
 * JSON lists from stubs/data/askbar.json; follows, follow counts and asked questions are kept in
 * memory.
 */
package com.galvovex.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Answers the ask-bar routes from one read of the seed, made at registration, and keeps every
 * change only in this process, so follows, follow counts and new questions are lost on a restart.
 * Lists are cut into pages of PAGE_SIZE rows, and the routes that change data or list a user's own
 * items need a uid and a matching sign.
 */
class AskBarApi {
    private static final int PAGE_SIZE = 10;

    private final Map<Integer, JSONObject> bars = new LinkedHashMap<>();
    private final List<JSONObject> questions = new ArrayList<>();
    private final Map<String, Set<Integer>> follows = new HashMap<>();
    private final JSONObject categories;

    private AskBarApi(JSONObject seed) {
        JSONArray seedBars = seed.getJSONArray("askbars");
        for (int i = 0; i < seedBars.size(); i++) {
            bars.put(seedBars.getJSONObject(i).getIntValue("aid"), seedBars.getJSONObject(i));
        }
        JSONArray seedQuestions = seed.getJSONArray("questions");
        for (int i = 0; i < seedQuestions.size(); i++) {
            questions.add(seedQuestions.getJSONObject(i));
        }
        categories = seed.getJSONObject("categories");
    }

    static void register(StubServer server) {
        AskBarApi api = new AskBarApi(StubServer.seed("askbar.json"));
        server.route("getAskBarPlusList", new Function<Map<String, String>, Object>() {
            @Override
            public Object apply(Map<String, String> params) {
                return api.list(params);
            }
        });
        server.route("getJsonList", new Function<Map<String, String>, Object>() {
            @Override
            public Object apply(Map<String, String> params) {
                return api.jsonList(params);
            }
        });
        server.route("submitAskBarPlusFollow", new Function<Map<String, String>, Object>() {
            @Override
            public Object apply(Map<String, String> params) {
                return api.follow(params);
            }
        });
        server.route("getAskBarPlusDetail", new Function<Map<String, String>, Object>() {
            @Override
            public Object apply(Map<String, String> params) {
                return api.detail(params);
            }
        });
        server.route("getAskPlusQuestionList", new Function<Map<String, String>, Object>() {
            @Override
            public Object apply(Map<String, String> params) {
                return api.questionList(params);
            }
        });
        server.route("addAskBarPlusQuestion", new Function<Map<String, String>, Object>() {
            @Override
            public Object apply(Map<String, String> params) {
                return api.ask(params);
            }
        });
        server.route("getAskBarPlusQuestionDetail", new Function<Map<String, String>, Object>() {
            @Override
            public Object apply(Map<String, String> params) {
                return api.questionDetail(params);
            }
        });
        server.route("getMyAskBarPlusFollows", new Function<Map<String, String>, Object>() {
            @Override
            public Object apply(Map<String, String> params) {
                return api.myFollows(params);
            }
        });
        server.route("getMyAskPlusQuestionList", new Function<Map<String, String>, Object>() {
            @Override
            public Object apply(Map<String, String> params) {
                return api.myQuestions(params);
            }
        });
    }

    /**
     * The page after the entry whose key is lastId, or else page pageNum; PAGE_SIZE entries each.
     */
    private static List<JSONObject> page(List<JSONObject> all, String key, int lastId, int pageNum) {
        // With lastID 0 and pageNum 3, rows start at index 20; a lastID that matches no row sets
        // from to the list size and gives an empty page, and a key that appears twice takes its
        // last match.
        int from = (Math.max(pageNum, 1) - 1) * PAGE_SIZE;
        if (lastId > 0) {
            from = all.size();
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).getIntValue(key) == lastId) {
                    from = i + 1;
                }
            }
        }
        from = Math.min(from, all.size());
        return all.subList(from, Math.min(from + PAGE_SIZE, all.size()));
    }

    private static JSONObject listOf(List<JSONObject> list) {
        return new JSONObject().fluentPut("list", list);
    }

    private static JSONObject ok() {
        return new JSONObject().fluentPut("success", true);
    }

    /**
     * Null when a uid is given and the sign covers the site id and the named values; else the refusal.
     */
    private static JSONObject refusal(Map<String, String> p, String... signed) {
        String msg = p.getOrDefault("uid", "").isEmpty() ? "Please sign in first" : StubServer.signed(p, signed) ? null : "Bad sign";
        return msg == null ? null : new JSONObject().fluentPut("success", false).fluentPut("msg", msg);
    }

    private Set<Integer> followed(String uid) {
        return follows.computeIfAbsent(String.valueOf(uid), new Function<String, Set<Integer>>() {
            @Override
            public Set<Integer> apply(String k) {
                return new LinkedHashSet<>();
            }
        });
    }

    private JSONObject withFollow(JSONObject bar, String uid) {
        return new JSONObject().fluentPutAll(bar).fluentPut("isFollow", followed(uid).contains(bar.getIntValue("aid")) ? 1 : 0);
    }

    private JSONObject withBarTitle(JSONObject question) {
        return new JSONObject().fluentPutAll(question).fluentPut("askbarTitle", bars.get(question.getIntValue("aid")).get("title"));
    }

    private Object list(Map<String, String> p) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject bar : page(new ArrayList<>(bars.values()), "aid", StubServer.intParam(p, "lastID", 0), StubServer.intParam(p, "rowNumber", 1))) {
            rows.add(withFollow(bar, p.get("uid")));
        }
        return listOf(rows);
    }

    private Object jsonList(Map<String, String> p) {
        JSONArray aids = categories.getJSONArray(String.valueOf(p.get("cid")));
        List<JSONObject> entries = new ArrayList<>();
        for (int i = 0; aids != null && i < aids.size(); i++) {
            JSONObject bar = bars.get(aids.getIntValue(i));
            entries.add(new JSONObject().fluentPut("fileID", bar.get("aid")).fluentPut("title", bar.get("title")).fluentPut("tag", bar.get("tag"))
                    .fluentPut("提问开始时间", bar.getString("beginTime").substring(0, 16))
                    .fluentPut("提问结束时间", bar.getString("endTime").substring(0, 16)));
        }
        return listOf(page(entries, "fileID", StubServer.intParam(p, "lastID", 0), StubServer.intParam(p, "rowNumber", 1)));
    }

    /**
     * type 1 follows, anything else unfollows; the ask bar's count moves only when the state changes.
     */
    private Object follow(Map<String, String> p) {
        JSONObject bar = bars.get(StubServer.intParam(p, "aid", 0));
        if (bar == null) {
            return null;
        }
        JSONObject refusal = refusal(p, "uid", "aid");
        if (refusal != null) {
            return refusal;
        }
        boolean follow = "1".equals(p.get("type"));
        int aid = bar.getIntValue("aid");
        Set<Integer> mine = followed(p.get("uid"));
        // Set.add and Set.remove return false when nothing changes, so following twice, or
        // unfollowing a bar that is not followed, leaves followCount as it was.
        if (follow ? mine.add(aid) : mine.remove(aid)) {
            bar.put("followCount", bar.getIntValue("followCount") + (follow ? 1 : -1));
        }
        return ok().fluentPut("aid", aid).fluentPut("isFollow", follow ? 1 : 0).fluentPut("followCount", bar.get("followCount"));
    }

    private List<JSONObject> questionsOf(String key, Object value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject question : questions) {
            if (String.valueOf(value).equals(question.getString(key))) {
                found.add(question);
            }
        }
        return found;
    }

    private Object detail(Map<String, String> p) {
        JSONObject bar = bars.get(StubServer.intParam(p, "aid", 0));
        return bar == null ? null : withFollow(bar, p.get("uid")).fluentPut("questionCount", questionsOf("aid", bar.get("aid")).size());
    }

    private Object questionList(Map<String, String> p) {
        return listOf(page(questionsOf("aid", p.get("askID")), "qid", 0, StubServer.intParam(p, "pageNum", 1)));
    }

    /**
     * The newest question comes first; qids run from 1 in the seed.
     */
    private Object ask(Map<String, String> p) {
        JSONObject bar = bars.get(StubServer.intParam(p, "aid", 0));
        if (bar == null) {
            return null;
        }
        JSONObject refusal = refusal(p, "uid", "aid", "content");
        if (refusal != null) {
            return refusal;
        }
        // qid is one more than the number of questions held, so with 12 questions the new one gets
        // 13.
        JSONObject question = new JSONObject().fluentPut("qid", questions.size() + 1).fluentPut("aid", bar.get("aid"))
                .fluentPut("uid", p.get("uid")).fluentPut("content", p.get("content"))
                .fluentPut("askTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        questions.add(0, question);
        return ok().fluentPut("qid", question.get("qid"));
    }

    private Object questionDetail(Map<String, String> p) {
        List<JSONObject> found = questionsOf("qid", p.get("qid"));
        return found.isEmpty() ? null : withBarTitle(found.get(0));
    }

    private Object myFollows(Map<String, String> p) {
        JSONObject refusal = refusal(p, "uid");
        if (refusal != null) {
            return refusal;
        }
        List<JSONObject> mine = new ArrayList<>();
        for (int aid : followed(p.get("uid"))) {
            mine.add(bars.get(aid));
        }
        return listOf(page(mine, "aid", 0, StubServer.intParam(p, "pageNum", 1)));
    }

    private Object myQuestions(Map<String, String> p) {
        JSONObject refusal = refusal(p, "uid");
        if (refusal != null) {
            return refusal;
        }
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject question : questionsOf("uid", p.get("uid"))) {
            mine.add(withBarTitle(question));
        }
        return listOf(page(mine, "qid", 0, StubServer.intParam(p, "pageNum", 1)));
    }
}

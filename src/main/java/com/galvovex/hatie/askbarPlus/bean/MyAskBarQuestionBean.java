package com.galvovex.hatie.askbarPlus.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * The user's asked questions parsed from JSON; each entry holds the question id, its ask bar
 * title, the content and the answer, which the screens show as unanswered when empty.
 */
public class MyAskBarQuestionBean {
    public List<ListEntity> list;

    public static MyAskBarQuestionBean objectFromData(String str) {
        return JSON.parseObject(str, MyAskBarQuestionBean.class);
    }

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        public String qid;
        public String askbarTitle;
        public String content;
        public String answer;
    }
}

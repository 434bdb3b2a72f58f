/*
 * JSON shapes for an ask bar's question list and a single question, each built by fastjson from a
 * string through its objectFromData. A list missing from the JSON stays null.
 */
package com.galvovex.hatie.askbarPlus.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class AskBarPlusQuestListResponse {
    public List<ListEntity> list;

    public static AskBarPlusQuestListResponse objectFromData(String str) {
        return JSON.parseObject(str, AskBarPlusQuestListResponse.class);
    }

    public static class ListEntity {
        public String qid;
        public String content;
        public String answer;
        public String askTime;

        public static ListEntity objectFromData(String str) {
            return JSON.parseObject(str, ListEntity.class);
        }
    }
}

/*
 * Response model for the ask-bar list, built from JSON by fastjson, which fills fields by name.
 * Each entry carries an id, text fields, times given as strings and integer flags and counts.
 */
package com.galvovex.hatie.home.model;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class AskBarListResponse {
    /**
     * Stays null when the JSON has no "list" key.
     */
    public List<ListEntity> list;

    /**
     * Parses the whole response string at once; a malformed string makes fastjson throw.
     */
    public static AskBarListResponse objectFromData(String str) {
        return JSON.parseObject(str, AskBarListResponse.class);
    }

    public List<ListEntity> getList() {
        return list;
    }

    /**
     * One ask-bar entry. isFollow and followCount have no setters, but as public fields fastjson
     * can still fill them.
     */
    public static class ListEntity {
        public int aid;
        public String title;
        public String tag;
        public String imgUrl;
        public String beginTime;
        public String endTime;
        public int askbarType;
        public int isFollow;
        public int followCount;

        public int getAid() {
            return aid;
        }

        public void setAid(int aid) {
            this.aid = aid;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setAskbarType(int askbarType) {
            this.askbarType = askbarType;
        }
    }
}

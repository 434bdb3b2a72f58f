/*
 * Ask bar summary parsed from JSON by fastjson field-name matching; an isFollow of 1 makes the
 * screens offer unfollow.
 */
package com.galvovex.hatie.askbarPlus.bean;

import com.alibaba.fastjson.JSON;

public class AskBarPlusMainInfoResponse {
    public String title;
    public String description;
    public int followCount;
    public int questionCount;
    public int isFollow;

    public static AskBarPlusMainInfoResponse objectFromData(String str) {
        return JSON.parseObject(str, AskBarPlusMainInfoResponse.class);
    }
}

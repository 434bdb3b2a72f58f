package com.galvovex.hatie.askbarPlus.bean;

import com.alibaba.fastjson.JSON;

/**
 * Question detail carrying the ask bar's title, parsed from JSON by fastjson field-name matching.
 */
public class AskBarQuestionDetailBean {
    public String askbarTitle;

    public static AskBarQuestionDetailBean objectFromData(String str) {
        return JSON.parseObject(str, AskBarQuestionDetailBean.class);
    }
}

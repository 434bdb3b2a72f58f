package com.galvovex.hatie.askbarPlus.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * The user's followed ask bars parsed from JSON; each entry keeps the aid, as a string, and the
 * title that MyAskBarActivity shows and opens.
 */
public class MyAskBarFollowsBean {
    public List<ListEntity> list;

    public static MyAskBarFollowsBean objectFromData(String str) {
        return JSON.parseObject(str, MyAskBarFollowsBean.class);
    }

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        public String aid;
        public String title;
    }
}

/*
 * Holds display settings with their defaults: a detail style index starting at 0 and a news-list
 * image ratio kept as the text "1.3".
 */
package com.galvovex.hatie.bean;

/**
 * The app's display settings.
 */
public class ConfigBean {
    public DetailsSettingBean DetailsSetting = new DetailsSettingBean();
    public NewsListSettingBean NewsListSetting = new NewsListSettingBean();

    public static class DetailsSettingBean {
        public int selectStyle = 0;
    }

    public static class NewsListSettingBean {
        public String listThreeArticalImageShowNormalRatio = "1.3";
    }
}

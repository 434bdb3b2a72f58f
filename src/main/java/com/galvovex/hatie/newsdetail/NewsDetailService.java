/*
 * Builds the detail URL for an article, passing the file id as aid.
 */
package com.galvovex.hatie.newsdetail;

public class NewsDetailService {
    public static String getDetailUrl(int fileId) {
        return "https://service.example/api/getArticle?sid=YOUR_SITE_ID&aid=" + fileId;
    }
}

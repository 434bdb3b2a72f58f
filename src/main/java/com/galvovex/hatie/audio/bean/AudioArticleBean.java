package com.galvovex.hatie.audio.bean;

/**
 * Immutable pair of an article id and the address its audio plays from.
 */
public class AudioArticleBean {
    public final String fileId;
    public final String audioUrl;

    public AudioArticleBean(String fileId, String audioUrl) {
        this.fileId = fileId;
        this.audioUrl = audioUrl;
    }
}

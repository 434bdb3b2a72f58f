/*
 * Callbacks from the audio player to a screen: playback state changes, first-frame duration,
 * buffer and play progress, the playing article, next and previous, timed close and teardown;
 * PlayerManager hands them to registered listeners.
 */
package com.galvovex.hatie.player.control;

import com.galvovex.hatie.audio.bean.AudioArticleBean;

/**
 * What the audio player tells the screens.
 */
public interface PlayerListener {
    void noMediaSource();

    void firstFrameStart(int duration);

    void bufferListener(long progress);

    void playInfoListener(long progress);

    void playingArticleData(AudioArticleBean playingArticleData);

    void start();

    void pause();

    void stop();

    void onCompletion();

    void onTimingClosed();

    void playNext();

    void playLast();

    void destroy();

    void showCloseApp();
}

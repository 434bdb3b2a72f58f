/*
 * Stand-in for the outside video player SDK's view: a black placeholder that tracks playing and
 * full-screen state, decoding nothing.
 */
package com.galvovex.stub.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class VideoPlayerView extends FrameLayout {
    private boolean playing;
    private boolean fullScreen;

    public VideoPlayerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        playing = false;
    }

    public void play() {
        playing = true;
    }

    /**
     * The screen turned: full screen on, or off again. Like the SDK's view it leaves its parent,
     * for the host to place it anew.
     */
    public void toggleFullScreen() {
        fullScreen = !fullScreen;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * Leaves full screen, asking the activity for portrait when requestPortrait.
     */
    public void exitFullScreen(boolean requestPortrait) {
        if (fullScreen && requestPortrait && getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}

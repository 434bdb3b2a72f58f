/*
 * Stand-in for the outside video player SDK's view (its members keep the SDK's obfuscated
 * names): a black placeholder that tracks playing and full-screen state, decoding nothing.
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

    /**
     * Whether it is playing.
     */
    public boolean p0() {
        return playing;
    }

    /**
     * Pause.
     */
    public void z0() {
        playing = false;
    }

    /**
     * Play.
     */
    public void a1() {
        playing = true;
    }

    /**
     * The screen turned: full screen on, or off again. Like the SDK's view it leaves its parent,
     * for the host to place it anew.
     */
    public void e1() {
        fullScreen = !fullScreen;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * Leaves full screen, asking the activity for portrait when requestPortrait.
     */
    public void Y(boolean requestPortrait) {
        if (fullScreen && requestPortrait && getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}

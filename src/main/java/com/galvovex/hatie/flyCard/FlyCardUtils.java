package com.galvovex.hatie.flyCard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvovex.hatie.R;
import com.galvovex.hatie.ReaderApplication;
import com.galvovex.hatie.audio.bean.AudioArticleBean;
import com.galvovex.hatie.audio.manager.AudioPlayerManager;
import com.galvovex.hatie.util.StringUtils;
import com.galvovex.hatie.view.RatioFrameLayout;
import com.galvovex.stub.player.VideoPlayerView;

import java.util.HashMap;

/**
 * State shared by the fly-card home screen's gestures, the card stack's sizes, and the filling
 * of a card from an article.
 */
public class FlyCardUtils {
    public static boolean isTabBarScrolling;
    public static boolean isViewPagerScrolling;
    public static boolean isPagerSettling;
    public static boolean isVideoLocked;

    public static int defaultTopViewHeight = ReaderApplication.getInstance().screenHeight;
    public static int topViewWidth = ReaderApplication.getInstance().screenWidth;
    public static final int maxVisibleSlides = 3;
    public static final int slideOffsetDp = 12;
    public static final float scaleStep = 0.05f;

    public static VideoPlayerView playerView;

    /**
     * The picture stays the placeholder. Video articles (2, 21) show the play icon and live ones
     * (6) their live status; a given video container is hidden and a given time view filled.
     */
    public static void bindArticleView(Context context, int position, HashMap<String, String> item, RatioFrameLayout ratioFrameLayout,
                                       RelativeLayout bottomLayout, TextView title, ImageView pic, TextView content, ImageView videoPlayIcon,
                                       ViewGroup videoContainer, View livingStatusLayout, TextView livingStatusTv, TextView timeView) {
        String articleType = item.get("articleType");
        title.setText(item.get("title"));
        content.setText(StringUtils.isEmpty(item.get("abstract")) ? item.get("content") : item.get("abstract"));
        videoPlayIcon.setVisibility("2".equals(articleType) || "21".equals(articleType) ? View.VISIBLE : View.GONE);
        int liveState = "6".equals(articleType) ? getAudioState(item) : 0;
        livingStatusLayout.setVisibility(liveState == 0 ? View.GONE : View.VISIBLE);
        livingStatusTv.setText(liveState == 1 ? R.string.fly_living : R.string.fly_replay);
        if (videoContainer != null) {
            videoContainer.setVisibility(View.GONE);
        }
        if (timeView != null) {
            timeView.setText(item.get("publishTime"));
        }
    }

    /**
     * A live article's field liveStatus: "1" live (1), "2" replay (2), anything else none (0).
     */
    public static int getAudioState(HashMap<String, String> item) {
        String liveStatus = item.get("liveStatus");
        return "1".equals(liveStatus) ? 1 : "2".equals(liveStatus) ? 2 : 0;
    }

    /**
     * Plays the card's video in its container; whatever played before stops.
     */
    public static void playVideo(Context context, ViewGroup container, HashMap<String, String> item) {
        releaseResources();
        playerView = new VideoPlayerView(context);
        playerView.setTag(item);
        container.removeAllViews();
        container.addView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setVisibility(View.VISIBLE);
        playerView.play();
    }

    public void playAudio(HashMap<String, String> item) {
        AudioPlayerManager.getInstance().play(new AudioArticleBean(item.get("fileID"), item.get("audioUrl")));
    }

    /**
     * Stops the audio and drops the video player.
     */
    public static void releaseResources() {
        AudioPlayerManager.stopAudio(true);
        releaseVideo(null);
    }

    /**
     * Stops the video and drops its player unless it plays the given article.
     */
    public static void releaseVideo(HashMap<String, String> keep) {
        if (playerView != null && playerView.getTag() != keep) {
            playerView.pause();
            if (playerView.getParent() != null) {
                ((ViewGroup) playerView.getParent()).removeView(playerView);
            }
            playerView = null;
        }
    }
}

/*
 * Plays audio articles one at a time through a single MediaPlayer and reports each step to the
 * PlayerManager listeners. play releases any previous player and then prepares the new address
 * asynchronously; once prepared, it posts an AudioIconEvent, reports the duration and starts
 * playback. The shared static playState drives setPlaying and stopAudio: Playing pauses, Pause
 * resumes, and Idle or Preparing ignore setPlaying. A failure to open or play the address goes
 * through noAudio, which releases the player and posts AudioIconEvent false for the article.
 */
package com.galvovex.hatie.audio.manager;

import android.media.MediaPlayer;

import com.galvovex.hatie.audio.bean.AudioArticleBean;
import com.galvovex.hatie.common.CommonEvents;
import com.galvovex.hatie.player.control.PlayerListener;
import com.galvovex.hatie.player.control.PlayerManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Plays one audio article at a time with Android's MediaPlayer and tells the PlayerManager
 * listeners. An article whose audio cannot be played loses its audio button (AudioIconEvent).
 */
public class AudioPlayerManager {
    public enum PlayState {
        Idle, Preparing, Playing, Pause
    }

    /**
     * Idle before any play and again after every release.
     */
    public static PlayState playState = PlayState.Idle;
    private static final AudioPlayerManager instance = new AudioPlayerManager();
    /**
     * File id of the loaded article; null after a release.
     */
    public String currentFileId;
    private MediaPlayer mediaPlayer;

    public static AudioPlayerManager getInstance() {
        return instance;
    }

    public void play(AudioArticleBean article) {
        // Frees the previous player first so only one plays; listeners hear stop only if a player
        // existed.
        release();
        currentFileId = article.fileId;
        PlayerManager.getInstance().dispatch(new PlayerManager.Event() {
            @Override
            public void send(PlayerListener listener) {
                listener.playingArticleData(article);
            }
        });
        // A fresh player for each article; the listeners below capture this article.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                // Marks the article as having playable audio before playback starts.
                EventBus.getDefault().post(new CommonEvents.AudioIconEvent(true, article.fileId));
                PlayerManager.getInstance().dispatch(new PlayerManager.Event() {
                    @Override
                    public void send(PlayerListener listener) {
                        // MediaPlayer reports the duration in milliseconds.
                        listener.firstFrameStart(player.getDuration());
                    }
                });
                // Starts at once, with no separate step between prepared and playing.
                resume();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // Pause rather than Idle: the player is kept, so setPlaying(true) seeks to 0 and
                // plays again.
                playState = PlayState.Pause;
                // Listeners get pause first and onCompletion after it.
                PlayerManager.getInstance().dispatch(new PlayerManager.Event() {
                    @Override
                    public void send(PlayerListener listener) {
                        listener.pause();
                    }
                });
                PlayerManager.getInstance().dispatch(new PlayerManager.Event() {
                    @Override
                    public void send(PlayerListener listener) {
                        listener.onCompletion();
                    }
                });
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                noAudio(article);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(article.audioUrl);
            // Set only after setDataSource succeeds; an exception there goes straight to noAudio.
            playState = PlayState.Preparing;
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // No address, or one the player cannot open.
            noAudio(article);
        }
    }

    private void noAudio(AudioArticleBean article) {
        // release dispatches stop when a player existed, before noMediaSource is sent.
        release();
        PlayerManager.getInstance().dispatch(new PlayerManager.Event() {
            @Override
            public void send(PlayerListener listener) {
                listener.noMediaSource();
            }
        });
        EventBus.getDefault().post(new CommonEvents.AudioIconEvent(false, article.fileId));
    }

    /**
     * Pauses when playing, otherwise plays on (from the start when fromStart).
     */
    public void setPlaying(boolean fromStart) {
        // Idle or Preparing matches neither branch and does nothing.
        if (playState == PlayState.Playing) {
            pause();
        } else if (playState == PlayState.Pause) {
            if (fromStart) {
                // Example: after a 60-second article completes, setPlaying(true) seeks to 0 and
                // plays it from the start.
                mediaPlayer.seekTo(0);
            }
            resume();
        }
    }

    private void resume() {
        mediaPlayer.start();
        // The state changes before listeners are told that playback started.
        playState = PlayState.Playing;
        PlayerManager.getInstance().dispatch(new PlayerManager.Event() {
            @Override
            public void send(PlayerListener listener) {
                listener.start();
            }
        });
    }

    private void pause() {
        mediaPlayer.pause();
        playState = PlayState.Pause;
        PlayerManager.getInstance().dispatch(new PlayerManager.Event() {
            @Override
            public void send(PlayerListener listener) {
                listener.pause();
            }
        });
    }

    private void release() {
        // The null check lets release run before any play; the id and state are reset either way.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            PlayerManager.getInstance().dispatch(new PlayerManager.Event() {
                @Override
                public void send(PlayerListener listener) {
                    listener.stop();
                }
            });
        }
        currentFileId = null;
        playState = PlayState.Idle;
    }

    /**
     * Pauses the playing article; release also frees the player.
     */
    public static void stopAudio(boolean release) {
        // Only a playing article is paused; a preparing one is left alone unless release is true.
        if (playState == PlayState.Playing) {
            instance.pause();
        }
        if (release) {
            instance.release();
        }
    }
}

/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), not on Maven Central: it makes no
 * sound. "Speaking" a text takes a time proportional to its length (20 ms a character at speed
 * 50), reported to the listener on the main looper; pause holds the rest of that time.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;

/**
 * Unlike the iFlytek SDK, which synthesizes and plays audio, this stub only waits text.length() ×
 * 1000 / speed ms before it reports a single 100% progress and completion; 100 characters at speed
 * 100 take 1000 ms. startSpeaking always returns 0.
 */
public class SpeechSynthesizer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<String, String> parameters = new HashMap<>();
    private SynthesizerListener listener;
    private Runnable completion;
    private long endTime;
    private long remaining = -1;

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener initListener) {
        initListener.onInit(0);
        return new SpeechSynthesizer();
    }

    /**
     * "params" with a null value clears every parameter.
     */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            parameters.clear();
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        stopSpeaking();
        this.listener = listener;
        int speed = Math.max(1, Integer.parseInt(parameters.getOrDefault("speed", "50")));
        long duration = text.length() * 1000L / speed;
        completion = new Runnable() {
            @Override
            public void run() {
                completion = null;
                if (text.trim().isEmpty()) {
                    listener.onCompleted(new SpeechError(20009, "empty text"));
                } else {
                    listener.onSpeakProgress(100, 0, text.length());
                    listener.onCompleted(null);
                }
            }
        };
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBufferProgress(100, 0, text.length(), null);
                listener.onSpeakBegin();
            }
        });
        endTime = SystemClock.uptimeMillis() + duration;
        handler.postDelayed(completion, duration);
        return 0;
    }

    public void pauseSpeaking() {
        if (completion != null && remaining < 0) {
            handler.removeCallbacks(completion);
            remaining = Math.max(0, endTime - SystemClock.uptimeMillis());
            listener.onSpeakPaused();
        }
    }

    public void resumeSpeaking() {
        if (completion != null && remaining >= 0) {
            endTime = SystemClock.uptimeMillis() + remaining;
            handler.postDelayed(completion, remaining);
            remaining = -1;
            listener.onSpeakResumed();
        }
    }

    public void stopSpeaking() {
        if (completion != null) {
            handler.removeCallbacks(completion);
            completion = null;
        }
        remaining = -1;
    }

    public void destroy() {
        stopSpeaking();
        listener = null;
    }
}

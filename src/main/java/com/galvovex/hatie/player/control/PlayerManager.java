/*
 * A single shared registry of PlayerListener screens; a caller wraps one callback in an Event, and
 * dispatch hands that Event to every registered listener in the order they were added.
 */
package com.galvovex.hatie.player.control;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens listening to the audio player.
 */
public class PlayerManager {
    private static final PlayerManager instance = new PlayerManager();
    private final List<PlayerListener> listeners = new ArrayList<>();

    public interface Event {
        void send(PlayerListener listener);
    }

    public static PlayerManager getInstance() {
        return instance;
    }

    public void addListener(PlayerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    public void dispatch(Event event) {
        // Iterates over a copy, so a listener may add or remove listeners inside its callback
        // without a ConcurrentModificationException; such changes take effect from the next
        // dispatch.
        for (PlayerListener listener : new ArrayList<>(listeners)) {
            event.send(listener);
        }
    }
}

package com.galvovex.hatie.common;

public class CommonEvents {
    /**
     * Whether the audio button of the card with this fileID can be shown.
     */
    public static class AudioIconEvent {
        public final boolean show;
        public final String fileID;

        public AudioIconEvent(boolean show, String fileID) {
            this.show = show;
            this.fileID = fileID;
        }
    }
}

// Stand-in for com.google.android.youtube.player.YouTubePlayer of the YouTube Android Player API
// (not served by any registry here). Only the members the app calls. Written in Java, as the real
// SDK is: the app overrides OnInitializedListener with nullable parameters in one screen and with
// non-null ones in the others, which only Java's platform types allow.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void cueVideo(String videoId);

    void loadVideo(String videoId);

    void play();

    void pause();

    boolean isPlaying();

    void setPlayerStyle(PlayerStyle style);

    enum PlayerStyle {
        DEFAULT
    }

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}

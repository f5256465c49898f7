// Stand-in for com.google.android.youtube.player.YouTubeInitializationResult of the YouTube Android
// Player API (not served by any registry here). The app only names the type: the stand-in player
// never fails to initialise, so this is handed out only if a caller asks for the failure path.
// Java, like YouTubePlayer.java, so the Java part of the stand-in needs nothing from Kotlin.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    INTERNAL_ERROR
}

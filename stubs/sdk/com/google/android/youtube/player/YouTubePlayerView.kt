// Stand-in for com.google.android.youtube.player.YouTubePlayerView of the YouTube Android Player
// API (not served by any registry here): an empty FrameLayout whose initialize() hands the listener
// a StandInYouTubePlayer at once. No rendering, no network.
package com.google.android.youtube.player

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class YouTubePlayerView : FrameLayout, YouTubePlayer.Provider {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /** The player this view handed out last (test hook). */
    var player: StandInYouTubePlayer? = null
        private set

    override fun initialize(developerKey: String?, listener: YouTubePlayer.OnInitializedListener?) {
        player = StandInYouTubePlayer.initialize(this, listener) ?: player
    }
}

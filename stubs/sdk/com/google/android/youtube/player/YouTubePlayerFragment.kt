// Stand-in for com.google.android.youtube.player.YouTubePlayerFragment of the YouTube Android
// Player API (not served by any registry here): a framework android.app.Fragment with an empty
// view whose initialize() hands the listener a StandInYouTubePlayer at once. No rendering, no
// network.
@file:Suppress("DEPRECATION")

package com.google.android.youtube.player

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class YouTubePlayerFragment : Fragment(), YouTubePlayer.Provider {

    /** The player this fragment handed out last (test hook). */
    var player: StandInYouTubePlayer? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    override fun initialize(developerKey: String?, listener: YouTubePlayer.OnInitializedListener?) {
        player = StandInYouTubePlayer.initialize(this, listener) ?: player
    }
}

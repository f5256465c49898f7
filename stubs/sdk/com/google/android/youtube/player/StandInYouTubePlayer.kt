// Stand-in for the player object that the YouTube Android Player API hands to
// YouTubePlayer.OnInitializedListener (the real SDK's implementation is internal to it). No
// rendering and no network: it keeps which video was cued or loaded and whether it plays, so
// tests can see what the screens asked for.
package com.google.android.youtube.player

class StandInYouTubePlayer : YouTubePlayer {

    /** The last video id passed to cueVideo or loadVideo. */
    var videoId: String? = null
        private set

    /** True when videoId came from loadVideo (which starts playback), false for cueVideo. */
    var loaded = false
        private set

    /** The last style passed to setPlayerStyle. */
    var style: YouTubePlayer.PlayerStyle? = null
        private set

    private var playing = false

    override fun cueVideo(videoId: String?) {
        this.videoId = videoId
        loaded = false
        playing = false
    }

    override fun loadVideo(videoId: String?) {
        this.videoId = videoId
        loaded = true
        playing = true
    }

    override fun play() {
        if (videoId != null) playing = true
    }

    override fun pause() {
        playing = false
    }

    override fun isPlaying(): Boolean = playing

    override fun setPlayerStyle(style: YouTubePlayer.PlayerStyle?) {
        this.style = style
    }

    companion object {
        /** The player handed out last by any YouTubePlayerView or YouTubePlayerFragment. */
        @JvmStatic
        var last: StandInYouTubePlayer? = null
            private set

        /** When true, initialize() reports INTERNAL_ERROR instead of handing out a player. */
        @JvmStatic
        var failInitialization = false

        /** Runs the initialisation for [provider]: returns the new player, or null on failure. */
        internal fun initialize(
            provider: YouTubePlayer.Provider,
            listener: YouTubePlayer.OnInitializedListener?
        ): StandInYouTubePlayer? {
            if (failInitialization) {
                listener?.onInitializationFailure(provider, YouTubeInitializationResult.INTERNAL_ERROR)
                return null
            }
            val player = StandInYouTubePlayer()
            last = player
            // wasRestored is always false here; the real SDK passes true when a player is
            // restored.
            listener?.onInitializationSuccess(provider, player, false)
            return player
        }
    }
}

/*
 * Shows one YouTube video full screen. onCreate sets the layout and a full-screen window flag,
 * then reads the "VideoId" extra. When the extra is present, it sends an analytics event and
 * passes the id to loadVideo. loadVideo initializes the player view with the app-wide API key and
 * cues the video once the player reports it is ready.
 */
package com.ixvivia.bollywoodnews.activities

import android.os.Bundle
import android.view.WindowManager
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.common.AppController
import com.ixvivia.bollywoodnews.common.CommonUtilities

class FullScreenVideoActivity : YouTubeBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_screen_video)
        // Hides the status bar so the player layout fills the whole screen.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
        )


        loadDataFromIntent()
    }

    private fun loadDataFromIntent() {
        try {
            val intent = intent
            if (intent != null) {
                // Without this extra nothing is loaded, and the player view is never initialized.
                if (intent.hasExtra("VideoId")) {
                    // A value under this key that is null or not a String throws here; the catch
                    // below swallows it and leaves the screen empty.
                    val strId: String = intent.getStringExtra("VideoId")!!
                    //Firebase Analytics..
                    CommonUtilities.firebaseSendEvent(this, strId, "Full screen video id")
                    loadVideo(strId)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadVideo(strId: String) {
        try {
            val youTubePlayerView =
                findViewById<YouTubePlayerView>(R.id.youtubelayout)
            youTubePlayerView.initialize(
                AppController.youTubeAPIKey,
                object : YouTubePlayer.OnInitializedListener {
                    override fun onInitializationSuccess(
                        provider: YouTubePlayer.Provider?,
                        youTubePlayer: YouTubePlayer?,
                        wasRestored: Boolean
                    ) {
                        // A restored player already holds its earlier video, so cueing it again is
                        // skipped; cueVideo prepares the video without starting playback.
                        if (!wasRestored) {
                            youTubePlayer!!.cueVideo(strId)
                        }
                    }

                    override fun onInitializationFailure(
                        provider: YouTubePlayer.Provider?,
                        result: YouTubeInitializationResult?
                    ) {
                        // Initialization failures, such as a missing or outdated YouTube service,
                        // only show this toast, and the screen stays open and empty.
                        CommonUtilities.showToast(
                            this@FullScreenVideoActivity,
                            "Something is went wrong, please try again!"
                        )
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

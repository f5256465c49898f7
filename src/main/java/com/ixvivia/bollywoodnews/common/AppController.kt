package com.ixvivia.bollywoodnews.common

import android.app.Application
import com.ixvivia.bollywoodnews.R

/**
 * The application class (android:name in the manifest). onCreate reads the server settings from
 * the string resources in res/values/settings.xml before any screen starts, so CommonConstants,
 * which builds its Volley URLs from baseUrl once, finds them set.
 */
class AppController : Application() {

    override fun onCreate() {
        super.onCreate()
        // These are set before any screen starts. A companion field read before this point throws
        // UninitializedPropertyAccessException, because it is lateinit.
        baseUrl = getString(R.string.base_url)
        wallpaperBaseUrl = getString(R.string.wallpaper_base_url)
        youTubeAPIKey = getString(R.string.youtube_api_key)
    }

    companion object {
        /** Host of the Retrofit and Volley calls; ends in "/". */
        lateinit var baseUrl: String
        /** Host of the wallpaper and ad calls (APIClient.getClient); ends in "/". */
        lateinit var wallpaperBaseUrl: String
        /**
         * Set in onCreate like the two hosts, so reading it earlier throws the same way.
         */
        lateinit var youTubeAPIKey: String
    }
}

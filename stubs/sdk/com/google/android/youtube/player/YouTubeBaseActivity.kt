// Stand-in for com.google.android.youtube.player.YouTubeBaseActivity of the YouTube Android Player
// API (not served by any registry here). The real one is an Activity that hosts YouTubePlayerViews;
// the stand-in views need nothing from it, so it is a plain android.app.Activity.
package com.google.android.youtube.player

import android.app.Activity

open class YouTubeBaseActivity : Activity()

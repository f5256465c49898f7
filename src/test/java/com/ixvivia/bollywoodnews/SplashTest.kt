/*
 * Drives SplashActivity and NoInternetActivity under Robolectric against the local BackendServer
 * and checks where each run ends up. Each test first sets BackendServer fields or the shadowed
 * ConnectivityManager, starts a screen, then waits for the next activity, a dialog or a toast. It
 * then compares stored preferences and started intents with what the server serves.
 */
package com.ixvivia.bollywoodnews

import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.ixvivia.bollywoodnews.activities.MainActivity
import com.ixvivia.bollywoodnews.activities.NoInternetActivity
import com.ixvivia.bollywoodnews.activities.SplashActivity
import com.ixvivia.bollywoodnews.common.CommonConstants
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.BackendServer
import java.net.URL

/** Issue 7, jobs 1 and 2: the splash screen and the no-internet screen. */
class SplashTest : AppTest() {

    /**
     * A getter, so each use asks the application for the ConnectivityManager again rather than
     * keeping one instance.
     */
    private val connectivity get() = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Reads the ad settings straight from the backend over HTTP and takes the first object, so the
     * checks compare stored preferences with what the server actually serves.
     */
    private fun ads() = JSONArray(URL(BackendServer.baseUrl + "celebritywallpapers/advertisement/9").readText()).getJSONObject(0)

    private fun updateDialog(): AlertDialog {
        // Waits only for the latest dialog to be an AlertDialog; it does not check that the dialog
        // is showing.
        waitUntil("update dialog") { ShadowDialog.getLatestDialog() is AlertDialog }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun splashReadsKeyStoresEnabledAdsAndOpensMain() {
        start(SplashActivity::class.java)
        waitForStarted(MainActivity::class.java)

        // By the time MainActivity starts, the splash must have left the server's security key in
        // the static API_SECURITY_PASS.
        assertEquals(BackendServer.securityKey, CommonConstants.API_SECURITY_PASS)
        val ads = ads()
        assertEquals("Enable", ads.getString("status"))
        val prefs = prefs()
        // Each ad JSON field lands under its own preference key: status under
        // STATUS_ENABLE_DISABLE, advertisementType under AD_TYPE_FB_GOOGLE, and so on.
        assertEquals("Enable", prefs.getString("STATUS_ENABLE_DISABLE", null))
        assertEquals(ads.getString("advertisementType"), prefs.getString("AD_TYPE_FB_GOOGLE", null))
        assertEquals(ads.getString("facebookBanner"), prefs.getString("FB_BANNER", null))
        assertEquals(ads.getString("facebookInterstitial"), prefs.getString("FB_INTERSTITIAL", null))
        assertEquals(ads.getString("firstClickCount"), prefs.getString("FIRST_CLICK_COUNT", null))
    }

    @Test
    fun emptyConfigCollectionStillGoesOnToMain() {
        BackendServer.state.configEmpty = true
        start(SplashActivity::class.java)
        waitForStarted(MainActivity::class.java)
    }

    @Test
    fun failedAdsReplyGoesOnToMainWithoutAdSettings() {
        // A 500 from the ads endpoint must not block the way to MainActivity; the null check below
        // shows no ad status was written.
        BackendServer.state.adsHttpStatus = 500
        start(SplashActivity::class.java)
        waitForStarted(MainActivity::class.java)
        assertNull(prefs().getString("STATUS_ENABLE_DISABLE", null))
    }

    @Test
    fun newerVersionOpensUpdateDialogForcedOnlyUpdatesOptionalCancelGoesOn() {
        BackendServer.adsVersionCode = "18"
        BackendServer.adsForceUpdate = true
        val forced = start(SplashActivity::class.java).get()
        val dialog = updateDialog()
        // Forced mode hides the negative button, so the only choice left is to update.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        advance(100)
        assertEquals("market://details?id=${app.packageName}", nextStarted()!!.data.toString())
        assertTrue(forced.isFinishing)
        advance(500)
        // Nothing further is started, so the forced path never goes on to MainActivity.
        assertNull(nextStarted())

        BackendServer.adsForceUpdate = false
        start(SplashActivity::class.java)
        // Requiring isShowing means a dialog from the forced run, which is also an AlertDialog,
        // cannot satisfy the wait.
        waitUntil("optional update dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val optional = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(View.VISIBLE, optional.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)
        optional.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        advance(100)
        waitForStarted(MainActivity::class.java)
    }

    @Test
    fun offlineSplashOpensNoInternet() {
        // A null active network makes the shadowed ConnectivityManager report the device offline.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        start(SplashActivity::class.java)
        assertEquals(NoInternetActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun noInternetRetryClosesOnlyOnceOnline() {
        // Kept so the same network info can be restored later to bring the device back online.
        val online = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val screen = start(NoInternetActivity::class.java).get()
        val retry = screen.findViewById<View>(R.id.tvRetry)

        retry.performClick()
        advance(1600)
        assertFalse(screen.isFinishing)

        shadowOf(connectivity).setActiveNetworkInfo(online)
        retry.performClick()
        advance(1600)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun noInternetBackTwiceWithinTwoSecondsCloses() {
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val screen = start(NoInternetActivity::class.java).get()

        screen.onBackPressed()
        assertFalse(screen.isFinishing)
        assertEquals("Click back again to Exit...", latestToast())
        // By 2100 the two-second window of the first press has passed, so the next press counts as
        // a first press again; the press 1000 later falls inside its window and finishes the
        // screen.
        advance(2100)
        screen.onBackPressed()
        assertFalse(screen.isFinishing)
        advance(1000)
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
    }
}

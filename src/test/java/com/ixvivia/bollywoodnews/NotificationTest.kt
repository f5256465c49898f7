/*
 * Tests push notifications by feeding data messages straight into the messaging service and
 * checking what the notification manager holds afterwards. Each delivery first clears earlier
 * notifications, so at most one result is read back per message. The tests then open the posted
 * layouts, read the channel sound, the vibrator shadow and the tap intent, and start activities
 * with that intent. The saved preferences and the stub backend's recorded state are shared between
 * the app code and the assertions. Preferences must be written before the first message, because
 * that message creates the channel and fixes its sound.
 */
package com.ixvivia.bollywoodnews

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.media.RingtoneManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.firebase.messaging.RemoteMessage
import com.ixvivia.bollywoodnews.activities.GossipDetailActivity
import com.ixvivia.bollywoodnews.activities.MainActivity
import com.ixvivia.bollywoodnews.activities.NewsDetailActivity
import com.ixvivia.bollywoodnews.activities.NotificationActivity
import com.ixvivia.bollywoodnews.activities.ReviewsDetailActivity
import com.ixvivia.bollywoodnews.activities.TrailerVideoDetailActivity
import com.ixvivia.bollywoodnews.activities.VideoSongDetailActivity
import com.ixvivia.bollywoodnews.activities.WallListByCategoryActivity
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.firebase.MyFireBaseMessagingService
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendServer
import java.net.URL

/** Issue 15: push notifications, opening them, and their settings screen. */
class NotificationTest : AppTest() {

    /**
     * This getter looks up the manager again on every access rather than holding one.
     */
    private val notifications get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * The service is built and created only on first use. JUnit makes a new test instance per
     * test, so each test gets its own service.
     */
    private val service by lazy { Robolectric.buildService(MyFireBaseMessagingService::class.java).create().get() }

    /** Delivers a data message as FCM would and returns what was posted (null when nothing). */
    private fun deliver(vararg fields: Pair<String, String>): Notification? {
        // Clearing first lets the singleOrNull below see only what this message posted.
        notifications.cancelAll()
        advance(1000)
        // Fields become one JSON object. If a key is repeated, toMap keeps the last pair.
        val data = JSONObject(fields.toMap()).toString()
        // The whole payload travels as a string under the single "data" key, not as separate data
        // entries.
        service.onMessageReceived(RemoteMessage.Builder("bollywood_plus@fcm.googleapis.com").addData("data", data).build())
        // This returns null both when nothing was posted and when more than one notification
        // exists.
        return shadowOf(notifications).allNotifications.singleOrNull()
    }

    /** The id in the first row of a host-1 list. */
    private fun firstId(endpoint: String, key: String, idKey: String): String =
        JSONObject(post(endpoint, mapOf("security_key" to BackendServer.securityKey, "user_id" to "0", "SearchText" to "",
            "page_no" to "0", "page_size" to "10"))).getJSONObject("ResponseData").getJSONArray(key).getJSONObject(0).getString(idKey)

    @Test
    fun dataMessagePostsCustomNotificationWithImageAsSettingsSay() {
        // Saved as the settings screen does, before the first message creates the channel: on
        // Android O and later the sound belongs to the channel, which takes it when created.
        prefs().edit().putBoolean("SoundSetting", false).putBoolean("VibrateSetting", false).commit()
        val body = "Trailer out now"
        // The image URL points at the stub backend, so the service can download it and show it as
        // a bitmap.
        val message = arrayOf("n_type" to "news", "news_id" to "1", "body" to body, "media_type" to "image",
            "image" to BackendServer.baseUrl + "images/notice.png")
        val posted = deliver(*message)!!

        // The remote views are inflated under a throwaway parent so their child views can be read.
        val big = posted.bigContentView.apply(app, FrameLayout(app))
        assertEquals(body, big.findViewById<TextView>(R.id.notification_message).text.toString())
        assertTrue(big.findViewById<ImageView>(R.id.notification_img).drawable is BitmapDrawable)
        val small = posted.contentView.apply(app, FrameLayout(app))
        assertEquals(body, small.findViewById<TextView>(R.id.content_text).text.toString())
        // The sound is null because SoundSetting was false when this first message created the
        // channel.
        assertNull(notifications.getNotificationChannel(posted.channelId).sound)
        val vibrator = shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as android.os.Vibrator)
        assertFalse(vibrator.isVibrating)
        // Only vibration is switched back on here. The next delivery is expected to leave 150 ms
        // on the vibrator shadow.
        prefs().edit().putBoolean("VibrateSetting", true).commit()
        deliver(*message)
        assertEquals(150L, vibrator.milliseconds)

        // With notifications off, deliver clears the manager and the service posts nothing, so
        // null comes back.
        prefs().edit().putBoolean("NotificationSetting", false).commit()
        assertNull(deliver(*message))
    }

    @Test
    fun newTokenIsStored() {
        // The token is expected under the FireBaseToken preference.
        service.onNewToken("token-from-fcm")
        assertEquals("token-from-fcm", prefs().getString("FireBaseToken", null))
    }

    @Test
    fun tappingNotificationOpensItemOverItsTabAndPostsAnalytic() {
        // The first wallpaper category supplies both the id and the category_name sent with every
        // case.
        val category = JSONArray(URL(BackendServer.baseUrl + "celebritywallpapers/test/9").readText()).getJSONObject(0)
        // Each case pairs an n_type and its id with the activity it should open and the extra key
        // for that id. Every type sends its id in news_id.
        val cases = listOf(
            Triple("news", firstId("GetNews", "news_info", "news_id"), NewsDetailActivity::class.java to "NewsId"),
            Triple("trailor", firstId("GetTrailerVideo", "trailer_info", "video_id"), TrailerVideoDetailActivity::class.java to "TrailerVideoId"),
            Triple("review", firstId("GetReviews_v_7", "review_info", "review_id"), ReviewsDetailActivity::class.java to "ReviewsId"),
            Triple("songs", firstId("GetVideoSongs", "video_info", "video_id"), VideoSongDetailActivity::class.java to "VideoSongId"),
            Triple("wallpaper", category.getInt("id").toString(), WallListByCategoryActivity::class.java to "extraWallCatId"),
            Triple("gossip", firstId("GetGossip", "news_info", "gossip_id"), GossipDetailActivity::class.java to "GossipId"))
        // Tabs line up with cases by position, so reordering either list breaks the tab check.
        val tabs = listOf("News", "Trailer", "Review", "Songs", "Gallery", "Gossip")

        for ((index, case) in cases.withIndex()) {
            val (type, id, target) = case
            val posted = deliver("n_type" to type, "news_id" to id, "body" to "New $type", "media_type" to "",
                "category_name" to category.getString("name"))!!
            // This test never changes SoundSetting, so the channel keeps the default notification
            // sound.
            assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), notifications.getNotificationChannel(posted.channelId).sound)
            // The intent wrapped by the PendingIntent is read and passed to MainActivity directly
            // instead of being fired.
            val tap = shadowOf(posted.contentIntent).savedIntent
            assertEquals("FromNotification", tap.getStringExtra("IsFrom"))
            val main = start(MainActivity::class.java, tap).get()

            val opened = waitForStarted(target.first)
            // The wallpaper id is checked as an int, with -1 showing a missing extra. The other
            // ids are checked as strings.
            if (type == "wallpaper") {
                assertEquals(id.toInt(), opened.getIntExtra(target.second, -1))
                assertEquals(category.getString("name"), opened.getStringExtra("extraWallCatName"))
            } else {
                assertEquals(id, opened.getStringExtra(target.second))
            }
            val pager = main.findViewById<ViewPager>(R.id.viewPager)
            // The pager must be showing the tab that belongs to the item type, for example Gallery
            // for wallpaper.
            assertEquals(tabs[index], pager.adapter!!.getPageTitle(pager.currentItem))
            // The stub backend must record an analytic with this type and id.
            waitUntil("analytic of $type") { BackendServer.state.notifications.any { it.type == type && it.postId == id } }
        }
    }

    @Test
    fun mainStartsWithoutPushServerStoringDeviceId() {
        // The stub's key is installed before MainActivity starts so its requests are accepted.
        CommonConstants.API_SECURITY_PASS = BackendServer.securityKey
        val main = start(MainActivity::class.java).get()
        val rvNews = main.findViewById<RecyclerView>(R.id.rvNews)
        waitUntil("news rows") { rvNews.childCount > 0 }
        // The device id must be exactly 32 uppercase hex characters, for example 32 characters of
        // 0-9 and A-F with nothing else.
        assertTrue(prefs().getString("DeviceId", "")!!.matches(Regex("[0-9A-F]{32}")))
    }

    @Test
    fun settingsSwitchesSaveAtOnceAndSoundVibrateFollowNotifications() {
        val screen = start(NotificationActivity::class.java).get()
        val notification = screen.findViewById<SwitchCompat>(R.id.swNotification)
        val sound = screen.findViewById<SwitchCompat>(R.id.swSound)
        val vibrate = screen.findViewById<SwitchCompat>(R.id.swVibrate)
        // On a fresh install all three switches start on, and sound and vibrate are enabled.
        assertTrue(notification.isChecked && sound.isEnabled && vibrate.isEnabled)

        // Each click is expected to write its preference at once, without any save step.
        sound.performClick()
        assertFalse(prefs().getBoolean("SoundSetting", true))
        vibrate.performClick()
        assertFalse(prefs().getBoolean("VibrateSetting", true))
        notification.performClick()
        assertFalse(prefs().getBoolean("NotificationSetting", true))
        // Turning notifications off disables the sound and vibrate switches.
        assertFalse(sound.isEnabled || vibrate.isEnabled)

        // A new screen reads the saved values back, including the disabled state.
        val again = start(NotificationActivity::class.java).get()
        assertFalse(again.findViewById<SwitchCompat>(R.id.swNotification).isChecked)
        assertFalse(again.findViewById<SwitchCompat>(R.id.swSound).isEnabled)
        assertFalse(again.findViewById<SwitchCompat>(R.id.swSound).isChecked)
        // Turning notifications back on saves true and enables the dependent switches again.
        again.findViewById<SwitchCompat>(R.id.swNotification).performClick()
        assertTrue(prefs().getBoolean("NotificationSetting", false))
        assertTrue(again.findViewById<SwitchCompat>(R.id.swVibrate).isEnabled)
    }
}

package com.ixvivia.bollywoodnews

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.preference.PreferenceManager
import org.robolectric.RuntimeEnvironment
import com.google.firebase.FirebaseApp
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.BackendServer
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

/**
 * Base of the app's tests: starts the backend stand-in, does what Android does before the app
 * runs and Robolectric leaves out (start the content providers that the manifest declares), and
 * gives helpers to wait for replies that arrive on the main looper.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    val app: android.app.Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startHost() {
        // Retrofit hands its callbacks to the main thread only on an Android VM, as on a device.
        System.setProperty("java.vm.name", "Dalvik")
        // Every test starts the server and resets it first. Tests that stop it start it again in a
        // finally block.
        BackendServer.start()
        BackendServer.reset()
        // So that a key from an earlier test's login does not carry over into this test.
        CommonConstants.API_SECURITY_PASS = ""
        // Robolectric gives each test a new Application; this drops the Firebase apps made on the
        // previous one.
        FirebaseApp.clearInstancesForTest()
        // FileProvider caches the paths of the first test's data folder; each test has another.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
        // Higher initOrder first, as Android starts them. create(provider) passes the manifest
        // info, which FileProvider reads its paths from.
        for (provider in info.providers.sortedByDescending { it.initOrder }) {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(provider.name) as Class<ContentProvider>).create(provider)
        }
    }

    /**
     * Runs the main looper, its clock about as fast as real time, until [done] holds; replies from
     * the server arrive on other threads.
     */
    fun waitUntil(what: String = "condition", timeoutMs: Long = 20000, done: () -> Boolean) {
        // Real-time deadline. The loop also sleeps, so looper time alone would not bound it.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // 10 ms of looper time then 10 ms of real sleep keep the two clocks roughly in step.
            advance(10)
            if (done()) return
            // Checked after done(), so a condition that holds at the deadline still passes.
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    /** Lets [ms] of main-looper time pass (delayed posts run). */
    fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * setup runs create, start, postCreate, resume and visible, so the screen is showing when this
     * returns.
     */
    fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent(app, cls)): ActivityController<T> =
        Robolectric.buildActivity(cls, intent).setup()

    /** The next activity the app started, or null. */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    fun waitForStarted(cls: Class<*>): Intent = waitForStarted { it.component?.className == cls.name }

    /** Waits for the next started intent that [matches], passing over the others. */
    fun waitForStarted(matches: (Intent) -> Boolean): Intent {
        var found: Intent? = null
        waitUntil("a started intent") {
            var next = nextStarted()
            // Intents that do not match are taken off the queue, so a later wait will not see
            // them.
            while (next != null && !matches(next)) next = nextStarted()
            found = next
            next != null
        }
        // Never null here: the wait ends only once a match is found, and fails on timeout.
        return found!!
    }

    fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** The drawable resource an ImageView shows. */
    fun icon(v: View, id: Int) = shadowOf(v.findViewById<android.widget.ImageView>(id).drawable).createdFromResId

    fun latestToast(): String? = org.robolectric.shadows.ShadowToast.getTextOfLatestToast()

    /** Logs a phone user in on the server and stores it as the app's login would. */
    fun loginAsPhoneUser(mobile: String = "+919876543210", name: String = ""): String {
        val key = BackendServer.securityKey
        CommonConstants.API_SECURITY_PASS = key
        val reply = post("UserLogin", mapOf("login_type" to "Phone", "unique_id" to mobile, "mobile_no" to mobile,
            "username" to name, "profile_photo_url" to "", "device_id" to "D1", "firebase_token" to "", "security_key" to key))
        val userId = org.json.JSONObject(reply).getJSONObject("ResponseData").getJSONObject("user_info").getString("user_id")
        // Stored through the app's own helpers, so screens read the user as after a real login.
        CommonUtilities.setUserIdInPref(app, userId)
        CommonUtilities.setUserPreferencesData(app, "Phone", mobile, "", mobile, name, "")
        return userId
    }

    /** Every row of a paged host-1 list, page after page until an empty one, as the server sends them. */
    fun allPages(endpoint: String, listKey: String, pageSize: Int, user: String = "0", search: String = ""): List<org.json.JSONObject> {
        val out = ArrayList<org.json.JSONObject>()
        var page = 0
        while (true) {
            val items = org.json.JSONObject(post(endpoint, mapOf("security_key" to BackendServer.securityKey, "user_id" to user,
                "SearchText" to search, "page_no" to "${page++}", "page_size" to "$pageSize")))
                .getJSONObject("ResponseData").getJSONArray(listKey)
            // Stops at the first empty page; a short page that is not empty does not stop it.
            if (items.length() == 0) return out
            for (i in 0 until items.length()) out.add(items.getJSONObject(i))
        }
    }

    fun post(endpoint: String, fields: Map<String, String>): String {
        val c = URL(BackendServer.baseUrl + endpoint).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        // Only values are URL-encoded; keys are sent as written.
        c.outputStream.use { out ->
            out.write(fields.entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }.toByteArray())
        }
        // inputStream throws on an error status, so a failed call fails the test.
        return c.inputStream.bufferedReader().use { it.readText() }
    }

    /** The texts of the TextViews under [root] that are on the screen, in layout order. */
    fun visibleTexts(root: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            // Hidden views and everything under them are left out.
            if (v.visibility != View.VISIBLE || !v.getGlobalVisibleRect(android.graphics.Rect())) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    fun prefs() = PreferenceManager.getDefaultSharedPreferences(app)
}

/*
 * Follows the app's cold start under Robolectric: the manifest's launch intent names the first
 * activity, and the intent that activity starts is used to build MainActivity. The tabs and the
 * first news row are checked against a direct GetNews request. The screen is then dumped as text
 * and as a hand-painted image.
 */
package com.ixvivia.bollywoodnews

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvivia.bollywoodnews.activities.MainActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import stubs.server.BackendServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * The start path (the README's start command runs this class): the launcher activity of the
 * manifest goes on to MainActivity, whose News tab fills from the backend stand-in. Prints the
 * texts on the screen and saves a sketch of it to target/start-screen.png.
 */
class AppStartTest : AppTest() {

    @Test
    fun launcherGoesToMainWithNewsFromServer() {
        // Resolved from the manifest, so the test follows whatever launcher activity is declared
        // there.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        start(Class.forName(launch.component!!.className) as Class<Activity>, launch)
        // Built from the very intent the launcher started, so its extras arrive as they would on a
        // device.
        val main = start(MainActivity::class.java, waitForStarted(MainActivity::class.java)).get()

        val tabs = main.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout)
        assertEquals(listOf("News", "Trailer", "Review", "Songs", "Gallery", "Gossip", "Box Office", "Music"),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val rvNews = main.findViewById<RecyclerView>(R.id.rvNews)
        // Rows appear only once the news reply reaches the main looper.
        waitUntil("news rows") { rvNews.childCount > 0 }
        // The expected title comes from the server's own first page: page 0, ten rows, user 0, no
        // search.
        val reply = JSONObject(post("GetNews", mapOf("security_key" to BackendServer.securityKey, "user_id" to "0",
            "SearchText" to "", "page_no" to "0", "page_size" to "10")))
        val firstTitle = reply.getJSONObject("ResponseData").getJSONArray("news_info").getJSONObject(0).getString("news_title")
        // getChildAt(0) is the top laid-out row, which is item 0 only while the list is
        // unscrolled.
        assertEquals(firstTitle, rvNews.getChildAt(0).findViewById<TextView>(R.id.tvTitle).text.toString())

        val root = main.window.decorView
        println("Screen texts:")
        visibleTexts(root).forEach { println("  $it") }
        val file = File("target/start-screen.png")
        ImageIO.write(sketch(root), "png", file)
        println("Screenshot: ${file.absolutePath}")
    }

    /**
     * Robolectric's default graphics draw no pixels, so the shown views are painted here: their
     * colour backgrounds, image boxes and texts at their places on the screen.
     */
    private fun sketch(root: View): BufferedImage {
        // BufferedImage rejects a zero size, so a root that has not been laid out still gives a
        // 1x1 image.
        val image = BufferedImage(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = Color.WHITE
        g.fillRect(0, 0, image.width, image.height)
        val at = IntArray(2)
        fun paint(v: View) {
            if (v.visibility != View.VISIBLE || !v.getGlobalVisibleRect(android.graphics.Rect())) return
            v.getLocationInWindow(at)
            val bg = v.background
            // Only plain colour backgrounds are painted, and Color(argb, true) keeps their alpha.
            if (bg is ColorDrawable) {
                g.color = Color(bg.color, true)
                g.fillRect(at[0], at[1], v.width, v.height)
            }
            if (v is ImageView) {
                g.color = Color.LIGHT_GRAY
                // drawRect covers width + 1 pixels, so width - 1 keeps the outline inside the
                // view.
                g.drawRect(at[0], at[1], v.width - 1, v.height - 1)
            }
            if (v is TextView && v.text.isNotBlank()) {
                g.color = Color(v.currentTextColor, true)
                g.font = g.font.deriveFont(v.textSize)
                // The baseline sits one text size below the top padding, and the text is drawn
                // unwrapped on one line.
                g.drawString(v.text.toString(), at[0] + v.paddingLeft, at[1] + v.paddingTop + v.textSize.toInt())
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) paint(v.getChildAt(i))
        }
        paint(root)
        g.dispose()
        return image
    }
}

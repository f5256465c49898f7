/*
 * Drives the Gossip tab, the gossip detail screen and their likes, favourites, comments and shares
 * against the stub backend, checking what the screens show and what the server stores. The helpers
 * fetch the expected data straight from the server, start the screens and reach rows through the
 * RecyclerViews, and every test compares the two. Because a test can leave a wrong key in
 * CommonConstants.API_SECURITY_PASS, each screen start first puts the server's key back there.
 * Results that a finished screen would return are handed over by hand with receiveResult.
 */
package com.ixvivia.bollywoodnews

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.youtube.player.YouTubePlayerFragment
import com.ixvivia.bollywoodnews.activities.FullScreenImageActivity
import com.ixvivia.bollywoodnews.activities.GossipDetailActivity
import com.ixvivia.bollywoodnews.activities.LoginActivity
import com.ixvivia.bollywoodnews.activities.MainActivity
import com.ixvivia.bollywoodnews.activities.NoInternetActivity
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.fragments.GossipUserCommentBottomSheet
import com.ixvivia.bollywoodnews.fragments.GossipsFragment
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendServer
import stubs.server.CommentRecord

/** Issue 9: the Gossip tab, the gossip detail screen, its likes, comments and shares. */
class GossipTest : AppTest() {

    /**
     * Read from the server on every use, so it always matches the key the stub currently accepts.
     */
    private val key get() = BackendServer.securityKey

    // ------------------------------------------------------------------ helpers

    private fun allGossip(user: String = "0", search: String = "") = allPages("GetGossip", "news_info", 20, user, search)

    /**
     * Fetches one gossip's detail as the given user, which defaults to "0", and returns its
     * gossip_info object, the expected values the detail screen is compared with.
     */
    private fun gossipById(id: String, user: String = "0"): JSONObject =
        JSONObject(post("GetGossipById", mapOf("gossip_id" to id, "security_key" to key, "user_id" to user)))
            .getJSONObject("ResponseData").getJSONObject("gossip_info")

    /** MainActivity on its Gossip tab, rows loaded. */
    private fun startGossipTab(): Pair<MainActivity, RecyclerView> {
        // Opens the main screen and switches its ViewPager to the Gossip tab only once the adapter
        // exists; setting currentItem earlier would have no pages to select.
        val main = start(MainActivity::class.java).get()
        waitUntil("tabs") { main.findViewById<ViewPager>(R.id.viewPager).adapter != null }
        // Index 5 is the Gossip tab's page in the ViewPager.
        main.findViewById<ViewPager>(R.id.viewPager).currentItem = 5
        val rv = main.findViewById<RecyclerView>(R.id.rvGossip)
        // Returns only after the first page of rows has arrived, so callers can count and read
        // rows at once.
        waitUntil("gossip rows") { (rv.adapter?.itemCount ?: 0) > 0 }
        return main to rv
    }

    private fun row(rv: RecyclerView, pos: Int): View {
        // Scrolls first and lets time pass so the row is bound; the !! throws if no holder is laid
        // out at that position.
        rv.scrollToPosition(pos)
        advance(50)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * The intent can be passed in, so a test can replay the exact intent a row click produced.
     */
    private fun openGossip(id: String, intent: Intent = Intent(app, GossipDetailActivity::class.java).putExtra("GossipId", id)): GossipDetailActivity {
        // Restores the server's key, which an earlier step may have replaced with a wrong one.
        CommonConstants.API_SECURITY_PASS = key
        val d = start(GossipDetailActivity::class.java, intent).get()
        // Waits for the content to show and for the title to equal the server's, so a screen still
        // holding an older gossip does not pass.
        waitUntil("gossip $id") { d.findViewById<View>(R.id.nsvContent).visibility == View.VISIBLE && text(d.window.decorView, R.id.tvTitle) == gossipById(id).getString("title") }
        return d
    }

    private val connectivity get() = app.getSystemService(ConnectivityManager::class.java)

    // ------------------------------------------------------------------ 1. the Gossip tab

    @Test
    fun gossipTabPagesSearchesAndRefreshes() {
        val user = loginAsPhoneUser()
        // Likes the third gossip before the tab opens, so the tab's first load already carries
        // that liked flag.
        val liked = allGossip()[2].getString("gossip_id")
        post("SetGossipLikeDislike", mapOf("security_key" to key, "user_id" to user, "Likes" to liked, "Dislikes" to ""))
        val (main, rv) = startGossipTab()
        // Fetched as the logged-in user, so the expected rows carry this user's liked flags.
        val all = allGossip(user)
        // The data must fill more than one page of 20, or the paging steps below prove nothing.
        assertTrue(all.size > 20)
        assertEquals(20, rv.adapter!!.itemCount)
        // A next page that fails (the server refuses the key) is asked for again on the next scroll.
        CommonConstants.API_SECURITY_PASS = "not-the-key"
        rv.scrollToPosition(19)
        waitUntil("error toast") { latestToast() == "Something is went wrong, please try again!" }
        CommonConstants.API_SECURITY_PASS = key
        // Scrolling away and back to the end asks for the failed page again, now with the right
        // key.
        rv.scrollToPosition(0)
        advance(50)
        rv.scrollToPosition(19)
        waitUntil("all pages") { rv.adapter!!.itemCount == all.size }
        rv.scrollToPosition(all.size - 1)
        val model = main.supportFragmentManager.fragments.filterIsInstance<GossipsFragment>().single().gossipListDataModel!!
        // The model's pageNo ends at the first page past the data: with 45 items pages 0, 1 and 2
        // hold 20, 20 and 5, and (45 + 19) / 20 = 3 is the page that came back empty.
        waitUntil("the empty page") { model.pageNo == ((all.size + 19) / 20).toString() }
        for ((pos, g) in all.withIndex()) {
            val r = row(rv, pos)
            assertEquals(g.getString("title"), text(r, R.id.tvTitle))
            assertEquals(CommonUtilities.getDateInDisplayFormat(g.getString("create_date")), text(r, R.id.tvDate))
            assertEquals(g.getString("total_view") + " View", text(r, R.id.tvView))
            assertEquals(g.getString("total_like") + " Like", text(r, R.id.tvLike))
            // Only the row of the gossip liked above shows the liked mark.
            assertEquals(g.getString("gossip_id") == liked, r.findViewById<View>(R.id.ivIsLiked).visibility == View.VISIBLE)
        }

        // Refresh after the end was reached: page 0 again, and it pages on.
        val old = rv.adapter
        main.findViewById<View>(R.id.ivRefresh).performClick()
        // A refresh builds a new adapter, so a changed adapter instance shows the reload happened.
        waitUntil("refreshed list") { rv.adapter !== old }
        rv.scrollToPosition(rv.adapter!!.itemCount - 1)
        waitUntil("all pages after refresh") { rv.adapter!!.itemCount == all.size }

        // The first word of the first title is searched, and the server's own result for that word
        // is the expectation.
        val word = all[0].getString("title").split(" ")[0]
        val found = allGossip(user, word)
        // The search must match some rows but not all, so the check proves filtering took place.
        assertTrue(found.size in 1 until all.size)
        val search = main.findViewById<SearchView>(R.id.searchViewId)
        search.setQuery(word, true)
        waitUntil("search result") { rv.adapter!!.itemCount == found.size }
        assertEquals(found.map { it.getString("title") }, found.indices.map { text(row(rv, it), R.id.tvTitle) })
        // Clearing the query brings back the full list with the first gossip on top.
        search.setQuery("", false)
        waitUntil("main list again") { rv.adapter!!.itemCount >= 20 && text(row(rv, 0), R.id.tvTitle) == all[0].getString("title") }
    }

    /**
     * A favourite set on the detail screen must reach the row the user came from once the result
     * is returned.
     */
    @Test
    fun rowOpensDetailAndTheLikedStateComesBackToTheRow() {
        loginAsPhoneUser()
        val (main, rv) = startGossipTab()
        assertEquals(View.INVISIBLE, row(rv, 1).findViewById<View>(R.id.ivIsLiked).visibility)
        row(rv, 1).findViewById<View>(R.id.ivGossip).performClick()
        val intent = waitForStarted(GossipDetailActivity::class.java)
        val id = allGossip()[1].getString("gossip_id")
        assertEquals(id, intent.getStringExtra("GossipId"))
        val d = openGossip(id, intent)
        d.findViewById<View>(R.id.ivFavourite).performClick()
        waitUntil("favourite icon") { icon(d.window.decorView, R.id.ivFavourite) == R.drawable.ic_share_screen_fav_sel }
        d.findViewById<View>(R.id.ivBack).performClick()
        assertTrue(d.isFinishing)
        // The finished detail screen's result is handed to the main screen with the original
        // intent, as Robolectric does not deliver it by itself.
        shadowOf(main).receiveResult(intent, shadowOf(d).resultCode, shadowOf(d).resultIntent)
        advance(50)
        assertEquals(View.VISIBLE, row(rv, 1).findViewById<View>(R.id.ivIsLiked).visibility)
    }

    // ------------------------------------------------------------------ 2. the detail screen

    @Test
    fun detailShowsGossipWithVideoImagesRelatedAndRecordsView() {
        // Picks the first gossip whose detail has a non-empty extra_video_link, so the video part
        // of the screen is shown.
        val id = allGossip().first { gossipById(it.getString("gossip_id")).getString("extra_video_link").isNotEmpty() }.getString("gossip_id")
        val info = gossipById(id)
        val d = openGossip(id)
        val root = d.window.decorView
        // Opening the screen records exactly one view for this gossip on the server.
        waitUntil("view recorded") { BackendServer.state.viewCount("gossip", id) == 1 }
        assertEquals(info.getString("description"), text(root, R.id.tvDes))
        // The detail date goes through changeTimeZone before display, unlike the list and comment
        // dates.
        assertEquals(CommonUtilities.getDateInDisplayFormat(CommonUtilities.changeTimeZone(info.getString("create_date"))), text(root, R.id.tvDate))
        val views = info.getString("total_view").toInt()
        // info was fetched before the screen opened, so the shown count may or may not include the
        // view just recorded: with 10 views either "10 View" or "11 View" passes.
        assertTrue(text(root, R.id.tvView) in setOf("$views View", "${views + 1} View"))
        assertEquals(info.getString("total_like") + " Like", text(root, R.id.tvLike))
        assertEquals(info.getString("total_share") + " Share", text(root, R.id.tvShare))
        assertEquals(info.getString("total_comment") + " Comments", text(root, R.id.tvComment))
        @Suppress("DEPRECATION")
        val player = (d.fragmentManager.findFragmentById(R.id.youtubePlayerFragment) as YouTubePlayerFragment).player!!
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.rlVideo).visibility)
        assertEquals(info.getString("extra_video_link"), player.videoId)
        // The player is given the video id but loaded must still be false.
        assertTrue(!player.loaded)

        d.findViewById<View>(R.id.ivGossip).performClick()
        val full = waitForStarted(FullScreenImageActivity::class.java)
        assertEquals(info.getString("image"), full.getStringExtra("MainImage"))
        // The main image is passed as MainImage with ItemPos -1, while an extra image is passed as
        // ImageList with its index in ItemPos.
        assertEquals(-1, full.getIntExtra("ItemPos", 0))
        val extras = info.getJSONArray("extra_images")
        val strip = d.findViewById<RecyclerView>(R.id.rvImageList)
        assertEquals(extras.length(), strip.adapter!!.itemCount)
        strip.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivExtraImage).performClick()
        val extra = waitForStarted(FullScreenImageActivity::class.java)
        assertEquals(extras.getJSONObject(0).getString("image"), extra.getStringArrayListExtra("ImageList")!![extra.getIntExtra("ItemPos", 0)])

        val related = info.getJSONArray("related_gossip")
        val rvRelated = d.findViewById<RecyclerView>(R.id.rvRelatedGossip)
        assertEquals(related.length(), rvRelated.adapter!!.itemCount)
        rvRelated.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.llMain).performClick()
        val next = related.getJSONObject(0)
        waitUntil("related gossip") { text(root, R.id.tvTitle) == next.getString("title") }
        // Opening a related gossip in place records a view for that gossip too.
        waitUntil("related view recorded") { BackendServer.state.viewCount("gossip", next.getString("gossip_id")) == 1 }
    }

    // ------------------------------------------------------------------ 3. favourite and like

    @Test
    fun favouriteAndLikeNeedNetworkAndLoginAndAreKeptByServer() {
        val id = allGossip()[0].getString("gossip_id")
        val d = openGossip(id)
        val root = d.window.decorView

        // The active network is saved so it can be put back after the no-network check.
        val network = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        d.findViewById<View>(R.id.ivLikePost).performClick()
        // With no active network, a like click opens the no-internet screen.
        waitForStarted(NoInternetActivity::class.java)
        shadowOf(connectivity).setActiveNetworkInfo(network)

        d.findViewById<View>(R.id.ivFavourite).performClick()
        // Without a login, a favourite click opens the login screen.
        val login = waitForStarted(LoginActivity::class.java)
        val user = loginAsPhoneUser()
        // The server marks the gossip for the new user before the login result arrives, so the
        // reload must show it as favourite.
        post("SetGossipLikeDislike", mapOf("security_key" to key, "user_id" to user, "Likes" to id, "Dislikes" to ""))
        // IsLoginUpdated true in an OK result makes the screen reload as the logged-in user.
        shadowOf(d).receiveResult(login, Activity.RESULT_OK, Intent().putExtra("IsLoginUpdated", true))
        waitUntil("reload as the user") { icon(root, R.id.ivFavourite) == R.drawable.ic_share_screen_fav_sel }

        d.findViewById<View>(R.id.ivFavourite).performClick()
        waitUntil("no favourite icon") { icon(root, R.id.ivFavourite) == R.drawable.ic_share_screen_fav }
        // A second click clears the favourite on the server as well as on the icon.
        assertTrue(!BackendServer.state.isFavourite("gossip", id, user))

        val likes = gossipById(id, user).getString("total_like").toInt()
        d.findViewById<View>(R.id.ivLikePost).performClick()
        // Checked right after the click with no wait, so the count must go up before any server
        // reply.
        assertEquals("${likes + 1} Like", text(root, R.id.tvLike))
        waitUntil("liked icon") { icon(root, R.id.ivLikePost) == R.drawable.ic_share_screen_like }
        assertTrue(BackendServer.state.isLiked("gossip", id, user))

        // A fresh screen shows the state kept by the server: favourite off, like on and the raised
        // count.
        val again = openGossip(id).window.decorView
        assertEquals(R.drawable.ic_share_screen_fav, icon(again, R.id.ivFavourite))
        assertEquals(R.drawable.ic_share_screen_like, icon(again, R.id.ivLikePost))
        assertEquals("${likes + 1} Like", text(again, R.id.tvLike))
    }

    /**
     * After logging in from a related gossip, the screen must reload that gossip rather than the
     * one it was opened with.
     */
    @Test
    fun loginFromARelatedGossipReloadsThatGossip() {
        val id = allGossip().first { gossipById(it.getString("gossip_id")).getJSONArray("related_gossip").length() > 0 }.getString("gossip_id")
        val d = openGossip(id)
        val root = d.window.decorView
        val next = gossipById(id).getJSONArray("related_gossip").getJSONObject(0)
        d.findViewById<RecyclerView>(R.id.rvRelatedGossip).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.llMain).performClick()
        waitUntil("related gossip") { text(root, R.id.tvTitle) == next.getString("title") }
        d.findViewById<View>(R.id.ivFavourite).performClick()
        val login = waitForStarted(LoginActivity::class.java)
        loginAsPhoneUser()
        shadowOf(d).receiveResult(login, Activity.RESULT_OK, Intent().putExtra("IsLoginUpdated", true))
        // The second view recorded for the related gossip shows the reload fetched it: one view on
        // opening it, one on reloading.
        waitUntil("related gossip reloaded") { BackendServer.state.viewCount("gossip", next.getString("gossip_id")) == 2 }
        advance(100)
        assertEquals(next.getString("title"), text(root, R.id.tvTitle))
    }

    // ------------------------------------------------------------------ 4. comments

    @Test
    fun commentsShowWithUserNamesAndAddCommentPostsThroughTheSheet() {
        // The detail's comment array is read under the key "commets", as the server sends it.
        val id = allGossip().first { gossipById(it.getString("gossip_id")).getJSONArray("commets").length() > 0 }.getString("gossip_id")
        val d = openGossip(id)
        fun checkComments(activity: GossipDetailActivity) {
            val comments = gossipById(id).getJSONArray("commets")
            val rv = activity.findViewById<RecyclerView>(R.id.rvGossipComments)
            assertEquals(comments.length(), rv.adapter!!.itemCount)
            for (i in 0 until comments.length()) {
                val c = comments.getJSONObject(i)
                val r = rv.findViewHolderForAdapterPosition(i)!!.itemView
                assertEquals(c.getString("user_name"), text(r, R.id.tvUser))
                // Comment dates are shown without the time zone change used for the gossip date.
                assertEquals(CommonUtilities.getDateInDisplayFormat(c.getString("create_date")), text(r, R.id.tvDateTIme))
                assertEquals(c.getString("comment"), text(r, R.id.tvDes))
            }
        }
        checkComments(d)

        d.findViewById<View>(R.id.tvAddComment).performClick()
        // Adding a comment without a login opens the login screen instead of the sheet.
        waitForStarted(LoginActivity::class.java)
        val name = "Priya Nair"
        val user = loginAsPhoneUser(name = name)

        // Once logged in, the same click opens the comment sheet.
        d.findViewById<View>(R.id.tvAddComment).performClick()
        advance(100)
        val sheet = d.supportFragmentManager.fragments.filterIsInstance<GossipUserCommentBottomSheet>().single()
        val view = sheet.requireView()
        // Submitting an empty comment only shows a toast and posts nothing.
        view.findViewById<View>(R.id.tvSubmit).performClick()
        assertEquals("Please enter your comments", latestToast())
        val comment = "So happy for them"
        view.findViewById<EditText>(R.id.etComment).setText(comment)
        // The counter shows the typed length out of 300, so 17 characters show as "17/300".
        assertEquals("${comment.length}/300", text(view, R.id.tvCharCount))
        view.findViewById<View>(R.id.tvSubmit).performClick()
        waitUntil("comment added") { latestToast() == "Comment is added successfully" }
        advance(100)
        // After a successful post the sheet closes and the add-comment link on the screen is
        // hidden.
        assertTrue(!sheet.isAdded)
        assertEquals(View.GONE, d.findViewById<View>(R.id.tvAddComment).visibility)
        // The newest stored comment for this gossip holds the user and text just posted.
        val stored = BackendServer.state.comments[id]!!.last()
        assertEquals(user, stored.userId)
        assertEquals(comment, stored.comment)

        val again = openGossip(id)
        checkComments(again)
        val top = again.findViewById<RecyclerView>(R.id.rvGossipComments).findViewHolderForAdapterPosition(0)!!.itemView
        // The new comment is listed first, with the name given at login.
        assertEquals(name, text(top, R.id.tvUser))
        assertEquals(comment, text(top, R.id.tvDes))
    }

    /** A comment sheet that was open when the screen was re-created still posts. */
    @Test
    fun commentSheetOpenWhenTheScreenIsRecreatedStillPosts() {
        // Uses the activity controller instead of openGossip so the screen can be re-created.
        val id = allGossip()[0].getString("gossip_id")
        val user = loginAsPhoneUser()
        CommonConstants.API_SECURITY_PASS = key
        val screen = start(GossipDetailActivity::class.java, Intent(app, GossipDetailActivity::class.java).putExtra("GossipId", id))
        waitUntil("gossip $id") { screen.get().findViewById<View>(R.id.nsvContent).visibility == View.VISIBLE }
        screen.get().findViewById<View>(R.id.tvAddComment).performClick()
        advance(100)
        // The sheet open at this point is restored with the re-created screen and must still post
        // and close.
        screen.recreate()
        val sheet = screen.get().supportFragmentManager.fragments.filterIsInstance<GossipUserCommentBottomSheet>().single()
        val view = sheet.requireView()
        view.findViewById<EditText>(R.id.etComment).setText("Lovely")
        view.findViewById<View>(R.id.tvSubmit).performClick()
        waitUntil("comment added") { latestToast() == "Comment is added successfully" }
        assertEquals(user, BackendServer.state.comments[id]!!.last().userId)
        advance(100)
        assertFalse("the restored sheet closes after the post", sheet.isAdded)
    }

    // ------------------------------------------------------------------ 5. share

    @Test
    fun shareRecordsShareAndOpensChooserAndWhatsAppShareTargetsWhatsApp() {
        val id = allGossip()[0].getString("gossip_id")
        val info = gossipById(id)
        val d = openGossip(id)
        d.findViewById<View>(R.id.ivShare).performClick()
        // Share opens a chooser wrapping an image send that carries a stream and the title, a new
        // line and the description.
        val chooser = waitForStarted { it.action == Intent.ACTION_CHOOSER }
        @Suppress("DEPRECATION")
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/*", shared.type)
        @Suppress("DEPRECATION")
        assertNotNull(shared.getParcelableExtra(Intent.EXTRA_STREAM))
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith(info.getString("title") + "\n" + info.getString("description")))
        // The share is recorded once on the server.
        waitUntil("share recorded") { BackendServer.state.shareCount("gossip", id) == 1 }

        // This button sends straight to the com.whatsapp package, without a chooser, and its text
        // starts with the title.
        d.findViewById<View>(R.id.ivShareWhatsUp).performClick()
        val whatsApp = waitForStarted { it.action == Intent.ACTION_SEND }
        assertEquals("com.whatsapp", whatsApp.`package`)
        @Suppress("DEPRECATION")
        assertNotNull(whatsApp.getParcelableExtra(Intent.EXTRA_STREAM))
        assertTrue(whatsApp.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith(info.getString("title")))
    }

    /** A comment that came without a date shows today's date in the display form, like the others. */
    @Test
    fun commentWithoutDateShowsTodayInDisplayForm() {
        val id = allGossip()[0].getString("gossip_id")
        // The comment is added straight to the server state before the screen opens, so it comes
        // back in the detail response.
        BackendServer.state.comments.getOrPut(id) { ArrayList() }.add(CommentRecord("c-undated", "1", "Undated words", ""))
        val rv = openGossip(id).findViewById<RecyclerView>(R.id.rvGossipComments)
        // The row is found by its text, since the list order is not asserted here, and single
        // fails if it shows up zero or several times.
        val row = (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }.single { text(it, R.id.tvDes) == "Undated words" }
        assertEquals(CommonUtilities.getDateInDisplayFormat(CommonUtilities.getCurrentDateInServerFormat()), text(row, R.id.tvDateTIme))
    }
}

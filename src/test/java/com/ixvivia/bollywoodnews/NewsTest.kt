/*
 * Tests the News tab, NewsDetailActivity, TrendingNewsActivity and FullScreenImageActivity against
 * the stub BackendServer. Each test reads the expected data straight from the server (allNews for
 * the paged list, newsById for one item) and then waits until the screens show it. Likes,
 * favourites, views and shares are checked both on screen and in BackendServer.state, so every
 * action is traced to the request it sends. Login is simulated by logging in through a helper and
 * handing the LoginActivity result to the detail screen by hand; network loss is simulated by
 * clearing the shadow's active network. The last test binds RelatedNewsAdapter directly, without
 * any screen.
 */
package com.ixvivia.bollywoodnews

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.provider.MediaStore
import android.view.ContextThemeWrapper
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.youtube.player.YouTubePlayerView
import com.ixvivia.bollywoodnews.activities.FullScreenImageActivity
import com.ixvivia.bollywoodnews.activities.LoginActivity
import com.ixvivia.bollywoodnews.activities.MainActivity
import com.ixvivia.bollywoodnews.activities.NewsDetailActivity
import com.ixvivia.bollywoodnews.activities.NoInternetActivity
import com.ixvivia.bollywoodnews.activities.TrendingNewsActivity
import com.ixvivia.bollywoodnews.adapters.RelatedNewsAdapter
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.fragments.NewsFragment
import com.ixvivia.bollywoodnews.interfaces.AdapterItemCallback
import com.ixvivia.bollywoodnews.objects.NewsDetailData
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendServer

/** Issue 8: the News tab, the news detail screen, trending and the full-screen image viewer. */
class NewsTest : AppTest() {

    /**
     * Read on each use, so it follows whatever key BackendServer holds at that moment.
     */
    private val key get() = BackendServer.securityKey

    // ------------------------------------------------------------------ helpers

    private fun allNews(user: String = "0", search: String = "") = allPages("GetNews", "news_info", 10, user, search)

    /**
     * Returns ResponseData.news_info for one id, as seen by the given user; user "0" is the
     * default.
     */
    private fun newsById(id: String, user: String = "0"): JSONObject =
        JSONObject(post("GetNewsByNewsId", mapOf("news_id" to id, "security_key" to key, "user_id" to user)))
            .getJSONObject("ResponseData").getJSONObject("news_info")

    /**
     * The lookup is nullable because rvNews does not exist until the News fragment's view is
     * built; the ?: 0 keeps the wait going until then.
     */
    private fun startMain(): MainActivity {
        val main = start(MainActivity::class.java).get()
        waitUntil("news rows") { (main.findViewById<RecyclerView?>(R.id.rvNews)?.adapter?.itemCount ?: 0) > 0 }
        return main
    }

    /**
     * Scrolls, then advances the scheduler so the holder at pos is bound; the !! throws if it is
     * not.
     */
    private fun row(rv: RecyclerView, pos: Int): View {
        rv.scrollToPosition(pos)
        advance(50)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * Resets the key first, so the detail loads even after a test changed it. It then waits until
     * both the content and the server's title are shown.
     */
    private fun openNews(id: String): NewsDetailActivity {
        CommonConstants.API_SECURITY_PASS = key
        val d = start(NewsDetailActivity::class.java, Intent(app, NewsDetailActivity::class.java).putExtra("NewsId", id)).get()
        waitUntil("news $id") { d.findViewById<View>(R.id.nsvContent).visibility == View.VISIBLE && text(d.window.decorView, R.id.tvTitle) == newsById(id).getString("news_title") }
        return d
    }

    /**
     * Uses the app's own number formatter, so the expected text matches whatever format it
     * produces.
     */
    private fun count(n: String) = CommonUtilities.convertNoToKMBTFormat(n.toDouble())

    /**
     * single() throws unless exactly one NewsFragment is attached.
     */
    private fun newsFragment(main: MainActivity) =
        main.supportFragmentManager.fragments.filterIsInstance<NewsFragment>().single()

    /**
     * Waits for a chooser intent and returns the intent it wraps, which carries the type and
     * extras.
     */
    private fun chooserTarget(): Intent {
        val chooser = waitForStarted { it.action == Intent.ACTION_CHOOSER }
        @Suppress("DEPRECATION")
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    private val connectivity get() = app.getSystemService(ConnectivityManager::class.java)

    // ------------------------------------------------------------------ 1. the News tab

    @Test
    fun newsTabShowsPagedRowsWithMarksAndStopsOnEmptyPage() {
        // Logs in, and the returned id is used for the like and for the user's view of the list.
        val user = loginAsPhoneUser()
        val liked = allNews()[1].getString("news_id")
        // The second item is liked on the server before the screen opens, so exactly that row must
        // carry the liked mark.
        post("SetNewsLikeDislike", mapOf("security_key" to key, "user_id" to user, "Likes" to liked, "Dislikes" to ""))
        val main = startMain()
        val rv = main.findViewById<RecyclerView>(R.id.rvNews)
        val all = allNews(user)
        // More than 10 items means more than one page of 10, so paging is actually exercised.
        assertTrue(all.size > 10)
        // The end of the list comes near: the following pages load until an empty one.
        rv.scrollToPosition(rv.adapter!!.itemCount - 1)
        waitUntil("all pages") { rv.adapter!!.itemCount == all.size }
        rv.scrollToPosition(all.size - 1)
        val model = newsFragment(main).newsListDataModel!!
        // For example, 23 items fill pages 0 to 2, and (23+9)/10 = 3 is the first empty page; 20
        // items give 2.
        val lastPage = ((all.size + 9) / 10).toString()
        waitUntil("the empty page") { model.page_no == lastPage }
        // Scrolling away and back after the empty page must neither ask again nor add rows.
        rv.scrollToPosition(0); advance(500); rv.scrollToPosition(all.size - 1); advance(500)
        assertEquals(lastPage, model.page_no)
        assertEquals(all.size, rv.adapter!!.itemCount)

        for ((pos, n) in all.withIndex()) {
            val r = row(rv, pos)
            assertEquals(n.getString("news_title"), text(r, R.id.tvTitle))
            assertEquals(n.getString("total_view") + " View", text(r, R.id.tvView))
            assertEquals(n.getString("total_like") + " Like", text(r, R.id.tvLike))
            assertEquals(CommonUtilities.getDateInDisplayFormat(n.getString("news_create_date")), text(r, R.id.tvDate))
            // The date row follows the IS_SHOW_DATE flag.
            assertEquals(if (CommonConstants.IS_SHOW_DATE) View.VISIBLE else View.GONE, r.findViewById<View>(R.id.dateView).visibility)
            // The trending mark is shown exactly when is_trending is "yes".
            assertEquals(n.getString("is_trending") == "yes", r.findViewById<View>(R.id.ivIsTrending).visibility == View.VISIBLE)
            assertEquals(n.getString("news_id") == liked, r.findViewById<View>(R.id.ivIsLiked).visibility == View.VISIBLE)
            // The media type is compared without case; a video row shows the video block and hides
            // the image.
            val video = n.getString("media_type").equals("Video", true)
            assertEquals(video, r.findViewById<View>(R.id.rlVideo).visibility == View.VISIBLE)
            assertEquals(!video, r.findViewById<View>(R.id.ivNews).visibility == View.VISIBLE)
        }

        // A failed load (the server refuses the key) shows the error toast; the next scroll asks for
        // that page again.
        val old = rv.adapter
        // With a refused key the refresh fails and shows the error toast.
        CommonConstants.API_SECURITY_PASS = "not-the-key"
        main.findViewById<View>(R.id.ivRefresh).performClick()
        waitUntil("error toast") { latestToast() == "Something is went wrong, please try again!" }
        CommonConstants.API_SECURITY_PASS = key
        // After the key is restored, scrolling up and then to the end asks for the failed page
        // again.
        rv.scrollToPosition(0)
        advance(50)
        rv.scrollToPosition(all.size - 1)
        // Recovery means a new adapter holding the full list, with the server's first title at the
        // top.
        waitUntil("the list again") { rv.adapter !== old && rv.adapter!!.itemCount == all.size && text(row(rv, 0), R.id.tvTitle) == all[0].getString("news_title") }
    }

    // ------------------------------------------------------------------ 2. search and refresh

    @Test
    fun searchAndRefreshFromMainReplaceTheNewsList() {
        val main = startMain()
        val rv = main.findViewById<RecyclerView>(R.id.rvNews)
        val all = allNews()
        // The first word of the first title, so at least that title matches the search.
        val word = all[0].getString("news_title").split(" ")[0]
        val found = allNews(search = word)
        // At least one match but fewer than all, so the search result is distinguishable.
        assertTrue(found.size in 1 until all.size)
        val search = main.findViewById<SearchView>(R.id.searchViewId)

        // Refresh after the list reached its end: page 0 again, and it pages on as before.
        rv.scrollToPosition(rv.adapter!!.itemCount - 1)
        waitUntil("all pages") { rv.adapter!!.itemCount == all.size }
        rv.scrollToPosition(all.size - 1)
        val model = newsFragment(main).newsListDataModel!!
        waitUntil("the empty page") { model.page_no == ((all.size + 9) / 10).toString() }
        val old = rv.adapter
        main.findViewById<View>(R.id.ivRefresh).performClick()
        // Refresh after the end installs a new adapter and starts again from page 0.
        waitUntil("refreshed list") { rv.adapter !== old }
        // Scrolling to the end of the refreshed list loads the remaining pages again, up to
        // all.size.
        rv.scrollToPosition(rv.adapter!!.itemCount - 1)
        waitUntil("all pages after refresh") { rv.adapter!!.itemCount == all.size }

        // Submitting the query replaces the list with exactly the found items.
        search.setQuery(word, true)
        waitUntil("search result") { rv.adapter!!.itemCount == found.size && text(row(rv, 0), R.id.tvTitle) == found[0].getString("news_title") }
        search.setQuery("", false)
        // Clearing brings back at least the first page, with the server's first title on top.
        waitUntil("main list again") { rv.adapter!!.itemCount >= 10 && text(row(rv, 0), R.id.tvTitle) == all[0].getString("news_title") }
        search.setQuery(word, true)
        waitUntil("search result") { rv.adapter!!.itemCount == found.size }
        // Refresh while a search is active also returns to the unfiltered list.
        main.findViewById<View>(R.id.ivRefresh).performClick()
        waitUntil("refreshed list") { rv.adapter!!.itemCount >= 10 && text(row(rv, 0), R.id.tvTitle) == all[0].getString("news_title") }
    }

    // ------------------------------------------------------------------ 3. open a news item

    @Test
    fun openingNewsShowsDetailRecordsViewAndRelatedTapReloads() {
        val main = startMain()
        val rv = main.findViewById<RecyclerView>(R.id.rvNews)
        val all = allNews()
        // Picks a video item whose detail has an extra video link, so the second player can be
        // checked; each candidate costs one newsById call.
        val videoPos = all.indexOfFirst { it.getString("media_type") == "Video" && newsById(it.getString("news_id")).getString("extra_video_link").isNotEmpty() }
        val imagePos = all.indexOfFirst { it.getString("media_type") == "Image" }
        // The image, the row and the play button each open the detail screen with the row's
        // NewsId.
        row(rv, imagePos).findViewById<View>(R.id.ivNews).performClick()
        assertEquals(all[imagePos].getString("news_id"), waitForStarted(NewsDetailActivity::class.java).getStringExtra("NewsId"))
        row(rv, imagePos).findViewById<View>(R.id.llMain).performClick()
        assertEquals(all[imagePos].getString("news_id"), waitForStarted(NewsDetailActivity::class.java).getStringExtra("NewsId"))
        row(rv, videoPos).findViewById<View>(R.id.ivPlay).performClick()
        val intent = waitForStarted(NewsDetailActivity::class.java)
        val id = all[videoPos].getString("news_id")
        assertEquals(id, intent.getStringExtra("NewsId"))

        // Read before the detail opens, so the counts are from before this visit's view.
        val before = newsById(id)
        val d = start(NewsDetailActivity::class.java, intent).get()
        val root = d.window.decorView
        waitUntil("detail") { d.findViewById<View>(R.id.nsvContent).visibility == View.VISIBLE }
        // Opening the detail records exactly one view for this news item.
        waitUntil("view recorded") { BackendServer.state.viewCount("news", id) == 1 }
        // The first player is cued and loaded with news_video_link.
        val first = d.findViewById<YouTubePlayerView>(R.id.youTubePlayerViewFirst).player!!
        assertEquals(before.getString("news_video_link"), first.videoId)
        assertTrue(first.loaded)
        val extraVideo = before.getString("extra_video_link")
        val second = d.findViewById<YouTubePlayerView>(R.id.youTubePlayerViewSecond)
        // The extra video is only cued, not loaded.
        if (extraVideo.isNotEmpty()) {
            assertEquals(extraVideo, second.player!!.videoId)
            assertTrue(!second.player!!.loaded)
        }
        assertEquals(View.GONE, d.findViewById<View>(R.id.ivNews).visibility)
        assertEquals(before.getString("news_title"), text(root, R.id.tvTitle))
        assertEquals(before.getString("news_desc"), text(root, R.id.tvDes))
        // The detail passes the date through changeTimeZone before formatting it, unlike the list
        // rows.
        assertEquals(CommonUtilities.getDateInDisplayFormat(CommonUtilities.changeTimeZone(before.getString("news_create_date"))), text(root, R.id.tvDate))
        val views = before.getString("total_view").toInt()
        // The view text may show the count from before or after this visit's view.
        assertTrue(text(root, R.id.tvView) in setOf(count("$views") + " View", count("${views + 1}") + " View"))
        assertEquals(count(before.getString("total_like")) + " Like", text(root, R.id.tvLike))
        assertEquals(count(before.getString("total_share")) + " Share", text(root, R.id.tvShare))
        assertEquals(count(before.getString("total_comment")) + " Comments", text(root, R.id.tvComment))

        // The extra images strip: a tap opens the full-screen viewer at that image.
        val extras = before.getJSONArray("extra_images")
        val strip = d.findViewById<RecyclerView>(R.id.rvImageList)
        // The strip has one cell per extra image; tapping cell 0 opens the viewer at item 0 with
        // the image list.
        assertEquals(extras.length(), strip.adapter!!.itemCount)
        strip.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivExtraImage).performClick()
        val full = waitForStarted(FullScreenImageActivity::class.java)
        assertEquals(extras.getJSONObject(0).getString("image"), full.getStringArrayListExtra("ImageList")!![0])
        assertEquals(0, full.getIntExtra("ItemPos", -9))

        // Related news: a tap reloads the screen with that item and records its view.
        val related = before.getJSONArray("related_news")
        val rvRelated = d.findViewById<RecyclerView>(R.id.rvRelatedNews)
        assertEquals(related.length(), rvRelated.adapter!!.itemCount)
        // Tapping a related item reloads this same screen; no new activity is started.
        rvRelated.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.llMain).performClick()
        val next = related.getJSONObject(0)
        waitUntil("related item") { text(root, R.id.tvTitle) == next.getString("news_title") }
        // The related item's view is recorded once as well.
        waitUntil("related view recorded") { BackendServer.state.viewCount("news", next.getString("news_id")) == 1 }
    }

    // ------------------------------------------------------------------ 4. favourite and like

    @Test
    fun favouriteAndLikeNeedNetworkAndLoginAndAreKeptByServer() {
        // The first image item, so the detail has no players.
        val id = allNews().first { it.getString("media_type") == "Image" }.getString("news_id")
        val d = openNews(id)
        val root = d.window.decorView

        // The current network is kept so it can be restored after the offline tap.
        val network = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        // Offline, the favourite tap opens NoInternetActivity.
        d.findViewById<View>(R.id.ivFavourite).performClick()
        waitForStarted(NoInternetActivity::class.java)
        shadowOf(connectivity).setActiveNetworkInfo(network)

        // Logged out, the like tap opens LoginActivity.
        d.findViewById<View>(R.id.ivLikePost).performClick()
        val login = waitForStarted(LoginActivity::class.java)
        // The user logs in (and had liked the item on another device): the screen reloads as theirs.
        val user = loginAsPhoneUser()
        // The like is stored on the server before the login result arrives, so the reload shows
        // the item liked.
        post("SetNewsLikeDislikeOriginal", mapOf("security_key" to key, "user_id" to user, "Likes" to id, "Dislikes" to ""))
        // Hands the login result to the detail by hand; IsLoginUpdated true triggers the reload as
        // the new user.
        shadowOf(d).receiveResult(login, Activity.RESULT_OK, Intent().putExtra("IsLoginUpdated", true))
        waitUntil("reload as the user") { icon(root, R.id.ivLikePost) == R.drawable.ic_share_screen_like }
        // The like total as the logged-in user sees it, with this user's like included.
        val likes = newsById(id, user).getString("total_like").toInt()

        // Favouriting sets the selected icon and is stored on the server for this user.
        d.findViewById<View>(R.id.ivFavourite).performClick()
        waitUntil("favourite icon") { icon(root, R.id.ivFavourite) == R.drawable.ic_share_screen_fav_sel }
        assertTrue(BackendServer.state.isFavourite("news", id, user))

        // Unliking lowers the shown count at once, before any wait; the icon and the server
        // follow.
        d.findViewById<View>(R.id.ivLikePost).performClick()
        assertEquals("${likes - 1} Like", text(root, R.id.tvLike))
        waitUntil("unliked icon") { icon(root, R.id.ivLikePost) == R.drawable.ic_share_screen_unlike }
        assertTrue(!BackendServer.state.isLiked("news", id, user))
        d.findViewById<View>(R.id.ivLikePost).performClick()
        // Liking again restores the count to its earlier value.
        assertEquals("$likes Like", text(root, R.id.tvLike))
        waitUntil("liked icon") { icon(root, R.id.ivLikePost) == R.drawable.ic_share_screen_like }
        assertTrue(BackendServer.state.isLiked("news", id, user))

        // A fresh detail screen shows both marks taken from the server.
        val again = openNews(id).window.decorView
        assertEquals(R.drawable.ic_share_screen_fav_sel, icon(again, R.id.ivFavourite))
        assertEquals(R.drawable.ic_share_screen_like, icon(again, R.id.ivLikePost))
    }

    @Test
    fun loginFromARelatedItemReloadsThatItem() {
        // The first news item that has at least one related item.
        val id = allNews().first { newsById(it.getString("news_id")).getJSONArray("related_news").length() > 0 }.getString("news_id")
        val d = openNews(id)
        val root = d.window.decorView
        val next = newsById(id).getJSONArray("related_news").getJSONObject(0)
        d.findViewById<RecyclerView>(R.id.rvRelatedNews).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.llMain).performClick()
        waitUntil("related item") { text(root, R.id.tvTitle) == next.getString("news_title") }
        // The favourite tap while logged out opens LoginActivity from the related item's screen.
        d.findViewById<View>(R.id.ivFavourite).performClick()
        val login = waitForStarted(LoginActivity::class.java)
        loginAsPhoneUser()
        shadowOf(d).receiveResult(login, Activity.RESULT_OK, Intent().putExtra("IsLoginUpdated", true))
        // Two views: one from the related tap and one from the reload after login.
        waitUntil("related item reloaded") { BackendServer.state.viewCount("news", next.getString("news_id")) == 2 }
        advance(100)
        // The reload must keep the related item, not go back to the item the screen was opened
        // with.
        assertEquals(next.getString("news_title"), text(root, R.id.tvTitle))
    }

    // ------------------------------------------------------------------ 5. back hands the liked state to the row

    @Test
    fun backFromDetailMarksTheListRowLiked() {
        loginAsPhoneUser()
        val main = startMain()
        val rv = main.findViewById<RecyclerView>(R.id.rvNews)
        // Before the visit, row 1 has no liked mark.
        assertEquals(View.INVISIBLE, row(rv, 1).findViewById<View>(R.id.ivIsLiked).visibility)
        row(rv, 1).findViewById<View>(R.id.llMain).performClick()
        val intent = waitForStarted(NewsDetailActivity::class.java)
        val d = start(NewsDetailActivity::class.java, intent).get()
        waitUntil("detail") { d.findViewById<View>(R.id.nsvContent).visibility == View.VISIBLE }
        // Favouriting in the detail is the action that the result carries back.
        d.findViewById<View>(R.id.ivFavourite).performClick()
        waitUntil("favourite icon") { icon(d.window.decorView, R.id.ivFavourite) == R.drawable.ic_share_screen_fav_sel }
        // Back finishes the detail with a result.
        d.findViewById<View>(R.id.ivBack).performClick()
        assertTrue(d.isFinishing)
        // The detail's result code and intent are handed to the main screen by hand.
        shadowOf(main).receiveResult(intent, shadowOf(d).resultCode, shadowOf(d).resultIntent)
        advance(50)
        // After the result, row 1 shows the liked mark without a reload.
        assertEquals(View.VISIBLE, row(rv, 1).findViewById<View>(R.id.ivIsLiked).visibility)
    }

    // ------------------------------------------------------------------ 6. share

    @Test
    fun shareFromListRecordsShareAndSharesImageOrVideoAndDetailSharesToWhatsApp() {
        val main = startMain()
        val rv = main.findViewById<RecyclerView>(R.id.rvNews)
        val all = allNews()
        val videoPos = all.indexOfFirst { it.getString("media_type") == "Video" }
        val imagePos = all.indexOfFirst { it.getString("media_type") == "Image" }

        // A video row shares plain text that starts with the watch URL built from news_video_link.
        row(rv, videoPos).findViewById<View>(R.id.ivShare).performClick()
        val video = chooserTarget()
        assertEquals("text/plain", video.type)
        assertTrue(video.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("https://www.youtube.com/watch?v=" + all[videoPos].getString("news_video_link")))
        // Each share from the list records one share on the server.
        waitUntil("share recorded") { BackendServer.state.shareCount("news", all[videoPos].getString("news_id")) == 1 }

        row(rv, imagePos).findViewById<View>(R.id.ivShare).performClick()
        val image = chooserTarget()
        // An image row shares an image stream together with text that starts with the title.
        assertEquals("image/*", image.type)
        @Suppress("DEPRECATION")
        assertNotNull(image.getParcelableExtra(Intent.EXTRA_STREAM))
        assertTrue(image.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith(all[imagePos].getString("news_title")))
        waitUntil("share recorded") { BackendServer.state.shareCount("news", all[imagePos].getString("news_id")) == 1 }

        // The detail's share also sends an image.
        val d = openNews(all[imagePos].getString("news_id"))
        d.findViewById<View>(R.id.ivShare).performClick()
        assertEquals("image/*", chooserTarget().type)
        // The second share button sends ACTION_SEND to one fixed package, with text that starts
        // with the title.
        d.findViewById<View>(R.id.ivShareWhatsUp).performClick()
        val whatsApp = waitForStarted { it.action == Intent.ACTION_SEND }
        assertEquals("com.whatsapp", whatsApp.`package`)
        assertTrue(whatsApp.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith(all[imagePos].getString("news_title")))
    }

    // ------------------------------------------------------------------ 7. trending

    @Test
    fun trendingShowsSlidesWithProgressAndOpensNews() {
        val main = startMain()
        main.findViewById<View>(R.id.ivTrendingNews).performClick()
        val t = start(TrendingNewsActivity::class.java, waitForStarted(TrendingNewsActivity::class.java)).get()
        // The slides come from get_trending with user "0".
        val slides = JSONObject(post("get_trending", mapOf("security_key" to key, "user_id" to "0")))
            .getJSONObject("ResponseData").getJSONArray("data")
        // More than one slide is needed for the progress checks to tell pages apart.
        assertTrue(slides.length() > 1)
        val vp = t.findViewById<ViewPager>(R.id.vpTrendingPost)
        val strip = t.findViewById<RecyclerView>(R.id.rvTrendingPosition)
        waitUntil("slides") { vp.adapter?.count == slides.length() }
        // Pager children are not in page order, so the page is found by its title.
        fun page(i: Int): View {
            val title = slides.getJSONObject(i).getString("news_title")
            var found: View? = null
            waitUntil("slide $i") {
                found = (0 until vp.childCount).map { vp.getChildAt(it) }
                    .firstOrNull { text(it, R.id.tvTrendingNewsTitle) == title }
                found != null
            }
            return found!!
        }
        // Counts indicator cells whose background was created from trending_status_theme; every
        // cell must be laid out.
        fun themed(): Int {
            advance(50)
            assertEquals(slides.length(), strip.childCount)
            return (0 until strip.childCount).count {
                shadowOf(strip.getChildAt(it).findViewById<View>(R.id.vIndicator).background).createdFromResId == R.drawable.trending_status_theme
            }
        }
        // At the start only the first indicator is themed.
        assertEquals(1, themed())
        val videoAt = (0 until slides.length()).first { slides.getJSONObject(it).getString("media_type") == "Video" }
        val imageAt = (0 until slides.length()).first { slides.getJSONObject(it).getString("media_type") == "Image" }
        vp.currentItem = videoAt
        // Every slide up to and including the current one is themed; videoAt 2, for example, gives
        // 3.
        assertEquals(videoAt + 1, themed())
        val videoPage = page(videoAt)
        assertEquals(View.VISIBLE, videoPage.findViewById<View>(R.id.ivTrendingNewsPlay).visibility)
        assertEquals(slides.getJSONObject(videoAt).getString("news_desc"), text(videoPage, R.id.tvTrendingNewsDesc))
        // The play button on a video slide opens that news item's detail.
        videoPage.findViewById<View>(R.id.ivTrendingNewsPlay).performClick()
        assertEquals(slides.getJSONObject(videoAt).getString("news_id"), waitForStarted(NewsDetailActivity::class.java).getStringExtra("NewsId"))

        vp.currentItem = imageAt
        assertEquals(imageAt + 1, themed())
        val imagePage = page(imageAt)
        assertEquals(View.GONE, imagePage.findViewById<View>(R.id.ivTrendingNewsPlay).visibility)
        // On an image slide the play button is hidden, and "see more" opens the detail.
        imagePage.findViewById<View>(R.id.tvSeeMore).performClick()
        assertEquals(slides.getJSONObject(imageAt).getString("news_id"), waitForStarted(NewsDetailActivity::class.java).getStringExtra("NewsId"))
    }

    // ------------------------------------------------------------------ 8. full-screen image viewer

    @Test
    fun fullScreenViewerPagesSavesWithPermissionAndShares() {
        // The first image item with more than one extra image, so that extra 1 exists.
        val n = allNews().first { it.getString("media_type") == "Image" && newsById(it.getString("news_id")).getJSONArray("extra_images").length() > 1 }
        val info = newsById(n.getString("news_id"))
        val d = openNews(n.getString("news_id"))
        // Tapping the main image passes news_image as MainImage.
        d.findViewById<View>(R.id.ivNews).performClick()
        val fromMain = waitForStarted(FullScreenImageActivity::class.java)
        assertEquals(info.getString("news_image"), fromMain.getStringExtra("MainImage"))
        d.findViewById<RecyclerView>(R.id.rvImageList).findViewHolderForAdapterPosition(1)!!.itemView
            .findViewById<View>(R.id.ivExtraImage).performClick()
        val f = start(FullScreenImageActivity::class.java, waitForStarted(FullScreenImageActivity::class.java)).get()
        val vp = f.findViewById<ViewPager>(R.id.viewPager)
        val extras = info.getJSONArray("extra_images")
        // The viewer holds the main image plus every extra, so extra 1 sits at page 2.
        assertEquals(1 + extras.length(), vp.adapter!!.count)
        assertEquals(2, vp.currentItem)
        vp.currentItem = 0

        // Without permission, the first save asks for storage permission with request code 444.
        f.findViewById<View>(R.id.ivSave).performClick()
        val asked = shadowOf(f).lastRequestedPermission
        assertEquals(444, asked.requestCode)
        assertTrue(Manifest.permission.WRITE_EXTERNAL_STORAGE in asked.requestedPermissions)

        // Once permissions are granted, the same tap saves the image.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        f.findViewById<View>(R.id.ivSave).performClick()
        waitUntil("saved toast") { latestToast() == "Picture is downloaded successfully" }
        val saved = shadowOf(f.contentResolver).insertStatements.last()
        // The saved file's display name is the last path segment of news_image.
        assertEquals(info.getString("news_image").substringAfterLast('/'), saved.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))

        // Share from the viewer sends the image as a stream.
        f.findViewById<View>(R.id.ivShare).performClick()
        val shared = chooserTarget()
        assertEquals("image/*", shared.type)
        @Suppress("DEPRECATION")
        assertNotNull(shared.getParcelableExtra(Intent.EXTRA_STREAM))
    }

    /** A reused related-news row: a picture story without its picture hides the play mark of the video before it. */
    @Test
    fun reusedRelatedRowWithoutPictureHidesPlayMark() {
        val ctx = ContextThemeWrapper(app, R.style.AppTheme)
        // The list only serves as the parent for the view holder.
        val list = RecyclerView(ctx).apply { layoutManager = LinearLayoutManager(ctx) }
        // A video item followed by a picture story that has a title but no picture.
        val items = arrayListOf(NewsDetailData.RelatedNews().apply { mediaType = "Video"; newsVideoLink = "qWMJMYa-fAt" },
            NewsDetailData.RelatedNews().apply { mediaType = "Image"; newsTitle = "Second" })
        val adapter = RelatedNewsAdapter(ctx, items, object : AdapterItemCallback { override fun onAdapterItemClick(mPos: Int) {} })
        val row = adapter.onCreateViewHolder(list, 1)
        // Binding the video shows the play mark.
        adapter.onBindViewHolder(row, 0)
        assertEquals(View.VISIBLE, row.ivPlay.visibility)
        // Rebinding the same holder to the picture story must hide the play mark and show its
        // title.
        adapter.onBindViewHolder(row, 1)
        assertEquals(View.GONE, row.ivPlay.visibility)
        assertEquals("Second", text(row.itemView, R.id.tvTitle))
    }
}

/*
 * Tests the Trailer and Songs tabs of MainActivity, their detail screens and
 * FullScreenVideoActivity under Robolectric against the local BackendServer. Most jobs run once
 * per Kind, which holds the resource ids, activity class, extra names, endpoints and JSON keys
 * that differ between trailers and video songs. Expected values are fetched from the server with
 * list and detailOf, then compared with what the screens show. Server-side effects are read back
 * from BackendServer.state. The static CommonConstants.API_SECURITY_PASS is shared across tests,
 * so several tests set it to the server key before sending requests.
 */
package com.ixvivia.bollywoodnews

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.youtube.player.StandInYouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView
import com.ixvivia.bollywoodnews.activities.FullScreenVideoActivity
import com.ixvivia.bollywoodnews.activities.LoginActivity
import com.ixvivia.bollywoodnews.activities.MainActivity
import com.ixvivia.bollywoodnews.activities.NoInternetActivity
import com.ixvivia.bollywoodnews.activities.ReviewsDetailActivity
import com.ixvivia.bollywoodnews.activities.TrailerVideoDetailActivity
import com.ixvivia.bollywoodnews.activities.VideoSongDetailActivity
import com.ixvivia.bollywoodnews.adapters.TrailerVideoAdapter
import com.ixvivia.bollywoodnews.adapters.VideosSongAdapter
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.interfaces.AdapterItemTypeCallback
import com.ixvivia.bollywoodnews.objects.TrailerListData
import com.ixvivia.bollywoodnews.objects.VideoSongListData
import com.ixvivia.bollywoodnews.fragments.TrailerVideoFragment
import com.ixvivia.bollywoodnews.fragments.VideoSongFragment
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendServer

/** Issue 10: the Trailer and Songs tabs, their detail screens, and the full-screen video screen. */
class TrailerSongTest : AppTest() {

    /** What differs between the trailer and the video-song screens (same jobs, other classes). */
    private class Kind(
        val tab: Int, val listRv: Int, val relatedRv: Int, val detail: Class<out Activity>, val idExtra: String,
        val likedExtra: String, val serverKind: String, val listEndpoint: String, val listKey: String,
        val detailEndpoint: String, val detailIdField: String, val detailKey: String, val relatedKey: String,
        val viewField: String, val likeField: String, val likedField: String, val listViews: (String) -> String
    )

    /**
     * Trailers sit on tab 1 and show the raw view count followed by " View". Example: "5" becomes
     * "5 View".
     */
    private val trailer = Kind(1, R.id.rvTrailerVideoList, R.id.rvRelatedTrailerVideo, TrailerVideoDetailActivity::class.java,
        "TrailerVideoId", "IsTrailerVideoLiked", "trailer", "GetTrailerVideo", "trailer_info",
        "GetTrailerVideoByTrailerVideoId", "trailer_video_id", "trailer_info", "trailerRelatedVideo",
        "trailerVideoTotalView", "trailerVideoTotalLike", "trailerVideoIsLike") { "$it View" }

    /**
     * Songs sit on tab 3 and format the view count with convertNoToKMBTFormat before " View",
     * unlike trailers.
     */
    private val song = Kind(3, R.id.rvVideoSongList, R.id.rvRelatedVideoSong, VideoSongDetailActivity::class.java,
        "VideoSongId", "KeyIsVideoSongLiked", "video", "GetVideoSongs", "video_info",
        "GetVideoSongByVideoSongId", "video_id", "video_info", "RelatedVideo",
        "VideoTotalView", "VideoTotalLike", "VideoIsLike") { CommonUtilities.convertNoToKMBTFormat(it.toDouble()) + " View" }

    /**
     * Posts a list request for one page of up to 30 rows and returns the array under ResponseData
     * and the kind's listKey. The page number and user id are sent as strings.
     */
    private fun list(k: Kind, user: String, search: String, page: Int): JSONArray =
        JSONObject(post(k.listEndpoint, mapOf("security_key" to BackendServer.securityKey, "user_id" to user,
            "SearchText" to search, "page_no" to "$page", "page_size" to "30"))).getJSONObject("ResponseData").getJSONArray(k.listKey)

    /**
     * Posts a detail request with the id under the kind's own id field and returns the object
     * under ResponseData and the kind's detailKey.
     */
    private fun detailOf(k: Kind, id: String, user: String): JSONObject =
        JSONObject(post(k.detailEndpoint, mapOf(k.detailIdField to id, "security_key" to BackendServer.securityKey,
            "user_id" to user))).getJSONObject("ResponseData").getJSONObject(k.detailKey)

    /**
     * The wait comes first because a ViewPager ignores setCurrentItem while it has no adapter.
     */
    private fun mainAtTab(tab: Int): MainActivity {
        val main = start(MainActivity::class.java).get()
        val pager = main.findViewById<ViewPager>(R.id.viewPager)
        waitUntil("tabs") { pager.adapter != null }
        pager.currentItem = tab
        return main
    }

    /**
     * Reads only the attached child views in layout order, so index 0 is the first row laid out,
     * not necessarily adapter position 0.
     */
    private fun titles(rv: RecyclerView): List<String> = (0 until rv.childCount).map {
        rv.getChildAt(it).findViewById<TextView>(R.id.tvTitle).text.toString()
    }

    /**
     * Scrolls and advances so the row gets laid out. The force-unwrap fails the test if the holder
     * for pos still does not exist.
     */
    private fun row(rv: RecyclerView, pos: Int): View {
        rv.scrollToPosition(pos)
        advance(50)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    private fun detailIntent(k: Kind, id: String) = Intent(app, k.detail).putExtra(k.idExtra, id)

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Robolectric's shadow records the resource id a drawable was created from, so icon checks
     * compare resource ids, not pixels.
     */
    private fun drawableRes(a: Activity, id: Int) = shadowOf(a.findViewById<ImageView>(id).drawable).createdFromResId

    @Test
    fun trailerTabPagesSearchesRefreshesAndOpensDetail() = listJob(trailer)

    @Test
    fun songsTabListsSearchesRefreshesAndOpensDetail() = listJob(song)

    /** The tab lists page 0 (30 rows), loads the next page at the end, searches and refreshes from MainActivity. */
    private fun listJob(k: Kind) {
        val main = mainAtTab(k.tab)
        val rv = main.findViewById<RecyclerView>(k.listRv)
        val first = list(k, "0", "", 0)
        // The first page is complete once the adapter holds exactly as many rows as the server's
        // page 0.
        waitUntil("rows") { rv.adapter?.itemCount == first.length() }
        val top = first.getJSONObject(0)
        val row0 = row(rv, 0)
        assertEquals(top.getString("title"), row0.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(k.listViews(top.getString(k.viewField)), row0.findViewById<TextView>(R.id.tvView).text.toString())
        // The liked marker is hidden because the rows were fetched with user "0".
        assertEquals(View.INVISIBLE, row0.findViewById<View>(R.id.ivIsLiked).visibility)

        // The last rows ask for the next page; one that fails (the server refuses the key) is asked
        // for again on the next scroll. The songs fit on one page.
        val all = first.length() + list(k, "0", "", 1).length()
        // Only when page 1 has rows: a wrong key makes the next-page request fail with the error
        // toast. The key is restored and the list scrolled back to the top so that scrolling to
        // the end asks again.
        if (all > first.length()) {
            CommonConstants.API_SECURITY_PASS = "not-the-key"
            rv.scrollToPosition(first.length() - 1)
            waitUntil("error toast") { latestToast() == "Something is went wrong, please try again!" }
            CommonConstants.API_SECURITY_PASS = BackendServer.securityKey
            rv.scrollToPosition(0)
            advance(50)
        }
        rv.scrollToPosition(first.length() - 1)
        waitUntil("next page") { rv.adapter!!.itemCount == all }

        // An empty page ends paging; a refresh starts it again.
        val tab = main.supportFragmentManager.fragments.first { it.view?.findViewById<View>(k.listRv) != null }
        // Reads the page number last requested from whichever fragment type holds the list. For
        // songs the model must already exist, or the force-unwrap fails.
        fun requested() = (tab as? TrailerVideoFragment)?.trailerListDataModel?.pageNo ?: (tab as VideoSongFragment).videoSongListDataModel!!.pageNo
        fun loading() = ((tab as? TrailerVideoFragment)?.pDialog ?: (tab as VideoSongFragment).pDialog)!!.isShowing
        rv.scrollToPosition(all - 1)
        // Paging stops after a request for the first empty page, which is ceil(all/30). Example:
        // all = 45 gives (45 + 29) / 30 = 2, so pages 0 and 1 were filled and page "2" came back
        // empty.
        waitUntil("the empty page") { requested() == ((all + 29) / 30).toString() && !loading() }
        // Refresh installs a new adapter, so identity with the old one separates refreshed rows
        // from the old list of the same length.
        val old = rv.adapter
        main.findViewById<View>(R.id.ivRefresh).performClick()
        waitUntil("refreshed rows") { rv.adapter !== old && rv.adapter!!.itemCount == first.length() }
        rv.scrollToPosition(first.length() - 1)
        // After refresh the requested page is back to "1", which shows paging started again from
        // the beginning.
        waitUntil("next page after refresh") { requested() == "1" && rv.adapter!!.itemCount == all }

        // Searches with the first word of the last title on page 0, so at least that row should
        // match. The expected rows come from the server's own search.
        val word = first.getJSONObject(first.length() - 1).getString("title").split(" ")[0]
        val found = list(k, "0", word, 0)
        main.findViewById<SearchView>(R.id.searchViewId).setQuery(word, true)
        waitUntil("search rows") { rv.adapter!!.itemCount == found.length() }
        assertEquals(found.getJSONObject(0).getString("title"), titles(rv)[0])

        // Refresh also clears the search, bringing back page 0 with its original top row.
        main.findViewById<View>(R.id.ivRefresh).performClick()
        waitUntil("refreshed rows") { rv.adapter!!.itemCount == first.length() }
        assertEquals(top.getString("title"), titles(rv)[0])

        row(rv, 1).findViewById<View>(R.id.llMain).performClick()
        val opened = waitForStarted(k.detail)
        // List rows of both kinds carry their id under "video_id", and a row click hands that id
        // to the detail screen.
        assertEquals(first.getJSONObject(1).getString("video_id"), opened.getStringExtra(k.idExtra))
    }

    @Test
    fun trailerDetailPlaysCountsAndReloadsRelated() = detailJob(trailer)

    @Test
    fun songDetailPlaysCountsAndReloadsRelated() = detailJob(song)

    /** The detail fills from the server, cues and plays the video, records a view; a related item reloads it. */
    private fun detailJob(k: Kind) {
        // Sets the static key so requests carry the server's key, whatever an earlier test left in
        // it.
        CommonConstants.API_SECURITY_PASS = BackendServer.securityKey
        val id = list(k, "0", "", 0).getJSONObject(2).getString("video_id")
        val info = detailOf(k, id, "0")
        val detail = start(k.detail, detailIntent(k, id)).get()
        waitUntil("title") { text(detail, R.id.tvTitle) == info.getString("title") }
        assertEquals(CommonUtilities.convertNoToKMBTFormat(info.getString(k.likeField).toDouble()) + " Like", text(detail, R.id.tvLike))
        assertTrue(text(detail, R.id.tvDate).isNotBlank())
        assertEquals(R.drawable.ic_share_screen_fav, drawableRes(detail, R.id.ivFavourite))
        assertEquals(R.drawable.ic_share_screen_unlike, drawableRes(detail, R.id.ivLikePost))
        // The force-unwrap fails the test if the view's player was never initialised.
        val player = detail.findViewById<YouTubePlayerView>(R.id.youTubePlayerView).player!!
        // The player is handed video_link as its video id, and the share check below builds the
        // YouTube watch URL from the same field.
        assertEquals(info.getString("video_link"), player.videoId)
        advance(200)
        assertTrue(player.isPlaying)
        // The screen must report exactly one view of this id to the server.
        waitUntil("view recorded") { BackendServer.state.viewCount(k.serverKind, id) == 1 }

        val related = info.getJSONArray(k.relatedKey)
        val relatedRv = detail.findViewById<RecyclerView>(k.relatedRv)
        waitUntil("related rows") { relatedRv.adapter?.itemCount == related.length() }
        val next = related.getJSONObject(0)
        // Clicking a related row reloads the same activity. The title, the video on the same
        // player and a separate view count all follow the new item.
        relatedRv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.llMain).performClick()
        waitUntil("related loaded") { text(detail, R.id.tvTitle) == next.getString("title") }
        assertEquals(next.getString("video_link"), player.videoId)
        waitUntil("related view recorded") { BackendServer.state.viewCount(k.serverKind, next.getString("video_id")) == 1 }
    }

    @Test
    fun trailerFavouriteAndLikeReachServerAndListRow() = likeJob(trailer)

    @Test
    fun songFavouriteAndLikeReachServerAndListRow() = likeJob(song)

    /** Logged in: favourite and like toggle on the server; back hands the favourite to the list row. */
    private fun likeJob(k: Kind) {
        val user = loginAsPhoneUser()
        val main = mainAtTab(k.tab)
        val rv = main.findViewById<RecyclerView>(k.listRv)
        waitUntil("rows") { (rv.adapter?.itemCount ?: 0) > 0 }
        row(rv, 0).findViewById<View>(R.id.llMain).performClick()
        val opened = waitForStarted(k.detail)
        val id = opened.getStringExtra(k.idExtra)!!
        // The like count is read for the logged-in user before any toggle, so the +1 and the
        // return to the same number can be checked.
        val likes = detailOf(k, id, user).getString(k.likeField).toInt()
        // Starts the detail screen from the intent MainActivity produced, so it gets the same
        // extras.
        val detail = start(k.detail, opened).get()
        waitUntil("detail") { text(detail, R.id.tvTitle).isNotEmpty() }

        detail.findViewById<View>(R.id.ivFavourite).performClick()
        waitUntil("favourite stored") { BackendServer.state.isFavourite(k.serverKind, id, user) }
        assertEquals(R.drawable.ic_share_screen_fav_sel, drawableRes(detail, R.id.ivFavourite))
        detail.findViewById<View>(R.id.ivLikePost).performClick()
        // The like count text updates at once, without waiting; the like icon is waited for.
        assertEquals("${likes + 1} Like", text(detail, R.id.tvLike))
        waitUntil("like shown") { drawableRes(detail, R.id.ivLikePost) == R.drawable.ic_share_screen_like }
        assertTrue(BackendServer.state.isLiked(k.serverKind, id, user))
        detail.findViewById<View>(R.id.ivLikePost).performClick()
        waitUntil("like removed") { drawableRes(detail, R.id.ivLikePost) == R.drawable.ic_share_screen_unlike }
        assertFalse(BackendServer.state.isLiked(k.serverKind, id, user))
        assertEquals("$likes Like", text(detail, R.id.tvLike))

        // The favourite is still set after the like was undone, and that is what the result extra
        // carries back to the list.
        detail.findViewById<View>(R.id.ivBack).performClick()
        assertTrue(detail.isFinishing)
        val result = shadowOf(detail).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)
        assertTrue(result.getBooleanExtra(k.likedExtra, false))
        // The result is handed to MainActivity by hand through its shadow, as if the detail screen
        // had returned.
        shadowOf(main).receiveResult(opened, Activity.RESULT_OK, result)
        advance(50)
        assertEquals(View.VISIBLE, rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivIsLiked).visibility)
        // The server now lists the row as liked for this user, so the state outlives the screen.
        assertEquals("1", list(k, user, "", 0).getJSONObject(0).getString(k.likedField))
    }

    /** Logged out, favourite and like open the login screen; offline, they and share open NoInternetActivity. */
    @Test
    fun favouriteLikeAndShareNeedLoginAndNetwork() {
        CommonConstants.API_SECURITY_PASS = BackendServer.securityKey
        for (k in listOf(trailer, song)) {
            val id = list(k, "0", "", 0).getJSONObject(0).getString("video_id")
            val detail = start(k.detail, detailIntent(k, id)).get()
            waitUntil("detail") { text(detail, R.id.tvTitle).isNotEmpty() }
            for (button in listOf(R.id.ivFavourite, R.id.ivLikePost)) {
                detail.findViewById<View>(button).performClick()
                // Each click, with no user logged in, must start LoginActivity.
                waitForStarted(LoginActivity::class.java)
            }
            // The clicks without login must leave the favourite icon unchanged.
            assertEquals(R.drawable.ic_share_screen_fav, drawableRes(detail, R.id.ivFavourite))
            val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = cm.activeNetworkInfo
            shadowOf(cm).setActiveNetworkInfo(null)
            // Offline, all four buttons, share included, must open NoInternetActivity.
            for (button in listOf(R.id.ivFavourite, R.id.ivLikePost, R.id.ivShare, R.id.ivShareWhatsUp)) {
                detail.findViewById<View>(button).performClick()
                waitForStarted(NoInternetActivity::class.java)
            }
            shadowOf(cm).setActiveNetworkInfo(network)
            // Neither the login nor the offline attempts may have stored a favourite or a like on
            // the server.
            assertTrue(BackendServer.state.favourites[k.serverKind]?.get(id).isNullOrEmpty())
            assertEquals(0, BackendServer.state.likeCount(k.serverKind, id))
        }
    }

    /** Share opens a chooser with the video link and title; WhatsApp share goes to that app. */
    @Test
    fun detailSharesVideoLinkToChooserAndWhatsApp() {
        CommonConstants.API_SECURITY_PASS = BackendServer.securityKey
        for (k in listOf(trailer, song)) {
            val id = list(k, "0", "", 0).getJSONObject(1).getString("video_id")
            val info = detailOf(k, id, "0")
            val detail = start(k.detail, detailIntent(k, id)).get()
            waitUntil("detail") { text(detail, R.id.tvTitle) == info.getString("title") }
            // The shared text must start with the YouTube watch URL, a blank line, then the title;
            // startsWith allows more text after it.
            val expected = "https://www.youtube.com/watch?v=${info.getString("video_link")}\n\n${info.getString("title")}"
            detail.findViewById<View>(R.id.ivShare).performClick()
            var chooser: Intent? = null
            // Polls nextStarted inside the wait and keeps the first intent found.
            waitUntil("chooser") { chooser = nextStarted(); chooser != null }
            assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
            @Suppress("DEPRECATION")
            val shared = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith(expected))
            detail.findViewById<View>(R.id.ivShareWhatsUp).performClick()
            var whatsApp: Intent? = null
            waitUntil("WhatsApp share") { whatsApp = nextStarted(); whatsApp != null }
            // The second share is addressed straight to the com.whatsapp package and carries the
            // same text.
            assertEquals("com.whatsapp", whatsApp!!.`package`)
            assertTrue(whatsApp!!.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith(expected))
        }
    }

    /** A review's trailer opens FullScreenVideoActivity, which cues that video. */
    @Test
    fun reviewTrailerOpensFullScreenVideo() {
        CommonConstants.API_SECURITY_PASS = BackendServer.securityKey
        val reviews = JSONObject(post("GetReviews_v_7", mapOf("security_key" to BackendServer.securityKey, "user_id" to "0",
            "SearchText" to "", "page_no" to "0", "page_size" to "30"))).getJSONObject("ResponseData").getJSONArray("review_info")
        // Takes the first entry with a non-empty movie_trailer. If none has one, first throws.
        val review = (0 until reviews.length()).map { reviews.getJSONObject(it) }.first { it.getString("movie_trailer").isNotEmpty() }
        val detail = start(ReviewsDetailActivity::class.java,
            Intent(app, ReviewsDetailActivity::class.java).putExtra("ReviewsId", review.getString("review_id"))).get()
        waitUntil("review shown") { text(detail, R.id.tvTitle) == review.getString("review_title") }
        detail.findViewById<View>(R.id.ivBackground).performClick()
        val opened = waitForStarted(FullScreenVideoActivity::class.java)
        assertEquals(review.getString("movie_trailer"), opened.getStringExtra("VideoId"))
        val screen = start(FullScreenVideoActivity::class.java, opened).get()
        val player = screen.findViewById<YouTubePlayerView>(R.id.youtubelayout).player!!
        assertEquals(review.getString("movie_trailer"), player.videoId)
        // The full-screen screen cues the video rather than loading it, so the player is not
        // marked as playing.
        assertFalse(player.loaded)
        // Must be the most recent player handed out, so no other player was initialised after it.
        assertEquals(player, StandInYouTubePlayer.last)
    }

    /** A reused trailer or song row shows its own counts, and no date, when its date is missing or malformed. */
    @Test
    fun reusedTrailerAndSongRowsShowTheirOwnCounts() {
        // Views are inflated with the app theme, so AppCompat widgets in the row layouts can be
        // built.
        val ctx = ContextThemeWrapper(app, R.style.AppTheme)
        val list = RecyclerView(ctx).apply { layoutManager = LinearLayoutManager(ctx) }
        // A callback that does nothing, since these checks click nothing.
        val none = object : AdapterItemTypeCallback { override fun onAdapterItemTypeClick(mType: Int, mPos: Int) {} }
        fun shown(v: View) = listOf(R.id.tvDate, R.id.tvView, R.id.tvLike).map { text(v, it) }
        val trailers = TrailerVideoAdapter(ctx, arrayListOf(
            TrailerListData.TrailerInfo().apply { createDate = "2024-06-12 10:00:00"; trailerVideoTotalView = "5"; trailerVideoTotalLike = "1" },
            TrailerListData.TrailerInfo().apply { trailerVideoTotalView = "7"; trailerVideoTotalLike = "3" }), none)
        val t = trailers.onCreateViewHolder(list, 1)
        // Binding two positions into one holder checks that row 1 overwrites every value row 0
        // set.
        trailers.onBindViewHolder(t, 0)
        trailers.onBindViewHolder(t, 1)
        // The second trailer has no date, so the date text is empty, not the first row's date.
        assertEquals(listOf("", "7 View", "3 Like"), shown(t.itemView))
        val songs = VideosSongAdapter(ctx, arrayListOf(
            VideoSongListData.VideoInfo().apply { createDate = "2024-06-12 10:00:00"; videoTotalView = "5"; videoTotalLike = "1" },
            VideoSongListData.VideoInfo().apply { createDate = "12 Jun 2024"; videoTotalView = "7"; videoTotalLike = "n/a" }), none)
        val s = songs.onCreateViewHolder(list, 1)
        songs.onBindViewHolder(s, 0)
        songs.onBindViewHolder(s, 1)
        // Song row 1 has a malformed date, so no date is shown. Its like count "n/a" is shown as
        // the format of 0.
        assertEquals(listOf("", CommonUtilities.convertNoToKMBTFormat(7.0) + " View", CommonUtilities.convertNoToKMBTFormat(0.0) + " Like"), shown(s.itemView))
    }
}

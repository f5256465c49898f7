/*
 * Covers the Music tab of MainActivity and the grid and song-list screens it opens, comparing each
 * screen with replies fetched straight from the stub BackendServer. The groups table describes the
 * cast, category and singer rows in one place: their view ids, the grid screen behind View More,
 * the paging endpoint, and the extras and endpoint the song list uses. musicTab opens the tab and
 * hands back its root view, item scrolls a list until a holder is bound, and opensCuedVideo
 * follows a tap through to the full-screen player. Tests then walk data from a row to its grid,
 * from the grid to a VideoListActivity, and on to a playing song. Along that path they check
 * paging, empty and refused replies, and offline taps.
 */
package com.ixvivia.bollywoodnews

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.youtube.player.YouTubePlayerView
import com.ixvivia.bollywoodnews.activities.CastListActivity
import com.ixvivia.bollywoodnews.activities.FullScreenVideoActivity
import com.ixvivia.bollywoodnews.activities.MainActivity
import com.ixvivia.bollywoodnews.activities.NoInternetActivity
import com.ixvivia.bollywoodnews.activities.SingerListActivity
import com.ixvivia.bollywoodnews.activities.SongCategoryListActivity
import com.ixvivia.bollywoodnews.activities.VideoListActivity
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.fragments.SongsFragment
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.BackendServer

/** Issue 13: the Music tab (SongsFragment) and the cast, category, singer and video lists it opens (Volley). */
class MusicTest : AppTest() {

    /** A row of the Music tab and the "View More" grid behind it. */
    private class Group(
        val row: Int, val viewMore: Int, val rowName: Int, val screen: Class<out Activity>, val grid: Int, val gridName: Int,
        val key: String, val prefix: String, val pageEndpoint: String, val pageSize: Int, val isFrom: String,
        val idExtra: String, val songsEndpoint: String
    )

    /**
     * One entry per Music row. `${prefix}_id` names the id field in a reply; isFrom and idExtra
     * are the extras VideoListActivity must receive; songsEndpoint is what that list queries.
     */
    private val groups = listOf(
        Group(R.id.rvTopCast, R.id.tvTopCastViewMore, R.id.tvTopCast, CastListActivity::class.java, R.id.rvCastList, R.id.tvCast,
            "cast_info", "cast", "GetSongsTopCast", 30, "IsFromCast", "CastId", "GetSongsByCastId"),
        Group(R.id.rvCategories, R.id.tvCategoriesViewMore, R.id.tvCategory, SongCategoryListActivity::class.java,
            R.id.rvSongCategoryList, R.id.tvCategory, "category_info", "category", "GetSongsCategory", 20, "IsFromCategory",
            "CategoryId", "GetSongsByCategoryId"),
        Group(R.id.rvTopSinger, R.id.tvTopSingerViewMore, R.id.tvTopSinger, SingerListActivity::class.java, R.id.rvSingerList,
            R.id.tvSinger, "singer_info", "singer", "GetSongsTopSinger", 30, "IsFromSinger", "SingerId", "GetSongsBySingerId")
    )

    /**
     * Adds the extra fields to the security key and user "0" and returns only the ResponseData
     * object.
     */
    private fun songData(endpoint: String, extra: Map<String, String> = emptyMap()): JSONObject =
        JSONObject(post(endpoint, mapOf("security_key" to BackendServer.securityKey, "user_id" to "0") + extra))
            .getJSONObject("ResponseData")

    /**
     * All three id fields are sent empty, and then the group's own field is overwritten, because a
     * later key wins in mapOf. For the singer group this gives singer_id=id with cast_id and
     * category_id empty.
     */
    private fun songsOf(g: Group, id: String): JSONObject = songData(g.songsEndpoint, mapOf("cast_id" to "", "category_id" to "",
        "singer_id" to "", "${g.prefix}_id" to id, "page_no" to "0", "page_size" to "20"))

    /**
     * The title check pins index 7 as Music before the pager is moved there; the pair holds the
     * activity and the SongsFragment's root view.
     */
    private fun musicTab(): Pair<MainActivity, View> {
        val main = start(MainActivity::class.java).get()
        val pager = main.findViewById<ViewPager>(R.id.viewPager)
        waitUntil("tabs") { pager.adapter != null }
        assertEquals("Music", pager.adapter!!.getPageTitle(7))
        pager.currentItem = 7
        val songs = main.supportFragmentManager.fragments.first { it is SongsFragment }
        // The top-singer block turning visible is taken as the sign that the rows have loaded.
        waitUntil("music rows") { songs.requireView().findViewById<View>(R.id.llTopSinger).visibility == View.VISIBLE }
        return main to songs.requireView()
    }

    /**
     * Scrolls, then advances the scheduler so the layout binds a holder at pos; the !! throws if
     * none is bound.
     */
    private fun item(rv: RecyclerView, pos: Int): View {
        rv.scrollToPosition(pos)
        advance(50)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /** Scrolls, then tells the scroll listeners as the next drawn frame would (Robolectric draws no frames). */
    private fun scrollTo(nsv: NestedScrollView, y: Int) {
        nsv.scrollTo(0, y)
        org.robolectric.util.ReflectionHelpers.callInstanceMethod<Any>(nsv.viewTreeObserver, "dispatchOnScrollChanged")
        // Lets the work started by the listeners run before the caller checks anything.
        advance(100)
    }

    /**
     * The intent must carry the video id, and the started player must be cued with that same id.
     */
    private fun opensCuedVideo(videoId: String) {
        val opened = waitForStarted(FullScreenVideoActivity::class.java)
        assertEquals(videoId, opened.getStringExtra("VideoId"))
        val screen = start(FullScreenVideoActivity::class.java, opened).get()
        assertEquals(videoId, screen.findViewById<YouTubePlayerView>(R.id.youtubelayout).player!!.videoId)
    }

    /** Carousel of the latest songs (advancing on its timer; a tap plays the song) and the three rows. */
    @Test
    fun musicTabShowsCarouselAndRowsFromServer() {
        val (_, songs) = musicTab()
        // The home reply holds one array per row plus song_info for the carousel.
        val home = songData("GetSongs")
        for (g in groups) {
            val items = home.getJSONArray(g.key)
            val rv = songs.findViewById<RecyclerView>(g.row)
            assertEquals(items.length(), rv.adapter!!.itemCount)
            // item() is used so that the first row is bound before its name is read.
            assertEquals(items.getJSONObject(0).getString("full_name"), text(item(rv, 0), g.rowName))
        }
        val carousel = songs.findViewById<ViewPager>(R.id.viewPager)
        val latest = home.getJSONArray("song_info")
        assertEquals(View.VISIBLE, carousel.visibility)
        // Waits up to 20000 for the timer to move the carousel past page 0.
        waitUntil("carousel advances", 20000) { carousel.currentItem > 0 }
        // Only bound pages carry a tag on llMain, and that tag is the position of the page's item
        // in song_info.
        val page = (0 until carousel.childCount).map { carousel.getChildAt(it) }.first { it.findViewById<View>(R.id.llMain).tag != null }
        val pos = page.findViewById<View>(R.id.llMain).tag as Int
        page.findViewById<View>(R.id.llMain).performClick()
        opensCuedVideo(latest.getJSONObject(pos).getString("song_link"))
    }

    /** The carousel's timer stops with the view it moves. */
    @Test
    fun carouselStopsWithItsView() {
        val (main, songs) = musicTab()
        val carousel = songs.findViewById<ViewPager>(R.id.viewPager)
        waitUntil("carousel advances", 20000) { carousel.currentItem > 0 }
        // commitNow removes the fragment and its view at once, before the timer's next tick.
        main.supportFragmentManager.beginTransaction().remove(main.supportFragmentManager.fragments.first { it is SongsFragment }).commitNow()
        // Advances both scheduler time and wall time for a short settle, then records the page
        // shown.
        repeat(2) { advance(100); Thread.sleep(100) }
        val shown = carousel.currentItem
        // The timer ticks every 3 s and moves the pages on every other tick.
        repeat(80) { advance(100); Thread.sleep(100) }
        // 80 steps of 100 ms come to 8 s, longer than one 6 s move, so a timer still running would
        // have changed the page.
        assertEquals(shown, carousel.currentItem)
    }

    /** View More opens each paged grid; an item opens VideoListActivity with that group's songs; a song plays. */
    @Test
    fun viewMoreGridsOpenVideoListsThatPlaySongs() {
        val (_, songs) = musicTab()
        for (g in groups) {
            songs.findViewById<View>(g.viewMore).performClick()
            // waitForStarted returns the intent View More started, and the grid screen is started
            // with that intent.
            val screen = start(g.screen, waitForStarted(g.screen)).get()
            // The first page at the group's page size is what the grid must hold exactly.
            val page = songData(g.pageEndpoint, mapOf("page_no" to "0", "page_size" to "${g.pageSize}")).getJSONArray(g.key)
            val grid = screen.findViewById<RecyclerView>(g.grid)
            waitUntil("${g.prefix} grid") { grid.adapter?.itemCount == page.length() }
            // The last cell is checked, so the whole first page must be bound.
            val last = page.getJSONObject(page.length() - 1)
            val cell = item(grid, page.length() - 1)
            assertEquals(last.getString("full_name"), text(cell, g.gridName))
            assertEquals(View.GONE, screen.findViewById<View>(R.id.tvNoRecordFound).visibility)

            cell.findViewById<View>(R.id.llMain).performClick()
            val opened = waitForStarted(VideoListActivity::class.java)
            // The tapped cell passes its group's IsFrom value and its own id under the group's
            // extra.
            assertEquals(g.isFrom, opened.getStringExtra("IsFrom"))
            assertEquals(last.getString("${g.prefix}_id"), opened.getStringExtra(g.idExtra))
            val list = start(VideoListActivity::class.java, opened).get()
            val expected = songsOf(g, last.getString("${g.prefix}_id"))
            val rv = list.findViewById<RecyclerView>(R.id.rvVideoList)
            val found = expected.getJSONArray("song_info")
            waitUntil("songs") { rv.adapter?.itemCount == found.length() }
            assertEquals(last.getString("full_name"), text(list.window.decorView, R.id.tvTitle))
            // The header shows song_count from the reply followed by " Videos".
            assertEquals("${expected.getString("song_count")} Videos", text(list.window.decorView, R.id.tvVideos))
            assertEquals(found.getJSONObject(0).getString("song_title"), text(item(rv, 0), R.id.tvTitle))
            // Tapping the first song must open the full-screen player cued to its link.
            item(rv, 0).findViewById<View>(R.id.rlMain).performClick()
            opensCuedVideo(found.getJSONObject(0).getString("song_link"))
        }
    }

    /** A Music-tab item opens its video list, which asks for the next page at the scroll end and stops on an empty one. */
    @Test
    fun videoListPagesAtScrollEndUntilEmptyPage() {
        val (_, songs) = musicTab()
        // Uses the singer group; its first row item opens the list directly, without the grid.
        val g = groups[2]
        val rowItem = songData("GetSongs").getJSONArray(g.key).getJSONObject(0)
        item(songs.findViewById(g.row), 0).findViewById<View>(R.id.llMain).performClick()
        val opened = waitForStarted(VideoListActivity::class.java)
        assertEquals(rowItem.getString("${g.prefix}_id"), opened.getStringExtra(g.idExtra))
        val list = start(VideoListActivity::class.java, opened).get()
        val found = songsOf(g, rowItem.getString("${g.prefix}_id")).getJSONArray("song_info")
        val rv = list.findViewById<RecyclerView>(R.id.rvVideoList)
        waitUntil("songs") { rv.adapter?.itemCount == found.length() }
        val nsv = list.findViewById<NestedScrollView>(R.id.nsvContent)
        val before = ShadowDialog.getLatestDialog()
        val shown = ShadowDialog.getShownDialogs().size
        // A settled scroll reports the bottom twice before the reply: one request.
        nsv.scrollTo(0, nsv.getChildAt(0).height)
        repeat(2) { org.robolectric.util.ReflectionHelpers.callInstanceMethod<Any>(nsv.viewTreeObserver, "dispatchOnScrollChanged") }
        // A new dialog that has already closed means that a request was sent and answered.
        waitUntil("next page asked") { ShadowDialog.getLatestDialog() !== before && !ShadowDialog.getLatestDialog().isShowing }
        // The next page was empty, so the item count stays the same.
        assertEquals(found.length(), rv.adapter!!.itemCount)
        // One more dialog shown means exactly one request, although the bottom was reported twice.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size)
        val asked = ShadowDialog.getLatestDialog()
        // Scrolling up and back to the bottom after the empty page must ask for nothing more.
        scrollTo(nsv, 0)
        scrollTo(nsv, nsv.getChildAt(0).height)
        assertSame(asked, ShadowDialog.getLatestDialog())
    }

    /** A first page the server refuses leaves the grids empty with the no-record text; an unknown id shows it in the video list. */
    @Test
    fun emptyFirstPagesShowNoRecordText() {
        // The server refuses this key, so every first page fails.
        CommonConstants.API_SECURITY_PASS = "wrong-key"
        for (g in groups) {
            // Each grid screen is started without an intent, as a fresh launch.
            val screen = start(g.screen).get()
            val none = screen.findViewById<View>(R.id.tvNoRecordFound)
            waitUntil("no-record text of ${g.prefix}") { none.visibility == View.VISIBLE }
            // The refused page hides the grid, shows the no-record text and shows the error toast.
            assertEquals(View.GONE, screen.findViewById<View>(g.grid).visibility)
            assertEquals("Something is went wrong, please try again!", latestToast())
        }
        // Restores the key, so that the next failure comes only from the unknown cast id.
        CommonConstants.API_SECURITY_PASS = BackendServer.securityKey
        val list = start(VideoListActivity::class.java, Intent(app, VideoListActivity::class.java).putExtra("IsFrom", "IsFromCast")
            .putExtra("CastId", "no-such-cast").putExtra("Title", "Nobody").putExtra("ImageUrl", "").putExtra("SongCount", "3")).get()
        val none = list.findViewById<View>(R.id.tvNoRecordFound)
        waitUntil("no songs") { none.visibility == View.VISIBLE }
        // Although SongCount is "3", the header shows the reply's count of 0, so the extra does
        // not decide it.
        assertEquals("0 Videos", text(list.window.decorView, R.id.tvVideos))
    }

    /** Offline, taps on the Music rows, the grids and the songs open NoInternetActivity. */
    @Test
    fun offlineTapsOpenNoInternet() {
        val (_, songs) = musicTab()
        val g = groups[0]
        // The grid and the song list are opened while online, so that all three tap targets exist
        // before going offline.
        songs.findViewById<View>(g.viewMore).performClick()
        val grid = start(g.screen, waitForStarted(g.screen)).get()
        val gridRv = grid.findViewById<RecyclerView>(g.grid)
        waitUntil("grid") { (gridRv.adapter?.itemCount ?: 0) > 0 }
        item(gridRv, 0).findViewById<View>(R.id.llMain).performClick()
        val list = start(VideoListActivity::class.java, waitForStarted(VideoListActivity::class.java)).get()
        val rv = list.findViewById<RecyclerView>(R.id.rvVideoList)
        waitUntil("songs") { (rv.adapter?.itemCount ?: 0) > 0 }

        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // From here the active network is null, which the app reads as offline.
        shadowOf(cm).setActiveNetworkInfo(null)
        // A Music row item, a grid cell and a song; item() scrolls each into a bound holder first.
        for (tap in listOf(item(songs.findViewById(g.row), 0).findViewById<View>(R.id.llMain),
                item(gridRv, 0).findViewById(R.id.llMain), item(rv, 0).findViewById(R.id.rlMain))) {
            tap.performClick()
            // Each tap must start NoInternetActivity instead of loading.
            waitForStarted(NoInternetActivity::class.java)
        }
    }
}

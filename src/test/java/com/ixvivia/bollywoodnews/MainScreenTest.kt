/*
 * Drives MainActivity under Robolectric against the stub BackendServer and checks the tab lists,
 * search, refresh, drawer, back handling, rate dialog, version post and the release of the
 * progress dialog. Many tests start the screen with startMain, pick a tab through the TabLayout,
 * fetch the same data straight from the server with post, and then wait until the RecyclerView
 * rows match it. The searchTabs table drives the list tests. Each Tab names the endpoint and reply
 * fields to query and how to find its RecyclerView, which rv reaches by searching the fragment
 * managers. Network state, preferences and login are changed inside a test through shadows and
 * inherited helpers, and the results are read back from started intents, shown dialogs and server
 * state.
 */
package com.ixvivia.bollywoodnews

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.ixvivia.bollywoodnews.activities.DisclaimerActivity
import com.ixvivia.bollywoodnews.activities.LoginActivity
import com.ixvivia.bollywoodnews.activities.MainActivity
import com.ixvivia.bollywoodnews.activities.NoInternetActivity
import com.ixvivia.bollywoodnews.activities.NotificationActivity
import com.ixvivia.bollywoodnews.activities.PrivacyPolicyActivity
import com.ixvivia.bollywoodnews.activities.ProfileActivity
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.custom.CustomProgressDialog
import com.ixvivia.bollywoodnews.fragments.BoxOfficeFragment
import com.ixvivia.bollywoodnews.fragments.GossipsFragment
import com.ixvivia.bollywoodnews.fragments.NewsFragment
import com.ixvivia.bollywoodnews.fragments.ReviewsFragment
import com.ixvivia.bollywoodnews.fragments.TrailerVideoFragment
import com.ixvivia.bollywoodnews.fragments.VideoSongFragment
import com.ixvivia.bollywoodnews.fragments.WallpaperFragment
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.BackendServer
import java.net.URL

/** Issue 7, jobs 3-9: MainActivity's tabs, search, refresh, drawer, back, rate dialog and version post. */
class MainScreenTest : AppTest() {

    /** A searchable tab: its index, the endpoint and reply fields it lists, and its list view. */
    private class Tab(val index: Int, val endpoint: String, val key: String, val title: String, val list: (MainActivity) -> RecyclerView)

    /**
     * Tab indices 4 and 6 are absent because those tabs hide the search view, as the first test
     * checks. Each endpoint, key and title triple says where a row's title sits in the reply; for
     * Gossip, for example, it is ResponseData.news_info[i].title.
     */
    private val searchTabs = listOf(
        Tab(0, "GetNews", "news_info", "news_title") { rv<NewsFragment>(it, R.id.rvNews) },
        Tab(1, "GetTrailerVideo", "trailer_info", "title") { rv<TrailerVideoFragment>(it, R.id.rvTrailerVideoList) },
        Tab(2, "GetReviews_v_7", "review_info", "review_title") { rv<ReviewsFragment>(it, R.id.rvReviews) },
        Tab(3, "GetVideoSongs", "video_info", "title") { rv<VideoSongFragment>(it, R.id.rvVideoSongList) },
        Tab(5, "GetGossip", "news_info", "title") { rv<GossipsFragment>(it, R.id.rvGossip) }
    )

    /**
     * Flattens each top-level fragment together with its direct child fragments, so a tab fragment
     * hosted one level down is still found. first() throws when no fragment of type F exists, and
     * requireView throws before that fragment's view is created, so call this only once the tab
     * has been built.
     */
    private inline fun <reified F : Fragment> rv(main: MainActivity, id: Int): RecyclerView =
        main.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<F>().first().requireView().findViewById(id)

    /**
     * Queries the server directly with user "0", page 0 and size 10, which gives the first page
     * the list should start with; an empty search text asks for the unfiltered list.
     */
    private fun serverTitles(tab: Tab, search: String): List<String> {
        val items = JSONObject(post(tab.endpoint, mapOf("security_key" to BackendServer.securityKey, "user_id" to "0",
            "SearchText" to search, "page_no" to "0", "page_size" to "10"))).getJSONObject("ResponseData").getJSONArray(tab.key)
        // Keeps the server's order, because showsStartOf compares the rows position by position.
        return (0 until items.length()).map { items.getJSONObject(it).getString(tab.title) }
    }

    /**
     * Reads only the rows laid out right now, so the result can be shorter than the adapter's item
     * count; a row without a tvTitle view makes this throw.
     */
    private fun shown(rv: RecyclerView) = (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tvTitle).text.toString() }

    /**
     * For example, shown rows ["A","B"] against full ["A","B","C"] pass, because take(2) is
     * ["A","B"]. An empty screen never passes, so a wait cannot succeed before any row is drawn.
     */
    private fun showsStartOf(rv: RecyclerView, full: List<String>) = shown(rv).let { it.isNotEmpty() && it == full.take(it.size) }

    /**
     * Also requires the adapter to hold exactly list.size items. A search with 3 hits therefore
     * passes only when the adapter holds 3 items and the visible rows are their prefix; a null
     * adapter gives false.
     */
    private fun showsExactly(rv: RecyclerView, list: List<String>) = rv.adapter?.itemCount == list.size && showsStartOf(rv, list)

    /**
     * Later calls to tab() and lookups through rv depend on the pager adapter being set, so that
     * is what this waits for.
     */
    private fun startMain(): MainActivity {
        val main = start(MainActivity::class.java).get()
        waitUntil("tabs") { main.findViewById<ViewPager>(R.id.viewPager).adapter != null }
        return main
    }

    /**
     * Selects through the TabLayout rather than the pager, the way a tap would; the !! throws for
     * an index that has no tab.
     */
    private fun MainActivity.tab(i: Int) = findViewById<TabLayout>(R.id.tabLayout).getTabAt(i)!!.select()

    private val MainActivity.search get() = findViewById<SearchView>(R.id.searchViewId)

    /**
     * The bSkip view tells the rate dialog apart from the other dialogs the screen shows. Among
     * matching dialogs still showing, the newest is returned, and null when there is none.
     */
    private fun rateDialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.bSkip) != null }

    @Test
    fun eachTabFillsFromServerAndSearchHidesOnGalleryAndBoxOffice() {
        val main = startMain()
        // On every searchable tab the rows must match the server's first page, and the search view
        // must stay visible.
        for (tab in searchTabs) {
            main.tab(tab.index)
            val full = serverTitles(tab, "")
            waitUntil("rows of ${tab.endpoint}") { showsStartOf(tab.list(main), full) }
            assertEquals(View.VISIBLE, main.search.visibility)
        }
        // Tab 4 hides the search view and lists wallpaper categories and recent wallpapers
        // instead.
        main.tab(4)
        assertEquals(View.GONE, main.search.visibility)
        // The category count comes from a plain GET on the server's base URL, not from post, and
        // it must equal the adapter count exactly.
        val categories = JSONArray(URL(BackendServer.baseUrl + "celebritywallpapers/test/9").readText()).length()
        val wallCategories = rv<WallpaperFragment>(main, R.id.rvCategoryWall)
        waitUntil("wallpaper categories") { wallCategories.adapter?.itemCount == categories }
        waitUntil("recent wallpapers") { rv<WallpaperFragment>(main, R.id.rvRecentWall).childCount > 0 }

        main.tab(6)
        assertEquals(View.GONE, main.search.visibility)
        // The box office categories need only the security key; besides the count, the first row's
        // text must equal the first category's name.
        val boxOffice = JSONObject(post("box_office_get_category", mapOf("security_key" to BackendServer.securityKey)))
            .getJSONObject("ResponseData").getJSONArray("data")
        val rvBoxOffice = rv<BoxOfficeFragment>(main, R.id.rvBoxOfficeCategory)
        waitUntil("box office categories") { rvBoxOffice.adapter?.itemCount == boxOffice.length() }
        assertEquals(boxOffice.getJSONObject(0).getString("name"),
            rvBoxOffice.getChildAt(0).findViewById<TextView>(R.id.tvBoxOfficeCategory).text.toString())
        // Coming back to tab 0 shows the search view again, so the hiding does not outlast the tab
        // that caused it.
        main.tab(0)
        assertEquals(View.VISIBLE, main.search.visibility)
    }

    @Test
    fun searchShowsOnlyMatchesOnEachTabClearingAndLeavingBringFullListBack() {
        val main = startMain()
        for (tab in searchTabs) {
            main.tab(tab.index)
            val rv = tab.list(main)
            val full = serverTitles(tab, "")
            waitUntil("rows of ${tab.endpoint}") { showsStartOf(rv, full) }
            // The first word of the first title, so at least that title matches; a title without a
            // space is used whole.
            val word = full[0].substringBefore(" ")
            val hits = serverTitles(tab, word)
            // Fewer hits than full rows is required, otherwise a filtered list could not be told
            // apart from the full one.
            assertTrue(hits.size < full.size)

            // Expands the search view, then submits the query (the true argument) so the tab runs
            // a search.
            main.search.isIconified = false
            main.search.setQuery(word, true)
            waitUntil("matches of $word in ${tab.endpoint}") { showsExactly(rv, hits) }
            // Clearing without submitting must bring the full list back by itself.
            main.search.setQuery("", false)
            waitUntil("full ${tab.endpoint} again") { showsStartOf(rv, full) }
        }

        // Second part: a search still active when the user leaves the tab.
        val news = searchTabs[0]
        val rvNews = news.list(main)
        main.tab(news.index)
        val full = serverTitles(news, "")
        waitUntil("news rows") { showsStartOf(rvNews, full) }
        val word = full[0].substringBefore(" ")
        main.search.isIconified = false
        main.search.setQuery(word, true)
        waitUntil("news matches") { showsExactly(rvNews, serverTitles(news, word)) }
        // Switching to tab 1 while News is filtered must reset the News list and collapse the
        // search view.
        main.tab(1)
        waitUntil("news search cleared on leaving") { showsStartOf(rvNews, full) }
        assertTrue(main.search.isIconified)
    }

    /** Rotation or a process restore re-creates the tabs' fragments, which then load again. */
    @Test
    fun tabsFillAgainWhenTheScreenIsRecreated() {
        val screen = start(MainActivity::class.java)
        waitUntil("tabs") { screen.get().findViewById<ViewPager>(R.id.viewPager).adapter != null }
        // ActivityController.recreate replaces the activity, so main is read from the controller
        // only after this call.
        screen.recreate()
        val main = screen.get()
        waitUntil("tabs again") { main.findViewById<ViewPager>(R.id.viewPager).adapter != null }
        // Only the video-song (3) and gossip (5) tabs are refilled here; the wallpaper and
        // box-office tabs are checked after the search.
        for (tab in searchTabs.filter { it.index == 3 || it.index == 5 }) {
            main.tab(tab.index)
            val full = serverTitles(tab, "")
            waitUntil("rows of ${tab.endpoint}") { showsStartOf(tab.list(main), full) }
        }
        // The last entry of searchTabs is the gossip tab, which is selected at this point, so the
        // search runs on a restored fragment.
        val gossip = searchTabs.last()
        val word = serverTitles(gossip, "")[0].substringBefore(" ")
        main.search.isIconified = false
        main.search.setQuery(word, true)
        waitUntil("matches of $word on the restored tab") { showsExactly(gossip.list(main), serverTitles(gossip, word)) }
        main.tab(4)
        waitUntil("recent wallpapers") { rv<WallpaperFragment>(main, R.id.rvRecentWall).childCount > 0 }
        main.tab(6)
        waitUntil("box office categories") { rv<BoxOfficeFragment>(main, R.id.rvBoxOfficeCategory).childCount > 0 }
    }

    @Test
    fun refreshReloadsOnlyCurrentTabAndOfflineOpensNoInternet() {
        val main = startMain()
        val news = rv<NewsFragment>(main, R.id.rvNews)
        val gossip = rv<GossipsFragment>(main, R.id.rvGossip)
        // Both lists must already hold rows, so that capturing their adapters below compares
        // loaded lists.
        waitUntil("lists") { news.childCount > 0 && gossip.childCount > 0 }
        main.tab(5)
        // Refresh installs a new adapter object, so adapter identity shows which list reloaded.
        val newsAdapter = news.adapter
        val gossipAdapter = gossip.adapter

        main.findViewById<View>(R.id.ivRefresh).performClick()
        // Only the gossip tab, which is selected, gets a new adapter with rows; the News adapter
        // must be the same instance.
        waitUntil("gossip reloaded") { gossip.adapter !== gossipAdapter && gossip.childCount > 0 }
        assertSame(newsAdapter, news.adapter)
        // Refreshing while online starts no other screen.
        assertNull(nextStarted())

        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network is what the app reads as offline, so the same button now opens
        // NoInternetActivity.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        main.findViewById<View>(R.id.ivRefresh).performClick()
        assertEquals(NoInternetActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun drawerLoggedOutHeaderAndItemsOpenTheirTargets() {
        val main = startMain()
        // Logged-out header: a default greeting, a visible sign-in entry, logout disabled and the
        // profile entry hidden.
        assertEquals("Welcome", main.findViewById<TextView>(R.id.tvUsername).text.toString())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tvSignIn).visibility)
        assertFalse(main.findViewById<View>(R.id.llLogout).isEnabled)
        assertEquals(View.GONE, main.findViewById<View>(R.id.tvProfile).visibility)

        // Opens the drawer with ivToggle, taps the item and returns the intent that item started.
        fun click(id: Int): Intent {
            // Drains intents started earlier, so the nextStarted call after the tap returns this
            // tap's intent.
            while (nextStarted() != null) { }
            main.findViewById<View>(R.id.ivToggle).performClick()
            main.findViewById<View>(id).performClick()
            return nextStarted()!!
        }
        assertEquals(LoginActivity::class.java.name, click(R.id.tvSignIn).component!!.className)
        assertEquals(NotificationActivity::class.java.name, click(R.id.tvSetting).component!!.className)
        // Pairs each drawer item with the string resource of the page it must load.
        for ((id, link) in listOf(R.id.tvPrivacy to R.string.link_privacy_policy, R.id.tvDisclaimer to R.string.link_disclaimer)) {
            val intent = click(id)
            assertTrue(intent.component!!.className in listOf(PrivacyPolicyActivity::class.java.name, DisclaimerActivity::class.java.name))
            @Suppress("UNCHECKED_CAST")
            val page = start(Class.forName(intent.component!!.className) as Class<android.app.Activity>, intent).get()
            assertEquals(app.getString(link), shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        }
        // Share opens a chooser; its wrapped intent's text must end with this app's package id.
        val share = click(R.id.tvShare)
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertTrue(share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("id=" + app.packageName))
        val contact = click(R.id.tvContact)
        assertEquals(Intent.ACTION_SEND, contact.action)
        assertEquals(listOf(app.getString(R.string.email_id)), contact.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        // Rate opens the store's market URI for this package.
        assertEquals("market://details?id=${app.packageName}", click(R.id.tvRate).data.toString())
        val more = click(R.id.tvMore).data!!
        assertEquals("play.google.com", more.host)
        assertEquals("/store/apps/developer", more.path)

        // Exit from the drawer shows the bottom sheet rather than closing at once.
        main.findViewById<View>(R.id.txtExit).performClick()
        assertTrue(ShadowDialog.getShownDialogs().any { it is BottomSheetDialog && it.isShowing })
    }

    @Test
    fun drawerLoggedInShowsNumberOfUnnamedPhoneUserAndOpensProfile() {
        val mobile = "+919812345678"
        // The mobile number logged in here must then appear as the header name, as the next assert
        // checks.
        loginAsPhoneUser(mobile, "")
        val screen = start(MainActivity::class.java)
        val main = screen.get()
        assertEquals(mobile, main.findViewById<TextView>(R.id.tvUsername).text.toString())
        assertEquals(View.GONE, main.findViewById<View>(R.id.tvSignIn).visibility)
        assertTrue(main.findViewById<View>(R.id.llLogout).isEnabled)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tvProfile).visibility)
        // The profile entry is visible only while logged in, and it opens ProfileActivity.
        main.findViewById<View>(R.id.tvProfile).performClick()
        assertEquals(ProfileActivity::class.java.name, nextStarted()!!.component!!.className)

        // Once the profile has a name, the header shows it when the screen comes back.
        CommonUtilities.setUsernameInPref(app, "Asha Rao")
        // Pausing and resuming makes the header read the stored name again.
        screen.pause().resume()
        assertEquals("Asha Rao", main.findViewById<TextView>(R.id.tvUsername).text.toString())
        // However often it resumes, the screen hears each page change once.
        val pager = main.findViewById<ViewPager>(R.id.viewPager)
        // ViewPager has no public getter for its listener list, so the private field is read
        // through reflection.
        val listeners = ViewPager::class.java.getDeclaredField("mOnPageChangeListeners").apply { isAccessible = true }.get(pager) as List<*>
        // After two resumes, the activity itself must appear exactly once among the listeners.
        assertEquals(1, listeners.count { it === main })
    }

    @Test
    fun backCollapsesSearchFirstThenExitSheetLeavesApp() {
        val main = startMain()
        main.search.isIconified = false
        // While the search view is expanded, the first back press only collapses it and shows no
        // exit sheet.
        main.onBackPressed()
        assertTrue(main.search.isIconified)
        assertFalse(ShadowDialog.getShownDialogs().any { it is BottomSheetDialog })

        main.onBackPressed()
        // single() throws unless exactly one sheet was shown, so a second back press must add
        // exactly one.
        val sheet = ShadowDialog.getShownDialogs().filterIsInstance<BottomSheetDialog>().single()
        assertTrue(sheet.isShowing)
        // Leaving from the sheet starts a home intent and finishes the activity.
        sheet.findViewById<View>(R.id.txtBack)!!.performClick()
        assertTrue(nextStarted()!!.hasCategory(Intent.CATEGORY_HOME))
        assertTrue(main.isFinishing)
    }

    @Test
    fun rateDialogOnCountedLaunchesMaybeLaterRateNowAndSkipForGood() {
        // The first launch shows no rate dialog; the second does.
        startMain()
        assertNull(rateDialog())
        startMain()
        val first = rateDialog()!!
        // "Maybe later" dismisses the dialog, and the third launch shows none.
        first.findViewById<View>(R.id.bMayBeLater).performClick()
        assertFalse(first.isShowing)
        startMain()
        assertNull(rateDialog())

        // The launches up to the next threshold, as the code counts them.
        prefs().edit().putInt("PrefRateDialogCount", prefs().getInt("PrefNextRatingCount", 0)).commit()
        // With the count set to the threshold, this launch shows the dialog again.
        startMain()
        val second = rateDialog()!!
        // "Rate now" opens the store page, and the dialog stays up until Skip is tapped.
        second.findViewById<View>(R.id.ivRateNow).performClick()
        assertEquals("market://details?id=${app.packageName}", nextStarted()!!.data.toString())
        second.findViewById<View>(R.id.bSkip).performClick()
        assertFalse(second.isShowing)

        // After Skip, even a launch at the threshold shows no dialog.
        prefs().edit().putInt("PrefRateDialogCount", prefs().getInt("PrefNextRatingCount", 0)).commit()
        startMain()
        assertNull(rateDialog())
    }

    @Test
    fun updateUserVersionPostedOnResumeOnlyWhileLoggedIn() {
        val screen = start(MainActivity::class.java)
        waitUntil("tabs") { screen.get().findViewById<ViewPager>(R.id.viewPager).adapter != null }
        // Gives the screen a second of scheduler time to post anything; nothing may be posted
        // while logged out.
        advance(1000)
        assertTrue(BackendServer.state.appVersions.isEmpty())

        val userId = loginAsPhoneUser()
        // After login, the next resume posts the app version under the returned user id.
        screen.pause().resume()
        waitUntil("version of $userId") { BackendServer.state.appVersions[userId]?.isNotEmpty() == true }
    }

    /** A link that no app on the device opens shows the error toast instead of crashing. */
    @Test
    fun linkThatNoAppOpensShowsErrorToast() {
        val screen = start(DisclaimerActivity::class.java).get()
        // With activity checking on, Robolectric throws ActivityNotFoundException for intents that
        // no activity resolves.
        shadowOf(app).checkActivities(true)
        // No activity handles this scheme, so openUrl must catch the failure and show the toast.
        CommonUtilities.openUrl(screen, "bollywoodnews-none://page")
        assertEquals("Something is went wrong, please try again!", latestToast())
    }

    /** Closing the main screen lets go of the shared progress dialog that its tabs used. */
    @Test
    fun closedMainScreenLeavesNoProgressDialogBehind() {
        // As in a fresh process: earlier tests leave their main screens undestroyed.
        CustomProgressDialog.activity = null
        // The progress dialog is taken during the news load, so the dialog's activity is this
        // screen once rows appear.
        val ctl = start(MainActivity::class.java)
        waitUntil("news rows") { (rv<NewsFragment>(ctl.get(), R.id.rvNews).adapter?.itemCount ?: 0) > 0 }
        assertSame(ctl.get(), CustomProgressDialog.activity)
        // Going through pause and stop to destroy must clear both the activity reference and the
        // dialog.
        ctl.pause().stop().destroy()
        assertNull(CustomProgressDialog.activity)
        assertNull(CustomProgressDialog.pd)
    }
}

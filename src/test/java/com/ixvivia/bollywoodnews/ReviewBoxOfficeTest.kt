/*
 * Robolectric tests that drive the Review tab, the review detail screen with its rating sheet and
 * sharing, and the Box Office screens against the in-process backend from stubs.server. Each test
 * builds its expected values by posting to the same endpoints directly through call, then compares
 * them with what the app's adapters bind, read back through rows and texts.
 * CommonConstants.API_SECURITY_PASS is process-wide state shared by every test: some tests set it
 * to a wrong key to force a failed request, and they must put the real key back before the app's
 * next request should succeed. Helpers such as startMain, detail and releasedTab first wait until
 * the screen has its first reply before a test acts on it.
 */
package com.ixvivia.bollywoodnews

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.view.ContextThemeWrapper
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.SearchView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ixvivia.bollywoodnews.activities.BoxOfficeCategorySubListActivity
import com.ixvivia.bollywoodnews.activities.BoxOfficeDetailsActivity
import com.ixvivia.bollywoodnews.activities.FullScreenImageActivity
import com.ixvivia.bollywoodnews.activities.FullScreenVideoActivity
import com.ixvivia.bollywoodnews.activities.LoginActivity
import com.ixvivia.bollywoodnews.activities.MainActivity
import com.ixvivia.bollywoodnews.activities.ReviewsDetailActivity
import com.ixvivia.bollywoodnews.adapters.ReviewCastAdapter
import com.ixvivia.bollywoodnews.adapters.ReviewsAdapter
import com.ixvivia.bollywoodnews.adapters.ViewPagerAdapter
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.custom.CustomProgressDialog
import com.ixvivia.bollywoodnews.fragments.ReviewCriticRating
import com.ixvivia.bollywoodnews.fragments.ReviewInfoFragment
import com.ixvivia.bollywoodnews.fragments.ReviewMainFragment
import com.ixvivia.bollywoodnews.fragments.ReviewUserRating
import com.ixvivia.bollywoodnews.fragments.ReviewUserRatingBottomSheet
import com.ixvivia.bollywoodnews.interfaces.AdapterItemCallback
import com.ixvivia.bollywoodnews.interfaces.CastAdapterCallback
import com.ixvivia.bollywoodnews.objects.ReviewDetailData
import com.ixvivia.bollywoodnews.objects.ReviewListData
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendServer
import java.io.ByteArrayOutputStream

/** Issue 11: the Review tab, the review detail screen with its tabs, rating and sharing, and Box Office. */
class ReviewBoxOfficeTest : AppTest() {

    /**
     * Posts to the endpoint with the backend's security key plus the given fields and parses the
     * reply as one JSON object. mapOf keeps the last value for a repeated key, so a field named
     * security_key would replace the real key.
     */
    private fun call(endpoint: String, vararg fields: Pair<String, String>) =
        JSONObject(post(endpoint, mapOf("security_key" to BackendServer.securityKey, *fields)))

    /**
     * Asks a review list endpoint for one page of 30 rows and returns ResponseData.review_info. An
     * empty search is the unfiltered list, and the page size matches the 30 rows the tests expect
     * on the app's first page.
     */
    private fun reviews(endpoint: String, search: String = "", page: Int = 0, user: String = "0"): JSONArray =
        call(endpoint, "user_id" to user, "SearchText" to search, "page_no" to "$page", "page_size" to "30")
            .getJSONObject("ResponseData").getJSONArray("review_info")

    /**
     * Lists the array's objects in order; an empty array gives an empty list.
     */
    private fun JSONArray.objects() = (0 until length()).map { getJSONObject(it) }

    /**
     * requireView throws while the fragment has no view, so callers use this only after the
     * fragment's view exists.
     */
    private fun <T : View> Fragment.v(id: Int): T = requireView().findViewById(id)

    /**
     * The cast fails when the pager has no adapter yet, which is why startMain waits for one
     * first.
     */
    private fun pager(root: View, id: Int) = root.findViewById<ViewPager>(id).adapter as ViewPagerAdapter

    /** The rows of [rv] as the app's adapter binds them. */
    @Suppress("UNCHECKED_CAST")
    private fun rows(rv: RecyclerView): List<View> {
        // With no adapter yet this returns an empty list, so waitUntil conditions built on texts
        // are simply false until the first reply is bound.
        val a = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>? ?: return emptyList()
        // Makes and binds a fresh holder for each position instead of reading attached children,
        // so rows that were never laid out are included. For 30 items this builds 30 holders, and
        // clicks on them reach whatever listeners the adapter set while binding.
        return (0 until a.itemCount).map { a.createViewHolder(rv, a.getItemViewType(it)).also { h -> a.bindViewHolder(h, it) }.itemView }
    }

    /**
     * Reads one TextView from each bound row; it throws if a row's layout has no view with that
     * id.
     */
    private fun texts(rv: RecyclerView, id: Int) = rows(rv).map { it.findViewById<TextView>(id).text.toString() }

    /**
     * Starts the main screen and selects one page of its outer pager.
     */
    private fun startMain(tab: Int): MainActivity {
        val main = start(MainActivity::class.java).get()
        // Switching pages before the adapter is set would have no effect, so this waits for the
        // adapter first.
        waitUntil("tabs") { main.findViewById<ViewPager>(R.id.viewPager).adapter != null }
        main.findViewById<ViewPager>(R.id.viewPager).currentItem = tab
        return main
    }

    private fun detail(id: String): ReviewsDetailActivity {
        // Puts the real key back first, because an earlier step may have left a wrong one that
        // would make the header request fail.
        CommonConstants.API_SECURITY_PASS = BackendServer.securityKey
        val d = start(ReviewsDetailActivity::class.java, Intent(app, ReviewsDetailActivity::class.java).putExtra("ReviewsId", id)).get()
        // A non-empty title means the review's header reply has arrived and been bound.
        waitUntil("review header") { d.findViewById<TextView>(R.id.tvTitle).text.isNotEmpty() }
        return d
    }

    /** The list of the popup menu shown last (appcompat's PopupMenu shows it in a PopupWindow). */
    private fun popupList(): ListView {
        // Depth-first search of the popup's view tree that returns the first ListView it finds, or
        // null when there is none.
        fun find(v: View): ListView? = v as? ListView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // The !! fails the test when no ListView is found in the latest popup's content.
        return find(shadowOf(app).latestPopupWindow.contentView)!!
    }

    /**
     * Returns the detail screen's pager fragment at index i.
     */
    private fun tab(d: ReviewsDetailActivity, i: Int) = pager(d.window.decorView, R.id.viewPager).getItem(i)

    /**
     * The toast text the tests expect after a failed request.
     */
    private val failed = "Something is went wrong, please try again!"

    /** Scrolls [rv] to row 29 with a wrong key, so page 1 fails, then again until it holds [total] rows. */
    private fun failPageOneThenLoadIt(rv: RecyclerView, total: Int) {
        // A wrong key makes the next list request fail on the server side.
        CommonConstants.API_SECURITY_PASS = "wrong"
        // Reaching row 29, the last row of a 30-row first page, makes the list ask for page 1.
        rv.scrollToPosition(29)
        waitUntil("failed page 1") { latestToast() == failed }
        // Restores the real key before retrying, so the retried request can succeed.
        CommonConstants.API_SECURITY_PASS = BackendServer.securityKey
        // Scrolling back and advancing the clock makes the second scroll to row 29 a new scroll
        // that asks for page 1 again. Example: 30 rows plus a 10-row page 1 must end at total 40.
        rv.scrollToPosition(0)
        advance(100)
        rv.scrollToPosition(29)
        waitUntil("page 1") { rv.adapter?.itemCount == total }
    }

    @Test
    fun reviewTabPagesSearchesRefreshesAndOpensDetail() {
        // Page 2 of the outer pager is cast to ReviewMainFragment below, so it must be the Review
        // tab.
        val main = startMain(2)
        // The Review tab nests its own pager, holding one page per inner tab.
        val inner = pager((pager(main.window.decorView, R.id.viewPager).getItem(2) as ReviewMainFragment).requireView(), R.id.vpReviewMain)
        assertEquals(listOf("Released", "Upcoming"), (0..1).map { inner.getPageTitle(it).toString() })
        val released = inner.getItem(0).v<RecyclerView>(R.id.rvReviews)
        val upcoming = inner.getItem(1).v<RecyclerView>(R.id.rvReviews)
        // Expected rows come straight from the endpoints, not from the app.
        val page0 = reviews("GetReviews_v_7").objects()
        val all = page0 + reviews("GetReviews_v_7", page = 1).objects()
        val coming = reviews("GetReviews_upcomming_v_7").objects()
        // The first page must be full, or there would be no page 1 to load.
        assertEquals(30, page0.size)
        waitUntil("released page 0") { released.adapter?.itemCount == 30 }
        assertEquals(page0.map { it.getString("review_title") }, texts(released, R.id.tvTitle))
        val card = rows(released)[0]
        val r = page0[0]
        // Each card field must show the JSON string unchanged; the JSON key is used as the
        // assertion message.
        for ((id, key) in listOf(R.id.tvCast to "cast", R.id.tvCriticRating to "critic_rating", R.id.tvUserRating to "user_rating",
                R.id.tvLanguage to "movie_language", R.id.tvCertificate to "movie_certificate", R.id.tvGenre to "movie_type",
                R.id.tvRelDate to "release_date", R.id.tvRunningTime to "running_time", R.id.tvNoOfUserRating to "total_users_rating"))
            assertEquals(key, r.getString(key), card.findViewById<TextView>(id).text.toString())
        // The rating bars show half the numeric rating: for example, a critic_rating of 7 gives
        // 3.5 stars, within a tolerance of 0.01.
        assertEquals(r.getDouble("critic_rating").toFloat() / 2, card.findViewById<AppCompatRatingBar>(R.id.ratingBarCritic).rating, 0.01f)
        assertEquals(r.getDouble("user_rating").toFloat() / 2, card.findViewById<AppCompatRatingBar>(R.id.ratingBarUsers).rating, 0.01f)

        waitUntil("upcoming") { upcoming.adapter?.itemCount == coming.size }
        // A page that fails is asked for again on the next scroll.
        failPageOneThenLoadIt(released, all.size)
        // The Upcoming tab keeps its own rows while the Released tab pages.
        assertEquals(coming.map { it.getString("review_title") }, texts(upcoming, R.id.tvTitle))

        // Search reaches only the inner tab on screen.
        val query = "sa"
        // The expected search result comes from the Released endpoint with the same query.
        val found = reviews("GetReviews_v_7", query).objects().map { it.getString("review_title") }
        // The query must change the Upcoming count on the server, so the unchanged count checked
        // below shows the search was never sent to that tab.
        assertNotEquals(coming.size, reviews("GetReviews_upcomming_v_7", query).length())
        // Passing true submits the query instead of only typing it.
        main.findViewById<SearchView>(R.id.searchViewId).setQuery(query, true)
        waitUntil("search results") { texts(released, R.id.tvTitle) == found }
        assertEquals(coming.size, upcoming.adapter!!.itemCount)

        // Refresh goes back to the unfiltered first page of 30 rows.
        main.findViewById<View>(R.id.ivRefresh).performClick()
        waitUntil("refreshed list") { released.adapter?.itemCount == 30 }
        // Clicking row 1 must open the detail screen with that row's review_id in the ReviewsId
        // extra.
        rows(released)[1].findViewById<View>(R.id.llMain).performClick()
        assertEquals(page0[1].getString("review_id"), waitForStarted(ReviewsDetailActivity::class.java).getStringExtra("ReviewsId"))
    }

    /** The Review tab with the Released list's first page shown, and that page's titles. */
    private fun releasedTab(): Triple<MainActivity, RecyclerView, List<String>> {
        // Waits for the exact titles, not only a row count, so a half-bound list cannot pass.
        val main = startMain(2)
        val inner = pager((pager(main.window.decorView, R.id.viewPager).getItem(2) as ReviewMainFragment).requireView(), R.id.vpReviewMain)
        val released = inner.getItem(0).v<RecyclerView>(R.id.rvReviews)
        val titles = reviews("GetReviews_v_7").objects().map { it.getString("review_title") }
        waitUntil("released page 0") { texts(released, R.id.tvTitle) == titles }
        return Triple(main, released, titles)
    }

    @Test
    fun reviewTabRefreshBeforeTheSearchReplyShowsOnlyTheFullList() {
        // The search is submitted, then Refresh is clicked before the search reply can be shown.
        val (main, released, titles) = releasedTab()
        main.findViewById<SearchView>(R.id.searchViewId).setQuery("sa", true)
        main.findViewById<View>(R.id.ivRefresh).performClick()
        waitUntil("refreshed list") { texts(released, R.id.tvTitle) == titles }
        // Real sleep plus clock advance lets a late search reply arrive; the list must still show
        // the full first page afterwards.
        Thread.sleep(500)
        advance(100)
        assertEquals(titles, texts(released, R.id.tvTitle))
    }

    @Test
    fun reviewTabPagesAgainAfterRefreshPastItsLastPage() {
        // Loads page 1, then scrolls to the last row so the list asks for page 2, which the test
        // expects to be empty.
        val (main, released, titles) = releasedTab()
        val all = titles.size + reviews("GetReviews_v_7", page = 1).length()
        released.scrollToPosition(29)
        waitUntil("page 1") { released.adapter?.itemCount == all }
        released.scrollToPosition(all - 1)
        advance(100)
        // The shared progress dialog hides once the empty page-2 reply has been handled.
        waitUntil("empty page 2") { !CustomProgressDialog.pd!!.isShowing }
        // After Refresh the list must page again; if paging stayed stopped after the empty page,
        // page 1 would never load.
        main.findViewById<View>(R.id.ivRefresh).performClick()
        waitUntil("refreshed list") { texts(released, R.id.tvTitle) == titles }
        released.scrollToPosition(29)
        waitUntil("page 1 after refresh") { released.adapter?.itemCount == all }
    }

    @Test
    fun reviewTabShowsItsPagesWhenItsViewIsMadeAnew() {
        // Detaching and attaching with commitNow destroys the Review tab's view and makes it again
        // right away.
        val (main, _, titles) = releasedTab()
        val reviewTab = pager(main.window.decorView, R.id.viewPager).getItem(2)
        main.supportFragmentManager.beginTransaction().detach(reviewTab).commitNow()
        main.supportFragmentManager.beginTransaction().attach(reviewTab).commitNow()
        waitUntil("released list again") {
            // The nested list may not exist yet, so the nullable lookup keeps the condition false
            // until it is there.
            reviewTab.requireView().findViewById<RecyclerView?>(R.id.rvReviews)?.let { texts(it, R.id.tvTitle) } == titles
        }
    }

    @Test
    fun reviewDetailShowsHeaderInfoCriticsAndUserTabs() {
        // The expected header, tabs and counts all come from this review's data on the backend.
        val id = "804"
        val info = call("GetReviewByReviewId", "review_id" to id, "user_id" to "0").getJSONObject("ResponseData").getJSONObject("review_info")
        val d = detail(id)
        assertEquals(info.getString("review_title"), d.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(info.getString("critic_rating"), d.findViewById<TextView>(R.id.tvCriticsRating).text.toString())
        assertEquals(info.getString("user_rating"), d.findViewById<TextView>(R.id.tvUsersRating).text.toString())
        // Language and certificate share one label, joined by " | ".
        assertEquals("${info.getString("movie_language")} | ${info.getString("movie_certificate")}", d.findViewById<TextView>(R.id.tvLanguage).text.toString())
        assertEquals(info.getString("movie_type"), d.findViewById<TextView>(R.id.tvGenre).text.toString())
        assertEquals(info.getString("release_date"), d.findViewById<TextView>(R.id.tvRelDate).text.toString())
        assertEquals(info.getString("running_time"), d.findViewById<TextView>(R.id.tvRunningTime).text.toString())
        // This review has a trailer, so the play icon shows and the background opens the video.
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.ivPlay).visibility)
        d.findViewById<View>(R.id.ivBackground).performClick()
        assertEquals(info.getString("movie_trailer"), waitForStarted(FullScreenVideoActivity::class.java).getStringExtra("VideoId"))
        d.findViewById<View>(R.id.ivPoster).performClick()
        // The poster opens the image viewer with a one-item list holding the banner.
        assertEquals(listOf(info.getString("movie_banner")), waitForStarted(FullScreenImageActivity::class.java).getStringArrayListExtra("ImageList"))

        // Info tab: synopsis and the three grids with View More / View Less.
        val infoTab = tab(d, 0)
        // The Info tab shows the synopsis unchanged.
        assertEquals(info.getString("review_description"), infoTab.v<TextView>(R.id.tvDes).text.toString())
        val cast = info.getJSONArray("cast").objects().map { it.getString("full_name") }
        val rvCast = infoTab.v<RecyclerView>(R.id.rvCastCrew)
        // More than 3 cast members are needed so that View More has rows to reveal.
        assertTrue(cast.size > 3)
        // Collapsed, the cast grid shows only the first 3 members; View More shows all of them and
        // switches its label, and a second click goes back to 3.
        assertEquals(cast.take(3), texts(rvCast, R.id.tvCast))
        infoTab.v<TextView>(R.id.tvCastViewMore).performClick()
        assertEquals(cast, texts(rvCast, R.id.tvCast))
        assertEquals("View Less", infoTab.v<TextView>(R.id.tvCastViewMore).text.toString())
        infoTab.v<TextView>(R.id.tvCastViewMore).performClick()
        assertEquals(3, rvCast.adapter!!.itemCount)
        val videos = info.getJSONArray("videos").objects().map { it.getString("video_id") }
        // The last video row opens the player with that video's id.
        rows(infoTab.v(R.id.rvVideos))[videos.size - 1].findViewById<View>(R.id.rlMain).performClick()
        assertEquals(videos.last(), waitForStarted(FullScreenVideoActivity::class.java).getStringExtra("VideoId"))
        val photos = info.getJSONArray("images").objects().map { it.getString("image") }
        // Row 1 opens the viewer with the whole photo list and ItemPos 1, not a list holding only
        // that photo.
        rows(infoTab.v(R.id.rvPhotos))[1].findViewById<View>(R.id.llMain).performClick()
        val viewer = waitForStarted(FullScreenImageActivity::class.java)
        assertEquals(photos, viewer.getStringArrayListExtra("ImageList"))
        assertEquals(1, viewer.getIntExtra("ItemPos", -1))

        // Critics's Rating tab.
        val critics = call("GetReviewCriticsRatingByReviewId", "review_id" to id, "user_id" to "0")
            .getJSONObject("ResponseData").getJSONArray("critic_info").objects()
        // The Critics tab lists the critic_info titles in server order.
        val rvCritics = tab(d, 1).v<RecyclerView>(R.id.rvCriticRating)
        waitUntil("critic rows") { rvCritics.adapter?.itemCount == critics.size }
        assertEquals(critics.map { it.getString("title") }, texts(rvCritics, R.id.tvTitle))

        // User Rating tab.
        val users = call("GetReviewUserRatingByReviewId", "review_id" to id, "user_id" to "0", "page_no" to "0", "page_size" to "30")
            .getJSONObject("ResponseData")
        // The User Rating tab binds the first page of 30 comments, each with its rating_text.
        val rvUsers = tab(d, 2).v<RecyclerView>(R.id.rvUserRating)
        waitUntil("user rows") { rvUsers.adapter != null }
        assertEquals(users.getJSONArray("user_comments").objects().map { it.getString("rating_text") }, texts(rvUsers, R.id.tvDes))
        // Example: a total_record of 12 and a review_average of 7.5 read "12 users rated, average
        // 7.5/10".
        assertEquals("${users.getInt("total_record")} users rated, average ${users.getString("review_average")}/10",
            tab(d, 2).v<TextView>(R.id.tvTotRating).text.toString())

        // A review without critics or user ratings shows the no-records views.
        val empty = detail(reviews("GetReviews_upcomming_v_7").getJSONObject(0).getString("review_id"))
        // The first upcoming review is expected to have no critic or user ratings, so both tabs
        // show their no-records views.
        waitUntil("no records") {
            tab(empty, 1).v<View>(R.id.llNoRecords).visibility == View.VISIBLE && tab(empty, 2).v<View>(R.id.llNoRecords).visibility == View.VISIBLE
        }
        assertEquals(View.GONE, tab(empty, 2).v<View>(R.id.tvTotRating).visibility)
    }

    @Test
    fun reviewDetailAndRatingSheetComeBackAfterRecreate() {
        // Logs in first, so that Rate opens the rating sheet instead of the login screen.
        val id = "804"
        val user = loginAsPhoneUser()
        val info = call("GetReviewByReviewId", "review_id" to id, "user_id" to user).getJSONObject("ResponseData").getJSONObject("review_info")
        // A controller is kept so the same screen can be recreated.
        val ctl = Robolectric.buildActivity(ReviewsDetailActivity::class.java, Intent(app, ReviewsDetailActivity::class.java).putExtra("ReviewsId", id))
        val d = ctl.setup().get()
        waitUntil("header") { d.findViewById<TextView>(R.id.tvTitle).text.isNotEmpty() }
        // Opens the rating sheet, then recreates the activity while the sheet is showing.
        d.findViewById<View>(R.id.llRate).performClick()
        advance(100)
        ctl.recreate()
        val again = ctl.get()
        waitUntil("header again") { again.findViewById<TextView>(R.id.tvTitle).text.toString() == info.getString("review_title") }
        // single() fails when the restored fragment manager holds zero or several copies of a
        // fragment, so duplicates made on restore are caught.
        fun <T : Fragment> shown(cls: Class<T>) = again.supportFragmentManager.fragments.filterIsInstance(cls).single()
        assertEquals(info.getString("review_description"), shown(ReviewInfoFragment::class.java).v<TextView>(R.id.tvDes).text.toString())
        val rvCritics = shown(ReviewCriticRating::class.java).v<RecyclerView>(R.id.rvCriticRating)
        // The counts 2 and 1 are what the backend holds for this review after the user's login.
        waitUntil("critic rows") { rvCritics.adapter?.itemCount == 2 }
        val rvUsers = shown(ReviewUserRating::class.java).v<RecyclerView>(R.id.rvUserRating)
        waitUntil("user rows") { rvUsers.adapter?.itemCount == 1 }
        // The restored sheet must still be able to submit and must close itself afterwards.
        val sheet = shown(ReviewUserRatingBottomSheet::class.java)
        sheet.v<AppCompatEditText>(R.id.etCriticRating).setText("Seen it twice.")
        sheet.v<View>(R.id.tvSubmit).performClick()
        waitUntil("rating added") { latestToast() == "Movie Review is added successfully" }
        // The rating is read back from the backend's stored state, not from the screen.
        assertEquals("Seen it twice.", BackendServer.state.ratings[id]!!.single { it.userId == user }.text)
        advance(100)
        assertFalse("the restored sheet closes after submit", sheet.isAdded)
    }

    @Test
    fun userRatingPageThatFailsIsAskedForAgain() {
        val id = "802"
        // Adds 40 ratings from users 9001 to 9040; the test expects 40 in all, a full first page
        // of 30 and page 1 with the other 10.
        for (i in 1..40) call("AddUserRatingOfReview", "user_id" to "${9000 + i}", "review_id" to id, "rating_value" to "8", "rating_text" to "Rating $i")
        val d = detail(id)
        // Shows the User Rating tab so that its list is laid out and scrolls.
        d.findViewById<ViewPager>(R.id.viewPager).currentItem = 2
        val rv = tab(d, 2).v<RecyclerView>(R.id.rvUserRating)
        waitUntil("page 0") { rv.adapter?.itemCount == 30 }
        failPageOneThenLoadIt(rv, 40)
    }

    @Test
    fun rateNeedsLoginThenPostsRatingOnceAndShowsIt() {
        // Uses a controller, not detail(), so a login result can be delivered to this screen.
        val id = "803"
        val ctl = Robolectric.buildActivity(ReviewsDetailActivity::class.java, Intent(app, ReviewsDetailActivity::class.java).putExtra("ReviewsId", id))
        // Set before setup because detail(), which sets the key, is not used here.
        CommonConstants.API_SECURITY_PASS = BackendServer.securityKey
        val d = ctl.setup().get()
        waitUntil("header") { d.findViewById<TextView>(R.id.tvTitle).text.isNotEmpty() }
        // Logged out, Rate opens LoginActivity.
        d.findViewById<View>(R.id.llRate).performClick()
        val login = waitForStarted(LoginActivity::class.java)
        val user = loginAsPhoneUser(name = "Rater One")
        // The old tab is kept so the check below can see that the tabs were rebuilt after login.
        val before = tab(d, 2)
        // Delivers the login result with IsLoginUpdated so the screen reloads as the logged-in
        // user.
        shadowOf(d).receiveResult(login, Activity.RESULT_OK, Intent().putExtra("IsLoginUpdated", true))
        waitUntil("tabs reloaded") { tab(d, 2) !== before && tab(d, 2).view != null }

        d.findViewById<View>(R.id.llRate).performClick()
        advance(100)
        val sheet = d.supportFragmentManager.fragments.filterIsInstance<ReviewUserRatingBottomSheet>().single()
        val bar = sheet.v<AppCompatRatingBar>(R.id.ratingBarUsers)
        // Setting 0 reads back as 1 star with the label "1.0", so the sheet never submits a rating
        // below one star.
        bar.rating = 0f
        assertEquals(1f, bar.rating)
        assertEquals("1.0", sheet.v<TextView>(R.id.tvCriticRating).text.toString())
        // A full bar is stored as the value 10.
        bar.rating = bar.numStars.toFloat()
        val text = "Tight thriller, great climax."
        sheet.v<AppCompatEditText>(R.id.etCriticRating).setText(text)
        // The counter shows length/300; this 29-character text reads "29/300".
        assertEquals("${text.length}/300", sheet.v<TextView>(R.id.tvCharCount).text.toString())
        sheet.v<View>(R.id.tvSubmit).performClick()
        waitUntil("rating added") { latestToast() == "Movie Review is added successfully" }
        val stored = BackendServer.state.ratings[id]!!.single { it.userId == user }
        assertEquals(10.0, stored.value.toDouble(), 0.0)
        assertEquals(text, stored.text)
        // The sheet removes itself once the rating is added.
        waitUntil("sheet closed") { !sheet.isAdded }
        val rvUsers = tab(d, 2).v<RecyclerView>(R.id.rvUserRating)
        waitUntil("new rating listed") { rvUsers.adapter != null && texts(rvUsers, R.id.tvDes).contains(text) }

        // Rated: the same screen and a fresh one (is_rated from the server) both say so.
        d.findViewById<View>(R.id.llRate).performClick()
        assertEquals(app.getString(R.string.already_given_review_msg), latestToast())
        val again = detail(id)
        // Clears earlier toasts so the check below sees only the toast from the new screen.
        org.robolectric.shadows.ShadowToast.reset()
        again.findViewById<View>(R.id.llRate).performClick()
        assertEquals(app.getString(R.string.already_given_review_msg), latestToast())
        // The first screen stays open after a rejected Rate.
        assertTrue(d.isFinishing.not())
    }

    /** Android's MediaStore, which Robolectric leaves out: keeps what is written to inserted images. */
    class MediaStoreProvider : ContentProvider() {
        /**
         * The provider needs no setup, so it reports that it was created.
         */
        override fun onCreate() = true
        /**
         * Each insert returns the given Uri with a count appended, so the first insert gives
         * ".../1", and registers a stream with the shadow resolver so that bytes written to that
         * Uri land in saved.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri = Uri.withAppendedPath(uri, "${saved.size + 1}").also {
            saved[it] = ByteArrayOutputStream()
            shadowOf(context!!.contentResolver).registerOutputStream(it, saved[it])
        }
        /**
         * No queries are answered, and delete and update report that no rows changed.
         */
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri) = "image/png"
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        /**
         * Shared by every instance and never cleared, so numbering continues from the map's
         * current size.
         */
        companion object { val saved = HashMap<Uri, ByteArrayOutputStream>() }
    }

    @Test
    fun shareSavesTheHeaderAsPictureAndSharesIt() {
        // Registers the provider under MediaStore's authority so the app's image insert reaches
        // it.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        // Grants the storage and camera permissions so the share flow does not stop to ask for
        // them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val d = detail("801")
        d.findViewById<View>(R.id.ivShare).performClick()
        val chooser = nextStarted()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The wrapped send intent carries the picture's Uri in EXTRA_STREAM.
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/*", send.type)
        // The !! fails the test if the app wrote the picture anywhere other than through this
        // provider.
        @Suppress("DEPRECATION")
        val picture = MediaStoreProvider.saved[send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)]!!.toByteArray()
        // inJustDecodeBounds reads only the picture's size, which must equal the header, the first
        // child of mainView.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(picture, 0, picture.size, bounds)
        val header = d.findViewById<androidx.coordinatorlayout.widget.CoordinatorLayout>(R.id.mainView).getChildAt(0)
        assertEquals(header.width, bounds.outWidth)
        assertEquals(header.height, bounds.outHeight)

        // Below Android Q the picture is a file in Pictures (under the storage root, as on a device),
        // shared as a content Uri others can read.
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(android.os.Environment.getExternalStorageDirectory().toPath())
        // Makes Pictures under the storage root so the app can write its file there.
        android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES).mkdirs()
        // Fakes SDK 28 for one click so the app takes its pre-Q path; the finally block puts the
        // real value back even if the click throws.
        val sdk = android.os.Build.VERSION.SDK_INT
        org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION::class.java, "SDK_INT", 28)
        try {
            d.findViewById<View>(R.id.ivShare).performClick()
        } finally {
            org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION::class.java, "SDK_INT", sdk)
        }
        // The second chooser's stream must be a content Uri that reads back as a picture with the
        // header's height.
        @Suppress("DEPRECATION")
        val old = nextStarted()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", old.scheme)
        val file = app.contentResolver.openInputStream(old)!!.use { it.readBytes() }
        BitmapFactory.decodeByteArray(file, 0, file.size, bounds)
        assertEquals(header.height, bounds.outHeight)
    }

    @Test
    fun boxOfficeCategoriesRankedTablesSearchAndMovieDetails() {
        // Page 6 of the outer pager holds the Box Office category list.
        val main = startMain(6)
        val cats = call("box_office_get_category").getJSONObject("ResponseData").getJSONArray("data").objects()
        val rvCats = pager(main.window.decorView, R.id.viewPager).getItem(6).v<RecyclerView>(R.id.rvBoxOfficeCategory)
        waitUntil("categories") { rvCats.adapter?.itemCount == cats.size }
        val catRows = rows(rvCats)
        assertEquals(cats.map { it.getString("name") }, catRows.map { it.findViewById<TextView>(R.id.tvBoxOfficeCategory).text.toString() })
        for ((i, c) in cats.withIndex())
            // Each card's background is the category's color_code as parsed by Color.parseColor.
            assertEquals(android.graphics.Color.parseColor(c.getString("color_code")),
                catRows[i].findViewById<CardView>(R.id.container).cardBackgroundColor.defaultColor)
        // The intent that the first card's click starts is reused for category 0; the other
        // categories get intents built here with their JSON in catData.
        catRows[0].findViewById<View>(R.id.container).performClick()
        val first = waitForStarted(BoxOfficeCategorySubListActivity::class.java)

        // Maps each category name to the market-data key it is ranked by.
        val metric = mapOf("Box Office Collection" to "Lifetime Collection", "All Time Top Grossers" to "Lifetime Collection",
            "All Time Top Opening Weekend" to "End of Opening Weekend", "All Time Top Opening Day" to "Opening Day",
            "All Time Top Opening Week" to "End of Week 1", "Top Grossers Worldwide" to "Worldwide collections Gross cr.")
        for ((i, c) in cats.withIndex()) {
            val name = c.getString("name")
            val intent = if (i == 0) first else Intent(app, BoxOfficeCategorySubListActivity::class.java).putExtra("catData", c.toString())
            val ctl = start(BoxOfficeCategorySubListActivity::class.java, intent)
            val s = ctl.get()
            val years = call("get_movie_year_by_category", "cate_id" to c.getString("cat_id")).getJSONObject("ResponseData")
                .getJSONArray("data").objects().map { it.getString("movie_year") }
            // Box Office Collection is loaded for its first year; the other categories send an
            // empty year.
            val collection = name == "Box Office Collection"
            val year = if (collection) years[0] else ""
            val reply = call("box_office_get_movie_by_cat_id", "cate_id" to c.getString("cat_id"), "year" to year)
            val movies = reply.getJSONArray("ResponseData").objects()
            val world = name == "Top Grossers Worldwide"
            // Worldwide reads worldwide_collection_data and the rest read india_market_data, each
            // at the category's metric key.
            fun value(m: JSONObject) = m.getJSONObject(if (world) "worldwide_collection_data" else "india_market_data").getString(metric[name]!!)
            // Collection rows go newest release first, parsed as "dd MMM yyyy"; the others go by
            // their metric as a double, descending, cut to the reply's limit, so 25 movies with a
            // limit of "10" keep the top 10.
            val expected = if (collection) movies.sortedByDescending { java.text.SimpleDateFormat("dd MMM yyyy", java.util.Locale.ENGLISH).parse(it.getString("release_date")) }
                else movies.sortedByDescending { value(it).toDouble() }.take(reply.getString("limit").toInt())
            val rv = s.findViewById<RecyclerView>(R.id.rvBoxOfficeSubCatList)
            // Requiring more than 0 rows keeps an empty table from passing before its reply
            // arrives.
            waitUntil("$name table") { rv.adapter?.itemCount == expected.size && rv.adapter!!.itemCount > 0 }
            assertEquals(name, expected.map { it.getString("movie_name") }, texts(rv, R.id.tvMovieName))
            // Gives the column view that shows each metric in a row.
            val cell = mapOf("Opening Day" to R.id.tvOpeningDay, "End of Opening Weekend" to R.id.tvOpeningWeekend,
                "End of Week 1" to R.id.tvOpeningDay, "Lifetime Collection" to R.id.tvLifeTime, "Worldwide collections Gross cr." to R.id.tvEOFWeek1)
            // Opening Week and Opening Day are both read from the tvOpeningDay column.
            val col = if (name == "All Time Top Opening Week" || name == "All Time Top Opening Day") R.id.tvOpeningDay else cell[metric[name]]!!
            assertEquals(name, expected.map { value(it) }, texts(rv, col))
            // Rows are numbered 1 to n in the order shown.
            assertEquals(name, (1..expected.size).map { "$it" }, texts(rv, R.id.tvNumber))
            assertEquals(name, reply.getString("title"), s.findViewById<TextView>(R.id.tvTitle).text.toString())

            // The year label opens a popup menu of years.
            s.findViewById<View>(R.id.tvYear).performClick()
            val list = popupList()
            val entries = (0 until list.adapter.count).map { (list.adapter.getItem(it) as MenuItem).title.toString() }
            // Box Office Collection lists only years; the other categories list the all-time entry
            // first, then the years.
            assertEquals(name, if (collection) years else listOf(app.getString(R.string.all_time)) + years, entries)
            if (collection) {
                // Another year from the popup loads that year's table.
                list.performItemClick(null, 1, 0)
                val other = call("box_office_get_movie_by_cat_id", "cate_id" to c.getString("cat_id"), "year" to years[1])
                    .getJSONArray("ResponseData").objects().map { it.getString("movie_name") }.toSet()
                waitUntil("year ${years[1]}") { texts(rv, R.id.tvMovieName).toSet() == other }
                assertEquals(years[1], s.findViewById<TextView>(R.id.tvYear).text.toString())
                // Picking item 0 again restores the first year's rows in the expected order.
                list.performItemClick(null, 0, 0)
                waitUntil("year ${years[0]}") { texts(rv, R.id.tvMovieName) == expected.map { it.getString("movie_name") } }
            }
            if (i == 0) {
                // Search by name, back clears it first, a row opens the movie.
                val search = s.findViewById<SearchView>(R.id.searchViewId)
                // Opens the search field before a query is typed.
                search.isIconified = false
                // Uses the first 4 characters of the second movie's name and filters without
                // regard to case, as the app is expected to.
                val q = expected[1].getString("movie_name").substring(0, 4)
                search.setQuery(q, false)
                val hits = expected.map { it.getString("movie_name") }.filter { it.contains(q, true) }
                waitUntil("filtered") { texts(rv, R.id.tvMovieName) == hits }
                // Back first clears the filter and leaves the screen open.
                s.onBackPressed()
                waitUntil("filter cleared") { rv.adapter!!.itemCount == expected.size }
                assertTrue(!s.isFinishing)
                // Clicks a real laid-out row, not one built by rows(), so the click reaches the
                // app's attached listener.
                rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.container).performClick()
                val movieIntent = waitForStarted(BoxOfficeDetailsActivity::class.java)
                val movie = expected[0]
                // Starts the details screen from the intent the click produced.
                val details = start(BoxOfficeDetailsActivity::class.java, movieIntent).get()
                val coll = call("box_office_get_all_collection_of_movie_by_id", "movie_id" to movie.getString("movie_id")).getJSONObject("ResponseData")
                val india = details.findViewById<RecyclerView>(R.id.rvBoxOfficeData)
                waitUntil("movie tables") { details.findViewById<View>(R.id.nestedScrollView).visibility == View.VISIBLE }
                assertEquals(movie.getString("movie_name"), details.findViewById<TextView>(R.id.tvTitle).text.toString())
                // Each table shows one label field in tvSchedule and the value field in tvAmount,
                // in server order; every table must have rows for the check to count.
                for ((rvId, key, label) in listOf(Triple(R.id.rvBoxOfficeData, "indian_market", "schedule"),
                        Triple(R.id.rvBoxOfficeDayWiseCollection, "day_wise", "day"), Triple(R.id.rvBoxOfficeWorldWideGross, "world_wise", "schedule"))) {
                    val want = coll.getJSONArray(key).objects()
                    assertTrue(key, want.isNotEmpty())
                    val table = details.findViewById<RecyclerView>(rvId)
                    assertEquals(key, want.map { it.getString(label) }, texts(table, R.id.tvSchedule))
                    assertEquals(key, want.map { it.getString("value") }, texts(table, R.id.tvAmount))
                }
                assertTrue(india.adapter!!.itemCount > 0)
            }
            // Each sub-list screen is closed before the next category starts.
            ctl.pause().stop().destroy()
        }
    }

    @Test
    fun boxOfficeYearErrorClosesTheDialogAndMovieScreenNeedsAMovie() {
        val cat = call("box_office_get_category").getJSONObject("ResponseData").getJSONArray("data").getJSONObject(0)
        // A wrong key makes the year request fail.
        CommonConstants.API_SECURITY_PASS = "wrong-key"
        start(BoxOfficeCategorySubListActivity::class.java, Intent(app, BoxOfficeCategorySubListActivity::class.java).putExtra("catData", cat.toString()))
        waitUntil("error message") { latestToast() == "Something is went wrong, please try again!" }
        // After the failure the loading dialog must be hidden, not left showing.
        assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing)

        // Without a movie the details screen closes; left before its reply, nothing more is drawn on it.
        assertTrue(start(BoxOfficeDetailsActivity::class.java).get().isFinishing)
        // The real key is needed so the details request succeeds and a late reply really arrives.
        CommonConstants.API_SECURITY_PASS = BackendServer.securityKey
        // The movie is passed as Gson JSON in movieData.
        val movie = com.ixvivia.bollywoodnews.pojo.BoxOfficeMovie().apply { movieId = "901"; movieName = "Monsoon Letters" }
        val left = Robolectric.buildActivity(BoxOfficeDetailsActivity::class.java,
            Intent(app, BoxOfficeDetailsActivity::class.java).putExtra("movieData", com.google.gson.Gson().toJson(movie))).create()
        // Destroyed right after create, before the reply comes back.
        left.destroy()
        // Runs the main looper and waits in real time ten times 50 ms so the reply can arrive; the
        // destroyed screen must still keep its tables hidden.
        repeat(10) { advance(50); Thread.sleep(50) }
        assertEquals(View.GONE, left.get().findViewById<View>(R.id.nestedScrollView).visibility)
    }

    @Test
    fun rankingsPutMoviesWithoutANumberLast() {
        // Gives one value to every field a comparator might read, so each comparator sees the same
        // ranking key.
        fun movie(value: String) = com.ixvivia.bollywoodnews.pojo.BoxOfficeMovie().apply {
            movieName = value; orderBy = value
            for (k in listOf("Opening Day", "End of Opening Weekend", "End of Week 1", "Lifetime Collection")) indiaMarketData[k] = value
            worldWideData["Worldwide collections Gross cr."] = value
        }
        for (c in listOf(BoxOfficeCategorySubListActivity.AllTimeTopOpeningDayComparator(), BoxOfficeCategorySubListActivity.AllTimeTopGrosserComparator(),
                BoxOfficeCategorySubListActivity.AllTimeTopGrosserWorldWideComparator(), BoxOfficeCategorySubListActivity.AllTimeTopOpeningWeekComparator(),
                BoxOfficeCategorySubListActivity.AllTimeTopOpeningWeekendComparator(), BoxOfficeCategorySubListActivity.BoxOfficeComparatorOrderBy())) {
            // Each comparator must give "10", "5", "" in that order: numbers descending rather
            // than by string order, where "5" would come before "10", and the blank last.
            val list = arrayListOf(movie("5"), movie(""), movie("10"))
            java.util.Collections.sort(list, c)
            assertEquals(c.javaClass.simpleName, listOf("10", "5", ""), list.map { it.movieName })
        }
    }

    @Test
    fun reviewWithoutTrailerOrMediaAndMovieWithoutDailyOrWorldTablesHideThem() {
        // Both released pages are searched for a review with no trailer.
        val released = reviews("GetReviews_v_7").objects() + reviews("GetReviews_v_7", page = 1).objects()
        val id = released.first { it.getString("movie_trailer").isEmpty() }.getString("review_id")
        val info = call("GetReviewByReviewId", "review_id" to id, "user_id" to "0").getJSONObject("ResponseData").getJSONObject("review_info")
        // The test needs a review with no cast, videos or images.
        assertTrue(listOf("cast", "videos", "images").all { info.getJSONArray(it).length() == 0 })
        val d = detail(id)
        // Without a trailer the background shows the no-trailer drawable, hides the play icon and
        // is not clickable.
        assertEquals(R.drawable.ic_no_trailer_found, icon(d.window.decorView, R.id.ivBackground))
        assertEquals(View.GONE, d.findViewById<View>(R.id.ivPlay).visibility)
        assertTrue(!d.findViewById<View>(R.id.ivBackground).isClickable)
        val infoTab = tab(d, 0)
        assertEquals(info.getString("review_description"), infoTab.v<TextView>(R.id.tvDes).text.toString())
        // Empty cast, video and photo sections are hidden.
        for (section in listOf(R.id.llCast, R.id.llVideo, R.id.llPhoto)) assertEquals(View.GONE, infoTab.v<View>(section).visibility)

        val cat = call("box_office_get_category").getJSONObject("ResponseData").getJSONArray("data").getJSONObject(0).getString("cat_id")
        // map is eager, so every movie's collections are requested before first picks the first
        // one whose day-wise and world-wide tables are empty; first throws if none matches.
        val (m, coll) = call("box_office_get_movie_by_cat_id", "cate_id" to cat, "year" to "").getJSONArray("ResponseData").objects()
            .map { it to call("box_office_get_all_collection_of_movie_by_id", "movie_id" to it.getString("movie_id")).getJSONObject("ResponseData") }
            .first { (_, c) -> c.getJSONArray("day_wise").length() == 0 && c.getJSONArray("world_wise").length() == 0 }
        // Only id, name and release date are set on the movie passed in movieData.
        val movie = com.ixvivia.bollywoodnews.pojo.BoxOfficeMovie().apply {
            movieId = m.getString("movie_id"); movieName = m.getString("movie_name"); releaseDate = m.getString("release_date")
        }
        val details = start(BoxOfficeDetailsActivity::class.java,
            Intent(app, BoxOfficeDetailsActivity::class.java).putExtra("movieData", com.google.gson.Gson().toJson(movie))).get()
        waitUntil("movie tables") { details.findViewById<View>(R.id.nestedScrollView).visibility == View.VISIBLE }
        // The India table still shows its values while the other two sections are hidden.
        assertEquals(coll.getJSONArray("indian_market").objects().map { it.getString("value") },
            texts(details.findViewById(R.id.rvBoxOfficeData), R.id.tvAmount))
        assertEquals(View.GONE, details.findViewById<View>(R.id.llDayWise).visibility)
        assertEquals(View.GONE, details.findViewById<View>(R.id.llWorldWide).visibility)
    }

    /** A reused row shows its new entry: a review without a user rating, a cast member without a photo. */
    @Test
    fun reusedReviewAndCastRowsShowTheirNewEntry() {
        // The theme is needed to inflate the app's row layouts.
        val ctx = ContextThemeWrapper(app, R.style.AppTheme)
        val list = RecyclerView(ctx).apply { layoutManager = LinearLayoutManager(ctx) }
        fun review(language: String, rating: String) = ReviewListData.ReviewInfo().apply {
            reviewTitle = language; movieLanguage = language; userRating = rating; criticRating = 6f; totalUsersRating = "2"
        }
        // The second review has an empty user rating.
        val reviews = ReviewsAdapter(ctx, arrayListOf(review("Hindi", "8.0"), review("Tamil", "")),
            object : AdapterItemCallback { override fun onAdapterItemClick(mPos: Int) {} })
        // One holder is bound to entry 0 and then to entry 1, as recycling does; the second bind
        // must reset the bar to 0 rather than keep the 8.0 rating's stars.
        val row = reviews.onCreateViewHolder(list, 1)
        reviews.onBindViewHolder(row, 0)
        reviews.onBindViewHolder(row, 1)
        assertEquals("Tamil", text(row.itemView, R.id.tvLanguage))
        assertEquals(0f, row.ratingBarUsers.rating, 0f)

        // The first member has a photo URL and the second has none.
        val cast = ReviewCastAdapter(ctx, arrayListOf(ReviewDetailData.Cast().apply { castImage = BackendServer.baseUrl + "images/cast_501.png" },
            ReviewDetailData.Cast()), object : CastAdapterCallback { override fun onCastItemCallback(aClassReview: ReviewDetailData.Cast) {} })
        val castRow = cast.onCreateViewHolder(list, 0)
        cast.onBindViewHolder(castRow, 0)
        // Stands for the first member's photo (Glide decodes no picture here).
        castRow.ivCast.setImageResource(R.drawable.ic_no_trailer_found)
        // Rebinding to the member without a photo must show the default cast drawable, replacing
        // the previous image.
        cast.onBindViewHolder(castRow, 1)
        assertEquals(R.drawable.ic_cast_default, icon(castRow.itemView, R.id.ivCast))
    }
}

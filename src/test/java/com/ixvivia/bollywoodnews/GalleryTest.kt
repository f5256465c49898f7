/*
 * Exercises the Gallery tab and the wallpaper screens behind it from end to end. Each test starts
 * real activities under Robolectric and reads the expected data straight from the server's
 * wallpaper paths. It then compares counts, ids, titles and intent extras with what the screens
 * show. Screens hand lists to each other through intent extras and through shared CommonConstants
 * fields (arrWallListClass, arrWallListByCategoryClass, nextPageNo, catWallType), so several tests
 * check or set those fields directly. Paging is driven by scrolling a grid, or by moving a
 * viewer's pager near its end, while waitUntil or settle runs the main looper as replies arrive.
 * Each test that stops the server restarts it in a finally block.
 */
package com.ixvivia.bollywoodnews

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ixvivia.bollywoodnews.activities.FullScreenWallActivity
import com.ixvivia.bollywoodnews.activities.FullScreenWallListActivity
import com.ixvivia.bollywoodnews.activities.MainActivity
import com.ixvivia.bollywoodnews.activities.WallCategoryListActivity
import com.ixvivia.bollywoodnews.activities.WallListActivity
import com.ixvivia.bollywoodnews.activities.WallListByCategoryActivity
import com.ixvivia.bollywoodnews.adapters.WallListImageAdapter
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.datamodel.WallpaperByCateIdDataModel
import com.ixvivia.bollywoodnews.interfaces.WallpaperServiceCallBack
import com.ixvivia.bollywoodnews.pojo.ImagesDataModel
import com.ixvivia.bollywoodnews.fragments.WallpaperFragment
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendServer
import java.net.URL

/** Issue 12: the Gallery tab and the wallpaper screens it opens (the stand-in's wallpaper host). */
class GalleryTest : AppTest() {

    /**
     * Reads a wallpaper path straight from the server, bypassing the app, so expected values come
     * from the same data the screens get.
     */
    private fun wallHost(path: String): String =
        URL(BackendServer.baseUrl + "celebritywallpapers/" + path).openStream().bufferedReader().use { it.readText() }

    /**
     * Wallpaper pages are numbered from 1, so the default is the first page.
     */
    private fun page(path: String, no: Int = 1) = JSONObject(wallHost("$path?page=$no"))

    private fun categories() = JSONArray(wallHost("test/9"))

    /**
     * Lists are compared by their id sequence, which checks both membership and order.
     */
    private fun ids(results: JSONArray) = (0 until results.length()).map { results.getJSONObject(it).getInt("id") }

    private fun gallery(intent: Intent = Intent(app, MainActivity::class.java)): MainActivity {
        val main = start(MainActivity::class.java, intent).get()
        val pager = main.findViewById<ViewPager>(R.id.viewPager)
        // Waits for MainActivity to give the pager its adapter, because ViewPager ignores setting
        // the current item while it has none.
        waitUntil("tabs") { pager.adapter != null }
        // Index 4 is Gallery in the tab order News, Trailer, Review, Songs, Gallery.
        pager.currentItem = 4
        return main
    }

    private fun rv(a: Activity, id: Int) = a.findViewById<RecyclerView>(id)

    /**
     * Scrolls the cell into view and lets 50 ms of looper time lay it out; the !! fails the test
     * if the cell is still unbound.
     */
    private fun item(rv: RecyclerView, pos: Int): View {
        rv.scrollToPosition(pos)
        advance(50)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    private fun title(a: Activity) = a.findViewById<TextView>(R.id.tvTitle).text.toString()

    /** Scrolls a paged grid to its end until it holds [total] items. */
    private fun scrollToAll(rv: RecyclerView, total: Int) = waitUntil("all $total items") {
        // Each poll scrolls to the last loaded item, which makes the grid ask for its next page.
        // An overshoot past total would time out.
        rv.scrollToPosition(rv.adapter!!.itemCount - 1)
        rv.adapter!!.itemCount == total
    }

    /** Lets replies that a wrong extra request would bring arrive. */
    private fun settle() = repeat(10) { advance(50); Thread.sleep(50) }

    @Test
    fun galleryTabShowsRecentPopularAndCategoriesAndRefreshes() {
        val main = gallery()
        val recent = rv(main, R.id.rvRecentWall)
        val popular = rv(main, R.id.rvPopularWall)
        val tiles = rv(main, R.id.rvCategoryWall)
        val cats = categories()
        // Expected counts come from the server; the tab shows at most ten categories, or fewer
        // when the server has fewer.
        waitUntil("rows") {
            recent.adapter?.itemCount == page("recentimages/9").getJSONArray("results").length() &&
                popular.adapter?.itemCount == page("popularimages/9").getJSONArray("results").length() &&
                tiles.adapter?.itemCount == minOf(10, cats.length())
        }
        // Each tile shows its category's name, visibly, in the server's order.
        for (i in 0 until tiles.adapter!!.itemCount) {
            val name = item(tiles, i).findViewById<TextView>(R.id.tvWallName)
            assertEquals(cats.getJSONObject(i).getString("name"), name.text.toString())
            assertEquals(View.VISIBLE, name.visibility)
        }
        // Keeps the adapter instances, because the refresh must replace all three rather than
        // update them in place.
        val before = listOf(recent.adapter, popular.adapter, tiles.adapter)
        main.findViewById<View>(R.id.ivRefresh).performClick()
        waitUntil("reloaded rows") { listOf(recent.adapter, popular.adapter, tiles.adapter).indices.all { before[it] !== listOf(recent.adapter, popular.adapter, tiles.adapter)[it] } }
        // The server's data has not changed, so the reloaded recent list is as long as before.
        assertEquals(before[0]!!.itemCount, recent.adapter!!.itemCount)
    }

    /** A refresh whose category request fails still closes the progress. */
    @Test
    fun refreshWithTheServerDownStillClosesTheProgress() {
        val main = gallery()
        // single() also checks that exactly one WallpaperFragment is attached.
        val gallery = main.supportFragmentManager.fragments.filterIsInstance<WallpaperFragment>().single()
        waitUntil("categories") { (rv(main, R.id.rvCategoryWall).adapter?.itemCount ?: 0) > 0 }
        // Lets the first load finish, so none of its replies is still pending when the server
        // stops.
        settle()
        BackendServer.stop()
        try {
            main.findViewById<View>(R.id.ivRefresh).performClick()
            // The progress dialog shows at once on the click, before any request can fail.
            assertTrue(gallery.pDialog!!.isShowing)
            // The failed category request must close it within five seconds.
            waitUntil("progress closed", 5000) { !gallery.pDialog!!.isShowing }
        } finally {
            // Restarted even when an assertion fails, so the rest of the run finds the server up.
            BackendServer.start()
        }
    }

    @Test
    fun recentAndPopularThumbnailsOpenViewerAtThatPicture() {
        val main = gallery()
        // The recent and popular rows are checked the same way.
        for ((rvId, path) in listOf(R.id.rvRecentWall to "recentimages/9", R.id.rvPopularWall to "popularimages/9")) {
            val list = rv(main, rvId)
            val results = page(path).getJSONArray("results")
            waitUntil("thumbnails") { list.adapter?.itemCount == results.length() }
            // Position 2 must reach the viewer both as extraPos and as its first page.
            item(list, 2).performClick()
            val opened = waitForStarted(FullScreenWallActivity::class.java)
            assertEquals(2, opened.getIntExtra("extraPos", -1))
            // The whole row list travels as JSON in the extra and must keep the same ids in order.
            assertEquals(ids(results), ids(JSONArray(opened.getStringExtra("extraWallListClass"))))
            val viewer = start(FullScreenWallActivity::class.java, opened).get()
            val pager = viewer.findViewById<ViewPager>(R.id.viewPager)
            // The pager holds exactly the list's pages, with no repetition.
            assertEquals(results.length(), pager.adapter!!.count)
            assertEquals(2, pager.currentItem)
            // After paging to 3, the View panel names picture 3's category, not that of the
            // picture first opened.
            pager.currentItem = 3
            viewer.findViewById<View>(R.id.ivView).performClick()
            assertEquals(results.getJSONObject(3).getJSONObject("imageId").getString("categoryName"),
                viewer.findViewById<TextView>(R.id.ivCatDetails).text.toString())
        }
    }

    /** View all: a paged grid that loads on its last row until next is null; its viewer loads more near the end. */
    @Test
    fun viewAllPagesGridAndViewerLoadsMore() {
        val main = gallery()
        for ((button, path) in listOf(R.id.llViewAllRecent to "recentimages/9", R.id.llViewAllPopular to "popularimages/9")) {
            // Each View all button opens WallListActivity, titled by the list's string resource.
            main.findViewById<View>(button).performClick()
            val list = start(WallListActivity::class.java, waitForStarted(WallListActivity::class.java)).get()
            assertEquals(list.getString(if (path.startsWith("recent")) R.string.lbl_recent else R.string.lbl_popular), title(list))
            val first = page(path)
            val grid = rv(list, R.id.rvWallList)
            // Waits for at least a full first page, since more may already have loaded.
            waitUntil("first page") { (grid.adapter?.itemCount ?: 0) >= first.getJSONArray("results").length() }

            item(grid, 1).performClick()
            val opened = waitForStarted(FullScreenWallListActivity::class.java)
            assertEquals(1, opened.getIntExtra("extraPos", -1))
            val viewer = start(FullScreenWallListActivity::class.java, opened).get()
            val pager = viewer.findViewById<ViewPager>(R.id.viewPager)
            val shown = pager.adapter!!.count
            assertEquals(1, pager.currentItem)
            // Moving to two before the end (page 8 when 10 are shown) must make the viewer load
            // more.
            pager.currentItem = shown - 2
            waitUntil("viewer's next page") { pager.adapter!!.count > shown }

            // The total comes from the first page's count field.
            val total = first.getInt("count")
            scrollToAll(grid, total)
            // Settling, scrolling to the end again and settling once more shows that no further
            // page is added once next is null.
            settle()
            grid.scrollToPosition(total - 1)
            settle()
            assertEquals(total, grid.adapter!!.itemCount)
            // Pages are appended in order into the shared arrWallListClass, so page 2's first id
            // sits right after page 1; after ten rows it is at index 10.
            assertEquals(ids(page(path, 2).getJSONArray("results"))[0], CommonConstants.arrWallListClass[first.getJSONArray("results").length()].id)
        }
    }

    /** View all categories: the search box filters names; a category opens its titled, paged list with new marks. */
    @Test
    fun categoryListFiltersAndOpensCategoryGrid() {
        val main = gallery()
        main.findViewById<View>(R.id.llViewAllCategory).performClick()
        val cats = categories()
        val screen = start(WallCategoryListActivity::class.java, waitForStarted(WallCategoryListActivity::class.java)).get()
        val grid = rv(screen, R.id.rvWallCategory)
        // This screen shows every category, unlike the tab's ten at most.
        waitUntil("categories") { grid.adapter?.itemCount == cats.length() }
        val names = (0 until cats.length()).map { cats.getJSONObject(it).getString("name") }
        // Uses the first three letters of the first name, upper-cased, so the filter must ignore
        // case. The first name needs at least three characters for substring.
        val query = names[0].substring(0, 3).uppercase()
        val matching = names.filter { it.contains(query, ignoreCase = true) }
        // The filter applies during setText, so the count is checked without running the looper.
        screen.findViewById<EditText>(R.id.edSearchCategory).setText(query)
        assertEquals(matching.size, grid.adapter!!.itemCount)
        // Matching names keep their server order.
        assertEquals(matching, (0 until matching.size).map { item(grid, it).findViewById<TextView>(R.id.tvWallName).text.toString() })
        screen.findViewById<EditText>(R.id.edSearchCategory).setText("")
        // Clearing the box restores the full list.
        assertEquals(cats.length(), grid.adapter!!.itemCount)

        item(grid, 0).performClick()
        val opened = waitForStarted(WallListByCategoryActivity::class.java)
        val cat = cats.getJSONObject(0)
        // The category's id reaches the list as an Int extra.
        assertEquals(cat.getInt("id"), opened.getIntExtra("extraWallCatId", 0))
        val list = start(WallListByCategoryActivity::class.java, opened).get()
        val first = page("test2/${cat.getInt("id")}")
        // The title is the name followed by the count in brackets: a count of 25 gives "<name>
        // (25)".
        waitUntil("titled list") { title(list) == "${cat.getString("name")} (${first.getInt("count")})" }
        val wallGrid = rv(list, R.id.rvWallList)
        // Loads every page before the marks are read.
        scrollToAll(wallGrid, first.getInt("count"))
        val results = first.getJSONArray("results")
        // Needs at least six pictures. The mark is INVISIBLE, not GONE, for pictures that are not
        // new.
        for (i in 0 until 6) {
            val isNew = results.getJSONObject(i).getInt("isNew") == 1
            assertEquals(if (isNew) View.VISIBLE else View.INVISIBLE, item(wallGrid, i).findViewById<View>(R.id.ivIsNew).visibility)
        }
        item(wallGrid, 0).performClick()
        val viewerIntent = waitForStarted(FullScreenWallListActivity::class.java)
        // Opened from a category, the viewer gets extraIsFromCategory set to true.
        assertTrue(viewerIntent.getBooleanExtra("extraIsFromCategory", false))
        val viewer = start(FullScreenWallListActivity::class.java, viewerIntent).get()
        // Every page was loaded above, so the viewer holds the whole category.
        assertEquals(first.getInt("count"), viewer.findViewById<ViewPager>(R.id.viewPager).adapter!!.count)
        // The View button is hidden, since the viewer already belongs to a category.
        assertEquals(View.GONE, viewer.findViewById<View>(R.id.ivView).visibility)
    }

    /** A tile of the Gallery tab opens the category list; its viewer pages on near the end (KeyIsWallCategoryMain). */
    @Test
    fun galleryCategoryTileOpensListWhoseViewerPagesOn() {
        val main = gallery()
        val tiles = rv(main, R.id.rvCategoryWall)
        val cats = categories()
        // Picks the first category whose first page has a next link, that is, a category with more
        // than one page.
        val big = (0 until cats.length()).first { page("test2/${cats.getJSONObject(it).getInt("id")}").getString("next") != "null" }
        // Waits until the tile at index big exists; it must be among the ten the tab shows.
        waitUntil("tiles") { (tiles.adapter?.itemCount ?: 0) > big }
        item(tiles, big).performClick()
        val opened = waitForStarted(WallListByCategoryActivity::class.java)
        // Tiles of the tab mark the list with KeyIsWallCategoryMain.
        assertEquals("KeyIsWallCategoryMain", opened.getStringExtra(CommonConstants.extraWallType))
        val list = start(WallListByCategoryActivity::class.java, opened).get()
        val cat = cats.getJSONObject(big)
        val first = page("test2/${cat.getInt("id")}")
        val grid = rv(list, R.id.rvWallList)
        waitUntil("first page") { (grid.adapter?.itemCount ?: 0) > 0 }
        item(grid, 2).performClick()
        val viewer = start(FullScreenWallListActivity::class.java, waitForStarted(FullScreenWallListActivity::class.java)).get()
        val pager = viewer.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(2, pager.currentItem)
        // The viewer starts with only the pages loaded so far.
        assertTrue(pager.adapter!!.count < first.getInt("count"))
        // Reaching the last page makes the viewer keep loading until it holds the whole category.
        pager.currentItem = pager.adapter!!.count - 1
        waitUntil("all of the category") { pager.adapter!!.count == first.getInt("count") }
    }

    /** Opened for popular or recent pictures, the list shows them; a viewer left while it loads more changes nothing. */
    @Test
    fun popularAndRecentListsShowTheirPicturesAndALeftViewerStaysQuiet() {
        for ((type, path) in listOf("KeyIsWallPopular" to "popularimages/9", "KeyIsWallRecent" to "recentimages/9")) {
            // Only the list type is given, with no category id or name.
            val list = start(WallListByCategoryActivity::class.java, Intent(app, WallListByCategoryActivity::class.java).putExtra(CommonConstants.extraWallType, type)).get()
            val first = ids(page(path).getJSONArray("results"))
            waitUntil("$type pictures") { rv(list, R.id.rvWallList).adapter!!.itemCount == first.size }
            // The screen's rows are the shared arrWallListByCategoryClass, in server order.
            assertEquals(first, CommonConstants.arrWallListByCategoryClass.map { it.id })
            // A next page that fails is asked for again at the next end of the list.
            BackendServer.stop()
            try {
                // Calls the end-of-list callback directly; with the server down, this request
                // fails.
                list.wallListAdapterClickCallBack()
                settle()
            } finally {
                BackendServer.start()
            }
            list.wallListAdapterClickCallBack()
            val second = ids(page(path, 2).getJSONArray("results"))
            // Expects exactly pages 1 and 2, so the failed request neither added rows nor moved
            // the page on.
            waitUntil("$type page 2") { rv(list, R.id.rvWallList).adapter!!.itemCount == first.size + second.size }
        }
        // Sets the shared state a recent list would leave after page 1, with page 2 next.
        CommonConstants.catWallType = "KeyIsWallRecent"
        CommonConstants.nextPageNo = "2"
        CommonConstants.arrWallListClass = com.google.gson.Gson().fromJson(page("recentimages/9").toString(), com.ixvivia.bollywoodnews.pojo.ImagesDataModel::class.java).results!!
        // create() only, so the viewer is never started or resumed before it is destroyed.
        val viewer = org.robolectric.Robolectric.buildActivity(FullScreenWallListActivity::class.java,
            Intent(app, FullScreenWallListActivity::class.java).putExtra("extraPos", 0)).create()
        // The last picture is where the viewer asks for more, and the viewer is destroyed right
        // after.
        viewer.get().findViewById<ViewPager>(R.id.viewPager).currentItem = CommonConstants.arrWallListClass.size - 1
        viewer.destroy()
        settle()
        // nextPageNo is still "2", so nothing from the destroyed viewer moved the shared page on.
        assertEquals("2", CommonConstants.nextPageNo)
    }

    /** Save (asks for permissions, then saves), Share, View with its panel, the panel's view-all and close. */
    @Test
    fun viewerSavesSharesAndShowsCategoryPanel() {
        val results = page("recentimages/9").getJSONArray("results")
        // Built by hand: picture 1 of the recent list, not opened from a category.
        val intent = Intent(app, FullScreenWallActivity::class.java).putExtra("extraIsFromCategory", false)
            .putExtra("extraWallListClass", results.toString()).putExtra("extraPos", 1)
            .putExtra(CommonConstants.extraWallType, "KeyIsWallRecent")
        val viewer = start(FullScreenWallActivity::class.java, intent).get()

        viewer.findViewById<View>(R.id.ivSave).performClick()
        // The first Save click without permissions only asks for them, with request code 444.
        val asked = shadowOf(viewer).lastRequestedPermission
        assertEquals(444, asked.requestCode)
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        // With the permissions granted, the second click saves the picture.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        viewer.findViewById<View>(R.id.ivSave).performClick()
        waitUntil("saved") { latestToast() == "Picture is downloaded successfully" }

        viewer.findViewById<View>(R.id.ivShare).performClick()
        var chooser: Intent? = null
        // Other started intents are skipped until the share chooser appears.
        waitUntil("share chooser") { chooser = nextStarted(); chooser?.action == Intent.ACTION_CHOOSER }
        @Suppress("DEPRECATION")
        val shared = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The chooser wraps the share intent itself, which carries an image stream.
        assertEquals("image/*", shared.type)
        assertTrue(shared.hasExtra(Intent.EXTRA_STREAM))

        val panel = viewer.findViewById<View>(R.id.rlViewAll)
        viewer.findViewById<View>(R.id.ivView).performClick()
        assertEquals(View.VISIBLE, panel.visibility)
        // Picture 1 is the one opened, so its category fills the panel.
        val cat = results.getJSONObject(1).getJSONObject("imageId")
        assertEquals(cat.getString("categoryName"), viewer.findViewById<TextView>(R.id.ivCatDetails).text.toString())
        // Close hides the panel with GONE.
        viewer.findViewById<View>(R.id.ivCloseCatDetails).performClick()
        assertEquals(View.GONE, panel.visibility)
        viewer.findViewById<View>(R.id.ivView).performClick()
        // View all opens that category's list with its id and name, and closes the viewer.
        viewer.findViewById<View>(R.id.ivCatDetailsViewAll).performClick()
        val opened = waitForStarted(WallListByCategoryActivity::class.java)
        assertEquals(cat.getInt("categoryId"), opened.getIntExtra("extraWallCatId", 0))
        assertEquals(cat.getString("categoryName"), opened.getStringExtra("extraWallCatName"))
        assertTrue(viewer.isFinishing)
    }

    /** A "wallpaper" notification opens that category's list (its id handed on as an Int). */
    @Test
    fun wallpaperNotificationOpensThatCategory() {
        val cat = categories().getJSONObject(1)
        // Builds the data a wallpaper notification carries: its type, the category id as text
        // under news_id, and the category name.
        val data = JSONObject().put("n_type", "wallpaper").put("news_id", cat.getInt("id").toString())
            .put("category_name", cat.getString("name"))
        val main = start(MainActivity::class.java,
            Intent(app, MainActivity::class.java).putExtra("IsFrom", "FromNotification").putExtra("data", data.toString())).get()
        val opened = waitForStarted(WallListByCategoryActivity::class.java)
        // MainActivity also switches to the Gallery tab, index 4.
        waitUntil("Gallery tab") { main.findViewById<ViewPager>(R.id.viewPager).currentItem == 4 }
        val list = start(WallListByCategoryActivity::class.java, opened).get()
        val first = page("test2/${cat.getInt("id")}")
        waitUntil("category list") { title(list) == "${cat.getString("name")} (${first.getInt("count")})" }
        waitUntil("items") { rv(list, R.id.rvWallList).adapter!!.itemCount > 0 }
        // Every loaded picture belongs to the notified category.
        assertTrue(CommonConstants.arrWallListByCategoryClass.all { it.imageId!!.categoryId == cat.getInt("id") })
        // The server records the opened notification, with the id as text.
        waitUntil("click counted") { BackendServer.state.notifications.any { it.type == "wallpaper" && it.postId == cat.getInt("id").toString() } }
    }

    /** A category page that fails, by an error status or by no connection, still answers whoever waits for it. */
    @Test
    fun failedCategoryPageStillAnswers() {
        fun answer(id: String): ImagesDataModel? {
            // Unit means no answer yet, so a null answer can still be told apart from none.
            var got: Any? = Unit
            WallpaperByCateIdDataModel().getNewWallpaperByCatId(id, "1").observeForever { got = it }
            waitUntil("answer for category $id") { got != Unit }
            return got as ImagesDataModel?
        }
        // An unknown id gets an error status and yields a model with no results.
        assertNull(answer("none")!!.results)
        BackendServer.stop()
        try {
            // No connection yields null itself.
            assertNull(answer("1"))
        } finally {
            BackendServer.start()
        }
    }

    /** A reused grid cell whose picture has no category data hides the new mark of the picture before it. */
    @Test
    fun reusedWallCellWithoutCategoryHidesNewMark() {
        // The cell layout is inflated with the app theme.
        val ctx = ContextThemeWrapper(app, R.style.AppTheme)
        val list = RecyclerView(ctx).apply { layoutManager = LinearLayoutManager(ctx) }
        // The first picture is new and has a category; the second is not new and has no imageId.
        val walls = arrayListOf(ImagesDataModel.Result().apply { isNew = 1; imageId = ImagesDataModel.ImageId().apply { categoryName = "Stars" } },
            ImagesDataModel.Result().apply { isNew = 0 })
        val adapter = WallListImageAdapter(ctx, "KeyIsWallRecent", walls, object : WallpaperServiceCallBack {
            override fun wallListAdapterClickCallBack() {}
        }, null)
        // One holder is bound twice, as a recycled cell would be.
        val cell = adapter.onCreateViewHolder(list, 0)
        adapter.onBindViewHolder(cell, 0)
        assertEquals(View.VISIBLE, cell.itemView.findViewById<View>(R.id.ivIsNew).visibility)
        adapter.onBindViewHolder(cell, 1)
        // The second bind must reset the mark even without category data.
        assertEquals(View.INVISIBLE, cell.itemView.findViewById<View>(R.id.ivIsNew).visibility)
    }
}

/*
 * Shows song categories in a two-column grid, loaded page by page through GetSongCategoryList,
 * which hands each page back through loadSongCategoryList. onCreate sets up the views and asks for
 * page 0. After that, the scroll listener asks for the next page when the user nears the end of
 * the grid, and it uses loading and previousTotal to keep just one request pending at a time. Each
 * page is added to categoryClassMainArrayList, which is the list that item taps index into.
 * Tapping a category opens VideoListActivity with that category's details, or NoInternetActivity
 * when the device is offline.
 */
package com.ixvivia.bollywoodnews.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.adapters.SongCategoryAdapter
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.interfaces.AdapterItemCallback
import com.ixvivia.bollywoodnews.interfaces.SetSongCategoryList
import com.ixvivia.bollywoodnews.pojo.CategoryClass
import com.ixvivia.bollywoodnews.services.GetSongCategoryList

class SongCategoryListActivity : AppCompatActivity(), View.OnClickListener,
    SearchView.OnQueryTextListener, SetSongCategoryList, AdapterItemCallback {

    private lateinit var songCategoryAdapter: SongCategoryAdapter
    /**
     * Holds every category received so far. From the first page on, it is the same list object
     * given to the adapter, so adding a page to it and notifying the adapter updates the grid.
     */
    private var categoryClassMainArrayList = ArrayList<CategoryClass>()
    /**
     * Index of the page asked for last. It starts at 0 for the request in onCreate and goes up by
     * one with each request from the scroll listener.
     */
    private var pageNo = 0
    /**
     * Number of items per page, sent with every request.
     */
    private var pageSize = 20
    private var visibleItemCount = 0
    private var totalItemCount = 0
    /**
     * Item count recorded when the last requested page arrived. A larger count than this means the
     * pending page has landed.
     */
    private var previousTotal = 0
    private var firstVisibleItem = 0
    /**
     * Starts true because onCreate sends the first request itself, so the scroll listener waits
     * until that page is in.
     */
    private var loading = true
    /**
     * How many items before the end of the grid the next page is requested.
     */
    private var visibleThreshold = 5

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_song_category_list)
        initViews()

        GetSongCategoryList().callGetSongCategoryList(this, pageNo, pageSize, this)
    }

    private fun initViews() {
        try {
            // Starts empty so that the first reply goes through the first-page branch of
            // loadSongCategoryList.
            categoryClassMainArrayList = ArrayList()
            findViewById<RecyclerView>(R.id.rvSongCategoryList).layoutManager =
                GridLayoutManager(this, 2)
            // rvOnScrollListener is a property set when the activity object is constructed, so it
            // already exists here even though it is declared further down.
            findViewById<RecyclerView>(R.id.rvSongCategoryList).addOnScrollListener(
                rvOnScrollListener
            )
            findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener(this)
            findViewById<SearchView>(R.id.searchViewId).setOnQueryTextListener(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * While nothing has been stored yet, the page becomes the main list and gets a new adapter. An
     * empty first page leaves the list empty, so checkDataExists shows the no-record text and the
     * next reply goes through this branch again. Later non-empty pages are added to the list, and
     * an empty later page detaches the scroll listener.
     */
    override fun loadSongCategoryList(categoryClassArrayList: ArrayList<CategoryClass>) {
        try {
            if (categoryClassMainArrayList.isEmpty()) {
                categoryClassMainArrayList = categoryClassArrayList
                songCategoryAdapter =
                    SongCategoryAdapter(this, categoryClassArrayList, this)
                findViewById<RecyclerView>(R.id.rvSongCategoryList).adapter = songCategoryAdapter
                checkDataExists()
            } else {
                if (categoryClassArrayList.size > 0) {
                    categoryClassMainArrayList.addAll(categoryClassArrayList)
                    songCategoryAdapter.notifyDataSetChanged()
                } else {
                    // No more pages: stop requesting further data
                    findViewById<RecyclerView>(R.id.rvSongCategoryList).removeOnScrollListener(
                        rvOnScrollListener
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the grid or the no-record text depending on whether the main list holds any item. It
     * is only called after the first page arrives.
     */
    private fun checkDataExists() {
        try {
            if (categoryClassMainArrayList.size > 0) {
                findViewById<RecyclerView>(R.id.rvSongCategoryList).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tvNoRecordFound).visibility = View.GONE
            } else {
                findViewById<RecyclerView>(R.id.rvSongCategoryList).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tvNoRecordFound).visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.ivBack -> {
                finish()
            }
        }
    }

    /**
     * mPos indexes categoryClassMainArrayList. Connectivity is checked again on every tap.
     */
    override fun onAdapterItemClick(mPos: Int) {
        try {
            if (CommonUtilities.isOnline(this)) {
                val categoryClass: CategoryClass = categoryClassMainArrayList[mPos]
                val intent = Intent(this, VideoListActivity::class.java)
                // The category's id, name, image URL and song count are passed as extras under
                // these keys, with IsFrom set to mark that the screen was opened from a category.
                intent.putExtra("IsFrom", "IsFromCategory")
                intent.putExtra("CategoryId", categoryClass.categoryId)
                intent.putExtra("Title", categoryClass.categoryName)
                intent.putExtra("ImageUrl", categoryClass.categoryImageUrl)
                intent.putExtra("SongCount", categoryClass.songCount)
                startActivity(intent)
            } else {
                startActivity(Intent(this, NoInternetActivity::class.java))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val rvOnScrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                try {
                    // GridLayoutManager extends LinearLayoutManager, so this cast holds for the
                    // grid set up in initViews.
                    val manager = findViewById<RecyclerView>(R.id.rvSongCategoryList).layoutManager!! as LinearLayoutManager
                    visibleItemCount = manager.childCount
                    totalItemCount = manager.itemCount
                    firstVisibleItem = manager.findFirstVisibleItemPosition()

                    // A first page of 20 raises itemCount from 0 to 20. That clears loading and
                    // stores 20 in previousTotal. Until the next page pushes itemCount past 20,
                    // loading stays true and no further request is sent.
                    if(loading && totalItemCount > previousTotal){
                        loading = false
                        previousTotal = totalItemCount
                    }

                    // Load the next page when the end of the list comes within the threshold
                    if(!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)){
                        // Example: with 20 items, 8 on screen and the first visible item at 8, the
                        // check is 20 - 8 = 12 <= 8 + 5 = 13, so page 1 is requested. loading is
                        // set first so that later scroll events wait for this reply.
                        loading = true
                        pageNo ++
                        GetSongCategoryList().callGetSongCategoryList(this@SongCategoryListActivity, pageNo, pageSize, this@SongCategoryListActivity)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    /**
     * Both query callbacks consume the event and do nothing else, so the grid is not filtered.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        return true
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        return true
    }

}

/*
 * Shows a paged three-column grid of cast entries and opens a cast's video list when one is
 * tapped. onCreate builds the grid and asks GetSongTopCastList for page 0, passing the activity as
 * the callback, and each page's list is handed to loadCastList. While the list is still empty,
 * loadCastList creates the adapter; after that it appends to the same list. The scroll listener
 * asks for the next page near the end of the grid, and an empty later page removes that listener
 * so paging stops. The list, the adapter and the paging counters are shared by these methods on
 * one activity instance.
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
import com.ixvivia.bollywoodnews.adapters.CastListAdapter
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.interfaces.AdapterItemCallback
import com.ixvivia.bollywoodnews.interfaces.SetCastList
import com.ixvivia.bollywoodnews.pojo.CastClass
import com.ixvivia.bollywoodnews.services.GetSongTopCastList
import java.util.Objects

class CastListActivity : AppCompatActivity(), View.OnClickListener, SearchView.OnQueryTextListener,
    SetCastList, AdapterItemCallback {

    private var castClassMainArrayList: ArrayList<CastClass> = ArrayList()
    private lateinit var castListAdapter: CastListAdapter
    private var pageSize = 30        // no of records in each call
    private var pageNo = 0           // 0 to ... ([pageSize * pageNo])
    /**
     * True while a page request is outstanding; set when a request is sent, and cleared by
     * onScrolled once the item count grows past previousTotal.
     */
    private var loading = true
    private var totalItemCount = 0
    private var visibleItemCount = 0
    private var firstVisibleItem = 0
    /**
     * Item count recorded when the last page arrived, used to tell that a new page has been added.
     */
    private var previousTotal = 0
    /**
     * How close to the end of the list the last visible item may get before the next page is
     * requested.
     */
    private var visibleThreshold = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cast_list)
        initViews()
        // Asks for the first page; results come back through loadCastList, so initViews must
        // already have set up the grid.
        GetSongTopCastList().callGetSongTopCastList(this, pageNo, pageSize, this)
    }

    private fun initViews() {
        try {
            castClassMainArrayList = ArrayList()
            // Three columns; the scroll listener casts this manager to LinearLayoutManager, which
            // GridLayoutManager extends.
            findViewById<RecyclerView>(R.id.rvCastList).layoutManager =
                GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.rvCastList).addOnScrollListener(rvOnScrollListener)
            findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener(this)
            findViewById<SearchView>(R.id.searchViewId).setOnQueryTextListener(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun loadCastList(castClassArrayList: ArrayList<CastClass>) {
        try {
            // The incoming list becomes the backing list of a new adapter, so later appends to
            // castClassMainArrayList show up after notifyDataSetChanged. An empty first page
            // leaves the list empty, so checkDataExists shows the no-record text and the next
            // result takes this branch again.
            if (castClassMainArrayList.isEmpty()) {
                castClassMainArrayList = castClassArrayList
                castListAdapter =
                    CastListAdapter(this, castClassArrayList, this)
                findViewById<RecyclerView>(R.id.rvCastList).adapter = castListAdapter
                checkDataExists()
            } else {
                if (castClassArrayList.size > 0) {
                    castClassMainArrayList.addAll(castClassArrayList)
                    castListAdapter.notifyDataSetChanged()
                } else {
                    // An empty later page means there are no more records, so removing the
                    // listener stops further requests.
                    findViewById<RecyclerView>(R.id.rvCastList).removeOnScrollListener(
                        rvOnScrollListener
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun checkDataExists() {
        try {
            if (castClassMainArrayList.size > 0) {
                findViewById<RecyclerView>(R.id.rvCastList).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tvNoRecordFound).visibility = View.GONE
            } else {
                findViewById<RecyclerView>(R.id.rvCastList).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tvNoRecordFound).visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBack -> finish()
        }
    }


    // Requests the next page once the list is scrolled near its end
    private val rvOnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            try {
                visibleItemCount =
                    (Objects.requireNonNull<RecyclerView.LayoutManager?>(
                        findViewById<RecyclerView>(R.id.rvCastList)
                            .layoutManager
                    ) as LinearLayoutManager).childCount
                totalItemCount =
                    (findViewById<RecyclerView>(R.id.rvCastList)
                        .layoutManager as LinearLayoutManager).itemCount
                firstVisibleItem =
                    (findViewById<RecyclerView>(R.id.rvCastList)
                        .layoutManager as LinearLayoutManager)
                        .findFirstVisibleItemPosition()
                // The outstanding request counts as done once the layout manager reports more
                // items than when the last page arrived.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false
                        previousTotal = totalItemCount
                    }
                }
                // Example: with 30 items, 12 children laid out and the first visible item at
                // position 17, 30 - 12 = 18 <= 17 + 1, so page 1 is requested. loading then stays
                // true until that page enlarges the item count.
                if (!loading
                    && totalItemCount - visibleItemCount
                    <= firstVisibleItem + visibleThreshold
                ) {
                    loading = true
                    pageNo += 1
                    GetSongTopCastList()
                        .callGetSongTopCastList(
                            this@CastListActivity,
                            pageNo,
                            pageSize,
                            this@CastListActivity
                        )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        return true
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        return true
    }

    override fun onAdapterItemClick(mPos: Int) {
        try {
            if (CommonUtilities.isOnline(this)) {
                // mPos is an adapter position, and it indexes this list because the adapter was
                // built on the same list object.
                val cc = castClassMainArrayList[mPos]
                val intent = Intent(this, VideoListActivity::class.java)
                intent.putExtra("IsFrom", "IsFromCast")
                intent.putExtra("CastId", cc.castId)
                intent.putExtra("Title", cc.castName)
                intent.putExtra("ImageUrl", cc.castImgUrl)
                intent.putExtra("SongCount", cc.songCount)
                startActivity(intent)
            } else {
                // Offline taps open NoInternetActivity instead, and nothing about the tapped cast
                // is passed on.
                @Suppress("DEPRECATION")
                val intent = Intent(this, NoInternetActivity::class.java)
                startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/*
 * Paged three-column grid of singers fetched through GetSongTopSingerList, which returns each page
 * to loadSingerList. onCreate requests page 0 of 30 items. The first non-empty result builds the
 * adapter and becomes the main list, and later pages are appended to it. A scroll listener
 * requests the next page when the user nears the end, and an empty later page removes that
 * listener so paging stops. Tapping a singer opens VideoListActivity with that singer's details,
 * or NoInternetActivity when offline.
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
import com.ixvivia.bollywoodnews.adapters.SingerListAdapter
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.interfaces.AdapterItemCallback
import com.ixvivia.bollywoodnews.interfaces.SetSingerList
import com.ixvivia.bollywoodnews.pojo.SingerClass
import com.ixvivia.bollywoodnews.services.GetSongTopSingerList

class SingerListActivity : AppCompatActivity(), View.OnClickListener, SearchView.OnQueryTextListener, SetSingerList, AdapterItemCallback  {

    /**
     * All singers received so far; item click positions index into this list.
     */
    private var singerClassMainArrayList = arrayListOf<SingerClass>()
    private lateinit var singerListAdapter: SingerListAdapter
    /**
     * Number of items asked for per request.
     */
    private var pageSize = 30
    /**
     * Zero-based page index, increased before each further request.
     */
    private var pageNo = 0

    /**
     * True while a request is pending; it starts true because onCreate issues the first request
     * before any scrolling.
     */
    private var loading = true
    /**
     * Item count at the moment the last page arrived; growth beyond it marks the pending request
     * as done.
     */
    private var previousTotal = 0
    private var visibleItemCount = 0
    private var totalItemCount = 0
    private var firstVisibleItem = 0
    /**
     * How many items from the end trigger the next page.
     */
    private val visibleThreshold = 1

    private val rvOnScrollListener = object : RecyclerView.OnScrollListener()
    {
        // Example: after page 0 gives 30 items, loading turns false and previousTotal becomes 30;
        // with 12 items visible and first visible position 17, 30 - 12 = 18 <= 17 + 1, so page 1
        // is requested once and loading stays true until the count grows.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            try {
                val layoutManager: RecyclerView.LayoutManager? = findViewById<RecyclerView>(R.id.rvSingerList).layoutManager

                visibleItemCount = layoutManager!!.childCount
                totalItemCount = layoutManager.itemCount
                // The cast works because GridLayoutManager extends LinearLayoutManager.
                firstVisibleItem = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false
                        previousTotal = totalItemCount
                    }
                }
                if (!loading && totalItemCount - visibleItemCount
                    <= firstVisibleItem + visibleThreshold) {
                    loading = true

                    pageNo += 1

                    GetSongTopSingerList().callGetSongTopSingerList(
                        this@SingerListActivity,
                        pageNo,
                        pageSize,
                        this@SingerListActivity
                    )
                }
            } catch (e: Exception)
            {
                e.printStackTrace()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_singer_list)

        initViews()

        GetSongTopSingerList().callGetSongTopSingerList(this, pageNo, pageSize,  this)
    }

    private fun initViews() {
        try {
            // Starting from an empty list makes loadSingerList treat the first response as the
            // initial page.
            singerClassMainArrayList = arrayListOf<SingerClass>()

            findViewById<RecyclerView>(R.id.rvSingerList).layoutManager = GridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
            findViewById<RecyclerView>(R.id.rvSingerList).addOnScrollListener(rvOnScrollListener)

            findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener(this)
            findViewById<SearchView>(R.id.searchViewId).setOnQueryTextListener(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * While the main list is still empty, each response is treated as the first, so an empty first
     * page leaves the no-record message showing.
     */
    override fun loadSingerList(singerClassArrayList: ArrayList<SingerClass>) {
        try {
            if (singerClassMainArrayList.isEmpty()) {
                // The adapter is built on the same list object that becomes the main list, and
                // later pages are added to that object before notifyDataSetChanged.
                singerClassMainArrayList = singerClassArrayList

                singerListAdapter = SingerListAdapter(this, singerClassArrayList, this)

                findViewById<RecyclerView>(R.id.rvSingerList).adapter = singerListAdapter

                // Checked only on the first-page path; later pages only add items, so the list
                // stays visible.
                checkDataExists()

            } else {
                if (singerClassArrayList.size > 0) {
                    singerClassMainArrayList.addAll(singerClassArrayList)

                    singerListAdapter.notifyDataSetChanged()
                } else {
                    // An empty later page means no more data; without the listener, no more pages
                    // are requested, and loading stays true because the count never grew.
                    findViewById<RecyclerView>(R.id.rvSingerList).removeOnScrollListener(rvOnScrollListener)
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Shows the list when it has items and the no-record text otherwise, keeping exactly one of
     * the two visible.
     */
    private fun checkDataExists() {
        try {
            if (singerClassMainArrayList.size > 0) {
                findViewById<RecyclerView>(R.id.rvSingerList).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tvNoRecordFound).visibility = View.GONE
            } else {
                findViewById<RecyclerView>(R.id.rvSingerList).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tvNoRecordFound).visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        return true
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        return true
    }

    /**
     * Only the back icon is given this listener, and it closes the screen.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.ivBack)
            finish()
    }

    /**
     * Sends the tapped singer's id, name, image URL and song count, with IsFrom set to
     * IsFromSinger, so the next screen knows where it was opened from.
     */
    override fun onAdapterItemClick(mPos: Int) {
        try {
            if (CommonUtilities.isOnline(this)) {
                val singerClass = singerClassMainArrayList[mPos]
                val intent = Intent(this, VideoListActivity::class.java)
                intent.putExtra("IsFrom", "IsFromSinger")
                intent.putExtra("SingerId", singerClass.singerId)
                intent.putExtra("Title", singerClass.singerName)
                intent.putExtra("ImageUrl", singerClass.singerImgUrl)
                intent.putExtra("SongCount", singerClass.songCount)
                startActivity(intent)
            } else {
                startActivity(Intent(this, NoInternetActivity::class.java))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

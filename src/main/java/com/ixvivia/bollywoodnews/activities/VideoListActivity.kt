/*
 * Shows a paged list of videos for one category, cast member or singer, chosen by the "IsFrom"
 * extra of the starting intent. loadDataFromIntent fills the header, picks the service URL and id
 * for that source and requests page 0, passing this activity as the SetSongListByCastCatSingerId
 * listener so pages arrive in loadSongListByCastCatSingerId. Each non-empty page is appended to
 * songClassMainArrayList and re-arms isMoreData, and onScrollChanged then requests the next page
 * when nsvContent reaches its bottom. pageNo, isMoreData and the accumulated list are the state
 * shared between the scroll handler and the reply handler.
 */
package com.ixvivia.bollywoodnews.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.adapters.SongListAdapter
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.interfaces.AdapterItemCallback
import com.ixvivia.bollywoodnews.interfaces.SetSongListByCastCatSingerId
import com.ixvivia.bollywoodnews.pojo.SongClass
import com.ixvivia.bollywoodnews.services.GetSongListByCastCatSingerId
import kotlinx.android.synthetic.main.activity_video_list.*

class VideoListActivity : AppCompatActivity(), AdapterItemCallback, View.OnClickListener, SearchView.OnQueryTextListener, SetSongListByCastCatSingerId, ViewTreeObserver.OnScrollChangedListener {
    private lateinit var songListAdapter: SongListAdapter
    private var isFrom = ""
    private var serviceUrl = ""
    private var categoryId = ""
    private var castId = ""
    private var singerId = ""
    private var songClassMainArrayList: ArrayList<SongClass> = ArrayList()
    private var title = ""
    private var imageUrl = ""
    private var songCount = ""
    // Zero-based page index sent with each request: the first request uses 0 and every
    // bottom-of-scroll request increments it before sending.
    private var pageNo = 0
    private var pageSize = 20
    // False while a page request is in flight (the first one included) and once a page comes
    // back empty, which stops onScrollChanged from requesting further pages.
    private var isMoreData = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_list)
        // initViews must run before loadDataFromIntent, which writes to tvTitle and ivUser and
        // whose reply fills rvVideoList.
        initViews()
        loadDataFromIntent()
    }

    private fun initViews() {
        try {
            songClassMainArrayList = ArrayList()
            rvVideoList.layoutManager = LinearLayoutManager(this@VideoListActivity)
            // With nested scrolling off the list scrolls as part of nsvContent, so paging is
            // detected from nsvContent's scroll position below rather than from the RecyclerView.
            rvVideoList.isNestedScrollingEnabled = false
            ivBack.setOnClickListener(this)
            searchViewId.setOnQueryTextListener(this)
            /*Scroll listener*/
            nsvContent.viewTreeObserver.addOnScrollChangedListener(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadDataFromIntent() {
        try {
            val intent = intent
            if (intent != null) {
                // Without "IsFrom" nothing is shown or requested; if Title, ImageUrl or SongCount
                // is missing, the !! throws into the outer catch and no request is sent either.
                if (intent.hasExtra("IsFrom")) {
                    isFrom = intent.getStringExtra("IsFrom")!!
                    title = intent.getStringExtra("Title")!!
                    imageUrl = intent.getStringExtra("ImageUrl")!!
                    songCount = intent.getStringExtra("SongCount")!!
                    tvTitle.text = title
                    try {
                        Glide.with(this@VideoListActivity)
                                .load(imageUrl)
                                .apply(CommonUtilities.reqOptCircle)
                                .into(ivUser)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Provisional count from the intent; each reply overwrites it with the
                    // server's count.
                    tvVideos.text = "$songCount Videos"
                    try {
                        when (isFrom) {
                            "IsFromCategory" -> {
                                // A missing id extra throws before serviceUrl is assigned, and
                                // this catch leaves both empty; an unknown IsFrom value also
                                // leaves them empty, and the request below still runs in both
                                // cases.
                                categoryId = intent.getStringExtra("CategoryId")!!
                                serviceUrl = CommonConstants.APIGetSongsByCategoryId
                            }
                            "IsFromCast" -> {
                                castId = intent.getStringExtra("CastId")!!
                                serviceUrl = CommonConstants.APIGetSongsByCastId
                            }
                            "IsFromSinger" -> {
                                singerId = intent.getStringExtra("SingerId")!!
                                serviceUrl = CommonConstants.APIGetSongsBySingerId
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // All three ids are always sent; only the one matching IsFrom is non-empty.
                    GetSongListByCastCatSingerId().callGetSongListByCastCatSingerIdAPI(this@VideoListActivity, serviceUrl, castId, categoryId, singerId, pageNo, pageSize, this@VideoListActivity)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onScrollChanged() {
        try {
            if (isMoreData) {
                // The last child of nsvContent holds the content, so its bottom is the full
                // scrollable height.
                val view = nsvContent.getChildAt(nsvContent.childCount - 1)
                val diff = view.bottom - (nsvContent.height + nsvContent.scrollY)
                // The request fires only at the exact bottom. For example, with a child bottom of
                // 2400, a height of 800 and scrollY 1600, diff is 0. A settled scroll can hit 0
                // more than once, so isMoreData is cleared until the reply arrives.
                if (diff == 0) {
                    isMoreData = false
                    pageNo++
                    GetSongListByCastCatSingerId().callGetSongListByCastCatSingerIdAPI(this@VideoListActivity, serviceUrl, castId, categoryId, singerId, pageNo, pageSize, this@VideoListActivity)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Handles each page reply, first or later, using the same code for both.
    override fun loadSongListByCastCatSingerId(songCount: String, songClassArrayList: ArrayList<SongClass>) {
        try {
            tvVideos.text = "$songCount Videos"
            // An empty page ends paging for good, since only a non-empty page sets isMoreData back
            // to true. For example, with pageSize 20, pages of 20, 20 and 5 give 45 rows; the
            // short page still re-arms paging, so one more request goes out and its empty reply
            // stops it.
            if (songClassArrayList.size == 0) {
                isMoreData = false
            } else {
                // The first non-empty page creates the adapter over songClassMainArrayList; later
                // pages append to that same list and only call notifyDataSetChanged, so
                // songListAdapter is never touched before it is initialised.
                if (songClassMainArrayList.isEmpty()) {
                    songClassMainArrayList.addAll(songClassArrayList)
                    songListAdapter = SongListAdapter(this@VideoListActivity, songClassMainArrayList, this@VideoListActivity)
                    rvVideoList.adapter = songListAdapter
                } else {
                    songClassMainArrayList.addAll(songClassArrayList)
                    songListAdapter.notifyDataSetChanged()
                }
                isMoreData = true
            }
            // Visibility follows the accumulated list, not this page, so an empty later page keeps
            // the rows shown; only an empty first reply shows tvNoRecordFound.
            if (songClassMainArrayList.size > 0) {
                rvVideoList.visibility = View.VISIBLE
                tvNoRecordFound.visibility = View.GONE
            } else {
                rvVideoList.visibility = View.GONE
                tvNoRecordFound.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View?) {
        // ivBack is the only view given this listener in initViews.
        if (v!!.id == R.id.ivBack) {
            finish()
        }
    }

    override fun onAdapterItemClick(mPos: Int) {
        try {
            if (CommonUtilities.isOnline(this@VideoListActivity)) {
                // mPos indexes songClassMainArrayList, which holds every page loaded so far in
                // order.
                CommonUtilities.startFullScreenVideoActivity(this@VideoListActivity, songClassMainArrayList[mPos].imageUrl)
            } else {
                startActivity(Intent(this@VideoListActivity, NoInternetActivity::class.java))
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
}

/*
 * Shows a paged, optionally searched list of video songs in a RecyclerView and opens a detail
 * screen when a row is tapped. onCreateView resets the paging state, wires up the list and its
 * scroll listener, then fetches the first page. The scroll listener, refresh and searchData all go
 * through getVideoSong, which puts the search text and page on the shared data model and observes
 * the reply. A successful page goes to fillData, which builds a new adapter for the first page or
 * appends to the current list. Likes changed on the detail screen are written back into that list
 * when its result returns.
 */
package com.ixvivia.bollywoodnews.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.activities.NoInternetActivity
import com.ixvivia.bollywoodnews.adapters.VideosSongAdapter
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.custom.CustomProgressDialog
import com.ixvivia.bollywoodnews.datamodel.VideoSongListDataModel
import com.ixvivia.bollywoodnews.interfaces.AdapterItemTypeCallback
import com.ixvivia.bollywoodnews.objects.VideoSongListData

class VideoSongFragment : Fragment(), AdapterItemTypeCallback {
    val mActivity: Activity get() = requireActivity()
    var videoSongListDataModel: VideoSongListDataModel? = null

    /**
     * Backs the adapter when no search is active; after the first page it is the same list object
     * the adapter holds, so appending to it and notifying the adapter updates the rows.
     */
    private var videoSongClassMainArrayList: ArrayList<VideoSongListData.VideoInfo> = ArrayList()
    /**
     * Backs the adapter while a search is active; its emptiness also tells the item click and
     * result handlers which list the rows come from.
     */
    private var videoSongClassSearchArrayList: ArrayList<VideoSongListData.VideoInfo> = ArrayList()

    private lateinit var videosSongAdapter: VideosSongAdapter
    private lateinit var rvVideoSongList: RecyclerView
    var pDialog: Dialog? = null

    /**
     * Paging state: pageNo is zero-based, and loading stays true from a request until the adapter
     * reports more items than previousTotal.
     */
    private var searchText = ""
    private var pageNo = 0
    private var pageSize = 30
    private var loading = true
    private var previousTotal = 0
    private var visibleThreshold = 8
    private var firstVisibleItem = 0
    private var visibleItemCount = 0
    private var totalItemCount = 0
    private var isSearch = false
    var mPos = 0
    var mType = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_video_song, container, false)
        loadDefault()
        initViews(view)
        // The first request asks for page 0 with an empty search text, so the main list is loaded.
        getVideoSong(requireActivity())
        return view
    }

    /**
     * Swaps in new empty lists rather than clearing the old ones, so the next fillData sees an
     * empty list and builds a fresh adapter; isSearch and searchText are left for callers to set.
     */
    private fun loadDefault() {
        videoSongClassMainArrayList = ArrayList()
        videoSongClassSearchArrayList = ArrayList()
        pageNo = 0
        pageSize = 30
        previousTotal = 0
        loading = true
        visibleThreshold = 8
        firstVisibleItem = 0
        visibleItemCount = 0
        totalItemCount = 0
    }

    fun refresh() {
        // The listener is added again because fillData removes it once an empty page arrives.
        rvVideoSongList.addOnScrollListener(rvOnScrollListener)
        loadDefault()
        isSearch = false
        searchText = ""
        getVideoSong(requireActivity())
    }

    private fun initViews(view: View) {
        try {
            // getVideoSong dereferences this model with !!, so initViews must run before the first
            // fetch.
            videoSongListDataModel = VideoSongListDataModel()
            rvVideoSongList = view.findViewById(R.id.rvVideoSongList)
            rvVideoSongList.layoutManager = LinearLayoutManager(mActivity)
            rvVideoSongList.addOnScrollListener(rvOnScrollListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Requests the next page once the list is scrolled close to its end
    private val rvOnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            try {
                val linearLayoutManager =
                    rvVideoSongList.layoutManager as LinearLayoutManager?
                visibleItemCount = linearLayoutManager!!.childCount
                totalItemCount = linearLayoutManager.itemCount
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                // The new count becomes the baseline, so a later scroll does not mistake the same
                // items for fresh ones.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false
                        previousTotal = totalItemCount
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                // For example, with 30 items, 10 on screen and a threshold of 8, the next page is
                // asked for once the first visible position reaches 12, because 30 - 10 = 20 <= 12
                // + 8.
                if (!loading && ((totalItemCount
                            - visibleItemCount)
                                <= (firstVisibleItem + visibleThreshold))
                ) {
                    loading = true
                    // The page number goes up before the request; the failure paths in
                    // getVideoSong take it back down.
                    pageNo += 1
                    getVideoSong(requireActivity())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun getVideoSong(activity: Activity) {
        try {
            // A dialog is shown for each request; if showing it throws IllegalStateException, one
            // is still created so that the later dismiss calls have a dialog to act on.
            pDialog = CustomProgressDialog.showProgress(activity)
            pDialog!!.show()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            pDialog = CustomProgressDialog.showProgress(activity)
        }
        videoSongListDataModel!!.searchText = searchText
        videoSongListDataModel!!.pageNo = pageNo.toString()
        videoSongListDataModel!!.pageSize = pageSize.toString()
        // Each call adds a new observer tied to the view's lifecycle, so replies stop being
        // handled once the view is destroyed.
        videoSongListDataModel!!.getVideoSongList(mActivity)
            .observe(viewLifecycleOwner) { videoSongData ->
                try {
                    // Any failure gives the page back, so the next scroll asks for it again.
                    if (videoSongData != null) {
                        if (videoSongData.responseCode != null) {
                            // Only code 200 counts as success; any other code, a null code or a
                            // null reply follows the same give-back path.
                            if (videoSongData.responseCode != 200) {
                                loading = false
                                pageNo -= 1
                                pDialog!!.dismiss()
                                CommonUtilities.showToast(
                                    mActivity,
                                    "Something is went wrong, please try again!"
                                )
                            } else {
                                pDialog!!.dismiss()
                                // A null responseData or song list throws here and ends up in the
                                // catch below.
                                fillData(videoSongData.responseData!!.videoSongList!!)
                            }
                        } else {
                            loading = false
                            pageNo -= 1
                            pDialog!!.dismiss()
                            CommonUtilities.showToast(
                                mActivity,
                                "Something is went wrong, please try again!"
                            )
                        }
                    } else {
                        loading = false
                        pageNo -= 1
                        pDialog!!.dismiss()
                        CommonUtilities.showToast(
                            mActivity,
                            "Something is went wrong, please try again!"
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    loading = false
                    pageNo -= 1
                }
            }
    }

    fun fillData(videoSongClassArrayList: ArrayList<VideoSongListData.VideoInfo>) {
        try {
            // An empty target list means this is the first page for the current mode, whether main
            // list or search.
            if (isSearch) {
                if (videoSongClassSearchArrayList.isEmpty()) {
                    // The field and the new adapter share this list instance, so later pages can
                    // be appended in place.
                    videoSongClassSearchArrayList = videoSongClassArrayList
                    videosSongAdapter =
                        VideosSongAdapter(
                            mActivity,
                            videoSongClassArrayList,
                            this@VideoSongFragment
                        )
                    rvVideoSongList.adapter = videosSongAdapter
                } else {
                    // A non-empty page is appended; an empty page means there is nothing further
                    // to load.
                    if (videoSongClassArrayList.size > 0) {
                        videoSongClassSearchArrayList.addAll(videoSongClassArrayList)
                        videosSongAdapter.notifyDataSetChanged()
                    } else {
                        // Without the listener no more pages are asked for until refresh or
                        // searchData adds it back.
                        rvVideoSongList.removeOnScrollListener(rvOnScrollListener)
                    }
                }
            } else {
                if (videoSongClassMainArrayList.isEmpty()) {
                    videoSongClassMainArrayList = videoSongClassArrayList
                    videosSongAdapter =
                        VideosSongAdapter(
                            mActivity,
                            videoSongClassArrayList,
                            this@VideoSongFragment
                        )
                    rvVideoSongList.adapter = videosSongAdapter
                } else {
                    // Same append-or-stop rule as the search branch, applied to the main list.
                    if (videoSongClassArrayList.size > 0) {
                        videoSongClassMainArrayList.addAll(videoSongClassArrayList)
                        videosSongAdapter.notifyDataSetChanged()
                    } else {
                        rvVideoSongList.removeOnScrollListener(rvOnScrollListener)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null or empty text switches back to the main list; in both cases paging restarts at page 0
     * with empty lists.
     */
    fun searchData(searchText: String?) {
        try {
            rvVideoSongList.addOnScrollListener(rvOnScrollListener)
            loadDefault()
            if (!searchText.isNullOrEmpty()) {
                isSearch = true
                this.searchText = searchText
            } else {
                isSearch = false
                this.searchText = ""
            }
            getVideoSong(requireActivity())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The type and position are kept in fields, and only type 0 opens the detail screen; when
     * offline, the no-internet screen is opened instead.
     */
    override fun onAdapterItemTypeClick(mType: Int, mPos: Int) {
        try {
            this.mPos = mPos
            this.mType = mType
            if (CommonUtilities.isOnline(mActivity)) {
                var mVideoInfo: VideoSongListData.VideoInfo? = null
                // The search list only has items while search results are shown, because
                // loadDefault empties it whenever the mode changes, so its size picks the list the
                // position refers to.
                if (videoSongClassSearchArrayList.size > 0) {
                    mVideoInfo = videoSongClassSearchArrayList[mPos]
                } else {
                    mVideoInfo = videoSongClassMainArrayList[mPos]
                }
                when (mType) {
                    0 -> {
                        CommonUtilities.startVideoSongDetailActivity(mActivity, mVideoInfo)
                    }
                }
            } else {
                startActivity(Intent(mActivity, NoInternetActivity::class.java))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful RC_DATA_UPDATED result is handled. The liked state is written back as
        // "1" or "0" into every item with a matching video id.
        if (requestCode == CommonConstants.RC_DATA_UPDATED && resultCode == Activity.RESULT_OK) {
            try {
                // A null intent throws at data!! and is caught below; the update needs both flags
                // present and IsDataUpdated set to true.
                if (data!!.hasExtra("IsDataUpdated") && data.getBooleanExtra(
                        "IsDataUpdated",
                        false
                    ) && data.hasExtra("KeyIsVideoSongLiked")
                ) {
                    val isLike =
                        if (data.getBooleanExtra(
                                "KeyIsVideoSongLiked",
                                false
                            )
                        ) "1" else "0"
                    // Without a non-empty id nothing is changed.
                    val videoSongId = data.getStringExtra("VideoSongId")
                    if (!videoSongId.isNullOrEmpty()) {
                        // The list is picked by the same rule as in onAdapterItemTypeClick, so the
                        // indexes match the rows on screen.
                        if (videoSongClassSearchArrayList.size > 0) {
                            for (i in videoSongClassSearchArrayList.indices) {
                                if (videoSongClassSearchArrayList[i].videoId.equals(videoSongId)) {
                                    videoSongClassSearchArrayList[i].videoIsLike = isLike
                                    // Each match redraws only its own row rather than the whole
                                    // list.
                                    videosSongAdapter.notifyItemChanged(i)
                                }
                            }
                        } else {
                            for (i in videoSongClassMainArrayList.indices) {
                                if (videoSongClassMainArrayList[i].videoId.equals(videoSongId)) {
                                    videoSongClassMainArrayList[i].videoIsLike = isLike
                                    videosSongAdapter.notifyItemChanged(i)
                                }
                            }
                        }
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

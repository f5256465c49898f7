/*
 * Shows a paged list of gossip items in a RecyclerView, fetching each page through
 * GossipListDataModel and adding it to the list as it arrives. onCreateView resets the paging
 * state, wires the scroll listener and asks for page 0. The scroll listener then raises pageNo and
 * calls getGossip when the user nears the end, and fillData either builds the adapter for the
 * first page or appends to the list the adapter already holds. Two backing lists share this state:
 * one for unfiltered results and one for a non-empty search query. refresh and searchData replace
 * both lists before fetching again. Item clicks open a detail screen, and onActivityResult writes
 * comment and like changes from it back into the matching rows.
 */
package com.ixvivia.bollywoodnews.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.activities.NoInternetActivity
import com.ixvivia.bollywoodnews.adapters.GossipListAdapter
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.custom.CustomProgressDialog
import com.ixvivia.bollywoodnews.datamodel.GossipListDataModel
import com.ixvivia.bollywoodnews.interfaces.AdapterItemTypeCallback
import com.ixvivia.bollywoodnews.objects.GossipListData

/**
 * The activity is the one the fragment is attached to, so the framework can re-create this
 * fragment.
 */
class GossipsFragment : Fragment(), AdapterItemTypeCallback {
    /**
     * Resolved through requireActivity() on every read, so reading it while the fragment is
     * detached throws IllegalStateException.
     */
    val mActivity: Activity get() = requireActivity()
    private lateinit var rvGossip: RecyclerView
    /**
     * Backing list for unfiltered results. On the first page, fillData makes this the same list
     * object the adapter holds, so later addAll calls show up after notifyDataSetChanged.
     */
    private var gossipsClassMainArrayList: ArrayList<GossipListData.GossipData> = ArrayList()
    private lateinit var gossipListAdapter: GossipListAdapter
    /**
     * Backing list while a search is active. Click and result handling read this list whenever it
     * is non-empty and fall back to the main list otherwise.
     */
    private var gossipsClassSearchArrayList: ArrayList<GossipListData.GossipData> = ArrayList()
    var gossipListDataModel: GossipListDataModel? = null
    private var isSearch = false
    var pDialog: Dialog? = null
    private var searchText = ""
    /**
     * Zero-based page index sent to the model as a string. The scroll listener raises it and each
     * failed response lowers it again.
     */
    private var pageNo = 0
    private var pageSize = 20
    private var mPos = 0
    private var mType = 0
    // LoadMore
    private var previousTotal = 0 // The total number of items in the dataset after the last load
    /**
     * True while a page request is pending; the scroll listener clears it only once the item count
     * grows past previousTotal.
     */
    private var loading = true
    /**
     * Number of rows left below the visible ones at which the next page is requested.
     */
    private var visibleThreshold = 8
    private var firstVisibleItem = 0
    private var visibleItemCount = 0
    private var totalItemCount = 0

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_gossips, container, false)
        loadDefault()
        initViews(root)
        // getGossip needs the model and rvGossip that initViews creates, so it must run after
        // initViews.
        getGossip(requireActivity())
        return root
    }

    fun refresh() {
        // The listener is added again because fillData removes it when a later page comes back
        // empty.
        rvGossip.addOnScrollListener(rvOnScrollListener)
        loadDefault()
        isSearch = false
        searchText = ""
        getGossip(requireActivity())
    }

    /**
     * Both lists are replaced with new ones rather than cleared, so the current adapter keeps its
     * old list until fillData builds a new adapter for the first page.
     */
    private fun loadDefault() {
        gossipsClassMainArrayList = ArrayList()
        gossipsClassSearchArrayList = ArrayList()
        pageNo = 0
        previousTotal = 0
        loading = true
        visibleThreshold = 8
        firstVisibleItem = 0
        visibleItemCount = 0
        totalItemCount = 0
    }

    private fun initViews(root: View) {
        try {
            gossipListDataModel = GossipListDataModel()
            rvGossip = root.findViewById(R.id.rvGossip)
            rvGossip.layoutManager = LinearLayoutManager(mActivity)
            rvGossip.addOnScrollListener(rvOnScrollListener)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private val rvOnScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            try {
                // A failed cast or lookup here leaves the three counts at their last values, and
                // the checks below run on those values.
                val mLayoutManager = rvGossip.layoutManager as LinearLayoutManager
                visibleItemCount = mLayoutManager.childCount
                totalItemCount = mLayoutManager.itemCount
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            try {
                if (loading) {
                    // After a page arrives, the first scroll sees the count grow, e.g. 20 > 0, and
                    // unlocks loading with previousTotal set to 20. No further page is asked for
                    // until that happens.
                    if (totalItemCount > previousTotal) {
                        loading = false
                        previousTotal = totalItemCount
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            try {
                // Example: with 20 rows, 6 visible and first visible row 6, 20 - 6 = 14 <= 6 + 8 =
                // 14, so page 1 is requested.
                if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {
                    // Close to the end of the list, load the next page
                    loading = true
                    pageNo += 1
                    getGossip(requireActivity())
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    fun getGossip(activity: Activity) {
        try {
            // If show() throws IllegalStateException, the dialog is created again without calling
            // show(), so later dismiss calls still find a non-null pDialog.
            pDialog = CustomProgressDialog.showProgress(activity)
            pDialog!!.show()
        } catch (ex: IllegalStateException) {
            ex.printStackTrace()
            pDialog = CustomProgressDialog.showProgress(activity)
        }
        // Query parameters must be set on the model before getGossipList reads them; page number
        // and size go as strings.
        gossipListDataModel!!.searchText = searchText
        gossipListDataModel!!.pageNo = "$pageNo"
        gossipListDataModel!!.pageSize = "$pageSize"
        // The observer is tied to the view lifecycle, so results that arrive after the view is
        // destroyed are not delivered to it.
        gossipListDataModel!!.getGossipList(mActivity).observe(viewLifecycleOwner) { gossipListData ->
            try {
                // Null data or a missing response code is handled the same way as a non-200 code.
                if (gossipListData?.responseCode != null) {
                    val responseCode = gossipListData.responseCode
                    if (responseCode != null && responseCode == 200) {
                        val responseData = gossipListData.responseData
                        // A 200 response without data fails here and is handled by the catch like
                        // a failed request.
                        val gossipsClassArrayList = responseData!!.gossipList as ArrayList<GossipListData.GossipData>
                        fillData(gossipsClassArrayList)
                    } else {
                        // A failed page is given back, so the next scroll asks for it again.
                        loading = false
                        pageNo -= 1
                        pDialog!!.dismiss()
                        CommonUtilities.showToast(mActivity, "Something is went wrong, please try again!")
                    }
                } else {
                    loading = false
                    pageNo -= 1
                    pDialog!!.dismiss()
                    CommonUtilities.showToast(mActivity, "Something is went wrong, please try again!")
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                loading = false
                pageNo -= 1
                pDialog!!.dismiss()
                CommonUtilities.showToast(mActivity, "Something is went wrong, please try again!")
            }
        }
    }

    /**
     * isSearch decides which backing list a page goes into. The progress dialog is dismissed on
     * both the normal and the exception path.
     */
    fun fillData(gossipsClassArrayList: ArrayList<GossipListData.GossipData>) {
        try {
            if (isSearch) {
                try {
                    // An empty backing list means this is the first page after loadDefault, so a
                    // new adapter is built around the incoming list.
                    if (gossipsClassSearchArrayList.isEmpty()) {
                        gossipsClassSearchArrayList = gossipsClassArrayList
                        gossipListAdapter = GossipListAdapter(mActivity, gossipsClassArrayList, this)
                        rvGossip.adapter = gossipListAdapter
                    } else {
                        if (gossipsClassArrayList.size > 0) {
                            gossipsClassSearchArrayList.addAll(gossipsClassArrayList)
                            gossipListAdapter.notifyDataSetChanged()
                        } else {
                            // An empty later page marks the end of the data. Removing the listener
                            // stops further requests until refresh or searchData adds it back.
                            rvGossip.removeOnScrollListener(rvOnScrollListener)
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            } else {
                try {
                    if (gossipsClassMainArrayList.isEmpty()) {
                        gossipsClassMainArrayList = gossipsClassArrayList
                        gossipListAdapter = GossipListAdapter(mActivity, gossipsClassArrayList, this)
                        rvGossip.adapter = gossipListAdapter
                    } else {
                        if (gossipsClassArrayList.size > 0) {
                            gossipsClassMainArrayList.addAll(gossipsClassArrayList)
                            gossipListAdapter.notifyDataSetChanged()
                        } else {
                            rvGossip.removeOnScrollListener(rvOnScrollListener)
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            pDialog!!.dismiss()
        } catch (ex: Exception) {
            pDialog!!.dismiss()
            ex.printStackTrace()
        }
    }

    /**
     * A null or empty query falls back to the unfiltered listing. Either way, paging restarts at
     * page 0 with both lists emptied.
     */
    fun searchData(searchText: String?) {
        try {
            rvGossip.addOnScrollListener(rvOnScrollListener)
            loadDefault()
            if (searchText != null && searchText.isNotEmpty()) {
                isSearch = true
                this.searchText = searchText
            } else {
                isSearch = false
                this.searchText = ""
            }
            getGossip(requireActivity())
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * mPos is kept so onActivityResult can update the row that was opened. When offline, the
     * no-internet screen opens instead of the detail screen.
     */
    override fun onAdapterItemTypeClick(mType: Int, mPos: Int) {
        try {
            if (CommonUtilities.isOnline(mActivity)) {
                this.mPos = mPos
                this.mType = mType
                try {
                    var gossipsClass: GossipListData.GossipData? = null
                    // A non-empty search list means search results are on screen, so positions
                    // index that list.
                    if (gossipsClassSearchArrayList.size > 0) {
                        gossipsClass = gossipsClassSearchArrayList[mPos]
                    } else {
                        gossipsClass = gossipsClassMainArrayList[mPos]
                    }
                    // Only type 0 is handled. Any other type does nothing.
                    when (mType) {
                        0 -> CommonUtilities.startGossipDetailActivity(mActivity as AppCompatActivity, gossipsClass)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            } else {
                startActivity(Intent(mActivity, NoInternetActivity::class.java))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Only RESULT_OK replies flagged IsDataUpdated are applied. If IsGossipCommented is present,
     * IsGossipLiked in the same reply is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // RC_DATA_UPDATED is the request code this fragment expects back from the detail screen.
        if (requestCode == CommonConstants.RC_DATA_UPDATED) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // A reply without an Intent throws on data!! and is swallowed by the catch
                    // below.
                    if (data!!.hasExtra("IsDataUpdated") && data.getBooleanExtra("IsDataUpdated", false)) {
                        if (data.hasExtra("IsGossipCommented")) {
                            if (data.getBooleanExtra("IsGossipCommented", false)) {
                                // The last clicked position indexes the list that was on screen,
                                // as in onAdapterItemTypeClick.
                                (if (gossipsClassSearchArrayList.size > 0) gossipsClassSearchArrayList else gossipsClassMainArrayList)[mPos].isComment = "1"
                                gossipListAdapter.notifyItemChanged(mPos)
                            }
                        } else if (data.hasExtra("IsGossipLiked")) {
                            // The like state is stored on the row as the string "1" or "0".
                            val isGossipLiked = if (data.getBooleanExtra("IsGossipLiked", false)) "1" else "0"
                            val gossipId = data.getStringExtra("GossipId")
                            // Likes are matched by gossipId rather than position, and a missing or
                            // empty id changes nothing.
                            if (!gossipId.isNullOrEmpty()) {
                                if (gossipsClassSearchArrayList.size > 0) {
                                    // Every row with a matching gossipId is updated and redrawn,
                                    // not only the first one found.
                                    for (i in 0 until gossipsClassSearchArrayList.size) {
                                        if (gossipsClassSearchArrayList[i].gossipId.equals(gossipId)) {
                                            gossipsClassSearchArrayList[i].gossipIsLike = isGossipLiked
                                            gossipListAdapter.notifyItemChanged(i)
                                        }
                                    }
                                } else {
                                    for (i in 0 until gossipsClassMainArrayList.size) {
                                        if (gossipsClassMainArrayList[i].gossipId.equals(gossipId)) {
                                            gossipsClassMainArrayList[i].gossipIsLike = isGossipLiked
                                            gossipListAdapter.notifyItemChanged(i)
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }
}

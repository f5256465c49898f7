/*
 * Shows a paged list of upcoming reviews in a RecyclerView, with an optional search text that
 * restarts the list from page zero. onCreateView resets the paging state, wires up the list and
 * asks for page 0. The scroll listener asks for each later page once the last row comes into view,
 * and getUpComingReviews sends searchText, pageNo and pageSize through UpcomingReviewListDataModel
 * and observes the LiveData it returns. Each successful reply goes to fillData, which either
 * starts a new adapter or appends rows to the list for the current mode. A row click opens that
 * review's detail screen and remembers its position, so onActivityResult can mark the same row as
 * rated.
 */
package com.ixvivia.bollywoodnews.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.activities.NoInternetActivity
import com.ixvivia.bollywoodnews.adapters.ReviewsAdapter
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.custom.CustomProgressDialog
import com.ixvivia.bollywoodnews.datamodel.UpcomingReviewListDataModel
import com.ixvivia.bollywoodnews.interfaces.AdapterItemCallback
import com.ixvivia.bollywoodnews.objects.ReviewListData
import com.ixvivia.bollywoodnews.objects.ReviewListData.ReviewInfo

/**
 * Implements AdapterItemCallback so that ReviewsAdapter can report row taps back through
 * onAdapterItemClick.
 */
class UpcomingReviewsFragment : Fragment(), AdapterItemCallback {

    private lateinit var mContext: Context

    private lateinit var tvInfo: AppCompatTextView
    private lateinit var rvReviews: RecyclerView

    /**
     * Position of the last tapped row; onActivityResult uses it to find the row to mark as rated.
     */
    private var mPos = 0
    private lateinit var reviewsAdapter: ReviewsAdapter
    /**
     * Chooses which of the two lists fillData fills.
     */
    private var isSearch = false
    /**
     * Only one of these two lists ever holds rows, because loadDefault empties both before each
     * new query. onAdapterItemClick and onActivityResult use "search list is non-empty" to decide
     * which list is on screen.
     */
    private var reviewsClassMainArrayList: ArrayList<ReviewInfo> = ArrayList()
    private var reviewsClassSearchArrayList: ArrayList<ReviewInfo> = ArrayList()
    private var searchText = ""

    private var layoutManager: LinearLayoutManager? = null

    private var pageSize = 30
    private var pageNo = 0
    private var previousTotal = 0
    /**
     * Starts true, so scrolling requests nothing until the first page has been delivered to
     * fillData.
     */
    private var loading = true
    private var visibleThreshold = 8
    private var firstVisibleItem = 0
    private var visibleItemCount = 0
    private var totalItemCount = 0

    /**
     * Shared between getUpComingReviews, which shows it, and the observer, which dismisses it when
     * a reply arrives.
     */
    var pDialog: Dialog? = null

    private val rvOnScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            try {
                visibleItemCount = layoutManager!!.getChildCount()
                totalItemCount = layoutManager!!.getItemCount()
                firstVisibleItem = layoutManager!!.findFirstVisibleItemPosition()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                // The loading flag blocks duplicate page requests while one is in flight; fillData
                // clears it once a non-empty page arrives, and a failed page clears it too.
                if (!loading) {
                    // The request fires when the last row is visible. For example, with 30 rows,
                    // 10 children laid out and the first visible row at 20, 10 + 20 >= 30 asks for
                    // the next page.
                    if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                        loading = true
                        // pageNo is advanced before the request, so the page sent is the next one;
                        // a failed request steps it back.
                        pageNo++
                        getUpComingReviews(requireActivity())
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        /**
         * The type is stored in the arguments under the key "type".
         */
        fun newInstance(type: String): UpcomingReviewsFragment {
            val upcomingReviewsFragment = UpcomingReviewsFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            upcomingReviewsFragment.arguments = bundle
            return upcomingReviewsFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val mRootView: View = inflater.inflate(R.layout.fragment_reviews, container, false)

        loadDefault()

        // initViews has to run before getUpComingReviews, because it creates
        // upcomingReviewListDataModel and rvReviews, and the request dereferences both.
        initViews(mRootView)

        getUpComingReviews(requireActivity())

        return mRootView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept for the layout manager, the adapter, the toasts and the data model call. onAttach
        // runs before onCreateView, so mContext is set by the time any of them needs it.
        mContext = context
    }

    /**
     * Puts the lists and paging counters back to page 0, with loading true, so the next reply is
     * treated as the first page of a new list.
     */
    private fun loadDefault() {
        reviewsClassMainArrayList = ArrayList()
        reviewsClassSearchArrayList = ArrayList()
        pageNo = 0
        pageSize = 30
        previousTotal = 0
        loading = true
        visibleThreshold = 8
        firstVisibleItem = 0
        visibleItemCount = 0
        totalItemCount = 0
    }

    /**
     * refresh leaves the search mode and, like searchData, adds the scroll listener back.
     */
    fun refresh() {
        rvReviews.addOnScrollListener(rvOnScrollListener)
        loadDefault()
        isSearch = false
        searchText = ""
        getUpComingReviews(requireActivity())
    }

    private fun initViews(view: View) {
        try {
            // Created here because getUpComingReviews uses it with !! and fails without it.
            upcomingReviewListDataModel = UpcomingReviewListDataModel()
            rvReviews = view.findViewById(R.id.rvReviews)
            tvInfo = view.findViewById(R.id.tvInfo)
            tvInfo.visibility = View.GONE

            layoutManager = LinearLayoutManager(mContext)
            rvReviews.layoutManager = layoutManager
            rvReviews.addOnScrollListener(rvOnScrollListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    var upcomingReviewListDataModel: UpcomingReviewListDataModel? = null
    private var upcomingReply: LiveData<ReviewListData>? = null

    /**
     * Each call sends the current searchText, pageNo and pageSize. Both pageNo and pageSize are
     * sent as strings.
     */
    fun getUpComingReviews(activity: Activity) {
        try {
            pDialog = CustomProgressDialog.showProgress(activity)
            pDialog!!.show()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            // If show() throws IllegalStateException, pDialog is set to a new dialog that is never
            // shown, so the observer still has a dialog to dismiss.
            pDialog = CustomProgressDialog.showProgress(activity)
        }
        upcomingReviewListDataModel!!.searchText = searchText
        upcomingReviewListDataModel!!.pageNo = pageNo.toString()
        upcomingReviewListDataModel!!.pageSize = pageSize.toString()
        // Only the latest request is observed: the reply to one that a new search or refresh
        // replaced is dropped rather than taken as the new list's first page.
        upcomingReply?.removeObservers(viewLifecycleOwner)
        upcomingReply = upcomingReviewListDataModel!!.getUpcomingReviewList(mContext)
        // The observation is tied to viewLifecycleOwner, so replies are delivered only while the
        // fragment's view exists.
        upcomingReply!!
            .observe(viewLifecycleOwner) { reviewListData: ReviewListData? ->
                try {
                    if (reviewListData != null && reviewListData.responseCode != null) {
                        val responseCode = reviewListData.responseCode
                        // Any code other than 200 counts as failure; no page is appended and a
                        // failed later page is asked for again on the next scroll.
                        if (responseCode == null || responseCode != 200) {
                            pDialog!!.dismiss()
                            CommonUtilities.showToast(
                                mContext,
                                "Something is went wrong, please try again!"
                            )
                            // When the first page fails, pageNo is 0, so loading stays true. No
                            // further page is requested until refresh or searchData runs.
                            if (pageNo > 0) { pageNo--; loading = false }
                        } else {
                            pDialog!!.dismiss()
                            // A reply with a null responseData or reviewList throws here. The
                            // exception is caught and only printed; the dialog is already
                            // dismissed and loading is left unchanged.
                            fillData(reviewListData.responseData!!.reviewList!!)
                        }
                    } else {
                        pDialog!!.dismiss()
                        CommonUtilities.showToast(
                            mContext,
                            "Something is went wrong, please try again!"
                        )
                        if (pageNo > 0) { pageNo--; loading = false }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
    }

    /**
     * An empty current list means this reply is the first page: the field takes the reply's list
     * and a new adapter replaces the old one. Otherwise the rows are appended to the existing
     * list.
     */
    fun fillData(reviewClassArrayList: ArrayList<ReviewInfo>) {
        try {
            if (isSearch) {
                if (reviewsClassSearchArrayList.isEmpty()) {
                    // The field now holds the reply's list object itself, so later addAll calls
                    // grow that same object.
                    reviewsClassSearchArrayList = reviewClassArrayList
                    reviewsAdapter = ReviewsAdapter(
                        mContext, reviewsClassSearchArrayList, this
                    )
                    rvReviews.adapter = reviewsAdapter
                    loading = false
                } else {
                    if (reviewClassArrayList.size > 0) {
                        reviewsClassSearchArrayList.addAll(reviewClassArrayList)
                        reviewsAdapter.notifyDataSetChanged()
                        loading = false
                    } else rvReviews.removeOnScrollListener(rvOnScrollListener)
                }
            } else {
                if (reviewsClassMainArrayList.isEmpty()) {
                    reviewsClassMainArrayList = reviewClassArrayList
                    reviewsAdapter = ReviewsAdapter(
                        mContext, reviewsClassMainArrayList, this
                    )
                    rvReviews.adapter = reviewsAdapter
                    loading = false
                } else {
                    if (reviewClassArrayList.size > 0) {
                        // In the main mode, a non-empty page is appended in the same way as in the
                        // search branch.
                        reviewsClassMainArrayList.addAll(reviewClassArrayList)
                        reviewsAdapter.notifyDataSetChanged()
                        loading = false
                    } else rvReviews.removeOnScrollListener(rvOnScrollListener)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null or empty searchText drops back to the unfiltered list. Either way, paging restarts
     * from page 0.
     */
    fun searchData(searchText: String?) {
        try {
            rvReviews.addOnScrollListener(rvOnScrollListener)
            loadDefault()
            if (!searchText.isNullOrEmpty()) {
                isSearch = true
                this.searchText = searchText
            } else {
                isSearch = false
                this.searchText = ""
            }
            getUpComingReviews(requireActivity())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAdapterItemClick(position: Int) {
        try {
            if (CommonUtilities.isOnline(mContext)) {
                mPos = position
                try {
                    // For example, tapping row 3 while search results are shown opens
                    // reviewsClassSearchArrayList[3]; with no search results it opens
                    // reviewsClassMainArrayList[3].
                    val reviewInfo = if (reviewsClassSearchArrayList.size > 0) {
                        reviewsClassSearchArrayList[position]
                    } else {
                        reviewsClassMainArrayList[position]
                    }
                    // context is cast to AppCompatActivity. If it is not one, the cast throws and
                    // the exception is caught and printed.
                    CommonUtilities.startReviewsDetailActivity(context as AppCompatActivity, reviewInfo)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // When the device is offline, NoInternetActivity opens instead and mPos is left
                // unchanged.
                startActivity(Intent(mContext, NoInternetActivity::class.java))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results for request code RC_DATA_UPDATED with RESULT_OK are handled.
        if (requestCode == CommonConstants.RC_DATA_UPDATED && resultCode == Activity.RESULT_OK) {
            try {
                // A null data throws here, and the exception is caught like any other.
                if (data!!.hasExtra("IsDataUpdated") && data.getBooleanExtra("IsDataUpdated", false)) {
                    if (data.hasExtra("IsReviewRated") && data.getBooleanExtra("IsReviewRated", false)) {
                        if (reviewsClassSearchArrayList.size > 0) {
                            // Only the row held at mPos is marked as rated, and no adapter refresh
                            // is requested here.
                            reviewsClassSearchArrayList[mPos].isRated = "1"
                        } else {
                            reviewsClassMainArrayList[mPos].isRated = "1"
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}

/*
 * Shows a paged list of reviews in a RecyclerView, fetching each page through ReviewListDataModel
 * and adding it to either a main list or a separate search list. onCreateView resets the paging
 * state, sets up the list and scroll listener, then asks for page 0. The scroll listener asks for
 * later pages, and each reply goes through the LiveData observer in getReviews into fillData. The
 * loading flag, pageNo and the two lists are shared by these paths, and refresh and searchData
 * reset them before starting over; item taps open a detail screen whose result can mark the tapped
 * review as rated.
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
import com.ixvivia.bollywoodnews.datamodel.ReviewListDataModel
import com.ixvivia.bollywoodnews.interfaces.AdapterItemCallback
import com.ixvivia.bollywoodnews.objects.ReviewListData
import com.ixvivia.bollywoodnews.objects.ReviewListData.ReviewInfo

class ReviewsFragment : Fragment(), AdapterItemCallback {

    /**
     * Progress dialog created for each request; the observer dismisses it on every reply branch.
     */
    var pDialog: Dialog? = null

    private lateinit var rvReviews: RecyclerView

    /**
     * Created in initViews; getReviews dereferences it with !!, so initViews must run before any
     * request.
     */
    var reviewListDataModel: ReviewListDataModel? = null
    /**
     * LiveData of the most recent request, kept so its observer can be removed when a newer
     * request starts.
     */
    private var reviewsReply: LiveData<ReviewListData>? = null

    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var reviewsAdapter: ReviewsAdapter

    /**
     * Chooses which list fillData fills; true only while searchData holds a non-empty query.
     */
    private var isSearch = false

    /**
     * Pages of the unfiltered list; replaced by the first page, then grown with addAll, so the
     * adapter keeps the same instance after the first page.
     */
    private var reviewsClassMainArrayList: ArrayList<ReviewInfo> = ArrayList<ReviewInfo>()
    /**
     * Search results, filled the same way; onAdapterItemClick and onActivityResult read this list
     * whenever it is non-empty, whatever isSearch says.
     */
    private var reviewsClassSearchArrayList: ArrayList<ReviewInfo> = ArrayList<ReviewInfo>()

    private var searchText = ""
    private var pageSize = 30
    /**
     * Zero-based page index, raised by one per scroll fetch and lowered again by the observer when
     * a later page fails.
     */
    private var pageNo = 0

    /**
     * Position of the last tapped item, read by onActivityResult to find the review to update.
     */
    private var mPos = 0

    /**
     * Set in onAttach, so it is ready before onCreateView builds the layout manager with it.
     */
    private lateinit var mContext: Context

    private var previousTotal = 0
    /**
     * Starts true so no scroll can fetch a page before the first one arrives; fillData clears it
     * once a page is shown.
     */
    private var loading = true
    private var visibleThreshold = 8
    private var firstVisibleItem = 0
    private var visibleItemCount = 0
    private var totalItemCount = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_reviews, container, false)

        // Order matters: loadDefault resets state, initViews creates the model and scroll listener
        // that the request needs, and getReviews then fetches page 0.
        loadDefault()
        initViews(view)

        getReviews(requireActivity())

        return view
    }

    /**
     * Assigns new list instances instead of clearing, so the adapter built on the old list keeps
     * its rows until fillData sees an empty list and sets a new adapter.
     */
    private fun loadDefault() {
        reviewsClassMainArrayList = ArrayList<ReviewInfo>()
        reviewsClassSearchArrayList = ArrayList<ReviewInfo>()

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
     * Leaves search mode and reloads the unfiltered list from page 0.
     */
    fun refresh(){
        // Undoes the removal done when the list ran out of pages, as searchData does.
        rvReviews.addOnScrollListener(rvOnScrollListener)
        loadDefault()
        isSearch = false
        searchText = ""

        getReviews(requireActivity())
    }

    private fun initViews(view: View) {
        try {
            reviewListDataModel = ReviewListDataModel()

            rvReviews = view.findViewById(R.id.rvReviews)
            layoutManager = LinearLayoutManager(mContext)
            rvReviews.setLayoutManager(layoutManager)
            rvReviews.addOnScrollListener(rvOnScrollListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the dialog, copies the query and paging values into the model as strings, then
     * observes the reply with viewLifecycleOwner, so updates stop once the fragment's view is
     * destroyed.
     */
    fun getReviews(activity: Activity) {
        try {
            pDialog = CustomProgressDialog.showProgress(activity)
            pDialog!!.show()
        } catch (e: java.lang.IllegalStateException) {
            e.printStackTrace()
            // If showing fails with IllegalStateException, a new dialog is kept without being
            // shown, so the observer's dismiss calls still find a non-null dialog.
            pDialog = CustomProgressDialog.showProgress(activity)
        }
        reviewListDataModel!!.searchText = searchText
        reviewListDataModel!!.pageNo = pageNo.toString()
        reviewListDataModel!!.pageSize = pageSize.toString()
        // Only the latest request is observed: the reply to one that a new search or refresh
        // replaced is dropped rather than taken as the new list's first page.
        reviewsReply?.removeObservers(viewLifecycleOwner)
        reviewsReply = reviewListDataModel!!.getReviewList(mContext)
        reviewsReply!!
            .observe(viewLifecycleOwner) { data ->
                try {
                    // A null reply or null code is handled like any code other than 200: dismiss,
                    // toast, and step pageNo back.
                    if (null != data?.responseCode) {
                        val responseCode = data?.responseCode
                        if (responseCode == 200) {
                            pDialog!!.dismiss()
                            val responseData = data?.responseData
                            // A null responseData or reviewList throws here and is caught below,
                            // after the dialog has already been dismissed.
                            val reviewList = responseData!!.reviewList
                            fillData(reviewList!!)
                        } else {
                            pDialog!!.dismiss()
                            CommonUtilities.showToast(
                                mContext,
                                "Something is went wrong, please try again!"
                            )
                            // A failed later page is asked for again on the next scroll.
                            if (pageNo > 0) { pageNo = pageNo - 1; loading = false }
                        }
                    } else {
                        pDialog!!.dismiss()
                        CommonUtilities.showToast(mContext, "Something is went wrong, please try again!")
                        if (pageNo > 0) { pageNo = pageNo - 1; loading = false }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
    }

    // Requests the next page once the last item becomes visible
    private val rvOnScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            try {
                // Refreshed on every scroll event; childCount is the number of rows currently laid
                // out on screen, itemCount the total in the adapter.
                visibleItemCount = layoutManager.childCount
                totalItemCount = layoutManager.itemCount
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                // Paging condition: the last visible position has reached the item count. For
                // example, with 30 items, 8 on screen and the first visible at 22, 8 + 22 = 30
                // triggers page 1. Because loading is cleared only in fillData or when a page
                // fails, one request is in flight at a time. visibleThreshold is not used here, so
                // the fetch waits until the very end of the list.
                if (!loading && (visibleItemCount + firstVisibleItem >= totalItemCount)) {
                    loading = true
                    // The page number is advanced before the request so getReviews sends the next
                    // page; a failure rolls it back.
                    pageNo = pageNo + 1
                    getReviews(requireActivity())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The first reply after a reset, while the target list is empty, becomes the backing list and
     * gets a new adapter; later non-empty pages are appended in place and the adapter is notified.
     * Example: page 0 with 30 reviews sets the adapter with 30 rows, page 1 with 30 more gives 60
     * rows.
     */
    fun fillData(reviewClassArrayList: ArrayList<ReviewInfo>) {
        try {
            if (isSearch) {
                if (reviewsClassSearchArrayList.isEmpty()) {
                    reviewsClassSearchArrayList = reviewClassArrayList

                    reviewsAdapter =
                        ReviewsAdapter(mContext, reviewsClassSearchArrayList, this@ReviewsFragment)
                    rvReviews.setAdapter(reviewsAdapter)
                    loading = false
                } else {
                    if (reviewClassArrayList.size > 0) {
                        reviewsClassSearchArrayList.addAll(reviewClassArrayList)
                        reviewsAdapter.notifyDataSetChanged()
                        loading = false
                    } else {
                        // An empty page marks the end of the results, so the listener is removed
                        // to stop further requests. searchData and refresh add it back before a
                        // new query starts.
                        rvReviews.removeOnScrollListener(rvOnScrollListener)
                    }
                }
            } else {
                // Same steps as the search branch, applied to the main list.
                if (reviewsClassMainArrayList.isEmpty()) {
                    reviewsClassMainArrayList = reviewClassArrayList

                    reviewsAdapter =
                        ReviewsAdapter(mContext, reviewsClassMainArrayList, this@ReviewsFragment)
                    rvReviews.setAdapter(reviewsAdapter)
                    loading = false
                } else {
                    if (reviewClassArrayList.size > 0) {
                        reviewsClassMainArrayList.addAll(reviewClassArrayList)
                        reviewsAdapter.notifyDataSetChanged()
                        loading = false
                    } else {
                        rvReviews.removeOnScrollListener(rvOnScrollListener)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts a new query from page 0: null or empty text returns to the unfiltered list, any other
     * text switches to search mode.
     */
    fun searchData(searchText: String?) {
        try {
            rvReviews.addOnScrollListener(rvOnScrollListener)

            loadDefault()

            if (searchText != null && searchText.length > 0) {
                isSearch = true
                this.searchText = searchText
            } else {
                isSearch = false
                this.searchText = ""
            }
            getReviews(requireActivity())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * mPos is the adapter position; the review comes from the search list if it has items,
     * otherwise from the main list. When offline, NoInternetActivity opens instead and mPos keeps
     * its old value.
     */
    override fun onAdapterItemClick(mPos: Int) {
        try {
            if (CommonUtilities.isOnline(mContext)) {
                this.mPos = mPos
                try {
                    val reviewsClass: ReviewInfo
                    if (reviewsClassSearchArrayList.size > 0) {
                        reviewsClass = reviewsClassSearchArrayList[mPos]
                    } else {
                        reviewsClass = reviewsClassMainArrayList[mPos]
                    }
                    // The cast needs the host to be an AppCompatActivity; any other host throws
                    // ClassCastException, which the inner catch absorbs, so nothing opens.
                    CommonUtilities.startReviewsDetailActivity(
                        context as AppCompatActivity,
                        reviewsClass
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                startActivity(Intent(mContext, NoInternetActivity::class.java))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // RC_DATA_UPDATED is the request code for the review detail screen. The result is applied
        // only when both IsDataUpdated and IsReviewRated are true.
        if (requestCode == CommonConstants.RC_DATA_UPDATED) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    var isDataUpdated = false
                    // A missing extra and a false extra both count as false; a null intent makes
                    // data!! throw, and the catch absorbs it.
                    if (data!!.hasExtra("IsDataUpdated") && data.getBooleanExtra(
                            "IsDataUpdated",
                            false
                        )
                    ) {
                        isDataUpdated = true
                    }

                    var isReviewRated = false
                    if (data.hasExtra("IsReviewRated") && data.getBooleanExtra(
                            "IsReviewRated",
                            false
                        )
                    ) {
                        isReviewRated = true
                    }
                    if (isDataUpdated && isReviewRated) {
                        if (reviewsClassSearchArrayList.size > 0) {
                            // Changes the stored review in place at the position saved by
                            // onAdapterItemClick.
                            reviewsClassSearchArrayList.get(mPos).isRated = "1"
                        } else {
                            reviewsClassMainArrayList.get(mPos).isRated = "1"
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    companion object {
        /**
         * Builds the fragment with the given type stored under the "type" argument key.
         */
        fun newInstance(type: String): ReviewsFragment {
            val fragment = ReviewsFragment()
            val args = Bundle()
            args.putString("type", type)
            fragment.arguments = args
            return fragment
        }
    }
}

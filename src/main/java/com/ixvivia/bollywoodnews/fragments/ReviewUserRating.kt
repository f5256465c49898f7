/*
 * Shows the user ratings for one review as a paged list that loads more as the user scrolls.
 * onCreateView resets the paging state, binds the views and scroll listener, then reads the review
 * id from the arguments and requests page 0. Each request fills UserRatingDataModel, shows a
 * progress dialog and observes the result. A 200 response goes to fillData, which either builds
 * the adapter on the first page or appends to the shared list. The scroll listener, the loading
 * latch, previousTotal and pageNo together make sure only one page request is outstanding at a
 * time.
 */
package com.ixvivia.bollywoodnews.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.activities.NoInternetActivity
import com.ixvivia.bollywoodnews.adapters.UserRatingAdapter
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.custom.CustomProgressDialog
import com.ixvivia.bollywoodnews.datamodel.UserRatingDataModel
import com.ixvivia.bollywoodnews.interfaces.AdapterItemTypeCallback
import com.ixvivia.bollywoodnews.objects.UserRatingData

class ReviewUserRating : Fragment(), AdapterItemTypeCallback {

    /**
     * requireActivity throws when the fragment is not attached, so every use outside the attached
     * period lands in the surrounding catch blocks.
     */
    val mActivity: Activity get() = requireActivity()

    private var reviewId = "0"
    var pDialog: Dialog? = null
    /**
     * After the first page this is the same list object the adapter holds, which is why addAll
     * followed by notifyDataSetChanged is enough to show new rows.
     */
    private var userRatingClassMainArrayList = ArrayList<UserRatingData.Comments>()
    private var pageNo: Int = 0
    private var pageSize: Int = 30
    /**
     * Starts true so no further page is requested until the first page has grown the list past
     * previousTotal.
     */
    private var loading = true
    private var previousTotal = 0
    /**
     * With 10 visible rows, 30 loaded and row 12 first visible, 30 - 10 = 20 <= 12 + 8, so the
     * next page is requested.
     */
    private var visibleThreshold = 8
    private var visibleItemCount: Int = 0
    private var firstVisibleItem: Int = 0
    private var totalItemCount: Int = 0


    private lateinit var rvUserRating: RecyclerView
    private lateinit var llNoRecords: LinearLayout
    private lateinit var tvTotRating: AppCompatTextView

    private lateinit var userRatingAdapter: UserRatingAdapter
    var userRatingDataModel: UserRatingDataModel? = null

    /**
     * Stores the review id under "ReviewsId", the key loadDataFromBundle looks for.
     */
    fun newInstance(reviewId: String, mActivity: Activity): ReviewUserRating {
        val fragment = ReviewUserRating()
        val args = Bundle()
        args.putString("ReviewsId", reviewId)
        fragment.setArguments(args)
        return fragment
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_review_users_rating, container, false)
        // State is reset before views are bound, and views are bound before the fetch, because the
        // response writes into tvTotRating and rvUserRating.
        loadDefault()
        initView(view)
        loadDataFromBundle()
        return view
    }

    private fun loadDefault() {
        userRatingClassMainArrayList = ArrayList()
        pageNo = 0
        pageSize = 30
        loading = true
        previousTotal = 0
        visibleThreshold = 8
        firstVisibleItem = 0
        visibleItemCount = 0
        totalItemCount = 0
    }

    private fun initView(view: View) {
        try {
            userRatingDataModel = UserRatingDataModel()

            rvUserRating = view.findViewById(R.id.rvUserRating)
            rvUserRating.layoutManager = LinearLayoutManager(mActivity)
            llNoRecords = view.findViewById(R.id.llNoRecords)
            tvTotRating = view.findViewById(R.id.tvTotRating)

            rvUserRating.addOnScrollListener(rvOnScrollListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadDataFromBundle() {
        try {
            // Without the key no request is made and reviewId keeps its default of "0".
            if (arguments != null && arguments!!.containsKey("ReviewsId")) {
                reviewId = arguments!!.getString("ReviewsId")!!

                getUserRating()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun getUserRating() {
        // One dialog is created and then reused for every later page.
        if (pDialog == null) {
            pDialog = CustomProgressDialog.showProgress(mActivity)
        } else {
            pDialog!!.show()
        }

        userRatingDataModel!!.reviewId = reviewId
        // pageNo is zero-based and sent to the model as a string, like pageSize.
        userRatingDataModel!!.pageNo = pageNo.toString()
        userRatingDataModel!!.pageSize = pageSize.toString()
        // The observer is tied to the view lifecycle, so results that arrive after the view is
        // destroyed are not delivered.
        userRatingDataModel!!.getUserRating(mActivity).observe(viewLifecycleOwner) { result ->
            try {
                if (result?.responseCode != null) {
                    when (result.responseCode) {
                        200 -> {
                            pDialog!!.dismiss()
                            val ratingList =
                                result.responseData?.userComments as ArrayList<UserRatingData.Comments>
                            // A missing average falls back to "0.0" for the header text.
                            fillData(ratingList, result.responseData?.totalRecord.toString(), result.responseData?.reviewAverage ?: "0.0")
                        }
                        else -> {
                            pDialog!!.dismiss()
                            CommonUtilities.showToast(mActivity, "Something is went wrong, please try again!")
                            // A failed later page is asked for again on the next scroll.
                            if (pageNo > 0) { pageNo--; loading = false }
                        }
                    }
                } else {
                    pDialog!!.dismiss()
                    CommonUtilities.showToast(mActivity, "Something is went wrong, please try again!")
                    if (pageNo > 0) { pageNo--; loading = false }
                }

            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    private val rvOnScrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                try {

                    // These counts come from the layout manager on every scroll, so they always
                    // reflect the current adapter size.
                    visibleItemCount = rvUserRating.layoutManager!!.childCount
                    totalItemCount = (rvUserRating.layoutManager as LinearLayoutManager).itemCount
                    firstVisibleItem =
                        (rvUserRating.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    // Latch the end of a load: only once the list has grown past the count seen at
                    // the last page request (or that request failed) is another request allowed,
                    // so repeated scroll events during one fetch never fire duplicate page loads.
                    if (loading && totalItemCount > previousTotal) {
                        loading = false
                        previousTotal = totalItemCount
                    }
                    // totalItemCount - visibleItemCount is the first position of the last
                    // screenful. A page is requested once the first visible row is within
                    // visibleThreshold of that position.
                    if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {
                        // End has been reached
                        loading = true
                        // pageNo is advanced before the request. The error paths in getUserRating
                        // step it back so the same page is tried again.
                        pageNo++
                        getUserRating()
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }

    fun fillData(
        userRatingClassArrayList: ArrayList<UserRatingData.Comments>,
        totReview: String,
        totReviewAvg: String
    ) {
        try {
            // The header is hidden only when the total is exactly the string "0".
            if (totReview == "0") {
                tvTotRating.visibility = View.GONE
            } else {

                tvTotRating.visibility = View.VISIBLE

                val sb = SpannableString(
                    totReview + " "
                            + mActivity.getString(R.string.lable_user_tot_rate_count) + " "
                            + totReviewAvg + mActivity.getString(R.string.label_tot_no_of_rate)
                )

                // Only the leading count is colored. For a total of "45", characters 0 to 2 get
                // the theme blue.
                sb.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            mActivity,
                            R.color.colorThemeBlue
                        )
                    ), 0,
                    totReview.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                tvTotRating.text = sb
            }

            // An empty main list means no rows have arrived yet. The incoming page becomes the
            // list that backs a new adapter, and only then is the no-records panel decided. If the
            // first page is empty, the list stays empty and the next response takes this branch
            // again.
            if (userRatingClassMainArrayList.isEmpty()) {
                userRatingClassMainArrayList = userRatingClassArrayList
                userRatingAdapter = UserRatingAdapter(mActivity, userRatingClassArrayList, this)
                rvUserRating.adapter = userRatingAdapter
                checkDataExists()
            } else if (userRatingClassArrayList.size > 0) {
                userRatingClassMainArrayList.addAll(userRatingClassArrayList)
                userRatingAdapter.notifyDataSetChanged()
            } else {
                // An empty later page means there is nothing more to fetch, so removing the
                // listener stops paging for this view.
                rvUserRating.removeOnScrollListener(rvOnScrollListener)
            }

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun checkDataExists() {
        try {
            if (userRatingClassMainArrayList.isEmpty()) {
                rvUserRating.visibility = View.GONE
                llNoRecords.visibility = View.VISIBLE
            } else {
                rvUserRating.visibility = View.VISIBLE
                llNoRecords.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Adapter rows report clicks here. The only action is to open NoInternetActivity when
     * CommonUtilities reports the device is offline.
     */
    override fun onAdapterItemTypeClick(mType: Int, mPos: Int) {
        try {
            if (!CommonUtilities.isOnline(mActivity)) {
                startActivity(Intent(mActivity, NoInternetActivity::class.java))
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}

/*
 * Shows a bottom sheet where the user picks a star rating and writes a review for the review open
 * in ReviewsDetailActivity, then submits it. onCreateView inflates the layout and initViews wires
 * the fragment itself as the listener for every widget. A submit tap flows through validationData
 * into addUserRatingOfReview, which fills the shared data model and observes the result returned
 * by addUserRating. On a 200 response the host activity closes the sheet, reloads its data and
 * updates its rating button; other outcomes re-enable submit. The code casts the host to
 * ReviewsDetailActivity, so it expects to be shown from that activity.
 */
package com.ixvivia.bollywoodnews.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.activities.NoInternetActivity
import com.ixvivia.bollywoodnews.activities.ReviewsDetailActivity
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.custom.CustomProgressDialog
import com.ixvivia.bollywoodnews.datamodel.AddUserRatingOfReviewDataModel

/**
 * mActivity, the activity the sheet is attached to, is used for the network check, toasts and the
 * progress dialog; the host callbacks go through the same activity.
 */
class ReviewUserRatingBottomSheet : BottomSheetDialogFragment(), View.OnClickListener,
    TextWatcher,
    RatingBar.OnRatingBarChangeListener, View.OnTouchListener {

    /**
     * requireActivity throws IllegalStateException when the fragment is not attached, so read this
     * only while the sheet is attached.
     */
    val mActivity: Activity get() = requireActivity()

    private lateinit var ratingBarUsers: AppCompatRatingBar
    private lateinit var tvCriticRating: AppCompatTextView
    private lateinit var etCriticRating: AppCompatEditText
    private lateinit var tvCharCount: AppCompatTextView
    private lateinit var tvCancel: AppCompatTextView
    private lateinit var tvSubmit: AppCompatTextView

    /**
     * Created on the first submit and shown again on later submits.
     */
    var pDialog: Dialog? = null
    /**
     * Created in initViews and reused for each request, with its fields overwritten before every
     * addUserRating call.
     */
    var addUserRatingOfReviewDataModel: AddUserRatingOfReviewDataModel? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.layout_review_user_rating, container, false)
        initViews(view)
        return view

    }


    /**
     * If anything here throws, the exception is printed and swallowed, so any lateinit field not
     * yet assigned stays uninitialized.
     */
    private fun initViews(view: View) {
        try {
            addUserRatingOfReviewDataModel = AddUserRatingOfReviewDataModel()
            ratingBarUsers = view.findViewById(R.id.ratingBarUsers)
            tvCriticRating = view.findViewById(R.id.tvCriticRating)
            etCriticRating = view.findViewById(R.id.etCriticRating)
            tvCharCount = view.findViewById(R.id.tvCharCount)
            tvCancel = view.findViewById(R.id.tvCancel)
            tvSubmit = view.findViewById(R.id.tvSubmit)

            ratingBarUsers.onRatingBarChangeListener = this
            etCriticRating.addTextChangedListener(this)
            etCriticRating.setOnTouchListener(this)

            tvCancel.setOnClickListener(this)
            tvSubmit.setOnClickListener(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View?) {
        try {
            // A null view throws here and is caught below, so the tap is ignored.
            when (v!!.id) {
                R.id.tvCancel -> {
                    // Close Bottom sheet
                    (activity as ReviewsDetailActivity).closeUserRatingBottomSheet()
                }
                R.id.tvSubmit -> validationData()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    // validation data
    private fun validationData() {
        try {
            // If the host is not a ReviewsDetailActivity, this cast throws and the catch only
            // prints it, so nothing is submitted.
            val reviewId: String = (activity as ReviewsDetailActivity).reviewId
            val rating: String = ratingBarUsers.rating.toString()
            val review: String = etCriticRating.text.toString().trim()
            if (CommonUtilities.isOnline(mActivity)) {
                // Submit is disabled before the request so a second tap cannot send a duplicate
                // while one is in flight. Each failure branch in the observer turns it back on.
                tvSubmit.isEnabled = false
                tvSubmit.isClickable = false
                addUserRatingOfReview(reviewId, rating, review)
            } else {
                // When offline no request is sent and submit stays enabled.
                startActivity(Intent(mActivity, NoInternetActivity::class.java))
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    // used to add movie review
    private fun addUserRatingOfReview(
        reviewId: String?,
        rating: String,
        review: String
    ) {
        if (pDialog == null) {
            // Show Progress dailog box
            pDialog = CustomProgressDialog.showProgress(mActivity)
        } else {
            pDialog!!.show()
        }
        addUserRatingOfReviewDataModel!!.reviewId = reviewId
        addUserRatingOfReviewDataModel!!.ratingText = review
        addUserRatingOfReviewDataModel!!.ratingValue = rating

        // Observing with viewLifecycleOwner stops callbacks once the sheet's view is destroyed.
        addUserRatingOfReviewDataModel!!.addUserRating(mActivity).observe(viewLifecycleOwner) {
            try {
                // A null result or null responseCode shows a generic toast. Any code other than
                // 200 re-enables submit without a toast.
                if (it?.responseCode == null) {
                    pDialog!!.dismiss()
                    CommonUtilities.showToast(mActivity, "Something is went wrong, please try again!")
                    tvSubmit.isEnabled = true
                    tvSubmit.isClickable = true
                } else if (it?.responseCode != null && it?.responseCode == 200) {
                    pDialog!!.dismiss()
                    try {
                        // The sheet is closed before the host reloads its data and hides or shows
                        // its rating button.
                        CommonUtilities.showToast(mActivity, "Movie Review is added successfully")
                        (activity as ReviewsDetailActivity).closeUserRatingBottomSheet()
                        (activity as ReviewsDetailActivity).loadDataFromIntent()
                        (activity as ReviewsDetailActivity).hideShowRatingBtn()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    pDialog!!.dismiss()
                    tvSubmit.isEnabled = true
                    tvSubmit.isClickable = true
                }
            } catch (e: Exception) {
                // An exception thrown while handling the result is treated like a missing
                // response.
                pDialog!!.dismiss()
                CommonUtilities.showToast(mActivity, "Something is went wrong, please try again!")
                tvSubmit.isEnabled = true
                tvSubmit.isClickable = true
                e.printStackTrace()
            }
        }
    }

    override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
        try {
            // Ratings under 1 are raised to 1. For example, dragging the bar to 0 sets it back to
            // 1.0 and the label to "1.0".
            if (rating < 1.0f) {
                ratingBarUsers.rating = 1.0f
                tvCriticRating.text = "1.0"
            } else {
                tvCriticRating.text = rating.toString()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        try {


            // Handle touch for Edit Text View

            if (etCriticRating.hasFocus()) {
                // While the edit text is focused, parents are asked not to intercept touches, so
                // the text can scroll instead of the sheet being dragged.
                v!!.parent.requestDisallowInterceptTouchEvent(true)
                when (event!!.action and MotionEvent.ACTION_MASK) {
                    // A scroll action hands interception back to the parent and consumes the
                    // event.
                    MotionEvent.ACTION_SCROLL -> {
                        v.parent.requestDisallowInterceptTouchEvent(false)
                        return true
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // Returning false lets the edit text still handle the touch itself.
        return false
    }

    override fun afterTextChanged(s: Editable?) {
        try {
            // For Text Change Length
            if (s != null) {
                // The count is the current text length over a fixed 300. For example, 12
                // characters show as "12/300".
                tvCharCount.text = s.length.toString() + "/" + 300
            } else {
                tvCharCount.text = "0/300"
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This and onTextChanged are required by TextWatcher; only afterTextChanged updates the
     * counter.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }


}

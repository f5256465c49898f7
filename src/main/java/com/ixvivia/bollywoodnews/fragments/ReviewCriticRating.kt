/*
 * Shows the critic ratings for one review in a list. onCreateView inflates the layout, initView
 * finds the views and creates the data model, and loadDataFromBundle reads the review id and
 * starts getCriticsRating only if the "ReviewsId" key is present. getCriticsRating shows a
 * progress dialog, gives the id to the data model and observes the returned LiveData. Each result
 * dismisses the dialog and then either fills the list through fillData or shows a toast. The views
 * are lateinit, so fillData relies on initView having run first.
 */
package com.ixvivia.bollywoodnews.fragments

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.adapters.CriticRatingAdapter
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.custom.CustomProgressDialog
import com.ixvivia.bollywoodnews.datamodel.CriticsRatingDataModel
import com.ixvivia.bollywoodnews.objects.CriticRatingData

/**
 * Views and the dialog are built from mActivity, the activity the fragment is attached to.
 */
class ReviewCriticRating : Fragment() {

    /**
     * Resolved on every read through requireActivity, which throws while the fragment is not
     * attached, so it is read only from onCreateView onward.
     */
    val mActivity: Activity get() = requireActivity()

    /**
     * Stays "0" when the arguments have no "ReviewsId" key, and in that case no request is made.
     */
    private var reviewId: String = "0"
    /**
     * Created on the first request and reused after that, so a repeated request shows the same
     * dialog again.
     */
    var pDialog: Dialog? = null
    private lateinit var rvCriticRating: RecyclerView
    private lateinit var tvTotRating: AppCompatTextView
    private lateinit var llNoRecords: LinearLayout
    var criticsRatingDataModel: CriticsRatingDataModel? = null

    /**
     * Puts the id under "ReviewsId", the key loadDataFromBundle checks for; the mActivity
     * parameter is not kept.
     */
    fun newInstance(reviewId: String, mActivity: Activity): ReviewCriticRating {
        val reviewCriticRating = ReviewCriticRating()
        val args = Bundle()
        args.putString("ReviewsId", reviewId);
        reviewCriticRating.arguments = args
        return reviewCriticRating
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_review_critics_rating, container, false)
        initView(view)
        // Runs after initView because getCriticsRating needs the data model and the response
        // handler needs the views.
        loadDataFromBundle()
        return view
    }

    private fun initView(view: View) {

        try {

            criticsRatingDataModel = CriticsRatingDataModel()
            rvCriticRating = view.findViewById(R.id.rvCriticRating)
            tvTotRating = view.findViewById(R.id.tvTotRating)
            rvCriticRating.layoutManager = LinearLayoutManager(mActivity)
            llNoRecords = view.findViewById(R.id.llNoRecords)

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    private fun loadDataFromBundle() {
        try {
            val bundle: Bundle? = this.getArguments()
            if (bundle != null) {
                if (bundle.containsKey("ReviewsId")) {
                    reviewId = arguments?.getString("ReviewsId")!!
                    getCriticsRating()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun getCriticsRating() {



        if(pDialog == null){
            pDialog = CustomProgressDialog.showProgress(mActivity)
        }
        else{
            pDialog!!.show()
        }

        // Set on the model before the request is made through it.
        criticsRatingDataModel!!.reviewId = reviewId

        // Observing with viewLifecycleOwner ties the observer to this view, so updates stop once
        // the view is destroyed.
        criticsRatingDataModel!!.getCriticsRating(mActivity).observe(viewLifecycleOwner) {

            try {
                // A null result, or one without a response code, is handled like a non-200 code:
                // the dialog closes and a toast appears.
                if (it != null && it.responseCode != null) {

                    if (it.responseCode == 200) {
                        pDialog!!.dismiss()
                        // The cast expects criticsList to be an ArrayList; a null body or list
                        // throws, and the catch prints it after the dialog has closed.
                        fillData(it.responseData!!.criticsList!! as ArrayList<CriticRatingData.CriticInfo>)
                    } else {
                        // Failed
                        pDialog!!.dismiss()
                        CommonUtilities.showToast(
                            mActivity,
                            "Something is went wrong, please try again!"
                        )
                    }
                } else {
                    // Failed
                    pDialog!!.dismiss()
                    CommonUtilities.showToast(
                        mActivity,
                        "Something is went wrong, please try again!"
                    )
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }

    }


    fun fillData(criticRatingClassArrayList: ArrayList<CriticRatingData.CriticInfo>) {
        try {

            // The adapter is set even when the list is empty, so any earlier list is replaced.
            rvCriticRating.adapter = CriticRatingAdapter(criticRatingClassArrayList)
            // An empty list hides both the list and the total rating and shows the no-records
            // layout; otherwise the reverse holds.
            if (criticRatingClassArrayList.isEmpty()) {
                rvCriticRating.visibility = View.GONE
                tvTotRating.visibility = View.GONE
                llNoRecords.visibility = View.VISIBLE
            } else {
                rvCriticRating.visibility = View.VISIBLE
                tvTotRating.visibility = View.VISIBLE
                llNoRecords.visibility = View.GONE
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

}

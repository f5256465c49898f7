/*
 * Shows box-office categories in a vertical list and opens a sub-list screen for the tapped
 * category. onCreateView inflates the layout and calls init, which wires the RecyclerView, the
 * adapter and the click callback and then starts the fetch. getBoxOfficeCategory shows a progress
 * dialog and observes the data model's result for the lifetime of the view, filling the adapter on
 * a 200 response. A tap passes the category on as Gson JSON when the device is online, or opens
 * NoInternetActivity when it is not.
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

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.activities.BoxOfficeCategorySubListActivity
import com.ixvivia.bollywoodnews.activities.NoInternetActivity
import com.ixvivia.bollywoodnews.adapters.BoxOfficeCategoryAdapter
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.custom.CustomProgressDialog
import com.ixvivia.bollywoodnews.datamodel.BoxOfficeCategoryDataModel
import com.ixvivia.bollywoodnews.interfaces.AdapterItemCallback
import com.ixvivia.bollywoodnews.objects.BoxOfficeCategoryData

/**
 * mActivity is the activity the fragment is attached to, so the system can recreate the fragment
 * with its no-argument constructor.
 */
class BoxOfficeFragment : Fragment() {
    /**
     * This is a getter, not a stored field: requireActivity throws IllegalStateException if it is
     * read while the fragment is detached.
     */
    val mActivity: Activity get() = requireActivity()
    var boxOfficeCategoryDataModel: BoxOfficeCategoryDataModel?=null
    private var pDialog: Dialog? = null
    private lateinit var rootView: View
    private lateinit var mContext: Context
    private lateinit var rvBoxOfficeCategory: RecyclerView
    lateinit var adapter: BoxOfficeCategoryAdapter
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_box_office, container, false)
        // mContext comes from the inflated view, and init must run after rootView is set because
        // it looks up the RecyclerView inside it.
        mContext = rootView.context
        init()
        return rootView
    }

    private fun init() {
            boxOfficeCategoryDataModel = BoxOfficeCategoryDataModel()
            rvBoxOfficeCategory=rootView.findViewById(R.id.rvBoxOfficeCategory)
            rvBoxOfficeCategory.layoutManager = LinearLayoutManager(mContext)
            adapter = BoxOfficeCategoryAdapter(mContext)
            rvBoxOfficeCategory.adapter = adapter
            adapter.setItemCallBack(object : AdapterItemCallback {
                override fun onAdapterItemClick(mPos: Int) {
                    // The item is read by its adapter position before the connectivity check, so a
                    // tap while offline opens NoInternetActivity and drops the item.
                    val data=adapter.getItem(mPos)
                    if (CommonUtilities.isOnline(mContext))
                    moveScreen(data)
                    else
                    mContext.startActivity(Intent(mContext, NoInternetActivity::class.java))
                }

            })
            getBoxOfficeCategory(requireActivity())
    }

    private fun moveScreen(data: BoxOfficeCategoryData.Datum) {
        val intent=Intent(mContext, BoxOfficeCategorySubListActivity::class.java)
        // The category travels as a JSON string under the "catData" key rather than as a
        // Parcelable.
        intent.putExtra("catData",Gson().toJson(data))
        mContext.startActivity(intent)
    }

    fun getPDialog(): Dialog? {
        return pDialog
    }

    fun setPDialog(pDialog: Dialog?) {
        this.pDialog = pDialog
    }


    /**
     * If showing the dialog throws IllegalStateException, a fresh dialog is created but not shown.
     * pDialog is then non-null for the dismiss calls in the observer.
     */
    fun getBoxOfficeCategory(activity: Activity) {
        try {
            pDialog = CustomProgressDialog.showProgress(activity)
            pDialog!!.show()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            pDialog = CustomProgressDialog.showProgress(activity)
        }

        // The observer is removed with the fragment's view.
        boxOfficeCategoryDataModel!!.getBoxOfficeCategory(mActivity).observe(viewLifecycleOwner) { response ->
            try {
                // There are three outcomes, and each dismisses the dialog first. A null response
                // or code shows a toast, 200 fills the list, and any other code, such as 500,
                // shows a toast. A 200 with null responseData or data throws at !! after the
                // dismiss, is caught and only logged, and leaves the list unchanged.
                if (response?.responseCode != null) {
                    if (response.responseCode == 200) {
                        pDialog!!.dismiss()
                        adapter.addAll(response.responseData!!.data!!)

                    } else {
                        pDialog!!.dismiss()

                        CommonUtilities.showToast(mActivity,  "Something is went wrong, please try again!")
                    }
                } else {
                    pDialog!!.dismiss()
                    CommonUtilities.showToast(mActivity,  "Something is went wrong, please try again!")
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun refresh() {
        // Each refresh shows a new progress dialog and observes the result of a fresh fetch.
        getBoxOfficeCategory(requireActivity())
    }
}

/*
 * Shows a bottom sheet where the user types a comment on a gossip item and submits it.
 * onCreateView inflates the layout and initViews makes this fragment the listener for the field
 * and both buttons. Submit runs validationData, which reads the gossip id from the host, rejects
 * empty text and checks connectivity. It then either opens NoInternetActivity or calls
 * addUserCommentOfGossip, which shows a progress dialog, fills the shared data model and observes
 * the result. The host is cast to GossipDetailActivity for the id and to close the sheet, so any
 * other host fails those casts.
 */
package com.ixvivia.bollywoodnews.fragments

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

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.activities.GossipDetailActivity
import com.ixvivia.bollywoodnews.activities.NoInternetActivity
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.custom.CustomProgressDialog
import com.ixvivia.bollywoodnews.datamodel.GossipAddCommentDataModel

class GossipUserCommentBottomSheet : BottomSheetDialogFragment(), View.OnClickListener, TextWatcher, View.OnTouchListener {
    /**
     * Calls requireActivity on every access, so it throws IllegalStateException if the sheet is
     * not attached.
     */
    val mActivity: Activity get() = requireActivity()
    private lateinit var etComment: AppCompatEditText
    private lateinit var tvCharCount:AppCompatTextView
    private lateinit var tvCancel: AppCompatTextView
    private lateinit var tvSubmit: AppCompatTextView
    /**
     * Created on the first submit and reused on later ones.
     */
    var pDialog:Dialog?=null
    /**
     * Set in initViews, so the !! uses in addUserCommentOfGossip depend on the view having been
     * created first.
     */
    var gossipAddCommentDataModel:GossipAddCommentDataModel?=null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view= inflater.inflate(R.layout.layout_gossip_user_comment, container, false)
        initViews(view)
        return view
    }

    private fun initViews(view: View){
        try {
            gossipAddCommentDataModel=GossipAddCommentDataModel()
            etComment=view.findViewById(R.id.etComment)
            tvCharCount=view.findViewById(R.id.tvCharCount)
            tvCancel=view.findViewById(R.id.tvCancel)
            tvSubmit=view.findViewById(R.id.tvSubmit)
            // The fragment is the text watcher, touch listener and click listener, so
            // afterTextChanged, onTouch and onClick below handle these views.
            etComment.addTextChangedListener(this)
            etComment.setOnTouchListener(this)
            tvCancel.setOnClickListener(this)
            tvSubmit.setOnClickListener(this)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    override fun onClick(v: View?) {
        try {
            when(v?.id){

                // If the host is not GossipDetailActivity, the cast throws and the catch below
                // only prints the trace, so the sheet stays open.
                R.id.tvCancel->{
                    (activity as GossipDetailActivity).closeUserCommentBottomSheet()
                }

                R.id.tvSubmit->{
                    validationData()
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    private fun validationData() {
        try {
            // The id is read before the empty check, so a wrong host fails even for empty input,
            // and the catch swallows it.
            val gossipID=(activity as GossipDetailActivity).gossipId
            val commentText=etComment.text.toString()
            when{

                // Only a zero-length string is rejected; whitespace-only text such as two spaces
                // is submitted.
                commentText.isEmpty()->{
                    CommonUtilities.showToast(mActivity,"Please enter your comments")
                }

                else->{
                    if(CommonUtilities.isOnline(mActivity)){
                        addUserCommentOfGossip(gossipID,commentText)
                    } else {
                        startActivity(Intent(mActivity, NoInternetActivity::class.java))
                    }
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    private fun addUserCommentOfGossip(gossipId: String, comments: String) {
        // The first submit gets the dialog from showProgress; later submits show the same instance
        // again.
        if(pDialog==null){
            pDialog=CustomProgressDialog.showProgress(mActivity)
        } else{
            pDialog?.show()
        }

        // Both fields are set on the shared model before addUserCommentGossip is called.
        gossipAddCommentDataModel!!.gossipId=gossipId
        gossipAddCommentDataModel!!.comment=comments

        // The observer is removed with the sheet's view.
        gossipAddCommentDataModel!!.addUserCommentGossip(mActivity).observe(viewLifecycleOwner) {

            try {
                // The code is null both when the result itself is null and when its responseCode
                // is null.
                when(it?.responseCode){

                    null->{
                        pDialog!!.dismiss()
                        CommonUtilities.showToast(mActivity,"Something is went wrong, please try again!")
                    }

                    // Only 200 counts as success; a code such as 404 falls into the else branch.
                    200->{
                        pDialog!!.dismiss()
                        try {
                            CommonUtilities.showToast(mActivity,"Comment is added successfully")
                            (activity as GossipDetailActivity).hideShowAddCommentBtn()
                            (activity as GossipDetailActivity).closeUserCommentBottomSheet()
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }

                    else->{
                        pDialog!!.dismiss()
                        CommonUtilities.showToast(mActivity,"Something is went wrong, please try again!")
                    }
                }
            }catch (e:Exception){
                // Any exception in the branches above still dismisses the dialog and shows the
                // generic error.
                pDialog!!.dismiss()
                CommonUtilities.showToast(mActivity,"Something is went wrong, please try again!")
                e.printStackTrace()
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int,count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int,before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        try {
            s?.let {
                // Shows the current length over a fixed 300, e.g. 12 characters gives "12/300";
                // this counter does not enforce the limit.
                tvCharCount.text=""+s?.length+"/"+300
            }?:run {
                tvCharCount.text="0/300"
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    // Keeps touch events in the focused comment field so it can scroll inside the sheet
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        try {
            // While the field is focused, the parent is told not to intercept, so drags scroll the
            // text instead of moving the sheet.
            if (etComment.hasFocus()) {
                v!!.parent.requestDisallowInterceptTouchEvent(true)
                when (event?.action?.and(MotionEvent.ACTION_MASK)) {
                    // A generic scroll event, such as a mouse wheel, hands interception back to
                    // the parent and is consumed here.
                    MotionEvent.ACTION_SCROLL -> {
                        v.parent.requestDisallowInterceptTouchEvent(false)
                        return true
                    }
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        // Returning false lets the field still handle the touch itself, for example to place the
        // cursor.
        return false
    }

}

package com.ixvivia.bollywoodnews.custom

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.activities.MainActivity
import com.ixvivia.bollywoodnews.common.CommonUtilities

/**
 * Holds one shared dialog for the whole process, so every caller of showProgress gets the same
 * Dialog back while it can be reused; MainActivity lets go of it when destroyed.
 */
object CustomProgressDialog {
    var pd: Dialog? = null
    var activity: MainActivity? = null

    fun showProgress(context: Activity, retry: Boolean = true): Dialog {
        try {
            // A new dialog is built whenever the caller is not a MainActivity, so only
            // MainActivity callers share the cached dialog.
            if (pd == null || activity == null || context !is MainActivity) {
                if (context is MainActivity) {
                    activity = context
                }
                pd = Dialog(context)
                pd!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
                pd!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                pd!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                pd!!.setContentView(
                    context.getLayoutInflater()
                        .inflate(R.layout.custom_progress, null),
                    ViewGroup.LayoutParams(CommonUtilities.getDeviceWidth(context), CommonUtilities.getDeviceHeight(
                        context))
                )
            }
            // Showing only when not already showing lets repeated calls stack no second show on
            // the same dialog.
            if (!pd!!.isShowing) {
                pd!!.show()
            }
        } catch (exception: Exception) {
            // Both fields are cleared before the one retry, so it takes the rebuild branch with a
            // fresh Dialog; if that one cannot be shown either, it is returned unshown.
            if (retry) {
                pd = null
                activity = null
                showProgress(context, false)
            }
            exception.printStackTrace()
        }
        return pd!!
    }

    /**
     * Dismisses only a showing dialog; any exception from dismiss is printed and swallowed.
     */
    fun hideProgress(dialog: Dialog) {
        try {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }


}

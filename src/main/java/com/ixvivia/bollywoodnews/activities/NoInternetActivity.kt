/*
 * Shown when the device is offline. Tapping Retry shows a progress dialog for 1.5 seconds, then
 * checks connectivity, and the activity finishes only if the device is back online. Otherwise it
 * stays on screen so the user can retry. Pressing back needs two presses within two seconds to
 * leave, tracked by one flag that a delayed task clears.
 */
package com.ixvivia.bollywoodnews.activities

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.custom.CustomProgressDialog

class NoInternetActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Set by the first back press and cleared 2000 ms later; while it is true, the next back press
     * goes to the normal back handling.
     */
    private var doublePressToExit: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_no_internet)

        initViews()
    }

    private fun initViews() {
        //---------------set onclick listener---------------
        findViewById<AppCompatTextView>(R.id.tvRetry).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        try {
            when (view.id) {
                R.id.tvRetry -> checkInternet()

                else -> {
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Nothing is checked until the 1500 ms delay ends, so each tap creates its own dialog and its
     * own delayed check.
     */
    private fun checkInternet() {
        try {
            val dialog = CustomProgressDialog.showProgress(this)

            // To dismiss the dialog
            val handler = Handler()
            // A no-argument Handler posts to the looper of the thread that creates it, here the
            // main thread, so the dialog and finish() run on the UI thread.
            handler.postDelayed({
                CustomProgressDialog.hideProgress(dialog)

                // When still offline the dialog just disappears and the screen remains, ready for
                // another Retry.
                if (CommonUtilities.isOnline(this@NoInternetActivity)) {
                    finish()

                }

            }, 1500)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Example: presses at 0 ms and 1500 ms exit; presses at 0 ms and 2500 ms each show the toast,
     * because the flag was reset at 2000 ms.
     */
    override fun onBackPressed() {
        try {

            if (doublePressToExit) {
                super.onBackPressed()
                // Returning here keeps the exiting press from re-arming the flag, showing the
                // toast again or posting another reset.
                return
            }

            this.doublePressToExit = true

            CommonUtilities.showToast(this@NoInternetActivity, "Click back again to Exit...")

            val handler = Handler()
            handler.postDelayed({ doublePressToExit = false }, 2000)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}

/*
 * Runs the splash flow. It reads a Firestore config collection to get the API security key, then
 * asks the server for advertisement settings and saves them in preferences. Finally it shows an
 * update dialog or opens MainActivity. The key is always requested before the ads call, because
 * successCall is reached only from the Firestore callbacks or from the catch in checkInternet.
 * apiInterface is built in onCreate before checkInternet runs, and successCall uses it. At each
 * step, an offline device is sent to NoInternetActivity and the splash screen stays open beneath
 * it.
 */
package com.ixvivia.bollywoodnews.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.network.APIClient
import com.ixvivia.bollywoodnews.network.APIinterface
import com.ixvivia.bollywoodnews.pojo.AdsIdDataResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SplashActivity : AppCompatActivity() {

    /**
     * Built once in onCreate from APIClient. successCall dereferences it with !!, so it must be
     * set before checkInternet runs.
     */
    var apiInterface: APIinterface?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        apiInterface = APIClient.getClient().create(
            APIinterface::class.java
        )
        checkInternet()
        CommonUtilities.printHashKey(this)
    }

    /**
     * When online, posts the switch to MainActivity on the main looper after time milliseconds,
     * then finishes the splash so that Back does not return to it. Every caller shown passes 0,
     * which still defers the switch until the message queue handles it. When offline, it opens
     * NoInternetActivity and leaves this activity running.
     */
    private fun startNextActivity(time: Long) {
        if (CommonUtilities.isOnline(this)) {
            Handler(Looper.getMainLooper()).postDelayed({
                startActivity(Intent(this, MainActivity::class.java))
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                finish()
            }, time)
        } else {
            startActivity(Intent(this, NoInternetActivity::class.java))
        }
    }

    /**
     * When online, it queries the config collection asynchronously. Both the success and failure
     * listeners go on to successCall, so a Firestore failure loses only the key and does not stop
     * startup. When offline, it stops at NoInternetActivity without sending any request.
     */
    private fun checkInternet() {
        try {
            if (CommonUtilities.isOnline(this)) {
                val firebaseFirestore = Firebase.firestore
                firebaseFirestore.collection("BollywoodPlusAppConfig").get()
                    .addOnSuccessListener { queryDocumentSnapshots ->
                        for (querySnapshot in queryDocumentSnapshots) {
                            // Each document in the collection overwrites the key, so the one read
                            // last wins.
                            CommonConstants.API_SECURITY_PASS = querySnapshot.data.getValue("secreteKey").toString()
                            Log.e("TAG", "checkInternet:Security Key received")
                        }
                        // The ads request starts once, also when the collection holds no document.
                        successCall()
                    }
                    .addOnFailureListener {
                        successCall()
                        // The toast appears after the ads request has already been started by
                        // successCall.
                        CommonUtilities.showToast(this,"Something is went wrong, please try again!")
                    }
            } else {
                startActivity(Intent(this, NoInternetActivity::class.java))
            }
        } catch (e: java.lang.Exception) {
            // Only exceptions thrown while the query is being started end up here. Errors reported
            // later arrive through the failure listener.
            successCall()
            e.printStackTrace()
        }
    }

    /**
     * Connectivity is checked again because it may have changed while the Firestore query ran.
     */
    private fun successCall(){
        if (CommonUtilities.isOnline(this)) {
            apiInterface!!.getAdvertisement().enqueue(object : Callback<ArrayList<AdsIdDataResponse>> {
                override fun onResponse(call: Call<ArrayList<AdsIdDataResponse>>, response: Response<ArrayList<AdsIdDataResponse>>) {
                    Log.e("TAG", "onResponse:NewResponse:::Bollywood plus  ${Gson().toJson(response.body())}")
                    // A non-2xx reply (400, 500) has no body and goes on as an empty list does.
                    val data = response.body()
                    // A null or empty body, or a 400 code, skips all settings and goes straight to
                    // MainActivity. In every other case only data[0] is used.
                    if (data.isNullOrEmpty() || response.code() == 400) {
                        startNextActivity(0)
                    } else {
                        // With status Enable, every ad id is saved and the flag is set to Enable.
                        // Any other status is saved as the flag, and no ad id is written.
                        if (data[0].status.equals("Enable")) {
                            CommonUtilities.setPref(this@SplashActivity, "AD_TYPE_FB_GOOGLE", data[0].advertisementType!!)
                            CommonUtilities.setPref(this@SplashActivity, "FB_BANNER", data[0].facebookBanner!!)
                            CommonUtilities.setPref(this@SplashActivity, "FB_INTERSTITIAL", data[0].facebookInterstitial!!)
                            CommonUtilities.setPref(this@SplashActivity, "FB_REWARDED_VIDEO", data[0].facebookRewardedVideo!!)
                            CommonUtilities.setPref(this@SplashActivity, "FB_BANNER_RECTANGLE_AD", data[0].facebookMediumRectangle!!)
                            CommonUtilities.setPref(this@SplashActivity, "FIRST_CLICK_COUNT", data[0].firstClickCount!!)
                            // The Google ids come from CommonConstants, not from the response.
                            CommonUtilities.setPref(this@SplashActivity, "GOOGLE_BANNER", CommonConstants.GOOGLE_BANNER_ID)
                            CommonUtilities.setPref(this@SplashActivity, "GOOGLE_INTERSTITIAL", CommonConstants.GOOGLE_INTERSTITIAL_ID)
                            CommonUtilities.setPref(this@SplashActivity, CommonConstants.GOOGLE_OPEN_APP, CommonConstants.GOOGLE_OPEN_APP_ID)
                            CommonUtilities.setPref(this@SplashActivity, CommonConstants.GOOGLE_NATIVE, CommonConstants.GOOGLE_NATIVE_ID)
                            CommonUtilities.setPref(this@SplashActivity, "STATUS_ENABLE_DISABLE", "Enable")
                        } else {
                            CommonUtilities.setPref(this@SplashActivity, "STATUS_ENABLE_DISABLE", data[0].status!!)
                        }
                        // versionCode is converted with toInt and compared with 17. A value of 18
                        // or more shows the update dialog, and 17 or less goes on to MainActivity.
                        val versionCode =  data[0].versionCode!!.toInt()
                        if (versionCode > 17) {
                            showUpdateDialog(data[0].isForceFullyUpdate)
                        } else {
                            startNextActivity(0)
                        }
                    }
                }

                // A network or parsing failure still moves on to MainActivity, without saving any
                // new ad settings.
                override fun onFailure(call: Call<ArrayList<AdsIdDataResponse>>, t: Throwable) {
                    t.printStackTrace()
                    startNextActivity(0)
                    Log.e("TAG", "onFailure::::::::: $t")
                }
            })
        } else {
            startActivity(Intent(this, NoInternetActivity::class.java))
        }
    }

    /**
     * updateRequired selects the message and decides whether a cancel button exists. A forced
     * update offers only the update button, and because the dialog is not cancelable, Back and
     * taps outside cannot close it either.
     */
    private fun showUpdateDialog(updateRequired: Boolean) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.update)
        if (updateRequired) builder.setMessage(R.string.critical_update_msg) else builder.setMessage(
            R.string.update_msg
        )
        builder.setPositiveButton(R.string.btn_update) { dialog, which ->
            val appPackage = packageName
            // Tries the store app's market scheme first. If no activity handles it, the
            // ActivityNotFoundException falls back to opening the store's web page.
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + appPackage)
                    )
                )
            } catch (anfe: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage)
                    )
                )
            }
            dialog.dismiss()
            // Finishing the splash after sending the user to the store means MainActivity is never
            // opened on this path.
            finish()
        }
        if (!updateRequired) {
            builder.setNegativeButton(R.string.btn_cancel) { dialog, which ->
                dialog.cancel()
                // Cancel continues to MainActivity, as it would when no update is offered.
                startNextActivity(0)
            }
        }
        val dialog = builder.create()
        dialog.setCancelable(false)
        dialog.show()
    }

}

/*
 * Requests a paged list of top singers from the fixed APIGetSongsTopSinger endpoint and reports it
 * through SetSingerList.loadSingerList, with a progress dialog shown for the request's lifetime.
 * The success listener builds one SingerClass per singer_info entry. It hides the dialog on each
 * branch and then always passes the list on, which is empty on a non-200 code, an empty body or an
 * early parse error, and partial on a later one. The error listener hides the dialog and shows a
 * toast, but the callback is not called there.
 */
package com.ixvivia.bollywoodnews.services

import android.app.Activity
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.custom.CustomProgressDialog
import com.ixvivia.bollywoodnews.custom.CustomProgressDialog.hideProgress
import com.ixvivia.bollywoodnews.interfaces.SetSingerList
import com.ixvivia.bollywoodnews.pojo.SingerClass
import com.ixvivia.bollywoodnews.volley.VolleySingleton
import org.json.JSONArray
import org.json.JSONObject

class GetSongTopSingerList {

    fun callGetSongTopSingerList(context: Activity, pageNo: Int, pageSize: Int, setSingerList: SetSingerList) {
        val progressDialog = CustomProgressDialog.showProgress(context)
        val serviceUrl = CommonConstants.APIGetSongsTopSinger

        val listener = Response.Listener<String> { response ->
            var singerClassList: ArrayList<SingerClass> = ArrayList<SingerClass>()
            if (response != null && response.length > 0) {
                try {
                    val responseObject = JSONObject(response)
                    // A missing ResponseCode reads as "" through optString and takes the else
                    // branch with a toast rather than raising an exception.
                    val responseCode: String = responseObject.optString("ResponseCode", "")
                    if(responseCode == "200") {
                        val respDataObject = responseObject.getJSONObject("ResponseData")
                        val singerInfoArray: JSONArray = respDataObject.getJSONArray("singer_info")
                        // With an empty singer_info array the loop is skipped, and loadSingerList
                        // receives an empty list with no toast, unlike the failure branches.
                        if (singerInfoArray.length() > 0) {
                            for (i in 0 until singerInfoArray.length()) {
                                val singerObject = singerInfoArray.getJSONObject(i)
                                val singerClass = SingerClass()
                                singerClass.singerId = singerObject.optString("singer_id", "")
                                singerClass.singerName = singerObject.optString("full_name", "")
                                singerClass.singerImgUrl = singerObject.optString("singer_image", "")
                                // Missing fields fall back to "" for id, name and image and to "0"
                                // for the count, so a malformed entry is still added instead of
                                // being skipped.
                                singerClass.songCount = singerObject.optString("song_count", "0")
                                singerClassList.add(singerClass)
                            }
                        }
                        hideProgress(progressDialog)
                    } else {
                        hideProgress(progressDialog)
                        CommonUtilities.showToast(context, "Something is went wrong, please try again!")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    hideProgress(progressDialog)
                    CommonUtilities.showToast(context, "Something is went wrong, please try again!")
                }
            } else {
                hideProgress(progressDialog)
                CommonUtilities.showToast(context, "Something is went wrong, please try again!")
            }
            // This runs after every branch of this listener, and the dialog is already hidden by
            // then.
            setSingerList.loadSingerList(singerClassList)
        }
        // Only Volley-level failures such as timeouts, no connection or HTTP error statuses reach
        // this path, and loadSingerList is not called.
        val errorListener = Response.ErrorListener { error ->
            error.printStackTrace()
            hideProgress(progressDialog)
            CommonUtilities.showToast(context, "Something is went wrong, please try again!")
        }
        val stringRequest = object : StringRequest(Request.Method.POST, serviceUrl, listener, errorListener) {
            // The user id is read from preferences when Volley builds the POST body, so a value
            // changed after this call but before sending is the one used.
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()

                params.put("user_id", CommonUtilities.getUserIdFromPref(context))
                params.put("page_no", pageNo.toString());
                params.put("page_size", pageSize.toString());
                params.put("security_key", CommonConstants.API_SECURITY_PASS)

                return params
            }
        }
        stringRequest.setRetryPolicy(CommonUtilities.retryPolicy)
        // Caching is disabled, and retries follow the shared CommonUtilities.retryPolicy set just
        // above.
        stringRequest.setShouldCache(false)
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest)
    }

}

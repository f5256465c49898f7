/*
 * Sends a paged POST request for songs filtered by cast, category and singer, shows a progress
 * dialog while it runs, and turns the JSON reply into SongClass objects for the caller's
 * SetSongListByCastCatSingerId callback. The request goes through VolleySingleton and is answered
 * asynchronously by one of two listeners. The success listener calls the callback on every path,
 * passing "0" and an empty list when the reply is empty, not 200 or unparsable. The error listener
 * only hides the dialog and shows a toast, without calling the callback.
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
import com.ixvivia.bollywoodnews.interfaces.SetSongListByCastCatSingerId
import com.ixvivia.bollywoodnews.pojo.SongClass
import com.ixvivia.bollywoodnews.volley.VolleySingleton
import org.json.JSONArray
import org.json.JSONObject

class GetSongListByCastCatSingerId {

    fun callGetSongListByCastCatSingerIdAPI(context: Activity, serviceUrl: String, castId: String,
                                            categoryId: String, singerId: String, pageNo: Int,
                                            pageSize: Int, setSongListByCastCatSingerId: SetSongListByCastCatSingerId) {
        // Both listeners capture this dialog and every path through them hides it, so it has to
        // exist before the request is queued.
        val progressDialog = CustomProgressDialog.showProgress(context)

        val listener = Response.Listener<String> { response ->
            var songClassList: ArrayList<SongClass> = ArrayList<SongClass>()
            var songCount = "0"
            if (response != null && response.length > 0) {
                try {
                    val jsonObject = JSONObject(response)
                    // getString throws when ResponseCode is missing, which sends control to the
                    // catch block rather than the else branch.
                    val responseCode: String = jsonObject.getString("ResponseCode")
                    if(responseCode == "200") {
                        val respDataObject: JSONObject = jsonObject.getJSONObject("ResponseData")
                        val songInfoArray: JSONArray = respDataObject.getJSONArray("song_info")
                        if (songInfoArray.length() > 0) {
                            for (i in 0 until songInfoArray.length()) {
                                val songObject = songInfoArray.getJSONObject(i)
                                val songClass = SongClass()
                                songClass.songId = songObject.optString("song_id", "")
                                songClass.songName = songObject.optString("song_title", "")
                                songClass.imageUrl = songObject.optString("song_link", "")
                                songClass.songCount = songObject.optString("song_count", "0")
                                songClassList.add(songClass)
                            }
                        }
                        // The total comes from ResponseData, not from counting items:
                        // {"song_count":"45","song_info":[two items]} gives the callback "45" and
                        // a two-item list. It stays "0" if any earlier step threw.
                        songCount = respDataObject.optString("song_count", "0")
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
            setSongListByCastCatSingerId.loadSongListByCastCatSingerId(songCount, songClassList)
        }
        // Timeouts, connection failures and HTTP error statuses arrive here, and the callback is
        // not invoked on this path.
        val errorListener = Response.ErrorListener { error ->
            error.printStackTrace()
            hideProgress(progressDialog)
            CommonUtilities.showToast(context, "Something is went wrong, please try again!")
        }
        val stringRequest = object : StringRequest(Request.Method.POST, serviceUrl, listener, errorListener) {
            // Volley calls this while building the form-encoded POST body, so the user id is read
            // from preferences when the request is sent, not when the method above runs.
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()

                params.put("user_id", CommonUtilities.getUserIdFromPref(context))
                params.put("cast_id", castId)
                params.put("category_id", categoryId)
                params.put("singer_id", singerId)
                params.put("page_no", pageNo.toString());
                params.put("page_size", pageSize.toString());
                params.put("security_key", CommonConstants.API_SECURITY_PASS)

                return params
            }
        }
        stringRequest.setRetryPolicy(CommonUtilities.retryPolicy)
        // With caching off, each page is fetched from the server rather than served from Volley's
        // response cache.
        stringRequest.setShouldCache(false)
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest)
    }

}

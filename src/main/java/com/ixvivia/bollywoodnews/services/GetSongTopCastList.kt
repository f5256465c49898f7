/*
 * Fetches a paged list of top cast members by POSTing to the fixed APIGetSongsTopCast endpoint,
 * and shows a progress dialog until a reply or an error arrives. The success listener maps each
 * cast_info entry to a CastClass and passes the list to SetCastList.loadCastList. That callback
 * runs on every path through the success listener, with an empty or partial list after failures.
 * Network errors go to the error listener, which hides the dialog and shows a toast but does not
 * call loadCastList.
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
import com.ixvivia.bollywoodnews.interfaces.SetCastList
import com.ixvivia.bollywoodnews.pojo.CastClass
import com.ixvivia.bollywoodnews.volley.VolleySingleton
import org.json.JSONArray
import org.json.JSONObject

class GetSongTopCastList {

    fun callGetSongTopCastList(context: Activity, pageNo: Int, pageSize: Int, setCastList: SetCastList) {
        val progressDialog = CustomProgressDialog.showProgress(context)
        // The endpoint comes from CommonConstants instead of a parameter, so every call hits the
        // same service and only the page values change.
        val serviceUrl = CommonConstants.APIGetSongsTopCast

        val listener = Response.Listener<String> { response ->
            var castClassList: ArrayList<CastClass> = ArrayList<CastClass>()
            if (response != null && response.length > 0) {
                try {
                    val responseObject = JSONObject(response)
                    // optString turns a missing ResponseCode into "", which fails the check and
                    // takes the else branch instead of throwing into the catch.
                    val responseCode: String = responseObject.optString("ResponseCode", "")
                    if(responseCode == "200") {
                        // getJSONObject and getJSONArray throw when ResponseData or cast_info is
                        // missing, and the catch block below handles that.
                        val respDataObject = responseObject.getJSONObject("ResponseData")
                        val castInfoArray: JSONArray = respDataObject.getJSONArray("cast_info")
                        if (castInfoArray.length() > 0) {
                            for (i in 0 until castInfoArray.length()) {
                                val castObject = castInfoArray.getJSONObject(i)
                                val castClass = CastClass()
                                castClass.castId = castObject.optString("cast_id", "")
                                castClass.castName = castObject.optString("full_name", "")
                                castClass.castImgUrl = castObject.optString("cast_image", "")
                                // This is a per-cast count kept as the received string and
                                // defaulting to "0"; no overall total is read, so the callback
                                // gets only the list.
                                castClass.songCount = castObject.optString("song_count", "0")
                                castClassList.add(castClass)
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
            // This is reached after the success, non-200, exception and empty-response branches
            // alike, each of which has already hidden the dialog.
            setCastList.loadCastList(castClassList)
        }
        val errorListener = Response.ErrorListener { error ->
            error.printStackTrace()
            hideProgress(progressDialog)
            CommonUtilities.showToast(context, "Something is went wrong, please try again!")
        }
        val stringRequest = object : StringRequest(Request.Method.POST, serviceUrl, listener, errorListener) {
            // These values are built when Volley sends the request; page_no and page_size go out
            // as decimal strings, for example 1 and 20 become "1" and "20".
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
        stringRequest.setShouldCache(false)
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest)
    }

}

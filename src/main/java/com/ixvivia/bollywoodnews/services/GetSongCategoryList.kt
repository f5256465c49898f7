/*
 * Fetches one page of song categories from the server with a Volley POST and hands them to a
 * SetSongCategoryList callback. callGetSongCategoryList shows a progress dialog, builds a
 * StringRequest whose getParams supplies the user id, page number, page size and security key, and
 * queues it on the VolleySingleton queue. The success listener turns ResponseData.category_info
 * into CategoryClass objects and then calls loadSongCategoryList, with an empty or partial list
 * when the response is blank, not 200, or fails to parse. Every outcome, including the error
 * listener, hides the same progress dialog.
 */
package com.ixvivia.bollywoodnews.services

import android.app.Activity
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.custom.CustomProgressDialog
import com.ixvivia.bollywoodnews.interfaces.SetSongCategoryList
import com.ixvivia.bollywoodnews.pojo.CategoryClass
import com.ixvivia.bollywoodnews.volley.VolleySingleton
import org.json.JSONObject

class GetSongCategoryList {

    /**
     * pageNo and pageSize are passed through as given; the caller decides which page to ask for,
     * and this method keeps no paging state between calls.
     */
    fun callGetSongCategoryList(context: Activity, pageNo: Int, pageSize: Int, setSongCategoryList: SetSongCategoryList)
    {
        // Shown before the request is queued; this one dialog reference is captured by both
        // listeners, so whichever listener runs can dismiss it.
        val progressDialog = CustomProgressDialog.showProgress(context)

        val url: String = CommonConstants.APIGetSongsCategory
        val stringRequest: StringRequest = object : StringRequest(Request.Method.POST, url,
                object : Response.Listener<String?> {
                    override fun onResponse(response: String?) {
                        // Created before any parsing so the callback at the end of onResponse
                        // receives a list even when every check below fails.
                        val listsCategoryList: ArrayList<CategoryClass> = ArrayList<CategoryClass>()
                        if (response != null && response.isNotEmpty()) {
                            try {
                                val jsonResponse = JSONObject(response)
                                // getString throws when ResponseCode is absent, so a missing code
                                // goes to the catch block rather than to the non-200 branch.
                                val responseCode = jsonResponse.getString("ResponseCode")
                                if (responseCode == "200") {
                                    val responseData: JSONObject = jsonResponse.getJSONObject("ResponseData")
                                    val categoryInfoArray = responseData.getJSONArray("category_info")
                                    val length = categoryInfoArray.length()
                                    // An empty category_info array skips the loop but still takes
                                    // the 200 path, so the caller gets an empty list with no
                                    // toast.
                                    if (length > 0) {
                                        for (i in 0 until length) {
                                            val categoryObj: JSONObject = categoryInfoArray.getJSONObject(i)
                                            val scc = CategoryClass()
                                            // optString falls back per field, so an element
                                            // missing category_id still becomes a CategoryClass
                                            // with an empty id instead of being dropped;
                                            // song_count falls back to the string "0".
                                            val categoryId = categoryObj.optString("category_id", "")
                                            scc.categoryId = categoryId
                                            val fullName = categoryObj.optString("full_name", "")
                                            scc.categoryName = fullName
                                            val categoryImage = categoryObj.optString("category_image", "")
                                            scc.categoryImageUrl = categoryImage
                                            val songCount = categoryObj.optString("song_count", "0")
                                            scc.songCount = songCount
                                            listsCategoryList.add(scc)
                                        }
                                    }

                                    CustomProgressDialog.hideProgress(progressDialog)
                                } else {
                                    CustomProgressDialog.hideProgress(progressDialog)
                                    CommonUtilities.showToast(
                                        context,
                                        "Something is went wrong, please try again!"
                                    )
                                }
                            } catch (e: java.lang.Exception) {
                                // Items added before the failure stay in listsCategoryList and are
                                // still passed to the callback below; for example, a malformed
                                // third element yields a two-item list.
                                e.printStackTrace()
                                CustomProgressDialog.hideProgress(progressDialog)
                                CommonUtilities.showToast(
                                    context,
                                    "Something is went wrong, please try again!"
                                )
                            }
                        } else {
                            CustomProgressDialog.hideProgress(progressDialog)
                            CommonUtilities.showToast(context, "Something is went wrong, please try again!")
                        }
                        setSongCategoryList.loadSongCategoryList(listsCategoryList)
                    }
                }, object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                error.printStackTrace()
                // Network and HTTP failures arrive here instead of onResponse; this path dismisses
                // the dialog and shows a toast.
                CustomProgressDialog.hideProgress(progressDialog)
                CommonUtilities.showToast(
                    context,
                    "Something is went wrong, please try again!"
                )
            }
        }) {
            // Volley calls this to build the POST body and sends these pairs form-encoded; for
            // example, pageNo 2 and pageSize 20 go out as page_no=2 and page_size=20.
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["user_id"] = CommonUtilities.getUserIdFromPref(context)
                params["page_no"] = pageNo.toString()
                params["page_size"] = pageSize.toString()
                params["security_key"] = CommonConstants.API_SECURITY_PASS
                return params
            }
        }

        // Timeout and retry counts come from the shared CommonUtilities policy rather than being
        // set per request.
        stringRequest.retryPolicy = CommonUtilities.retryPolicy

        // With caching off, Volley neither serves this request from its cache nor stores the
        // response, so each call goes to the network.
        stringRequest.setShouldCache(false)
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest)

    }

}

/*
 * Loads songs, cast, categories and singers in one Volley POST and hands the four lists to a
 * SetSongList callback. callGetSongListAPI shows a progress dialog, posts only the user id and
 * security key, and queues the request on the VolleySingleton queue. The success listener reads
 * four arrays from ResponseData in a fixed order, song_info, cast_info, category_info, then
 * singer_info, mapping each element to its own pojo, and afterwards calls loadSongList with
 * whatever was collected. Every outcome, including the error listener, hides the progress dialog,
 * and every failure also shows a toast.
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
import com.ixvivia.bollywoodnews.interfaces.SetSongList
import com.ixvivia.bollywoodnews.pojo.SongCategoriesClass
import com.ixvivia.bollywoodnews.pojo.SongClass
import com.ixvivia.bollywoodnews.pojo.SongTopCastClass
import com.ixvivia.bollywoodnews.pojo.SongTopSingerClass
import com.ixvivia.bollywoodnews.volley.VolleySingleton
import org.json.JSONObject

class GetSongList {
    /**
     * Takes no paging arguments; all four lists come back in a single response.
     */
    fun callGetSongListAPI(context: Activity, setSongList: SetSongList)
    {
        // One dialog per call, captured by both listeners so whichever runs can dismiss it.
        val progressDialog = CustomProgressDialog.showProgress(context)

        val url: String = CommonConstants.APIGetSongs

        val stringRequest: StringRequest = object : StringRequest(Request.Method.POST, url,
                object : Response.Listener<String?> {
                    override fun onResponse(response: String?) {
                        // All four lists exist before parsing, so loadSongList receives four
                        // non-null lists on every onResponse path, possibly empty.
                        val listsSongLoad: ArrayList<SongClass> = ArrayList<SongClass>()
                        val listsCast: ArrayList<SongTopCastClass> = ArrayList<SongTopCastClass>()
                        val listsCategories: ArrayList<SongCategoriesClass> = ArrayList<SongCategoriesClass>()
                        val listsSinger: ArrayList<SongTopSingerClass> = ArrayList<SongTopSingerClass>()
                        if (response != null && response.isNotEmpty()) {
                            try {
                                val jsonResponse = JSONObject(response)
                                // Unlike the category request, a missing ResponseCode becomes ""
                                // here and takes the non-200 branch with a toast instead of
                                // throwing into the catch block.
                                val responseCode = jsonResponse.optString("ResponseCode", "")
                                if (responseCode == "200") {
                                    val responseData: JSONObject = jsonResponse.getJSONObject("ResponseData")
                                    // getJSONArray throws if the key is absent, so each of the
                                    // four arrays is required, and a missing one stops parsing at
                                    // that point.
                                    val songInfoArray = responseData.getJSONArray("song_info")
                                    val length = songInfoArray.length()
                                    if (length > 0) {
                                        for (i in 0 until length) {
                                            val songObject: JSONObject = songInfoArray.getJSONObject(i)
                                            val songClass = SongClass()
                                            val songId = songObject.optString("song_id", "")
                                            songClass.songId = songId
                                            val songTitle = songObject.optString("song_title", "")
                                            songClass.songName = songTitle
                                            val songLink = songObject.optString("song_link", "")
                                            songClass.imageUrl = songLink
                                            // Counts are kept as strings, and an absent song_count
                                            // becomes "0".
                                            val songCount = songObject.optString("song_count", "0")
                                            songClass.songCount = songCount
                                            listsSongLoad.add(songClass)
                                        }
                                    }

                                    // Read only after song_info is fully parsed; if cast_info is
                                    // missing, listsSongLoad is already filled and is still
                                    // delivered while the other three lists stay empty.
                                    val castInfoArray = responseData.getJSONArray("cast_info")
                                    val castLength = castInfoArray.length()
                                    if (castLength > 0) {
                                        for (i in 0 until castLength) {
                                            val castObject: JSONObject = castInfoArray.getJSONObject(i)
                                            val stcc = SongTopCastClass()
                                            val castId = castObject.optString("cast_id", "")
                                            stcc.castId = castId
                                            val fullName = castObject.optString("full_name", "")
                                            stcc.castName = fullName
                                            val castImage = castObject.optString("cast_image", "")
                                            stcc.castImgUrl = castImage
                                            val songCount = castObject.optString("song_count", "0")
                                            stcc.songCount = songCount
                                            listsCast.add(stcc)
                                        }
                                    }

                                    // category_info elements use the same keys as in
                                    // GetSongCategoryList, but here they are mapped to
                                    // SongCategoriesClass rather than CategoryClass.
                                    val categoryInfoArray = responseData.getJSONArray("category_info")
                                    val categoryLength = categoryInfoArray.length()
                                    if (categoryLength > 0) {
                                        for (i in 0 until categoryLength) {
                                            val categoryObj: JSONObject = categoryInfoArray.getJSONObject(i)
                                            val scc = SongCategoriesClass()
                                            val categoryId = categoryObj.optString("category_id", "")
                                            scc.categoryId = categoryId
                                            val fullName = categoryObj.optString("full_name", "")
                                            scc.categoryName = fullName
                                            val categoryImage = categoryObj.optString("category_image", "")
                                            scc.categoryImageUrl = categoryImage
                                            val songCount = categoryObj.optString("song_count", "0")
                                            scc.songCount = songCount
                                            listsCategories.add(scc)
                                        }
                                    }
                                    
                                    // Last array read; a failure here leaves songs, cast and
                                    // categories filled and only the singer list empty when the
                                    // callback runs.
                                    val singerInfoArray = responseData.getJSONArray("singer_info")
                                    val singerLength = singerInfoArray.length()
                                    if (singerLength > 0) {
                                        for (i in 0 until singerLength) {
                                            val singerObject: JSONObject = singerInfoArray.getJSONObject(i)
                                            val stsc = SongTopSingerClass()
                                            val singerId = singerObject.optString("singer_id", "")
                                            stsc.singerId = singerId
                                            // Singer names are read from full_name, the same key
                                            // the cast and category elements use.
                                            val singerName = singerObject.optString("full_name", "")
                                            stsc.singerName = singerName
                                            val singerImage = singerObject.optString("singer_image", "")
                                            stsc.singerImgUrl = singerImage
                                            val songCount = singerObject.optString("song_count", "0")
                                            stsc.songCount = songCount
                                            listsSinger.add(stsc)
                                        }
                                    }

                                    // Reached only after all four arrays have been parsed; success
                                    // shows no toast.
                                    CustomProgressDialog.hideProgress(progressDialog)
                                } else {
                                    CustomProgressDialog.hideProgress(progressDialog)
                                    CommonUtilities.showToast(
                                        context,
                                        "Something is went wrong, please try again!"
                                    )
                                }
                            } catch (e: java.lang.Exception) {
                                // Any exception thrown by a getJSONObject or getJSONArray call
                                // above lands here, and the lists keep every item added before it.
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
                        // Runs after every onResponse branch, success or failure, so the receiver
                        // must handle empty or partly filled lists.
                        setSongList.loadSongList(listsSongLoad,listsCast,listsCategories,listsSinger)
                    }
                }, object : Response.ErrorListener {
            // Network and HTTP failures arrive here; this path dismisses the dialog and shows a
            // toast without calling setSongList.
            override fun onErrorResponse(error: VolleyError) {
                error.printStackTrace()
                CustomProgressDialog.hideProgress(progressDialog)
                CommonUtilities.showToast(
                    context,
                    "Something is went wrong, please try again!"
                )
            }
        }) {
            // Only user_id and security_key are posted; no page values are sent for this call.
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["user_id"] = CommonUtilities.getUserIdFromPref(context)
                params["security_key"] = CommonConstants.API_SECURITY_PASS
                return params
            }
        }

        // Uses the same shared retry policy as the category request.
        stringRequest.retryPolicy = CommonUtilities.retryPolicy
        // Caching is off, so Volley neither serves nor stores this response and every call goes to
        // the network.
        stringRequest.setShouldCache(false)
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest)
    }
}

/*
 * Sends video song requests (list, detail, view/share counts, favorite and like status) to the
 * server and hands each result back through LiveData. Each method builds a multipart form from its
 * data model, enqueues the Retrofit call through the shared apiInterface, and returns a new
 * MutableLiveData at once; the value arrives later from the callback. Observers can get four
 * outcomes: the parsed success body, an error body parsed into the same type, null when parsing
 * fails, or a default-constructed object when the call itself fails. Calling a method again starts
 * a new request and returns a different LiveData.
 */
package com.ixvivia.bollywoodnews.datasource

import androidx.lifecycle.MutableLiveData
import com.sytaren.network.RetrofitUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvivia.bollywoodnews.datamodel.VideoSongDetailDataModel
import com.ixvivia.bollywoodnews.datamodel.VideoSongLikeDataModel
import com.ixvivia.bollywoodnews.datamodel.VideoSongListDataModel
import com.ixvivia.bollywoodnews.datamodel.VideoSongShareDataModel
import com.ixvivia.bollywoodnews.network.APIinterface
import com.ixvivia.bollywoodnews.objects.CommonResponse
import com.ixvivia.bollywoodnews.objects.VideoSongDetailData
import com.ixvivia.bollywoodnews.objects.VideoSongListData
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no per-request state; every call gets its own LiveData and callback, so overlapping calls
 * do not overwrite each other's results.
 */
class VideoSongRepository(apiInterface: APIinterface) {

    /**
     * Nullable and mutable. Every method dereferences it with !!, so setting it to null makes the
     * next call throw NullPointerException before any request is sent.
     */
    var apiInterface: APIinterface? = apiInterface

    /**
     * Observers receive one value per call. Both a null body and an unreadable error body come
     * through as null, so observers must handle null.
     */
    fun getVideoSongList(videoSongListDataModel: VideoSongListDataModel): MutableLiveData<VideoSongListData> {
        val liveData = MutableLiveData<VideoSongListData>()
        // Field names such as "SearchText" and "page_no" are the exact keys the endpoint reads.
        // Each part gets the model's current value at call time, so page_no and page_size must
        // already be set for the page wanted.
        val requestBody: RequestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("security_key",videoSongListDataModel.securityKey)
            .addFormDataPart("user_id",videoSongListDataModel.userId)
            .addFormDataPart("SearchText",videoSongListDataModel.searchText)
            .addFormDataPart("page_no",videoSongListDataModel.pageNo)
            .addFormDataPart("page_size",videoSongListDataModel.pageSize)
            .build()

        // enqueue runs the request off the calling thread and returns at once, so the liveData
        // returned below is still empty when the caller first sees it.
        apiInterface!!.getVideoSongs(requestBody)
            .enqueue(object : Callback<VideoSongListData?> {
                override fun onResponse(call: Call<VideoSongListData?>, response: Response<VideoSongListData?>) {
                    try {
                        // isSuccessful covers only HTTP 200–299. A 2xx reply with an empty body
                        // gives a null body, which is posted as is.
                        if (response.isSuccessful) {
                            val data = response.body()
                            liveData.value=data
                        } else {
                            try {
                                // On a non-2xx status, the error body is read as text so that a
                                // JSON error payload from the server still reaches observers as a
                                // VideoSongListData.
                                val jsonString = RetrofitUtils.getResponseString(response.errorBody())
                                // JSONObject throws if the error text is empty or is not a JSON
                                // object, for example an HTML error page. That exception is caught
                                // below and observers get null.
                                val jsonObject = JSONObject(jsonString)
                                // The TypeToken tells Gson the target type. Gson leaves fields
                                // missing from the error JSON at their defaults.
                                val data = Gson().fromJson<Any>(
                                    jsonObject.toString(),
                                    object :
                                        TypeToken<VideoSongListData>() {}.type
                                ) as VideoSongListData
                                // setValue must run on the main thread. This relies on Retrofit
                                // delivering callbacks on the Android main thread.
                                liveData.value = data
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                                liveData.value = null
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        liveData.value = null
                    }
                }

                // Runs when there is no usable HTTP response, such as no network, a timeout, or a
                // body the converter could not parse.
                override fun onFailure(call: Call<VideoSongListData?>, t: Throwable) {
                    t.printStackTrace()
                    // Posts an empty object instead of null. Observers can then tell a failed call
                    // (empty object) from an unreadable server error (null).
                    liveData.value = VideoSongListData()
                }
            })

        return liveData
    }

    /**
     * Same flow as getVideoSongList, but it fetches one video by video_id. The three form parts
     * are the only inputs the endpoint receives.
     */
    fun getVideoSongDetailById(videoSongDetailDataModel: VideoSongDetailDataModel): MutableLiveData<VideoSongDetailData> {
        val liveData = MutableLiveData<VideoSongDetailData>()
        val requestBody: RequestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("video_id",videoSongDetailDataModel.videoId)
            .addFormDataPart("security_key",videoSongDetailDataModel.securityKey)
            .addFormDataPart("user_id",videoSongDetailDataModel.userId)
            .build()

        // The request is asynchronous. The detail arrives later through the returned liveData.
        apiInterface!!.getVideoSongById(requestBody)
            .enqueue(object : Callback<VideoSongDetailData?> {
                override fun onResponse(call: Call<VideoSongDetailData?>, response: Response<VideoSongDetailData?>) {
                    try {
                        // A 2xx reply is posted directly, including a null body.
                        if (response.isSuccessful) {
                            val data = response.body()
                            liveData.value=data
                        } else {
                            try {
                                // A non-2xx reply's JSON error body is parsed into
                                // VideoSongDetailData, so server messages use the same type as
                                // success.
                                val jsonString = RetrofitUtils.getResponseString(response.errorBody())
                                val jsonObject = JSONObject(jsonString)
                                val data = Gson().fromJson<Any>(
                                    jsonObject.toString(),
                                    object :
                                        TypeToken<VideoSongDetailData>() {}.type
                                ) as VideoSongDetailData
                                liveData.value = data
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                                // Null here means the error body was missing, not a JSON object,
                                // or not mappable to VideoSongDetailData.
                                liveData.value = null
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        liveData.value = null
                    }
                }

                override fun onFailure(call: Call<VideoSongDetailData?>, t: Throwable) {
                    t.printStackTrace()
                    // Transport failure gives an empty VideoSongDetailData rather than null.
                    liveData.value = VideoSongDetailData()
                }
            })

        return liveData
    }

    /**
     * Reports view and share counts. Unlike the other requests, this form sends no user_id, only
     * security_key, Views and Share.
     */
    fun setVideoSongViewShare(videoSongShareDataModel: VideoSongShareDataModel): MutableLiveData<CommonResponse> {
        val liveData = MutableLiveData<CommonResponse>()
        val requestBody: RequestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("security_key",videoSongShareDataModel.security_key)
            .addFormDataPart("Views",videoSongShareDataModel.views)
            .addFormDataPart("Share",videoSongShareDataModel.share)
            .build()

        // Result type is CommonResponse, so observers get the server's generic reply rather than
        // video data.
        apiInterface!!.setVideoSongViewShare(requestBody)
            .enqueue(object : Callback<CommonResponse?> {
                override fun onResponse(call: Call<CommonResponse?>, response: Response<CommonResponse?>) {
                    try {
                        if (response.isSuccessful) {
                            val data = response.body()
                            liveData.value=data
                        } else {
                            try {
                                // A non-2xx error body is parsed as CommonResponse, so its fields
                                // still reach observers.
                                val jsonString = RetrofitUtils.getResponseString(response.errorBody())
                                val jsonObject = JSONObject(jsonString)
                                val data = Gson().fromJson<Any>(
                                    jsonObject.toString(),
                                    object :
                                        TypeToken<CommonResponse>() {}.type
                                ) as CommonResponse
                                liveData.value = data
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                                // Null means the error reply could not be read as a
                                // CommonResponse.
                                liveData.value = null
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        liveData.value = null
                    }
                }

                override fun onFailure(call: Call<CommonResponse?>, t: Throwable) {
                    t.printStackTrace()
                    // An empty CommonResponse marks a failed call, separate from the null used for
                    // parse errors.
                    liveData.value = CommonResponse()
                }
            })

        return liveData
    }

    /**
     * Sends the same four fields as setVideoSongLikeStatus but calls setVideoSongFavorite. Which
     * server action runs depends only on the endpoint chosen.
     */
    fun setVideoSongFavorite(videoSongLikeDataModel: VideoSongLikeDataModel): MutableLiveData<CommonResponse> {
        val liveData = MutableLiveData<CommonResponse>()
        val requestBody: RequestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("security_key",videoSongLikeDataModel.security_key)
            .addFormDataPart("user_id",videoSongLikeDataModel.userId)
            .addFormDataPart("Likes",videoSongLikeDataModel.likes)
            .addFormDataPart("Dislikes",videoSongLikeDataModel.dislikes)
            .build()

        // The asynchronous call fills the returned liveData once per request.
        apiInterface!!.setVideoSongFavorite(requestBody)
            .enqueue(object : Callback<CommonResponse?> {
                override fun onResponse(call: Call<CommonResponse?>, response: Response<CommonResponse?>) {
                    try {
                        if (response.isSuccessful) {
                            val data = response.body()
                            liveData.value=data
                        } else {
                            try {
                                // Error bodies are converted to CommonResponse, as in the other
                                // methods.
                                val jsonString = RetrofitUtils.getResponseString(response.errorBody())
                                val jsonObject = JSONObject(jsonString)
                                val data = Gson().fromJson<Any>(
                                    jsonObject.toString(),
                                    object :
                                        TypeToken<CommonResponse>() {}.type
                                ) as CommonResponse
                                liveData.value = data
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                                // Unreadable error payloads give null.
                                liveData.value = null
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        liveData.value = null
                    }
                }

                override fun onFailure(call: Call<CommonResponse?>, t: Throwable) {
                    t.printStackTrace()
                    // Network or conversion failure gives an empty CommonResponse.
                    liveData.value = CommonResponse()
                }
            })

        return liveData
    }

    /**
     * Builds the same Likes/Dislikes form as setVideoSongFavorite but sends it to
     * setVideoSongLikeDislikeOriginal.
     */
    fun setVideoSongLikeStatus(videoSongLikeDataModel: VideoSongLikeDataModel): MutableLiveData<CommonResponse> {
        val liveData = MutableLiveData<CommonResponse>()
        val requestBody: RequestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("security_key",videoSongLikeDataModel.security_key)
            .addFormDataPart("user_id",videoSongLikeDataModel.userId)
            .addFormDataPart("Likes",videoSongLikeDataModel.likes)
            .addFormDataPart("Dislikes",videoSongLikeDataModel.dislikes)
            .build()

        // As in the other methods, the response comes back later through the returned liveData.
        apiInterface!!.setVideoSongLikeDislikeOriginal(requestBody)
            .enqueue(object : Callback<CommonResponse?> {
                override fun onResponse(call: Call<CommonResponse?>, response: Response<CommonResponse?>) {
                    try {
                        if (response.isSuccessful) {
                            val data = response.body()
                            liveData.value=data
                        } else {
                            try {
                                // On a non-2xx status, the error body is read and parsed as
                                // CommonResponse.
                                val jsonString = RetrofitUtils.getResponseString(response.errorBody())
                                val jsonObject = JSONObject(jsonString)
                                val data = Gson().fromJson<Any>(
                                    jsonObject.toString(),
                                    object :
                                        TypeToken<CommonResponse>() {}.type
                                ) as CommonResponse
                                liveData.value = data
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                                // Null when the error text is not a JSON object or does not map to
                                // CommonResponse.
                                liveData.value = null
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        liveData.value = null
                    }
                }

                override fun onFailure(call: Call<CommonResponse?>, t: Throwable) {
                    t.printStackTrace()
                    // A failed call posts an empty CommonResponse rather than null.
                    liveData.value = CommonResponse()
                }
            })

        return liveData
    }
}

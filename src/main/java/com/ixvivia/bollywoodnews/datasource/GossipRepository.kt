/*
 * Wraps the gossip calls of APIinterface: each public method packs one data model into a multipart
 * form, enqueues the Retrofit call and at once returns a new MutableLiveData that the callback
 * fills in later. The only shared state is the apiInterface field; nothing is cached, so calling a
 * method twice sends two requests and yields two independent LiveData objects. Every method maps
 * outcomes the same way: a transport failure posts a default-constructed object, a 2xx posts the
 * response body, a non-2xx posts the error body parsed into the same type, and any exception while
 * handling the response posts null.
 */
package com.ixvivia.bollywoodnews.datasource

import androidx.lifecycle.MutableLiveData

import com.sytaren.network.RetrofitUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvivia.bollywoodnews.datamodel.GossipAddCommentDataModel
import com.ixvivia.bollywoodnews.datamodel.GossipDetailDataModel
import com.ixvivia.bollywoodnews.datamodel.GossipLikeDataModel
import com.ixvivia.bollywoodnews.datamodel.GossipListDataModel
import com.ixvivia.bollywoodnews.datamodel.GossipShareDataModel
import com.ixvivia.bollywoodnews.network.APIinterface
import com.ixvivia.bollywoodnews.objects.CommonResponse
import com.ixvivia.bollywoodnews.objects.GossipDetailData
import com.ixvivia.bollywoodnews.objects.GossipListData

import okhttp3.MultipartBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GossipRepository(apiInterface: APIinterface) {

    /**
     * Public and nullable, yet every method dereferences it with !!, so assigning null after
     * construction makes the next call throw NullPointerException before any request is built.
     */
    var apiInterface: APIinterface? = apiInterface

    /**
     * Returns before the request completes, so the LiveData has no value at first; because
     * LiveData keeps its latest value, an observer attached after the callback has run still
     * receives the result.
     */
    fun getGossipList(gossipListDataModel: GossipListDataModel): MutableLiveData<GossipListData> {

        val gossipListResponse = MutableLiveData<GossipListData>()

        // Part names are sent verbatim with their mixed casing ("SearchText" beside "page_no"),
        // and the model's values go in exactly as given, e.g. pageNo "2" and pageSize "10" are
        // sent as the strings "2" and "10".
        val build = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("security_key", gossipListDataModel.securityKey)
            .addFormDataPart("user_id", gossipListDataModel.userId)
            .addFormDataPart("SearchText", gossipListDataModel.searchText)
            .addFormDataPart("page_no", gossipListDataModel.pageNo)
            .addFormDataPart("page_size", gossipListDataModel.pageSize)
            .build()


        // LiveData.setValue asserts the main thread, so these callbacks must be delivered there,
        // which is Retrofit's default on Android when no other callback executor is configured.
        apiInterface!!.getGossip(build).enqueue(object : Callback<GossipListData> {
            override fun onFailure(call: Call<GossipListData>, t: Throwable) {
                t.printStackTrace()
                // A failed connection or timeout yields a non-null object carrying only the class
                // defaults, which lets observers tell it apart from the null posted when parsing
                // fails.
                gossipListResponse.value = GossipListData()
            }

            override fun onResponse(
                call: Call<GossipListData>,
                response: Response<GossipListData>
            ) {
                // The outer catch guards the success branch too, so an exception there reaches
                // observers as null instead of escaping the callback.
                try {
                    if (response.isSuccessful) {
                        val body = response.body()
                        // body() can be null even for a 2xx, for example a response with no
                        // content, so a successful call may still post null.
                        gossipListResponse.value = body
                    } else {
                        try {
                            // Only reached for non-2xx codes such as 400 or 500; the error body is
                            // read to text so the server's JSON error payload can be mapped onto
                            // the normal response type.
                            val getResponseString =
                                RetrofitUtils.getResponseString(response.errorBody())
                            // The JSONObject constructor throws JSONException unless the text is a
                            // single JSON object, so an HTML error page, a JSON array or an empty
                            // body ends in the catch below; toString() then passes the parsed
                            // content on to Gson.
                            val getResponseObject = JSONObject(getResponseString)
                            // Gson fills only the keys that match GossipListData's fields and
                            // leaves the rest at their defaults, so a partial error payload still
                            // produces an object.
                            val responseDtoObject =
                                Gson().fromJson<GossipListData>(
                                    getResponseObject.toString(),
                                    object : TypeToken<GossipListData>() {}.type
                                )
                            gossipListResponse.value = responseDtoObject

                        } catch (e: Exception) {
                            e.printStackTrace()
                            // Null here means the error body could not be read or parsed, distinct
                            // from the default object posted in onFailure.
                            gossipListResponse.value = null
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    gossipListResponse.value = null
                }
            }
        })

        return gossipListResponse


    }



    /**
     * Same request and outcome handling as getGossipList, with a form of three parts identifying
     * the gossip, the security key and the user.
     */
    fun getGossipDetailByGossipId(gossipDetailDataModel: GossipDetailDataModel): MutableLiveData<GossipDetailData> {

        val gossipDetailResponse = MutableLiveData<GossipDetailData>()

        val build = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("gossip_id", gossipDetailDataModel.gossipId)
            .addFormDataPart("security_key", gossipDetailDataModel.securityKey)
            .addFormDataPart("user_id", gossipDetailDataModel.userId)
            .build()

        // Issued through getGossipById; the returned LiveData has no value until this callback
        // runs on success, HTTP error or failure.
        apiInterface!!.getGossipById(build).enqueue(object : Callback<GossipDetailData> {
            override fun onFailure(call: Call<GossipDetailData>, t: Throwable) {
                t.printStackTrace()
                gossipDetailResponse.value = GossipDetailData()
            }

            override fun onResponse(
                call: Call<GossipDetailData>,
                response: Response<GossipDetailData>
            ) {
                try {
                    if (response.isSuccessful) {
                        val body = response.body()
                        // A null body from a 2xx reaches observers unchanged, so detail observers
                        // must handle null as well as a default-constructed GossipDetailData.
                        gossipDetailResponse.value = body
                    } else {
                        try {
                            val getResponseString =
                                RetrofitUtils.getResponseString(response.errorBody())
                            val getResponseObject = JSONObject(getResponseString)
                            val responseDtoObject =
                                Gson().fromJson<GossipDetailData>(
                                    getResponseObject.toString(),
                                    object : TypeToken<GossipDetailData>() {}.type
                                )
                            gossipDetailResponse.value = responseDtoObject

                        } catch (e: Exception) {
                            e.printStackTrace()
                            gossipDetailResponse.value = null
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    gossipDetailResponse.value = null
                }
            }
        })

        return gossipDetailResponse
    }

    /**
     * Unlike the other requests this form carries no user_id, only the security key and the views
     * and share values taken from the model.
     */
    fun setGossipViewShare(gossipShareDataModel: GossipShareDataModel): MutableLiveData<CommonResponse> {

        val gossipViewShareResponse = MutableLiveData<CommonResponse>()

        val build = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("security_key", gossipShareDataModel.security_key)
            .addFormDataPart("Views", gossipShareDataModel.views)
            .addFormDataPart("Share", gossipShareDataModel.share)
            .build()

        apiInterface!!.setGossipViewShare(build).enqueue(object : Callback<CommonResponse> {
            override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                t.printStackTrace()
                // Observers get an empty CommonResponse on transport failure, so any success flag
                // it holds keeps its default value rather than being absent.
                gossipViewShareResponse.value = CommonResponse()
            }

            override fun onResponse(
                call: Call<CommonResponse>,
                response: Response<CommonResponse>
            ) {
                try {
                    if (response.isSuccessful) {
                        val body = response.body()
                        gossipViewShareResponse.value = body
                    } else {
                        try {
                            val getResponseString =
                                RetrofitUtils.getResponseString(response.errorBody())
                            val getResponseObject = JSONObject(getResponseString)
                            val responseDtoObject =
                                Gson().fromJson<CommonResponse>(
                                    getResponseObject.toString(),
                                    object : TypeToken<CommonResponse>() {}.type
                                )
                            // HTTP errors are mapped onto CommonResponse just like successes, so
                            // observers have to inspect its fields, not its presence, to learn
                            // whether the server accepted the update.
                            gossipViewShareResponse.value = responseDtoObject

                        } catch (e: Exception) {
                            e.printStackTrace()
                            gossipViewShareResponse.value = null
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    gossipViewShareResponse.value = null
                }
            }
        })

        return gossipViewShareResponse
    }

    /**
     * Builds the same four-part form as setGossipLikeStatus from the same model type; the two
     * differ only in the APIinterface method they enqueue.
     */
    fun setGossipFavorite(gossipLikeDataModel: GossipLikeDataModel): MutableLiveData<CommonResponse> {

        val gossipFavoriteResponse = MutableLiveData<CommonResponse>()
        val build = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("security_key", gossipLikeDataModel.security_key)
            .addFormDataPart("user_id", gossipLikeDataModel.userId)
            .addFormDataPart("Likes", gossipLikeDataModel.likes)
            .addFormDataPart("Dislikes", gossipLikeDataModel.dislikes)
            .build()

        apiInterface!!.setGossipFavorite(build).enqueue(object : Callback<CommonResponse> {
            override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                t.printStackTrace()
                // Default-constructed on failure, matching every other method, so observers need
                // not null-check this path.
                gossipFavoriteResponse.value = CommonResponse()

            }

            override fun onResponse(
                call: Call<CommonResponse>,
                response: Response<CommonResponse>
            ) {
                try {
                    if (response.isSuccessful) {
                        val body = response.body()
                        gossipFavoriteResponse.value = body
                    } else {
                        try {
                            val getResponseString =
                                RetrofitUtils.getResponseString(response.errorBody())
                            val getResponseObject = JSONObject(getResponseString)
                            val responseDtoObject =
                                Gson().fromJson<CommonResponse>(
                                    getResponseObject.toString(),
                                    object : TypeToken<CommonResponse>() {}.type
                                )
                            gossipFavoriteResponse.value = responseDtoObject

                        } catch (e: Exception) {
                            e.printStackTrace()
                            // Reached when the error body is missing, unreadable or not a JSON
                            // object.
                            gossipFavoriteResponse.value = null
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    gossipFavoriteResponse.value = null
                }
            }
        })

        return gossipFavoriteResponse
    }

    /**
     * Sends the likes and dislikes values exactly as the model holds them; no check is made that
     * only one of them is set.
     */
    fun setGossipLikeStatus(gossipLikeDislikeData: GossipLikeDataModel): MutableLiveData<CommonResponse> {

        val gossipLikeStatusResponse = MutableLiveData<CommonResponse>()



        val build = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("security_key", gossipLikeDislikeData.security_key)
            .addFormDataPart("user_id", gossipLikeDislikeData.userId)
            .addFormDataPart("Likes", gossipLikeDislikeData.likes)
            .addFormDataPart("Dislikes", gossipLikeDislikeData.dislikes)
            .build()

        // Enqueued through setGossipLikeDislikeOriginal with the same security_key, user_id, Likes
        // and Dislikes parts as setGossipFavorite.
        apiInterface!!.setGossipLikeDislikeOriginal(build).enqueue(object : Callback<CommonResponse> {
            override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                t.printStackTrace()
                gossipLikeStatusResponse.value = CommonResponse()
            }

            override fun onResponse(
                call: Call<CommonResponse>,
                response: Response<CommonResponse>
            ) {
                try {
                    if (response.isSuccessful) {
                        val body = response.body()
                        gossipLikeStatusResponse.value = body
                    } else {
                        try {
                            val getResponseString =
                                RetrofitUtils.getResponseString(response.errorBody())
                            val getResponseObject = JSONObject(getResponseString)
                            val responseDtoObject =
                                Gson().fromJson<CommonResponse>(
                                    getResponseObject.toString(),
                                    object : TypeToken<CommonResponse>() {}.type
                                )
                            gossipLikeStatusResponse.value = responseDtoObject

                        } catch (e: Exception) {
                            e.printStackTrace()
                            gossipLikeStatusResponse.value = null
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any exception thrown while handling the response ends here and posts null.
                    gossipLikeStatusResponse.value = null
                }
            }
        })

        return gossipLikeStatusResponse
    }

    /**
     * Sends the comment text as a plain form part along with the user, gossip id and security key;
     * an empty comment string is sent as an empty part without any check.
     */
    fun addUserCommentGossip(gossipAddCommentDataModel: GossipAddCommentDataModel): MutableLiveData<CommonResponse> {

        val addCommentResponse = MutableLiveData<CommonResponse>()

        val build = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("security_key", gossipAddCommentDataModel.securityKey)
            .addFormDataPart("user_id", gossipAddCommentDataModel.userId)
            .addFormDataPart("gossip_id", gossipAddCommentDataModel.gossipId)
            .addFormDataPart("comment", gossipAddCommentDataModel.comment)
            .build()

        // Outcome mapping is identical to the other methods, so observers of the comment result
        // see a body, a parsed error, a default object or null.
        apiInterface!!.setGossipLikeDislikeOriginal(build).enqueue(object : Callback<CommonResponse> {
            override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                t.printStackTrace()
                addCommentResponse.value = CommonResponse()

            }

            override fun onResponse(
                call: Call<CommonResponse>,
                response: Response<CommonResponse>
            ) {
                try {
                    if (response.isSuccessful) {
                        val body = response.body()
                        addCommentResponse.value = body
                    } else {
                        try {
                            val getResponseString =
                                RetrofitUtils.getResponseString(response.errorBody())
                            val getResponseObject = JSONObject(getResponseString)
                            val responseDtoObject =
                                Gson().fromJson<CommonResponse>(
                                    getResponseObject.toString(),
                                    object : TypeToken<CommonResponse>() {}.type
                                )
                            addCommentResponse.value = responseDtoObject

                        } catch (e: Exception) {
                            e.printStackTrace()
                            // Null only when the non-2xx error body could not be turned into a
                            // CommonResponse.
                            addCommentResponse.value = null
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    addCommentResponse.value = null
                }
            }
        })

        // Returned immediately; the caller keeps the only reference, since the repository does not
        // store the LiveData or the Call and so cannot cancel or replay the request.
        return addCommentResponse
    }

}

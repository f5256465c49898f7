/*
 * Turns each news request model into a multipart form, sends it through APIinterface with
 * Retrofit's asynchronous enqueue, and returns a new MutableLiveData that starts empty and is
 * filled when the callback runs. All five methods follow one pattern. A successful reply posts its
 * body. An unsuccessful reply has its error body read through RetrofitUtils and parsed with Gson
 * into the same response type. Any exception while handling the reply posts null, and a transport
 * failure posts a default-constructed object. Callers must observe the returned LiveData rather
 * than read its value right away, and each call gets its own LiveData.
 */
package com.ixvivia.bollywoodnews.datasource

import androidx.lifecycle.MutableLiveData
import com.sytaren.network.RetrofitUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvivia.bollywoodnews.datamodel.NewsDetailDataModel
import com.ixvivia.bollywoodnews.datamodel.NewsLikeDataModel
import com.ixvivia.bollywoodnews.datamodel.NewsListDataModel
import com.ixvivia.bollywoodnews.datamodel.NewsShareDataModel
import com.ixvivia.bollywoodnews.network.APIinterface
import com.ixvivia.bollywoodnews.objects.CommonResponse
import com.ixvivia.bollywoodnews.objects.NewsDetailData
import com.ixvivia.bollywoodnews.objects.NewsListData
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NewsRepository(apiInterface: APIinterface) {
    /**
     * Every method dereferences this with !!, so assigning null here makes the next request throw
     * NullPointerException before any form is built or sent.
     */
    var apiInterface: APIinterface? = apiInterface

    fun getNewsList(newsListDataModel: NewsListDataModel): MutableLiveData<NewsListData> {
        val responseLiveData = MutableLiveData<NewsListData>()
        // The form keys are sent exactly as written, including their mixed case ("SearchText",
        // "page_no"). The paging values go out as whatever strings the model holds, because
        // addFormDataPart only takes String values.
        val requestBody: RequestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("security_key", newsListDataModel.security_key)
            .addFormDataPart("user_id", newsListDataModel.user_id)
            .addFormDataPart("SearchText", newsListDataModel.SearchText)
            .addFormDataPart("page_no", newsListDataModel.page_no)
            .addFormDataPart("page_size", newsListDataModel.page_size)
            .build()

        apiInterface!!.getNews(requestBody).enqueue(object : Callback<NewsListData> {
            override fun onResponse(
                call: Call<NewsListData>,
                response: Response<NewsListData>
            ) {
                try {
                    if (response.isSuccessful) {
                        // body() can be null, for example on an empty 204 reply, and observers
                        // then see null just as they would after a parse failure.
                        responseLiveData.value = response.body()
                    } else {
                        // Parse the error body as the same response type
                        try {
                            val gson = Gson()
                            // The error text is round-tripped through JSONObject before Gson reads
                            // it. A non-object body, such as an HTML error page or a JSON array,
                            // throws here and falls to the catch, which posts null. A JSON-object
                            // error body still arrives as a non-null NewsListData, so a non-null
                            // value does not by itself mean the request succeeded.
                            val errorBody = RetrofitUtils.getResponseString(response.errorBody())
                            val json = JSONObject(errorBody)
                            // The anonymous TypeToken subclass captures the target type. For this
                            // non-generic class it resolves to the same type as
                            // NewsListData::class.java.
                            val type = object : TypeToken<NewsListData>() {

                            }.type
                            val newsListData = gson.fromJson<NewsListData>(json.toString(), type)
                            responseLiveData.value = newsListData;

                        } catch (e: Exception) {
                            e.printStackTrace();
                            responseLiveData.value = null
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    responseLiveData.value = null
                }
            }

            override fun onFailure(call: Call<NewsListData>, t: Throwable) {
                t.printStackTrace()
                // onFailure covers network errors, timeouts, cancellation and converter failures.
                // It posts an empty NewsListData rather than null, so observers get an object
                // whose fields hold their constructor defaults.
                responseLiveData.value = NewsListData()
            }
        })

        return responseLiveData
    }

    /**
     * Same request and reply handling as getNewsList, but the form carries news_id, security_key
     * and user_id and the result type is NewsDetailData.
     */
    fun getNewsDetailByNewsId(newsDetailDataModel: NewsDetailDataModel): MutableLiveData<NewsDetailData> {
        val responseLiveData = MutableLiveData<NewsDetailData>()
        val requestBody: RequestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("news_id", newsDetailDataModel.news_id)
            .addFormDataPart("security_key", newsDetailDataModel.security_key)
            .addFormDataPart("user_id", newsDetailDataModel.user_id)
            .build()

        apiInterface!!.getNewsByNewsId(requestBody).enqueue(object : Callback<NewsDetailData> {
            override fun onResponse(
                call: Call<NewsDetailData>,
                response: Response<NewsDetailData>
            ) {
                try {
                    if (response.isSuccessful) {
                        // As in the list call, a successful reply with no body posts null here.
                        responseLiveData.value = response.body()
                    } else {
                        // Parse the error body as the same response type
                        try {
                            val gson = Gson()
                            val errorBody = RetrofitUtils.getResponseString(response.errorBody())
                            val json = JSONObject(errorBody)
                            val type = object : TypeToken<NewsDetailData>() {

                            }.type
                            val newsDetailData = gson.fromJson<NewsDetailData>(json.toString(), type)
                            responseLiveData.value = newsDetailData;

                        } catch (e: Exception) {
                            e.printStackTrace();
                            responseLiveData.value = null
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    responseLiveData.value = null
                }
            }

            override fun onFailure(call: Call<NewsDetailData>, t: Throwable) {
                t.printStackTrace()
                responseLiveData.value = NewsDetailData()
            }
        })

        return responseLiveData
    }

    /**
     * The form carries only security_key, Views and Share. The reply is the generic CommonResponse
     * that the two like and favorite methods also use.
     */
    fun setNewsViewShare(newsShareDataModel: NewsShareDataModel): MutableLiveData<CommonResponse> {
        val responseLiveData = MutableLiveData<CommonResponse>()
        val requestBody: RequestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("security_key", newsShareDataModel.security_key)
            .addFormDataPart("Views", newsShareDataModel.views)
            .addFormDataPart("Share", newsShareDataModel.share)
            .build()

        apiInterface!!.setNewsViewShare(requestBody).enqueue(object : Callback<CommonResponse> {
            override fun onResponse(
                call: Call<CommonResponse>,
                response: Response<CommonResponse>
            ) {
                try {
                    if (response.isSuccessful) {
                        // Observers receive the server's CommonResponse unchanged, with no check
                        // of its contents at this layer.
                        responseLiveData.value = response.body()
                    } else {
                        // Parse the error body as the same response type
                        try {
                            val gson = Gson()
                            val errorBody = RetrofitUtils.getResponseString(response.errorBody())
                            val json = JSONObject(errorBody)
                            val type = object : TypeToken<CommonResponse>() {

                            }.type
                            val commonResponse = gson.fromJson<CommonResponse>(json.toString(), type)
                            responseLiveData.value = commonResponse;

                        } catch (e: Exception) {
                            e.printStackTrace();
                            responseLiveData.value = null
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    responseLiveData.value = null
                }
            }

            override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                t.printStackTrace()
                // On transport failure a default CommonResponse is posted, so observers of this
                // call never see null from this path.
                responseLiveData.value = CommonResponse()
            }
        })

        return responseLiveData
    }

    /**
     * The userId property is sent under the key "user_id", with Likes and Dislikes alongside it.
     * The form is built identically to setNewsLikeStatus, and only the endpoint called differs.
     */
    fun setNewsFavorite(newsLikeDislikeData: NewsLikeDataModel): MutableLiveData<CommonResponse> {
        val responseLiveData = MutableLiveData<CommonResponse>()
        val requestBody: RequestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("security_key", newsLikeDislikeData.security_key)
            .addFormDataPart("user_id", newsLikeDislikeData.userId)
            .addFormDataPart("Likes", newsLikeDislikeData.likes)
            .addFormDataPart("Dislikes", newsLikeDislikeData.dislikes)
            .build()

        apiInterface!!.setNewsFavorite(requestBody).enqueue(object : Callback<CommonResponse> {
            override fun onResponse(
                call: Call<CommonResponse>,
                response: Response<CommonResponse>
            ) {
                try {
                    if (response.isSuccessful) {
                        responseLiveData.value = response.body()
                    } else {
                        // Parse the error body as the same response type
                        try {
                            val gson = Gson()
                            val errorBody = RetrofitUtils.getResponseString(response.errorBody())
                            val json = JSONObject(errorBody)
                            val type = object : TypeToken<CommonResponse>() {

                            }.type
                            // Reading the error body consumes it, so it cannot be read a second
                            // time from this response.
                            val commonResponse = gson.fromJson<CommonResponse>(json.toString(), type)
                            responseLiveData.value = commonResponse;

                        } catch (e: Exception) {
                            e.printStackTrace();
                            responseLiveData.value = null
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    responseLiveData.value = null
                }
            }

            override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                t.printStackTrace()
                // A network failure posts a default CommonResponse rather than null, matching the
                // other methods' onFailure.
                responseLiveData.value = CommonResponse()
            }
        })
        return responseLiveData
    }

    /**
     * Builds the same four-field form as setNewsFavorite from the same model type but sends it to
     * setNewsLikeDislikeOriginal.
     */
    fun setNewsLikeStatus(newsLikeDislikeData: NewsLikeDataModel): MutableLiveData<CommonResponse> {
        val responseLiveData = MutableLiveData<CommonResponse>()
        val requestBody: RequestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("security_key", newsLikeDislikeData.security_key)
            .addFormDataPart("user_id", newsLikeDislikeData.userId)
            .addFormDataPart("Likes", newsLikeDislikeData.likes)
            .addFormDataPart("Dislikes", newsLikeDislikeData.dislikes)
            .build()

        // The call is queued at once. The returned LiveData stays empty until onResponse or
        // onFailure posts exactly one value for this request.
        apiInterface!!.setNewsLikeDislikeOriginal(requestBody)
            .enqueue(object : Callback<CommonResponse> {
                override fun onResponse(
                    call: Call<CommonResponse>,
                    response: Response<CommonResponse>
                ) {
                    try {
                        if (response.isSuccessful) {
                            responseLiveData.value = response.body()
                        } else {
                            // Parse the error body as the same response type
                            try {
                                val gson = Gson()
                                val errorBody =
                                    RetrofitUtils.getResponseString(response.errorBody())
                                val json = JSONObject(errorBody)
                                val type = object : TypeToken<CommonResponse>() {

                                }.type
                                val commonResponse =
                                    gson.fromJson<CommonResponse>(json.toString(), type)
                                responseLiveData.value = commonResponse;

                            } catch (e: Exception) {
                                e.printStackTrace();
                                // Parse failures post null, which observers must handle separately
                                // from the default object posted by onFailure.
                                responseLiveData.value = null
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        responseLiveData.value = null
                    }
                }

                override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                    t.printStackTrace()
                    // A timeout or lost connection ends here and posts a fresh CommonResponse
                    // whose fields hold their constructor defaults.
                    responseLiveData.value = CommonResponse()
                }
            })
        // The caller gets the LiveData before the request completes, and it is never reused by
        // later calls.
        return responseLiveData
    }
}

/*
 * Fetches movie review data (review lists, upcoming reviews, a single review's details, critic and
 * user ratings) and submits a user's rating to a remote API. Every public method follows the same
 * path: copy the fields of a request model into a multipart form, enqueue the matching call on the
 * held API interface, and return a fresh LiveData straight away. The LiveData stays empty until
 * Retrofit calls back, so callers must observe it rather than read it at once. No state is shared
 * between calls beyond the API interface, and each call gets its own LiveData.
 */
package com.ixvivia.bollywoodnews.datasource

import androidx.lifecycle.MutableLiveData

import com.sytaren.network.RetrofitUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvivia.bollywoodnews.datamodel.AddUserRatingOfReviewDataModel
import com.ixvivia.bollywoodnews.datamodel.CriticsRatingDataModel
import com.ixvivia.bollywoodnews.datamodel.ReviewDetailDataModel
import com.ixvivia.bollywoodnews.datamodel.ReviewListDataModel
import com.ixvivia.bollywoodnews.datamodel.UpcomingReviewListDataModel
import com.ixvivia.bollywoodnews.datamodel.UserRatingDataModel
import com.ixvivia.bollywoodnews.network.APIinterface
import com.ixvivia.bollywoodnews.objects.CommonResponse
import com.ixvivia.bollywoodnews.objects.CriticRatingData
import com.ixvivia.bollywoodnews.objects.ReviewDetailData
import com.ixvivia.bollywoodnews.objects.ReviewListData
import com.ixvivia.bollywoodnews.objects.UserRatingData

import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Takes the API interface at construction and reuses it for every request; one instance can serve
 * any number of calls, in any order.
 */
class ReviewsRepository(apiInterface: APIinterface) {

    /**
     * Because this is a nullable var, it can be swapped or cleared after construction; every
     * method dereferences it with !!, so it must be non-null at the moment a method is called or
     * that method throws before any request is sent.
     */
    var apiInterface: APIinterface? = apiInterface

    /**
     * Requests one page of reviews matching the search text. The returned LiveData is only a
     * holder: it has no value on return and receives exactly one value later, from one of the
     * callback branches below.
     */
    fun getReviewsList(reviewListDataModel: ReviewListDataModel): MutableLiveData<ReviewListData> {

        // Created per call, so two calls with the same model give two independent LiveData
        // objects; nothing is cached or deduplicated.
        val mutableLiveData = MutableLiveData<ReviewListData>()
        // The form part names must match what the server expects, letter case included, as in
        // SearchText. Each value goes into the form as text, so the page number and page size
        // arrive as strings, for example "1" and "20".
        val multipartBody: RequestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart(
                "security_key",
                reviewListDataModel.securityKey
            )
            .addFormDataPart(
                "user_id",
                reviewListDataModel.userId
            )
            .addFormDataPart(
                "SearchText",
                reviewListDataModel.searchText
            )
            .addFormDataPart(
                "page_no",
                reviewListDataModel.pageNo
            )
            .addFormDataPart(
                "page_size",
                reviewListDataModel.pageSize
            )
            .build()

        // enqueue runs the request off the calling thread and returns at once. The Call object is
        // not kept, so the request cannot be cancelled from here.
        apiInterface!!.getReviews(multipartBody).enqueue(object : Callback<ReviewListData> {
            // Reached when no HTTP response came back at all, such as a network error or timeout.
            override fun onFailure(call: Call<ReviewListData>, t: Throwable) {
                t.printStackTrace()
                // Posts an empty default-constructed model rather than null, so observers can tell
                // a transport failure (empty object) apart from a parse failure in onResponse
                // (null).
                mutableLiveData.value =
                    ReviewListData()
            }

            // Reached for any HTTP response, including 4xx and 5xx statuses; only isSuccessful
            // (status 200 to 299) separates the two paths.
            override fun onResponse(
                call: Call<ReviewListData>,
                response: Response<ReviewListData>
            ) {
                try {
                    // On success the parsed body goes straight to observers. Retrofit can return a
                    // null body, for example on a 204 response, and that null is passed on
                    // unchanged.
                    if (response.isSuccessful) {
                        val model: ReviewListData? = response.body()
                        mutableLiveData.setValue(model);
                    } else {
                        try {
                            // For error statuses the server may still send a JSON payload in the
                            // same shape as a success, so the error body is read as a string and
                            // parsed into the same model type.
                            val s = RetrofitUtils.getResponseString(response.errorBody())
                            // JSONObject(s) throws if the text is not a single JSON object, such
                            // as an HTML error page or an empty body. That throw lands in the
                            // inner catch. Re-serializing with toString before handing it to Gson
                            // means only well-formed object JSON reaches the model.
                            val model: ReviewListData =
                                Gson().fromJson(
                                    JSONObject(s).toString(),
                                    object : TypeToken<ReviewListData>() {

                                    }.type
                                )
                            // setValue must run on the main thread; this relies on Retrofit's
                            // Android default of delivering callbacks there.
                            mutableLiveData.setValue(model);
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // Any failure to read or parse the error body gives observers null,
                            // not an empty model.
                            mutableLiveData.setValue(null);
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Catches anything thrown on the success path itself, such as an exception
                    // from an observer triggered by setValue, and reports it as null.
                    mutableLiveData.setValue(null);
                }
            }

        })

        // Returned before the request completes, so on return its value is still unset.
        return mutableLiveData
    }

    /**
     * Same request shape and outcome rules as getReviewsList, but against the upcoming-reviews
     * endpoint and built from an UpcomingReviewListDataModel; the result type is still
     * ReviewListData.
     */
    fun getUpcomingReviews(upcomingReviewListDataModel: UpcomingReviewListDataModel): MutableLiveData<ReviewListData> {

        val mutableLiveData = MutableLiveData<ReviewListData>()
        val multipartBody: RequestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart(
                "security_key",
                upcomingReviewListDataModel.securityKey
            )
            .addFormDataPart(
                "user_id",
                upcomingReviewListDataModel.userId
            )
            .addFormDataPart(
                "SearchText",
                upcomingReviewListDataModel.searchText
            )
            .addFormDataPart(
                "page_no",
                upcomingReviewListDataModel.pageNo
            )
            .addFormDataPart(
                "page_size",
                upcomingReviewListDataModel.pageSize
            )
            .build()

        // Outcomes match getReviewsList: an empty model when there is no response, the body or the
        // parsed error body on a response, and null when parsing fails.
        apiInterface!!.getUpcomingReviews(multipartBody).enqueue(object : Callback<ReviewListData> {
            override fun onFailure(call: Call<ReviewListData>, t: Throwable) {
                t.printStackTrace()
                mutableLiveData.value =
                    ReviewListData()
            }

            override fun onResponse(
                call: Call<ReviewListData>,
                response: Response<ReviewListData>
            ) {
                try {
                    if (response.isSuccessful) {
                        val model: ReviewListData? = response.body()
                        mutableLiveData.setValue(model);
                    } else {
                        try {
                            val s = RetrofitUtils.getResponseString(response.errorBody())
                            val model: ReviewListData =
                                Gson().fromJson(
                                    JSONObject(s).toString(),
                                    object : TypeToken<ReviewListData>() {

                                    }.type
                                )
                            mutableLiveData.setValue(model);
                        } catch (e: Exception) {
                            e.printStackTrace()
                            mutableLiveData.setValue(null);
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    mutableLiveData.setValue(null);
                }
            }

        })

        return mutableLiveData
    }

    /**
     * Loads a single review by its id. The form carries only review_id, security_key and user_id,
     * with no paging.
     */
    fun getReviewDetailById(reviewDetailDataModel: ReviewDetailDataModel): MutableLiveData<ReviewDetailData> {

        val mutableLiveData = MutableLiveData<ReviewDetailData>()
        // review_id comes first here while the list methods start with security_key. The server is
        // assumed to look parts up by name, so the order of these calls does not need to match.
        val multipartBody: RequestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart(
                "review_id",
                reviewDetailDataModel.reviewId
            )
            .addFormDataPart(
                "security_key",
                reviewDetailDataModel.securityKey
            )
            .addFormDataPart(
                "user_id",
                reviewDetailDataModel.userId
            )
            .build()

        // An HTTP error with a JSON body still yields a ReviewDetailData parsed from that body, so
        // a non-null result does not by itself mean the review was found.
        apiInterface!!.getReviewByReviewId(multipartBody).enqueue(object : Callback<ReviewDetailData> {
            override fun onFailure(call: Call<ReviewDetailData>, t: Throwable) {
                t.printStackTrace()
                mutableLiveData.value =
                    ReviewDetailData()
            }

            override fun onResponse(
                call: Call<ReviewDetailData>,
                response: Response<ReviewDetailData>
            ) {
                try {
                    if (response.isSuccessful) {
                        val model: ReviewDetailData? = response.body()
                        mutableLiveData.setValue(model);
                    } else {
                        try {
                            val s = RetrofitUtils.getResponseString(response.errorBody())
                            val model: ReviewDetailData =
                                Gson().fromJson(
                                    JSONObject(s).toString(),
                                    object : TypeToken<ReviewDetailData>() {

                                    }.type
                                )
                            mutableLiveData.setValue(model);
                        } catch (e: Exception) {
                            e.printStackTrace()
                            mutableLiveData.setValue(null);
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    mutableLiveData.setValue(null);
                }
            }

        })

        return mutableLiveData
    }

    /**
     * Fetches the critics' rating for one review, using the same three form fields as
     * getReviewDetailById.
     */
    fun getCriticRatingById(criticsRatingDataModel: CriticsRatingDataModel): MutableLiveData<CriticRatingData> {

        val mutableLiveData = MutableLiveData<CriticRatingData>()
        val multipartBody: RequestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart(
                "review_id",
                criticsRatingDataModel.reviewId
            )
            .addFormDataPart(
                "security_key",
                criticsRatingDataModel.securityKey
            )
            .addFormDataPart(
                "user_id",
                criticsRatingDataModel.userId
            )
            .build()

        // A transport failure gives an empty CriticRatingData, while an unparseable error body
        // gives null; observers that show ratings need to handle both.
        apiInterface!!.getReviewCriticsRatingByReviewId(multipartBody).enqueue(object : Callback<CriticRatingData> {
            override fun onFailure(call: Call<CriticRatingData>, t: Throwable) {
                t.printStackTrace()
                mutableLiveData.value =
                    CriticRatingData()
            }

            override fun onResponse(
                call: Call<CriticRatingData>,
                response: Response<CriticRatingData>
            ) {
                try {
                    if (response.isSuccessful) {
                        val model: CriticRatingData? = response.body()
                        mutableLiveData.setValue(model);
                    } else {
                        try {
                            val s = RetrofitUtils.getResponseString(response.errorBody())
                            val model: CriticRatingData =
                                Gson().fromJson(
                                    JSONObject(s).toString(),
                                    object : TypeToken<CriticRatingData>() {

                                    }.type
                                )
                            mutableLiveData.setValue(model);
                        } catch (e: Exception) {
                            e.printStackTrace()
                            mutableLiveData.setValue(null);
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    mutableLiveData.setValue(null);
                }
            }

        })

        return mutableLiveData
    }

    /**
     * Fetches one page of user ratings for a review, so paging fields are sent alongside the
     * review id.
     */
    fun getUserRatingById(userRatingDataModel: UserRatingDataModel): MutableLiveData<UserRatingData> {

        val mutableLiveData = MutableLiveData<UserRatingData>()
        // page_size is added before page_no here, the reverse of the list methods; each value is
        // still paired with its own part name, so only the names matter for correctness.
        val multipartBody: RequestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart(
                "review_id",
                userRatingDataModel.reviewId
            )
            .addFormDataPart(
                "security_key",
                userRatingDataModel.securityKey
            )
            .addFormDataPart(
                "user_id",
                userRatingDataModel.userId
            )
            .addFormDataPart(
                "page_size",
                userRatingDataModel.pageSize
            )
            .addFormDataPart(
                "page_no",
                userRatingDataModel.pageNo
            )
            .build()

        // Each page is a separate request with its own LiveData, so loading more pages means
        // calling again with a higher pageNo and observing the new LiveData.
        apiInterface!!.getReviewUserRatingByReviewId(multipartBody).enqueue(object : Callback<UserRatingData> {
            override fun onFailure(call: Call<UserRatingData>, t: Throwable) {
                t.printStackTrace()
                mutableLiveData.value =
                    UserRatingData()
            }

            override fun onResponse(
                call: Call<UserRatingData>,
                response: Response<UserRatingData>
            ) {
                try {
                    if (response.isSuccessful) {
                        val model: UserRatingData? = response.body()
                        mutableLiveData.setValue(model);
                    } else {
                        try {
                            val s = RetrofitUtils.getResponseString(response.errorBody())
                            val model: UserRatingData =
                                Gson().fromJson(
                                    JSONObject(s).toString(),
                                    object : TypeToken<UserRatingData>() {

                                    }.type
                                )
                            mutableLiveData.setValue(model);
                        } catch (e: Exception) {
                            e.printStackTrace()
                            mutableLiveData.setValue(null);
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    mutableLiveData.setValue(null);
                }
            }

        })

        return mutableLiveData
    }

    /**
     * Submits a user's rating and text for a review. The request writes data, so calling it twice
     * sends two separate submissions; nothing here prevents duplicates.
     */
    fun addUserRatingOfReview(addUserRatingOfReviewDataModel: AddUserRatingOfReviewDataModel): MutableLiveData<CommonResponse> {

        val mutableLiveData = MutableLiveData<CommonResponse>()
        // rating_value and rating_date are sent exactly as the model holds them as text. Any
        // formatting or range checking has to happen before this call.
        val multipartBody: RequestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart(
                "security_key",
                addUserRatingOfReviewDataModel.securityKey
            )
            .addFormDataPart(
                "user_id",
                addUserRatingOfReviewDataModel.userId
            )
            .addFormDataPart(
                "review_id",
                addUserRatingOfReviewDataModel.reviewId
            )
            .addFormDataPart(
                "rating_value",
                addUserRatingOfReviewDataModel.ratingValue
            )
            .addFormDataPart(
                "rating_text",
                addUserRatingOfReviewDataModel.ratingText
            )
            .addFormDataPart(
                "rating_date",
                addUserRatingOfReviewDataModel.ratingDate
            )
            .build()

        // The result is a CommonResponse, not a rating object, so success or failure has to be
        // read from its fields or from the three outcomes (model, empty model, null).
        apiInterface!!.addUserRatingOfReview(multipartBody).enqueue(object : Callback<CommonResponse> {
            override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                t.printStackTrace()
                mutableLiveData.value =
                    CommonResponse()
            }

            override fun onResponse(
                call: Call<CommonResponse>,
                response: Response<CommonResponse>
            ) {
                try {
                    if (response.isSuccessful) {
                        val model: CommonResponse? = response.body()
                        mutableLiveData.setValue(model);
                    } else {
                        try {
                            val s = RetrofitUtils.getResponseString(response.errorBody())
                            // A rejected submission, such as one returning a 4xx status with a
                            // JSON message, still reaches observers as a populated CommonResponse
                            // parsed from the error body.
                            val model: CommonResponse =
                                Gson().fromJson(
                                    JSONObject(s).toString(),
                                    object : TypeToken<CommonResponse>() {

                                    }.type
                                )
                            mutableLiveData.setValue(model);
                        } catch (e: Exception) {
                            e.printStackTrace()
                            mutableLiveData.setValue(null);
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    mutableLiveData.setValue(null);
                }
            }

        })

        // As with the other methods, observers must stay attached until the callback fires, or
        // they miss the single value posted here.
        return mutableLiveData
    }
}

/*
 * Sends five form-encoded requests to a trailer API and hands each result back through a new
 * MutableLiveData that the Retrofit callback fills later. Each method copies fields from its data
 * model into a MultipartBody and enqueues the call on the injected APIinterface. It then returns
 * the LiveData at once, before any value is set. The callback publishes one of four things: the
 * parsed body on a 2xx response, the error body decoded by Gson on other statuses, a
 * default-constructed object on transport failure, or null when handling the response throws.
 * Observers must therefore handle null as well as empty objects.
 */
package com.ixvivia.bollywoodnews.datasource

import androidx.lifecycle.MutableLiveData
import com.sytaren.network.RetrofitUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvivia.bollywoodnews.datamodel.TrailerDetailDataModel
import com.ixvivia.bollywoodnews.datamodel.TrailerLikeDataModel
import com.ixvivia.bollywoodnews.datamodel.TrailerListDataModel
import com.ixvivia.bollywoodnews.datamodel.TrailerShareDataModel
import com.ixvivia.bollywoodnews.network.APIinterface
import com.ixvivia.bollywoodnews.objects.CommonResponse
import com.ixvivia.bollywoodnews.objects.TrailerDetailData
import com.ixvivia.bollywoodnews.objects.TrailerListData
import okhttp3.MultipartBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.lang.reflect.Type

 /**
  * Holds no state besides the API handle. Every call creates its own LiveData and callback, so two
  * calls never share a result, and a caller must observe the exact instance it got back.
  */
 class TrailerVideoRepository(apiInterface: APIinterface) {
    /**
     * This is a mutable nullable property, and each method dereferences it with !!. If it is set
     * to null, the next call throws NullPointerException before any request is built into a call.
     */
    var apiInterface: APIinterface? = apiInterface

    //TrailerListDataModel
     fun getTrailerList(trailerListDataModel: TrailerListDataModel): MutableLiveData<TrailerListData> {
         // Starts with no value and is set from the callback once the request finishes.
         val data = MutableLiveData<TrailerListData>()
         // Part names are sent exactly as written, mixing snake_case with SearchText. Paging goes
         // out as text, so page 2 with size 10 becomes the parts "2" and "10".
         val requestTrailerList=MultipartBody.Builder().setType(MultipartBody.FORM)
             .addFormDataPart("security_key", trailerListDataModel.securityKey)
             .addFormDataPart("user_id", trailerListDataModel.userId)
             .addFormDataPart("SearchText", trailerListDataModel.searchText)
             .addFormDataPart("page_no", trailerListDataModel.pageNo)
             .addFormDataPart("page_size", trailerListDataModel.pageSize).build()
         // enqueue returns immediately and runs the call in the background. Retrofit on Android
         // delivers these callbacks on the main thread, which is what lets the code assign value
         // directly instead of using postValue.
         apiInterface!!.getTrailerVideo(requestTrailerList).enqueue(object : Callback<TrailerListData> {
             override fun onFailure(call: Call<TrailerListData>, t: Throwable) {
                 t.printStackTrace()
                 // Network or conversion failures publish an empty TrailerListData rather than
                 // null. This keeps them distinct from the null that an unreadable response
                 // produces below.
                 data.value=TrailerListData();
             }

             override fun onResponse(
                 call: Call<TrailerListData>,
                 response: Response<TrailerListData>
             ) {
                 try {
                     if (response.isSuccessful) {
                         // For a 2xx status, publish the converted body, which Retrofit leaves
                         // null when there is no content, for example on a 204.
                         data.value=response.body()
                     }else{
                         try {
                             // For a non-2xx status, read the error body as text and decode it
                             // into the same model, so observers see the server's error fields in
                             // the usual type.
                             val error: String? =
                                 RetrofitUtils.getResponseString(response.errorBody())
                             // Parsing into JSONObject first rejects text that is not a JSON
                             // object. An HTML error page, for example, throws here and ends up
                             // published as null.
                             val jsonObject = JSONObject(
                                 error
                             )
                             // The anonymous TypeToken subclass captures the declared type so Gson
                             // knows which model to build.
                             val responseType: Type = object : TypeToken<TrailerListData?>() {}.type
                             val errorData=Gson().fromJson<TrailerListData>(jsonObject.toString(), responseType)
                             data.value=errorData
                         } catch (e: Exception) {
                             e.printStackTrace()
                             // Any failure while reading or decoding the error body gives null,
                             // not an empty object.
                             data.value=null;
                         }
                     }
                 } catch (e: Exception) {
                     e.printStackTrace()
                     // The outer catch also covers the success branch, so any exception while
                     // handling an arrived response publishes null.
                     data.value=null;
                 }
             }

         })
         // Returned while the request is still pending. Reading value right now yields null, so
         // callers have to observe it.
         return data
     }

     //TrailerDetailData
     fun getTrailerDetailByTrailerId(trailerDetailDataModel: TrailerDetailDataModel):MutableLiveData<TrailerDetailData>{
         // Uses the same request and result pattern as getTrailerList, keyed by a single trailer
         // video id. Failure gives an empty TrailerDetailData, and a broken error body gives null.
         val data = MutableLiveData<TrailerDetailData>()
         // Sends three parts: the id, security_key and user_id. There is no paging here, because
         // one trailer is requested.
         val requestTrailerDetail=MultipartBody.Builder().setType(MultipartBody.FORM)
                 .addFormDataPart("trailer_video_id", trailerDetailDataModel.trailerVideoId)
                 .addFormDataPart("security_key", trailerDetailDataModel.securityKey)
                 .addFormDataPart("user_id", trailerDetailDataModel.userId).build()
         // The same four-outcome callback as the list request, only typed to TrailerDetailData.
         apiInterface!!.getTrailerById(requestTrailerDetail).enqueue(object : Callback<TrailerDetailData> {
             override fun onFailure(call: Call<TrailerDetailData>, t: Throwable) {
                 t.printStackTrace()
                 data.value=TrailerDetailData()
             }

             override fun onResponse(
                 call: Call<TrailerDetailData>,
                 response: Response<TrailerDetailData>
             ) {
                 try {
                     if (response.isSuccessful) {
                         data.value=response.body()
                     }else{
                         try {
                             val error: String? =
                                 RetrofitUtils.getResponseString(response.errorBody())
                             val jsonObject = JSONObject(
                                 error
                             )
                             val responseType: Type = object : TypeToken<TrailerDetailData?>() {}.type
                             val errorData=Gson().fromJson<TrailerDetailData>(jsonObject.toString(), responseType)
                             data.value=errorData
                         } catch (e: Exception) {
                             e.printStackTrace()
                             data.value=null;
                         }
                     }
                 } catch (e: Exception) {
                     e.printStackTrace()
                     data.value=null;
                 }
             }

         })
         return data
     }

     //Trailer Share count
     fun setTrailerViewShare(trailerShareDataModel: TrailerShareDataModel):MutableLiveData<CommonResponse>{
         // Reports view and share counts. This is the only request with no user_id part, so the
         // counts are not tied to a user.
         val data = MutableLiveData<CommonResponse>()
         // The Views and Share part names are capitalised, unlike security_key, and are sent
         // verbatim.
         val requestTrailerViewShare=MultipartBody.Builder().setType(MultipartBody.FORM)
                 .addFormDataPart("security_key", trailerShareDataModel.security_key)
                 .addFormDataPart("Views", trailerShareDataModel.views)
                 .addFormDataPart("Share",trailerShareDataModel.share).build()
         apiInterface!!.setTrailerVideoViewShare(requestTrailerViewShare).enqueue(object : Callback<CommonResponse> {
             override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                 t.printStackTrace()
                 // Failure yields an empty CommonResponse. The two like-related methods below
                 // share this result shape.
                 data.value=CommonResponse()
             }

             override fun onResponse(
                 call: Call<CommonResponse>,
                 response: Response<CommonResponse>
             ) {
                 try {
                     if (response.isSuccessful) {
                         data.value=response.body()
                     }else{
                         try {
                             val error: String? =
                                 RetrofitUtils.getResponseString(response.errorBody())
                             val jsonObject = JSONObject(
                                 error
                             )
                             val responseType: Type = object : TypeToken<CommonResponse?>() {}.type
                             val errorData=Gson().fromJson<CommonResponse>(jsonObject.toString(), responseType)
                             data.value=errorData
                         } catch (e: Exception) {
                             e.printStackTrace()
                             data.value=null;
                         }
                     }
                 } catch (e: Exception) {
                     e.printStackTrace()
                     data.value=null;
                 }
             }

         })
         return data
     }

     //Trailer favorite
     fun setTrailerFavorite(trailerLikeDataModel: TrailerLikeDataModel):MutableLiveData<CommonResponse>{
         // Builds exactly the same four parts from the same model type as setTrailerLikeStatus.
         // Only the endpoint differs, so choosing between the two methods decides which server
         // call runs.
         val data = MutableLiveData<CommonResponse>()
         // Likes and Dislikes are sent together as text. The server receives both values on every
         // call, whichever one the user changed.
         val requestTrailerFavorite=MultipartBody.Builder().setType(MultipartBody.FORM)
                 .addFormDataPart("security_key", trailerLikeDataModel.security_key)
                 .addFormDataPart("user_id", trailerLikeDataModel.userId)
                 .addFormDataPart("Likes", trailerLikeDataModel.likes)
                 .addFormDataPart("Dislikes",trailerLikeDataModel.dislikes).build()
         // Calls setTrailerFavorite on the API. Its callback mirrors the others: empty
         // CommonResponse on failure, decoded error body on non-2xx, null if decoding throws.
         apiInterface!!.setTrailerFavorite(requestTrailerFavorite).enqueue(object : Callback<CommonResponse> {
             override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                 t.printStackTrace()
                 data.value=CommonResponse()
             }

             override fun onResponse(
                 call: Call<CommonResponse>,
                 response: Response<CommonResponse>
             ) {
                 try {
                     if (response.isSuccessful) {
                         data.value=response.body()
                     }else{
                         try {
                             val error: String? =
                                 RetrofitUtils.getResponseString(response.errorBody())
                             val jsonObject = JSONObject(
                                 error
                             )
                             val responseType: Type = object : TypeToken<CommonResponse?>() {}.type
                             val errorData=Gson().fromJson<CommonResponse>(jsonObject.toString(), responseType)
                             data.value=errorData
                         } catch (e: Exception) {
                             e.printStackTrace()
                             data.value=null;
                         }
                     }
                 } catch (e: Exception) {
                     e.printStackTrace()
                     data.value=null;
                 }
             }

         })
         return data
     }

     //Trailer Like Or Dislike
     fun setTrailerLikeStatus(trailerLikeDataModel: TrailerLikeDataModel):MutableLiveData<CommonResponse>{
         // Records a like or dislike using the same form parts as setTrailerFavorite.
         val data = MutableLiveData<CommonResponse>()
         val requestTrailerLikeStatus=MultipartBody.Builder().setType(MultipartBody.FORM)
                 .addFormDataPart("security_key", trailerLikeDataModel.security_key)
                 .addFormDataPart("user_id", trailerLikeDataModel.userId)
                 .addFormDataPart("Likes", trailerLikeDataModel.likes)
                 .addFormDataPart("Dislikes",trailerLikeDataModel.dislikes).build()
         // Goes to setTrailerVideoLikeDislikeOriginal rather than setTrailerFavorite, so the same
         // model produces a different request depending on which method the caller uses.
         apiInterface!!.setTrailerVideoLikeDislikeOriginal(requestTrailerLikeStatus).enqueue(object : Callback<CommonResponse> {
             override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                 t.printStackTrace()
                 data.value=CommonResponse()
             }

             override fun onResponse(
                 call: Call<CommonResponse>,
                 response: Response<CommonResponse>
             ) {
                 try {
                     if (response.isSuccessful) {
                         data.value=response.body()
                     }else{
                         try {
                             val error: String? =
                                 RetrofitUtils.getResponseString(response.errorBody())
                             val jsonObject = JSONObject(
                                 error
                             )
                             // Error bodies for these three CommonResponse calls are decoded into
                             // the same class, so observers inspect one type for success and
                             // server error alike.
                             val responseType: Type = object : TypeToken<CommonResponse?>() {}.type
                             val errorData=Gson().fromJson<CommonResponse>(jsonObject.toString(), responseType)
                             data.value=errorData
                         } catch (e: Exception) {
                             e.printStackTrace()
                             data.value=null;
                         }
                     }
                 } catch (e: Exception) {
                     e.printStackTrace()
                     data.value=null;
                 }
             }

         })
         // As in the other methods, the caller receives this before the request completes and
         // learns the outcome only by observing it.
         return data
     }
}

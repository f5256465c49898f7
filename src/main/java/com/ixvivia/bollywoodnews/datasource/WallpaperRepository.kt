/*
 * Fetches wallpaper data from a remote API and hands each result to callers as a MutableLiveData.
 * Every public method creates a fresh LiveData, starts an asynchronous Retrofit call on the shared
 * apiInterface, and returns the LiveData at once, before it holds any value; the callback fills it
 * in later. The first five methods send a multipart form that carries a security key and return
 * the older response types. The getNew methods pass plain id and page strings and return
 * ImagesDataModel or a category list. Each method turns transport failures and error bodies into a
 * default object, a parsed error model, null, an empty list, or no value at all.
 */
package com.ixvivia.bollywoodnews.datasource

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.sytaren.network.RetrofitUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvivia.bollywoodnews.datamodel.PopularWallpaperDataModel
import com.ixvivia.bollywoodnews.datamodel.WallpaperByCateIdDataModel
import com.ixvivia.bollywoodnews.datamodel.WallpaperCategoryDataModel
import com.ixvivia.bollywoodnews.datamodel.WallpaperHomeDataModel
import com.ixvivia.bollywoodnews.network.APIinterface
import com.ixvivia.bollywoodnews.objects.CategoryWallpaperData
import com.ixvivia.bollywoodnews.objects.PopularWallpaperData
import com.ixvivia.bollywoodnews.objects.WallpaperHomeData
import com.ixvivia.bollywoodnews.pojo.CategoryResponse
import com.ixvivia.bollywoodnews.pojo.ImagesDataModel

import java.util.ArrayList

import okhttp3.MultipartBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no state of its own beyond the API handle. Each call stands alone, so nothing is cached
 * between calls and paging state lives with the caller.
 */
class WallpaperRepository(apiInterface: APIinterface) {
    /**
     * This is a public, nullable var, so it can be replaced after construction. Every method
     * dereferences it with !!, so setting it to null makes the next call throw
     * NullPointerException before any request goes out.
     */
    var apiInterface: APIinterface? = apiInterface

    /**
     * Sends only the security key and returns a LiveData that gets exactly one value once the call
     * finishes.
     */
    fun getWallpaperHome(wallpaperHomeDataModel: WallpaperHomeDataModel): MutableLiveData<WallpaperHomeData> {
        // Each call gets a new LiveData, so two calls give two separate objects and two network
        // requests. Observers of an earlier LiveData never see later results.
        val data = MutableLiveData<WallpaperHomeData>()
        // The request is a multipart/form-data body, not JSON. The key is sent as a text part
        // named security_key.
        val requestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("security_key", wallpaperHomeDataModel.securityKey)
            .build()
        // enqueue returns right away, and the callbacks run later. On Android, Retrofit delivers
        // them on the main thread by default, which setting data.value needs, since
        // LiveData.setValue must run on the main thread.
        apiInterface!!.getWallpaperHome(requestBody)
            .enqueue(object : Callback<WallpaperHomeData> {
                override fun onFailure(call: Call<WallpaperHomeData>, t: Throwable) {
                    t.printStackTrace()
                    // A transport failure posts an empty, default-constructed object rather than
                    // null. A null value therefore points to an error body that could not be
                    // parsed or to a null success body, not to a lost connection.
                    data.value = WallpaperHomeData()
                }

                override fun onResponse(
                    call: Call<WallpaperHomeData>,
                    response: Response<WallpaperHomeData>
                ) {
                    try {
                        if (response.isSuccessful) {
                            // A successful status can still carry a null body, for example an
                            // empty 204 reply, and observers then receive null.
                            data.value = response.body()
                        } else {
                            try {
                                // On a non-2xx status the error body is turned into text and
                                // parsed into the same type as a success body. Observers cannot
                                // tell an error reply from a normal one by type alone.
                                val errorResponse = RetrofitUtils.getResponseString(
                                    response.errorBody()
                                )
                                // The JSONObject round trip needs the text to be a single JSON
                                // object. An array, HTML or empty text throws here, which lands in
                                // the inner catch and posts null.
                                val jsonString = JSONObject(errorResponse).toString()
                                // Gson fills only the fields whose names match. An error payload
                                // like {"message":"x"} yields an object whose other fields keep
                                // their defaults.
                                val model: WallpaperHomeData = Gson().fromJson(
                                    jsonString,
                                    object : TypeToken<WallpaperHomeData?>() {}.type
                                )
                                data.value = model
                            } catch (e: Exception) {
                                e.printStackTrace()
                                data.value = null
                            }
                        }
                    } catch (e: Exception) {
                        // This outer catch posts null for anything thrown outside the inner
                        // error-body parse.
                        e.printStackTrace()
                        data.value = null
                    }
                }
            })
        return data
    }

    /**
     * Works like getWallpaperHome and adds the page number as a second form field.
     */
    fun getPopularWallpaper(popularWallpaperDataModel: PopularWallpaperDataModel): MutableLiveData<PopularWallpaperData> {
        val data = MutableLiveData<PopularWallpaperData>()
        // The page travels as a text part named pagi_perameter. The value is taken as given, so
        // the caller decides whether numbering starts at 0 or 1.
        val requestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("security_key", popularWallpaperDataModel.securityKey)
            .addFormDataPart("pagi_perameter", popularWallpaperDataModel.pageNo)
            .build()
        apiInterface!!.getPopularWallpaper(requestBody)
            .enqueue(object : Callback<PopularWallpaperData> {
                override fun onFailure(call: Call<PopularWallpaperData>, t: Throwable) {
                    t.printStackTrace()
                    // As in getWallpaperHome, a lost call posts an empty PopularWallpaperData, not
                    // null.
                    data.value = PopularWallpaperData()
                }

                override fun onResponse(
                    call: Call<PopularWallpaperData>,
                    response: Response<PopularWallpaperData>
                ) {
                    try {
                        if (response.isSuccessful) {
                            // A successful status posts the body as it is, including null.
                            data.value = response.body()
                        } else {
                            try {
                                val errorResponse = RetrofitUtils.getResponseString(
                                    response.errorBody()
                                )
                                // A non-object error body fails here and is turned into null by
                                // the catch below.
                                val jsonString = JSONObject(errorResponse).toString()
                                val model: PopularWallpaperData = Gson().fromJson(
                                    jsonString,
                                    object : TypeToken<PopularWallpaperData?>() {}.type
                                )
                                data.value = model
                            } catch (e: Exception) {
                                e.printStackTrace()
                                data.value = null
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        data.value = null
                    }
                }
            })
        return data
    }

    /**
     * Requests one page of a single category. The reply is decoded into PopularWallpaperData, so
     * it is read as having the same shape as the popular list.
     */
    fun getWallpaperByCateId(wallpaperByCateIdDataModel: WallpaperByCateIdDataModel): MutableLiveData<PopularWallpaperData> {
        val data = MutableLiveData<PopularWallpaperData>()
        // Five form parts are sent, all as text: security key, user id, category id, category name
        // and page. The server gets both the id and the name of the category.
        val requestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("security_key", wallpaperByCateIdDataModel.securityKey)
            .addFormDataPart("user_id", wallpaperByCateIdDataModel.userId)
            .addFormDataPart("cate_id", wallpaperByCateIdDataModel.cateId)
            .addFormDataPart("cate_name", wallpaperByCateIdDataModel.cateName)
            .addFormDataPart("pagi_perameter", wallpaperByCateIdDataModel.pageNo)
            .build()
        // The handling below is the same as in getPopularWallpaper. Only the endpoint and the form
        // fields differ.
        apiInterface!!.getWallPaperByCateId(requestBody)
            .enqueue(object : Callback<PopularWallpaperData> {
                override fun onFailure(call: Call<PopularWallpaperData>, t: Throwable) {
                    t.printStackTrace()
                    // A transport failure posts an empty object, so observers get a value even
                    // when offline.
                    data.value = PopularWallpaperData()
                }

                override fun onResponse(
                    call: Call<PopularWallpaperData>,
                    response: Response<PopularWallpaperData>
                ) {
                    try {
                        if (response.isSuccessful) {
                            data.value = response.body()
                        } else {
                            try {
                                val errorResponse = RetrofitUtils.getResponseString(
                                    response.errorBody()
                                )
                                val jsonString = JSONObject(errorResponse).toString()
                                val model: PopularWallpaperData = Gson().fromJson(
                                    jsonString,
                                    object : TypeToken<PopularWallpaperData?>() {}.type
                                )
                                data.value = model
                            } catch (e: Exception) {
                                e.printStackTrace()
                                data.value = null
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        data.value = null
                    }
                }
            })
        return data
    }

    /**
     * Fetches the category list with only the security key. Unlike getNewCategoryWallpaper, it
     * wraps the list in CategoryWallpaperData.
     */
    fun getCategoryWallpaper(wallpaperCategoryDataModel: WallpaperCategoryDataModel): MutableLiveData<CategoryWallpaperData> {
        val data = MutableLiveData<CategoryWallpaperData>()
        val requestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("security_key", wallpaperCategoryDataModel.securityKey)
            .build()
        // Success, error-body and failure handling all follow the same pattern as
        // getWallpaperHome.
        apiInterface!!.getWallpaperCategoryList(requestBody)
            .enqueue(object : Callback<CategoryWallpaperData> {
                override fun onFailure(call: Call<CategoryWallpaperData>, t: Throwable) {
                    t.printStackTrace()
                    // A lost call posts an empty CategoryWallpaperData instead of null.
                    data.value = CategoryWallpaperData()
                }

                override fun onResponse(
                    call: Call<CategoryWallpaperData>,
                    response: Response<CategoryWallpaperData>,
                ) {
                    try {
                        if (response.isSuccessful) {
                            data.value = response.body()
                        } else {
                            try {
                                val errorResponse = RetrofitUtils.getResponseString(
                                    response.errorBody()
                                )
                                val jsonString = JSONObject(errorResponse).toString()
                                val model: CategoryWallpaperData = Gson().fromJson(
                                    jsonString,
                                    object : TypeToken<CategoryWallpaperData?>() {}.type
                                )
                                data.value = model
                            } catch (e: Exception) {
                                e.printStackTrace()
                                data.value = null
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        data.value = null
                    }
                }
            })
        return data
    }

    /**
     * Takes the same input type as getPopularWallpaper and sends the same two form fields. Only
     * the endpoint called differs.
     */
    fun getRecentWallpaper(popularWallpaperDataModel: PopularWallpaperDataModel): MutableLiveData<PopularWallpaperData> {
        val data = MutableLiveData<PopularWallpaperData>()
        val requestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("security_key", popularWallpaperDataModel.securityKey)
            .addFormDataPart("pagi_perameter", popularWallpaperDataModel.pageNo)
            .build()
        // The result is decoded into PopularWallpaperData, so recent and popular pages share one
        // model.
        apiInterface!!.getRecentWallpapers(requestBody)
            .enqueue(object : Callback<PopularWallpaperData> {
                override fun onFailure(call: Call<PopularWallpaperData>, t: Throwable) {
                    t.printStackTrace()
                    // A transport failure posts an empty object, not null.
                    data.value = PopularWallpaperData()
                }

                override fun onResponse(
                    call: Call<PopularWallpaperData>,
                    response: Response<PopularWallpaperData>
                ) {
                    try {
                        if (response.isSuccessful) {
                            data.value = response.body()
                        } else {
                            try {
                                val errorResponse = RetrofitUtils.getResponseString(
                                    response.errorBody()
                                )
                                val jsonString = JSONObject(errorResponse).toString()
                                val model: PopularWallpaperData = Gson().fromJson(
                                    jsonString,
                                    object : TypeToken<PopularWallpaperData?>() {}.type
                                )
                                data.value = model
                            } catch (e: Exception) {
                                e.printStackTrace()
                                data.value = null
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        data.value = null
                    }
                }
            })
        return data
    }


    /**
     * Passes the category id and page straight to the API method as strings, with no security key
     * or form body. The reply is an ImagesDataModel.
     */
    fun getNewWallpaperByCateId(id : String , page : String): MutableLiveData<ImagesDataModel>{
        val data = MutableLiveData<ImagesDataModel>()
       // The indentation here is uneven, but the call is the same enqueue pattern as in the other
       // methods.
       apiInterface!!.getWallpaperByCat(id, page).enqueue(object: Callback<ImagesDataModel>{
           override fun onResponse(
               call: Call<ImagesDataModel>,
               response: Response<ImagesDataModel>
           ) {
               // An error reply (which has no body) goes on to the error-body parse; a successful
               // body whose results list is empty posts nothing, so observers of the returned
               // LiveData receive no value for it.
               if (response.body() != null || !response.isSuccessful){
                   // Traced cases: on an error status the body is null, so results is null and
                   // null != 0 is true, which reaches the error-body parse. A successful body
                   // whose results is null also passes and is posted. Three results are posted.
                   // Zero results skip everything and post nothing.
                   var results = response.body()?.results
                   if (results?.size != 0){
                       // This try only matters when posting or parsing throws. In that case null
                       // is posted.
                       try {
                           // This check chooses between the body and the error-body parse.
                           if (response.isSuccessful){
                               // The whole body is posted, not just the results list, so observers
                               // read paging fields from the model itself.
                               data.value = response.body()
                           }else{
                               try {
                                   // This collapses the read, JSONObject check and text round trip
                                   // into one expression. A non-object error text throws and is
                                   // caught just below.
                                   val errorJson = JSONObject(RetrofitUtils.getResponseString(response.errorBody()))
                                   val model: ImagesDataModel = Gson().fromJson(errorJson.toString(), object : TypeToken<ImagesDataModel?>() {}.type)
                                   // The parsed error model is posted as if it were a page of
                                   // images. Its results may be null.
                                   data.value = model
                               }catch (e : Exception){
                                   e.printStackTrace()
                                   data.value = null
                               }
                           }
                       }catch (e : Exception){
                           e.printStackTrace()
                           data.value = null
                       }
                    }
               }
           }

           override fun onFailure(call: Call<ImagesDataModel>, t: Throwable) {
               // A transport failure posts null, as an unreadable error body does.
               data.value = null
           }


       })
        return data
    }

    /**
     * The page is the only argument. The call goes to the String overload of getPopularWallpaper,
     * not the multipart one used by getPopularWallpaper above.
     */
    fun getNewPopularWallpaper(page: String) : MutableLiveData<ImagesDataModel>{
        val data = MutableLiveData<ImagesDataModel>()
        // Both overloads share a name and are told apart only by argument type. Changing the
        // parameter type here would switch which endpoint is called.
        apiInterface!!.getPopularWallpaper(page).enqueue(object : Callback<ImagesDataModel>{
            override fun onFailure(call: Call<ImagesDataModel>, t: Throwable) {
                // A transport failure is logged and posts null, as an unreadable error body does.
                Log.e("TAG", "onFailure: "+ "ImagesDataModel :::: " + " "+t )
                data.value = null
            }

            override fun onResponse(
                call: Call<ImagesDataModel>,
                response: Response<ImagesDataModel>
            ) {
                // Same gate as in getNewWallpaperByCateId: an error reply goes on to the
                // error-body parse, and an empty results list leaves the LiveData without a value.
                if (response.body() != null || !response.isSuccessful){
                    // The null and zero checks here work the same way as in
                    // getNewWallpaperByCateId. A null results list still counts as non-empty.
                    var results = response.body()?.results
                    if (results?.size != 0){
                            // There is no outer try in this method. Only the error-body parse is
                            // guarded, so an exception in the success branch propagates out of the
                            // callback.
                            if (response.isSuccessful){
                                data.value = response.body()
                            }else{
                                try {
                                    val errorJson = JSONObject(RetrofitUtils.getResponseString(response.errorBody()))
                                    // The error body must decode as a JSON object, or the catch
                                    // below posts null.
                                    val model: ImagesDataModel = Gson().fromJson(errorJson.toString(), object : TypeToken<ImagesDataModel?>() {}.type)
                                    data.value = model
                                }catch (e : Exception){
                                    e.printStackTrace()
                                    data.value = null
                                }
                            }
                    }
                }
            }
        })
        return data
    }


    /**
     * Does the same as getNewPopularWallpaper, but for the recent-wallpaper endpoint with a page
     * string.
     */
    fun getNewRecentWallpaper(page: String) : MutableLiveData<ImagesDataModel>{
        val data = MutableLiveData<ImagesDataModel>()
        // This endpoint method is named in the singular, unlike getRecentWallpapers used by
        // getRecentWallpaper above.
        apiInterface!!.getRecentWallpaper(page).enqueue(object : Callback<ImagesDataModel>{
            override fun onFailure(call: Call<ImagesDataModel>, t: Throwable) {
                // Logs the failure and posts null, as an unreadable error body does.
                Log.e("TAG", "onFailure: "+ "ImagesDataModel :::: " + " "+t )
                data.value = null
            }

            override fun onResponse(
                call: Call<ImagesDataModel>,
                response: Response<ImagesDataModel>
            ) {
                // Nothing is posted for an empty results list, so callers must not wait on this
                // LiveData to learn that a page came back empty; an error reply goes on to the
                // error-body parse.
                if (response.body() != null || !response.isSuccessful){
                    // As in the other getNew methods, zero results post nothing, while a null
                    // results list goes on to be posted.
                    var results = response.body()?.results
                    if (results?.size != 0){
                        if (response.isSuccessful){
                            data.value = response.body()
                        }else{
                            try {
                                val errorJson = JSONObject(RetrofitUtils.getResponseString(response.errorBody()))
                                // A parse failure here posts null, so observers see null for both
                                // a bad error body and a transport failure.
                                val model: ImagesDataModel = Gson().fromJson(errorJson.toString(), object : TypeToken<ImagesDataModel?>() {}.type)
                                data.value = model
                            }catch (e : Exception){
                                e.printStackTrace()
                                data.value = null
                            }
                        }
                    }
                }
            }
        })
        return data
    }

    /**
     * Takes no arguments and no page, so one call returns the whole category list as a plain
     * ArrayList.
     */
    fun getNewCategoryWallpaper() : MutableLiveData<ArrayList<CategoryResponse>>{
        val data = MutableLiveData< ArrayList<CategoryResponse>>()
        // Unlike the image methods, every path here posts a value, mostly an empty list, so
        // observers always hear back.
        apiInterface!!.getCategory().enqueue(object : Callback<ArrayList<CategoryResponse>>{
            override fun onFailure(call: Call<ArrayList<CategoryResponse>>, t: Throwable) {
                // A failure posts an empty list, so observers still hear back.
                Log.e("TAG", "onFailure::::" + "Fail:::  "+  t)
                data.value = ArrayList()
            }

            override fun onResponse(
                call: Call<ArrayList<CategoryResponse>>,
                response: Response<ArrayList<CategoryResponse>>
            ) {
                // Logs the full body serialized by Gson on every response, including error
                // replies, where the body is null and Gson writes "null".
                Log.e("TAG", "onResponse:::::" + "Response::: "+  Gson().toJson(response.body()))

                // An empty category list, or no body as on an error status, posts an empty list.
                if (response.body() != null){
                    // The !! is safe to reach only inside this null check. A non-null body of 0
                    // entries takes the else branch below.
                    var size = response.body()!!.size
                    // Example: 12 categories post the list itself, and 0 categories post a new
                    // empty list. This differs from the getNew image methods, which post nothing
                    // for an empty page.
                    if (size != 0){
                        if (response.isSuccessful){
                            data.value = response.body()
                        }else{
                            try {
                                val errorJson = JSONObject(RetrofitUtils.getResponseString(response.errorBody()))
                                // The error text goes through JSONObject first, so it must be a
                                // JSON object before Gson reads it as a list. Any exception posts
                                // null, the only null this method posts.
                                val model: ArrayList<CategoryResponse> = Gson().fromJson(errorJson.toString(), object : TypeToken<ArrayList<CategoryResponse?>?>() {}.type)
                                data.value = model
                            }catch (e : Exception){
                                e.printStackTrace()
                                data.value = null
                            }
                        }
                    }else{
                        // An empty reply gets a new list rather than the body, so observers
                        // receive an empty list of their own.
                        data.value = ArrayList()
                    }
                }else{
                    data.value = ArrayList()
                }
            }

        })

        // The LiveData is returned before the request has finished, so it starts out with no value
        // until a callback sets one.
        return data
    }
}

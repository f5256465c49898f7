/*
 * Sends four box office requests as multipart forms and returns each result as a MutableLiveData.
 * Each method builds the form from its data model and enqueues the call asynchronously, then
 * returns LiveData that has no value until the callback sets one. Two methods deliver typed
 * objects parsed by Retrofit, and two deliver raw JSONObject parsed from the body text. A
 * successful body or an error body that parses as JSON is delivered as is. Parse errors deliver
 * null, and transport failures deliver an empty object.
 */
package com.ixvivia.bollywoodnews.datasource

import androidx.lifecycle.MutableLiveData
import com.sytaren.network.RetrofitUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvivia.bollywoodnews.datamodel.BoxOfficeCategoryDataModel
import com.ixvivia.bollywoodnews.datamodel.BoxOfficeCollectionByMovieIdDataModel
import com.ixvivia.bollywoodnews.datamodel.BoxOfficeMovieByCatIdDataModel
import com.ixvivia.bollywoodnews.datamodel.BoxOfficeYearDataModel
import com.ixvivia.bollywoodnews.network.APIinterface
import com.ixvivia.bollywoodnews.objects.BoxOfficeCategoryData
import com.ixvivia.bollywoodnews.objects.BoxOfficeYearData
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BoxOfficeRepository(apiInterface: APIinterface) {
    /**
     * Nullable and reassignable, but every method dereferences it with !!, so setting it to null
     * makes later calls throw before anything is enqueued.
     */
    var apiInterface: APIinterface? = apiInterface

    /**
     * Posts only security_key; the returned LiveData stays empty until the callback fires.
     */
    fun getBoxOfficeCategory(boxOfficeCategoryDataModel: BoxOfficeCategoryDataModel):MutableLiveData<BoxOfficeCategoryData?> {
        val data:MutableLiveData<BoxOfficeCategoryData?> = MutableLiveData()
        // The FORM type makes the body multipart/form-data, so each addFormDataPart becomes one
        // named field.
        val requestBodyData = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("security_key", boxOfficeCategoryDataModel.securityKey).build()

        apiInterface!!.getBoxOfficeCategory(requestBodyData).enqueue(object :
            Callback<BoxOfficeCategoryData> {
            override fun onResponse(
                call: Call<BoxOfficeCategoryData>,
                response: Response<BoxOfficeCategoryData>
            ) {
                try {
                    if (response.isSuccessful){
                        val result = response.body()
                        // body() can be null even on success, in which case observers receive
                        // null, the same value as a parse error.
                        data.setValue(result)
                    }else{
                        try {
                            // The error body is read as a string and parsed as JSON first, so a
                            // non-JSON error page throws here and the inner catch delivers null.
                            val result = JSONObject(RetrofitUtils.getResponseString(response.errorBody()))
                            // Error JSON is mapped onto the same type as a success, so observers
                            // read server error fields from one object shape.
                            val boxOfficeCategoryData = Gson().fromJson<BoxOfficeCategoryData>(result.toString(), object : TypeToken<BoxOfficeCategoryData>() {}.type)
                            data.setValue(boxOfficeCategoryData)
                        }catch (e:Exception){
                            e.printStackTrace()
                            data.setValue(null)
                        }
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                    data.setValue(null)
                }
            }
            override fun onFailure(call: Call<BoxOfficeCategoryData>, t: Throwable) {
                t.printStackTrace()
                // A failure delivers a default-constructed object rather than null, which lets
                // observers tell a transport failure from a parse failure.
                data.setValue(BoxOfficeCategoryData())
            }

        })
        return data
    }
    /**
     * Sends security_key, cate_id and year, and hands back the raw JSON without mapping it to a
     * type.
     */
    fun getBoxOfficeMovieByCatId(boxOfficeMovieByCatIdDataModel: BoxOfficeMovieByCatIdDataModel):MutableLiveData<JSONObject?> {
        val data:MutableLiveData<JSONObject?> = MutableLiveData()
        val requestBodyData = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("security_key", boxOfficeMovieByCatIdDataModel.securityKey)
            .addFormDataPart("cate_id", boxOfficeMovieByCatIdDataModel.catId)
            .addFormDataPart("year", boxOfficeMovieByCatIdDataModel.year)
            .build()

        apiInterface!!.getBoxOfficeMovieByCatId(requestBodyData).enqueue(object :
            Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                try {
                    if (response.isSuccessful){
                        // A null body makes !! throw, and the outer catch turns that into null.
                        // string() reads the whole stream, so the body can only be read once.
                        val result = response.body()!!.string()
                        data.setValue(JSONObject(result))
                    }else{
                        try {
                            val result = JSONObject(RetrofitUtils.getResponseString(response.errorBody()))
                            // Error JSON is delivered unchanged, so callers must check its fields
                            // to tell success from a server error.
                            data.setValue(result)
                        }catch (e:Exception){
                            e.printStackTrace()
                            data.setValue(null)
                        }
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                    data.setValue(null)
                }
            }
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                t.printStackTrace()
                // An empty JSONObject (length 0) marks a transport failure, while null marks
                // unparseable content.
                data.setValue(JSONObject())
            }

        })
        return data
    }
    /**
     * Sends security_key and cate_id to fetch the years for one category, with the same success,
     * error and failure handling as getBoxOfficeCategory.
     */
    fun getBoxOfficeYear(boxOfficeYearDataModel: BoxOfficeYearDataModel):MutableLiveData<BoxOfficeYearData?> {
        val data:MutableLiveData<BoxOfficeYearData?> = MutableLiveData()
        val requestBodyData = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("security_key", boxOfficeYearDataModel.securityKey)
            .addFormDataPart("cate_id", boxOfficeYearDataModel.cateId)
            .build()

        apiInterface!!.getMovieYearByCategory(requestBodyData).enqueue(object :
            Callback<BoxOfficeYearData> {
            override fun onResponse(
                call: Call<BoxOfficeYearData>,
                response: Response<BoxOfficeYearData>
            ) {
                try {
                    if (response.isSuccessful){
                        val result = response.body()
                        data.setValue(result)
                    }else{
                        try {
                            val result = JSONObject(RetrofitUtils.getResponseString(response.errorBody()))
                            // The error body goes through the same round trip as in
                            // getBoxOfficeCategory, from string to JSONObject and back to string,
                            // before Gson maps it.
                            val boxOfficeYearData = Gson().fromJson<BoxOfficeYearData>(result.toString(), object : TypeToken<BoxOfficeYearData>() {}.type)
                            data.setValue(boxOfficeYearData)
                        }catch (e:Exception){
                            e.printStackTrace()
                            data.setValue(null)
                        }
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                    data.setValue(null)
                }
            }
            override fun onFailure(call: Call<BoxOfficeYearData>, t: Throwable) {
                t.printStackTrace()
                // On failure an empty BoxOfficeYearData is delivered, not null, matching the
                // category call.
                data.setValue(BoxOfficeYearData())
            }

        })
        return data
    }
    /**
     * Sends security_key and movie_id, and returns raw JSON the same way as
     * getBoxOfficeMovieByCatId.
     */
    fun getBoxOfficeAllCollectionByMovieId(boxOfficeCollectionByMovieIdDataModel: BoxOfficeCollectionByMovieIdDataModel):MutableLiveData<JSONObject?> {
        val data:MutableLiveData<JSONObject?> = MutableLiveData()
        val requestBodyData = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("security_key", boxOfficeCollectionByMovieIdDataModel.securityKey)
            .addFormDataPart("movie_id", boxOfficeCollectionByMovieIdDataModel.movieId)
            .build()

        apiInterface!!.getBoxOfficeAllCollectionMovieById(requestBodyData).enqueue(object :
            Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                try {
                    if (response.isSuccessful){
                        val result = response.body()!!.string()
                        // Invalid JSON in a successful body throws a JSONException inside the
                        // outer try, which delivers null.
                        data.setValue(JSONObject(result))
                    }else{
                        try {
                            val result = JSONObject(RetrofitUtils.getResponseString(response.errorBody()))
                            data.setValue(result)
                        }catch (e:Exception){
                            e.printStackTrace()
                            data.setValue(null)
                        }
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                    data.setValue(null)
                }
            }
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                t.printStackTrace()
                // An empty JSONObject again means the request never got a response.
                data.setValue(JSONObject())
            }

        })

        return data
    }
}

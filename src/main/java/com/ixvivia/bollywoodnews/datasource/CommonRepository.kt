/*
 * Builds multipart form requests from the request models, sends each one through APIinterface with
 * Retrofit's asynchronous enqueue, and delivers the outcome through a new MutableLiveData per
 * call. Every method returns its LiveData at once with no value set, and the callback fills it in
 * later. A successful reply gives the parsed body. An error reply is re-parsed from its error body
 * into the same type. A transport failure gives a default-constructed object, and any exception
 * while parsing gives null. updateUserProfile first writes the supplied bitmap to a cache file and
 * attaches it as an optional image part.
 */
package com.ixvivia.bollywoodnews.datasource

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import com.sytaren.network.RetrofitUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvivia.bollywoodnews.datamodel.DeleteUserProfileDataModel
import com.ixvivia.bollywoodnews.datamodel.SetFirebaseTokenDataModel
import com.ixvivia.bollywoodnews.datamodel.SetNotificationClickDataModel
import com.ixvivia.bollywoodnews.datamodel.SetUserAppVersionDataModel
import com.ixvivia.bollywoodnews.datamodel.TrendingDataModel
import com.ixvivia.bollywoodnews.datamodel.UpdateUserProfileDataModel
import com.ixvivia.bollywoodnews.datamodel.UserLoginDataModel
import com.ixvivia.bollywoodnews.datamodel.UserProfileDataModel
import com.ixvivia.bollywoodnews.network.APIinterface
import com.ixvivia.bollywoodnews.objects.CommonResponse
import com.ixvivia.bollywoodnews.objects.TrendingListData
import com.ixvivia.bollywoodnews.objects.UserLoginData
import com.ixvivia.bollywoodnews.objects.UserProfileData
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Each public method follows the same request, enqueue, callback shape. The only state shared
 * between calls is apiInterface, so calls can overlap without affecting each other's results.
 */
class CommonRepository(apiInterface: APIinterface) {

    /**
     * Declared nullable even though the constructor argument is not. Every method dereferences it
     * with !!, so setting it to null makes later calls throw before any request is built.
     */
    var apiInterface: APIinterface? = apiInterface


    /**
     * Registers the device's Firebase token for a device id. The three model fields are forced
     * with !!, so a null in any of them throws NullPointerException synchronously, before a
     * request is made.
     */
    fun setFireBaseToken(setFirebaseTokenDataModel: SetFirebaseTokenDataModel):MutableLiveData<CommonResponse>{

        // A fresh LiveData per call means observers of one request never receive another request's
        // result.
        var data = MutableLiveData<CommonResponse>()


        val requestBody: RequestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("security_key",setFirebaseTokenDataModel.security_key!!)
            .addFormDataPart("device_id",setFirebaseTokenDataModel.deviceId!!)
            .addFormDataPart("firebase_token",setFirebaseTokenDataModel.firebaseToken!!)
            .build()



        // enqueue sends the request off the calling thread and this method returns before any
        // response. The callbacks write data.value, which relies on Retrofit delivering callbacks
        // on the main thread, its Android default, since setValue must run there.
        apiInterface!!.setFirebaseToken(requestBody).enqueue(object : Callback<CommonResponse>{
            override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                t.printStackTrace()
                // On a network or transport failure, observers get a non-null but default
                // CommonResponse. A null value is reserved for replies that arrived but could not
                // be parsed.
                data.value = CommonResponse()
            }

            override fun onResponse(
                call: Call<CommonResponse>,
                response: Response<CommonResponse>
            ) {
                try {

                    if (response.isSuccessful()) {
                      // A successful response can still have a null body, for example when the
                      // body is empty, and that null is passed straight to observers.
                      data.value =   response.body()
                    } else {
                        try {

                            // The raw error body is read as a string and checked by JSONObject,
                            // which throws for non-object text such as an HTML error page. It is
                            // then mapped by Gson onto the same type as a normal reply. For
                            // example, a 400 whose body is a JSON object with status fields
                            // becomes a CommonResponse holding them, while a plain-text 500 falls
                            // into the catch and yields null.
                            data.value = Gson().fromJson(JSONObject(RetrofitUtils.getResponseString(response.errorBody())).toString(),
                                object : TypeToken<CommonResponse>() {}.type)
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                            data.value = null
                        }
                    }
                } catch (e: Exception) {
                    // Catches anything thrown while handling the response, so the callback never
                    // propagates an exception and the observer still receives a value, here null.
                    e.printStackTrace()
                    data.value = null
                }

            }
        })

        return data
    }


    /**
     * Reports the app version for a user id. It uses the same flow and result rules as
     * setFireBaseToken, but calls updateUserVersion.
     */
    fun setUserAppVersion(setUserAppVersionDataModel: SetUserAppVersionDataModel):MutableLiveData<CommonResponse>{

        var data = MutableLiveData<CommonResponse>()


        val requestBody: RequestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("security_key",setUserAppVersionDataModel.security_key)
            .addFormDataPart("user_id",setUserAppVersionDataModel.userId)
            .addFormDataPart("version",setUserAppVersionDataModel.version)
            .build()



        apiInterface!!.updateUserVersion(requestBody).enqueue(object : Callback<CommonResponse>{
            override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                t.printStackTrace()
                data.value = CommonResponse()
            }

            override fun onResponse(
                call: Call<CommonResponse>,
                response: Response<CommonResponse>
            ) {
                try {

                    if (response.isSuccessful()) {
                        data.value =   response.body()
                    } else {
                        try {

                            data.value = Gson().fromJson(JSONObject(RetrofitUtils.getResponseString(response.errorBody())).toString(),
                                object : TypeToken<CommonResponse>() {}.type)
                        } catch (exception: Exception) {
                            exception.printStackTrace()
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
     * Records a notification click, sending the notification type and post id to
     * setNotificationAnalytic. Results are delivered exactly as in setFireBaseToken.
     */
    fun setNotificationClick(setNotificationClickDataModel: SetNotificationClickDataModel):MutableLiveData<CommonResponse>{

        var data = MutableLiveData<CommonResponse>()


        val requestBody: RequestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("security_key",setNotificationClickDataModel.security_key)
            .addFormDataPart("n_type",setNotificationClickDataModel.nType)
            .addFormDataPart("post_id",setNotificationClickDataModel.postId)
            .build()



        apiInterface!!.setNotificationAnalytic(requestBody).enqueue(object : Callback<CommonResponse>{
            override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                t.printStackTrace()
                data.value = CommonResponse()
            }

            override fun onResponse(
                call: Call<CommonResponse>,
                response: Response<CommonResponse>
            ) {
                try {

                    if (response.isSuccessful()) {
                        data.value =   response.body()
                    } else {
                        try {

                            data.value = Gson().fromJson(JSONObject(RetrofitUtils.getResponseString(response.errorBody())).toString(),
                                object : TypeToken<CommonResponse>() {}.type)
                        } catch (exception: Exception) {
                            exception.printStackTrace()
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
     * Sends all eight login fields from the model as form parts and publishes the server's
     * UserLoginData. A network failure gives an empty UserLoginData and a parse failure gives
     * null.
     */
    fun userLogin(userLoginDataModel: UserLoginDataModel):MutableLiveData<UserLoginData>{

        var data = MutableLiveData<UserLoginData>()


        val requestBody: RequestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("login_type",userLoginDataModel.loginType)
            .addFormDataPart("unique_id",userLoginDataModel.uniqueId)
            .addFormDataPart("mobile_no",userLoginDataModel.mobileNo)
            .addFormDataPart("username",userLoginDataModel.username)
            .addFormDataPart("profile_photo_url",userLoginDataModel.profilePhotoUrl)
            .addFormDataPart("device_id",userLoginDataModel.deviceId)
            .addFormDataPart("firebase_token",userLoginDataModel.firebaseToken)
            .addFormDataPart("security_key",userLoginDataModel.securityKey)
            .build()



        apiInterface!!.userLogin(requestBody).enqueue(object : Callback<UserLoginData>{
            override fun onFailure(call: Call<UserLoginData>, t: Throwable) {
                t.printStackTrace()
                // As with the other methods, the default object lets observers tell a failed
                // request apart from an unparseable reply, which gives null.
                data.value = UserLoginData()
            }

            override fun onResponse(
                call: Call<UserLoginData>,
                response: Response<UserLoginData>
            ) {
                try {

                    if (response.isSuccessful()) {
                        data.value =   response.body()
                    } else {
                        try {

                            data.value = Gson().fromJson(JSONObject(RetrofitUtils.getResponseString(response.errorBody())).toString(),
                                object : TypeToken<UserLoginData>() {}.type)
                        } catch (exception: Exception) {
                            exception.printStackTrace()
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
     * Fetches a user's profile by user id and security key. The error and failure handling matches
     * the other methods, with UserProfileData as the result type.
     */
    fun getUserProfileData(userProfileDataModel: UserProfileDataModel):MutableLiveData<UserProfileData>{

        var data = MutableLiveData<UserProfileData>()


        val requestBody: RequestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("user_id",userProfileDataModel.userId)
            .addFormDataPart("security_key",userProfileDataModel.securityKey)
            .build()



        apiInterface!!.getUserProfile(requestBody).enqueue(object : Callback<UserProfileData>{
            override fun onFailure(call: Call<UserProfileData>, t: Throwable) {
                t.printStackTrace()
                data.value = UserProfileData()
            }

            override fun onResponse(
                call: Call<UserProfileData>,
                response: Response<UserProfileData>
            ) {
                try {

                    if (response.isSuccessful()) {
                        data.value =   response.body()
                    } else {
                        try {

                            data.value = Gson().fromJson(JSONObject(RetrofitUtils.getResponseString(response.errorBody())).toString(),
                                object : TypeToken<UserProfileData>() {}.type)
                        } catch (exception: Exception) {
                            exception.printStackTrace()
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
     * createNewFile can throw IOException synchronously, before the request is enqueued, and that
     * is what the annotation declares to callers. The text fields go in a map of text/plain parts
     * rather than one built body, because the API call takes the optional image part and the field
     * map separately.
     */
    @Throws(IOException::class)
    fun updateUserProfile(updateUserProfileDataModel: UpdateUserProfileDataModel,context: Context):MutableLiveData<UserProfileData>{

        var data = MutableLiveData<UserProfileData>()


        val param: MutableMap<String, RequestBody> = HashMap()
        // "text/plain" is a valid media type, so parse returns a non-null value here.
        val mediaTypePlain: MediaType? = MediaType.parse("text/plain")


        param["user_id"] =  RequestBody.create(mediaTypePlain, updateUserProfileDataModel.userId)
        param["security_key"] =  RequestBody.create(mediaTypePlain, updateUserProfileDataModel.securityKey)
        param["username"] =  RequestBody.create(mediaTypePlain, updateUserProfileDataModel.userName)
        param["city"] =  RequestBody.create(mediaTypePlain, updateUserProfileDataModel.city)
        param["gender"] =  RequestBody.create(mediaTypePlain, updateUserProfileDataModel.gender)

        // Stays null when the model carries no bitmap. In that case the request is sent with only
        // the text fields from param.
        var profileImage : MultipartBody.Part? = null

        if (updateUserProfileDataModel.profileImage != null) {

            val encodingFile ="multipart/form-data"
            // The file name comes from the current time in milliseconds, so a call at millisecond
            // 1712 writes "1712.png" in the app cache directory. Each call with an image creates a
            // new file, and nothing here removes it.
            val file = File(context.cacheDir, System.currentTimeMillis().toString() + ".png")
            file.createNewFile()

            val bitmap: Bitmap = updateUserProfileDataModel.profileImage!!
            val bos = ByteArrayOutputStream()
            // PNG is lossless, so Bitmap.compress ignores the quality argument of 0 for this
            // format. The whole bitmap is encoded into memory first, then written out.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos)
            val bitmapData = bos.toByteArray()

            //write the bytes in file
            var fos: FileOutputStream? = null
            try {
                fos = FileOutputStream(file)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
            try {

                // The bytes are flushed and the stream closed before the file is wrapped. The
                // file-backed request body reads the file when the request is actually written, so
                // the file must already be complete by then.
                fos!!.write(bitmapData)
                fos!!.flush()
                fos!!.close()

            } catch (e: IOException) {
                e.printStackTrace()
            }

            // The part is labelled multipart/form-data instead of an image type. Only the .png
            // file name indicates the format.
            val fileBody: RequestBody =
                RequestBody.create(MediaType.parse(encodingFile), file)

            // The server receives the image under the form field name profile_image, with the
            // generated cache file name as its file name.
            profileImage = MultipartBody.Part.createFormData("profile_image",file.name,fileBody)
        }

        // Sends the optional image part together with the five text parts. The result is handled
        // exactly as in getUserProfileData.
        apiInterface!!.updateUserProfile(profileImage,param).enqueue(object : Callback<UserProfileData>{
            override fun onFailure(call: Call<UserProfileData>, t: Throwable) {
                t.printStackTrace()
                data.value = UserProfileData()
            }

            override fun onResponse(
                call: Call<UserProfileData>,
                response: Response<UserProfileData>
            ) {
                try {

                    if (response.isSuccessful()) {
                        data.value =   response.body()
                    } else {
                        try {

                            data.value = Gson().fromJson(JSONObject(RetrofitUtils.getResponseString(response.errorBody())).toString(),
                                object : TypeToken<UserProfileData>() {}.type)
                        } catch (exception: Exception) {
                            exception.printStackTrace()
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
     * Deletes the profile for the given user id. It shares the UserProfileData result type, so
     * observers read the server's reply through the same fields as a profile fetch.
     */
    fun deleteProfile(deleteUserProfileDataModel: DeleteUserProfileDataModel):MutableLiveData<UserProfileData>{

        var data = MutableLiveData<UserProfileData>()


        val requestBody: RequestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("security_key",deleteUserProfileDataModel.securityKey)
            .addFormDataPart("user_id",deleteUserProfileDataModel.userId)
            .build()



        // The order of form parts is security_key then user_id here. This does not matter for a
        // form body, whose fields are matched by name.
        apiInterface!!.deleteUserProfile(requestBody).enqueue(object : Callback<UserProfileData>{
            override fun onFailure(call: Call<UserProfileData>, t: Throwable) {
                t.printStackTrace()
                data.value = UserProfileData()
            }

            override fun onResponse(
                call: Call<UserProfileData>,
                response: Response<UserProfileData>
            ) {
                try {

                    if (response.isSuccessful()) {
                        data.value =   response.body()
                    } else {
                        try {

                            data.value = Gson().fromJson(JSONObject(RetrofitUtils.getResponseString(response.errorBody())).toString(),
                                object : TypeToken<UserProfileData>() {}.type)
                        } catch (exception: Exception) {
                            exception.printStackTrace()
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
     * Requests the trending list for a user and publishes it as TrendingListData. An empty
     * TrendingListData signals a transport failure and null signals an unparseable reply.
     */
    fun getTrending(trendingDataModel: TrendingDataModel):MutableLiveData<TrendingListData>{

        var data = MutableLiveData<TrendingListData>()


        val requestBody: RequestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("security_key",trendingDataModel.securityKey)
            .addFormDataPart("user_id",trendingDataModel.userId)
            .build()



        apiInterface!!.getTrending(requestBody).enqueue(object : Callback<TrendingListData>{
            override fun onFailure(call: Call<TrendingListData>, t: Throwable) {
                t.printStackTrace()
                data.value = TrendingListData()
            }

            override fun onResponse(
                call: Call<TrendingListData>,
                response: Response<TrendingListData>
            ) {
                try {

                    if (response.isSuccessful()) {
                        data.value =   response.body()
                    } else {
                        try {

                            // The error body is parsed into TrendingListData as well, so an error
                            // reply shaped like a normal list response reaches observers as if it
                            // were one.
                            data.value = Gson().fromJson(JSONObject(RetrofitUtils.getResponseString(response.errorBody())).toString(),
                                object : TypeToken<TrendingListData>() {}.type)
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                            data.value = null
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    data.value = null
                }

            }
        })

        // The LiveData returned here is still empty and is filled only when the callback runs, so
        // callers must observe it rather than read its value right away.
        return data
    }



}

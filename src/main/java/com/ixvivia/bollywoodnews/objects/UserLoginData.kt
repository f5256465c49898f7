/*
 * Holds the Gson-mapped login response: a response code and status beside ResponseData, whose
 * nested UserInfo carries the user_id string; every field is nullable and stays null when its JSON
 * key is missing.
 */
package com.ixvivia.bollywoodnews.objects

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserLoginData {
    @Expose
    @SerializedName("ResponseCode")
    var responseCode: Int? = null

    @Expose
    @SerializedName("ResponseData")
    var responseData: ResponseData? = null

    @Expose
    @SerializedName("ResponseStatus")
    var responseStatus: String? = null

    class ResponseData {
        @Expose
        @SerializedName("user_info")
        var userInfo: UserInfo? = null
    }

    class UserInfo {
        @Expose
        @SerializedName("user_id")
        var userId: String? = null
    }
}

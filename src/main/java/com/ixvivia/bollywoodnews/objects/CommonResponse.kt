/*
 * Gson model for responses read only for their code and status. ResponseData declares no fields,
 * so any payload under that key is dropped.
 */
package com.ixvivia.bollywoodnews.objects

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CommonResponse {

    @SerializedName("ResponseCode")
    @Expose
    var responseCode: Int? = null
    @SerializedName("ResponseStatus")
    @Expose
    var responseStatus: String? = null
    @SerializedName("ResponseData")
    @Expose
    var responseData: ResponseData? = null

    class ResponseData
}

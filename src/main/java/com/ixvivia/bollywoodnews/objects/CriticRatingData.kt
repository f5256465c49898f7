/*
 * Gson model for a response whose critic entries sit under the critic_info key, wrapped in
 * ResponseData like the other responses.
 */
package com.ixvivia.bollywoodnews.objects

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CriticRatingData {

    @SerializedName("ResponseCode")
    @Expose
    var responseCode: Int? = null
    @SerializedName("ResponseStatus")
    @Expose
    var responseStatus: String? = null
    @SerializedName("ResponseData")
    @Expose
    var responseData: ResponseData? = null

    class ResponseData {

        @SerializedName("critic_info")
        @Expose
        var criticsList: List<CriticInfo>? = null

    }

    class CriticInfo {
        @SerializedName("rating_id")
        @Expose
        var ratingId: String? = null
        @SerializedName("title")
        @Expose
        var title: String? = null
        @SerializedName("description")
        @Expose
        var description: String? = null
        /**
         * Starts as "0.0" and keeps that value when the JSON has no rating_value key, because Gson
         * builds the object through its no-arg constructor. An explicit null in the JSON still
         * overwrites it.
         */
        @SerializedName("rating_value")
        @Expose
        var ratingValue: String? = "0.0"

    }
}

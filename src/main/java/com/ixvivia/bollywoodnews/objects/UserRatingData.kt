/*
 * Models a ratings response that Gson fills from JSON. The top level carries the code and status,
 * ResponseData wraps the comment list with a record count and an average, and each Comments entry
 * holds one user's rating with every value kept as a string.
 */
package com.ixvivia.bollywoodnews.objects

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserRatingData {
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
        @SerializedName("user_comments")
        var userComments: List<Comments>? = null

        /**
         * Unlike the null defaults elsewhere, this field and reviewAverage start at 0 and "0".
         * Gson keeps those values when the key is absent, but an explicit JSON null still
         * overwrites them with null.
         */
        @Expose
        @SerializedName("total_record")
        var totalRecord: Int? = 0

        @Expose
        @SerializedName("review_average")
        var reviewAverage: String? = "0"
    }

    class Comments {
        @Expose
        @SerializedName("user_id")
        var userId: String? = null

        @Expose
        @SerializedName("username")
        var username: String? = null

        @Expose
        @SerializedName("rating_date")
        var ratingDate: String? = null

        @Expose
        @SerializedName("rating_value")
        var ratingValue: String? = null

        @Expose
        @SerializedName("rating_text")
        var ratingText: String? = null

        @Expose
        @SerializedName("profile_photo_url")
        var profilePhotoUrl: String? = null
    }
}

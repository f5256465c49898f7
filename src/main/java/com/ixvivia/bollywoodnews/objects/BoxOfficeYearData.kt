/*
 * Gson model for a response listing box-office years, nested the same way as the category
 * response. Each Datum holds only the year, kept as a string, and missing keys leave fields null.
 */
package com.ixvivia.bollywoodnews.objects

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BoxOfficeYearData {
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
        @SerializedName("data")
        @Expose
        var data: List<Datum>? = null
    }

    class Datum {
        @SerializedName("movie_year")
        @Expose
        var movieYear: String? = null
    }
}

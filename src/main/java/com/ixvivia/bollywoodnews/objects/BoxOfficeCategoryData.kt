/*
 * Gson model for a response listing box-office categories: the top level carries the code, the
 * status and a wrapper whose data list holds one Datum per category. Any key missing from the JSON
 * leaves its field null.
 */
package com.ixvivia.bollywoodnews.objects

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BoxOfficeCategoryData {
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
        @SerializedName("cat_id")
        @Expose
        var catId: String? = null
        @SerializedName("name")
        @Expose
        var name: String? = null
        @SerializedName("color_code")
        @Expose
        var colorCode: String? = null
    }
}

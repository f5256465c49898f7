/*
 * Maps a trending JSON response whose ResponseData holds a data list of Datum entries. Each entry
 * carries both trending and news keys as nullable strings, and Gson leaves any key the JSON omits
 * as null.
 */
package com.ixvivia.bollywoodnews.objects

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TrendingListData {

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

        /**
         * Null when data is absent, and an empty list when the array is empty.
         */
        @SerializedName("data")
        @Expose
        var data: List<Datum>? = null
    }

    class Datum {

        @SerializedName("trending_id")
        @Expose
        var trendingId: String? = null
        @SerializedName("trending_title")
        @Expose
        var trendingTitle: String? = null
        /**
         * Stored as raw text; this model does not act on the media type.
         */
        @SerializedName("media_type")
        @Expose
        var mediaType: String? = null
        @SerializedName("media_link")
        @Expose
        var mediaLink: String? = null
        @SerializedName("news_title")
        @Expose
        var newsTitle: String? = null
        @SerializedName("news_desc")
        @Expose
        var newsDesc: String? = null
        @SerializedName("news_id")
        @Expose
        var newsId: String? = null

    }
}

/*
 * Holds the popular wallpaper response for Gson: the usual code, status and ResponseData envelope,
 * where ResponseData carries a list of WallpaperHomeData.WallpaperData plus has_record,
 * pagi_return and total_images.
 */
package com.ixvivia.bollywoodnews.objects

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PopularWallpaperData {

    @SerializedName("ResponseCode")
    @Expose
    var responseCode: Int? = null
    @SerializedName("ResponseData")
    @Expose
    var responseData: ResponseData? = null
    @SerializedName("ResponseStatus")
    @Expose
    var responseStatus: String? = null

    class ResponseData {

        @SerializedName("data")
        @Expose
        var data: List<WallpaperHomeData.WallpaperData>? = null
        /**
         * This value and the two after it are kept as raw strings, so callers must parse them and
         * allow for null.
         */
        @SerializedName("has_record")
        @Expose
        var hasRecord: String? = null
        @SerializedName("pagi_return")
        @Expose
        var pagiReturn: String? = null
        @SerializedName("total_images")
        @Expose
        var totalImages: String? = null
    }
}

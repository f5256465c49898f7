/*
 * Maps a trailer-list JSON response: the envelope's ResponseData holds a list of TrailerInfo
 * entries under trailer_info, the same key that the detail model reads as a single object. Each
 * entry carries the detail model's trailer fields except the related-video list, and any key
 * missing from the JSON stays null.
 */
package com.ixvivia.bollywoodnews.objects

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TrailerListData {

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
         * Null when trailer_info is absent; an empty JSON array gives an empty list.
         */
        @SerializedName("trailer_info")
        @Expose
        var trailerList: List<TrailerInfo>? = null

    }

    /**
     * A distinct type from TrailerDetailData.TrailerInfo, so a list entry cannot be passed where
     * the detail type is expected without copying its fields.
     */
    class TrailerInfo {

        @SerializedName("video_id")
        @Expose
        var videoId: String? = null

        @SerializedName("video_link")
        @Expose
        var videoLink: String? = null

        @SerializedName("title")
        @Expose
        var title: String? = null

        @SerializedName("create_date")
        @Expose
        var createDate: String? = null

        @SerializedName("release_date")
        @Expose
        var releaseDate: String? = null

        @SerializedName("trailerVideoIsLike")
        @Expose
        var trailerVideoIsLike: String? = null

        @SerializedName("trailerVideoIsLikeOriginal")
        @Expose
        var trailerVideoIsLikeOriginal: String? = null

        /**
         * Counts are strings and must be parsed before any arithmetic.
         */
        @SerializedName("trailerVideoTotalLike")
        @Expose
        var trailerVideoTotalLike: String? = null

        @SerializedName("trailerVideoTotalView")
        @Expose
        var trailerVideoTotalView: String? = null

        @SerializedName("trailerVideoTotalComment")
        @Expose
        var trailerVideoTotalComment: String? = null

        @SerializedName("trailerVideoTotalShare")
        @Expose
        var trailerVideoTotalShare: String? = null

    }
}

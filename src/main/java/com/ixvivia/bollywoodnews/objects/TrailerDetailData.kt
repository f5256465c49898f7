/*
 * Maps a single-trailer detail JSON response: the envelope carries a code and a status, its
 * ResponseData holds one TrailerInfo, and that trailer lists its related videos as
 * TrailerRelatedVideo entries. Gson matches each field to its SerializedName key and leaves a
 * missing key at null, so readers must null-check from responseData through trailerInfo down to
 * each related video. ExtraImage and RelatedNews are separate models in this file, and no field
 * here links to them.
 */
package com.ixvivia.bollywoodnews.objects

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TrailerDetailData {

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
         * Uses the same trailer_info key as TrailerListData, but here it is bound to one object,
         * so a JSON array under this key would not fit this field.
         */
        @SerializedName("trailer_info")
        @Expose
        var trailerInfo: TrailerInfo? = null

    }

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

        /**
         * The like flag and the counts below are strings, so numeric use needs parsing that copes
         * with null or non-numeric text.
         */
        @SerializedName("trailerVideoIsLike")
        @Expose
        var trailerVideoIsLike: String? = null

        /**
         * A second like-state field under its own JSON key; only the top-level trailer has it, not
         * the related videos.
         */
        @SerializedName("trailerVideoIsLikeOriginal")
        @Expose
        var trailerVideoIsLikeOriginal: String? = null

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

        /**
         * Declared as a read-only List, with Gson supplying the instance; it is null when the key
         * is absent and an empty list when the array is empty.
         */
        @SerializedName("trailerRelatedVideo")
        @Expose
        var trailerRelatedVideo: List<TrailerRelatedVideo>? = null

    }

    /**
     * Repeats TrailerInfo's fields except trailerVideoIsLikeOriginal and has no nested list of its
     * own, so related videos go only one level deep.
     */
    class TrailerRelatedVideo {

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

    /**
     * A plain pair of image id and image value, both nullable strings.
     */
    class ExtraImage {

        @SerializedName("image_id")
        @Expose
        var imageId: String? = null

        @SerializedName("image")
        @Expose
        var image: String? = null

    }

    /**
     * A news entry whose view, like, share and comment totals arrive as strings, like the trailer
     * counts.
     */
    class RelatedNews {

        @SerializedName("news_id")
        @Expose
        var newsId: String? = null

        @SerializedName("news_title")
        @Expose
        var newsTitle: String? = null

        @SerializedName("news_desc")
        @Expose
        var newsDesc: String? = null

        @SerializedName("news_image")
        @Expose
        var newsImage: String? = null

        @SerializedName("news_video_link")
        @Expose
        var newsVideoLink: String? = null

        @SerializedName("news_create_date")
        @Expose
        var newsCreateDate: String? = null

        @SerializedName("total_view")
        @Expose
        var totalView: String? = null

        @SerializedName("total_like")
        @Expose
        var totalLike: String? = null

        @SerializedName("total_share")
        @Expose
        var totalShare: String? = null

        @SerializedName("total_comment")
        @Expose
        var totalComment: String? = null

        /**
         * Stored as raw text; this model does not interpret the media type.
         */
        @SerializedName("media_type")
        @Expose
        var mediaType: String? = null

    }
}

/*
 * Maps a single-video detail response. ResponseData holds one VideoInfo object under video_info,
 * and that VideoInfo nests a RelatedVideo list of lighter entries. Like flags and counts arrive as
 * strings rather than numbers, so callers must parse them before doing arithmetic. Every field
 * defaults to null and stays null when its key is missing.
 */
package com.ixvivia.bollywoodnews.objects

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VideoSongDetailData {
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
        @SerializedName("video_info")
        var videoInfo: VideoInfo? = null
    }

    /**
     * This can be null when video_info is missing, and relatedVideo is likewise null rather than
     * empty when its key is absent, so callers need null checks at both levels.
     */
    class VideoInfo {
        @Expose
        @SerializedName("RelatedVideo")
        var relatedVideo: List<RelatedVideo>? = null

        @Expose
        @SerializedName("release_date")
        var releaseDate: String? = null

        @Expose
        @SerializedName("create_date")
        var createDate: String? = null

        @Expose
        @SerializedName("title")
        var title: String? = null

        @Expose
        @SerializedName("video_id")
        var videoId: String? = null

        @Expose
        @SerializedName("video_link")
        var videoLink: String? = null

        /**
         * This is read from its own key beside VideoIsLike, and RelatedVideo entries have no such
         * field.
         */
        @Expose
        @SerializedName("VideoIsLikeOriginal")
        var videoIsLikeOriginal: String? = null

        @Expose
        @SerializedName("VideoIsLike")
        var videoIsLike: String? = null

        /**
         * The four VideoTotal counters are strings, so a value such as "12" must be converted
         * before it is incremented or compared numerically.
         */
        @Expose
        @SerializedName("VideoTotalLike")
        var videoTotalLike: String? = null

        @Expose
        @SerializedName("VideoTotalComment")
        var videoTotalComment: String? = null

        @Expose
        @SerializedName("VideoTotalShare")
        var videoTotalShare: String? = null

        @Expose
        @SerializedName("VideoTotalView")
        var videoTotalView: String? = null
    }

    /**
     * This has the same fields as VideoInfo except VideoIsLikeOriginal and the nested related
     * list, so related entries never recurse.
     */
    class RelatedVideo {
        @Expose
        @SerializedName("release_date")
        var releaseDate: String? = null

        @Expose
        @SerializedName("create_date")
        var createDate: String? = null

        @Expose
        @SerializedName("title")
        var title: String? = null

        @Expose
        @SerializedName("video_id")
        var videoId: String? = null

        @Expose
        @SerializedName("video_link")
        var videoLink: String? = null

        @Expose
        @SerializedName("VideoIsLike")
        var videoIsLike: String? = null

        @Expose
        @SerializedName("VideoTotalLike")
        var videoTotalLike: String? = null

        @Expose
        @SerializedName("VideoTotalComment")
        var videoTotalComment: String? = null

        @Expose
        @SerializedName("VideoTotalShare")
        var videoTotalShare: String? = null

        @Expose
        @SerializedName("VideoTotalView")
        var videoTotalView: String? = null
    }
}

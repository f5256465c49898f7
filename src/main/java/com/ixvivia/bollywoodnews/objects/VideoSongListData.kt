/*
 * Maps a video list response in the same ResponseCode, ResponseData and ResponseStatus envelope,
 * where ResponseData holds an ArrayList of VideoInfo items. Each item has the same string fields
 * as VideoSongDetailData.VideoInfo except the related-video list, so counts and like flags need
 * parsing before use.
 */
package com.ixvivia.bollywoodnews.objects

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VideoSongListData {
    @Expose
    @SerializedName("ResponseCode")
    var responseCode: Int? = null

    @Expose
    @SerializedName("ResponseData")
    var responseData: ResponseData? = null

    @Expose
    @SerializedName("ResponseStatus")
    var responseStatus: String? = null

    /**
     * Here video_info is read as a JSON array into videoSongList, while VideoSongDetailData reads
     * the same key as a single object. An object-valued video_info makes Gson fail with a syntax
     * error instead of filling this list.
     */
    class ResponseData {
        @Expose
        @SerializedName("video_info")
        var videoSongList: ArrayList<VideoInfo>? = null
    }

    class VideoInfo {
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
        @SerializedName("VideoIsLikeOriginal")
        var videoIsLikeOriginal: String? = null

        @Expose
        @SerializedName("VideoIsLike")
        var videoIsLike: String? = null

        @Expose
        @SerializedName("video_link")
        var videoLink: String? = null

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

/*
 * Declares the Gson-bound shape of a gossip list response. It is an envelope with a code, a status
 * and ResponseData, whose news_info array becomes a list of GossipData rows. Every field is
 * nullable and starts as null, so keys absent from the JSON stay null.
 */
package com.ixvivia.bollywoodnews.objects

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GossipListData {
    @SerializedName("ResponseCode")
    @Expose
    var responseCode: Int? = null
    @SerializedName("ResponseData")
    @Expose
    var responseData: ResponseData? = null
    @SerializedName("ResponseStatus")
    @Expose
    var responseStatus: String? = null

    /**
     * Here news_info is read as an array, while NewsDetailData maps the same key to a single
     * object, so each response must be parsed with its own class.
     */
    class ResponseData {
        @SerializedName("news_info")
        @Expose
        var gossipList: List<GossipData>? = null
    }

    class GossipData {
        @SerializedName("create_date")
        @Expose
        var createDate: String? = null
        @SerializedName("description")
        @Expose
        var description: String? = null
        @SerializedName("gossip_id")
        @Expose
        var gossipId: String? = null
        /**
         * These two keys use different casing from the snake_case keys around them, and the
         * SerializedName strings must match the JSON keys exactly.
         */
        @SerializedName("GossipIsLike")
        @Expose
        var gossipIsLike: String? = null
        @SerializedName("GossipIsLikeOriginal")
        @Expose
        var gossipIsLikeOriginal: String? = null
        @SerializedName("image")
        @Expose
        var image: String? = null
        @SerializedName("is_comment")
        @Expose
        var isComment: String? = null
        @SerializedName("title")
        @Expose
        var title: String? = null
        @SerializedName("total_comment")
        @Expose
        var totalComment: String? = null
        @SerializedName("total_like")
        @Expose
        var totalLike: String? = null
        @SerializedName("total_share")
        @Expose
        var totalShare: String? = null
        @SerializedName("total_view")
        @Expose
        var totalView: String? = null
    }
}

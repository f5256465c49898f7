/*
 * Gson model for one gossip item's detail response: the gossip, its extra images, user comments
 * and related gossip, all nested under ResponseData.gossipInfo. Ids, counts and dates arrive as
 * strings and are stored unparsed. extraImagesList flattens the image entries into plain strings.
 * Comment.commentDate formats a comment's date for display through CommonUtilities and falls back
 * to the current date.
 */
package com.ixvivia.bollywoodnews.objects

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixvivia.bollywoodnews.common.CommonUtilities
import java.text.ParseException

class GossipDetailData {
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
        @SerializedName("gossip_info")
        @Expose
        var gossipInfo: GossipInfo? = null
    }

    class GossipInfo {

        @SerializedName("gossip_id")
        @Expose
        var gossipId: String? = null
        @SerializedName("title")
        @Expose
        var title: String? = null
        @SerializedName("description")
        @Expose
        var description: String? = null
        @SerializedName("image")
        @Expose
        var image: String? = null
        @SerializedName("extra_video_link")
        @Expose
        var extraVideoLink: String? = null
        @SerializedName("extra_images")
        @Expose
        var extraImages: List<ExtraImage>? = null


        @SerializedName("create_date")
        @Expose
        var createDate: String? = null
        @SerializedName("total_like")
        @Expose
        var totalLike: String? = null
        @SerializedName("total_share")
        @Expose
        var totalShare: String? = null
        /**
         * Both GossipIsLike and GossipIsLikeOriginal are read as independent strings; nothing in
         * this model keeps them in step.
         */
        @SerializedName("GossipIsLike")
        @Expose
        var gossipIsLike: String? = null
        @SerializedName("GossipIsLikeOriginal")
        @Expose
        var gossipIsLikeOriginal: String? = null
        @SerializedName("total_comment")
        @Expose
        var totalComment: String? = null
        @SerializedName("total_view")
        @Expose
        var totalView: String? = null
        /**
         * Bound to the key commets exactly as written in the annotation; only that value is
         * matched against the JSON, not the Kotlin property name.
         */
        @SerializedName("commets")
        @Expose
        var comments: List<Comment>? = null
        @SerializedName("related_gossip")
        @Expose
        var relatedGossip: List<RelatedGossip>? = null

        /**
         * Computed afresh as a new list on every read, keeping entry order; null or empty
         * extraImages gives an empty list. Each entry's image must be non-null, since the !!
         * throws otherwise. Two entries give a two-item list of their image strings.
         */
        val extraImagesList: ArrayList<String> get() {
            val imageList = ArrayList<String>()
            if (!extraImages.isNullOrEmpty()) {
                extraImages!!.forEach { extraImage -> imageList.add(extraImage.image!!) }
            }
            return imageList
        }


    }

    class ExtraImage {

        @SerializedName("image_id")
        @Expose
        var imageId: String? = null
        @SerializedName("image")
        @Expose
        var image: String? = null

    }

    /**
     * A user's comment, with the image key mapped to commentImageUrl and create_date mapped to
     * date.
     */
    class Comment {
        @SerializedName("comment_id")
        @Expose
        var commentId: String? = null
        @SerializedName("image")
        @Expose
        var commentImageUrl: String? = null
        @SerializedName("user_id")
        @Expose
        var commentUserId: String? = null
        @SerializedName("comment")
        @Expose
        var commentText: String? = null
        @SerializedName("user_name")
        @Expose
        var userName: String? = null
        @SerializedName("create_date")
        @Expose
        var date: String? = null

        /**
         * Declares ParseException for Java callers, since the date string, either stored or the
         * current time, is reformatted by CommonUtilities.
         */
        @Throws(ParseException::class)
        fun commentDate(): String {
            // A missing or empty date yields the current date; either is shown in display format.
            return CommonUtilities.getDateInDisplayFormat(
                if (!date.isNullOrEmpty()) date!! else CommonUtilities.getCurrentDateInServerFormat())
        }
    }

    /**
     * A shorter gossip record for the related list: the same keys as GossipInfo for id, text,
     * image, date and counts, but no extra media, like flags or comments.
     */
    class RelatedGossip {
        @SerializedName("gossip_id")
        @Expose
        var gossipId: String? = null
        @SerializedName("title")
        @Expose
        var title: String? = null
        @SerializedName("description")
        @Expose
        var description: String? = null
        @SerializedName("image")
        @Expose
        var image: String? = null
        @SerializedName("create_date")
        @Expose
        var createDate: String? = null
        @SerializedName("total_like")
        @Expose
        var totalLike: String? = null
        @SerializedName("total_share")
        @Expose
        var totalShare: String? = null
        @SerializedName("total_comment")
        @Expose
        var totalComment: String? = null
        @SerializedName("total_view")
        @Expose
        var totalView: String? = null
    }
}

/*
 * Models the news detail response for Gson: the envelope's ResponseData holds one NewsInfo, which
 * nests lists of ExtraImage and RelatedNews entries. RelatedNews repeats most NewsInfo keys but
 * has no extra images, extra video link, like flags or trending flag, so related items carry only
 * summary fields. NewsInfo is also the element type of NewsListData's list, so a change to its
 * keys affects both responses. extraImagesList flattens the nested image objects into plain
 * strings for callers.
 */
package com.ixvivia.bollywoodnews.objects

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NewsDetailData {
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
        /**
         * news_info is a single object here, not an array as in the list responses.
         */
        @SerializedName("news_info")
        @Expose
        var newsInfo: NewsInfo? = null
    }

    class NewsInfo {
        @SerializedName("extra_images")
        @Expose
        var extraImages: List<ExtraImage>? = null
        @SerializedName("extra_video_link")
        @Expose
        var extraVideoLink: String? = null
        @SerializedName("is_like")
        @Expose
        var isLike: String? = null
        @SerializedName("is_like_original")
        @Expose
        var isLikeOriginal: String? = null
        @SerializedName("is_trending")
        @Expose
        var isTrending: String? = null
        @SerializedName("media_type")
        @Expose
        var mediaType: String? = null
        @SerializedName("news_create_date")
        @Expose
        var newsCreateDate: String? = null
        @SerializedName("news_desc")
        @Expose
        var newsDesc: String? = null
        @SerializedName("news_id")
        @Expose
        var newsId: String? = null
        @SerializedName("news_image")
        @Expose
        var newsImage: String? = null
        @SerializedName("news_title")
        @Expose
        var newsTitle: String? = null
        @SerializedName("news_video_link")
        @Expose
        var newsVideoLink: String? = null
        @SerializedName("related_news")
        @Expose
        var relatedNews: List<RelatedNews>? = null
        /**
         * Counts arrive as strings and are stored unparsed, so any numeric use must convert them
         * and handle null.
         */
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

        /**
         * Computed on each read and returned as a fresh ArrayList, so edits to the result never
         * reach extraImages. A null or empty extraImages yields an empty list, and two entries
         * with images a and b yield [a, b] in that order.
         */
        val extraImagesList: ArrayList<String>
            get() {
                val list = ArrayList<String>()
                if (!extraImages.isNullOrEmpty()) {
                    for (data in extraImages!!)
                        // The !! throws NullPointerException if any entry has a null image, so one
                        // such entry fails the whole read.
                        list.add(data.image!!)
                }
                return list
            }
    }

    class RelatedNews {
        @SerializedName("media_type")
        @Expose
        var mediaType: String? = null
        @SerializedName("news_create_date")
        @Expose
        var newsCreateDate: String? = null
        @SerializedName("news_desc")
        @Expose
        var newsDesc: String? = null
        @SerializedName("news_id")
        @Expose
        var newsId: String? = null
        @SerializedName("news_image")
        @Expose
        var newsImage: String? = null
        @SerializedName("news_title")
        @Expose
        var newsTitle: String? = null
        @SerializedName("news_video_link")
        @Expose
        var newsVideoLink: String? = null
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

    /**
     * Only image is read by extraImagesList, and imageId is carried but not used there.
     */
    class ExtraImage {
        @SerializedName("image")
        @Expose
        var image: String? = null
        @SerializedName("image_id")
        @Expose
        var imageId: String? = null
    }
}

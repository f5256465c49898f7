/*
 * Describes the review detail response for Gson: the envelope's ResponseData holds one ReviewInfo
 * under review_info, and ReviewInfo nests lists of Cast, Images and Videos entries. The nested
 * classes are plain holders with no logic, and Gson fills them when it builds ReviewInfo. Every
 * field, lists included, defaults to null, so a key missing from the JSON leaves its list null
 * rather than empty.
 */
package com.ixvivia.bollywoodnews.objects

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ReviewDetailData {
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
        @SerializedName("review_info")
        @Expose
        var reviewInfo: ReviewInfo? = null
    }

    class Videos {
        @SerializedName("video_id")
        @Expose
        var videoId: String? = null
        @SerializedName("video_link")
        @Expose
        var videoLink: String? = null
        @SerializedName("video_title")
        @Expose
        var videoTitle: String? = null
    }

    class Cast {
        @SerializedName("cast_id")
        @Expose
        var castId: String? = null
        @SerializedName("cast_image")
        @Expose
        var castImage: String? = null
        @SerializedName("full_name")
        @Expose
        var fullName: String? = null
        @SerializedName("role_name")
        @Expose
        var roleName: String? = null
    }

    /**
     * Has the same two keys as NewsDetailData.ExtraImage but is a separate class, so one cannot be
     * passed where the other is expected.
     */
    class Images {
        @SerializedName("image")
        @Expose
        var image: String? = null
        @SerializedName("image_id")
        @Expose
        var imageId: String? = null
    }

    class ReviewInfo {
        @SerializedName("cast")
        @Expose
        var cast: List<Cast>? = null
        @SerializedName("create_date")
        @Expose
        var createDate: String? = null
        /**
         * critic_rating and user_rating are stored as strings, so numeric use needs parsing and a
         * null check.
         */
        @SerializedName("critic_rating")
        @Expose
        var criticRating: String? = null
        @SerializedName("images")
        @Expose
        var images: List<Images>? = null
        @SerializedName("is_rated")
        @Expose
        var isRated: String? = null
        @SerializedName("movie_banner")
        @Expose
        var movieBanner: String? = null
        @SerializedName("movie_certificate")
        @Expose
        var movieCertificate: String? = null
        @SerializedName("movie_language")
        @Expose
        var movieLanguage: String? = null
        @SerializedName("movie_trailer")
        @Expose
        var movieTrailer: String? = null
        @SerializedName("movie_type")
        @Expose
        var movieType: String? = null
        @SerializedName("release_date")
        @Expose
        var releaseDate: String? = null
        @SerializedName("review_description")
        @Expose
        var reviewDescription: String? = null
        @SerializedName("review_id")
        @Expose
        var reviewId: String? = null
        @SerializedName("review_title")
        @Expose
        var reviewTitle: String? = null
        /**
         * Kept exactly as delivered, with no unit or format enforced here.
         */
        @SerializedName("running_time")
        @Expose
        var runningTime: String? = null
        @SerializedName("user_rating")
        @Expose
        var userRating: String? = null
        /**
         * The type is Videos, plural, although each element holds a single video's id, link and
         * title.
         */
        @SerializedName("videos")
        @Expose
        var videos: List<Videos>? = null
    }
}

/*
 * Maps a review-list JSON response onto mutable Gson models: an outer envelope carries a numeric
 * code and a status string, and its ResponseData holds the array of ReviewInfo entries. Gson fills
 * each field from the key named in its SerializedName, and a key missing from the JSON leaves the
 * field at its initializer, so almost every value can be null and readers must check each level
 * from responseData down.
 */
package com.ixvivia.bollywoodnews.objects

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ReviewListData {

    /**
     * ResponseCode is read as a number, unlike the status text beside it.
     */
    @SerializedName("ResponseCode")
    @Expose
    var responseCode: Int? = null
    @SerializedName("ResponseStatus")
    @Expose
    var responseStatus: String? = null
    @SerializedName("ResponseData")
    @Expose
    var responseData: ResponseData? = null

    /**
     * Nested without inner, so it compiles to a static class that Gson can build through its
     * no-arg constructor.
     */
    class ResponseData {

        /**
         * Null when review_info is absent; an empty JSON array gives an empty list instead.
         */
        @SerializedName("review_info")
        @Expose
        var reviewList: ArrayList<ReviewInfo>? = null

    }

    class ReviewInfo {

        @SerializedName("release_date")
        @Expose
        var releaseDate: String? = null

        @SerializedName("create_date")
        @Expose
        var createDate: String? = null

        @SerializedName("movie_language")
        @Expose
        var movieLanguage: String? = null

        @SerializedName("movie_type")
        @Expose
        var movieType: String? = null

        @SerializedName("running_time")
        @Expose
        var runningTime: String? = null

        @SerializedName("movie_trailer")
        @Expose
        var movieTrailer: String? = null

        @SerializedName("total_users_rating")
        @Expose
        var totalUsersRating: String? = null

        @SerializedName("total_critics_rating")
        @Expose
        var totalCriticsRating: String? = null

        @SerializedName("movie_banner")
        @Expose
        var movieBanner: String? = null

        @SerializedName("movie_certificate")
        @Expose
        var movieCertificate: String? = null

        @SerializedName("cast")
        @Expose
        var cast: String? = null

        /**
         * The rated flag and the user rating arrive as strings, so any parsing falls on the
         * reader.
         */
        @SerializedName("is_rated")
        @Expose
        var isRated: String? = null

        @SerializedName("user_rating")
        @Expose
        var userRating: String? = null

        @SerializedName("review_id")
        @Expose
        var reviewId: String? = null

        @SerializedName("review_title")
        @Expose
        var reviewTitle: String? = null

        @SerializedName("review_description")
        @Expose
        var reviewDescription: String? = null

        /**
         * The only non-null field here: when critic_rating is missing it stays 0.0f, so a zero
         * cannot be told apart from an absent rating, while the rating totals above stay strings.
         */
        @SerializedName("critic_rating")
        @Expose
        var criticRating: Float = 0.0f

    }
}

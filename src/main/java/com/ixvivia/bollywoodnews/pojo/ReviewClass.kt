/*
 * Carries one movie review's fields, all strings with defaults so none is null; Serializable lets
 * Java serialization write the whole object.
 */
package com.ixvivia.bollywoodnews.pojo

import java.io.Serializable

class ReviewClass : Serializable {

    var reviewId: String = ""
    var reviewPosterImgUrl: String = ""
    var reviewTitle: String = ""
    var reviewCast: String = ""
    /**
     * Ratings and their counts default to "0.0" rather than empty text.
     */
    var criticsRating: String = "0.0"
    var usersRating: String = "0.0"
    var noOfCriticsRating: String = "0.0"
    var noOfUsersRating: String = "0.0"
    var reviewLanguage: String = ""
    var reviewGenre: String = ""
    var reviewReleaseDate: String = ""
    var reviewVideoLink: String = ""
    var reviewIsRated: String = "0"

    var reviewDescription: String = ""
    var runningTime: String = ""
    var movieCertificate: String = ""

}

/*
 * Gathers a rating for a review, sends it through ReviewsRepository and returns the
 * MutableLiveData that repository gives back. Each call builds a new API interface and repository
 * from the context, then passes the whole object along, so its field values at that moment make up
 * the request.
 */
package com.ixvivia.bollywoodnews.datamodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.datasource.ReviewsRepository
import com.ixvivia.bollywoodnews.network.APIClient
import com.ixvivia.bollywoodnews.network.APIinterface
import com.ixvivia.bollywoodnews.objects.CommonResponse
import java.io.IOException

/**
 * Callers set reviewId, ratingText and ratingValue; the other fields are filled in by
 * addUserRating before the request.
 */
class AddUserRatingOfReviewDataModel {
    var reviewId: String? = null
    var userId: String? = null
    var ratingText: String? = null
    var ratingValue: String? = null
    var ratingDate: String? = null
    var securityKey: String? = null

    @Throws(IOException::class)
    fun addUserRating(context: Context): MutableLiveData<CommonResponse> {
        // This runs on every call, so any userId a caller set earlier is replaced by the value
        // stored in preferences.
        userId = CommonUtilities.getUserIdFromPref(context)
        securityKey = CommonConstants.API_SECURITY_PASS
        ratingDate = CommonUtilities.getCurrentDateInServerFormat()
        val apiInterface = APIClient.newRequestRetrofit(context).create(APIinterface::class.java)
        val reviewsRepository = ReviewsRepository(apiInterface)
        return reviewsRepository.addUserRatingOfReview(this)
    }
}

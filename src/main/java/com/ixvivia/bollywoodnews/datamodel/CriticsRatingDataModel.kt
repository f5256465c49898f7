/*
 * Fetches critic rating data for one review through ReviewsRepository.getCriticRatingById and
 * returns the MutableLiveData that call provides.
 */
package com.ixvivia.bollywoodnews.datamodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.datasource.ReviewsRepository
import com.ixvivia.bollywoodnews.network.APIClient
import com.ixvivia.bollywoodnews.network.APIinterface
import com.ixvivia.bollywoodnews.objects.CriticRatingData
import java.io.IOException

class CriticsRatingDataModel {
    var reviewId: String? = null
    var userId: String? = null
    var securityKey: String? = null
    @Throws(IOException::class)
    fun getCriticsRating(context: Context): MutableLiveData<CriticRatingData> {
        // The caller supplies only reviewId. On every call, userId is read from preferences and
        // securityKey is taken from CommonConstants, replacing any earlier values. Only then is
        // the object handed to the repository, so both fields always reflect the moment of the
        // call.
        userId = CommonUtilities.getUserIdFromPref(context)
        securityKey = CommonConstants.API_SECURITY_PASS
        val apiInterface = APIClient.newRequestRetrofit(context).create(APIinterface::class.java)
        val reviewsRepository = ReviewsRepository(apiInterface)
        return reviewsRepository.getCriticRatingById(this)
    }
}

/*
 * Looks up one review. The caller sets reviewId, and getReviewDetail adds the stored user id and
 * the security key to the model, then hands it to ReviewsRepository and returns the
 * MutableLiveData it gives back.
 */
package com.ixvivia.bollywoodnews.datamodel

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.datasource.ReviewsRepository
import com.ixvivia.bollywoodnews.network.APIClient
import com.ixvivia.bollywoodnews.network.APIinterface
import com.ixvivia.bollywoodnews.objects.ReviewDetailData

import java.io.IOException

class ReviewDetailDataModel {
    var userId:String?=null
    var securityKey: String?=null
    var reviewId: String?=null

    @Throws(IOException::class)
    fun getReviewDetail(context: Context): MutableLiveData<ReviewDetailData> {
        userId = CommonUtilities.getUserIdFromPref(context)
        securityKey = CommonConstants.API_SECURITY_PASS

        // A new Retrofit interface is created from the context on each call, so the model holds no
        // network state.
        val apiInterface = APIClient.newRequestRetrofit(context).create(APIinterface::class.java)
        val reviewRepository = ReviewsRepository(apiInterface)
        return reviewRepository.getReviewDetailById(this)
    }
}

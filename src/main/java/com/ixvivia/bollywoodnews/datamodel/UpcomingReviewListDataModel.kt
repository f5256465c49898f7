/*
 * Fetches a page of upcoming reviews: the caller sets pageNo, pageSize and searchText, and
 * getUpcomingReviewList fills the user id and security key before handing this object to
 * ReviewsRepository.getUpcomingReviews and returning its LiveData.
 */
package com.ixvivia.bollywoodnews.datamodel

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.datasource.ReviewsRepository
import com.ixvivia.bollywoodnews.network.APIClient
import com.ixvivia.bollywoodnews.network.APIinterface
import com.ixvivia.bollywoodnews.objects.ReviewListData

class UpcomingReviewListDataModel {
    var userId : String? = null
    var securityKey : String? = null
    var pageNo : String? = null
    var pageSize : String? = null
    var searchText : String? = null

    /**
     * Fields are written in place, so to reuse one instance for the next page the caller only
     * needs to change pageNo before calling again.
     */
    fun getUpcomingReviewList(context: Context): MutableLiveData<ReviewListData> {
        userId = CommonUtilities.getUserIdFromPref(context)
        securityKey = CommonConstants.API_SECURITY_PASS
        val apiService = APIClient.newRequestRetrofit(context).create(APIinterface::class.java)
        return ReviewsRepository(apiService).getUpcomingReviews(this)
    }
}

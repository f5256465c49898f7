/*
 * Requests a page of reviews through ReviewsRepository, optionally filtered by searchText, and
 * returns its MutableLiveData. The paging and search fields come from the caller; userId and
 * securityKey are overwritten on every call.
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

class ReviewListDataModel {
    var securityKey:String?=null
    var userId:String?=null
    var pageNo:String?=null
    var pageSize:String?=null
    /**
     * searchText may stay null; this class passes it to the repository unchanged.
     */
    var searchText:String?=null

    fun getReviewList(context: Context): MutableLiveData<ReviewListData> {
        userId = CommonUtilities.getUserIdFromPref(context)
        securityKey = CommonConstants.API_SECURITY_PASS

        val apiInterface = APIClient.newRequestRetrofit(context).create(APIinterface::class.java)
        val reviewsRepository = ReviewsRepository(apiInterface)
        return reviewsRepository.getReviewsList(this)
    }
}

/*
 * Fetches a page of trailers: the caller sets pageNo, pageSize and searchText, and getTrailerList
 * adds the stored user id and security key before passing this object to TrailerVideoRepository
 * and returning its LiveData.
 */
package com.ixvivia.bollywoodnews.datamodel

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.datasource.TrailerVideoRepository
import com.ixvivia.bollywoodnews.network.APIClient
import com.ixvivia.bollywoodnews.network.APIinterface
import com.ixvivia.bollywoodnews.objects.TrailerListData

class TrailerListDataModel {
    var userId : String? = null
    var securityKey : String? = null
    /**
     * Paging values are strings and are not checked here, so null or non-numeric input goes to the
     * repository as it is.
     */
    var pageNo : String? = null
    var pageSize : String? = null
    var searchText : String? = null

    fun getTrailerList(context: Context): MutableLiveData<TrailerListData> {
        userId = CommonUtilities.getUserIdFromPref(context)
        securityKey = CommonConstants.API_SECURITY_PASS
        val apiService = APIClient.newRequestRetrofit(context).create(APIinterface::class.java)
        return TrailerVideoRepository(apiService).getTrailerList(this)
    }
}

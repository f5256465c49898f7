/*
 * Requests one trailer's details: the caller sets trailerVideoId, and getTrailerDetail adds the
 * stored user id and security key before passing this object to TrailerVideoRepository, whose
 * LiveData it returns.
 */
package com.ixvivia.bollywoodnews.datamodel

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.datasource.TrailerVideoRepository
import com.ixvivia.bollywoodnews.network.APIClient
import com.ixvivia.bollywoodnews.network.APIinterface
import com.ixvivia.bollywoodnews.objects.TrailerDetailData

class TrailerDetailDataModel {
    var userId : String? = null
    var securityKey : String? = null
    var trailerVideoId : String? = null

    /**
     * A new APIinterface service is built on each call, and the fields are filled before the
     * repository call so it receives them already set.
     */
    fun getTrailerDetail(context: Context): MutableLiveData<TrailerDetailData> {
        userId = CommonUtilities.getUserIdFromPref(context)
        securityKey = CommonConstants.API_SECURITY_PASS
        val apiService = APIClient.newRequestRetrofit(context).create(APIinterface::class.java)
        return TrailerVideoRepository(apiService).getTrailerDetailByTrailerId(this)
    }
}

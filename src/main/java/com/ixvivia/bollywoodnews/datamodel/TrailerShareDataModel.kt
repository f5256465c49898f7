/*
 * Reports trailer views and shares: the caller sets views and share, and setTrailerViewShare adds
 * only the security key, with no user id, before passing this object to TrailerVideoRepository.
 */
package com.ixvivia.bollywoodnews.datamodel

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.datasource.TrailerVideoRepository
import com.ixvivia.bollywoodnews.network.APIClient
import com.ixvivia.bollywoodnews.network.APIinterface
import com.ixvivia.bollywoodnews.objects.CommonResponse

class TrailerShareDataModel {
    var views : String? = null
    var share : String? = null
    var security_key : String? = null

    /**
     * This class has no user id field, so these counts are sent without one.
     */
    fun setTrailerViewShare(context: Context): MutableLiveData<CommonResponse> {
        security_key = CommonConstants.API_SECURITY_PASS
        val apiService = APIClient.newRequestRetrofit(context).create(APIinterface::class.java)
        return TrailerVideoRepository(apiService).setTrailerViewShare(this)
    }
}

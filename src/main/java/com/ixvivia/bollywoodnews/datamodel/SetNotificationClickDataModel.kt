/*
 * Sends a notification-click report for one post: the caller fills nType and postId, then
 * setNotificationClick stamps the security key, builds an APIinterface service from APIClient's
 * Retrofit instance and hands this object to CommonRepository, returning that repository's
 * LiveData.
 */
package com.ixvivia.bollywoodnews.datamodel

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.datasource.CommonRepository
import com.ixvivia.bollywoodnews.network.APIClient
import com.ixvivia.bollywoodnews.network.APIinterface
import com.ixvivia.bollywoodnews.objects.CommonResponse

import java.io.IOException

class SetNotificationClickDataModel {
    var nType: String? = null
    var postId: String? = null
    var security_key : String? = null

    @Throws(IOException::class)
    fun setNotificationClick(context: Context): MutableLiveData<CommonResponse> {
        // Overwritten on every call, so any key a caller assigned beforehand is discarded.
        security_key = CommonConstants.API_SECURITY_PASS
        val apiService = APIClient.newRequestRetrofit(context).create(APIinterface::class.java)
        return CommonRepository(apiService).setNotificationClick(this)
    }
}

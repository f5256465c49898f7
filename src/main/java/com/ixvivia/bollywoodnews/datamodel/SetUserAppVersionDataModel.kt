/*
 * Reports the user's app version: setUserAppVersion fills every field itself, reading the user id
 * from preferences, then passes this object to CommonRepository through a fresh Retrofit-backed
 * APIinterface and returns the repository's LiveData.
 */
package com.ixvivia.bollywoodnews.datamodel

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.datasource.CommonRepository
import com.ixvivia.bollywoodnews.network.APIClient
import com.ixvivia.bollywoodnews.network.APIinterface
import com.ixvivia.bollywoodnews.objects.CommonResponse

import java.io.IOException

class SetUserAppVersionDataModel {
    var version : String? = null
    var userId : String? = null
    var security_key : String? = null

    @Throws(IOException::class)
    fun setUserAppVersion(context: Context): MutableLiveData<CommonResponse> {
        security_key = CommonConstants.API_SECURITY_PASS
        userId = CommonUtilities.getUserIdFromPref(context)
        // A fixed literal, so any version a caller assigned is replaced before the object reaches
        // the repository.
        version = "17"
        val apiService = APIClient.newRequestRetrofit(context).create(APIinterface::class.java)
        return CommonRepository(apiService).setUserAppVersion(this)
    }
}

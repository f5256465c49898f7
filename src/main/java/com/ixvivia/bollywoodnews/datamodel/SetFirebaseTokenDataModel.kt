/*
 * Registers the device's Firebase token with the server through CommonRepository. Unlike the other
 * request models, it needs no input from the caller: setFireBaseToken reads the device id and
 * token from preferences, sets the security key and sends itself, returning the response as
 * MutableLiveData.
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

class SetFirebaseTokenDataModel {
    var security_key: String? = null
    var deviceId: String? = null
    var firebaseToken: String? = null

    @Throws(IOException::class)
    fun setFireBaseToken(context: Context): MutableLiveData<CommonResponse> {
        security_key = CommonConstants.API_SECURITY_PASS
        // Both values come from preferences, so they must be stored before this call; whatever the
        // getters return is sent as is.
        deviceId = CommonUtilities.getDeviceIdFromPref(context)
        firebaseToken = CommonUtilities.getFireBaseTokenFromPref(context)
        val apiInterface = APIClient.newRequestRetrofit(context).create(APIinterface::class.java)
        val commonRepository = CommonRepository(apiInterface)
        return commonRepository.setFireBaseToken(this)
    }
}

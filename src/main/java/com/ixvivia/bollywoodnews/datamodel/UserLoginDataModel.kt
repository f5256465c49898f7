/*
 * Logs the user in with values already saved in preferences: login copies the login type, unique
 * id, mobile number, username, photo URL, device id and Firebase token from CommonUtilities into
 * this object. It then adds the security key and passes the object to CommonRepository.userLogin
 * through a fresh APIinterface, returning the resulting LiveData.
 */
package com.ixvivia.bollywoodnews.datamodel

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.datasource.CommonRepository
import com.ixvivia.bollywoodnews.network.APIClient
import com.ixvivia.bollywoodnews.network.APIinterface
import com.ixvivia.bollywoodnews.objects.UserLoginData

class UserLoginDataModel {
    var loginType : String? = null
    var uniqueId : String? = null
    var mobileNo : String? = null
    var username : String? = null
    var profilePhotoUrl : String? = null
    var deviceId : String? = null
    var firebaseToken : String? = null
    var securityKey : String? = null

    fun login(context: Context): MutableLiveData<UserLoginData> {
        // Every field is overwritten from preferences here, so values a caller set on the object
        // are lost, and preferences must be saved before this is called.
        loginType = CommonUtilities.getLoginTypeFromPref(context)
        uniqueId = CommonUtilities.getFBGoogleUniqueIdFromPref(context)
        mobileNo = CommonUtilities.getMobileNoFromPref(context)
        username = CommonUtilities.getUsernameFromPref(context)
        profilePhotoUrl = CommonUtilities.getProfilePhotoUrlFromPref(context)
        deviceId = CommonUtilities.getDeviceIdFromPref(context)
        firebaseToken = CommonUtilities.getFireBaseTokenFromPref(context)
        securityKey = CommonConstants.API_SECURITY_PASS
        val apiService = APIClient.newRequestRetrofit(context).create(APIinterface::class.java)
        return CommonRepository(apiService).userLogin(this)
    }
}

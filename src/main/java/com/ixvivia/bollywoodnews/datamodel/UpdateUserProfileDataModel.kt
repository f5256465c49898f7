/*
 * Updates the user's profile: the caller sets userName, city, gender and optionally profileImage,
 * and updateUserProfile adds the stored user id and security key, then passes this object together
 * with the context to CommonRepository.
 */
package com.ixvivia.bollywoodnews.datamodel

import android.content.Context
import android.graphics.Bitmap

import androidx.lifecycle.MutableLiveData

import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.datasource.CommonRepository
import com.ixvivia.bollywoodnews.network.APIClient
import com.ixvivia.bollywoodnews.network.APIinterface
import com.ixvivia.bollywoodnews.objects.UserProfileData

class UpdateUserProfileDataModel {
    var userId : String? = null
    var securityKey : String? = null
    var userName : String? = null
    var city : String? = null
    var gender : String? = null
    /**
     * Kept as an in-memory Bitmap rather than a path. The type allows null, and the repository
     * decides how the image is sent.
     */
    var profileImage : Bitmap? = null

    fun updateUserProfile(context: Context): MutableLiveData<UserProfileData> {
        userId = CommonUtilities.getUserIdFromPref(context)
        securityKey = CommonConstants.API_SECURITY_PASS
        val apiService = APIClient.newRequestRetrofit(context).create(APIinterface::class.java)
        return CommonRepository(apiService).updateUserProfile(this, context)
    }
}

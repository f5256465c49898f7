/*
 * Calls CommonRepository.deleteProfile for the user stored in preferences and returns its
 * MutableLiveData of UserProfileData.
 */
package com.ixvivia.bollywoodnews.datamodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.datasource.CommonRepository
import com.ixvivia.bollywoodnews.network.APIClient
import com.ixvivia.bollywoodnews.network.APIinterface
import com.ixvivia.bollywoodnews.objects.UserProfileData

class DeleteUserProfileDataModel {
    var userId: String? = null
    var securityKey: String? = null

    /**
     * This method takes no input from the caller. userId always comes from preferences and
     * securityKey from CommonConstants, so the request uses whichever user id is stored at the
     * moment of the call, and any value a caller set is overwritten.
     */
    fun deleteProfilePic(context: Context): MutableLiveData<UserProfileData> {
        userId = CommonUtilities.getUserIdFromPref(context)
        securityKey = CommonConstants.API_SECURITY_PASS
        val apiInterface = APIClient.newRequestRetrofit(context).create(APIinterface::class.java)
        val repository = CommonRepository(apiInterface)
        return repository.deleteProfile(this)
    }
}

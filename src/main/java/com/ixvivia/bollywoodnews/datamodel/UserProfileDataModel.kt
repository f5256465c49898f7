/*
 * Fetches the user's profile through CommonRepository. getUserProfileData fills in the user id
 * stored in preferences and the security constant, builds a fresh API interface, and hands the
 * model itself to the repository, returning whatever LiveData the repository gives back.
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

class UserProfileDataModel {
    var userId: String? = null
    var securityKey: String? = null

    fun getUserProfileData(context: Context): MutableLiveData<UserProfileData> {
        // Both fields are overwritten on every call, so any values a caller set beforehand are
        // replaced.
        userId = CommonUtilities.getUserIdFromPref(context)
        securityKey = CommonConstants.API_SECURITY_PASS
        val mApiInterface =
            APIClient.newRequestRetrofit(context).create(APIinterface::class.java)

        val commonRepository = CommonRepository(mApiInterface)
        return commonRepository.getUserProfileData(this)
    }

}

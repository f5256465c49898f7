/*
 * Loads the trending list: getTrending needs no input from the caller. It fills the user id from
 * preferences and the security key itself, then passes this object to CommonRepository over a
 * fresh APIinterface and returns its LiveData.
 */
package com.ixvivia.bollywoodnews.datamodel

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.datasource.CommonRepository
import com.ixvivia.bollywoodnews.network.APIClient
import com.ixvivia.bollywoodnews.network.APIinterface
import com.ixvivia.bollywoodnews.objects.TrendingListData

class TrendingDataModel {
    var userId : String? = null
    var securityKey : String? = null

    fun getTrending(context: Context): MutableLiveData<TrendingListData> {
        userId = CommonUtilities.getUserIdFromPref(context)
        securityKey = CommonConstants.API_SECURITY_PASS
        val apiService = APIClient.newRequestRetrofit(context).create(APIinterface::class.java)
        return CommonRepository(apiService).getTrending(this)
    }
}

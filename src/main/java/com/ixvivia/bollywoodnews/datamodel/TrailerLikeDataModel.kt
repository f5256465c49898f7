/*
 * Sends trailer reactions through TrailerVideoRepository. Both methods prepare the request the
 * same way: they store the user id from preferences and the security key in this object, then pass
 * it to a repository built on a fresh APIinterface. Only the repository method that is called
 * differs. The caller must set likes and dislikes, because neither method touches them.
 */
package com.ixvivia.bollywoodnews.datamodel

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.datasource.TrailerVideoRepository
import com.ixvivia.bollywoodnews.network.APIClient
import com.ixvivia.bollywoodnews.network.APIinterface
import com.ixvivia.bollywoodnews.objects.CommonResponse

import java.io.IOException

class TrailerLikeDataModel {
    var userId : String? = null
    var security_key : String? = null
    /**
     * Held as strings rather than numbers, and this class sends whatever the caller assigns
     * without checking it.
     */
    var likes : String? = null
    var dislikes : String? = null

    @Throws(IOException::class)
    fun setTrailerLikeStatus(context: Context): MutableLiveData<CommonResponse> {
        userId = CommonUtilities.getUserIdFromPref(context)
        security_key = CommonConstants.API_SECURITY_PASS
        val apiService = APIClient.newRequestRetrofit(context).create(APIinterface::class.java)
        return TrailerVideoRepository(apiService).setTrailerLikeStatus(this)
    }

    @Throws(IOException::class)
    fun setTrailerFavorite(context: Context): MutableLiveData<CommonResponse> {
        userId = CommonUtilities.getUserIdFromPref(context)
        security_key = CommonConstants.API_SECURITY_PASS
        val apiService = APIClient.newRequestRetrofit(context).create(APIinterface::class.java)
        return TrailerVideoRepository(apiService).setTrailerFavorite(this)
    }

}

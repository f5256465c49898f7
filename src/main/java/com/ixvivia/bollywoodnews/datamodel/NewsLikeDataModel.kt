/*
 * Sends like, dislike and favorite actions for news to NewsRepository. Both methods follow the
 * same order: they refresh userId from preferences and set the security key, build the API
 * interface, then pass this model, so the repository reads whatever likes and dislikes the caller
 * set. The result comes back as MutableLiveData.
 */
package com.ixvivia.bollywoodnews.datamodel

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.datasource.NewsRepository
import com.ixvivia.bollywoodnews.network.APIClient
import com.ixvivia.bollywoodnews.network.APIinterface
import com.ixvivia.bollywoodnews.objects.CommonResponse

import java.io.IOException

class NewsLikeDataModel {
    var userId:String?=null
    var security_key:String?=null
    var likes:String?=null
    var dislikes:String?=null

    /**
     * The IOException declaration only matters to Java callers, because Kotlin does not enforce
     * checked exceptions.
     */
    @Throws(IOException::class)
    fun setNewsFavorite(context: Context): MutableLiveData<CommonResponse> {
        userId = CommonUtilities.getUserIdFromPref(context)
        security_key = CommonConstants.API_SECURITY_PASS

        val apiInterface = APIClient.newRequestRetrofit(context).create(APIinterface::class.java)
        val newsRepository = NewsRepository(apiInterface)
        return newsRepository.setNewsFavorite(this)

    }

    @Throws(IOException::class)
    fun setNewsLikeStatus(context: Context): MutableLiveData<CommonResponse> {
        userId = CommonUtilities.getUserIdFromPref(context)
        security_key = CommonConstants.API_SECURITY_PASS

        val apiInterface = APIClient.newRequestRetrofit(context).create(APIinterface::class.java)
        val newsRepository = NewsRepository(apiInterface)
        return newsRepository.setNewsLikeStatus(this)
    }
}

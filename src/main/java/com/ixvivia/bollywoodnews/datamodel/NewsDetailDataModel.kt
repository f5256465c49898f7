/*
 * Fetches one news item's detail. The caller sets news_id, then getNewsDetail adds the stored user
 * id and the security key and passes the whole model to NewsRepository, returning its
 * MutableLiveData.
 */
package com.ixvivia.bollywoodnews.datamodel

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.datasource.NewsRepository
import com.ixvivia.bollywoodnews.network.APIClient
import com.ixvivia.bollywoodnews.network.APIinterface
import com.ixvivia.bollywoodnews.objects.NewsDetailData

class NewsDetailDataModel {
    /**
     * These properties have no initializers; the init block sets them to null, which has the same
     * effect as inline null defaults.
     */
    var user_id:String?
    var security_key: String?
    var news_id: String?

    init {
        this.user_id = null
        this.security_key = null
        this.news_id = null
    }

    fun getNewsDetail(context: Context): MutableLiveData<NewsDetailData> {
        user_id = CommonUtilities.getUserIdFromPref(context)
        security_key = CommonConstants.API_SECURITY_PASS

        val apiInterface = APIClient.newRequestRetrofit(context).create(APIinterface::class.java)
        val newsRepository = NewsRepository(apiInterface)
        return newsRepository.getNewsDetailByNewsId(this)
    }
}

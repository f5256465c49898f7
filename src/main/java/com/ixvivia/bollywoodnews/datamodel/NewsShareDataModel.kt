/*
 * Reports view and share values for news to NewsRepository and returns its response as
 * MutableLiveData. Only the security key is filled in here, so the caller must set views and share
 * beforehand.
 */
package com.ixvivia.bollywoodnews.datamodel

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.datasource.NewsRepository
import com.ixvivia.bollywoodnews.network.APIClient
import com.ixvivia.bollywoodnews.network.APIinterface
import com.ixvivia.bollywoodnews.objects.CommonResponse

class NewsShareDataModel {
    var security_key: String? = null
    var views: String? = null
    var share: String? = null

    fun setNewsViewShare(context: Context): MutableLiveData<CommonResponse> {
        security_key = CommonConstants.API_SECURITY_PASS
        val apiInterface = APIClient.newRequestRetrofit(context).create(APIinterface::class.java)
        val newsRepository = NewsRepository(apiInterface)
        return newsRepository.setNewsViewShare(this)
    }
}

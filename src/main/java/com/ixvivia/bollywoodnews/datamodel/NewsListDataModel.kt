/*
 * Builds a paged news list request and hands it to NewsRepository, returning its MutableLiveData.
 * The caller sets page_no, page_size and SearchText; getNewsList fills in user_id and security_key
 * just before the call and replaces any values set earlier.
 */
package com.ixvivia.bollywoodnews.datamodel

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.datasource.NewsRepository
import com.ixvivia.bollywoodnews.network.APIClient
import com.ixvivia.bollywoodnews.network.APIinterface
import com.ixvivia.bollywoodnews.objects.NewsListData

class NewsListDataModel {
    var user_id:String?
    var security_key:String?
    var page_no:String?
    var page_size:String?
    var SearchText:String?

    init {
        this.user_id = null
        this.security_key = null
        this.page_no = null
        this.page_size = null
        this.SearchText = null
    }

    /**
     * The page fields are strings and are passed on as set, with no checking or defaulting here,
     * so a null page_no stays null.
     */
    fun getNewsList(context: Context): MutableLiveData<NewsListData> {
        user_id = CommonUtilities.getUserIdFromPref(context)
        security_key = CommonConstants.API_SECURITY_PASS

        val apiInterface = APIClient.newRequestRetrofit(context).create(APIinterface::class.java)
        val newsRepository = NewsRepository(apiInterface)
        return newsRepository.getNewsList(this)
    }
}

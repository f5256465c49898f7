/*
 * Carries view and share values for a gossip item to GossipRepository and returns its response as
 * MutableLiveData. Unlike the list request, no user id is read from preferences here.
 */
package com.ixvivia.bollywoodnews.datamodel

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.datasource.GossipRepository
import com.ixvivia.bollywoodnews.network.APIClient
import com.ixvivia.bollywoodnews.network.APIinterface
import com.ixvivia.bollywoodnews.objects.CommonResponse

/**
 * Request holder for gossip views and shares; views and share are set by the caller, security_key
 * by setGossipViewShare.
 */
class GossipShareDataModel {
    var security_key: String? = null
    var views: String? = null
    var share: String? = null

    fun setGossipViewShare(context: Context): MutableLiveData<CommonResponse> {
        security_key = CommonConstants.API_SECURITY_PASS

        // A new API interface and repository are built on every call; the model keeps nothing
        // between calls.
        val apiInterface = APIClient.newRequestRetrofit(context).create(APIinterface::class.java)
        val gossipRepository = GossipRepository(apiInterface)
        return gossipRepository.setGossipViewShare(this)
    }
}

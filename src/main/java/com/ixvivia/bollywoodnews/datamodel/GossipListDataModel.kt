/*
 * Holds the parameters of a gossip list request and passes itself to GossipRepository, returning
 * the repository's MutableLiveData. The caller sets the page and search fields first;
 * getGossipList then fills in the user id and the security key and builds the API interface.
 */
package com.ixvivia.bollywoodnews.datamodel

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.datasource.GossipRepository
import com.ixvivia.bollywoodnews.network.APIClient
import com.ixvivia.bollywoodnews.network.APIinterface
import com.ixvivia.bollywoodnews.objects.GossipListData

class GossipListDataModel {

    var securityKey:String?=null
    var userId:String?=null
    var pageNo:String?=null
    var pageSize:String?=null
    var searchText:String?=null

    fun getGossipList(context: Context): MutableLiveData<GossipListData> {
        // This overwrites any userId the caller set, so the id stored in preferences is always the
        // one sent.
        userId = CommonUtilities.getUserIdFromPref(context)

        securityKey = CommonConstants.API_SECURITY_PASS
        val apiInterface = APIClient.newRequestRetrofit(context).create(APIinterface::class.java)
        val gossipRepository = GossipRepository(apiInterface)
        return gossipRepository.getGossipList(this)
    }
}

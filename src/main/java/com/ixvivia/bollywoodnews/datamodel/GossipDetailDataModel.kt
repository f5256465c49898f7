/*
 * Loads the detail data for one gossip item through GossipRepository.getGossipDetailByGossipId and
 * returns its MutableLiveData.
 */
package com.ixvivia.bollywoodnews.datamodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.datasource.GossipRepository
import com.ixvivia.bollywoodnews.network.APIClient
import com.ixvivia.bollywoodnews.network.APIinterface
import com.ixvivia.bollywoodnews.objects.GossipDetailData

class GossipDetailDataModel {
    /**
     * The caller sets this field. getGossipDetail fills in userId and securityKey right before
     * handing the object over, so every request carries the user id currently stored in
     * preferences.
     */
    var gossipId: String? = null
    var userId: String? = null
    var securityKey: String? = null

    fun getGossipDetail(context: Context): MutableLiveData<GossipDetailData> {
        userId = CommonUtilities.getUserIdFromPref(context)
        securityKey = CommonConstants.API_SECURITY_PASS
        val apiInterface = APIClient.newRequestRetrofit(context).create(APIinterface::class.java)
        val repository = GossipRepository(apiInterface)
        return repository.getGossipDetailByGossipId(this)
    }
}

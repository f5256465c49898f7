/*
 * Posts a user's comment on a gossip item through GossipRepository and returns the MutableLiveData
 * of CommonResponse that the repository produces.
 */
package com.ixvivia.bollywoodnews.datamodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.datasource.GossipRepository
import com.ixvivia.bollywoodnews.network.APIClient
import com.ixvivia.bollywoodnews.network.APIinterface
import com.ixvivia.bollywoodnews.objects.CommonResponse
import java.io.IOException

class GossipAddCommentDataModel {
    /**
     * The caller must set gossipId and comment before calling addUserCommentGossip. Neither is
     * checked here, so empty or null values reach the repository as they are.
     */
    var gossipId: String? = null
    var comment: String? = null
    var userId: String? = null
    var securityKey: String? = null

    @Throws(IOException::class)
    fun addUserCommentGossip(context: Context): MutableLiveData<CommonResponse> {
        // This is replaced on every call with the value from preferences, after the caller's
        // fields are already set.
        userId = CommonUtilities.getUserIdFromPref(context)
        securityKey = CommonConstants.API_SECURITY_PASS
        val apiInterface = APIClient.newRequestRetrofit(context).create(APIinterface::class.java)
        val repository = GossipRepository(apiInterface)
        return repository.addUserCommentGossip(this)
    }
}

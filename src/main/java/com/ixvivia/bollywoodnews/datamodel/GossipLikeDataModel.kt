/*
 * Sends gossip favorite updates and like or dislike updates through GossipRepository, and each
 * method returns the MutableLiveData of CommonResponse that the repository produces. Both methods
 * fill userId and security_key the same way and then pass the whole object, so the caller must set
 * likes and dislikes first.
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

class GossipLikeDataModel {
    var security_key: String? = null
    var userId: String? = null
    /**
     * Both values are kept as strings. This class neither parses nor checks them before handing
     * the object on.
     */
    var likes: String? = null
    var dislikes: String? = null

    @Throws(IOException::class)
    fun setGossipFavorite(context: Context): MutableLiveData<CommonResponse> {
        userId = CommonUtilities.getUserIdFromPref(context)
        security_key = CommonConstants.API_SECURITY_PASS
        val apiInterface = APIClient.newRequestRetrofit(context).create(APIinterface::class.java)
        val repository = GossipRepository(apiInterface)
        return repository.setGossipFavorite(this)
    }

    /**
     * This does the same preparation as setGossipFavorite and differs only in the repository
     * method it calls. The same object can therefore be reused for either call, with userId
     * refreshed from preferences each time.
     */
    @Throws(IOException::class)
    fun setGossipLikeStatus(context: Context): MutableLiveData<CommonResponse> {
        userId = CommonUtilities.getUserIdFromPref(context)
        security_key = CommonConstants.API_SECURITY_PASS
        val apiInterface = APIClient.newRequestRetrofit(context).create(APIinterface::class.java)
        val repository = GossipRepository(apiInterface)
        return repository.setGossipLikeStatus(this)
    }
}

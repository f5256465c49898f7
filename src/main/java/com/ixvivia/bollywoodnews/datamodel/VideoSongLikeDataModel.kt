/*
 * Sends a video song's favorite or like state through VideoSongRepository. Both methods take the
 * same steps: refresh userId from preferences and security_key from the constant, build a new API
 * interface, then pass the model itself to the matching repository call. likes and dislikes are
 * not touched here and carry whatever the caller set.
 */
package com.ixvivia.bollywoodnews.datamodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.datasource.VideoSongRepository
import com.ixvivia.bollywoodnews.network.APIClient
import com.ixvivia.bollywoodnews.network.APIinterface
import com.ixvivia.bollywoodnews.objects.CommonResponse
import java.io.IOException

class VideoSongLikeDataModel {
    var userId: String? = null
    var dislikes: String? = null
    var likes: String? = null
    var security_key: String? = null

    /**
     * Both methods declare IOException, so Java callers must handle it.
     */
    @Throws(IOException::class)
    fun setVideoSongFavorite(context: Context): MutableLiveData<CommonResponse> {
        userId = CommonUtilities.getUserIdFromPref(context)
        security_key = CommonConstants.API_SECURITY_PASS
        val mApiInterface =
            APIClient.newRequestRetrofit(context).create(APIinterface::class.java)

        val repository = VideoSongRepository(mApiInterface)
        return repository.setVideoSongFavorite(this)
    }

    /**
     * Differs from setVideoSongFavorite only in which repository method receives the model.
     */
    @Throws(IOException::class)
    fun setVideoSongLikeStatus(context: Context): MutableLiveData<CommonResponse> {
        userId = CommonUtilities.getUserIdFromPref(context)
        security_key = CommonConstants.API_SECURITY_PASS
        val mApiInterface =
            APIClient.newRequestRetrofit(context).create(APIinterface::class.java)

        val repository = VideoSongRepository(mApiInterface)
        return repository.setVideoSongLikeStatus(this)
    }

}

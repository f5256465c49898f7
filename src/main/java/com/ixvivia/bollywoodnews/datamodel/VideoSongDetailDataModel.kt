/*
 * Loads details of one video song via VideoSongRepository. videoId is left as the caller set it,
 * while getVideoSongDetail adds the stored user id and the security constant and then passes the
 * whole model to the repository.
 */
package com.ixvivia.bollywoodnews.datamodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.datasource.VideoSongRepository
import com.ixvivia.bollywoodnews.network.APIClient
import com.ixvivia.bollywoodnews.network.APIinterface
import com.ixvivia.bollywoodnews.objects.VideoSongDetailData

class VideoSongDetailDataModel {
    var userId: String? = null
    var videoId: String? = null
    var securityKey: String? = null

    fun getVideoSongDetail(context: Context): MutableLiveData<VideoSongDetailData> {
        userId = CommonUtilities.getUserIdFromPref(context)
        securityKey = CommonConstants.API_SECURITY_PASS
        val mApiInterface =
            APIClient.newRequestRetrofit(context).create(APIinterface::class.java)

        // A new API interface and repository are built on each call and nothing is kept between
        // calls.
        val repository = VideoSongRepository(mApiInterface)
        return repository.getVideoSongDetailById(this)
    }

}

/*
 * Reports a video song view or share through VideoSongRepository, passing the model with share and
 * views as the caller set them.
 */
package com.ixvivia.bollywoodnews.datamodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.datasource.VideoSongRepository
import com.ixvivia.bollywoodnews.network.APIClient
import com.ixvivia.bollywoodnews.network.APIinterface
import com.ixvivia.bollywoodnews.objects.CommonResponse

class VideoSongShareDataModel {
    var share: String? = null
    var views: String? = null
    var security_key: String? = null

    fun setVideoSongViewShare(context: Context): MutableLiveData<CommonResponse> {
        // Unlike the other video song models, no user id is read from preferences here; only the
        // security constant is added before sending.
        security_key = CommonConstants.API_SECURITY_PASS
        val mApiInterface =
            APIClient.newRequestRetrofit(context).create(APIinterface::class.java)

        val repository = VideoSongRepository(mApiInterface)
        return repository.setVideoSongViewShare(this)
    }

}

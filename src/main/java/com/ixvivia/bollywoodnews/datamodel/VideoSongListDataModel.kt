/*
 * Requests a page of video songs via VideoSongRepository. getVideoSongList stamps userId and
 * securityKey onto the model and hands the whole model to the repository, so pageSize, pageNo and
 * searchText must already hold the caller's values, which are strings rather than numbers.
 */
package com.ixvivia.bollywoodnews.datamodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.datasource.VideoSongRepository
import com.ixvivia.bollywoodnews.network.APIClient
import com.ixvivia.bollywoodnews.network.APIinterface
import com.ixvivia.bollywoodnews.objects.VideoSongListData

class VideoSongListDataModel {
    var userId: String? = null
    var pageSize: String? = null
    var pageNo: String? = null
    var searchText: String? = null
    var securityKey: String? = null

    fun getVideoSongList(context: Context): MutableLiveData<VideoSongListData> {
        // Overwrites any userId a caller set, on every call.
        userId = CommonUtilities.getUserIdFromPref(context)
        securityKey = CommonConstants.API_SECURITY_PASS
        val mApiInterface =
            APIClient.newRequestRetrofit(context).create(APIinterface::class.java)

        val repository = VideoSongRepository(mApiInterface)
        return repository.getVideoSongList(this)
    }

}

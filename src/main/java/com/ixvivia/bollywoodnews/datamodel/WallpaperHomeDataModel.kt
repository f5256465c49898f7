/*
 * Loads WallpaperHomeData. getWallpaperHome sets securityKey from the constant, builds an API
 * interface from the Context, and passes the model to WallpaperRepository, returning the
 * repository's LiveData.
 */
package com.ixvivia.bollywoodnews.datamodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.datasource.WallpaperRepository
import com.ixvivia.bollywoodnews.network.APIClient
import com.ixvivia.bollywoodnews.network.APIinterface
import com.ixvivia.bollywoodnews.objects.WallpaperHomeData
import java.io.IOException

class WallpaperHomeDataModel {
    var securityKey: String? = null

    /**
     * Java callers must handle the declared IOException.
     */
    @Throws(IOException::class)
    fun getWallpaperHome(context: Context): MutableLiveData<WallpaperHomeData> {
        securityKey = CommonConstants.API_SECURITY_PASS
        val mApiInterface =
            APIClient.newRequestRetrofit(context).create(APIinterface::class.java)

        val repository = WallpaperRepository(mApiInterface)
        return repository.getWallpaperHome(this)
    }
}

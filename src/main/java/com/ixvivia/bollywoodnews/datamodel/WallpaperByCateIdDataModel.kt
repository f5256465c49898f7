/*
 * Loads wallpapers for one category in two ways. getWallpaperByCatId fills securityKey and userId,
 * builds a client from the Context and passes the model to WallpaperRepository, returning
 * PopularWallpaperData. getNewWallpaperByCatId uses APIClient.getClient(), needs no Context, and
 * returns ImagesDataModel for the given category id and page.
 */
package com.ixvivia.bollywoodnews.datamodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.datasource.WallpaperRepository
import com.ixvivia.bollywoodnews.network.APIClient
import com.ixvivia.bollywoodnews.network.APIinterface
import com.ixvivia.bollywoodnews.objects.PopularWallpaperData
import com.ixvivia.bollywoodnews.pojo.ImagesDataModel
import java.io.IOException

/**
 * Fields are used only by getWallpaperByCatId; getNewWallpaperByCatId ignores them and takes its
 * arguments directly.
 */
class WallpaperByCateIdDataModel{
    var securityKey: String? = null
    var pageNo: String? = null
    /**
     * cateId, cateName and pageNo are never assigned in this class, so they keep the caller's
     * values.
     */
    var cateId: String? = null
    var cateName: String? = null
    var userId: String? = null

    @Throws(IOException::class)
    fun getWallpaperByCatId(context: Context): MutableLiveData<PopularWallpaperData> {
        securityKey = CommonConstants.API_SECURITY_PASS
        userId = CommonUtilities.getUserIdFromPref(context)
        val mApiInterface =
            APIClient.newRequestRetrofit(context).create(APIinterface::class.java)

        val repository = WallpaperRepository(mApiInterface)
        return repository.getWallpaperByCateId(this)
    }
    /**
     * Both arguments are strings, so a page number goes in as text, for example "2".
     */
    fun getNewWallpaperByCatId(id:String,page:String):MutableLiveData<ImagesDataModel>{
        val mApiInterface =
            APIClient.getClient().create(APIinterface::class.java)
        val repository=WallpaperRepository(mApiInterface)
        return repository.getNewWallpaperByCateId(id, page)
    }
}

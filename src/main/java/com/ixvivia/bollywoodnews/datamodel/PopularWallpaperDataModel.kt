/*
 * Requests wallpaper pages through WallpaperRepository in two ways. getPopularWallpaper and
 * getRecentWallpaper set the security key and pass this model, including its pageNo, to a client
 * built from the context. getNewRecentWallpaper and getNewPopularWallpaper instead take the page
 * as an argument, use APIClient.getClient() without a context, and return ImagesDataModel rather
 * than PopularWallpaperData.
 */
package com.ixvivia.bollywoodnews.datamodel

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.datasource.WallpaperRepository
import com.ixvivia.bollywoodnews.network.APIClient
import com.ixvivia.bollywoodnews.network.APIinterface
import com.ixvivia.bollywoodnews.objects.PopularWallpaperData
import com.ixvivia.bollywoodnews.pojo.ImagesDataModel

import java.io.IOException

class PopularWallpaperDataModel {
    /**
     * Only the two methods that take a context read these fields, so pageNo must be set before
     * calling them.
     */
    var securityKey:String?=null
    var pageNo:String?=null

    @Throws(IOException::class)
    fun getPopularWallpaper(context: Context): MutableLiveData<PopularWallpaperData> {
        securityKey = CommonConstants.API_SECURITY_PASS

        val apiInterface = APIClient.newRequestRetrofit(context).create(APIinterface::class.java)
        val wallpaperRepository = WallpaperRepository(apiInterface)
        return wallpaperRepository.getPopularWallpaper(this)
    }

    @Throws(IOException::class)
    fun getRecentWallpaper(context: Context): MutableLiveData<PopularWallpaperData> {
        securityKey = CommonConstants.API_SECURITY_PASS

        val apiInterface = APIClient.newRequestRetrofit(context).create(APIinterface::class.java)
        val wallpaperRepository = WallpaperRepository(apiInterface)
        return wallpaperRepository.getRecentWallpaper(this)
    }

    /**
     * This path ignores securityKey and pageNo, so setting them on the model has no effect here.
     */
    fun getNewRecentWallpaper(page:String): MutableLiveData<ImagesDataModel> {

        val apiInterface = APIClient.getClient().create(APIinterface::class.java)
        val wallpaperRepository = WallpaperRepository(apiInterface)
        return wallpaperRepository.getNewRecentWallpaper(page)
    }

    fun getNewPopularWallpaper(page:String): MutableLiveData<ImagesDataModel> {

        val apiInterface = APIClient.getClient().create(APIinterface::class.java)
        val wallpaperRepository = WallpaperRepository(apiInterface)
        return wallpaperRepository.getNewPopularWallpaper(page)
    }
}

/*
 * Fetches the wallpaper category list through WallpaperRepository using APIClient.getClient().
 */
package com.ixvivia.bollywoodnews.datamodel

import androidx.lifecycle.MutableLiveData
import com.ixvivia.bollywoodnews.datasource.WallpaperRepository
import com.ixvivia.bollywoodnews.network.APIClient
import com.ixvivia.bollywoodnews.network.APIinterface
import com.ixvivia.bollywoodnews.pojo.CategoryResponse

class WallpaperCategoryDataModel{
    var securityKey: String? = null

    /**
     * This is a computed property, so every read builds a new API interface and repository and
     * asks for the categories again.
     */
    val newCategoryWallpaper:MutableLiveData<ArrayList<CategoryResponse>> get() {
        val mApiInterface =
            APIClient.getClient().create(APIinterface::class.java)
        val repository= WallpaperRepository(mApiInterface)
        return repository.getNewCategoryWallpaper()
    }
}

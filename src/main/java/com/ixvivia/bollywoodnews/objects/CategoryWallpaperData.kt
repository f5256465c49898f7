/*
 * Gson model for a wallpaper category response whose data list reuses WallpaperHomeData.Category.
 * A helper converts those categories into WallpaperData items, so they can be handled by the same
 * type as wallpapers.
 */
package com.ixvivia.bollywoodnews.objects

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CategoryWallpaperData {
    @SerializedName("ResponseCode")
    @Expose
    var responseCode: Int? = null

    @SerializedName("ResponseStatus")
    @Expose
    var responseStatus: String? = null

    @SerializedName("ResponseData")
    @Expose
    var responseData: ResponseData? = null

    class ResponseData {
        @SerializedName("data")
        @Expose
        var data: List<WallpaperHomeData.Category>? = null
        /**
         * Builds a new list on each call, one item per category in the same order; null or empty
         * data gives an empty list. Two categories yield two items, each taking id, name and isNew
         * from its category, with the category image filling both image and thumbImage.
         */
        fun getCatWallList() : List<WallpaperHomeData.WallpaperData> {
            val wallList = ArrayList<WallpaperHomeData.WallpaperData>()

            if(!data.isNullOrEmpty()) {
                data!!.forEach { category ->
                    run {
                        val wallpaper = WallpaperHomeData.WallpaperData()
                        wallpaper.id = category.cateId
                        wallpaper.image = category.cateImage
                        wallpaper.thumbImage = category.cateImage
                        wallpaper.imageName = category.cateName
                        wallpaper.isNew = category.isNew
                        wallList.add(wallpaper)
                    }
                }
            }
            return wallList
        }
    }
}

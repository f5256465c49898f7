/*
 * Maps a wallpaper home response whose ResponseData carries categories plus popular and recent
 * wallpaper lists. The catWallList getter turns each Category into a WallpaperData, so all three
 * sources can be handled as one item type. Categories and wallpapers share the is_new key, and its
 * value passes straight through that conversion.
 */
package com.ixvivia.bollywoodnews.objects

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WallpaperHomeData {
    @Expose
    @SerializedName("ResponseCode")
    var responseCode: Int? = null

    @Expose
    @SerializedName("ResponseData")
    var responseData: ResponseData? = null

    @Expose
    @SerializedName("ResponseStatus")
    var responseStatus: String? = null

    class ResponseData {
        @Expose
        @SerializedName("categories")
        var categories: List<Category>? = null

        @Expose
        @SerializedName("popular_wallpaper")
        var popularWallpaper: List<WallpaperData>? = null

        @Expose
        @SerializedName("recent_wallpaper")
        var recentWallpaper: List<WallpaperData>? = null

        // Maps each category to a wallpaper item so categories can be shown in the wallpaper list.
        val catWallList: List<WallpaperData>
            get() {
                // The getter has no backing field, so each access builds a fresh list, and Gson
                // neither fills nor writes it.
                val listData: MutableList<WallpaperData> = ArrayList()
                // Null or empty categories return an empty list rather than null. Three categories
                // give three items in the same order.
                if (categories != null && !categories!!.isEmpty()) {
                    for (category: Category in categories!!) {
                        val wallpaperData = WallpaperData()
                        // The category id goes into id while cateId on the result stays null, and
                        // categoryType and cateName also stay null.
                        wallpaperData.id = category.cateId
                        wallpaperData.image = category.cateImage
                        // cateImage fills both image and thumbImage, and the category name lands
                        // in imageName rather than cateName.
                        wallpaperData.thumbImage = category.cateImage
                        wallpaperData.imageName = category.cateName
                        wallpaperData.isNew = category.isNew
                        listData.add(wallpaperData)
                    }
                }
                return listData
            }
    }

    class Category {
        @Expose
        @SerializedName("cate_id")
        var cateId: String? = null

        @Expose
        @SerializedName("cate_name")
        var cateName: String? = null

        @Expose
        @SerializedName("cate_image")
        var cateImage: String? = null

        @Expose
        @SerializedName("is_new")
        var isNew: String? = null
    }

    /**
     * This type is used both for wallpapers parsed from JSON and for the entries catWallList
     * builds from categories. The built entries leave cateName, cateId and categoryType null.
     */
    class WallpaperData {
        @Expose
        @SerializedName("id")
        var id: String? = null

        @Expose
        @SerializedName("image_name")
        var imageName: String? = null

        @Expose
        @SerializedName("image")
        var image: String? = null

        @Expose
        @SerializedName("thumb_image")
        var thumbImage: String? = null

        @Expose
        @SerializedName("cate_name")
        var cateName: String? = null

        @Expose
        @SerializedName("cate_id")
        var cateId: String? = null

        @Expose
        @SerializedName("is_new")
        var isNew: String? = null

        @Expose
        @SerializedName("category_type")
        var categoryType: String? = null
    }
}

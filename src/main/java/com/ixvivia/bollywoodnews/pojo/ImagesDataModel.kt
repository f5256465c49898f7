package com.ixvivia.bollywoodnews.pojo

/**
 * A page of wallpapers from GET popularimages/9, recentimages/9 and test2/{id}. The JSON keys are
 * the property names.
 */
class ImagesDataModel {
    /**
     * Total number of wallpapers over all pages, not the size of results.
     */
    var count: Int? = null
    /** Link to the next page, ending "page=N"; null on the last page. */
    var next: String? = null
    /**
     * Null when the reply has no results key, as for an unknown category.
     */
    var results: ArrayList<Result>? = null

    class Result {
        var id: Int? = null
        var image: String? = null
        /** 1 marks a new wallpaper. */
        var isNew: Int? = null
        var imageId: ImageId? = null
    }

    /** The category a wallpaper belongs to. */
    class ImageId {
        var categoryName: String? = null
        var categoryId: Int? = null
    }
}

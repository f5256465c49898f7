package com.ixvivia.bollywoodnews.pojo

/**
 * One wallpaper category of GET test/9 (a top-level array). The JSON keys are the property names.
 */
class CategoryResponse {
    /**
     * 0 when the key is absent, so a missing id cannot be told apart from id 0.
     */
    var id: Int = 0
    var name: String? = null
    var image: String? = null
}

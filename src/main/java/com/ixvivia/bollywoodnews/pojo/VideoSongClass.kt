/*
 * Holds one video's fields as non-null strings; Serializable lets Java serialization write the
 * whole object.
 */
package com.ixvivia.bollywoodnews.pojo

import java.io.Serializable

class VideoSongClass : Serializable {

    var videoId: String = ""
    var videoLink: String = ""
    var videoTitle: String = ""
    var videoDate: String = ""
    var totalView: String = ""
    var totalShare: String = ""
    var totalLike: String = ""
    var totalComment: String = ""
    /**
     * Unlike the empty counts above, both flags start at "0".
     */
    var isLike: String = "0"
    var isLikePost: String = "0"

}

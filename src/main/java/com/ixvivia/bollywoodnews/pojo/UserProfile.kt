package com.ixvivia.bollywoodnews.pojo

import android.graphics.Bitmap

class UserProfile {

    var userName: String = ""
    var unique: String = ""
    var city: String = ""
    var gender: String = ""
    var loginType: String = ""
    var profilePhotoUrl: String = ""
    /**
     * This is the only nullable field; a Bitmap is not Serializable, so this class cannot simply
     * be made Serializable.
     */
    var bitmap: Bitmap? = null

}

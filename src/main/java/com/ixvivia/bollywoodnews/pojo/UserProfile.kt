package com.ixvivia.bollywoodnews.pojo

import android.graphics.Bitmap
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The user's profile as the server sends it (objects.UserProfileData.UserInfo).
 */
open class UserProfile {

    @Expose
    @SerializedName("username")
    var userName: String? = null
    @Expose
    @SerializedName("unique")
    var unique: String? = null
    @Expose
    @SerializedName("city")
    var city: String? = null
    @Expose
    @SerializedName("gender")
    var gender: String? = null
    @Expose
    @SerializedName("login_type")
    var loginType: String? = null
    @Expose
    @SerializedName("profile_photo_url")
    var profilePhotoUrl: String? = null
    /**
     * The photo picked for the next upload. A Bitmap has no JSON form, so Gson skips it
     * (@Transient) when the profile is passed to FullScreenProfileActivity as JSON.
     */
    @Transient
    var bitmap: Bitmap? = null

}

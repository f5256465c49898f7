package com.ixvivia.bollywoodnews.objects

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixvivia.bollywoodnews.pojo.UserProfile

/**
 * Reply of get_user_profile, update_user_profile and delete_profile_image: the code and the
 * profile sit at the top level, not under ResponseData.
 */
class UserProfileData {
    /**
     * Null when the reply has no ResponseCode. Gson leaves a field it does not find at its
     * default.
     */
    @Expose
    @SerializedName("ResponseCode")
    var responseCode: Int? = null

    /**
     * Null when the reply carries no user_info key.
     */
    @Expose
    @SerializedName("user_info")
    var userInfo: UserInfo? = null

    /**
     * The profile under the name the screens use; its fields are those of pojo.UserProfile.
     */
    class UserInfo : UserProfile()
}

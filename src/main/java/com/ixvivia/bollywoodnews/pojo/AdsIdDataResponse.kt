package com.ixvivia.bollywoodnews.pojo

/**
 * One entry of GET advertisement/9 (a top-level array): the ad settings and the latest app
 * version. The JSON keys are the property names.
 */
class AdsIdDataResponse {
    var status: String? = null
    var advertisementType: String? = null
    var facebookBanner: String? = null
    var facebookInterstitial: String? = null
    var facebookRewardedVideo: String? = null
    var facebookMediumRectangle: String? = null
    /**
     * Text as it comes in the reply; callers parse it before using it as a count.
     */
    var firstClickCount: String? = null
    /** Numeric text; SplashActivity offers the update above 17. */
    var versionCode: String? = null
    /**
     * False when the key is missing, since Gson leaves the default in place.
     */
    var isForceFullyUpdate: Boolean = false
}

/*
 * Gathers the app's shared labels, user messages, screen names, key strings, notification type
 * values, request codes, ad settings and API endpoint URLs in one singleton object. Most members
 * are const val, which Kotlin inlines into every caller at compile time, so changing one needs the
 * callers recompiled too. The var members are process-wide mutable state: every reader sees the
 * latest write, and all of them go back to their defaults when the process restarts. Plain val
 * members such as the API URLs are computed once, when the object is first initialized.
 */
package com.ixvivia.bollywoodnews.common

import com.ixvivia.bollywoodnews.pojo.ImagesDataModel

object CommonConstants {



    /**
     * Tag string for log output.
     */
    const val LogTag = "<><>"
    //HeaderName
    const val LabelWelcome = "Welcome"
    const val LabelMyProfile = "My Profile"

    //ScreenName
    const val TRENDING_NEWS_SCREEN = "Trending News screen"
    const val NEWS_DETAILS_SCREEN = "News Details screen"
    const val GOSSIP_DETAILS_SCREEN = "Gossip Details screen"
    const val CAST_DETAILS_SCREEN = "Cats Details screen"
    const val REVIEWS_DETAILS_SCREEN = "Review Details screen"
    const val TRAILER_VIDEO_DETAILS_SCREEN = "Trailer Video Details screen"
    const val VIDEO_SONGS_DETAILS_SCREEN = "Video Songs Details screen"
    const val LOGIN_SCREEN_OPEN = "Login screen Open"
    const val MAIN_TAB_SCREEN_OPEN = "Main Tab screen Open"
    const val WALL_CATEGORY_SCREEN = "Wall by category screen"
    const val WALL_CATEGORY_BY_CAT_ID_SCREEN = "Wall by category id screen"


    //Common String
    const val CapCancel = "Cancel"
    const val CapContinue = "Continue"
    const val CapPermission = "Permission"
    const val CapPleaseWait = "Please wait..."
    const val CapClose = "Close"
    const val CapExit = "Exit"
    const val MsgReviewAddedSuccessfully = "Movie Review is added successfully"
    const val MsgPleaseEnterYourReview = "Please enter your review"
    const val MsgCommentAddedSuccessfully = "Comment is added successfully"
    const val MsgPleaseEnterYourComments = "Please enter your comments"
    const val MsgDoubleBackToExit = "Click back again to Exit..."
    const val MsgDoYouWantToExit = "Are you sure want to exit ?"
    const val MsgSomethingWrong = "Something is went wrong, please try again!"
    const val MsgEnterMobileNo = "Please enter mobile no"
    const val MsgEnterCode = "Please enter code"
    const val MsgCorrectMobileNo = "Please enter correct mobile no"
    const val MsgEnterCountryCode = "Please enter country code"
    const val MsgCorrectCountryCode = "Please enter correct country code with + sign"
    const val MsgEnterCorrectCode = "Please enter correct code"
    const val MsgAllowPermission = "Please allow all required permission to continue..."
    const val MsgLoginToContinue = "Please login to continue"
    const val MsgPictureDownloadSuccessfully = "Picture is downloaded successfully"

    const val MsgSignInSuccessfully = "User sign in is done successfully..."
    const val MsgSignOutSuccessfully = "User sign out is now..."
    const val NA = "N.A."
    const val ProfilePhotoUrl = "ProfilePhotoUrl"

    const val MsgPreparing = "Preparing... Please wait for while"

    //Keys
    const val WEIGHT_TABLE_DATE_FORMAT ="yyyy-MM-dd"
    const val ElapsedDateFormat="yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
    const val ServerDateFormat="yyyy-MM-dd HH:mm:ss"
    const val DisplayDateFormat="dd MMM, yyyy"

    /**
     * Key names: the string value is the actual key, so KeyIsFirstTime stores under "IsFirstTime"
     * while KeyIsVideoSongLiked stores under "KeyIsVideoSongLiked"; renaming a value would change
     * the key that readers look up.
     */
    const val KeyIsFirstTime = "IsFirstTime"
    const val KeyIsNewsLiked = "IsNewsLiked"
    const val KeyIsGossipLiked = "IsGossipLiked"
    const val KeyIsGossipCommented = "IsGossipCommented"
    const val KeyIsTrailerVideoLiked = "IsTrailerVideoLiked"
    const val KeyIsVideoSongLiked = "KeyIsVideoSongLiked"
    const val KeyIsWallRecent = "KeyIsWallRecent"
    const val KeyIsWallPopular = "KeyIsWallPopular"
    const val KeyIsWallCategoryMain = "KeyIsWallCategoryMain"
    const val KeyIsWallCategory = "KeyIsWallCategory"
    const val KeyIsReviewRated = "IsReviewRated"
    const val KeyIsDataUpdated = "IsDataUpdated"
    const val KeyIsLoginUpdated = "IsLoginUpdated"
    const val KeyIsRelatedVideoId = "KeyIsRelatedVideoId"
    const val PrefSkipDialog="PrefSkipDialog"
    const val PrefNextRatingCount="PrefNextRatingCount"
    const val PrefRateDialogCount="PrefRateDialogCount"

    const val IsFromCategory="IsFromCategory"
    const val extraIsFromCategory="extraIsFromCategory"

    const val EXTRA_REMINDER_ID = "Reminder_ID"

    //firebase cloud message
    const val NOTIFICATION_NEWS = "news"
    const val NOTIFICATION_GOSSIP = "gossip"
    const val NOTIFICATION_REVIEW = "review"
    const val NOTIFICATION_TRAILOR = "trailor"
    const val NOTIFICATION_SONGS = "songs"
    const val NOTIFICATION_GALLARY = "wallpaper"

    /**
     * Request codes for activity results and permission requests; each one is unique within this
     * group.
     */
    const val RC_GOOGLE_SIGN_IN = 111
    const val RC_FACEBOOK_SIGN_IN = 222
    const val RC_DATA_UPDATED = 333
    const val RC_PERMISSION = 444
    const val RC_PHOTO_SELECTION = 555
    const val AD_FACEBOOK="facebook"
    const val AD_GOOGLE="google"
    /**
     * A plain val, not a const, set equal to AD_GOOGLE, so it currently holds "google".
     */
    val AD_TYPE_FACEBOOK_GOOGLE = AD_GOOGLE

    /**
     * Runtime switches for ads and display options; they are var so code elsewhere can flip them,
     * and they reset to these defaults on each new process.
     */
    var IS_SHOW_AD=true
    var IS_LOAD_OPEN_APP=false
    var IS_SHOW_IMAGE_NO=true
    var IS_SHOW_DATE=false

    const val NewsId = "NewsId"
    const val GossipId = "GossipId"
    const val CastName = "CastName"
    const val ReviewsId = "ReviewsId"
    const val VideoSongId = "VideoSongId"
    const val TrailerVideoId = "TrailerVideoId"
    const val TabNews = "News"
    const val TabGossip = "Gossip"
    /**
     * An alias of TabNews, so both resolve to "News".
     */
    const val TabCastNews = TabNews
    const val TabCastVideos = "Videos"
    const val TabCastPhotos = "Photos"
    /**
     * TabMovies carries the text "Review", not "Movies".
     */
    const val TabMovies = "Review"
    const val TabSongs = "Songs"
    const val TabWallpaper = "Gallery"
    const val TabTrailer = "Trailer"

    const val TabReviewInfo = "Info"
    const val TabReviewUsers = "User Rating"
    const val TabReviewCritics = "Critics's Rating"

    const val TabBoxOffice = "Box Office"

    const val TabRelease = "Released"
    const val TabUpcoming = "Upcoming"

    const val TabTrendingNews = "Trending News"

    const val TabFilmography = "Filmography"

    const val extraWallCatName = "extraWallCatName"
    const val extraWallCatId = "extraWallCatId"

    const val ReviewsClass = "ReviewClass"
    const val ReviewCastClass = "ReviewCastClass"
    const val MediaTypeVideo = "Video"
    const val MediaTypeImage = "Image"


    const val IsTrendingYes = "yes"


    const val LblViewMore = "View More"
    const val LblViewLess = "View Less"

    const val BoxOfficeCollection = "Box Office Collection"
    const val AllTimeTopGrossers = "All Time Top Grossers"
    const val AllTimeTopOpeningWeekend = "All Time Top Opening Weekend"
    const val AllTimeTopGrossersWorldwide = "Top Grossers Worldwide"
    const val AllTimeTopOpeningDay = "All Time Top Opening Day"
    const val AllTImeTopOpeningWeek = "All Time Top Opening Week"

    const val extraPos="extraPos"
    const val ItemPos = "ItemPos"

    const val LabelInviteFriends="Invite Friends"
    const val LabelSetting="Settings"
    const val LabelRateUs="Rate Us"
   const val LabelPrivacyPolicy="Privacy Policy"
    const val LabelSendFeedback="Send Feedback"
    /**
     * Holds the same text as LabelMyProfile, "My Profile".
     */
    const val LabelLogin="My Profile"
    const val LabelCommunication="Communication"
    const val IsFromLogin="IsFromLogin"


    const val SettingNotification = "NotificationSetting"
    const val SoundSetting = "SoundSetting"
    const val VibrateSetting = "VibrateSetting"

    const val extraWallListClass="extraWallListClass"
    /**
     * Declared var although it holds a key name, so its value can change while the app runs.
     */
    var extraWallType="extraWallType"

    const val extraBoxOfficeCatName="extraBoxOfficeCatName"
    /**
     * AD_TYPE and AD_TYPE_FB_GOOGLE are key names whose values equal their own names.
     */
    const val AD_TYPE="AD_TYPE"
    const val AD_TYPE_FB_GOOGLE="AD_TYPE_FB_GOOGLE"
    //constant items
    const val Title = "Title"
    const val Username = "Username"
    const val EmailId = "EmailId"
    const val LoginType = "LoginType"
    const val LoginTypeFacebook = "Facebook"
    const val LoginTypeGoogle = "Google"
    const val LoginTypePhone = "Phone"
    const val MobileNo = "MobileNo"
    const val IsFromSinger = "IsFromSinger"
    const val IsFromCast = "IsFromCast"
    const val SongCount = "SongCount"
    const val ImageUrl = "ImageUrl"
    const val ImageList = "ImageList"
    const val MainImage = "MainImage"
    const val VideoId = "VideoId"
    const val CastId = "CastId"
    const val SingerId = "SingerId"
    const val CategoryId = "CategoryId"


    //Api Status
    const val ResponseCode = "ResponseCode"
    const val ResponseStatus = "ResponseStatus"
    const val ResponseData = "ResponseData"
    /**
     * These camera and gallery codes hold the same numbers, 111 and 222, as RC_GOOGLE_SIGN_IN and
     * RC_FACEBOOK_SIGN_IN.
     */
    const val RequestCodeCamera=111
    const val RequestCodeGallery=222
    const val IsFrom = "IsFrom"

    const val FBGoogleUniqueId="FBGoogleUniqueId"

    //fireBase token
    const val DeviceId="DeviceId"
    const val FireBaseToken="FireBaseToken"

    const val START_BTN_COUNT="start_btn_count"
    const val EXIT_BTN_COUNT="exit_btn_count"
    const val SPLASH_SCREEN_COUNT="splash_screen_count"
    const val FIRST_TIME_OPEN="FIRST_TIME_OPEN"
    const val FIRST_CLICK_COUNT="FIRST_CLICK_COUNT"

    /**
     * Mutable; empty until a real value is assigned, which MainActivity checks with isEmpty().
     */
    var API_SECURITY_PASS=""

    const val FB_INTERSTITIAL="FB_INTERSTITIAL"
    /**
     * These click-count key names are var, so any caller can reassign them while the app runs.
     */
    var IMAGE_CLICK_COUNT="IMAGE_CLICK_COUNT"
    var BOX_OFFICE_CLICK_COUNT="BOX_OFFICE_CLICK_COUNT"

    const val FromNotification="FromNotification"
    const val STATUS_ENABLE_DISABLE="STATUS_ENABLE_DISABLE"


    const val FULL_SCREEN_VIDEO_ID = "Full screen video id"
    //user detail
    const val UserId = "UserId"

    //Additional
    const val CountryCode="CountryCode"


    //add facebook
    const val FB_BANNER="FB_BANNER"
    const val FB_BANNER_TYPE_AD="FB_BANNER_TYPE_AD"
    const val FB_RECTANGLE_BANNER_TYPE_AD="FB_RECTANGLE_BANNER_TYPE_AD"
    const val FB_BANNER_RECTANGLE_AD="FB_BANNER_RECTANGLE_AD"
    const val FB_REWARDED_VIDEO="FB_REWARDED_VIDEO"


    //add Google
    const val GOOGLE_BANNER="GOOGLE_BANNER"
    const val GOOGLE_REWARDED_VIDEO="GOOGLE_REWARDED_VIDEO"
    const val GOOGLE_RECTANGLE_BANNER_TYPE_AD="GOOGLE_RECTANGLE_BANNER_TYPE_AD"
    const val GOOGLE_BANNER_TYPE_AD="GOOGLE_BANNER_TYPE_AD"
    const val GOOGLE_INTERSTITIAL="GOOGLE_INTERSTITIAL"
    var GOOGLE_OPEN_APP="GOOGLE_OPEN_APP"
    var GOOGLE_NATIVE="GOOGLE_NATIVE"


    /**
     * Mutable click threshold that starts at 3; code elsewhere can raise or lower it at runtime.
     */
    var TOTAL_CLICK_COUNT=3

    //add google_ id
    var GOOGLE_BANNER_ID="ca-app-pub-3940256099942544/6300978111"
    var GOOGLE_INTERSTITIAL_ID="ca-app-pub-3940256099942544/1033173712"
    var GOOGLE_OPEN_APP_ID="ca-app-pub-3940256099942544/3419835294"
    var GOOGLE_NATIVE_ID="ca-app-pub-3940256099942544/2247696110"

    /**
     * A plain val that holds the same text as DISABLE; comparing against ENABLE or DISABLE gives
     * the enabled or disabled state.
     */
    val ENABLE_DISABLE="Disable"
    const val DISABLE="Disable"
    const val ENABLE="Enable"

    /***API****/
    val APIGetSongs=AppController.baseUrl+"GetSongs"
    val APIGetSongsTopCast=AppController.baseUrl+"GetSongsTopCast"
    val APIGetSongsCategory=AppController.baseUrl+"GetSongsCategory"
    val APIGetSongsTopSinger=AppController.baseUrl+"GetSongsTopSinger"
    val APIGetSongsByCastId=AppController.baseUrl+"GetSongsByCastId"
    val APIGetSongsByCategoryId=AppController.baseUrl+"GetSongsByCategoryId"
    val APIGetSongsBySingerId=AppController.baseUrl+"GetSongsBySingerId"

    /**
     * Shared selected-category state: catIdInt holds the id as a number, while catId and catName
     * hold strings that start as "0".
     */
    var catIdInt=0
    var catId="0"
    var catName="0"


    const val extraBoxOfficeSubCategoryList="extraBoxOfficeSubCategoryList"

    //wall global
    var arrWallListClass= ArrayList<ImagesDataModel.Result>()
    var arrWallListByCategoryClass= ArrayList<ImagesDataModel.Result>()
    var catWallType=""
    /**
     * Paging state kept as strings: hasRecord starts as "NO" and nextPageNo starts as "0", so
     * callers compare text and do not test booleans or numbers.
     */
    var hasRecord="NO"
    var nextPageNo="0"
}

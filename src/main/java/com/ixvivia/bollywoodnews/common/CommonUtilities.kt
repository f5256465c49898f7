/*
 * Gathers app-wide helpers in one singleton: shared Volley and Glide options, launchers for the
 * login, profile and detail screens, a full-screen image preview, session and settings values in
 * the default SharedPreferences, date and count formatting, share and download flows, and bitmap
 * file helpers. Share and download tasks show a progress dialog when they are constructed. They
 * fetch and write the image in doInBackground, either to the cache for a FileProvider share or to
 * public pictures storage. Then they hide the dialog and start the intent or show a toast in
 * onPostExecute. Preference getters and setters meet only through identical key strings. Many
 * helpers catch exceptions and only print them.
 */
package com.ixvivia.bollywoodnews.common

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.ConnectivityManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.StrictMode
import android.provider.MediaStore
import android.text.format.DateUtils
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.preference.PreferenceManager
import androidx.viewpager.widget.ViewPager
import com.android.volley.DefaultRetryPolicy
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.iid.FirebaseInstanceId
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.activities.FullScreenImageActivity
import com.ixvivia.bollywoodnews.activities.FullScreenVideoActivity
import com.ixvivia.bollywoodnews.activities.GossipDetailActivity
import com.ixvivia.bollywoodnews.activities.LoginActivity
import com.ixvivia.bollywoodnews.activities.NewsDetailActivity
import com.ixvivia.bollywoodnews.activities.ProfileActivity
import com.ixvivia.bollywoodnews.activities.ReviewsDetailActivity
import com.ixvivia.bollywoodnews.activities.TrailerVideoDetailActivity
import com.ixvivia.bollywoodnews.activities.VideoSongDetailActivity
import com.ixvivia.bollywoodnews.adapters.FullScreenImagePagerAdapter
import com.ixvivia.bollywoodnews.custom.CustomProgressDialog
import com.ixvivia.bollywoodnews.objects.GossipDetailData
import com.ixvivia.bollywoodnews.objects.GossipListData
import com.ixvivia.bollywoodnews.objects.NewsDetailData
import com.ixvivia.bollywoodnews.objects.ReviewListData
import com.ixvivia.bollywoodnews.objects.TrailerDetailData
import com.ixvivia.bollywoodnews.objects.TrailerListData
import com.ixvivia.bollywoodnews.objects.VideoSongDetailData
import com.ixvivia.bollywoodnews.objects.VideoSongListData
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.URL
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * A Kotlin object, so there is one instance per process. Its fields are built the first time the
 * object is touched and are shared by every caller, adsDialog included.
 */
object CommonUtilities {

    /**
     * The Volley arguments are the initial timeout in milliseconds, the retry count and the
     * backoff multiplier. Each request waits up to 50000 ms and is never retried, so the
     * multiplier of 1.0 has no effect.
     */
    val retryPolicy = DefaultRetryPolicy(50000, 0, 1.0f)

    /**
     * Each RequestOptions below is built once and reused for every load. Placeholder shows while
     * loading, error shows when the load fails, and fallback shows when the model handed to Glide
     * is null. This set center-crops and uses the landscape trending drawables.
     */
    val reqOptColFullPortTrendingLandscape: RequestOptions = RequestOptions()
        .centerCrop()
        .placeholder(R.drawable.ic_loading_landscap_trending_black)
        .error(R.drawable.ic_error_landscap_trending_black)
        .fallback(R.drawable.ic_loading_landscap_trending_black)

    /**
     * Same shape as the landscape set above, with the large trending drawables instead; both
     * center-crop.
     */
    val reqOptColFullPortTrending: RequestOptions = RequestOptions()
        .centerCrop()
        .placeholder(R.drawable.ic_loading_large_trending_black)
        .error(R.drawable.ic_error_large_trending_black)
        .fallback(R.drawable.ic_loading_large_trending_black)

    /**
     * No crop transformation is set here, so Glide falls back to the target ImageView's own scale
     * type when fitting the image.
     */
    val reqOptColFullPort: RequestOptions = RequestOptions()
        .placeholder(R.drawable.ic_loading_large)
        .error(R.drawable.ic_error_large)
        .fallback(R.drawable.ic_loading_large)

    val reqOptColFullPortThumb: RequestOptions = RequestOptions()
        .placeholder(R.drawable.ic_loading)
        .error(R.drawable.ic_error)
        .fallback(R.drawable.ic_loading)

    val reqOptColFullPortThumbCategory: RequestOptions = RequestOptions()
        .placeholder(R.drawable.ic_loading_categories)
        .error(R.drawable.ic_error_categories)
        .fallback(R.drawable.ic_loading_categories)

    /**
     * Plain color resources serve as placeholder, error and fallback, so an empty or failed load
     * leaves a flat very light grey area instead of an icon.
     */
    val reqOptColLightGrey: RequestOptions = RequestOptions()
        .placeholder(R.color.colorVeryLightGrey)
        .error(R.color.colorVeryLightGrey)
        .fallback(R.color.colorVeryLightGrey)

    val reqOptLandscapeImage: RequestOptions = RequestOptions()
        .centerCrop()
        .placeholder(R.drawable.ic_default)
        .error(R.drawable.ic_default)
        .fallback(R.drawable.ic_default)

    /**
     * override(300, 300) makes Glide produce a 300 by 300 pixel result whatever the view size, and
     * centerCrop fills that square.
     */
    val reqOptSquareImage: RequestOptions = RequestOptions()
        .centerCrop()
        .override(300, 300)
        .placeholder(R.drawable.ic_default_square)
        .error(R.drawable.ic_default_square)
        .fallback(R.drawable.ic_default_square)

    /**
     * Unlike reqOptSquareImage there is no size override, so the image is cropped at the target's
     * own size and uses the generic loading and error drawables.
     */
    val reqOptSquareImageOriginal: RequestOptions = RequestOptions()
        .centerCrop()
        .placeholder(R.drawable.ic_loading)
        .error(R.drawable.ic_error)
        .fallback(R.drawable.ic_loading)

    val reqOptCenterCropColLightGrey: RequestOptions = RequestOptions()
        .centerCrop()
        .placeholder(R.color.colorVeryLightGrey)
        .error(R.color.colorVeryLightGrey)
        .fallback(R.color.colorVeryLightGrey)

    /**
     * centerCrop runs first to fill the target, then circleCrop cuts that result into a circle, so
     * the image and its default drawable both appear round.
     */
    val reqOptCircle: RequestOptions = RequestOptions()
        .centerCrop()
        .circleCrop()
        .placeholder(R.drawable.ic_cast_default)
        .error(R.drawable.ic_cast_default)
        .fallback(R.drawable.ic_cast_default)

    /**
     * Holds the dialog built by showAdsDialog so it stays reachable after that method returns; it
     * is null until then.
     */
    internal var adsDialog: Dialog? = null

    /**
     * activeNetworkInfo is null when no network is active, which gives false. A network that is
     * still connecting already counts as online, so a request may start before the link carries
     * data.
     */
    fun isOnline(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnectedOrConnecting
    }

    fun showToast(context: Context, msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * All three grants must be present, camera included. One missing grant returns false, and
     * showPreviewDialog then asks for all three again rather than only the missing one.
     */
    fun checkStorageRequiredPermission(context: Context): Boolean {
        val readExternalStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
        val writeExternalStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val cameraAccessPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)

        return readExternalStoragePermission == PackageManager.PERMISSION_GRANTED
                && writeExternalStoragePermission == PackageManager.PERMISSION_GRANTED
                && cameraAccessPermission == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Request code RC_PERMISSION must match the code the calling activity checks in
     * onRequestPermissionsResult.
     */
    fun requestStorageRequiredPermission(appCompatActivity: AppCompatActivity) {
        ActivityCompat.requestPermissions(appCompatActivity, arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA), CommonConstants.RC_PERMISSION)
    }

    /**
     * NewsDetailActivity overload with the same three permissions and the same request code
     * RC_PERMISSION, called when the preview dialog's host is that activity.
     */
    fun requestStorageRequiredPermission(newsDetailActivity: NewsDetailActivity) {
        ActivityCompat.requestPermissions(newsDetailActivity, arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA), CommonConstants.RC_PERMISSION)
    }

    /**
     * Explains the need before asking again. Continue dismisses the dialog and calls the
     * AppCompatActivity overload, so the answer arrives under RC_PERMISSION. Cancel only
     * dismisses, and nothing is requested.
     */
    fun showPermissionConfirmDialog(appCompatActivity: AppCompatActivity) {
        try {
            val builder = AlertDialog.Builder(appCompatActivity)
            builder.setTitle("Permission")
            builder.setMessage("Please allow all required permission to continue...")
            builder.setPositiveButton("Continue") { dialog, _ ->
                dialog.dismiss()
                CommonUtilities.requestStorageRequiredPermission(appCompatActivity)
            }
            builder.setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }
            builder.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * RC_DATA_UPDATED is shared by every launcher here, so callers tell the screens apart by
     * their own state, not by the code. The progress dialog is hidden after a fixed 500 ms delay,
     * not when the next screen appears.
     */
    fun startLoginActivity(isFromMain: Boolean, activity: Activity) {
        try {
            if (isFromMain) {
                showToast(activity, "Please login to continue")
            }

            val pDialog = CustomProgressDialog.showProgress(activity)
            val intent = Intent(activity, LoginActivity::class.java)
            // CLEAR_TOP: if LoginActivity is already in the task, the activities above it are
            // finished and that instance is finished and started again with this intent instead of
            // a second copy being stacked.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            activity.startActivityForResult(intent, CommonConstants.RC_DATA_UPDATED)

            // Handler() with no argument binds to the calling thread's Looper, so the caller must
            // be on a thread that has one, normally the main thread. Otherwise the constructor
            // throws after the launch, the catch prints it, and the progress dialog is never
            // hidden.
            Handler().postDelayed({
                activity.runOnUiThread { CustomProgressDialog.hideProgress(pDialog) }
            }, 500L)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same launch and delayed hide as startLoginActivity, without the toast.
     */
    fun startProfileActivity(isFromMain: Boolean, activity: Activity) {
        try {
            val pDialog = CustomProgressDialog.showProgress(activity)
            val intent = Intent(activity, ProfileActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            activity.startActivityForResult(intent, CommonConstants.RC_DATA_UPDATED)

            Handler().postDelayed({
                activity.runOnUiThread { CustomProgressDialog.hideProgress(pDialog) }
            }, 500L)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Kotlin picks an overload by the argument's static type. Callers holding a NewsDetailActivity
     * get the next overload, and all others get this one. CLEAR_TOP with SINGLE_TOP means an
     * existing NewsDetailActivity at the top receives the new NewsId through onNewIntent instead
     * of being recreated.
     */
    fun startNewsDetailActivity(appCompatActivity: AppCompatActivity, newsId: String) {
        try {
            val intent = Intent(appCompatActivity, NewsDetailActivity::class.java)
            intent.putExtra("NewsId", newsId)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            appCompatActivity.startActivityForResult(intent, CommonConstants.RC_DATA_UPDATED)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Chosen when the argument is typed as NewsDetailActivity. Without SINGLE_TOP, CLEAR_TOP
     * finishes the existing NewsDetailActivity and starts a fresh one, which then reads the new
     * NewsId in its normal creation path instead of in onNewIntent.
     */
    fun startNewsDetailActivity(appCompatActivity: NewsDetailActivity, newsId: String) {
        try {
            val intent = Intent(appCompatActivity, NewsDetailActivity::class.java)
            intent.putExtra("NewsId", newsId)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            appCompatActivity.startActivityForResult(intent, CommonConstants.RC_DATA_UPDATED)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * With no flags, nothing above an existing NewsDetailActivity is cleared. Plain startActivity
     * means the caller gets no RC_DATA_UPDATED result back.
     */
    fun startNewsDetailActivityFromTrending(appCompatActivity: AppCompatActivity, newsId: String) {
        try {
            val intent = Intent(appCompatActivity, NewsDetailActivity::class.java)
            intent.putExtra("NewsId", newsId)
            appCompatActivity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Both gossip overloads send the same GossipId extra with CLEAR_TOP alone. This one only
     * differs in reading the id from the list item.
     */
    fun startGossipDetailActivity(appCompatActivity: AppCompatActivity, gossipData: GossipListData.GossipData) {
        try {
            val intent = Intent(appCompatActivity, GossipDetailActivity::class.java)
            intent.putExtra("GossipId", gossipData.gossipId)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            appCompatActivity.startActivityForResult(intent, CommonConstants.RC_DATA_UPDATED)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun startGossipDetailActivity(appCompatActivity: AppCompatActivity, gossipId: String) {
        try {
            val intent = Intent(appCompatActivity, GossipDetailActivity::class.java)
            intent.putExtra("GossipId", gossipId)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            appCompatActivity.startActivityForResult(intent, CommonConstants.RC_DATA_UPDATED)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The three trailer launchers differ only in flags and in where the id comes from. This one
     * and startTrailerVideoDetailActivityById use CLEAR_TOP with SINGLE_TOP. The String overload
     * below uses CLEAR_TOP alone, so it recreates an existing trailer screen instead of calling
     * onNewIntent.
     */
    fun startTrailerVideoDetailActivity(appCompatActivity: AppCompatActivity, trailerInfo: TrailerListData.TrailerInfo) {
        try {
            val intent = Intent(appCompatActivity, TrailerVideoDetailActivity::class.java)
            intent.putExtra("TrailerVideoId", trailerInfo.videoId)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            appCompatActivity.startActivityForResult(intent, CommonConstants.RC_DATA_UPDATED)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun startTrailerVideoDetailActivity(appCompatActivity: AppCompatActivity, trailerVideoId: String) {
        try {
            val intent = Intent(appCompatActivity, TrailerVideoDetailActivity::class.java)
            intent.putExtra("TrailerVideoId", trailerVideoId)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            appCompatActivity.startActivityForResult(intent, CommonConstants.RC_DATA_UPDATED)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun startTrailerVideoDetailActivityById(appCompatActivity: AppCompatActivity, trailerVideoId: String) {
        try {
            val intent = Intent(appCompatActivity, TrailerVideoDetailActivity::class.java)
            intent.putExtra("TrailerVideoId", trailerVideoId)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            appCompatActivity.startActivityForResult(intent, CommonConstants.RC_DATA_UPDATED)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The context must be an AppCompatActivity for the result launch. Any other context throws
     * ClassCastException, which the catch prints, and no screen opens.
     */
    fun startVideoSongDetailActivity(context: Context, videoInfo: VideoSongListData.VideoInfo) {
        try {
            val intent = Intent(context, VideoSongDetailActivity::class.java)
            intent.putExtra("VideoSongId", videoInfo.videoId)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            (context as AppCompatActivity).startActivityForResult(intent, CommonConstants.RC_DATA_UPDATED)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uses context.startActivity rather than a result launch, so any context type is accepted and
     * no RC_DATA_UPDATED result comes back to the caller.
     */
    fun startVideoSongDetailActivityById(context: Context, videoId: String) {
        try {
            val intent = Intent(context, VideoSongDetailActivity::class.java)
            intent.putExtra("VideoSongId", videoId)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Both review overloads set CLEAR_TOP with SINGLE_TOP and the ReviewsId extra; only the source
     * of the id differs.
     */
    fun startReviewsDetailActivity(appCompatActivity: AppCompatActivity, reviewInfo: ReviewListData.ReviewInfo) {
        try {
            val intent = Intent(appCompatActivity, ReviewsDetailActivity::class.java)
            intent.putExtra("ReviewsId", reviewInfo.reviewId)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            appCompatActivity.startActivityForResult(intent, CommonConstants.RC_DATA_UPDATED)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun startReviewsDetailActivity(appCompatActivity: AppCompatActivity, reviewId: String) {
        try {
            val intent = Intent(appCompatActivity, ReviewsDetailActivity::class.java)
            intent.putExtra("ReviewsId", reviewId)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            appCompatActivity.startActivityForResult(intent, CommonConstants.RC_DATA_UPDATED)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The VideoId extra is the only input, and no result is requested from the player screen.
     */
    fun startFullScreenVideoActivity(context: Context, videoId: String) {
        try {
            val intent = Intent(context, FullScreenVideoActivity::class.java)
            intent.putExtra("VideoId", videoId)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Inserts the video id into a fixed thumbnail address. The id is neither validated nor escaped
     * before it is placed in the path.
     */
    fun getImageListFromVideoUrl(videoId: String): String {
        return "http://img.youtube.com/vi/$videoId/hqdefault.jpg"
    }

    /**
     * The ArrayList goes through the Serializable putExtra overload, so the receiving screen must
     * read it back as a serializable extra. ItemPos is passed unchanged, unlike showPreviewDialog,
     * which shifts it.
     */
    fun openFullScreenImageActivity(context: Context,
                                    mainImg: String?,
                                    imageArrayList: ArrayList<String>,
                                    mPos: Int) {
        try {
            val intent = Intent(context, FullScreenImageActivity::class.java)
            intent.putExtra("MainImage", mainImg)
            intent.putExtra("ImageList", imageArrayList)
            intent.putExtra("ItemPos", mPos)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the gallery in a dialog over the current screen instead of opening a new activity. pos
     * indexes imageArrayList. When mainImg is present, it is put first and the position shifts by
     * one. Example: mainImg a, list [b, c], pos 1 gives pages [a, b, c], and the dialog opens on
     * page 2, which is c.
     */
    fun showPreviewDialog(context: Activity,
                          mainImg: String?,
                          imageArrayList: ArrayList<String>,
                          pos: Int) {
        val list = ArrayList<String>()
        var mPos = pos
        if (mainImg != null) {
            list.add(mainImg)
            mPos += 1
        }
        list.addAll(imageArrayList)

        try {
            // The full-screen black theme plus the MATCH_PARENT window layout makes the dialog
            // cover the whole screen. setCancelable(true) lets the back key close it as well as
            // ivClose.
            val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(true)
            val window = dialog.window
            if (window != null) {
                val layoutParams = window.attributes
                layoutParams.gravity = Gravity.CENTER
                window.attributes = layoutParams
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            val previewLayout = LayoutInflater.from(context).inflate(R.layout.dialog_full_screen_image, null)
            dialog.setContentView(previewLayout)

            val flImageView = previewLayout.findViewById<ViewPager>(R.id.flImageView)
            // The pager, the download handler and the share handler all read this same local list,
            // so a page index maps to the same address in each.
            flImageView.adapter = FullScreenImagePagerAdapter(context, list)
            flImageView.currentItem = mPos

            val ivLeftIcon = previewLayout.findViewById<AppCompatImageView>(R.id.ivLeftIcon)
            ivLeftIcon.setOnClickListener {
                val currentItem = flImageView.currentItem
                // Permission is checked on each tap, so a grant given after the dialog opened
                // takes effect on the next tap without reopening the dialog.
                if (CommonUtilities.checkStorageRequiredPermission(context)) {
                val downloadImagePath = list[currentItem]
                DownloadImageAsyncTask(context, downloadImagePath).execute()
                } else {
                    // Overloads are resolved at compile time, so this runtime is-check smart-casts
                    // context to reach the NewsDetailActivity overload, and other hosts are cast
                    // to AppCompatActivity. Either way the answer goes to the host's
                    // onRequestPermissionsResult under RC_PERMISSION, and the download is not
                    // retried here.
                    if (context is NewsDetailActivity) {
                        CommonUtilities.requestStorageRequiredPermission(context)
                    } else {
                        CommonUtilities.requestStorageRequiredPermission(context as AppCompatActivity)
                    }
                }
            }

            val ivRightIcon = previewLayout.findViewById<AppCompatImageView>(R.id.ivRightIcon)
            ivRightIcon.setOnClickListener {
                // Shares the page currently shown with an empty caption. The task still appends
                // the store link, so the shared text is never empty.
                val shareData = list[flImageView.currentItem]
                CommonUtilities.ShareImageTextContents(context, shareData, "").execute()
            }

            val ivClose = previewLayout.findViewById<AppCompatImageView>(R.id.ivClose)
            ivClose.setOnClickListener { dialog.dismiss() }

            dialog.show()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Writes six session values with a separate apply each. UserId is not among them and has to be
     * stored through setUserIdInPref.
     */
    fun setUserPreferencesData(context: Context,
                               loginType: String,
                               fbGoogleUniqueId: String,
                               emailId: String,
                               mobileNo: String,
                               username: String,
                               profilePhotoUrl: String) {
        setLoginTypeInPref(context, loginType)
        setFBGoogleUniqueIdInPref(context, fbGoogleUniqueId)
        setEmailIdInPref(context, emailId)
        setMobileNoInPref(context, mobileNo)
        setUsernameInPref(context, username)
        setProfilePhotoUrlInPref(context, profilePhotoUrl)
    }

    /**
     * The three setPref/getPref pairs are chosen by the static type of value, and the !! makes a
     * null value throw NullPointerException. Reading a key with a getter of a different type than
     * it was stored with makes SharedPreferences throw ClassCastException, so each key must keep
     * one type.
     */
    fun setPref(context: Context?, pref: String?, value: Int?) {
        val mEditor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        mEditor.putInt(pref, value!!)
        mEditor.apply()
    }

    /**
     * value is the default returned when pref is absent, so it must be non-null as well.
     */
    fun getPref(context: Context?, pref: String?, value: Int?): Int? {
        val mPreference = PreferenceManager.getDefaultSharedPreferences(context)
        return mPreference.getInt(pref, value!!)
    }

    fun setPref(context: Context?, pref: String?, value: String?) {
        val mEditor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        mEditor.putString(pref, value!!)
        mEditor.apply()
    }

    fun getPref(context: Context?, pref: String?, value: String?): String? {
        val mPreference = PreferenceManager.getDefaultSharedPreferences(context)
        return mPreference.getString(pref, value!!)
    }

    fun setPref(context: Context?, pref: String?, value: Boolean?) {
        val mEditor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        mEditor.putBoolean(pref, value!!)
        mEditor.apply()
    }

    fun getPref(context: Context?, pref: String?, value: Boolean?): Boolean? {
        val mPreference = PreferenceManager.getDefaultSharedPreferences(context)
        return mPreference.getBoolean(pref, value!!)
    }

    /**
     * clear() removes every key, including DeviceId, FireBaseToken and the three settings, which
     * then read as true again. apply() updates the in-memory map at once, so setDeviceIdInPref
     * sees no DeviceId and stores a new one, which means the device id changes on each clear. The
     * token is refetched asynchronously, and context must be an AppCompatActivity or the cast
     * throws.
     */
    fun clearUserPreferences(context: Context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().apply()
        CommonUtilities.getSetTokenFromFCMServer(context as AppCompatActivity)
        CommonUtilities.setDeviceIdInPref(context)
    }

    /**
     * "0" stands for no user. An absent key and a stored "0" both return false, and any other
     * stored value counts as logged in.
     */
    fun checkUserIsLoggedIn(context: Context): Boolean {
        var userId = "0"
        val mPreference = PreferenceManager.getDefaultSharedPreferences(context)
        if (mPreference.contains("UserId")) {
            userId = mPreference.getString("UserId", "0")!!
        }
        return userId != "0"
    }

    /**
     * Returns "0" rather than an empty string when no id is stored, matching the value
     * checkUserIsLoggedIn tests against.
     */
    fun getUserIdFromPref(context: Context): String {
        var userId = "0"
        val mPreference = PreferenceManager.getDefaultSharedPreferences(context)
        if (mPreference.contains("UserId")) {
            userId = mPreference.getString("UserId", "0")!!
        }
        return userId
    }

    fun setUserIdInPref(context: Context, userId: String) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("UserId", userId).apply()
    }

    /**
     * Each string getter below returns an empty string when its key is absent. Each setter writes
     * with apply, so the value reaches disk later but is visible to the getters at once.
     */
    fun getLoginTypeFromPref(context: Context): String {
        var loginType = ""
        val mPreference = PreferenceManager.getDefaultSharedPreferences(context)
        if (mPreference.contains("LoginType")) {
            loginType = mPreference.getString("LoginType", "")!!
        }
        return loginType
    }

    fun setLoginTypeInPref(context: Context, loginType: String) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("LoginType", loginType).apply()
    }

    fun getFBGoogleUniqueIdFromPref(context: Context): String {
        var fbGoogleUniqueId = ""
        val mPreference = PreferenceManager.getDefaultSharedPreferences(context)
        if (mPreference.contains("FBGoogleUniqueId")) {
            fbGoogleUniqueId = mPreference.getString("FBGoogleUniqueId", "")!!
        }
        return fbGoogleUniqueId
    }

    fun setFBGoogleUniqueIdInPref(context: Context, fbGoogleUniqueId: String) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("FBGoogleUniqueId", fbGoogleUniqueId).apply()
    }

    fun getEmailIdFromPref(context: Context): String {
        var emailId = ""
        val mPreference = PreferenceManager.getDefaultSharedPreferences(context)
        if (mPreference.contains("EmailId")) {
            emailId = mPreference.getString("EmailId", "")!!
        }
        return emailId
    }

    fun setEmailIdInPref(context: Context, emailId: String) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("EmailId", emailId).apply()
    }

    fun getMobileNoFromPref(context: Context): String {
        var mobileNo = ""
        val mPreference = PreferenceManager.getDefaultSharedPreferences(context)
        if (mPreference.contains("MobileNo")) {
            mobileNo = mPreference.getString("MobileNo", "")!!
        }
        return mobileNo
    }

    fun setMobileNoInPref(context: Context, mobileNo: String) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("MobileNo", mobileNo).apply()
    }

    fun getUsernameFromPref(context: Context): String {
        var username = ""
        val mPreference = PreferenceManager.getDefaultSharedPreferences(context)
        if (mPreference.contains("Username")) {
            username = mPreference.getString("Username", "")!!
        }
        return username
    }

    fun setUsernameInPref(context: Context, username: String) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("Username", username).apply()
    }

    fun getProfilePhotoUrlFromPref(context: Context): String {
        var profilePhotoUrl = ""
        val mPreference = PreferenceManager.getDefaultSharedPreferences(context)
        if (mPreference.contains("ProfilePhotoUrl")) {
            profilePhotoUrl = mPreference.getString("ProfilePhotoUrl", "")!!
        }
        return profilePhotoUrl
    }

    fun setProfilePhotoUrlInPref(context: Context, profilePhotoUrl: String) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("ProfilePhotoUrl", profilePhotoUrl).apply()
    }

    fun getDeviceIdFromPref(context: Context): String {
        var deviceId = ""
        val mPreference = PreferenceManager.getDefaultSharedPreferences(context)
        if (mPreference.contains("DeviceId")) {
            deviceId = mPreference.getString("DeviceId", "")!!
        }
        return deviceId
    }

    /**
     * Stores a device id only once. Any non-empty stored value returns early, so the id stays
     * fixed until clearUserPreferences wipes it.
     */
    fun setDeviceIdInPref(context: Context) {
        try {

            //if device id already saved in preference then exit from it
            if (CommonUtilities.getDeviceIdFromPref(context) != "") {
                return
            }

            val deviceId = generateDeviceId(context)
            if (deviceId != null) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("DeviceId", deviceId).apply()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    /**
     * Yields 32 uppercase hexadecimal characters, a random UUID with its four dashes removed. It
     * is random on each call and is not derived from the hardware.
     */
    private fun generateDeviceId(context: Context): String {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ENGLISH)
    }

    fun getFireBaseTokenFromPref(context: Context): String {
        var fireBaseToken = ""
        val mPreference = PreferenceManager.getDefaultSharedPreferences(context)
        if (mPreference.contains("FireBaseToken")) {
            fireBaseToken = mPreference.getString("FireBaseToken", "")!!
        }
        return fireBaseToken
    }

    fun setFireBaseTokenInPref(context: Context, fireBaseToken: String) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("FireBaseToken", fireBaseToken).apply()
    }

    /**
     * Fetches the instance token asynchronously. The listener is tied to the activity and is
     * dropped when the activity stops, so a result arriving after that is not stored. Only a
     * non-empty token is written, and a failed fetch leaves the stored token unchanged.
     */
    fun getSetTokenFromFCMServer(appCompatActivity: AppCompatActivity) {
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener(appCompatActivity) { instanceIdResult ->
            val token = instanceIdResult.token
            if (token.isNotEmpty()) {
                CommonUtilities.setFireBaseTokenInPref(appCompatActivity, token)
            }
        }
    }

    /**
     * Absent means enabled. Each of the three settings getters returns true until its setter has
     * written false.
     */
    fun getNotificationSettingFromPref(context: Context): Boolean {
        var isEnable = true
        val mPreference = PreferenceManager.getDefaultSharedPreferences(context)
        if (mPreference.contains("NotificationSetting")) {
            isEnable = mPreference.getBoolean("NotificationSetting", true)
        }
        return isEnable
    }

    fun setNotificationSettingInPref(context: Context, isEnable: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("NotificationSetting", isEnable).apply()
    }

    fun getSoundSettingFromPref(context: Context): Boolean {
        var isEnable = true
        val mPreference = PreferenceManager.getDefaultSharedPreferences(context)
        if (mPreference.contains("SoundSetting")) {
            isEnable = mPreference.getBoolean("SoundSetting", true)
        }
        return isEnable
    }

    fun setSoundSettingInPref(context: Context, isEnable: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("SoundSetting", isEnable).apply()
    }

    fun getVibrateSettingFromPref(context: Context): Boolean {
        var isEnable = true
        val mPreference = PreferenceManager.getDefaultSharedPreferences(context)
        if (mPreference.contains("VibrateSetting")) {
            isEnable = mPreference.getBoolean("VibrateSetting", true)
        }
        return isEnable
    }

    fun setVibrateSettingInPref(context: Context, isEnable: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("VibrateSetting", isEnable).apply()
    }

    /**
     * Expects a server time in yyyy-MM-dd HH:mm:ss form. Every space becomes T and .000Z is
     * appended so the text fits the pattern. The quoted 'Z' is matched as a literal letter, so the
     * time is read in the device's default zone. DateUtils then produces a phrase at minute
     * resolution, such as 5 minutes ago. Input in another form throws ParseException to the
     * caller.
     */
    @Throws(ParseException::class)
    fun getDateInElapsedFormat(serverDate: String): String {
        @SuppressLint("SimpleDateFormat")
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        val date = simpleDateFormat.parse(serverDate.replace(" ", "T") + ".000Z")
        val time = date!!.time
        val dateStrVal = DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString()

        Log.e("<><>", dateStrVal)
        return dateStrVal
    }

    @Throws(ParseException::class)
    fun getDateInDisplayFormat(serverDate: String): String {
        @SuppressLint("SimpleDateFormat")
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val date = simpleDateFormat.parse(serverDate)
        val displayDateFormat: SimpleDateFormat = SimpleDateFormat("dd MMM, yyyy", Locale.getDefault())
        return displayDateFormat.format(date)
    }

    /**
     * Formats the current moment in the device's default zone, in the same layout the other date
     * helpers parse.
     */
    fun getCurrentDateInServerFormat(): String {
        @SuppressLint("SimpleDateFormat")
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        return simpleDateFormat.format(Date())
    }

    /**
     * Indexed by exponent divided by three: exponent 3 gives K, 6 gives M and 9 gives B, while 0
     * gives no suffix.
     */
    private val suffix = arrayOf("", "K", "M", "B", "T")
    fun convertNoToKMBTFormatOld(num: Double): String {
        // The ##0E0 pattern is engineering notation, so the exponent is always a multiple of
        // three. The regex then swaps E and its single digit for the suffix chosen by the string's
        // last character.
        var numStr = DecimalFormat("##0E0").format(num)
        numStr = numStr.replace("E[0-9]".toRegex(), suffix[Character.getNumericValue(numStr[numStr.length - 1]) / 3])

        // Each pass drops the character just before the last one, keeping the suffix letter.
        // Looping continues while the text is longer than MAX_LENGTH (4) or ends in digits, a dot
        // and a lowercase letter.
        while (numStr.length > MAX_LENGTH || numStr.matches("[0-9]+\\.[a-z]".toRegex())) {
            numStr = numStr.substring(0, numStr.length - 2) + numStr.substring(numStr.length - 1)
        }

        return numStr
    }

    /**
     * Counts below 1000 are shown as whole numbers with the fraction truncated, so 999.9 gives
     * 999. Otherwise exp is the integer part of the base-1000 logarithm, and it indexes KMBTPE
     * starting from 1. For example, 1500 gives exp 1 and 1.5 K, and 2500000 gives exp 2 and 2.5 M.
     * String.format uses the default locale, so the decimal mark may be a comma.
     */
    fun convertNoToKMBTFormat(count: Double): String {
        if (count < 1000) return "" + count.toInt()
        val exp = (Math.log(count) / Math.log(1000.0)).toInt()
        return String.format("%.1f %c", count / Math.pow(1000.0, exp.toDouble()), "KMBTPE"[exp - 1])
    }

    /**
     * Used only by convertNoToKMBTFormatOld, as the longest text that method returns.
     */
    private const val MAX_LENGTH = 4
    fun dateDifference(startDate: Date, endDate: Date): String {
        val dateFormat = SimpleDateFormat("dd MMM, yyyy", Locale.getDefault())
        return dateFormat.format(endDate)
    }

    /**
     * Treats the input as UTC and rewrites it in the device's zone with the same layout. Example:
     * on a device at UTC+05:30, 10:00:00 becomes 15:30:00 on the same day. If parsing fails, the
     * current device time is returned instead, so bad input cannot be told apart from now.
     */
    fun changeTimeZone(date: String): String {
        val toFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()) //Format you want to convert it to

        val fromTimezone = TimeZone.getTimeZone("UTC")
        val toTimezone = TimeZone.getDefault()

        val fromFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        fromFormatter.timeZone = fromTimezone

        toFormatter.timeZone = toTimezone
        var dateInstance = Date()
        try {
            dateInstance = fromFormatter.parse(date)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return toFormatter.format(dateInstance)
    }

    /**
     * The mediaType test ignores case. Video items share a watch link built from newsVideoLink,
     * followed by the title and description. Any other item shares the image with that text, and
     * newsImage must then be non-null or the !! throws out of this method.
     */
    fun generateNewsShareDataToWhatsApp(context: Activity, newsInfo: NewsDetailData.NewsInfo) {
        var detailData = ""
        try {
            detailData = "${newsInfo.newsTitle}\n\n${newsInfo.newsDesc}\n"
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (newsInfo.mediaType.equals("Video", true)) {
            val shareData = "https://www.youtube.com/watch?v=${newsInfo.newsVideoLink}\n\n${detailData}"
            ShareVideoTextContentsToWhatsApp(context, shareData).execute()
        } else {
            ShareImageTextContentsToWhatsApp(context, newsInfo.newsImage!!, detailData).execute()
        }
    }

    /**
     * A null image is passed on as an empty string instead of throwing at this point; the text is
     * title and description as in the news variant.
     */
    fun generateGossipShareDataToWhatsApp(context: Activity, gossipInfo: GossipDetailData.GossipInfo) {
        var detailData = ""
        try {
            detailData = "${gossipInfo.title}\n\n${gossipInfo.description}\n"
        } catch (e: Exception) {
            e.printStackTrace()
        }

        ShareImageTextContentsToWhatsApp(context, gossipInfo.image ?: "", detailData).execute()
    }

    /**
     * Shares text only: the watch link, with an empty id when videoLink is null, then the title.
     * The task appends the store link after it.
     */
    fun generateTrailerVideoShareDataToWhatsApp(context: Context, trailerInfo: TrailerDetailData.TrailerInfo) {
        var detailData = ""
        try {
            detailData = "https://www.youtube.com/watch?v=${trailerInfo.videoLink ?: ""}\n\n${trailerInfo.title}\n"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        ShareVideoTextContentsToWhatsApp(context, detailData).execute()
    }

    fun generateVideoSongShareDataToWhatsApp(context: Context, videoInfo: VideoSongDetailData.VideoInfo) {
        var detailData = ""
        try {
            detailData = "https://www.youtube.com/watch?v=${videoInfo.videoLink}\n\n${videoInfo.title}\n"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        ShareVideoTextContentsToWhatsApp(context, detailData).execute()
    }

    /**
     * Same choice between video link and image as generateNewsShareDataToWhatsApp, but both paths
     * open a chooser instead of targeting one package.
     */
    fun generateNewsShareData(context: Activity, newsInfo: NewsDetailData.NewsInfo) {
        var shareDetailData = ""
        try {
            shareDetailData = "${newsInfo.newsTitle}\n\n${newsInfo.newsDesc}\n"
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (newsInfo.mediaType.equals("Video", true)) {
            val shareData = "https://www.youtube.com/watch?v=${newsInfo.newsVideoLink}\n\n${shareDetailData}"
            ShareVideoTextContents(context, shareData).execute()
        } else {
            ShareImageTextContents(context, newsInfo.newsImage!!, shareDetailData).execute()
        }
    }

    /**
     * Unlike the news version, a null image is caught here. The !! throws inside the try after
     * shareDetailData has been set, and the catch starts the share again with an empty image
     * address but the same text.
     */
    fun generateGossipShareData(context: Activity, gossipInfo: GossipDetailData.GossipInfo) {
        var shareDetailData = ""
        try {
            shareDetailData = "${gossipInfo.title}\n${gossipInfo.description}\n"
            ShareImageTextContents(context, gossipInfo.image!!, shareDetailData).execute()
        } catch (e: Exception) {
            ShareImageTextContents(context, "", shareDetailData).execute()
            e.printStackTrace()
        }
    }

    fun generateTrailerVideoShareData(context: Context, trailerInfo: TrailerDetailData.TrailerInfo) {
        var shareDetailData = ""
        try {
            shareDetailData = "https://www.youtube.com/watch?v=${trailerInfo.videoLink ?: ""}\n\n${trailerInfo.title}\n"
        } catch (e: Exception) {
            e.printStackTrace()
        }

        ShareVideoTextContents(context, shareDetailData).execute()
    }

    fun generateVideoSongShareData(context: Context, videoInfo: VideoSongDetailData.VideoInfo) {
        var shareDetailData = ""
        try {
            shareDetailData = "https://www.youtube.com/watch?v=${videoInfo.videoLink}\n\n${videoInfo.title}\n"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        ShareVideoTextContents(context, shareDetailData).execute()
    }

    /**
     * The progress dialog is created in the constructor, so the task must be constructed on the UI
     * thread of context. doInBackground writes isSuccess and contentUri, and onPostExecute reads
     * them, since AsyncTask makes background writes visible there. isSuccess becomes true only
     * when the bitmap was fetched, saved to the cache and given a content URI.
     */
    class ShareImageTextContents(private val context: Activity,
                                 private val imageUrl: String,
                                 private val textContents: String) : AsyncTask<Void, Void, Void>() {
        val pDialog = CustomProgressDialog.showProgress(context)
        var isSuccess = false
        var contentUri: Uri? = null
        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun doInBackground(vararg params: Void?): Void? {
            try {
                val mBitmap = CommonUtilities.getBitmapFromImageUrl(imageUrl)
                if (mBitmap != null) {
                    // Every image share writes the same file, share_dir/share_image.png in the
                    // cache, so each share overwrites the previous image.
                    val bitmapPath = File(context.cacheDir, "share_dir")
                    if (saveBitmapInCache(bitmapPath, mBitmap)) {
                        try {
                            // FileProvider needs a declared provider with the authority
                            // packageName.file_provider whose paths cover this cache folder.
                            // Otherwise getUriForFile throws, getUriFromBitmap returns null, and
                            // the share ends with the failure toast.
                            contentUri = CommonUtilities.getUriFromBitmap(context, bitmapPath)
                            if (contentUri != null) {
                                isSuccess = true
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            CustomProgressDialog.hideProgress(pDialog)
            try {
                if (isSuccess) {
                    val shareIntent = Intent()
                    shareIntent.action = Intent.ACTION_SEND

                    shareIntent.putExtra(Intent.EXTRA_TITLE, context.resources.getString(R.string.app_name))
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.resources.getString(R.string.app_name))
                    // The grant lets the receiving app read the content URI, which otherwise only
                    // this app can open.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)

                    // The caption always ends with a store link built from this app's package
                    // name, even when textContents is empty.
                    val shareData = "https://play.google.com/store/apps/details?id=${context.getPackageName()}"
                    val shareMessageData = "${textContents}\n${shareData}"
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessageData)
                    shareIntent.type = "image/*"
                    context.startActivity(Intent.createChooser(shareIntent, "Choose an app"))
                } else {
                    CommonUtilities.showToast(context, "Something is went wrong, please try again!")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Same fetch, cache and URI steps as ShareImageTextContents. The difference is that the intent
     * is limited to one package and started directly, with no chooser.
     */
    class ShareImageTextContentsToWhatsApp(private val context: Activity,
                                           private val imageUrl: String,
                                           private val textContents: String) : AsyncTask<Void, Void, Void>() {
        val pDialog = CustomProgressDialog.showProgress(context)
        var isSuccess = false
        var contentUri: Uri? = null
        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun doInBackground(vararg params: Void?): Void? {
            try {
                val mBitmap = getBitmapFromImageUrl(imageUrl)
                if (mBitmap != null) {
                    val bitmapPath = File(context.cacheDir, "share_dir")
                    if (saveBitmapInCache(bitmapPath, mBitmap)) {
                        try {
                            contentUri = CommonUtilities.getUriFromBitmap(context, bitmapPath)
                            if (contentUri != null) {
                                isSuccess = true
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            CustomProgressDialog.hideProgress(pDialog)
            try {
                if (isSuccess) {
                    val shareIntent = Intent()
                    shareIntent.action = Intent.ACTION_SEND
                    // setPackage limits delivery to that app. If it is not installed,
                    // startActivity throws ActivityNotFoundException, which is only printed, so no
                    // toast appears.
                    shareIntent.setPackage("com.whatsapp")

                    shareIntent.putExtra(Intent.EXTRA_TITLE, context.resources.getString(R.string.app_name))
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.resources.getString(R.string.app_name))
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)

                    val shareData = "https://play.google.com/store/apps/details?id=${context.getPackageName()}"
                    val shareMessageData = "${textContents}\n${shareData}"
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessageData)
                    shareIntent.type = "image/*"
                    context.startActivity(shareIntent)
                } else {
                    CommonUtilities.showToast(context, "Something is went wrong, please try again!")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * doInBackground does nothing, so the task only moves the chooser launch to the main thread
     * after an empty background pass. Only text is shared, and any exception while starting it
     * shows the failure toast.
     */
    class ShareVideoTextContents(private val context:Context,
                                 private val textContents: String):AsyncTask<Void, Void, Void>() {
        override fun onPreExecute() {
            super.onPreExecute()
        }
        override fun doInBackground(vararg params: Void?): Void? {
            return null
        }
        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            try {
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.putExtra(Intent.EXTRA_TITLE, context.resources.getString(R.string.app_name))
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.resources.getString(R.string.app_name))

                val shareData = "https://play.google.com/store/apps/details?id=${context.getPackageName()}"
                val shareMessageData = "${textContents}\n${shareData}"
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessageData)
                shareIntent.type = "text/plain"
                context.startActivity(Intent.createChooser(shareIntent, "Choose an app"))
            } catch (e: Exception) {
                CommonUtilities.showToast(context, "Something is went wrong, please try again!")
                e.printStackTrace()
            }
        }
    }

    /**
     * Text-only share pinned to one package. Unlike the image variant, a missing app lands in the
     * catch and shows the failure toast.
     */
    class ShareVideoTextContentsToWhatsApp(private val context:Context,
                                           private val textContents: String):AsyncTask<Void, Void, Void>() {
        override fun onPreExecute() {
            super.onPreExecute()
        }
        override fun doInBackground(vararg params: Void?): Void? {
            return null
        }
        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            try {
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.setPackage("com.whatsapp")

                shareIntent.putExtra(Intent.EXTRA_TITLE, context.resources.getString(R.string.app_name))
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.resources.getString(R.string.app_name))
                val shareData = "https://play.google.com/store/apps/details?id=${context.getPackageName()}"
                val shareMessageData = "${textContents}\n${shareData}"
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessageData)
                shareIntent.type = "text/plain"
                context.startActivity(shareIntent)
            } catch (e: Exception) {
                CommonUtilities.showToast(context, "Something is went wrong, please try again!")
                e.printStackTrace()
            }
        }
    }

    /**
     * Runs on the task's worker thread, so the StrictMode policy set here applies to that thread.
     * It logs violations instead of crashing and stays on that thread until replaced. Only
     * IOException is caught, which includes a malformed address, and other exceptions reach the
     * caller. decodeStream returns null when the data is not an image, and use closes the stream
     * in every case.
     */
    private fun getBitmapFromImageUrl(imageUrl: String): Bitmap? {
        val policy = StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build()
        StrictMode.setThreadPolicy(policy)

        try {
            val url = URL(imageUrl)
            val connection = url.openConnection()
            val inputStream = connection.getInputStream()
            return inputStream.use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Creates the folder if needed and writes share_image.png inside it. The quality of 100 is
     * ignored for PNG, which is lossless. Returns false only when an IOException occurs.
     */
    private fun saveBitmapInCache(imgPath: File, bitmap: Bitmap): Boolean {
        try {
            imgPath.mkdirs()
            val fos = FileOutputStream(imgPath.toString() + "/share_image.png")
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.close()
            return true
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * From API Q on, the image is inserted through MediaStore under Pictures/<app name> and
     * written through the returned URI, which needs no storage permission. Earlier versions write
     * a file in a folder named after the app at the external storage root, which needs
     * WRITE_EXTERNAL_STORAGE. A failed insert makes imageUri!! throw NullPointerException, which
     * is not an IOException, so it reaches the caller's catch.
     */
    private fun saveBitmapInStorage(name: String, bitmap: Bitmap, context: Context): Boolean {
        try {
            val fos: OutputStream
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val resolver = context.contentResolver
                val contentValues = ContentValues()
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name)
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
                val folder = context.getString(R.string.app_name)
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + folder)
                val imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                fos = resolver.openOutputStream(imageUri!!)!!
            } else {
                val imagesDir = Environment.getExternalStorageDirectory().absolutePath + File.separator + context.getString(R.string.app_name)
                // mkdir creates only this last folder, which is enough because its parent is the
                // storage root itself.
                val dir = File(Environment.getExternalStorageDirectory(), context.resources.getString(R.string.app_name))
                if (!dir.exists()) {
                    dir.mkdir()
                }

                val file = File(imagesDir, name)
                fos = FileOutputStream(file)
            }

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
            fos.close()
            return true
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * Points at the fixed share_image.png that saveBitmapInCache writes, so both must keep the
     * same file name.
     */
    private fun getUriFromBitmap(context: Context, imgPath: File): Uri? {
        try {
            val file = File(imgPath, "share_image.png")
            return FileProvider.getUriForFile(context, context.packageName + ".file_provider", file)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Downloads an image, saves it to public pictures storage and reports the outcome by toast. As
     * with the share tasks, the progress dialog appears when the task is constructed, so
     * construction must happen on the UI thread.
     */
    class DownloadImageAsyncTask(private val context: Activity,
                                 private val imageUrl: String) : AsyncTask<Void, Void, Void>() {
        val pDialog = CustomProgressDialog.showProgress(context)
        var isSuccess = false
        /**
         * The timestamp name is only a fallback. onPreExecute replaces it with the last path
         * segment of imageUrl.
         */
        var name: String = System.currentTimeMillis().toString() + ".png"
        var mBitmap: Bitmap? = null
        override fun onPreExecute() {
            super.onPreExecute()

            //get image name
            try {
                // Example: an address ending in /img/a1.png gives a1.png. With no slash,
                // lastIndexOf returns -1, so substring starts at 0 and the whole string is used.
                // Any query string stays in the name.
                val pos = imageUrl.lastIndexOf('/') + 1
                val fileNameWithExt = imageUrl.substring(pos)
                name = fileNameWithExt
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun doInBackground(vararg params: Void?): Void? {
            try {
                mBitmap = CommonUtilities.getBitmapFromImageUrl(imageUrl)
                // A failed download leaves mBitmap null, so the !! throws, the catch prints it,
                // and isSuccess stays false.
                val success = saveBitmapInStorage(name, mBitmap!!, context)
                if (success) {
                    isSuccess = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            try {
                CustomProgressDialog.hideProgress(pDialog)
                // Both failure cases, no bitmap and a failed save, show the same toast. Only a
                // fetched and saved image reports success.
                if (mBitmap != null) {
                    if (isSuccess) {
                        CommonUtilities.showToast(context, "Picture is downloaded successfully")
                    } else {
                        CommonUtilities.showToast(context, "Something is went wrong, please try again!")
                    }
                } else {
                    CommonUtilities.showToast(context, "Something is went wrong, please try again!")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Uses the window token of the given view, so any view attached to the current window works.
     * Flags 0 means the keyboard is hidden without extra conditions.
     */
    fun hideKeyBoard(view: View, context: Context) {
        try {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Uri.parse does not validate the address. Only a missing handler is caught and shown as a
     * toast, and any other exception propagates.
     */
    fun openUrl(context: Context, strUrl: String) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(strUrl)))
        } catch (e: ActivityNotFoundException) {
            showToast(context, "Something is went wrong, please try again!")
            e.printStackTrace()
        }
    }

    private fun showAdsDialog(context: Context) {
        adsDialog = Dialog(context)
        adsDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        adsDialog!!.setContentView(R.layout.dialog_full_screen_ad)
        adsDialog!!.setCancelable(false)

        adsDialog!!.show()
    }

    /**
     * Names must match exactly, including case and spacing. Any other category gives 0.
     */
    fun getItemCountByCatName(catName: String): Int {
        return when(catName) {
            "All Time Top Opening Week" -> 4
            "Box Office Collection" -> 7
            "All Time Top Opening Day" -> 4
            "All Time Top Grossers" -> 7
            "Top Grossers Worldwide" -> 6
            "All Time Top Opening Weekend" -> 4
            else -> 0
        }
    }

    /**
     * Spaces become underscores in every value, so Top News is logged as Top_News. The screen name
     * fills both CONTENT_TYPE and VALUE. context must be an Activity or the cast throws, and
     * setCurrentScreen expects to be called on the main thread.
     */
    fun firebaseSendEvent(context: Context, name: String, screenName: String) {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name.replace(" ", "_"))
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, screenName.replace(" ", "_"))
        bundle.putString(FirebaseAnalytics.Param.VALUE, screenName.replace(" ", "_"))
        firebaseAnalytics.logEvent("BollywoodPlusScreenEvent", bundle)

        firebaseAnalytics.setCurrentScreen(context as Activity, screenName.replace(" ", "_"), name.replace(" ", "_"))
    }

    /**
     * Builds filesDir/dirName/fileName plus fileType, so fileType must carry its own dot: img, pic
     * and .jpg give filesDir/img/pic.jpg. createNewFile returns false for an existing file and
     * that result is ignored, so an existing file is returned with its contents. Any exception
     * gives null.
     */
    fun createImageFile(context: Context, dirName: String, fileName: String, fileType: String): File? {
        try {
            val imgDir = createDir(context, dirName)
            val file = File(imgDir.absoluteFile.toString() + File.separator + fileName + fileType)
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            file.createNewFile()
            return file
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * mkdir makes only the last level, so a nested dirName with missing parents is not created
     * here. createImageFile covers that by calling mkdirs on the file's parent.
     */
    fun createDir(context: Context, dirName: String): File {
        val imagesDir = File(context.filesDir.toString() + File.separator + dirName)
        if (!imagesDir.exists()) {
            imagesDir.mkdir()
        }
        return imagesDir
    }

    /**
     * Returns the same instance when rotation is 0. Otherwise createBitmap returns a new rotated
     * copy, and src is not recycled, so the caller decides when to release it.
     */
    fun rotateBitmap(src: Bitmap, rotation: Int): Bitmap {
        val matrix = Matrix()
        var newSrc: Bitmap
        if (rotation != 0) {
            matrix.preRotate(rotation.toFloat())
            newSrc = Bitmap.createBitmap(src, 0, 0, src.width, src.height, matrix, true)
        } else {
            newSrc = src
        }

        return newSrc
    }

    /**
     * A missing file, absent EXIF orientation and any exception all give 0, which callers cannot
     * tell apart from an upright image.
     */
    fun getImageRotation(imagePath: String): Int {
        try {
            val file = File(imagePath)
            if (file.exists()) {
                val exif = ExifInterface(file.path)
                val rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)

                return exifToDegrees(rotation)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return 0
    }

    /**
     * The first pass with inJustDecodeBounds reads only the size. scale then doubles while both
     * halved sides stay at least requiredHeight, and inSampleSize uses that power of two. Example:
     * 4000x3000 with requiredHeight 500 stops at scale 4, because 3000/4/2 is 375, so about
     * 1000x750 is decoded.
     */
    fun decodeFile(file: File, requiredHeight: Int): Bitmap? {
        try {
            val boundsOptions = BitmapFactory.Options()
            boundsOptions.inJustDecodeBounds = true
            BitmapFactory.decodeStream(FileInputStream(file), null, boundsOptions)

            var scale = 1
            while (boundsOptions.outWidth / scale / 2 >= requiredHeight && boundsOptions.outHeight / scale / 2 >= requiredHeight) {
                scale *= 2
            }

            val decodeOptions = BitmapFactory.Options()
            decodeOptions.inSampleSize = scale
            return BitmapFactory.decodeStream(FileInputStream(file), null, decodeOptions)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Only the listed spellings write pixels. Any other imageType leaves behind the empty file
     * that FileOutputStream created. compression is the 0 to 100 quality and is ignored for PNG.
     * The stream is closed in finally even when compress throws.
     */
    fun saveBitmap(bitmap: Bitmap, filePath: String, imageType: String, compression: Int) {
        var outputStream: FileOutputStream? = null
        try {
            outputStream = FileOutputStream(filePath)
            when(imageType) {
                "PNG", "png", ".png" -> bitmap.compress(Bitmap.CompressFormat.PNG, compression, outputStream)
                "JPG", "jpg", ".jpg", "JPEG", "jpeg", ".jpeg" -> bitmap.compress(Bitmap.CompressFormat.JPEG, compression, outputStream)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                outputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Maps only the three pure rotations. Flips, transpose, transverse and unknown values all give
     * 0, so mirrored images are not corrected by this path.
     */
    fun exifToDegrees(exifOrientation: Int): Int {
        return when (exifOrientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> {
                90
            }
            ExifInterface.ORIENTATION_ROTATE_180 -> {
                180
            }
            ExifInterface.ORIENTATION_ROTATE_270 -> {
                270
            }
            else -> {
                0
            }
        }
    }

    /**
     * Unlike exifToDegrees, this also mirrors flipped images, while transpose and transverse still
     * return the bitmap unchanged. A null path throws NullPointerException, and an unreadable file
     * throws IOException to the caller.
     */
    @Throws(IOException::class)
    fun modifyOrientation(bitmap: Bitmap, imageAbsolutePath: String?): Bitmap {
        val exif = ExifInterface(imageAbsolutePath!!)
        val orientation: Int = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        return when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> {
                rotate(bitmap, 90F)
            }

            ExifInterface.ORIENTATION_ROTATE_180 -> {
                rotate(bitmap, 180F)
            }

            ExifInterface.ORIENTATION_ROTATE_270 -> {
                rotate(bitmap, 270F)
            }

            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> {
                flip(bitmap, true, false)
            }

            ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                flip(bitmap, false, true)
            }

            else -> {
                bitmap
            }
        }
    }

    /**
     * createBitmap shifts the rotated result back into positive coordinates, so rotating a 400x300
     * bitmap by 90 degrees gives 300x400.
     */
    fun rotate(bitmap: Bitmap, degrees: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degrees)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * A scale of -1 mirrors that axis. createBitmap moves the mirrored image back into view, so
     * the size stays the same.
     */
    fun flip(bitmap: Bitmap, horizontal: Boolean, vertical: Boolean): Bitmap {
        val matrix = Matrix()
        matrix.preScale(if (horizontal) -1F else 1F, if (vertical) -1F else 1F)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * On ParseException the current time is returned, so callers cannot tell bad input from a
     * parse of now. The pattern is applied with the default locale.
     */
    fun parseTime(time: String, pattern: String): Date {
        val dateFormat = SimpleDateFormat(pattern, Locale.getDefault())
        try {
            return dateFormat.parse(time)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return Date()
    }

    /**
     * Reflects the current orientation. 480 and 800 are returned only if reading the display
     * metrics throws.
     */
    fun getDeviceWidth(context: Context): Int {
        return try {
            context.resources.displayMetrics.widthPixels
        } catch (e: Exception) {
            e.printStackTrace()
            480
        }
    }

    fun getDeviceHeight(context: Context): Int {
        return try {
            context.resources.displayMetrics.heightPixels
        } catch (e: Exception) {
            e.printStackTrace()
            800
        }
    }

    /**
     * Logs, for each signing certificate, the Base64 of its SHA digest, which the standard
     * providers resolve to SHA-1. Flag 0 is Base64 DEFAULT, whose output ends with a newline.
     * Errors are logged, not thrown.
     */
    fun printHashKey(context: Context) {
        try {
            val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            for (signature in info.signatures) {
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                val hashKeyStr = String(Base64.encode(md.digest(), 0))
                Log.i("TAG", "printHashKey() Hash Key: $hashKeyStr")
            }
        } catch (e: NoSuchAlgorithmException) {
            Log.e("TAG", "printHashKey()", e)
        } catch (e: Exception) {
            Log.e("TAG", "printHashKey()", e)
        }
    }

}

/*
 * Shows one trailer video: it reads a video id from the launching intent, records a view with the
 * server, fetches the trailer's details and then fills the YouTube player, text fields, favourite
 * and like icons and a related-videos list. Each server call goes through one of three data-model
 * objects whose fields are set just before the request, and its result is observed with
 * observeForever. A progress dialog is shown before the detail, favourite and like requests and is
 * dismissed in their observers. Tapping a related video swaps the current id and runs the same
 * init path again. Favourite and like taps change local state first, and isDataUpdated makes
 * onBackPressed hand the current id and favourite state back to the caller.
 */
package com.ixvivia.bollywoodnews.activities

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.adapters.RelatedTrailerVideoAdapter
import com.ixvivia.bollywoodnews.common.AppController
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.custom.CustomProgressDialog
import com.ixvivia.bollywoodnews.datamodel.TrailerDetailDataModel
import com.ixvivia.bollywoodnews.datamodel.TrailerLikeDataModel
import com.ixvivia.bollywoodnews.datamodel.TrailerShareDataModel
import com.ixvivia.bollywoodnews.interfaces.AdapterItemCallback
import com.ixvivia.bollywoodnews.objects.TrailerDetailData
import kotlinx.android.synthetic.main.activity_trailer_video_detail.*
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Acts as click listener for the header icons and as the AdapterItemCallback that receives taps on
 * related-video rows.
 */
class TrailerVideoDetailActivity : YouTubeBaseActivity(), View.OnClickListener, AdapterItemCallback {

    /**
     * Stays null until the YouTube player reports a successful initialization; fillData checks it
     * to choose between initializing the view and cueing straight away.
     */
    var youTubePlayer: YouTubePlayer? = null
    /**
     * Created by the first request that needs it and reused by every later request.
     */
    var pDialog: Dialog? = null
    /**
     * Last trailer info loaded from the server; the share buttons and the like counter read it, so
     * they need a successful detail load first.
     */
    var trailerDetailData: TrailerDetailData.TrailerInfo? = null
    /**
     * Each data model is created in initViews; callers write its fields and then start the
     * request.
     */
    var trailerDetailDataModel: TrailerDetailDataModel? = null
    var trailerShareDataModel: TrailerShareDataModel? = null
    var trailerLikeDataModel: TrailerLikeDataModel? = null

    private var colorLike: Int = 0
    private var colorDislike: Int = 0

    private var trailerVideoClassArrayList: ArrayList<TrailerDetailData.TrailerRelatedVideo> = ArrayList()

    /**
     * Starts as "0" and is replaced by the intent extra, by a related-video tap, or by the
     * server's videoId in fillData ("" if that is null).
     */
    private var trailerVideoId: String = "0"
    /**
     * Both flags use "0" for not set; checkIsFavourite and checkTrailerLike treat every other
     * value as set.
     */
    private var isFavourite = "0"
    private var isLikePost: String = "0"

    /**
     * Set by any favourite or like toggle; onBackPressed sets a result only when this is true.
     */
    var isDataUpdated = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trailer_video_detail)
        // Must run before loadDataFromIntent, because init uses the data models and views prepared
        // here.
        initViews()
        loadDataFromIntent()
    }

    private fun initViews() {
        try {
            // Content stays hidden until fillData receives a successful response.
            nsvContent.visibility = View.GONE
            trailerDetailDataModel = TrailerDetailDataModel()
            trailerLikeDataModel = TrailerLikeDataModel()
            trailerShareDataModel = TrailerShareDataModel()
            trailerVideoClassArrayList = ArrayList()
            colorLike = ContextCompat.getColor(this, R.color.colorThemeRed)
            colorDislike = ContextCompat.getColor(this, R.color.colorVeryLightGrey)
            rvRelatedTrailerVideo.layoutManager = LinearLayoutManager(this)
            // Disabling nested scrolling lets the list scroll together with its surrounding
            // content instead of on its own.
            rvRelatedTrailerVideo.isNestedScrollingEnabled = false
            ivBack.setOnClickListener(this)
            ivFavourite.setOnClickListener(this)
            ivShare.setOnClickListener(this)
            ivLikePost.setOnClickListener(this)
            ivShareWhatsUp.setOnClickListener(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //get data from intent
    private fun loadDataFromIntent() {
        try {
            val intent = intent
            if (intent != null) {
                if (intent.hasExtra("TrailerVideoId")) {
                    // If the extra exists but holds null, the !! throws, the catch logs it and
                    // nothing is loaded.
                    trailerVideoId = intent.getStringExtra("TrailerVideoId")!!
                    init()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //method to init
    private fun init() {
        CommonUtilities.firebaseSendEvent(this, trailerVideoId, "Trailer Video Details screen")
        getTrailerDetail(trailerVideoId)

        // A view is recorded for the same id right after the detail request is started; the two
        // requests run independently.
        setTrailerVideoViewShare(trailerVideoId, true)
    }

    //to set view, share
    fun setTrailerVideoViewShare(trailerVideoId: String, isView: Boolean) {
        // Exactly one of views and share carries the id and the other is blanked; for example
        // isView true with "42" sends views "42" and share "".
        if (isView) {
            trailerShareDataModel!!.views = trailerVideoId
            trailerShareDataModel!!.share = ""
        } else {
            trailerShareDataModel!!.share = trailerVideoId
            trailerShareDataModel!!.views = ""
        }
        // The response does not change the screen; only exceptions in the observer are logged.
        trailerShareDataModel!!.setTrailerViewShare(this).observeForever { response ->
            try {
                if (response != null && response.responseCode != null) {
                    val responseCode = response.responseCode
                    responseCode?.toInt()?.let {

                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    //method to get trailer video info
    private fun getTrailerDetail(trailerId: String) {
        // The first request creates and shows the dialog; later requests reshow the same one.
        if (pDialog == null) {
            pDialog = CustomProgressDialog.showProgress(this)
        } else {
            pDialog!!.show()
        }
        trailerDetailDataModel!!.trailerVideoId = trailerId
        trailerDetailDataModel!!.getTrailerDetail(this).observeForever { data ->
            try {
                if (data != null && data.responseCode != null) {
                    val responseCode = data.responseCode
                    // Only response code 200 fills the screen; any other code, a null response or
                    // a null code dismisses the dialog and shows the error toast.
                    if (responseCode != null && responseCode.toInt() == 200) {
                        pDialog!!.dismiss()
                        val responseData = data.responseData
                        // A null responseData or trailerInfo throws here after the dialog is
                        // already dismissed; the exception is only logged and the content stays
                        // hidden.
                        fillData(responseData!!.trailerInfo!!)
                    } else {
                        pDialog!!.dismiss()
                        CommonUtilities.showToast(this, "Something is went wrong, please try again!")
                    }
                } else {
                    pDialog!!.dismiss()
                    CommonUtilities.showToast(this, "Something is went wrong, please try again!")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    //method to fill trailer info in view
    private fun fillData(trailerInfo: TrailerDetailData.TrailerInfo) {
        try {
            nsvContent.visibility = View.VISIBLE
            trailerDetailData = trailerInfo
            // From here on, favourite, like, share and the back result use the server's videoId
            // rather than the id that was requested.
            trailerVideoId = if (trailerInfo.videoId != null) trailerInfo.videoId!! else ""
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // Only the first load initializes the player view; later loads, such as after a
            // related-video tap, reuse the stored player.
            if (youTubePlayer == null) {
                youTubePlayerView.initialize(AppController.youTubeAPIKey,
                        object : YouTubePlayer.OnInitializedListener {
                            override fun onInitializationSuccess(provider: YouTubePlayer.Provider, player: YouTubePlayer, wasRestored: Boolean) {
                                // When the player was restored, nothing is cued here.
                                if (!wasRestored) {
                                    try {
                                        youTubePlayer = player
                                        // A null videoLink is passed to the player as an empty
                                        // string.
                                        playVideo(if (trailerInfo.videoLink != null) trailerInfo.videoLink!! else "")
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }

                            override fun onInitializationFailure(provider: YouTubePlayer.Provider, initializationResult: YouTubeInitializationResult) {
                                // youTubePlayer stays null, so the next fillData tries to
                                // initialize again.
                                CommonUtilities.showToast(this@TrailerVideoDetailActivity, "Something is went wrong, please try again!")
                            }

                        })
            } else {
                playVideo(if (trailerInfo.videoLink != null) trailerInfo.videoLink!! else "")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            tvTitle.text = trailerInfo.title
            // The same pattern parses both the current server-format time and the converted create
            // date, and tvDate shows the difference between them.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            // A null createDate throws here and skips the rest of this block, so the icons, view
            // count and like count are not set for this load.
            val createDate = CommonUtilities.changeTimeZone(trailerInfo.createDate!!)
            tvDate.text = CommonUtilities.dateDifference(dateFormat.parse(CommonUtilities.getCurrentDateInServerFormat()), dateFormat.parse(createDate))
            isFavourite = if (trailerInfo.trailerVideoIsLike != null) trailerInfo.trailerVideoIsLike!! else "0"
            checkIsFavourite(isFavourite)
            isLikePost = if (trailerInfo.trailerVideoIsLikeOriginal != null) trailerInfo.trailerVideoIsLikeOriginal!! else "0"
            checkTrailerLike(isLikePost)
            tvView.text = CommonUtilities.convertNoToKMBTFormat(if (trailerInfo.trailerVideoTotalView != null) trailerInfo.trailerVideoTotalView!!.toDouble() else 0.0) + " View"
            tvLike.text = CommonUtilities.convertNoToKMBTFormat(if (trailerInfo.trailerVideoTotalLike != null) trailerInfo.trailerVideoTotalLike!!.toDouble() else 0.0) + " Like"
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // If the related list is null or not an ArrayList the cast throws and the previous
            // adapter stays; this activity is passed both as context and as item callback.
            trailerVideoClassArrayList = trailerInfo.trailerRelatedVideo as ArrayList<TrailerDetailData.TrailerRelatedVideo>
            rvRelatedTrailerVideo.adapter = RelatedTrailerVideoAdapter(this, trailerVideoClassArrayList, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //method to play trailer video
    private fun playVideo(videoLink: String) {
        try {
            youTubePlayer!!.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT)
            // cueVideo only loads the video; playback starts from a task posted 100 ms later on
            // this thread's Handler.
            youTubePlayer!!.cueVideo(videoLink)
            Handler().postDelayed({
                youTubePlayer!!.play()
            }, 100)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //check and set trailer favourite status
    private fun checkIsFavourite(isFavourite: String) {
        try {
            // Only "0" shows the plain icon; any other value shows the selected one.
            if (isFavourite == "0") {
                ivFavourite.setImageResource(R.drawable.ic_share_screen_fav)
            } else {
                ivFavourite.setImageResource(R.drawable.ic_share_screen_fav_sel)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //extended methods
    override fun onClick(v: View) {
        try {
            when (v.id) {
                R.id.ivBack -> {
                    onBackPressed()
                }
                R.id.ivShare -> {
                    if (CommonUtilities.isOnline(this)) {
                        // trailerDetailData!! throws when details never loaded; the outer catch
                        // only logs it.
                        CommonUtilities.generateTrailerVideoShareData(this, trailerDetailData!!)
                    } else {
                        startActivity(Intent(this, NoInternetActivity::class.java))
                    }
                }
                R.id.ivShareWhatsUp -> {
                    if (CommonUtilities.isOnline(this)) {
                        CommonUtilities.generateTrailerVideoShareDataToWhatsApp(this, trailerDetailData!!)
                    } else {
                        startActivity(Intent(this, NoInternetActivity::class.java))
                    }
                }
                R.id.ivFavourite -> {
                    checkUserLoggedIn()
                }
                R.id.ivLikePost -> {
                    changePostLikeStatus()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //check if user is loggedin or not
    private fun checkUserLoggedIn() {
        try {
            if (CommonUtilities.isOnline(this)) {
                // A stored user id of "0" counts as logged out and opens the login screen instead.
                if (CommonUtilities.getUserIdFromPref(this) != "0") {
                    isDataUpdated = true
                    // The flag and icon flip before the request, for example "0" becomes "1";
                    // isFavourite keeps the new value whatever the server answers.
                    isFavourite = if (isFavourite == "0")
                        "1"
                    else
                        "0"
                    checkIsFavourite(isFavourite)
                    setTrailerVideoFavourite(trailerVideoId, isFavourite)
                } else {
                    CommonUtilities.startLoginActivity(false, this)
                }
            } else {
                startActivity(Intent(this, NoInternetActivity::class.java))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //add and remove trailer video from favourite
    private fun setTrailerVideoFavourite(trailerVideoId: String, favourite: String) {
        if (pDialog == null) {
            pDialog = CustomProgressDialog.showProgress(this)
        } else {
            pDialog!!.show()
        }
        // "0" sends the id as dislikes with likes blank; any other value sends it as likes with
        // dislikes blank.
        if (favourite == "0") {
            trailerLikeDataModel!!.dislikes = trailerVideoId
            trailerLikeDataModel!!.likes = ""
        } else {
            trailerLikeDataModel!!.likes = trailerVideoId
            trailerLikeDataModel!!.dislikes = ""
        }
        trailerLikeDataModel!!.setTrailerFavorite(this).observeForever { response ->
            try {
                if (response != null && response.responseCode != null) {
                    val responseCode = response.responseCode
                    if (responseCode != null && responseCode.toInt() == 200) {
                        pDialog!!.dismiss()
                        isDataUpdated = true
                        // Reapplies the icon from the isFavourite field, which already holds the
                        // toggled value.
                        checkIsFavourite(isFavourite)
                    } else {
                        pDialog!!.dismiss()
                        CommonUtilities.showToast(this, "Something is went wrong, please try again!")
                    }
                } else {
                    pDialog!!.dismiss()
                    CommonUtilities.showToast(this, "Something is went wrong, please try again!")
                }
            } catch (e: Exception) {
                pDialog!!.dismiss()
                CommonUtilities.showToast(this, "Something is went wrong, please try again!")
                e.printStackTrace()
            }
        }
    }

    override fun onAdapterItemClick(mPos: Int) {
        try {
            // A null videoId in the tapped row throws, is logged, and nothing reloads.
            trailerVideoId = (trailerVideoClassArrayList[mPos]).videoId!!
            // The old related list is dropped before init reloads details for the new id, records
            // a view and fillData installs the new list.
            trailerVideoClassArrayList = ArrayList()
            nsvContent.fullScroll(View.FOCUS_UP)
            init()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this request code with RESULT_OK and a true IsLoginUpdated extra reloads; a null
        // data throws and is only logged.
        if (requestCode == CommonConstants.RC_DATA_UPDATED) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    if (data!!.hasExtra("IsLoginUpdated") && data.getBooleanExtra("IsLoginUpdated", false)) {
                        // Reloads from the launching intent, so after a related-video tap this
                        // goes back to the originally opened video.
                        loadDataFromIntent()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onBackPressed() {
        try {
            // Without any toggle the screen just finishes and sets no result.
            if (isDataUpdated) {
                val intent = Intent()
                intent.putExtra("IsDataUpdated", isDataUpdated)
                // IsTrailerVideoLiked reports the favourite flag, not the like flag.
                if (isFavourite == "1")
                    intent.putExtra("IsTrailerVideoLiked", true)
                else
                    intent.putExtra("IsTrailerVideoLiked", false)
                // The current id, which may be a related video opened from this screen or the
                // server's videoId.
                intent.putExtra("TrailerVideoId", trailerVideoId)
                setResult(Activity.RESULT_OK, intent)
            }
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //check and set trailer video liked status
    private fun checkTrailerLike(isLikePost: String) {
        try {
            if (isLikePost == "0") {
                ivLikePost.setImageResource(R.drawable.ic_share_screen_unlike)
            } else {
                ivLikePost.setImageResource(R.drawable.ic_share_screen_like)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //change trailer video like/unlike
    private fun changePostLikeStatus() {
        try {

            if (CommonUtilities.isOnline(this)) {
                if (CommonUtilities.getUserIdFromPref(this) != "0") {
                    // The count comes from the loaded details; a missing detail object throws
                    // before anything changes.
                    var likeCount = if (trailerDetailData!!.trailerVideoTotalLike != null) trailerDetailData!!.trailerVideoTotalLike!!.toInt() else 0

                    isDataUpdated = true
                    // For example a count of "10" while not liked becomes 11 with flag "1"; while
                    // liked it becomes 9 with flag "0".
                    isLikePost = if (isLikePost == "0") {
                        likeCount++
                        "1"
                    } else {
                        likeCount--
                        "0"
                    }
                    // Written back so the next toggle starts from the updated count.
                    trailerDetailData!!.trailerVideoTotalLike = likeCount.toString()
                    // Shows the raw number, not the formatted text that fillData uses.
                    tvLike.text = "$likeCount Like"
                    setTrailerVideoLikeStatus(trailerVideoId, isLikePost)
                } else {
                    CommonUtilities.startLoginActivity(false, this)
                }
            } else {
                startActivity(Intent(this, NoInternetActivity::class.java))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //like and unlike trailer video
    private fun setTrailerVideoLikeStatus(trailerVideoId: String, isPostLike: String) {
        if (pDialog == null) {
            pDialog = CustomProgressDialog.showProgress(this)
        } else {
            pDialog!!.show()
        }
        // Same mapping as the favourite request: "0" fills dislikes, any other value fills likes.
        if (isPostLike == "0") {
            trailerLikeDataModel!!.dislikes = trailerVideoId
            trailerLikeDataModel!!.likes = ""
        } else {
            trailerLikeDataModel!!.likes = trailerVideoId
            trailerLikeDataModel!!.dislikes = ""
        }
        trailerLikeDataModel!!.setTrailerLikeStatus(this).observeForever { response ->
            try {
                if (response != null && response.responseCode != null) {
                    val responseCode = response.responseCode
                    if (responseCode != null && responseCode.toInt() == 200) {
                        pDialog!!.dismiss()
                        // On success the icon is refreshed from the isLikePost field; on failure
                        // the changed count and flag are kept.
                        checkTrailerLike(isLikePost)
                    } else {
                        pDialog!!.dismiss()
                        CommonUtilities.showToast(this, "Something is went wrong, please try again!")
                    }
                } else {
                    pDialog!!.dismiss()
                    CommonUtilities.showToast(this, "Something is went wrong, please try again!")
                }
            } catch (e: Exception) {
                // Unlike the detail observer, this catch also dismisses the dialog and shows the
                // error toast.
                pDialog!!.dismiss()
                CommonUtilities.showToast(this, "Something is went wrong, please try again!")
                e.printStackTrace()
            }
        }
    }
}

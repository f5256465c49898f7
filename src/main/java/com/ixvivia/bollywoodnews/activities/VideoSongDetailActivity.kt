/*
 * Shows one video song's details: a YouTube player, title, relative date, view and like counts,
 * favourite and like toggles, and a list of related videos. The song id comes from the
 * "VideoSongId" intent extra. init() logs an analytics event, requests the details and records a
 * view, and the detail observer passes the result to fillData, which fills the screen. Tapping a
 * related video swaps videoId and repeats init() on the same screen. Favourite and like taps flip
 * local state before their request goes out, all requests share the progress dialog in pDialog,
 * and any change is returned to the caller on back.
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
import com.ixvivia.bollywoodnews.adapters.RelatedVideoSongAdapter
import com.ixvivia.bollywoodnews.common.AppController
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.custom.CustomProgressDialog
import com.ixvivia.bollywoodnews.datamodel.VideoSongDetailDataModel
import com.ixvivia.bollywoodnews.datamodel.VideoSongLikeDataModel
import com.ixvivia.bollywoodnews.datamodel.VideoSongShareDataModel
import com.ixvivia.bollywoodnews.interfaces.AdapterItemCallback
import com.ixvivia.bollywoodnews.objects.VideoSongDetailData
import kotlinx.android.synthetic.main.activity_video_song_detail.*
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale

class VideoSongDetailActivity : YouTubeBaseActivity(), View.OnClickListener, AdapterItemCallback {

    /**
     * Replaced by the server's related list in fillData and indexed by the adapter positions
     * passed to onAdapterItemClick.
     */
    private var videoSongClassArrayList = ArrayList<VideoSongDetailData.RelatedVideo>()
    var youTubePlayer: YouTubePlayer? = null

    private var colorLike: Int = 0
    private var colorDislike: Int = 0
    /**
     * Stays "0" until the intent supplies an id, then is overwritten by the server's id in
     * fillData and by a tapped related video's id.
     */
    private var videoId = "0"
    /**
     * Holds "0" or "1"; the icon helpers treat any value other than "0" as set.
     */
    private var isFavourite = "0"
    private var isLikePost = "0"
    /**
     * Set true by any favourite or like toggle; onBackPressed returns a result only when it is
     * true.
     */
    private var isDataUpdated = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_song_detail)
        initViews()
        loadDataFromIntent()
    }

    private fun initViews() {
        try {
            // Hidden until the first detail response arrives; the observer shows it again whatever
            // the outcome.
            nsvContent.visibility = View.GONE

            // The models must exist before init() runs, since every request dereferences them with
            // !!; onCreate calls initViews before loadDataFromIntent for this reason.
            videoSongDetailDataModel = VideoSongDetailDataModel()
            videoSongShareDataModel = VideoSongShareDataModel()
            videoSongLikeDataModel = VideoSongLikeDataModel()

            videoSongClassArrayList = ArrayList()

            colorLike = ContextCompat.getColor(this, R.color.colorThemeRed)
            colorDislike = ContextCompat.getColor(this, R.color.colorVeryLightGrey)

            rvRelatedVideoSong.layoutManager = LinearLayoutManager(this)
            // Nested scrolling is off so the list moves with the enclosing nsvContent instead of
            // scrolling on its own.
            rvRelatedVideoSong.isNestedScrollingEnabled = false

            ivBack.setOnClickListener(this)
            ivFavourite.setOnClickListener(this)
            ivShare.setOnClickListener(this)
            ivLikePost.setOnClickListener(this)
            ivShareWhatsUp.setOnClickListener(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadDataFromIntent() {
        try {
            val intent = intent
            if (intent != null) {
                // Without this extra, init() never runs and the content stays hidden.
                if (intent.hasExtra("VideoSongId")) {
                    // A present but null extra makes !! throw, which the catch below only prints.
                    videoId = intent.getStringExtra("VideoSongId")!!
                    init()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs for the intent's id, for each tapped related video, and again after login through
     * loadDataFromIntent.
     */
    fun init() {
        CommonUtilities.firebaseSendEvent(this, videoId, "Video Songs Details screen")
        getVideoSongDetail(videoId)
        setVideoSongViewShare(videoId, true)
    }

    /**
     * For a view, the id goes in views and share is blanked; for a share, the fields swap, so only
     * one is ever set.
     */
    fun setVideoSongViewShare(videoId: String, isView: Boolean) {
        if (isView) {
            videoSongShareDataModel!!.views = videoId
            videoSongShareDataModel!!.share = ""
        } else {
            videoSongShareDataModel!!.share = videoId
            videoSongShareDataModel!!.views = ""
        }

        videoSongShareDataModel!!.setVideoSongViewShare(this).observeForever { baseNetworkData ->
            try {
                // The view/share result is not shown to the user
                if (baseNetworkData?.responseCode != null) {

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    var pDialog: Dialog? = null
    var videoSongDetailDataModel: VideoSongDetailDataModel? = null
    var videoSongShareDataModel: VideoSongShareDataModel? = null

    private fun getVideoSongDetail(videoId: String) {
        // The dialog is created once and shown again afterwards; every request in this class shows
        // and dismisses this same instance.
        if (pDialog == null) pDialog = CustomProgressDialog.showProgress(this)
        else pDialog!!.show()
        videoSongDetailDataModel!!.videoId = videoId

        videoSongDetailDataModel!!.getVideoSongDetail(this).observeForever { baseNetworkData ->
            try {
                // Shown before the response is checked, so the content area appears even when the
                // request fails.
                nsvContent.visibility = View.VISIBLE
                if (baseNetworkData?.responseCode != null) {
                    if (baseNetworkData.responseCode != 200) {
                        pDialog!!.dismiss()
                        CommonUtilities.showToast(this, "Something is went wrong, please try again!")
                    } else {
                        pDialog!!.dismiss()
                        // A null responseData or videoInfo throws here; the dialog has already
                        // been dismissed and the exception is only printed.
                        val videoInfo = baseNetworkData.responseData!!.videoInfo
                        fillData(videoInfo!!)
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

    var videoSongDetailData: VideoSongDetailData.VideoInfo? = null

    /**
     * Split into separate try blocks so a failure in the player, the text fields or the related
     * list does not stop the other parts from filling.
     */
    fun fillData(videoInfo: VideoSongDetailData.VideoInfo) {
        try {
            videoSongDetailData = videoInfo
            // From here on, favourite and like requests use the server's id, or an empty string if
            // it sent none.
            videoId = videoSongDetailData!!.videoId ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // The player is initialized only once; later loads, such as a tapped related video,
            // reuse it directly.
            if (youTubePlayer == null) {
                youTubePlayerView.initialize(AppController.youTubeAPIKey, object : YouTubePlayer.OnInitializedListener {
                    override fun onInitializationSuccess(
                        provider: YouTubePlayer.Provider,
                        player: YouTubePlayer,
                        wasRestored: Boolean
                    ) {
                        // When the player was restored, nothing is cued and youTubePlayer stays
                        // null, so the next fillData initializes again.
                        if (!wasRestored) {
                            try {
                                // loadVideo() will auto play video
                                // Use cueVideo() method, if you don't want to play it automatically
                                youTubePlayer = player
                                youTubePlayer!!.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT)
                                // cueVideo loads the video without starting it; the play() posted
                                // 100 ms later on the main thread's Handler starts playback.
                                youTubePlayer!!.cueVideo(videoSongDetailData!!.videoLink)
                                val handler = Handler()
                                handler.postDelayed({ youTubePlayer!!.play() }, 100)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }
                    }

                    override fun onInitializationFailure(
                        provider: YouTubePlayer.Provider, result: YouTubeInitializationResult
                    ) {
                        // youTubePlayer stays null after a failure, so the next fillData call
                        // tries to initialize again.
                        CommonUtilities.showToast(this@VideoSongDetailActivity, "Something is went wrong, please try again!")
                    }
                })
            } else {
                youTubePlayer!!.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT)
                youTubePlayer!!.cueVideo(videoSongDetailData!!.videoLink)
                val handler = Handler()
                handler.postDelayed({ youTubePlayer!!.play() }, 100)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            tvTitle.text = videoSongDetailData!!.title
            // Both the current time and the converted creation date are in this server format and
            // are parsed with it; a missing createDate falls back to the current time.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val date = CommonUtilities.changeTimeZone(
                videoSongDetailData!!.createDate ?: CommonUtilities.getCurrentDateInServerFormat()
            )
            // The current time is passed first and the creation date second.
            tvDate.text = CommonUtilities.dateDifference(sdf.parse(CommonUtilities.getCurrentDateInServerFormat())!!, sdf.parse(date)!!)

            // The favourite state comes from videoIsLike, while the like state below comes from
            // videoIsLikeOriginal.
            isFavourite = videoSongDetailData!!.videoIsLike ?: "0"
            checkIsFavourite(isFavourite)
            isLikePost = videoSongDetailData!!.videoIsLikeOriginal ?: "0"
            checkVideoSongLike(isLikePost)
            // Counts arrive as strings and are parsed as Double; a non-numeric value throws, and
            // the catch then skips the like count.
            tvView.text = CommonUtilities.convertNoToKMBTFormat(
                (videoSongDetailData!!.videoTotalView ?: "0").toDouble()
            ) + " View"
            tvLike.text = CommonUtilities.convertNoToKMBTFormat(
                (videoSongDetailData!!.videoTotalLike ?: "0").toDouble()
            ) + " Like"
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // The cast throws if relatedVideo is null or not an ArrayList, leaving the previous
            // adapter in place.
            videoSongClassArrayList = videoSongDetailData!!.relatedVideo as ArrayList<VideoSongDetailData.RelatedVideo>
            // Passing this as the callback routes row taps to onAdapterItemClick.
            val adapter = RelatedVideoSongAdapter(this, videoSongClassArrayList, this)
            rvRelatedVideoSong.adapter = adapter
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun checkIsFavourite(isLike: String) {
        try {
            if (isLike == "0") {
                ivFavourite.setImageResource(R.drawable.ic_share_screen_fav)
            } else {
                ivFavourite.setImageResource(R.drawable.ic_share_screen_fav_sel)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    var videoSongLikeDataModel: VideoSongLikeDataModel? = null

    override fun onClick(v: View?) {
        try {
            // A null view makes !! throw, which is caught and printed.
            when (v!!.id) {
                R.id.ivBack -> onBackPressed()
                R.id.ivFavourite -> checkUserLoggedIn()
                // Sharing needs a network connection and loaded details; videoSongDetailData!!
                // throws before the first response.
                R.id.ivShare -> if (CommonUtilities.isOnline(this)) {
                    CommonUtilities.generateVideoSongShareData(this, videoSongDetailData!!)
                } else {
                    startActivity(Intent(this, NoInternetActivity::class.java))
                }
                R.id.ivLikePost -> changePostLikeStatus()
                R.id.ivShareWhatsUp -> if (CommonUtilities.isOnline(this)) {
                    CommonUtilities.generateVideoSongShareDataToWhatsApp(this, videoSongDetailData!!)
                } else {
                    startActivity(Intent(this, NoInternetActivity::class.java))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun checkUserLoggedIn() {
        try {
            if (CommonUtilities.isOnline(this)) {
                // A stored user id of "0" means no user is logged in, so the login screen opens
                // instead.
                if (CommonUtilities.getUserIdFromPref(this) != "0") {
                    isDataUpdated = true
                    // The state flips "0" to "1" or back and the icon updates before the request;
                    // a failed request does not undo it.
                    isFavourite = if (isFavourite == "0") "1" else "0"
                    checkIsFavourite(isFavourite)
                    setVideoSongFavourite(videoId, isFavourite)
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

    @Throws(IOException::class)
    private fun setVideoSongFavourite(videoId: String, isFavourite: String) {
        // "0" sends the id as a dislike and anything else as a like; the other field is blanked so
        // only one is sent.
        if (pDialog == null) pDialog = CustomProgressDialog.showProgress(this)
        else pDialog!!.show()
        if (isFavourite == "0") {
            videoSongLikeDataModel!!.dislikes = videoId
            videoSongLikeDataModel!!.likes = ""
        } else {
            videoSongLikeDataModel!!.likes = videoId
            videoSongLikeDataModel!!.dislikes = ""
        }

        videoSongLikeDataModel!!.setVideoSongFavorite(this).observeForever { baseNetworkData ->
            try {
                if (baseNetworkData?.responseCode != null) {
                    if (baseNetworkData.responseCode != 200) {
                        pDialog!!.dismiss()
                        CommonUtilities.showToast(this, "Something is went wrong, please try again!")
                    } else {
                        pDialog!!.dismiss()
                        isDataUpdated = true
                        // Reads the field, not the shadowing parameter, so the icon follows the
                        // latest local state if the user tapped again before this reply.
                        checkIsFavourite(this.isFavourite)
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

    /**
     * The position indexes the current list; an out-of-range position throws and is only printed.
     */
    override fun onAdapterItemClick(mPos: Int) {
        try {
            val relatedVideo = videoSongClassArrayList[mPos]
            videoId = relatedVideo.videoId ?: ""
            // Emptied here; fillData replaces it with the next song's related list.
            videoSongClassArrayList.clear()
            nsvContent.fullScroll(View.FOCUS_UP)
            init()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        try {
            // Sends back whether the item changed, whether it is now a favourite (from
            // isFavourite, not isLikePost) and the current videoId, which after related taps is
            // the last song shown.
            if (isDataUpdated) {
                val resultIntent = Intent()
                resultIntent.putExtra("IsDataUpdated", isDataUpdated)
                if (isFavourite == "1") {
                    resultIntent.putExtra("KeyIsVideoSongLiked", true)
                } else {
                    resultIntent.putExtra("KeyIsVideoSongLiked", false)
                }
                resultIntent.putExtra("VideoSongId", videoId)
                setResult(Activity.RESULT_OK, resultIntent)
            }
            // Runs whether or not a result was set.
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 333 is the request code of the login screen
        if (requestCode == CommonConstants.RC_DATA_UPDATED && resultCode == Activity.RESULT_OK) {
            try {
                // A null data intent makes !! throw, caught below. loadDataFromIntent re-reads the
                // intent's extra, so the originally opened song reloads even after related taps.
                if (data!!.hasExtra("IsLoginUpdated")) {
                    val isLoginUpdated = data.getBooleanExtra("IsLoginUpdated", false)
                    if (isLoginUpdated) {
                        loadDataFromIntent()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun checkVideoSongLike(isLikePost: String) {
        try {
            // "0" shows the unliked icon; any other value shows the liked one.
            if (isLikePost == "0") {
                ivLikePost.setImageResource(R.drawable.ic_share_screen_unlike)
            } else {
                ivLikePost.setImageResource(R.drawable.ic_share_screen_like)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The count is parsed with parseInt, so a non-integer value throws before any state changes.
     * Example: videoTotalLike "12" with isLikePost "0" becomes 13, shows "13 Like" and is stored
     * back, so a second tap returns it to 12.
     */
    private fun changePostLikeStatus() {
        try {
            if (CommonUtilities.isOnline(this)) {
                if (CommonUtilities.getUserIdFromPref(this) != "0") {
                    var totalLike = Integer.parseInt(videoSongDetailData!!.videoTotalLike ?: "0")
                    isDataUpdated = true
                    if (isLikePost == "0") {
                        isLikePost = "1"
                        totalLike++
                    } else {
                        isLikePost = "0"
                        totalLike--
                    }
                    videoSongDetailData!!.videoTotalLike = totalLike.toString()
                    // The raw number is shown here, not the format fillData uses.
                    tvLike.text = "$totalLike Like"
                    setVideoSongLikeStatus(videoId, isLikePost)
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

    @Throws(IOException::class)
    private fun setVideoSongLikeStatus(videoId: String, isPostLike: String) {
        if (pDialog == null) pDialog = CustomProgressDialog.showProgress(this)
        else pDialog!!.show()
        // Same field rule as the favourite request: "0" fills dislikes, anything else fills likes.
        if (isPostLike == "0") {
            videoSongLikeDataModel!!.dislikes = videoId
            videoSongLikeDataModel!!.likes = ""
        } else {
            videoSongLikeDataModel!!.likes = videoId
            videoSongLikeDataModel!!.dislikes = ""
        }
        videoSongLikeDataModel!!.setVideoSongLikeStatus(this).observeForever { baseNetworkData ->
            try {
                if (baseNetworkData?.responseCode != null) {
                    if (baseNetworkData.responseCode != 200) {
                        pDialog!!.dismiss()
                        CommonUtilities.showToast(this, "Something is went wrong, please try again!")
                    } else {
                        pDialog!!.dismiss()
                        // The like icon changes only on success; the count shown was already
                        // changed before the request and is left as it is on failure.
                        checkVideoSongLike(isLikePost)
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
}

/*
 * Shows one gossip item, picked by the "GossipId" intent extra, and lets the user favourite it,
 * like it, share it, comment on it and open related items. `init` does two things: it fetches the
 * item through `GossipDetailDataModel` and records a view through `GossipShareDataModel`.
 * `fillData` then fills the header image, the extra-image strip, the title, the relative date, the
 * counters, the description, an optional YouTube video, the comments and the related list. The
 * favourite and like toggles flip a "0"/"1" string flag, send it through `GossipLikeDataModel` and
 * redraw the icon once the server answers 200. All responses arrive through LiveData observers
 * registered with `observeForever`. Tapping a related item reloads this same screen with the new
 * id. The back press returns flags for the caller.
 */
package com.ixvivia.bollywoodnews.activities

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerFragment
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.adapters.GossipCommentsAdapter
import com.ixvivia.bollywoodnews.adapters.NewGossipExtraImageAdapter
import com.ixvivia.bollywoodnews.adapters.RelatedGossipListAdapter
import com.ixvivia.bollywoodnews.common.AppController
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.custom.CustomProgressDialog
import com.ixvivia.bollywoodnews.datamodel.GossipDetailDataModel
import com.ixvivia.bollywoodnews.datamodel.GossipLikeDataModel
import com.ixvivia.bollywoodnews.datamodel.GossipShareDataModel
import com.ixvivia.bollywoodnews.fragments.GossipUserCommentBottomSheet
import com.ixvivia.bollywoodnews.interfaces.AdapterItemCallback
import com.ixvivia.bollywoodnews.interfaces.AdapterItemTypeCallback
import com.ixvivia.bollywoodnews.objects.GossipDetailData
import com.ixvivia.bollywoodnews.pojo.GossipCommentClass
import kotlinx.android.synthetic.main.activity_gossip_detail.*
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

class GossipDetailActivity : AppCompatActivity(), View.OnClickListener, AdapterItemCallback, AdapterItemTypeCallback {

    /**
     * Created in `initViews` and later dereferenced with `!!` by every request method, so
     * `initViews` must run before any request is sent.
     */
    var gossipDetailDataModel: GossipDetailDataModel? = null
    /**
     * Null until the first successful detail response reaches `fillData`. The image, share,
     * WhatsApp and like handlers dereference it, so they rely on the data having loaded.
     */
    var gossipDetailData: GossipDetailData.GossipInfo? = null
    var gossipShareDataModel: GossipShareDataModel? = null
    var gossipLikeDataModel: GossipLikeDataModel? = null
    /**
     * One progress dialog shared by the detail, favourite and like requests. It is created on
     * first use by `CustomProgressDialog.showProgress` and shown again on later calls.
     */
    var pDialog: Dialog? = null
    /**
     * Kept after the first successful initialization, so later loads (for example a related item
     * tap) cue their video in this player instead of initializing the fragment again.
     */
    var youTubePlayer: YouTubePlayer? = null
    private lateinit var gossipUserCommentBottomSheet: GossipUserCommentBottomSheet
    private var gossipCommentClassArrayList: ArrayList<GossipCommentClass> = ArrayList()
    private var gossipsClassArrayList: ArrayList<GossipDetailData.RelatedGossip> = ArrayList()
    private var colorLike: Int = 0
    private var colorDislike: Int = 0
    /**
     * Stays "0" until the intent extra is read. It is then replaced by the server's id in
     * `fillData` and by related-item taps, and is returned to the caller on back.
     */
    var gossipId: String = "0"
    /**
     * String flag mirroring the server's `gossipIsLike`. It is "0" when not favourited; any other
     * value counts as favourited.
     */
    private var isFavourite: String = "0"
    /**
     * Set true by a successful favourite change or by `hideShowAddCommentBtn`, and returned to the
     * caller as "IsDataUpdated".
     */
    private var isDataUpdated: Boolean = false
    private var isLoginUpdated: Boolean = false
    /**
     * Separate from `isFavourite`: it mirrors `gossipIsLikeOriginal` and drives the like icon and
     * the like counter.
     */
    private var isPostLike: String = "0"
    /**
     * Becomes "1" in `hideShowAddCommentBtn`; after that, tapping add-comment no longer opens the
     * sheet.
     */
    private var isComment: String = "0"

    /**
     * The order matters: `initViews` creates the data models and binds the views before
     * `loadDataFromIntent` can start requests that use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gossip_detail)
        initViews()
        loadDataFromIntent()
    }

    /**
     *  initialization
     */
    private fun initViews() {
        try {
            // The content stays hidden until `fillData` reveals it, so a failed load leaves the
            // scroll view hidden.
            nsvContent.visibility = View.GONE
            gossipDetailDataModel = GossipDetailDataModel()
            gossipShareDataModel = GossipShareDataModel()
            gossipLikeDataModel = GossipLikeDataModel()
            gossipCommentClassArrayList = ArrayList()
            gossipsClassArrayList = ArrayList()
            colorLike = ContextCompat.getColor(this, R.color.colorThemeRed)
            colorDislike = ContextCompat.getColor(this, R.color.colorVeryLightGrey)
            // After a recreate the sheet that was open comes back restored; open and close act on it.
            gossipUserCommentBottomSheet = supportFragmentManager.fragments.filterIsInstance<GossipUserCommentBottomSheet>().firstOrNull() ?: GossipUserCommentBottomSheet()

            // Nested scrolling is off for all three lists, so they move with the outer
            // `nsvContent` instead of scrolling on their own.
            rvImageList.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            rvImageList.isNestedScrollingEnabled = false
            rvGossipComments.layoutManager = LinearLayoutManager(this)
            rvGossipComments.isNestedScrollingEnabled = false
            rvRelatedGossip.layoutManager = LinearLayoutManager(this)
            rvRelatedGossip.isNestedScrollingEnabled = false

            // Every clickable view routes to `onClick` below, which branches on the view id.
            ivBack.setOnClickListener(this)
            ivFavourite.setOnClickListener(this)
            ivGossip.setOnClickListener(this)
            ivShare.setOnClickListener(this)
            ivShareWhatsUp.setOnClickListener(this)
            tvAddComment.setOnClickListener(this)
            ivLikePost.setOnClickListener(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     *  get intent data
     */
    private fun loadDataFromIntent() {
        try {
            val intent = intent
            // Without the extra, nothing is requested and the content stays hidden.
            // `getStringExtra` with `!!` throws if the value is null, and the catch below absorbs
            // it.
            if (intent != null && intent.hasExtra("GossipId")) {
                gossipId = intent.getStringExtra("GossipId")!!
                init()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     *  load the gossip details and record a view
     */
    fun init() {
        // Fetches the detail and sends a view count, using the current `gossipId` field. It runs
        // again for related-item taps and after a login result, so each of those calls also sends
        // another view.
        getGossipDetail(gossipId)
        setGossipViewShare(gossipId, true)
        CommonUtilities.firebaseSendEvent(this, gossipId, "Gossip Details screen")
    }

    /**
     *  Send the view or share count to the server
     */
    fun setGossipViewShare(gossipId: String, isView: Boolean) {
        // Exactly one of views/share carries the id and the other is blanked. For example, a share
        // of id "42" sends share = "42" and views = "".
        if (isView) {
            gossipShareDataModel!!.views = gossipId
            gossipShareDataModel!!.share = ""
        } else {
            gossipShareDataModel!!.share = gossipId
            gossipShareDataModel!!.views = ""
        }
        // The response is only read for its code and changes nothing on screen. Any exception
        // inside the callback is caught.
        gossipShareDataModel!!.setGossipViewShare(this).observeForever { response ->
            try {
                if (response?.responseCode != null) {
                    val code = response.responseCode?.toInt()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Get Gossip Details
     */
    private fun getGossipDetail(gossipId: String) {
        // The first request builds the dialog; later requests reuse it and call `show()` again.
        if (pDialog == null) {
            pDialog = CustomProgressDialog.showProgress(this)
        } else {
            pDialog!!.show()
        }
        gossipDetailDataModel!!.gossipId = gossipId
        // On success the dialog is left open; `fillData` hides it once the lists are set. A
        // non-200 code such as "500", or a missing response or code, dismisses it and shows a
        // toast.
        gossipDetailDataModel!!.getGossipDetail(this).observeForever {
            try {
                if (it?.responseCode != null) {
                    val responseCode = it.responseCode
                    if (responseCode != null && responseCode.toInt() == 200) {
                        fillData(it.responseData!!.gossipInfo!!)
                        return@observeForever
                    }
                    pDialog!!.dismiss()
                    CommonUtilities.showToast(this@GossipDetailActivity, "Something is went wrong, please try again!")
                    return@observeForever
                }
                pDialog!!.dismiss()
                CommonUtilities.showToast(this@GossipDetailActivity, "Something is went wrong, please try again!")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     *  fill the GossipDetailData
     */
    private fun fillData(gossipData: GossipDetailData.GossipInfo) {
        // Each section (image, text, video, lists) has its own try, so a failure in one still lets
        // the later sections run.
        try {
            nsvContent.visibility = View.VISIBLE
            gossipDetailData = gossipData
            // The server's id replaces `gossipId`, so the later like, favourite, share and back
            // actions use the id of the item actually shown.
            gossipId = gossipData.gossipId!!

            try {
                Glide.with(this).load(gossipData.image).apply(CommonUtilities.reqOptColLightGrey).into(ivGossip)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The strip is shown only when the list holds at least one image; for null or empty it
            // is hidden.
            if (gossipData.extraImagesList != null && !gossipData.extraImagesList.isNullOrEmpty()) {
                rvImageList.visibility = View.VISIBLE
                rvImageList.adapter = NewGossipExtraImageAdapter(this, gossipData.extraImagesList, this)
            } else {
                rvImageList.visibility = View.GONE
            }

            try {
                tvTitle.text = gossipData.title
                // The current time and `createDate` (after `changeTimeZone`) are parsed with the
                // same pattern before `dateDifference` turns the gap into the date text. A
                // `ParseException` skips the rest of this block: icons, counters and description.
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                val date = sdf.parse(CommonUtilities.getCurrentDateInServerFormat())
                val createDate = sdf.parse(CommonUtilities.changeTimeZone(gossipData.createDate!!))
                tvDate.text = CommonUtilities.dateDifference(date, createDate)

                // The icons are drawn from the server flags; `checkIsFavourite` and
                // `checkPostLike` show the selected image for anything other than "0".
                isFavourite = gossipData.gossipIsLike!!
                checkIsFavourite(isFavourite)

                isPostLike = gossipData.gossipIsLikeOriginal!!
                checkPostLike(isPostLike)

                tvView.text = "${gossipData.totalView} View"
                tvShare.text = "${gossipData.totalShare} Share"
                tvLike.text = "${gossipData.totalLike} Like"
                tvComment.text = "${gossipData.totalComment} Comments"

                // Only an exact empty string hides the description; any other value, null
                // included, goes to the else branch.
                if (gossipData.description == "") tvDes.visibility = View.GONE
                else {
                    tvDes.visibility = View.VISIBLE
                    tvDes.text = gossipData.description
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                if (!gossipData.extraVideoLink.isNullOrEmpty()) {
                    rlVideo.visibility = View.VISIBLE
                    // `YouTubePlayerFragment` is a platform fragment, so it is looked up through
                    // the framework `fragmentManager`, not `supportFragmentManager`.
                    val youTubePlayerFragment = fragmentManager.findFragmentById(R.id.youtubePlayerFragment) as YouTubePlayerFragment?
                    if (youTubePlayerFragment != null && youTubePlayer == null) {
                        youTubePlayerFragment.initialize(AppController.youTubeAPIKey,
                                object : YouTubePlayer.OnInitializedListener {
                                    override fun onInitializationSuccess(provider: YouTubePlayer.Provider, player: YouTubePlayer, wasRestored: Boolean) {
                                        // When `wasRestored` is true the player brought back its
                                        // own state, so nothing is cued and the player reference
                                        // is not stored.
                                        if (!wasRestored) {
                                            try {
                                                youTubePlayer = player
                                                youTubePlayer!!.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT)
                                                // `cueVideo` loads the video without starting
                                                // playback; the user presses play.
                                                youTubePlayer!!.cueVideo(gossipData.extraVideoLink)
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }
                                        }
                                    }

                                    override fun onInitializationFailure(provider: YouTubePlayer.Provider, errorResult: YouTubeInitializationResult) {
                                        CommonUtilities.showToast(this@GossipDetailActivity, "Something is went wrong, please try again!")
                                    }
                                })
                    } else {
                        youTubePlayer!!.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT)
                        youTubePlayer!!.cueVideo(gossipData.extraVideoLink)
                    }
                } else rlVideo.visibility = View.GONE
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                // Each server comment is copied into a `GossipCommentClass`, with null fields
                // turned into "". A null comment list gives an empty adapter.
                gossipCommentClassArrayList = ArrayList(gossipData.comments.orEmpty().map { comment ->
                    GossipCommentClass().apply {
                        commentId = comment.commentId ?: ""
                        commentUsername = comment.userName ?: ""
                        commentText = comment.commentText ?: ""
                        commentUserId = comment.commentUserId ?: ""
                        commentImageUrl = comment.commentImageUrl ?: ""
                        commentDate = comment.commentDate()
                    }
                })
                rvGossipComments.adapter = GossipCommentsAdapter(this, gossipCommentClassArrayList)
                // The cast requires the server list to be an `ArrayList`. If it is not, the
                // adapter and `hideProgress` below are skipped.
                gossipsClassArrayList = gossipData.relatedGossip as ArrayList<GossipDetailData.RelatedGossip>
                rvRelatedGossip.adapter = RelatedGossipListAdapter(this, gossipsClassArrayList, this)
                // The progress dialog is hidden here, on success, only after both lists have their
                // adapters.
                CustomProgressDialog.hideProgress(pDialog!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * "0" shows the outline icon; any other value shows the selected one.
     */
    private fun checkIsFavourite(isFavourite: String) {
        try {
            if (isFavourite == "0") ivFavourite.setImageResource(R.drawable.ic_share_screen_fav)
            else ivFavourite.setImageResource(R.drawable.ic_share_screen_fav_sel)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View?) {
        try {
            when (v!!.id) {
                R.id.ivBack -> onBackPressed()
                R.id.ivFavourite -> checkUserLoggedIn()
                // The full-screen viewer gets the main image, the extra images and the index -1.
                R.id.ivGossip -> CommonUtilities.openFullScreenImageActivity(this, gossipDetailData!!.image, gossipDetailData!!.extraImagesList, -1)
                R.id.ivLikePost -> likePostStatusChange()
                R.id.ivShare -> if (CommonUtilities.isOnline(this)) {
                    // The share is counted before the share content is built, using the id of the
                    // loaded item.
                    setGossipViewShare(gossipDetailData!!.gossipId!!, false)
                    CommonUtilities.generateGossipShareData(this, gossipDetailData!!)
                } else startActivity(Intent(this, NoInternetActivity::class.java))
                R.id.ivShareWhatsUp -> if (CommonUtilities.isOnline(this)) {
                    CommonUtilities.generateGossipShareDataToWhatsApp(this, gossipDetailData!!)
                } else startActivity(Intent(this, NoInternetActivity::class.java))
                R.id.tvAddComment -> {
                    // A stored user id of "0" means no one is logged in, so the login screen opens
                    // instead. The sheet opens only while `isComment` is still "0".
                    if (CommonUtilities.getUserIdFromPref(this) != "0") {
                        if (isComment == "0")
                            openCloseUserCommentBottomSheet()
                    } else CommonUtilities.startLoginActivity(false, this)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * After this runs, the add-comment button is hidden, further taps cannot reopen the sheet, and
     * the caller is told the data changed.
     */
    fun hideShowAddCommentBtn() {
        isComment = "1"
        isDataUpdated = true
        tvAddComment.visibility = View.GONE
    }

    private fun openCloseUserCommentBottomSheet() {
        try {
            // The `isAdded` check stops the same fragment instance from being shown twice, which
            // `FragmentManager` rejects with an `IllegalStateException`.
            if (!gossipUserCommentBottomSheet.isAdded) gossipUserCommentBottomSheet.show(supportFragmentManager, gossipUserCommentBottomSheet.tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Dismisses the sheet instance held in `gossipUserCommentBottomSheet`.
     */
    fun closeUserCommentBottomSheet() {
        gossipUserCommentBottomSheet.dismiss()
    }

    private fun checkUserLoggedIn() {
        try {
            if (CommonUtilities.isOnline(this)) {
                if (CommonUtilities.getUserIdFromPref(this) != "0") {
                    // The flag is flipped before the request: "0" becomes "1" and "1" becomes "0".
                    // The icon changes only when the server answers 200.
                    isFavourite = if (isFavourite == "0") "1"
                    else "0"
                    setGossipFavourite(gossipId, isFavourite)
                } else CommonUtilities.startLoginActivity(false, this)
            } else startActivity(Intent(this, NoInternetActivity::class.java))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Throws(IOException::class)
    private fun setGossipFavourite(gossipId: String, favourite: String) {
        if (pDialog == null) {
            pDialog = CustomProgressDialog.showProgress(this)
        } else {
            pDialog!!.show()
        }
        // "0" sends `dislikes` = id with `likes` blank; "1" sends `likes` = id with `dislikes`
        // blank.
        if (favourite == "0") {
            gossipLikeDataModel!!.dislikes = gossipId
            gossipLikeDataModel!!.likes = ""
        } else {
            gossipLikeDataModel!!.likes = gossipId
            gossipLikeDataModel!!.dislikes = ""
        }
        // On 200 the icon is redrawn from the field `isFavourite`, and `isDataUpdated` tells the
        // caller to refresh.
        gossipLikeDataModel!!.setGossipFavorite(this).observeForever {
            try {
                if (it?.responseCode != null) {
                    if (it.responseCode != null && it.responseCode!!.toInt() == 200) {
                        pDialog!!.dismiss()
                        isDataUpdated = true
                        checkIsFavourite(isFavourite)
                        return@observeForever
                    }
                    pDialog!!.dismiss()
                    CommonUtilities.showToast(this@GossipDetailActivity, "Something is went wrong, please try again!")
                    return@observeForever
                }
                pDialog!!.dismiss()
                CommonUtilities.showToast(this@GossipDetailActivity, "Something is went wrong, please try again!")
            } catch (e: Exception) {
                pDialog!!.dismiss()
                CommonUtilities.showToast(this@GossipDetailActivity, "Something is went wrong, please try again!")
                e.printStackTrace()
            }
        }
    }

    /**
     * Reloads this same activity for the tapped item's id. The page scrolls to the top, both lists
     * are cleared and `init` runs again, reusing the stored YouTube player.
     */
    override fun onAdapterItemClick(mPos: Int) {
        try {
            if (CommonUtilities.isOnline(this)) {
                gossipId = gossipsClassArrayList[mPos].gossipId!!
                nsvContent.fullScroll(View.FOCUS_UP)
                gossipCommentClassArrayList.clear()
                gossipsClassArrayList.clear()
                init()
            } else startActivity(Intent(this, NoInternetActivity::class.java))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The list puts the main image at index 0 and the extras after it, so strip position `mPos`
     * maps to `mPos + 1`. For example, tapping the second extra image (`mPos` 1) opens at index 2.
     */
    override fun onAdapterItemTypeClick(mType: Int, mPos: Int) {
        try {
            if (CommonUtilities.isOnline(this)) {
                val imageList = ArrayList<String>()
                imageList.add(gossipDetailData!!.image ?: "")
                imageList.addAll(gossipDetailData!!.extraImagesList!!)
                CommonUtilities.openFullScreenImageActivity(this, null, imageList, mPos + 1)
            } else startActivity(Intent(this, NoInternetActivity::class.java))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only `RC_DATA_UPDATED` with `RESULT_OK` and `IsLoginUpdated` true reloads the screen through
     * `init`, so the favourite and like flags are fetched again. The login flag is kept and passed
     * back on exit.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CommonConstants.RC_DATA_UPDATED) {
            if (resultCode == RESULT_OK) {
                try {
                    if (data!!.hasExtra("IsLoginUpdated")) {
                        isLoginUpdated = data.getBooleanExtra("IsLoginUpdated", false)
                        if (isLoginUpdated) {
                            init()
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * "IsGossipLiked" comes from the favourite flag, not from `isPostLike`. The returned
     * `GossipId` is the item currently shown, which may be a related item.
     */
    override fun onBackPressed() {
        try {
            val resultIntent = Intent()
            resultIntent.putExtra("IsDataUpdated", isDataUpdated)
            if (isFavourite == "1") resultIntent.putExtra("IsGossipLiked", true)
            else resultIntent.putExtra("IsGossipLiked", false)
            resultIntent.putExtra("IsLoginUpdated", isLoginUpdated)
            resultIntent.putExtra("GossipId", gossipId)
            setResult(RESULT_OK, resultIntent)
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * "0" shows the unlike icon; any other value shows the like icon.
     */
    private fun checkPostLike(isPostLike: String) {
        try {
            if (isPostLike == "0") ivLikePost.setImageResource(R.drawable.ic_share_screen_unlike)
            else ivLikePost.setImageResource(R.drawable.ic_share_screen_like)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun likePostStatusChange() {
        try {
            if (CommonUtilities.isOnline(this)) {
                if (CommonUtilities.getUserIdFromPref(this) != "0") {
                    // The counter changes before the request is sent. For example, `totalLike`
                    // "12" with `isPostLike` "0" becomes "13" and shows "13 Like". A non-numeric
                    // count throws `NumberFormatException`, which the catch below handles.
                    var totalLike =
                            if (gossipDetailData!!.totalLike == null) 0
                            else gossipDetailData!!.totalLike!!.toInt()
                    if (isPostLike == "0") {
                        isPostLike = "1"
                        totalLike++
                    } else {
                        isPostLike = "0"
                        totalLike--
                    }
                    gossipDetailData!!.totalLike = totalLike.toString()
                    tvLike.text = "$totalLike Like"
                    setGossipLikeStatus(gossipId, isPostLike)
                } else CommonUtilities.startLoginActivity(false, this)
            } else startActivity(Intent(this, NoInternetActivity::class.java))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Throws(IOException::class)
    private fun setGossipLikeStatus(gossipId: String, isPostLike: String) {
        if (pDialog == null) {
            pDialog = CustomProgressDialog.showProgress(this)
        } else {
            pDialog!!.show()
        }
        // Uses the same likes/dislikes mapping as `setGossipFavourite`, but sends it through
        // `setGossipLikeStatus`.
        if (isPostLike == "0") {
            gossipLikeDataModel!!.dislikes = gossipId
            gossipLikeDataModel!!.likes = ""
        } else {
            gossipLikeDataModel!!.likes = gossipId
            gossipLikeDataModel!!.dislikes = ""
        }
        gossipLikeDataModel!!.setGossipLikeStatus(this).observeForever {
            try {
                if (it?.responseCode != null) {
                    if (it.responseCode != null && it.responseCode!!.toInt() == 200) {
                        pDialog!!.dismiss()
                        // On 200 only the icon is redrawn, from the parameter; the counter was
                        // already updated in `likePostStatusChange`.
                        checkPostLike(isPostLike)
                        return@observeForever
                    }
                    pDialog!!.dismiss()
                    CommonUtilities.showToast(this@GossipDetailActivity, "Something is went wrong, please try again!")
                    return@observeForever
                }
                pDialog!!.dismiss()
                CommonUtilities.showToast(this@GossipDetailActivity, "Something is went wrong, please try again!")
            } catch (e: Exception) {
                pDialog!!.dismiss()
                CommonUtilities.showToast(this@GossipDetailActivity, "Something is went wrong, please try again!")
                e.printStackTrace()
            }
        }
    }
}

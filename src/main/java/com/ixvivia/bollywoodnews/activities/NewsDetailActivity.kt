/*
 * Shows one news item fetched by its id: a main image or autoplaying video, a strip of extra
 * images, counts, description, a second cued video and a list of related news, and lets a
 * logged-in user toggle favourite and like. Control runs from onCreate through loadDataFromIntent
 * to init, which starts the detail request and a view request; a 200 detail response reaches
 * fillData, which fills every view and only then shows the scroll content. Tapping a related item
 * or returning from a successful login calls init again, reusing the same progress dialog and the
 * two YouTube players kept in fields. The favourite state, login state and current id go back to
 * the caller in the result intent built on back press.
 */
package com.ixvivia.bollywoodnews.activities

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.adapters.NewGossipExtraImageAdapter
import com.ixvivia.bollywoodnews.adapters.RelatedNewsAdapter
import com.ixvivia.bollywoodnews.common.AppController
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.custom.CustomProgressDialog
import com.ixvivia.bollywoodnews.datamodel.NewsDetailDataModel
import com.ixvivia.bollywoodnews.datamodel.NewsLikeDataModel
import com.ixvivia.bollywoodnews.datamodel.NewsShareDataModel
import com.ixvivia.bollywoodnews.interfaces.AdapterItemCallback
import com.ixvivia.bollywoodnews.interfaces.AdapterItemTypeCallback
import com.ixvivia.bollywoodnews.objects.NewsDetailData
import kotlinx.android.synthetic.main.activity_news_detail.*
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Extends YouTubeBaseActivity because the two YouTubePlayerView widgets in the layout need that
 * host; it also receives its own clicks and both adapter callbacks.
 */
class NewsDetailActivity : YouTubeBaseActivity(), View.OnClickListener, AdapterItemCallback, AdapterItemTypeCallback {
    /**
     * Replaced by the related list of each detail response; onAdapterItemClick reads the tapped
     * entry from it before clearing it.
     */
    private var relatedNewsClassArrayList: ArrayList<NewsDetailData.RelatedNews> = ArrayList()

    /**
     * The three data models are created in initViews and dereferenced with !! afterwards, so
     * initViews must run before any request is made.
     */
    var newsDetailDataModel: NewsDetailDataModel? = null
    var newsShareDataModel: NewsShareDataModel? = null
    /**
     * Stays "0" until the intent supplies an id; fillData then overwrites it with the server's id
     * and a related-item tap replaces it, so favourite, like and the result intent always use the
     * news currently on screen.
     */
    private var newsId = "0"
    /**
     * Becomes true only after a favourite request succeeds, and is returned to the caller on back
     * press.
     */
    private var isDataUpdated = false
    private var isLoginUpdated = false
    private var colorLike = 0
    private var colorDislike = 0
    /**
     * "0" means not favourite and any other value selects the filled icon; it is flipped before
     * the request is sent, while the icon changes only when the request succeeds.
     */
    private var isFavourite = "0"
    var newsLikeDataModel: NewsLikeDataModel? = null
    /**
     * A single dialog, created on first use and shown again by each later request instead of
     * creating a new one.
     */
    var pDialog: Dialog? = null

    /**
     * Null until the first successful detail response, so taps that dereference it before then
     * throw inside their try blocks and do nothing.
     */
    var newsDetailData: NewsDetailData.NewsInfo? = null
    /**
     * Uses the same "0"/other convention as isFavourite, but drives the like icon and the like
     * request.
     */
    private var isPostLike = "0"

    /**
     * Each player is stored only after its view initializes successfully; later loads reuse the
     * stored player instead of initializing the view again.
     */
    var youTubePlayerFirst: YouTubePlayer? = null
    var youTubePlayerSecond: YouTubePlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_detail)
        // initViews must come first, because loadDataFromIntent may call init, which needs the
        // data models it creates.
        initViews()
        loadDataFromIntent()

        // Lets the scroll container take focus ahead of its children, so a focusable child inside
        // it does not claim focus first.
        nsvContent.isFocusableInTouchMode = true
        nsvContent.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
    }

    private fun initViews() {
        try {
            // Content stays hidden until fillData ends by making it visible, so a failed load
            // leaves only the header controls showing.
            nsvContent.visibility = View.GONE
            newsDetailDataModel = NewsDetailDataModel()
            newsShareDataModel = NewsShareDataModel()
            newsLikeDataModel = NewsLikeDataModel()
            relatedNewsClassArrayList = ArrayList()

            colorLike = ContextCompat.getColor(this, R.color.colorThemeRed)
            colorDislike = ContextCompat.getColor(this, R.color.colorVeryLightGrey)

            // Extra images scroll horizontally in a single row.
            rvImageList.layoutManager = LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL, false
            )
            // Both lists have nested scrolling off, so they move together with nsvContent instead
            // of scrolling on their own.
            rvImageList.isNestedScrollingEnabled = false

            rvRelatedNews.layoutManager = LinearLayoutManager(this)
            rvRelatedNews.isNestedScrollingEnabled = false

            ivBack.setOnClickListener(this)
            ivNews.setOnClickListener(this)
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
            // Without a NewsId extra nothing is requested and the content stays hidden; an extra
            // that is present but null makes !! throw, which is caught below.
            if (intent != null && intent.hasExtra("NewsId")) {
                newsId = intent.getStringExtra("NewsId")!!
                init()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Used for the first load, for a related-item tap and after a successful login; each call
     * fetches details, records one view and sends an analytics event for the current id.
     */
    fun init() {
        getNewsDetail(newsId)
        setNewsViewShare(newsId, true)
        CommonUtilities.firebaseSendEvent(this, newsId, "News Details screen")
    }

    /**
     * Exactly one of views and share carries the id and the other is emptied; in this screen it is
     * only called with isView true, so it always records a view.
     */
    fun setNewsViewShare(newsId: String, isView: Boolean) {

        if (isView) {
            this.newsShareDataModel!!.views = newsId
            this.newsShareDataModel!!.share = ""
        } else {
            this.newsShareDataModel!!.share = newsId
            this.newsShareDataModel!!.views = ""
        }

        this.newsShareDataModel!!.setNewsViewShare(this).observeForever { response ->
            try {
                // The response is checked but not acted on, so a failed view count changes nothing
                // on screen.
                if (response != null && response.responseCode != null && response.responseCode != null && response.responseCode!!.toInt() == 200) {

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun getNewsDetail(newsId: String) {
        // Reuses the dialog kept in pDialog so that repeated loads show the same one.
        if (pDialog == null) {
            pDialog = CustomProgressDialog.showProgress(this)
        } else {
            pDialog!!.show()
        }

        // The id must be set on the model before the request, which reads it from there.
        this.newsDetailDataModel!!.news_id = newsId

        this.newsDetailDataModel!!.getNewsDetail(this).observeForever { response ->

            try {
                if (response != null && response.responseCode != null) {
                    // Only code 200 leads to fillData, which hides the dialog itself; any other
                    // code or a null response dismisses it here and shows a toast.
                    if (response.responseCode != null && response.responseCode!!.toInt() == 200) {
                        // If responseData or newsInfo is null, !! throws and the exception is only
                        // printed by the catch below.
                        val newsInfo = response.responseData!!.newsInfo
                        fillData(newsInfo!!)
                    } else {
                        pDialog!!.dismiss()
                        CommonUtilities.showToast(
                            this@NewsDetailActivity,
                            "Something is went wrong, please try again!"
                        )
                    }
                } else {
                    pDialog!!.dismiss()
                    CommonUtilities.showToast(
                        this@NewsDetailActivity,
                        "Something is went wrong, please try again!"
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun fillData(newsInfo: NewsDetailData.NewsInfo) {
        newsDetailData = newsInfo
        // Takes the server's id, so subsequent favourite, like and result calls use the id the
        // server returned rather than the one that was requested.
        newsId = newsInfo.newsId!!

        // The comparison ignores case, so "video" and "VIDEO" also select the player; any other
        // media type shows the main image with Glide.
        if (newsInfo.mediaType.equals("Video", ignoreCase = true)) {
            ivNews.visibility = View.GONE
            youTubePlayerViewFirst.visibility = View.VISIBLE

            try {
                // The view is initialized only on the first video; a later video news item just
                // loads into the stored player.
                if (youTubePlayerFirst == null) {

                    youTubePlayerViewFirst.initialize(
                        AppController.youTubeAPIKey,
                        object : YouTubePlayer.OnInitializedListener {
                            override fun onInitializationSuccess(
                                provider: YouTubePlayer.Provider,
                                player: YouTubePlayer,
                                wasRestored: Boolean
                            ) {
                                // A restored player is neither stored nor given a video; only a
                                // fresh player gets the style, the link and playback.
                                if (!wasRestored) {
                                    try {
                                        youTubePlayerFirst = player
                                        youTubePlayerFirst!!.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT)
                                        // loadVideo starts playback of the main video, unlike the
                                        // second player, which uses cueVideo and waits for the
                                        // user to press play.
                                        youTubePlayerFirst!!.loadVideo(newsInfo.newsVideoLink)
                                        youTubePlayerFirst!!.play()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                }
                            }

                            override fun onInitializationFailure(
                                provider: YouTubePlayer.Provider,
                                result: YouTubeInitializationResult
                            ) {
                                CommonUtilities.showToast(
                                    this@NewsDetailActivity,
                                    "Something is went wrong, please try again!"
                                )
                            }
                        })
                } else {
                    youTubePlayerFirst!!.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT)
                    youTubePlayerFirst!!.loadVideo(newsInfo.newsVideoLink)
                    youTubePlayerFirst!!.play()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            ivNews.visibility = View.VISIBLE
            youTubePlayerViewFirst.visibility = View.GONE
            try {
                Glide.with(this@NewsDetailActivity)
                    .load(newsInfo.newsImage)
                    .apply(CommonUtilities.reqOptColLightGrey)
                    .into(ivNews)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        try {
            // A null or empty extraImages hides the strip; an entry with a null image makes !!
            // throw, leaving the strip as the previous item left it.
            if (newsInfo.extraImages != null && newsInfo.extraImages!!.isNotEmpty()) {
                val extraImageArrayList = ArrayList<String>()
                for (extraImage in newsInfo.extraImages!!) {
                    extraImageArrayList.add(extraImage.image!!)
                }

                rvImageList.visibility = View.VISIBLE
                // The adapter reports taps back through onAdapterItemTypeClick with the tapped
                // position.
                rvImageList.adapter = NewGossipExtraImageAdapter(
                    this@NewsDetailActivity,
                    extraImageArrayList,
                    this
                )
            } else {
                rvImageList.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            tvTitle.text = newsInfo.newsTitle
            // Both the current time and the converted create date must match this pattern; a null
            // date or a parse failure skips the rest of this block, including the icons and
            // counts.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val actualNewsDate = CommonUtilities.changeTimeZone(newsInfo.newsCreateDate!!)
            tvDate.text = CommonUtilities.dateDifference(
                sdf.parse(CommonUtilities.getCurrentDateInServerFormat())!!,
                sdf.parse(actualNewsDate)!!
            )
            // isLike drives the favourite icon, while isLikeOriginal drives the like icon.
            isFavourite = newsInfo.isLike!!
            checkIsFavourite(isFavourite)

            isPostLike = newsInfo.isLikeOriginal!!
            checkPostLike(isPostLike)

            // A missing count becomes "0" and so 0.0 before formatting; a non-numeric string
            // throws and leaves the remaining counts and the description unset.
            tvView.text = CommonUtilities.convertNoToKMBTFormat((newsInfo.totalView ?: "0").toDouble()) + " View"
            tvShare.text = CommonUtilities.convertNoToKMBTFormat((newsInfo.totalShare ?: "0").toDouble()) + " Share"
            tvLike.text = CommonUtilities.convertNoToKMBTFormat((newsInfo.totalLike ?: "0").toDouble()) + " Like"
            tvComment.text =
                CommonUtilities.convertNoToKMBTFormat((newsInfo.totalComment ?: "0").toDouble()) + " Comments"
            try {
                if (newsInfo.newsDesc != null && newsInfo.newsDesc!!.isNotEmpty()) {
                    tvDes.visibility = View.VISIBLE
                    tvDes.text = newsInfo.newsDesc
                } else {
                    tvDes.visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // The second player is shown only when extraVideoLink is present and non-empty;
            // otherwise its view is hidden.
            if (newsInfo.extraVideoLink != null && newsInfo.extraVideoLink!!.isNotEmpty()) {

                youTubePlayerViewSecond.visibility = View.VISIBLE
                try {
                    if (youTubePlayerSecond == null) {

                        youTubePlayerViewSecond.initialize(
                            AppController.youTubeAPIKey,
                            object : YouTubePlayer.OnInitializedListener {
                                override fun onInitializationSuccess(
                                    provider: YouTubePlayer.Provider,
                                    player: YouTubePlayer,
                                    wasRestored: Boolean
                                ) {
                                    if (!wasRestored) {
                                        try {
                                            youTubePlayerSecond = player
                                            youTubePlayerSecond!!.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT)
                                            // cueVideo prepares the extra video without starting
                                            // it, so only the main video plays on its own.
                                            youTubePlayerSecond!!.cueVideo(newsInfo.extraVideoLink)
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }

                                    }
                                }

                                override fun onInitializationFailure(
                                    provider: YouTubePlayer.Provider,
                                    result: YouTubeInitializationResult
                                ) {
                                    CommonUtilities.showToast(
                                        this@NewsDetailActivity,
                                        "Something is went wrong, please try again!"
                                    )
                                }
                            })
                    } else {
                        youTubePlayerSecond!!.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT)
                        youTubePlayerSecond!!.cueVideo(newsInfo.extraVideoLink)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                youTubePlayerViewSecond.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The cast runs outside any try in this method, so a null or non-ArrayList relatedNews
        // throws into the caller's catch and the dialog hide and content reveal below are never
        // reached.
        relatedNewsClassArrayList = newsInfo.relatedNews as ArrayList<NewsDetailData.RelatedNews>
        rvRelatedNews.adapter =
            RelatedNewsAdapter(this@NewsDetailActivity, relatedNewsClassArrayList, this)
        // On the success path the dialog is hidden only here, after every view has been filled.
        CustomProgressDialog.hideProgress(pDialog!!)
        nsvContent.visibility = View.VISIBLE
    }

    /**
     * Any value except "0" shows the selected icon, including values other than "1".
     */
    private fun checkIsFavourite(isFavourite: String) {
        try {
            if (isFavourite == "0") {
                ivFavourite.setImageResource(R.drawable.ic_share_screen_fav)
            } else {
                ivFavourite.setImageResource(R.drawable.ic_share_screen_fav_sel)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onClick(v: View?) {
        try {
            // A null view makes !! throw, which is caught and printed, so the tap is ignored.
            when (v!!.id) {
                R.id.ivBack -> onBackPressed()
                R.id.ivFavourite -> checkUserLoggedIn()
                R.id.ivLikePost -> likePostStatusChange()
                // Passes -1 as the position for the main image, whereas taps in the extra-image
                // strip pass the tapped index.
                R.id.ivNews -> CommonUtilities.openFullScreenImageActivity(
                    this@NewsDetailActivity,
                    newsDetailData!!.newsImage,
                    newsDetailData!!.extraImagesList,
                    -1
                )
                // Both share buttons go to the no-internet screen when offline instead of building
                // share data.
                R.id.ivShare -> if (CommonUtilities.isOnline(this)) {
                    CommonUtilities.generateNewsShareData(
                        this@NewsDetailActivity,
                        newsDetailData!!
                    )
                } else {
                    startActivity(Intent(this, NoInternetActivity::class.java))
                }
                R.id.ivShareWhatsUp -> if (CommonUtilities.isOnline(this)) {
                    CommonUtilities.generateNewsShareDataToWhatsApp(
                        this@NewsDetailActivity,
                        newsDetailData!!
                    )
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
                // A stored user id of "0" counts as logged out and opens the login screen instead
                // of toggling.
                if (CommonUtilities.getUserIdFromPref(this) != "0") {
                    // Flips between "0" and "1"; a server value other than "0" therefore flips to
                    // "0".
                    isFavourite = if (isFavourite == "0") {
                        "1"
                    } else {
                        "0"
                    }
                    setNewsFavourite(newsId, isFavourite)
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

    /**
     * Sends the id as dislikes for "0" and as likes otherwise, emptying the other field so that
     * only one action goes out.
     */
    private fun setNewsFavourite(newsId: String, favourite: String) {
        if (pDialog == null) {
            pDialog = CustomProgressDialog.showProgress(this)
        } else {
            pDialog!!.show()
        }

        if (favourite == "0") {
            this.newsLikeDataModel!!.dislikes = newsId
            this.newsLikeDataModel!!.likes = ""
        } else {
            this.newsLikeDataModel!!.likes = newsId
            this.newsLikeDataModel!!.dislikes = ""
        }

        this.newsLikeDataModel!!.setNewsFavorite(this).observeForever { response ->
            try {
                if (response != null && response.responseCode != null) {
                    if (response.responseCode != null && response.responseCode!!.toInt() == 200) {
                        pDialog!!.dismiss()
                        // Marks the data as changed for the caller, then shows the icon matching
                        // the new isFavourite.
                        isDataUpdated = true
                        checkIsFavourite(isFavourite)
                    } else {
                        pDialog!!.dismiss()
                        CommonUtilities.showToast(
                            this@NewsDetailActivity,
                            "Something is went wrong, please try again!"
                        )
                    }
                } else {
                    pDialog!!.dismiss()
                    CommonUtilities.showToast(
                        this@NewsDetailActivity,
                        "Something is went wrong, please try again!"
                    )
                }
            } catch (e: Exception) {
                // Unlike the detail request, a failure inside this callback also dismisses the
                // dialog and shows the toast.
                pDialog!!.dismiss()
                CommonUtilities.showToast(
                    this@NewsDetailActivity,
                    "Something is went wrong, please try again!"
                )
                e.printStackTrace()
            }
        }
    }

    /**
     * The id is read before the list is cleared; a position outside the list throws and is caught,
     * leaving the current news unchanged.
     */
    override fun onAdapterItemClick(mPos: Int) {
        try {
            if (CommonUtilities.isOnline(this)) {
                newsId = relatedNewsClassArrayList[mPos]!!.newsId!!
                relatedNewsClassArrayList.clear()
                // Pauses any playing video, so the old clip does not keep running while the next
                // item loads.
                if (youTubePlayerFirst != null) {
                    if (youTubePlayerFirst!!.isPlaying) {
                        youTubePlayerFirst?.pause()
                    }
                }
                if (youTubePlayerSecond != null) {
                    if (youTubePlayerSecond!!.isPlaying) {
                        youTubePlayerSecond?.pause()
                    }
                }

                // Scrolls back to the top so the newly loaded item starts at its title and media.
                nsvContent.fullScroll(View.FOCUS_UP)
                init()
            } else {
                startActivity(Intent(this, NoInternetActivity::class.java))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * mType is not used; the position is passed on as given.
     */
    override fun onAdapterItemTypeClick(mType: Int, mPos: Int) {
        try {
            if (CommonUtilities.isOnline(this)) {
                // A video item has no main image to show, so only the extra images are passed; an
                // image item passes its main image along with them.
                if (newsDetailData!!.mediaType.equals("Video", ignoreCase = true)) {
                    CommonUtilities.openFullScreenImageActivity(
                        this@NewsDetailActivity,
                        null,
                        newsDetailData!!.extraImagesList,
                        mPos
                    )
                } else {
                    CommonUtilities.openFullScreenImageActivity(
                        this@NewsDetailActivity,
                        newsDetailData!!.newsImage,
                        newsDetailData!!.extraImagesList,
                        mPos
                    )
                }
            } else {
                startActivity(Intent(this, NoInternetActivity::class.java))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Reloads only when the login result carries IsLoginUpdated set to true; a null data intent
     * throws here and is caught.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 333 is the request code this screen expects back from the login flow; a successful login
        // reloads the news on screen, which may be a related item opened here.
        if (requestCode == CommonConstants.RC_DATA_UPDATED && resultCode == Activity.RESULT_OK) {
            try {
                if (data!!.hasExtra("IsLoginUpdated")) {
                    isLoginUpdated = data.getBooleanExtra("IsLoginUpdated", false)
                    if (isLoginUpdated) {
                        init()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Does not call the superclass; it always sets RESULT_OK with the state gathered on this
     * screen and then finishes.
     */
    override fun onBackPressed() {
        try {
            val mIntent = Intent()
            mIntent.putExtra("IsDataUpdated", isDataUpdated)

            // Only an exact "1" reports the news as liked, although the favourite icon shows as
            // selected for any value other than "0".
            if (isFavourite == "1") {
                mIntent.putExtra("IsNewsLiked", true)
            } else {
                mIntent.putExtra("IsNewsLiked", false)
            }

            // Returns the id of the news currently shown, which after related-item taps may differ
            // from the one the caller passed in.
            mIntent.putExtra("NewsId", newsId)
            mIntent.putExtra("IsLoginUpdated", isLoginUpdated)
            setResult(Activity.RESULT_OK, mIntent)
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun checkPostLike(isPostLike: String) {
        try {

            // "0" shows the unlike icon and any other value shows the like icon.
            if (isPostLike == "0") {
                ivLikePost.setImageResource(R.drawable.ic_share_screen_unlike)
            } else {
                ivLikePost.setImageResource(R.drawable.ic_share_screen_like)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Updates the count on screen before the request is sent, while the icon changes only once the
     * request succeeds.
     */
    private fun likePostStatusChange() {
        try {
            if (CommonUtilities.isOnline(this)) {
                if (CommonUtilities.getUserIdFromPref(this) != "0") {
                    // A null or non-integer totalLike throws here, before isPostLike is toggled,
                    // so nothing changes in that case.
                    var likeNo = newsDetailData!!.totalLike!!.toInt()

                    // For example, totalLike "12" with isPostLike "0" becomes "1" and 13, so the
                    // text reads "13 Like".
                    if (isPostLike == "0") {
                        isPostLike = "1"
                        likeNo++
                    } else {
                        isPostLike = "0"
                        likeNo--
                    }

                    // This text is written without the K/M formatting that fillData uses for the
                    // count.
                    tvLike.text = likeNo.toString() + " Like"
                    // The new count is stored back so that the next toggle counts from 13 rather
                    // than from 12.
                    newsDetailData!!.totalLike = likeNo.toString()

                    setNewsLikeStatus(newsId, isPostLike)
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

    /**
     * The parameter shadows the field, so the icon set on success follows the value passed in.
     */
    private fun setNewsLikeStatus(newsId: String, isPostLike: String) {
        if (pDialog == null) {
            pDialog = CustomProgressDialog.showProgress(this)
        } else {
            pDialog!!.show()
        }

        // Uses the same likes/dislikes mapping as setNewsFavourite, but sends it through
        // setNewsLikeStatus rather than setNewsFavorite.
        if (isPostLike == "0") {
            this.newsLikeDataModel!!.dislikes = newsId
            this.newsLikeDataModel!!.likes = ""
        } else {
            this.newsLikeDataModel!!.likes = newsId
            this.newsLikeDataModel!!.dislikes = ""
        }

        this.newsLikeDataModel!!.setNewsLikeStatus(this).observeForever { response ->
            try {
                if (response != null && response.responseCode != null) {
                    if (response.responseCode != null && response.responseCode!!.toInt() == 200) {
                        pDialog!!.dismiss()
                        checkPostLike(isPostLike)
                    } else {
                        pDialog!!.dismiss()
                        CommonUtilities.showToast(
                            this@NewsDetailActivity,
                            "Something is went wrong, please try again!"
                        )
                    }
                } else {
                    pDialog!!.dismiss()
                    CommonUtilities.showToast(
                        this@NewsDetailActivity,
                        "Something is went wrong, please try again!"
                    )
                }
            } catch (e: Exception) {
                pDialog!!.dismiss()
                CommonUtilities.showToast(
                    this@NewsDetailActivity,
                    "Something is went wrong, please try again!"
                )
                e.printStackTrace()
            }
        }
    }
}

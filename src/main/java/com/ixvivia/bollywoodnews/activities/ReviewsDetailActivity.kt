/*
 * Shows one review: a collapsing header with poster, trailer thumbnail, title, ratings and movie
 * facts, above three tabs (info, critics' rating, user rating) whose fragments are built from
 * reviewId. The header is filled first from the launching intent (a serialized ReviewClass or just
 * a review id), and fillData can later overwrite it from a ReviewDetailData.ReviewInfo. reviewId,
 * reviewIsRated, reviewVideoLink and reviewDetailData are shared state that the click handler
 * reads to decide whether to play the trailer, zoom the poster, open the rating sheet or redirect
 * to login. Rating and login changes are kept in flags and returned to the caller as result extras
 * on back. The share button renders the screen into a PNG, saves it to the public Pictures folder
 * and offers it through a share chooser.
 */
package com.ixvivia.bollywoodnews.activities

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.adapters.ViewPagerAdapter
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.fragments.ReviewCriticRating
import com.ixvivia.bollywoodnews.fragments.ReviewInfoFragment
import com.ixvivia.bollywoodnews.fragments.ReviewUserRating
import com.ixvivia.bollywoodnews.fragments.ReviewUserRatingBottomSheet
import com.ixvivia.bollywoodnews.objects.ReviewDetailData
import com.ixvivia.bollywoodnews.pojo.ReviewClass
import kotlinx.android.synthetic.main.activity_review_detail.*
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import kotlin.math.abs

class ReviewsDetailActivity : AppCompatActivity(), AppBarLayout.OnOffsetChangedListener,
    ViewPager.OnPageChangeListener, TabLayout.BaseOnTabSelectedListener<TabLayout.Tab>, View.OnClickListener {

    /**
     * Tracks whether the poster card is at full scale, so each collapse or expand animation starts
     * once rather than on every offset callback.
     */
    private var mIsAvatarShown: Boolean = true
    /**
     * Total scroll range of the app bar, used as the divisor for the collapse percentage; it is 0
     * until the layout has been measured.
     */
    private var mMaxScrollSize: Int = 0
    private lateinit var reviewUserRatingBottomSheet: ReviewUserRatingBottomSheet
    /**
     * Passed to each tab fragment when the pager is built, so it must be set before setupViewPager
     * runs.
     */
    var reviewId: String = "0"
    /**
     * "0" means the current user has not rated this review; any other value makes the rate button
     * show a toast instead of the sheet.
     */
    var reviewIsRated: String = "0"
    /**
     * Set from a login result and returned to the caller as IsLoginUpdated.
     */
    private var isLoginUpdated: Boolean = false
    /**
     * Becomes true once the user rates; returned to the caller as both IsDataUpdated and
     * IsReviewRated.
     */
    private var isDataUpdated: Boolean = false

    /**
     * Kept equal to the current pager index by both the page and the tab listeners.
     */
    private var selectedPage: Int = 0

    /**
     * Filled only by fillData; the poster zoom reads its banner URL from here.
     */
    var reviewDetailData: ReviewDetailData.ReviewInfo? = null

    /**
     * An empty string means there is no trailer, which hides the play icon and makes the
     * background non-clickable.
     */
    var reviewVideoLink = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_detail)
        // Listeners must be attached before the data loads: setOnClickListener makes a view
        // clickable, so the later isClickable = false for a missing trailer would be undone if the
        // order were reversed.
        initViews()
        loadDataFromIntent()
    }

    private fun initViews() {
        try {
            // Often 0 here because the app bar has not been laid out yet; onOffsetChanged reads it
            // again when it is still 0.
            mMaxScrollSize = appbarLayout.totalScrollRange
            // After a recreate the sheet that was open comes back restored; open and close act on it.
            reviewUserRatingBottomSheet = supportFragmentManager.fragments.filterIsInstance<ReviewUserRatingBottomSheet>().firstOrNull() ?: ReviewUserRatingBottomSheet()

            appbarLayout.addOnOffsetChangedListener(this)
            viewPager.addOnPageChangeListener(this)
            tabLayout.addOnTabSelectedListener(this)

            ivBack.setOnClickListener(this)
            ivBackground.setOnClickListener(this)
            llRate.setOnClickListener(this)
            ivShare.setOnClickListener(this)
            cvPoster.setOnClickListener(this)
            ivPoster.setOnClickListener(this)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Also called again after a successful login, which rebuilds the header and the pager from the
     * same intent extras.
     */
    fun loadDataFromIntent() {
        val intent = this.intent ?: return

        try {
            // Each header section has its own try so a failure in one still lets the rest fill in;
            // if ReviewClass is missing, only the ReviewsId extra below is used.
            if (intent.hasExtra("ReviewClass")) {
                val reviewClass = intent.getSerializableExtra("ReviewClass") as ReviewClass

                CommonUtilities.firebaseSendEvent(this, reviewClass.reviewId, "Review Details screen")

                try {
                    reviewId = reviewClass.reviewId
                    reviewIsRated = reviewClass.reviewIsRated
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

                try {
                    Glide.with(this)
                        .load(reviewClass.reviewPosterImgUrl)
                        .apply(CommonUtilities.reqOptSquareImageOriginal)
                        .into(ivPoster)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

                try {
                    reviewVideoLink = reviewClass.reviewVideoLink
                    // A trailer link is treated as a video id and turned into a thumbnail URL; the
                    // empty case shows a placeholder instead.
                    if (reviewVideoLink == "") {
                        ivBackground.setImageResource(R.drawable.ic_no_trailer_found)
                        ivBackground.isClickable = false
                        ivPlay.visibility = View.GONE
                    } else {
                        val url = "http://img.youtube.com/vi/${reviewClass.reviewVideoLink}/hqdefault.jpg"
                        Glide.with(this)
                            .load(url)
                            .apply(CommonUtilities.reqOptLandscapeImage)
                            .into(ivBackground)

                        ivBackground.isClickable = true
                        ivPlay.visibility = View.VISIBLE
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

                tvTitle.text = reviewClass.reviewTitle

                // display user and critics rating
                try {
                    // An empty rating string is shown as "0.0"; for example, criticsRating ""
                    // shows 0.0 while "3.5" is shown unchanged.
                    var flag = (reviewClass.criticsRating.length <= 0)
                    try {
                        val cRating = if (flag) "0.0" else reviewClass.criticsRating
                        tvCriticsRating.text = cRating
                        flag = reviewClass.usersRating.length <= 0
                        val uRating = if (flag) "0.0" else reviewClass.usersRating
                        tvUsersRating.text = uRating

                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }


                try {
                    try {
                        // Language and certificate share one line, separated by the pipe label
                        // string.
                        tvLanguage.text = "${reviewClass.reviewLanguage} ${getString(R.string.label_pipe)} ${reviewClass.movieCertificate}"
                        tvGenre.text = reviewClass.reviewGenre
                        tvRelDate.text = reviewClass.reviewReleaseDate
                        tvRunningTime.text = reviewClass.runningTime
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }

                    // The pager is built only after reviewId has been read from the ReviewClass.
                    setupViewPager()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        } catch (ex: Exception) {
            // A failure outside the inner tries returns here and skips the ReviewsId check below.
            ex.printStackTrace()
            return
        }

        try {
            // When both extras are present, the pager is built a second time with this id,
            // replacing the adapter built from ReviewClass.
            if (intent.hasExtra("ReviewsId")) {
                // A missing value throws at the !! and is caught, leaving reviewId and the pager
                // as they were.
                reviewId = intent.getStringExtra("ReviewsId")!!
                setupViewPager()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Mirrors the ReviewClass branch of loadDataFromIntent, but reads ReviewInfo field names,
     * treats null fields as empty and does not rebuild the pager.
     */
    fun fillData(reviewInfo: ReviewDetailData.ReviewInfo) {
        try {
            reviewDetailData = reviewInfo

            // reviewDetailData is stored first, so a null reviewId still enables the poster zoom
            // but leaves reviewIsRated unchanged.
            reviewId = reviewInfo.reviewId!!
            reviewIsRated = reviewInfo.isRated ?: "0"
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        try {
            Glide.with(this)
                .load(reviewInfo.movieBanner)
                .apply(CommonUtilities.reqOptSquareImageOriginal)
                .into(ivPoster)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        try {
            // A null trailer becomes "", so it falls into the no-trailer branch.
            reviewVideoLink = reviewInfo.movieTrailer ?: ""
            if (reviewVideoLink == "") {
                ivBackground.setImageResource(R.drawable.ic_no_trailer_found)
                ivBackground.isClickable = false
                ivPlay.visibility = View.GONE
            } else {
                val url = "http://img.youtube.com/vi/${reviewInfo.movieTrailer}/hqdefault.jpg"
                Glide.with(this)
                    .load(url)
                    .apply(CommonUtilities.reqOptLandscapeImage)
                    .into(ivBackground)

                ivBackground.isClickable = true
                ivPlay.visibility = View.VISIBLE
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        tvTitle.text = reviewInfo.reviewTitle

        // display user and critics rating
        try {
            // Both null and empty ratings show "0.0".
            var flag = (reviewInfo.criticRating == null || reviewInfo.criticRating!!.isEmpty())
            try {
                val cRating = if (flag) "0.0" else reviewInfo.criticRating
                tvCriticsRating.text = cRating
                flag = reviewInfo.userRating == null || reviewInfo.userRating!!.isEmpty()
                val uRating = if (flag) "0.0" else reviewInfo.userRating
                tvUsersRating.text = uRating

            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }


        try {
            try {
                tvLanguage.text = "${reviewInfo.movieLanguage} ${getString(R.string.label_pipe)} ${reviewInfo.movieCertificate}"
                tvGenre.text = reviewInfo.movieType
                tvRelDate.text = reviewInfo.releaseDate
                tvRunningTime.text = reviewInfo.runningTime
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Marks the review as rated so the next tap on rate shows the already-rated toast, and flags
     * the change for the result sent on back.
     */
    fun hideShowRatingBtn() {
        reviewIsRated = "1";
        isDataUpdated = true;
    }


    private fun setupViewPager() {
        try {
            // With this behavior only the visible tab's fragment reaches the resumed state.
            val adapter = ViewPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
            adapter.addFrag(ReviewInfoFragment().newInstance(reviewId, this), "Info")
            adapter.addFrag(ReviewCriticRating().newInstance(reviewId, this), "Critics's Rating")
            adapter.addFrag(ReviewUserRating().newInstance(reviewId, this), "User Rating")
            viewPager.adapter = adapter
            viewPager.currentItem = 0
            // Keeps all three pages alive (limit 3) so swiping never recreates a tab's fragment.
            viewPager.offscreenPageLimit = adapter.count

            // Rebuilds the tabs from the adapter each time the pager is set up.
            tabLayout.setupWithViewPager(viewPager)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onClick(v: View?) {
        try {
            // A null view throws at v!! and is swallowed by the outer catch.
            when (v!!.id) {
                R.id.ivBack -> {
                    onBackPressed()
                }

                // Only fires while a trailer exists, because the no-trailer branch turns
                // clickability off.
                R.id.ivBackground -> {
                    CommonUtilities.startFullScreenVideoActivity(this, reviewVideoLink)
                }

                R.id.ivPoster, R.id.cvPoster -> {
                    //Open posters zoom in full screen
                    if (CommonUtilities.isOnline(this)) {
                        val bannerImageList = ArrayList<String>()
                        // reviewDetailData is set only by fillData; before that, or with a null
                        // banner, the !! throws and the outer catch makes the tap do nothing.
                        bannerImageList.add(reviewDetailData!!.movieBanner!!)
                        CommonUtilities.openFullScreenImageActivity(
                            this@ReviewsDetailActivity,
                            null,
                            bannerImageList, 0
                        );
                    } else {
                        startActivity(Intent(this, NoInternetActivity::class.java))
                    }
                }

                R.id.llRate -> {
                    //Open bottom sheet for rate Now
                    if (CommonUtilities.getUserIdFromPref(this) != "0") {
                        if (reviewIsRated == "0") {
                            openCloseUserRatingBottomSheet()
                        } else {
                            CommonUtilities.showToast(this, getString(R.string.already_given_review_msg))
                        }
                    } else {
                        CommonUtilities.startLoginActivity(false, this)
                    }
                }

                R.id.ivShare ->
                    //Share a screenshot of the review
                    try {
                        // Without storage permission it only asks for it, and the user has to tap
                        // share again after granting.
                        if (CommonUtilities.checkStorageRequiredPermission(this)) {
                            generateBitmap()
                        } else {
                            CommonUtilities.requestStorageRequiredPermission(this)
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


    private fun openCloseUserRatingBottomSheet() {
        try {
            // Showing a dialog fragment that is already added would throw, so a second tap while
            // the sheet is open is ignored.
            if (!reviewUserRatingBottomSheet.isAdded)
                reviewUserRatingBottomSheet.show(supportFragmentManager, reviewUserRatingBottomSheet.tag)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Dismisses whichever sheet instance initViews picked, including one restored after a
     * recreate.
     */
    fun closeUserRatingBottomSheet() {
        try {
            reviewUserRatingBottomSheet.dismiss()
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Swipes and tab taps both land here or in onTabSelected, so selectedPage follows either
     * input.
     */
    override fun onPageSelected(position: Int) {
        selectedPage = position
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        selectedPage = tab!!.position
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        try {
            // Reads the range again here because it can still be 0 from initViews.
            if (mMaxScrollSize == 0)
                mMaxScrollSize = appBarLayout.totalScrollRange

            // Integer percentage of collapse; for example, with a range of 400, an offset of -100
            // gives 25 and an offset of -79 gives 19.
            val percentage = abs(verticalOffset) * 100 / mMaxScrollSize

            // At exactly 20 both conditions hold, but the mIsAvatarShown flag lets only the
            // matching one fire. Hiding scales the poster to zero over 400 ms.
            if (percentage >= PERCENTAGE_TO_ANIMATE_AVATAR && mIsAvatarShown) {
                mIsAvatarShown = false
                cvPoster.animate().scaleY(0f).scaleX(0f).setDuration(400).start()
            }

            // Expanding uses the default animation duration.
            if (percentage <= PERCENTAGE_TO_ANIMATE_AVATAR && !mIsAvatarShown) {
                mIsAvatarShown = true
                cvPoster.animate().scaleY(1f).scaleX(1f).start()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Only an OK result for RC_DATA_UPDATED is handled; with IsLoginUpdated true the screen
     * reloads so the new user's state can be fetched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CommonConstants.RC_DATA_UPDATED && resultCode == Activity.RESULT_OK) {
            try {
                // A null data intent throws at the !! and is caught.
                if (data!!.hasExtra("IsLoginUpdated")) {
                    isLoginUpdated = data.getBooleanExtra("IsLoginUpdated", false)
                    if (isLoginUpdated) loadDataFromIntent()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Always finishes with RESULT_OK, returning the three flags to the caller; IsReviewRated
     * carries the same value as IsDataUpdated.
     */
    override fun onBackPressed() {
        try {
            val intent = Intent()
            intent.putExtra("IsDataUpdated", isDataUpdated)
            intent.putExtra("IsReviewRated", isDataUpdated)
            intent.putExtra("IsLoginUpdated", isLoginUpdated)

            setResult(Activity.RESULT_OK, intent)
            finish()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


    /**
     * Renders the first child of mainView to a bitmap, saves it as a PNG and then opens a share
     * chooser for it.
     */
    private fun generateBitmap() {
        //Capture Screen View Into Bitmap
        var bitmap: Bitmap? = null
        lateinit var out: OutputStream
        val imageUri: Uri
        try {
            val view: CoordinatorLayout = mainView
            val height: Int = view.getChildAt(0).height
            // The bitmap size comes from the first child, which can be taller than the visible
            // screen. If drawing fails, bitmap stays null and the bitmap!! below throws outside any
            // catch.
            bitmap = Bitmap.createBitmap(view.getChildAt(0).width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap!!)
            val bgDrawable = view.background
            // The background is painted first so transparent areas of the view come out as the
            // view's background or white, not black.
            if (bgDrawable != null) bgDrawable.draw(canvas) else canvas.drawColor(ContextCompat.getColor(this, R.color.colorWhite))
            view.draw(canvas)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // From Android Q the image goes through MediaStore into Pictures/<app name>; older
        // versions write the file directly to that folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //For Android Q And More Version...
            val contentValues = ContentValues()
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, tvTitle.text.toString())
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + this.getString(R.string.app_name))
            // A null insert result throws here and propagates to the catch in onClick, so nothing
            // is shared.
            imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)!!
            out = contentResolver.openOutputStream(imageUri)!!
        } else {
            //For Below Android Q Version...
            val imageRootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + File.separator + this.getString(R.string.app_name)
            val file = File(imageRootDir)
            // mkdir creates only the last folder, which is enough because the public Pictures
            // directory is the parent.
            if (!file.exists()) {
                file.mkdir()
            }

            // The review title is the file name, so sharing the same review again overwrites the
            // earlier file.
            val fileName = "${tvTitle.text}.png"
            val myFile = File(imageRootDir, fileName)
            out = FileOutputStream(myFile)
            // Below Q, the file is shared as a content Uri of the app's FileProvider, which the
            // grant flag below lets the receiving app read.
            imageUri = FileProvider.getUriForFile(this, packageName + ".file_provider", myFile)

        }

        //Compress Bitmap Into Stream Of Bytes...
        bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, out)
        // The bitmap has been compressed into the stream at full PNG quality; closing the stream
        // completes the file before it is shared.
        out.flush()
        out.close()


        //Prepare share intent and share...
        val intent = Intent()
        // The share sends the saved image as the stream plus text with the app's store link.
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_TITLE, resources.getString(R.string.app_name))
        intent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.app_name))
        // Lets the receiving app read the content Uri from MediaStore or the FileProvider without
        // having storage permission itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.putExtra(Intent.EXTRA_STREAM, imageUri)
        intent.putExtra(
            Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=$packageName"
        )
        intent.type = "image/*"
        startActivity(Intent.createChooser(intent, "Choose an app"))
    }

    companion object {
        /**
         * Collapse percentage at which the poster card hides or reappears.
         */
        private const val PERCENTAGE_TO_ANIMATE_AVATAR = 20
    }
}

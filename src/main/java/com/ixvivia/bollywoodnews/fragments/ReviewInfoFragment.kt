/*
 * Shows one review's details. It fetches the review by id through ReviewDetailDataModel's LiveData
 * while a progress dialog is up, then fills a description and three grids: cast, videos and
 * photos. onCreateView inflates the layout, initView wires the views and grids, and
 * loadDataFromBundle reads the id and starts the request. On a 200 response the observer hands the
 * data to fillData. Each grid first shows a short preview that its "View More" label toggles
 * against the full list kept in a field, and adapter item callbacks open full-screen video or
 * image screens.
 */
package com.ixvivia.bollywoodnews.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.activities.ReviewsDetailActivity
import com.ixvivia.bollywoodnews.adapters.ReviewCastAdapter
import com.ixvivia.bollywoodnews.adapters.ReviewPhotoAdapter
import com.ixvivia.bollywoodnews.adapters.ReviewVideoAdapter
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.custom.CustomProgressDialog
import com.ixvivia.bollywoodnews.datamodel.ReviewDetailDataModel
import com.ixvivia.bollywoodnews.interfaces.CastAdapterCallback
import com.ixvivia.bollywoodnews.interfaces.PhotoAdapterCallback
import com.ixvivia.bollywoodnews.interfaces.VideoAdapterCallback
import com.ixvivia.bollywoodnews.objects.ReviewDetailData
import com.ixvivia.bollywoodnews.objects.ReviewDetailData.Cast
import com.ixvivia.bollywoodnews.objects.ReviewDetailData.Images
import com.ixvivia.bollywoodnews.objects.ReviewDetailData.ReviewInfo
import com.ixvivia.bollywoodnews.objects.ReviewDetailData.Videos

import java.io.IOException

/**
 * Needed because the toggle labels "View More" and "View Less" are set as literal strings.
 */
@SuppressLint("SetTextI18n")
class ReviewInfoFragment : Fragment(), View.OnClickListener, CastAdapterCallback,
    PhotoAdapterCallback, VideoAdapterCallback {
    /**
     * requireActivity() runs on every access, so reading this before the fragment is attached, or
     * after it is detached, throws IllegalStateException.
     */
    val mActivity: Activity get() = requireActivity()
    /**
     * Keeps "0" unless the arguments hold "ReviewsId"; in that case no request is made at all.
     */
    private var reviewId = "0"
    /**
     * Created in initView, which must run before getReviewDetail, because getReviewDetail
     * dereferences this with !!.
     */
    var reviewDetailDataModel: ReviewDetailDataModel? = null
    private lateinit var tvDes: AppCompatTextView
    private lateinit var rvCastCrew: RecyclerView
    private lateinit var rvVideos: RecyclerView
    private lateinit var rvPhotos: RecyclerView

    /**
     * The full lists from the last response, empty until fillData runs; the toggle methods and
     * onPhotoItemCallback read these rather than the adapters' lists.
     */
    private var castClassArrayList = ArrayList<Cast>()
    private var videoClassArrayList = ArrayList<Videos>()
    private var photoClassArrayList = ArrayList<Images>()
    /**
     * Created on the first request and reused for every later one.
     */
    var pDialog: Dialog? = null
    private var reviewCastAdapter: ReviewCastAdapter? = null
    private var reviewVideoAdapter: ReviewVideoAdapter? = null
    private var reviewPhotoAdapter: ReviewPhotoAdapter? = null

    /**
     * The text of these labels doubles as toggle state: "View More" means the preview is showing,
     * and "View Less" means the full list is showing.
     */
    private lateinit var tvCastViewMore: AppCompatTextView
    private lateinit var tvVideosViewMore: AppCompatTextView
    private lateinit var tvPhotosViewMore: AppCompatTextView
    /**
     * Only the id is kept; mActivity, used for layout managers, dialogs and adapters, is the
     * activity the fragment is attached to.
     */
    fun newInstance(reviewId: String, reviewsDetailActivity: ReviewsDetailActivity): ReviewInfoFragment {
        val reviewInfoFragment = ReviewInfoFragment()
        val bundle = Bundle()
        bundle.putString("ReviewsId", reviewId)
        reviewInfoFragment.arguments = bundle
        return reviewInfoFragment
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_review_info, container, false)
        initView(view)
        loadDataFromBundle()
        return view
    }

    private fun initView(view: View) {
        try {
            reviewDetailDataModel = ReviewDetailDataModel()
            tvDes = view.findViewById(R.id.tvDes)
            rvCastCrew = view.findViewById(R.id.rvCastCrew)
            // Three columns match the cast preview size of 3, so the collapsed cast list fills
            // exactly one row; videos and photos pair 2 columns with a preview of 2.
            rvCastCrew.layoutManager = GridLayoutManager(mActivity, 3, GridLayoutManager.VERTICAL, false)
            rvCastCrew.isNestedScrollingEnabled = false

            rvVideos = view.findViewById(R.id.rvVideos)
            rvVideos.layoutManager = GridLayoutManager(mActivity, 2, GridLayoutManager.VERTICAL, false)
            rvVideos.isNestedScrollingEnabled = false

            rvPhotos = view.findViewById(R.id.rvPhotos)
            rvPhotos.layoutManager = GridLayoutManager(mActivity, 2, GridLayoutManager.VERTICAL, false)
            rvPhotos.isNestedScrollingEnabled = false

            tvCastViewMore = view.findViewById(R.id.tvCastViewMore)
            tvVideosViewMore = view.findViewById(R.id.tvVideosViewMore)
            tvPhotosViewMore = view.findViewById(R.id.tvPhotosViewMore)
            // All three labels share this fragment's onClick, which picks the list to toggle by
            // view id.
            tvCastViewMore.setOnClickListener(this)
            tvVideosViewMore.setOnClickListener(this)
            tvPhotosViewMore.setOnClickListener(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadDataFromBundle() {
        try {
            val bundle = arguments
            if (bundle != null) {
                // Without the key, reviewId stays "0" and the screen stays empty.
                if (bundle.containsKey("ReviewsId")) {
                    // Fetching starts straight from onCreateView, so every view recreation sends a
                    // new request.
                    reviewId = bundle.getString("ReviewsId")!!
                    getReviewDetail()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View?) {
        try {
            // Clicks from any other view id fall through with no effect.
            when (v!!.id) {
                R.id.tvCastViewMore -> {
                    loadAllCast()
                }
                R.id.tvVideosViewMore -> {
                    loadAllVideo()
                }
                R.id.tvPhotosViewMore -> {
                    loadAllPhoto()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Throws(IOException::class)
    private fun getReviewDetail() {
        // CustomProgressDialog.showProgress supplies the dialog on the first request; later
        // requests re-show that same instance with show().
        if (pDialog == null) {
            pDialog = CustomProgressDialog.showProgress(mActivity)
        } else {
            pDialog!!.show()
        }
        reviewDetailDataModel!!.reviewId = reviewId
        // The observer is tied to viewLifecycleOwner, so it is removed when the view is destroyed;
        // each call registers one more observer on the returned LiveData.
        reviewDetailDataModel!!.getReviewDetail(mActivity).observe(viewLifecycleOwner) { reviewDetailData ->
            try {
                // Every branch dismisses the dialog first, so it closes even if fillData throws;
                // null data, a null code or any non-200 code all end in the same toast.
                if (reviewDetailData != null && reviewDetailData.responseCode != null) {
                    if (reviewDetailData.responseCode == 200) {
                        pDialog!!.dismiss()
                        fillData(reviewDetailData.responseData!!.reviewInfo!!)
                    } else {
                        pDialog!!.dismiss()
                        CommonUtilities.showToast(mActivity, "Something is went wrong, please try again!")
                    }
                } else {
                    pDialog!!.dismiss()
                    CommonUtilities.showToast(mActivity, "Something is went wrong, please try again!")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Each section has its own try block, so an exception in one section, such as a null list,
     * leaves the sections after it still filled.
     */
    private fun fillData(reviewInfo: ReviewInfo) {
        try {
            // Section containers are only made visible here, once data has arrived. The cast to
            // ReviewsDetailActivity throws under any other host, and the catch skips the rest of
            // this block.
            this@ReviewInfoFragment.requireView().findViewById<LinearLayout>(R.id.llSynopsis).visibility = View.VISIBLE
            tvDes.text = reviewInfo.reviewDescription
            (activity as ReviewsDetailActivity).fillData(reviewInfo)

        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // cast!! throws when the response has no cast, which ends this block before the cast
            // section is shown.
            castClassArrayList = reviewInfo.cast!! as ArrayList<Cast>
            val cast = ArrayList<Cast>()
            if (reviewInfo.cast!!.size > 0) {
                this@ReviewInfoFragment.requireView().findViewById<LinearLayout>(R.id.llCast).visibility = View.VISIBLE
                // Example: 5 cast members give a preview of items 0 to 2 with the label visible; 2
                // members show both, and INVISIBLE hides the label but keeps its space.
                if (reviewInfo.cast!!.size <= 3) {
                    tvCastViewMore.visibility = View.INVISIBLE
                    reviewCastAdapter = ReviewCastAdapter(mActivity, reviewInfo.cast!! as ArrayList<Cast>, this)
                } else if (reviewInfo.cast!!.size > 3) {
                    var i = 0
                    while (i < 3) {
                        cast.add(reviewInfo.cast!![i])
                        i++
                    }
                    reviewCastAdapter = ReviewCastAdapter(mActivity, cast, this)
                }
                // Reset so the label's text matches the preview state, whatever it held from an
                // earlier response.
                tvCastViewMore.text = "View More"
                rvCastCrew.adapter = reviewCastAdapter
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // videos!! throws before the null check below is reached, so a null list ends this
            // block there.
            videoClassArrayList = reviewInfo.videos!! as ArrayList<Videos>
            val videos1 = ArrayList<Videos>()
            if (reviewInfo.videos != null && !reviewInfo.videos!!.isEmpty()) {
                this@ReviewInfoFragment.requireView().findViewById<LinearLayout>(R.id.llVideo).visibility = View.VISIBLE
                // With 2 or fewer videos, the response's own list becomes the adapter data;
                // otherwise a new list holds the first 2.
                if (reviewInfo.videos!!.size <= 2) {
                    tvVideosViewMore.visibility = View.INVISIBLE
                    reviewVideoAdapter = ReviewVideoAdapter(mActivity, reviewInfo.videos!! as ArrayList<Videos>, this)
                } else if (reviewInfo.videos!!.size > 2) {
                    var j = 0
                    while (j < 2) {
                        videos1.add(reviewInfo.videos!![j])
                        j++
                    }
                    reviewVideoAdapter = ReviewVideoAdapter(mActivity, videos1, this)
                }
                tvVideosViewMore.text = "View More"
                rvVideos.adapter = reviewVideoAdapter
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // The stored photo list is the same list object that is passed to the adapter when
            // there are 2 or fewer photos.
            photoClassArrayList = reviewInfo.images!! as ArrayList<Images>
            val photo = ArrayList<Images>()
            if (photoClassArrayList.size > 0) {
                this@ReviewInfoFragment.requireView().findViewById<LinearLayout>(R.id.llPhoto).visibility = View.VISIBLE
                if (photoClassArrayList.size <= 2) {
                    tvPhotosViewMore.visibility = View.INVISIBLE
                    reviewPhotoAdapter = ReviewPhotoAdapter(mActivity, photoClassArrayList, this)
                } else if (photoClassArrayList.size > 2) {
                    var k = 0
                    while (k < 2) {
                        photo.add(photoClassArrayList[k])
                        k++
                    }
                    reviewPhotoAdapter = ReviewPhotoAdapter(mActivity, photo, this)
                }
                tvPhotosViewMore.text = "View More"
                rvPhotos.adapter = reviewPhotoAdapter
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The click can only arrive while the label is visible, which fillData allows only for more
     * than 3 cast members, so indexes 0 to 2 exist. Example: with 5 members, the first click shows
     * all 5 and sets "View Less", and the next click goes back to 3.
     */
    private fun loadAllCast() {
        try {
            val cast = ArrayList<Cast>()
            if (castClassArrayList.size > 0) {
                if (tvCastViewMore.text != "View More") {
                    var i = 0
                    while (i < 3) {
                        cast.add(castClassArrayList[i])
                        i++
                    }
                    reviewCastAdapter = ReviewCastAdapter(mActivity, cast, this)
                    tvCastViewMore.text = "View More"
                } else {
                    // A new adapter is built and attached on every toggle, so the grid rebinds
                    // from scratch rather than animating changes.
                    reviewCastAdapter = ReviewCastAdapter(mActivity, castClassArrayList, this)
                    tvCastViewMore.text = "View Less"
                }
                rvCastCrew.adapter = reviewCastAdapter
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same toggle as loadAllCast with a preview of 2, which is reachable only when there are more
     * than 2 videos.
     */
    private fun loadAllVideo() {
        try {
            val videos1 = ArrayList<Videos>()
            if (videoClassArrayList.size > 0) {
                if (tvVideosViewMore.text != "View More") {
                    var j = 0
                    while (j < 2) {
                        videos1.add(videoClassArrayList[j])
                        j++
                    }
                    reviewVideoAdapter = ReviewVideoAdapter(mActivity, videos1, this)
                    tvVideosViewMore.text = "View More"
                } else {
                    reviewVideoAdapter = ReviewVideoAdapter(mActivity, videoClassArrayList, this)
                    tvVideosViewMore.text = "View Less"
                }
                rvVideos.adapter = reviewVideoAdapter
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same toggle for photos with a preview of 2, which is reachable only when there are more than
     * 2 photos.
     */
    private fun loadAllPhoto() {
        try {
            val photo = ArrayList<Images>()
            if (photoClassArrayList.size > 0) {
                if (tvPhotosViewMore.text != "View More") {
                    var k = 0
                    while (k < 2) {
                        photo.add(photoClassArrayList[k])
                        k++
                    }
                    reviewPhotoAdapter = ReviewPhotoAdapter(mActivity, photo, this)
                    tvPhotosViewMore.text = "View More"
                } else {
                    reviewPhotoAdapter = ReviewPhotoAdapter(mActivity, photoClassArrayList, this)
                    tvPhotosViewMore.text = "View Less"
                }
                rvPhotos.adapter = reviewPhotoAdapter
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Not wrapped in try, so a null videoId throws a NullPointerException straight from this
     * callback.
     */
    override fun onVideoItemCallback(aClassReview: ReviewDetailData.Videos) {
        CommonUtilities.startFullScreenVideoActivity(mActivity, aClassReview.videoId!!)
    }

    /**
     * Builds the URL list from every stored photo, not only the previewed ones. mPos therefore
     * indexes the full list, and because the preview is its first items, positions agree: tapping
     * the second preview photo (mPos 1) opens photoClassArrayList[1]. A null image URL throws, is
     * caught, and nothing opens.
     */
    override fun onPhotoItemCallback(aClass: Images, mPos: Int) {
        try {
            val listUrl = ArrayList<String>()
            var i = 0
            val len = photoClassArrayList.size
            if (len > 0) {
                // The len > 0 guard keeps this do-while from reading index 0 of an empty list.
                do {
                    val url = photoClassArrayList[i].image
                    listUrl.add(url!!)
                    i++
                } while (i < len)
            }
            CommonUtilities.openFullScreenImageActivity(mActivity, null, listUrl, mPos)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Cast taps are received but trigger nothing.
     */
    override fun onCastItemCallback(aClassReview: Cast) {
    }

}

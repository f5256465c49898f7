/*
 * Shows trending news as swipeable slides with a position indicator underneath. On creation it
 * logs an analytics event, shows a progress dialog and observes the result of
 * trendingDataModel.getTrending; a 200 response replaces arrTrendingList and builds the pager,
 * while any other result dismisses the dialog and shows a toast. The activity is also the slide
 * adapter's TrendingServiceCallBack, so tapping a slide opens that item's detail screen, or the
 * no-internet screen when offline. Each page change rebuilds the indicator through setStatus.
 */
package com.ixvivia.bollywoodnews.activities

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.adapters.TrendingNewsPositionAdapter
import com.ixvivia.bollywoodnews.adapters.TrendingSlideAdapter
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.custom.CustomProgressDialog
import com.ixvivia.bollywoodnews.datamodel.TrendingDataModel
import com.ixvivia.bollywoodnews.interfaces.TrendingServiceCallBack
import com.ixvivia.bollywoodnews.objects.TrendingListData
import kotlinx.android.synthetic.main.activity_trending_news.*

class TrendingNewsActivity : AppCompatActivity(), TrendingServiceCallBack {

    private lateinit var arrTrendingList: ArrayList<TrendingListData.Datum>
    private lateinit var trendingSlideAdapter: TrendingSlideAdapter
    // Page shown after each load; nothing here changes it, so every load starts at the first
    // slide.
    private var pagePosition = 0
    private var itemPosition: Int = 0
    var trendingDataModel = TrendingDataModel()
    var pDialog: Dialog? = null

    // Starting with an empty list means taps or page events before data arrive find an initialized
    // list instead of hitting the lateinit check.
    init {
        arrTrendingList = ArrayList()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.none, R.anim.slide_down)
    }

    // The adapter passes the tapped slide's index, which matches arrTrendingList because that same
    // list is handed to the adapter. A null newsId does nothing, and any exception is printed and
    // swallowed.
    override fun trendingSlideAdapterCallBack(position: Int) {
        itemPosition = position

        try {
            if (!CommonUtilities.isOnline(this))
                startActivity(Intent(this, NoInternetActivity::class.java))
            else {
                arrTrendingList[itemPosition].newsId?.let {
                    CommonUtilities.startNewsDetailActivityFromTrending(
                        this,
                        it
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trending_news)
        CommonUtilities.firebaseSendEvent(this, "Trending News Open", "Trending News screen")
        init()
        initAction()
    }

    private fun init() {
        getTrending()
    }


    // The dialog is built once and re-shown on later calls.
    fun getTrending() {
        if (pDialog == null)
            pDialog = CustomProgressDialog.showProgress(this)
        else
            pDialog!!.show()

        trendingDataModel.getTrending(this)
            .observeForever {
                try {
                    if (it?.responseCode != null) {
                        when (it.responseCode) {
                            200 -> {
                                pDialog!!.dismiss()
                                // A null responseData or a non-ArrayList value throws here and is
                                // caught below, after the dialog was already dismissed.
                                arrTrendingList = it.responseData!!.data as ArrayList
                                setupViewPager()
                            }
                            else -> {
                                pDialog!!.dismiss()
                                CommonUtilities.showToast(
                                    this@TrendingNewsActivity,
                                    "Something is went wrong, please try again!"
                                )
                            }
                        }
                    } else {
                        // A missing response or response code is treated the same as a non-200
                        // code.
                        pDialog!!.dismiss()
                        CommonUtilities.showToast(
                            this@TrendingNewsActivity,
                            "Something is went wrong, please try again!"
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
    }

    private fun initAction() {
        ivBack.setOnClickListener {
            onBackPressed()
        }

        vpTrendingPost.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // position is zero-based; setStatus turns it into a one-based index.
            override fun onPageSelected(position: Int) {
                setStatus(position, arrTrendingList.size)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    private fun setupViewPager() {
        try {
            trendingSlideAdapter = TrendingSlideAdapter(this, arrTrendingList, this)
            vpTrendingPost.adapter = trendingSlideAdapter
            // ViewPager raises any limit below 1 to 1, so neighbouring pages are still kept alive.
            vpTrendingPost.offscreenPageLimit = 0
            vpTrendingPost.currentItem = pagePosition
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Resets the indicator to the first page, matching pagePosition of 0.
        setStatus(0, arrTrendingList.size)
    }

    // Builds a fresh layout manager and adapter on every call. Example: curPos 2 and totPos 10
    // give the adapter 3 and 10. NOWRAP keeps all indicator items on a single line.
    private fun setStatus(curPos: Int, totPos: Int) {
        try {
            val layoutManager = FlexboxLayoutManager(this)
            layoutManager.flexWrap = FlexWrap.NOWRAP
            rvTrendingPosition.layoutManager = layoutManager
            rvTrendingPosition.adapter = TrendingNewsPositionAdapter(this, curPos + 1, totPos)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

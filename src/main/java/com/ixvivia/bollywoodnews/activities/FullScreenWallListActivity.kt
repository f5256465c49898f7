/*
 * Shows wallpapers one per page in a swipeable full-screen pager, starting from a list that an
 * earlier screen left in CommonConstants and loading further pages as the user nears the end.
 * onCreate copies that list and its paging state, init binds the pager and opens it at the chosen
 * index, and initAction's page listener calls wallListAdapterClickCallBack. That callback picks
 * one of three loaders by CommonConstants.catWallType. Each loader stores the next page number
 * both here and in CommonConstants, appends the results to arrWallListTempClass, and clears
 * boolLoading. The buttons act on the pager's current item: save, share, or show and open its
 * category.
 */
package com.ixvivia.bollywoodnews.activities

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.ViewPager
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.adapters.FullScreenWallImagePagerAdapter
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.custom.CustomProgressDialog
import com.ixvivia.bollywoodnews.datamodel.PopularWallpaperDataModel
import com.ixvivia.bollywoodnews.datamodel.WallpaperByCateIdDataModel
import com.ixvivia.bollywoodnews.interfaces.WallpaperServiceCallBack
import com.ixvivia.bollywoodnews.pojo.ImagesDataModel
import java.io.Serializable

/**
 * Implements WallpaperServiceCallBack, so wallListAdapterClickCallBack can be called from outside
 * as well as by the page listener.
 */
class FullScreenWallListActivity : AppCompatActivity(), View.OnClickListener, WallpaperServiceCallBack {
    lateinit var mContext: Context
    /**
     * Items the pager shows. It starts with a copy of one of the CommonConstants lists and grows
     * as each loader appends a page.
     */
    private val arrWallListTempClass = ArrayList<ImagesDataModel.Result>()
    /**
     * Index the pager opens on, read from "extraPos". It stays 0 when that extra is missing.
     */
    private var currPos: Int = 0
    var wallpaperByCateIdDataModel: WallpaperByCateIdDataModel? = null
    var popularWallpaperDataModel: PopularWallpaperDataModel? = null
    var pDialog: Dialog? = null
    private var hasRecord = "NO"
    /**
     * An empty string means no page is left to load. Any other value is passed as the page number
     * of the next request. onCreate replaces the initial "1" with CommonConstants.nextPageNo.
     */
    private var nextPageNo = "1"
    /**
     * Set before a loader starts and cleared only inside that loader's observer, so only one page
     * request runs at a time.
     */
    private var boolLoading = false


    override fun wallListAdapterClickCallBack() {
        // Skips the call when no page is left or a load is still pending. Without this, each page
        // selection near the end would send a duplicate request.
        if (nextPageNo != "" && !boolLoading) {
            boolLoading = true
            Log.e("TAG", "wallListAdapterClickCallBack::::WHICHH  " + CommonConstants.catWallType)
            try {
                when (CommonConstants.catWallType) {
                    "KeyIsWallPopular" -> getPopularWallpaper()
                    "KeyIsWallRecent" -> getRecentWallpaper()
                    "KeyIsWallCategory", "KeyIsWallCategoryMain" -> getWallpaperByCatId()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_full_screen_wall)
        mContext = this
        // Copies the paging state from the list screen, so loading resumes after the pages already
        // in the shared list.
        hasRecord = CommonConstants.hasRecord
        nextPageNo = CommonConstants.nextPageNo
        wallpaperByCateIdDataModel = WallpaperByCateIdDataModel()
        popularWallpaperDataModel = PopularWallpaperDataModel()

        try {
            // Without "extraPos", nothing is copied and the pager starts empty.
            if (intent.hasExtra("extraPos")) {
                currPos = intent.getIntExtra("extraPos", 0)
                Log.e("TAG", "onCreate:::Which::::  " + currPos)
                // Category screens supply arrWallListByCategoryClass and hide ivView, so the
                // category panel cannot be opened from here. Other screens supply
                // arrWallListClass.
                if (intent.getBooleanExtra("extraIsFromCategory", false)) {
                    arrWallListTempClass.addAll(CommonConstants.arrWallListByCategoryClass)
                    findViewById<AppCompatImageView>(R.id.ivView).visibility = View.GONE
                } else {
                    arrWallListTempClass.addAll(CommonConstants.arrWallListClass)
                    Log.e("TAG", "onCreate:Arrray " + arrWallListTempClass.size)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs after the list is filled, so the adapter sees the items and currentItem = currPos
        // can land on one of them.
        init()

        initAction()
    }


    private fun init() {
        findViewById<AppCompatImageView>(R.id.ivSave).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ivShare).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ivView).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.ivCatDetailsViewAll).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ivCloseCatDetails).setOnClickListener(this)
        // Loaders append to arrWallListTempClass and then call notifyDataSetChanged on this
        // adapter to show the new items.
        findViewById<ViewPager>(R.id.viewPager).adapter = FullScreenWallImagePagerAdapter(this, arrWallListTempClass)
        findViewById<ViewPager>(R.id.viewPager).currentItem = currPos
    }


    fun getPopularWallpaper() {
        // One dialog is created on the first load and shown again for later loads. Each observer
        // dismisses it before it parses the response.
        if (pDialog == null) {
            pDialog = CustomProgressDialog.showProgress(this)
        } else {
            pDialog!!.show()
        }
        // Records the requested page on the model and passes the same value to the request.
        popularWallpaperDataModel!!.pageNo = nextPageNo
        val data = popularWallpaperDataModel!!.getNewPopularWallpaper(nextPageNo)
        data.observe(this) { imagesDataModel: ImagesDataModel? ->
            pDialog!!.dismiss()
            // The page number is the text after the first "=" in the "next" link, so a link ending
            // in "?page=3" gives "3"; a link with no "=" throws here, and the catch clears
            // boolLoading as it does for a failed page, so a later swipe asks again.
            try {
                // The next page number is the value after "=" in the "next" link
                if (imagesDataModel!!.next != null) {
                    CommonConstants.nextPageNo = imagesDataModel.next!!.split("=")[1]
                    nextPageNo = imagesDataModel.next!!.split("=")[1]
                } else {
                    CommonConstants.nextPageNo = ""
                    nextPageNo = ""
                }
                arrWallListTempClass.addAll(imagesDataModel.results!!)
                findViewById<ViewPager>(R.id.viewPager).adapter!!.notifyDataSetChanged()
                // Cleared after the append here, and in the catch for a failed or null response.
                boolLoading = false
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                boolLoading = false
            }

        }
    }

    /**
     * Same flow as getPopularWallpaper, but it calls getNewRecentWallpaper on the same
     * popularWallpaperDataModel.
     */
    fun getRecentWallpaper() {
        if (pDialog == null) {
            pDialog = CustomProgressDialog.showProgress(this)
        } else {
            pDialog!!.show()
        }
        popularWallpaperDataModel!!.pageNo = nextPageNo
        val data = popularWallpaperDataModel!!.getNewRecentWallpaper(nextPageNo)
        data.observe(this) { imagesDataModel: ImagesDataModel? ->
            pDialog!!.dismiss()
            try {
                // Same split on "=" as the popular loader. A "next" link without "=" throws, and
                // the catch still clears boolLoading.
                if (imagesDataModel!!.next != null) {
                    CommonConstants.nextPageNo = imagesDataModel.next!!.split("=")[1]
                    nextPageNo = imagesDataModel.next!!.split("=")[1]
                } else {
                    CommonConstants.nextPageNo = ""
                    nextPageNo = ""
                }
                arrWallListTempClass.addAll(imagesDataModel.results!!)
                findViewById<ViewPager>(R.id.viewPager).adapter!!.notifyDataSetChanged()
                boolLoading = false
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                boolLoading = false
            }
        }
    }

    /**
     * Same flow again. The category comes from CommonConstants.catIdInt and catName, not from the
     * item on screen.
     */
    fun getWallpaperByCatId() {
        if (pDialog == null) {
            pDialog = CustomProgressDialog.showProgress(this)
        } else {
            pDialog!!.show()
        }
        // Stores the id, name and page on the model before the request. The id is passed again as
        // a string argument.
        wallpaperByCateIdDataModel!!.cateId = CommonConstants.catIdInt.toString()
        wallpaperByCateIdDataModel!!.cateName = CommonConstants.catName
        wallpaperByCateIdDataModel!!.pageNo = nextPageNo

        val data = wallpaperByCateIdDataModel!!.getNewWallpaperByCatId(CommonConstants.catIdInt.toString(), nextPageNo)
        data.observe(this) { imagesDataModel: ImagesDataModel? ->
            pDialog!!.dismiss()
            try {
                if (imagesDataModel!!.next != null) {
                    CommonConstants.nextPageNo = imagesDataModel.next!!.split("=")[1]
                    nextPageNo = imagesDataModel.next!!.split("=")[1]
                } else {
                    CommonConstants.nextPageNo = ""
                    nextPageNo = ""
                }
                arrWallListTempClass.addAll(imagesDataModel.results!!)
                findViewById<ViewPager>(R.id.viewPager).adapter!!.notifyDataSetChanged()
                boolLoading = false
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                boolLoading = false
            }
        }
    }


    private fun initAction() {
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Worked example: with 10 items, selecting position 7 gives 7 + 3 = 10 >= 10, so the
            // next page is requested. Positions 0 to 6 do not trigger a request.
            override fun onPageSelected(position: Int) {
                // Load the next page when close to the end of the list
                if (position + 3 >= arrWallListTempClass.size) {
                    wallListAdapterClickCallBack()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }


    /**
     * Each branch reads the pager's currentItem at click time. The inner try blocks keep a failure
     * in one button's action inside that branch.
     */
    override fun onClick(v: View?) {
        try {
            when (v!!.id) {
                R.id.ivSave -> try {

                    // Downloads only when storage permission is already held. Otherwise this click
                    // only asks for the permission and downloads nothing.
                    if (CommonUtilities.checkStorageRequiredPermission(this)) {
                        val pos = findViewById<ViewPager>(R.id.viewPager).currentItem
                        // A null image URL is passed on as an empty string.
                        CommonUtilities.DownloadImageAsyncTask(this, arrWallListTempClass[pos].image ?: "").execute()
                    } else {
                        CommonUtilities.requestStorageRequiredPermission(this)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

                R.id.ivShare -> try {
                    val pos = findViewById<ViewPager>(R.id.viewPager).currentItem
                    CommonUtilities.ShareImageTextContents(this, arrWallListTempClass[pos].image ?: "", "").execute()

                } catch (e: Exception) {
                    e.printStackTrace()
                }

                R.id.ivView -> try {
                    // Toggles the category panel. Opening it fills ivCatDetails with the current
                    // item's category name. A null imageId throws before the panel is shown, so
                    // the panel stays hidden.
                    if (findViewById<RelativeLayout>(R.id.rlViewAll).visibility == View.VISIBLE) {
                        findViewById<RelativeLayout>(R.id.rlViewAll).visibility = View.GONE
                    } else {
                        val pos = findViewById<ViewPager>(R.id.viewPager).currentItem
                        findViewById<AppCompatTextView>(R.id.ivCatDetails).text = arrWallListTempClass[pos].imageId!!.categoryName
                        findViewById<RelativeLayout>(R.id.rlViewAll).visibility = View.VISIBLE
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                R.id.ivCatDetailsViewAll -> try {
                    val pos = findViewById<ViewPager>(R.id.viewPager).currentItem
                    val intent = Intent(this, WallListByCategoryActivity::class.java)
                    intent.putExtra(CommonConstants.extraWallType, "KeyIsWallCategory")
                    // The cast selects the Serializable overload of putExtra. If the id cannot be
                    // cast, the exception is caught and no screen starts.
                    intent.putExtra("extraWallCatId", arrWallListTempClass[pos].imageId!!.categoryId as Serializable)
                    intent.putExtra("extraWallCatName", arrWallListTempClass[pos].imageId!!.categoryName)
                    startActivity(intent)
                    // Called after startActivity, so this screen closes behind the category list.
                    onBackPressed()

                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Only hides the panel. Filling it with a category is left to the ivView branch.
                R.id.ivCloseCatDetails -> {
                    if (findViewById<RelativeLayout>(R.id.rlViewAll).visibility == View.VISIBLE) {
                        findViewById<RelativeLayout>(R.id.rlViewAll).visibility = View.GONE
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}

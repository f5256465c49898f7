/*
 * Shows a swipeable set of wallpaper images full screen, starting at a given page, with save,
 * share and category actions. onCreate decodes the JSON list and the start index from intent
 * extras into arrWallListClass and currPos. Only after that does init build the pager from those
 * two fields, so the parsing must come first. Each click handler looks up the image by the pager's
 * current page, and the category panel rlViewAll is shown or hidden by ivView and the close button
 * and hidden again on every page change.
 */
package com.ixvivia.bollywoodnews.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.adapters.FullScreenWallImagePagerAdapter
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.pojo.ImagesDataModel
import kotlinx.android.synthetic.main.activity_full_screen_wall.*

class FullScreenWallActivity : AppCompatActivity(), View.OnClickListener {
    // Holds the images backing the pager; it stays empty when the extras are missing or blank, and
    // the pager then has no pages.
    private lateinit var arrWallListClass: ArrayList<ImagesDataModel.Result>
    // Page to open first; it stays 0 unless the extras supply another value.
    private var currPos: Int = 0

    // Starts the list empty so init always has a list to hand the adapter, even when the intent
    // carries no data.
    init {
        arrWallListClass = ArrayList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_screen_wall)

        try {
            // Both extras are required; if either is absent, the list stays empty and the start
            // page stays 0.
            if (intent.hasExtra("extraWallListClass")
                && intent.hasExtra("extraPos")
            ) {
                val strValue: String? = intent.getStringExtra("extraWallListClass")
                if (!strValue.isNullOrEmpty()) {
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds ImagesDataModel.Result objects rather than plain maps.
                    val type = object : TypeToken<ArrayList<ImagesDataModel.Result>>() {

                    }.type
                    arrWallListClass = Gson().fromJson(strValue, type)
                }

                // Read whenever both extras exist, even if the JSON was empty; for example,
                // extraPos 3 with an empty list leaves the pager with nothing to show.
                currPos = intent.getIntExtra("extraPos", 0)
                Log.e(
                    "TAG",
                    "onCreate:Full Activity::::  " + Gson().toJson(arrWallListClass) + "  " + currPos
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // Runs after parsing and outside the try block, so the views are still wired when decoding
        // fails.
        init()
        initAction()
    }

    private fun init() {


        //INIT CLICK'S LISTENER
        ivSave.setOnClickListener(this)
        ivShare.setOnClickListener(this)
        ivView.setOnClickListener(this)
        ivCatDetailsViewAll.setOnClickListener(this)
        ivCloseCatDetails.setOnClickListener(this)



        //INIT VIEW PAGER ADAPTER
        viewPager.adapter = FullScreenWallImagePagerAdapter(this, arrWallListClass)
        // Set after the adapter so that the index refers to the pages just loaded.
        viewPager.currentItem = currPos

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Hides the panel so it never shows the previous page's category name after a
                // swipe.
                rlViewAll.visibility = View.GONE
            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {

            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
    }


    override fun onClick(v: View?) {
        try {
            when (v!!.id) {

                R.id.ivSave -> {
                    // A download starts only if the storage permission is already held; otherwise
                    // this tap just asks for it.
                    if (CommonUtilities.checkStorageRequiredPermission(this)) {
                        val pos = viewPager.currentItem
                        val strImgUrl = arrWallListClass.get(pos).image
                        // A null image URL is passed on as an empty string.
                        CommonUtilities.DownloadImageAsyncTask(this, strImgUrl ?: "").execute()
                    } else {
                        CommonUtilities.requestStorageRequiredPermission(this)
                    }

                }

                R.id.ivShare -> {
                    val pos = viewPager.currentItem
                    val strImgUrl = arrWallListClass.get(pos).image
                    // Shares the current page's image with empty accompanying text.
                    CommonUtilities.ShareImageTextContents(this, strImgUrl ?: "", "").execute()
                }

                R.id.ivView -> {
                    // Acts as a toggle; the category name is read from the current page just
                    // before the panel is shown.
                    if (rlViewAll.visibility == View.VISIBLE) {
                        rlViewAll.visibility = View.GONE
                    } else {
                        val pos = viewPager.currentItem
                        ivCatDetails.text = arrWallListClass.get(pos).imageId!!.categoryName
                        rlViewAll.visibility = View.VISIBLE
                    }
                }

                R.id.ivCatDetailsViewAll -> {
                    val pos = viewPager.currentItem
                    val intent = Intent(this, WallListByCategoryActivity::class.java)
                    // Tells WallListByCategoryActivity to list wallpapers for the category id and
                    // name passed below.
                    intent.putExtra(CommonConstants.extraWallType, "KeyIsWallCategory")
                    intent.putExtra(
                        "extraWallCatId", arrWallListClass.get(pos).imageId!!.categoryId
                    )

                    intent.putExtra(
                        "extraWallCatName", arrWallListClass.get(pos).imageId!!.categoryName
                    )

                    startActivity(intent)
                    // Closes this viewer after launching the list, so Back from the list skips it.
                    onBackPressed()

                }

                R.id.ivCloseCatDetails -> {
                    if (rlViewAll.visibility == View.VISIBLE) {
                        rlViewAll.visibility = View.GONE
                    }
                }
            }
        } catch (e: Exception) {
            // Errors such as an index on an empty list or a missing imageId are printed and the
            // click is ignored.
            e.printStackTrace()
        }
    }

    private fun initAction() {

    }

}

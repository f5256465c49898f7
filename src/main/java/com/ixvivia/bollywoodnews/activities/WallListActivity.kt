/*
 * Shows a paged wallpaper list in one of three modes, chosen by the
 * `CommonConstants.extraWallType` intent extra: popular, recent or category. Loaded items go into
 * the shared `CommonConstants.arrWallListClass`, which the adapter was given as its data. `init`
 * picks the mode, sets the title and starts the first page request. After that the adapter calls
 * `wallListAdapterClickCallBack` to ask for the next page, gated by `nextPageNo` and
 * `boolLoading`. Each response takes the next page number from the `next` field, appends the
 * results and notifies only the inserted range.
 */
package com.ixvivia.bollywoodnews.activities

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.adapters.WallListImageAdapter
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.custom.CustomProgressDialog
import com.ixvivia.bollywoodnews.datamodel.PopularWallpaperDataModel
import com.ixvivia.bollywoodnews.datamodel.WallpaperByCateIdDataModel
import com.ixvivia.bollywoodnews.interfaces.WallpaperServiceCallBack
import com.ixvivia.bollywoodnews.pojo.ImagesDataModel

/**
 * Implements `WallpaperServiceCallBack` because the adapter is given this activity and uses it to
 * request further pages.
 */
class WallListActivity : AppCompatActivity(), WallpaperServiceCallBack {
    private lateinit var recyclerViewAdapter: WallListImageAdapter
    var popularWallpaperDataModel: PopularWallpaperDataModel? = null
    var wallpaperByCateIdDataModel: WallpaperByCateIdDataModel? = null
    var pDialog: Dialog? = null
    private var hasRecord = "NO"
    /**
     * Starts at "1" for the first request. It becomes the empty string once a response has no
     * `next`, and that stops all later paging.
     */
    private var nextPageNo = "1"
    /**
     * The category id and name keep these defaults unless the category extras are present.
     */
    private var catId = "0"
    private var catName = "No Found"
    /**
     * True from the start of a request until its response is handled, so at most one page request
     * is in flight.
     */
    private var boolLoading = false
    override fun wallListAdapterClickCallBack() {
        // An empty `nextPageNo` means the last page has been loaded. The flag is set before
        // dispatch so that repeated adapter callbacks during a request are ignored.
        if (nextPageNo != "" && !boolLoading) {
            boolLoading = true
            try {
                // The mode is read from the intent again on every call, so it matches the mode
                // `init` chose.
                if (intent.hasExtra(CommonConstants.extraWallType)) {
                    if (intent.getStringExtra(CommonConstants.extraWallType) == "KeyIsWallPopular") {
                        getPopularWallpaper()
                    } else if (intent.getStringExtra(CommonConstants.extraWallType) == "KeyIsWallRecent") {
                        getRecentWallpaper()
                    } else if (intent.getStringExtra(CommonConstants.extraWallType) == "KeyIsWallCategory") {
                        getWallpaperByCatId()
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wall_list)
        // A fresh list replaces any items left by an earlier list screen. It must be assigned
        // before `init`, because the adapter keeps this list reference and later pages append to
        // it.
        CommonConstants.arrWallListClass = ArrayList()
        popularWallpaperDataModel = PopularWallpaperDataModel()
        wallpaperByCateIdDataModel = WallpaperByCateIdDataModel()
        init()
        initAction()

    }


    private fun init() {
        // The listener only forwards the position and type to `moveScreen`. The adapter's list
        // argument is not used here.
        recyclerViewAdapter = WallListImageAdapter(this, "KeyIsWallRecent",
            CommonConstants.arrWallListClass, this,
            object : WallListImageAdapter.EventListener {
                override fun onItemClickListener(
                    pos: Int,
                    strType: String,
                    arrWallList: java.util.ArrayList<ImagesDataModel.Result>
                ) {
                    moveScreen(pos, strType)
                }

            })

        findViewById<RecyclerView>(R.id.rvWallList).adapter = recyclerViewAdapter
        try {
            if (intent.hasExtra(CommonConstants.extraWallType)) {
                if (intent.getStringExtra(CommonConstants.extraWallType).equals("KeyIsWallPopular")) {
                    CommonConstants.catWallType = "KeyIsWallPopular"
                    // The flag is set before the first request so that adapter callbacks during
                    // the initial load cannot start a duplicate request for page "1".
                    boolLoading = true
                    findViewById<TextView>(R.id.tvTitle).text = getString(R.string.lbl_popular)
                    getPopularWallpaper()
                } else if (intent.getStringExtra(CommonConstants.extraWallType)
                        .equals("KeyIsWallRecent")
                ) {
                    CommonConstants.catWallType = "KeyIsWallRecent"
                    boolLoading = true
                    findViewById<TextView>(R.id.tvTitle).text = getString(R.string.lbl_recent)
                    getRecentWallpaper()
                } else if (intent.getStringExtra(CommonConstants.extraWallType)
                        .equals("KeyIsWallCategory")
                ) {
                    CommonConstants.catWallType = "KeyIsWallCategory"
                    // If either category extra is missing, `!!` throws. The catch below only
                    // prints the trace, so the list stays empty and no request is made.
                    CommonConstants.catId = intent.getStringExtra("extraWallCatId")!!
                    CommonConstants.catName =
                        intent.getStringExtra("extraWallCatName")!!

                    boolLoading = true
                    catId = intent.getStringExtra("extraWallCatId")!!
                    catName = intent.getStringExtra("extraWallCatName")!!
                    findViewById<TextView>(R.id.tvTitle).text = catName
                    getWallpaperByCatId()
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun moveScreen(pos: Int, strType: String) {
        try {
            // Category items do not open the full-screen view. Other types pass the position and
            // `extraIsFromCategory` set to false.
            if (strType != "KeyIsWallCategory") {
                val intent = Intent(this, FullScreenWallListActivity::class.java)
                intent.putExtra("extraIsFromCategory", false)
                intent.putExtra("extraPos", pos)
                startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun initAction() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackPressed()
        }

    }

    fun getPopularWallpaper() {
        // One dialog is created lazily and then reshown for every later page.
        if (pDialog == null) {
            pDialog = CustomProgressDialog.showProgress(this)
        } else pDialog!!.show()
        // The page number is stored on the model and also passed to the fetch call.
        popularWallpaperDataModel!!.pageNo = nextPageNo
        popularWallpaperDataModel!!.getNewPopularWallpaper(nextPageNo)
            .observeForever(Observer<ImagesDataModel> { result ->
                pDialog!!.dismiss()
                try {


                    if (result!!.next != null) {
                        // The text after the first "=" becomes the next page. For example, a
                        // `next` ending in "page=3" gives "3". If `next` has no "=", indexing [1]
                        // throws, and the catch clears the loading flag while `nextPageNo` stays
                        // the same.
                        CommonConstants.nextPageNo = result.next!!.split("=")[1]
                        nextPageNo = result.next!!.split("=")[1]
                    } else {
                        // A null `next` marks the final page, and the empty value blocks further
                        // requests.
                        CommonConstants.nextPageNo = ""
                        nextPageNo = ""
                    }
                    // A null `results` throws here, before anything is appended or notified.
                    CommonConstants.arrWallListClass.addAll(result.results!!)
                    Log.e(
                        "TAG",
                        "getRecentWallpaper::::CommonConstants.arrWallListClass  " + CommonConstants.arrWallListClass.size
                    )
                    // The start index is the new size minus the added count. For example, 20
                    // existing items plus 10 new ones gives a size of 30, so the insert is
                    // notified from 20 with a count of 10.
                    recyclerViewAdapter.notifyItemRangeInserted(
                        CommonConstants.arrWallListClass.size - result.results!!.size,
                        result.results!!.size
                    )
                    // The loading flag is cleared when the whole response is handled, or in the
                    // catch when the page failed. Until then, scroll callbacks cannot start a
                    // second request for the same page.
                    boolLoading = false
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    boolLoading = false
                }
            })
    }

    /**
     * Follows the same flow as `getPopularWallpaper`, but uses `getNewRecentWallpaper` on the same
     * popular data model.
     */
    fun getRecentWallpaper() {
        if (pDialog == null) {
            pDialog = CustomProgressDialog.showProgress(this)
        } else pDialog!!.show()
        // Logs the page about to be requested, which is "1" on the first call.
        Log.e("TAG", "getRecentWallpaper:nextPageNo:::::::  $nextPageNo")
        popularWallpaperDataModel!!.pageNo = nextPageNo
        popularWallpaperDataModel!!.getNewRecentWallpaper(nextPageNo)
            .observeForever(Observer<ImagesDataModel> { result ->
                Log.e(
                    "TAG",
                    "getRecentWallpaper::::Recent New:::::WallList Activty  " + Gson().toJson(result)
                )
                // Dismissed before parsing, for the same reason as in the popular flow.
                pDialog!!.dismiss()
                try {


                    // The next page is parsed the same way, from the text after the first "=" in
                    // `next`.
                    if (result!!.next != null) {
                        CommonConstants.nextPageNo = result.next!!.split("=")[1]
                        nextPageNo = result.next!!.split("=")[1]
                    } else {
                        CommonConstants.nextPageNo = ""
                        nextPageNo = ""
                    }
                    CommonConstants.arrWallListClass.addAll(result.results!!)
                    Log.e(
                        "TAG",
                        "getRecentWallpaper::::CommonConstants.arrWallListClass  " + CommonConstants.arrWallListClass.size
                    )
                    // Notifies only the appended range, so earlier items are not rebound.
                    recyclerViewAdapter.notifyItemRangeInserted(
                        CommonConstants.arrWallListClass.size - result.results!!.size,
                        result.results!!.size
                    )
                    // Clearing the flag here lets the next adapter callback request the following
                    // page.
                    boolLoading = false
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    boolLoading = false
                }
            })
    }

    /**
     * Shows the shared progress dialog in the same way as the other two loaders.
     */
    fun getWallpaperByCatId() {
        if (pDialog == null) {
            pDialog = CustomProgressDialog.showProgress(this)
        } else pDialog!!.show()
        // Copies the category id, name and current page from the activity fields onto the category
        // data model.
        wallpaperByCateIdDataModel!!.cateId = catId
        wallpaperByCateIdDataModel!!.cateName = catName
        wallpaperByCateIdDataModel!!.pageNo = nextPageNo
    }


}

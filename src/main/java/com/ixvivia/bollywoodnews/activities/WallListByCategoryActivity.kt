/*
 * Shows a paged list of wallpapers of one kind, chosen by the extraWallType intent extra: popular,
 * recent, or one category, where two category keys share one loader. onCreate resets the shared
 * list in CommonConstants, builds the adapter over that list and starts the first page request.
 * The adapter then calls wallListAdapterClickCallBack to fetch each later page. Each loader
 * observes a LiveData from a data model, stores the next page number both here and in
 * CommonConstants, appends the results to the shared list and tells the adapter which range was
 * inserted. Tapping an item opens FullScreenWallListActivity.
 */
package com.ixvivia.bollywoodnews.activities

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.adapters.WallListImageByCategoryAdapter
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.custom.CustomProgressDialog
import com.ixvivia.bollywoodnews.datamodel.PopularWallpaperDataModel
import com.ixvivia.bollywoodnews.datamodel.WallpaperByCateIdDataModel
import com.ixvivia.bollywoodnews.interfaces.WallpaperServiceCallBack
import com.ixvivia.bollywoodnews.pojo.ImagesDataModel

class WallListByCategoryActivity : AppCompatActivity(), WallpaperServiceCallBack {


    /**
     * Page requested next; it starts at "1" and becomes "" once a reply has no next link, which
     * stops wallListAdapterClickCallBack from requesting more.
     */
    private var nextPageNo = "1"
    private var catIdInt: Int = 0
    private var catName = "No Found"
    private lateinit var wallListImageAdapter: WallListImageByCategoryAdapter

    private var hasRecord = "NO"

    /**
     * True while a page request is outstanding. The callers set it (init and
     * wallListAdapterClickCallBack), not the loaders; each reply handler clears it.
     */
    private var boolLoading : Boolean = false
    /**
     * Created on the first request and shown again for later ones, so one dialog instance is
     * reused across pages.
     */
    var pDialog: Dialog? = null
    var popularWallpaperDataModel: PopularWallpaperDataModel? = null
    var wallpaperByCateIdDataModel: WallpaperByCateIdDataModel? = null

    /**
     * The adapter receives this activity as its WallpaperServiceCallBack and calls this to load
     * more. The extra is read again here so the same loader that init chose runs each time, and
     * both category keys go to getWallpaperByCateId. Nothing happens after the last page
     * (nextPageNo is "") or while a request is in flight.
     */
    override fun wallListAdapterClickCallBack() {
        if (nextPageNo != "" && !boolLoading) {
            boolLoading = true

            try {
                if (intent.hasExtra(CommonConstants.extraWallType)) {
                    if (intent.getStringExtra(CommonConstants.extraWallType) == "KeyIsWallPopular") {

                        getPopularWallpaper()
                        Log.e("TAG", "wallListAdapterClickCallBack:::STRRR1111 "+intent.getStringExtra(CommonConstants.extraWallType))

                    } else if (intent.getStringExtra(CommonConstants.extraWallType) == "KeyIsWallRecent") {

                        getRecentWallpaper()
                        Log.e("TAG", "wallListAdapterClickCallBack:::STRRR2222 "+intent.getStringExtra(CommonConstants.extraWallType))

                    } else if (intent.getStringExtra(CommonConstants.extraWallType) == "KeyIsWallCategory") {
                        getWallpaperByCateId()
                        Log.e("TAG", "wallListAdapterClickCallBack:::STRRR3333 "+intent.getStringExtra(CommonConstants.extraWallType))

                    } else if (intent.getStringExtra(CommonConstants.extraWallType) == "KeyIsWallCategoryMain") {
                        getWallpaperByCateId()
                        Log.e("TAG", "wallListAdapterClickCallBack:::STRRR3333 "+intent.getStringExtra(CommonConstants.extraWallType))

                    }
                }


            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {


        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_wall_list)
        CommonUtilities.firebaseSendEvent(
            this,
            "Wall by category id screen open",
            "Wall by category id screen"
        )


        // Each opening of the screen starts with an empty list. The adapter is given this same
        // list object, and the loaders add to it in place, so the two stay in step.
        CommonConstants.arrWallListByCategoryClass = ArrayList()

        // init must follow setContentView, because it looks up rvWallList and tvTitle.
        init()
        initAction()


    }


    private fun init() {


        wallpaperByCateIdDataModel = WallpaperByCateIdDataModel()
        popularWallpaperDataModel = PopularWallpaperDataModel()

        // The adapter gets the shared list, this activity as the paging callback and a tap
        // listener. Its type argument is "KeyIsWallRecent" whatever extra opened the screen.
        wallListImageAdapter = WallListImageByCategoryAdapter(
            this,
            "KeyIsWallRecent",
            CommonConstants.arrWallListByCategoryClass
            ,
            this,
            object : WallListImageByCategoryAdapter.EventListener {
                override fun onItemClickListener(
                    pos: Int,
                    strType: String,
                    arrWallList: ArrayList<ImagesDataModel.Result>
                ) {

                    moveFullScreen(pos, strType)

                }
            })
        findViewById<RecyclerView>(R.id.rvWallList).adapter = wallListImageAdapter


        try {

            // Each branch records the type in CommonConstants.catWallType, sets boolLoading before
            // its first request so an early paging callback starts no duplicate, sets the title
            // and loads page 1. With no extra, or an unknown value, nothing loads and the list
            // stays empty.
            if (intent.hasExtra(CommonConstants.extraWallType)) {
                if (intent.getStringExtra(CommonConstants.extraWallType) == "KeyIsWallPopular") {
                    CommonConstants.catWallType = "KeyIsWallPopular"
                    boolLoading = true
                    findViewById<TextView>(R.id.tvTitle).text = getString(R.string.lbl_popular)
                    getPopularWallpaper()


                } else if (intent.getStringExtra(CommonConstants.extraWallType) == "KeyIsWallRecent") {
                    CommonConstants.catWallType = "KeyIsWallRecent"
                    boolLoading = true
                    findViewById<TextView>(R.id.tvTitle).text = getString(R.string.lbl_recent)
                    getRecentWallpaper()


                } else if (intent.getStringExtra(CommonConstants.extraWallType) == "KeyIsWallCategory") {
                    CommonConstants.catWallType = "KeyIsWallCategory"
                    // The category id and name go into CommonConstants as well as the fields. The
                    // loader passes CommonConstants.catIdInt to the request and the field to the
                    // model. If extraWallCatName is absent, the !! throws and the catch skips the
                    // title and the first request.
                    CommonConstants.catIdInt = intent.getIntExtra("extraWallCatId", 0)
                    CommonConstants.catName = intent.getStringExtra("extraWallCatName")!!
                    Log.e("TAG", "init::::Wall::::  "+CommonConstants.catWallType+"  "+CommonConstants.catIdInt+"  "+CommonConstants.catName )

                    boolLoading = true
                    catIdInt = intent.getIntExtra("extraWallCatId", 0)
                    catName = intent.getStringExtra("extraWallCatName")!!
                    findViewById<TextView>(R.id.tvTitle).text = catName

                    getWallpaperByCateId()


                } else if (intent.getStringExtra(CommonConstants.extraWallType) == "KeyIsWallCategoryMain") {
                    CommonConstants.catWallType = "KeyIsWallCategoryMain"
                    CommonConstants.catIdInt = intent.getIntExtra("extraWallCatId", 0)
                    CommonConstants.catName = intent.getStringExtra("extraWallCatName")!!

                    Log.e("TAG", "init::::Wall::::  "+CommonConstants.catWallType+"  "+CommonConstants.catIdInt+"  "+CommonConstants.catName )

                    boolLoading = true
                    catIdInt = intent.getIntExtra("extraWallCatId", 0)
                    catName = intent.getStringExtra("extraWallCatName")!!
                    findViewById<TextView>(R.id.tvTitle).text = catName

                    getWallpaperByCateId()


                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Opens the full-screen viewer at the tapped position, passing the type on. For type
     * "KeyIsWallCategory" a tap does nothing.
     */
    private fun moveFullScreen(pos: Int, strType: String) {
        try {

            if (strType != "KeyIsWallCategory") {
                val intent = Intent(this, FullScreenWallListActivity::class.java)
                intent.putExtra("extraIsFromCategory", true)
                intent.putExtra("extraPos", pos)
                intent.putExtra(CommonConstants.extraWallType, strType)
                startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * The back icon behaves like the system back action.
     */
    private fun initAction() {

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackPressed()
        }

    }


    /**
     * Shows progress, then requests page nextPageNo from popularWallpaperDataModel. The observer
     * below does the paging bookkeeping and clears boolLoading.
     */
    fun getPopularWallpaper() {
        if (pDialog == null)
            pDialog = CustomProgressDialog.showProgress(this)
        else
            pDialog!!.show()
        popularWallpaperDataModel!!.pageNo = nextPageNo
        // observe(this) ties delivery to this activity's lifecycle; each call adds an observer to
        // the LiveData returned for that page.
        popularWallpaperDataModel!!.getNewPopularWallpaper(nextPageNo)?.observe(this) {

            pDialog!!.dismiss()
            try {
                    // the next page number is the value after "=" in the next-page link
                    if (it.next != null) {
                        // Example: a next link ending "?page=3" splits on "=" into two pieces, and
                        // index 1 gives "3". If the link holds more than one "=", only the text
                        // between the first and second is taken.
                        CommonConstants.nextPageNo = it.next?.split("=")!![1].toString()
                        nextPageNo = it.next?.split("=")!![1].toString()

                    } else {
                        CommonConstants.nextPageNo = ""
                        nextPageNo = ""
                    }

                    CommonConstants.arrWallListByCategoryClass.addAll(it.results!!)

                    Log.e("TAG", "getRecentWallpaper::::CommonConstants.arrWallListByCategoryClass  "+ CommonConstants.arrWallListByCategoryClass.size)
                    // The start of the inserted range is the new size minus the page size.
                    // Example: 20 items plus a page of 10 gives a size of 30, so the range starts
                    // at 20 and spans 10.
                    wallListImageAdapter.notifyItemRangeInserted(
                        CommonConstants.arrWallListByCategoryClass.size - it.results!!.size,
                        it.results!!.size
                    )
                    // If parsing throws, or the page failed, the catch clears boolLoading, so the
                    // next scroll to the end asks for the page again.
                    boolLoading = false
            } catch (e: Exception) {

                e.printStackTrace()
                boolLoading = false

            }

        }

    }
    /**
     * Same flow as getPopularWallpaper but uses the recent endpoint on the same
     * popularWallpaperDataModel, so both share its pageNo.
     */
    fun getRecentWallpaper() {
        if (pDialog == null)
            pDialog = CustomProgressDialog.showProgress(this)
        else
            pDialog!!.show()

        popularWallpaperDataModel!!.pageNo = nextPageNo

        popularWallpaperDataModel!!.getNewRecentWallpaper(nextPageNo)?.observe(this) {
            // Logs the whole reply as JSON through Gson.
            Log.e("TAG", "getRecentWallpaper::::Recent New:::::WallList Activty  "+ Gson().toJson(it))
            pDialog!!.dismiss()

            try {
                // A null next link marks the last page; the empty string then blocks further
                // paging.
                if(it.next != null) {
                    CommonConstants.nextPageNo = it.next?.split("=")!![1].toString()
                    nextPageNo = it.next?.split("=")!![1].toString()

                } else {
                    CommonConstants.nextPageNo = ""
                    nextPageNo =  ""
                }

                CommonConstants.arrWallListByCategoryClass.addAll(it.results!!)

                Log.e("TAG", "getRecentWallpaper::::CommonConstants.arrWallListByCategoryClass  "+ CommonConstants.arrWallListByCategoryClass.size)
                // Same range arithmetic as in getPopularWallpaper: the rows just appended start at
                // size minus page size.
                wallListImageAdapter.notifyItemRangeInserted(
                    CommonConstants.arrWallListByCategoryClass.size - it.results!!.size,
                    it.results!!.size
                )
                boolLoading = false
            } catch (e: Exception) {

                e.printStackTrace()
                boolLoading = false

            }
        }

    }

    /**
     * Category loader: copies the id, name and page into wallpaperByCateIdDataModel before
     * requesting, then handles the reply like the other loaders and also puts the total count in
     * the title.
     */
    fun getWallpaperByCateId() {

        if (pDialog == null)
            pDialog = CustomProgressDialog.showProgress(this)
        else
            pDialog!!.show()
        wallpaperByCateIdDataModel!!.cateId = catIdInt.toString()
        wallpaperByCateIdDataModel!!.cateName = catName
        wallpaperByCateIdDataModel!!.pageNo = nextPageNo
        Log.e("TAG", "getWallpaperByCateId:::::Next Page:::  "+ nextPageNo+"  "+catIdInt+"  "+catName)

        // Paging is guarded by boolLoading: it is set before each request and cleared once the
        // reply is handled, so a scroll callback arriving while a page is in flight starts no
        // second request.
        wallpaperByCateIdDataModel!!.getNewWallpaperByCatId(CommonConstants.catIdInt.toString(),nextPageNo)?.observe(this) {

            pDialog!!.dismiss()



            try {

                Log.e("TAG", "getWallpaperByCateId:::::Wall " )
            // Same next-page parsing as the other loaders.
            if(it.next != null) {
                CommonConstants.nextPageNo = it.next?.split("=")!![1].toString()
                nextPageNo = it.next?.split("=")!![1].toString()

            } else {
                CommonConstants.nextPageNo = ""
                nextPageNo =  ""
            }

                // Example: catName "Songs" with count 42 gives the title "Songs (42)". Each page
                // rewrites the title from catName, so the count never piles up.
                if(it.count.toString().isNotEmpty()) {
                    findViewById<TextView>(R.id.tvTitle).text = catName+" ("+it.count+")"
                }


                    // Appends in place to the list the adapter holds, then notifies only the new
                    // range.
                    CommonConstants.arrWallListByCategoryClass?.addAll(it.results!!)
                wallListImageAdapter.notifyItemRangeInserted(
                    CommonConstants.arrWallListByCategoryClass.size - it.results!!.size,
                    it.results!!.size
                )
                boolLoading = false
            } catch (e: Exception) {

                e.printStackTrace()
                boolLoading = false

            }




        }
    }

}

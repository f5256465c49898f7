/*
 * A wallpaper home screen shows three lists: recent wallpapers, popular wallpapers and categories.
 * onCreateView inflates the layout, init binds the views and creates the three data models, and
 * getWallpaperHome shows a progress dialog and observes one result source per list. Each observer
 * sets that list's adapter when data arrives. The observers are tied to viewLifecycleOwner.
 * Wallpaper taps return through onItemClickListener to moveFullScreen, and category taps return
 * through an anonymous listener to moveFullScreenCategory. Both start activities, passing a type
 * key and item data as intent extras. init must run before initAction and before loading, because
 * both use views that init binds.
 */
package com.ixvivia.bollywoodnews.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.activities.FullScreenWallActivity
import com.ixvivia.bollywoodnews.activities.WallCategoryListActivity
import com.ixvivia.bollywoodnews.activities.WallListActivity
import com.ixvivia.bollywoodnews.activities.WallListByCategoryActivity
import com.ixvivia.bollywoodnews.adapters.WallCategoryImageAdapter
import com.ixvivia.bollywoodnews.adapters.WallImageAdapter
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.custom.CustomProgressDialog
import com.ixvivia.bollywoodnews.datamodel.PopularWallpaperDataModel
import com.ixvivia.bollywoodnews.datamodel.WallpaperCategoryDataModel
import com.ixvivia.bollywoodnews.datamodel.WallpaperHomeDataModel
import com.ixvivia.bollywoodnews.interfaces.WallpaperServiceCallBack
import com.ixvivia.bollywoodnews.pojo.CategoryResponse
import com.ixvivia.bollywoodnews.pojo.ImagesDataModel

import java.util.ArrayList

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * mActivity, the activity the fragment is attached to, is what the adapters and the "view all"
 * intents use. The view is inflated in onCreateView, and loading starts from there.
 */
class WallpaperFragment : Fragment(), WallpaperServiceCallBack,
    WallImageAdapter.EventListener {
    /**
     * Calls requireActivity on every access, so reading it while the fragment is detached throws
     * IllegalStateException; observers and click listeners read it when they fire, not when they
     * are created.
     */
    val mActivity: Activity get() = requireActivity()
    private var param1: String? = null
    private var param2: String? = null

    /**
     * Set in onCreateView before init runs; init reads it to find every child view.
     */
    private lateinit var rootView: View

    private lateinit var rvPopularWall: RecyclerView
    private lateinit var rvCategoryWall: RecyclerView
    private lateinit var rvRecentWall: RecyclerView

    private lateinit var llViewAllPopular: LinearLayout
    private lateinit var llViewAllCategory: LinearLayout
    private lateinit var llViewAllRecent: LinearLayout
    private lateinit var llViewAllRecentBottom: LinearLayout

    /**
     * Replaced by each non-empty category response; the category adapter is built from this list.
     */
    private var arrOfCategory = ArrayList<CategoryResponse>()

    /**
     * All three are created in init, and getWallpaperHome dereferences them with !!, so it must
     * not run before init.
     */
    var wallpaperHomeDataModel: WallpaperHomeDataModel? = null
    var wallpaperCategoryDataModel: WallpaperCategoryDataModel? = null
    var popularWallpaperDataModel: PopularWallpaperDataModel? = null
    /**
     * Holds the dialog from the latest getWallpaperHome call; only the category observer dismisses
     * it.
     */
    var pDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_wallpaper, container, false)

        // init binds the LinearLayouts that initAction then gives click listeners, so the calls
        // must stay in this order.
        init()
        initAction()
        return rootView
    }

    private fun init() {
        popularWallpaperDataModel = PopularWallpaperDataModel()
        wallpaperHomeDataModel = WallpaperHomeDataModel()
        wallpaperCategoryDataModel = WallpaperCategoryDataModel()

        rvPopularWall = rootView.findViewById(R.id.rvPopularWall)
        rvCategoryWall = rootView.findViewById(R.id.rvCategoryWall)
        rvRecentWall = rootView.findViewById(R.id.rvRecentWall)

        llViewAllCategory = rootView.findViewById(R.id.llViewAllCategory)
        llViewAllPopular = rootView.findViewById(R.id.llViewAllPopular)
        llViewAllRecent = rootView.findViewById(R.id.llViewAllRecent)
        llViewAllRecentBottom = rootView.findViewById(R.id.llViewAllRecentBottom)

        getWallpaperHome(requireActivity())
    }

    /**
     * Starts a fresh load of all three lists. It needs a live view, because observing with
     * viewLifecycleOwner throws when the fragment has no view.
     */
    fun refresh() {
        getWallpaperHome(requireActivity())
    }

    fun getWallpaperHome(activity: Activity) {
        try {
            // If show throws IllegalStateException, the catch builds a new dialog but does not
            // show it; the later dismiss then acts on that unshown dialog.
            pDialog = CustomProgressDialog.showProgress(activity)
            pDialog!!.show()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            pDialog =
                CustomProgressDialog.showProgress(activity)
        }

        // Each call attaches a new recent, popular and category observer, each removed with the
        // fragment's view.
        popularWallpaperDataModel!!.getNewRecentWallpaper("1")
                .observe(viewLifecycleOwner) { model ->
                    try {
                        // A null results list throws at the !! and goes to the catch, which only
                        // prints it; the recent list then keeps its previous adapter, or none.
                        val arrOfNewDataApi: ArrayList<ImagesDataModel.Result> =
                            model.results!!
                        // Passing this as the listener sends taps to onItemClickListener, with
                        // "KeyIsWallRecent" as the type key that moveFullScreen checks.
                        rvRecentWall.adapter = WallImageAdapter(
                            mActivity, "KeyIsWallRecent", arrOfNewDataApi, this
                        )

                        Log.e(
                            "TAG",
                            "getWallpaperHome:::Home Data:::  " + Gson().toJson(model)
                        )
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }



        // Same flow as the recent list, with "KeyIsWallPopular" as the type key sent back with
        // each tap.
        popularWallpaperDataModel!!.getNewPopularWallpaper("1")
                .observe(viewLifecycleOwner) { model ->
                    try {
                        val arrOfNewDataApi: ArrayList<ImagesDataModel.Result> =
                            model.results!!

                        rvPopularWall.adapter = WallImageAdapter(
                            mActivity, "KeyIsWallPopular", arrOfNewDataApi, this
                        )

                        Log.e(
                            "TAG",
                            "getWallpaperHome:::Home Data:::  " + Gson().toJson(model)
                        )
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }

        // The category response alone dismisses the progress dialog, also when it is empty or
        // null; the recent and popular results never close it.
        wallpaperCategoryDataModel!!.newCategoryWallpaper
                .observe(viewLifecycleOwner) { responseBody ->
                    try {
                        // A null responseBody throws at the !!, and the catch dismisses the dialog.
                        if (responseBody!!.size != 0) {
                            arrOfCategory = responseBody
                            // The anonymous listener forwards every tap to moveFullScreenCategory,
                            // along with the "KeyIsWallCategoryMain" key given here.
                            rvCategoryWall.adapter = WallCategoryImageAdapter(
                                requireContext(), "KeyIsWallCategoryMain", arrOfCategory,
                                object : WallCategoryImageAdapter.EventListener {
                                    override fun onItemClickListener(
                                        pos: Int,
                                        strType: String,
                                        arrWallList: ArrayList<CategoryResponse>
                                    ) {
                                        moveFullScreenCategory(
                                            pos, strType, arrWallList
                                        )
                                    }
                                }
                            )

                            // The dialog is dismissed only after the adapter is set, so it stays
                            // up until the categories are shown.
                            pDialog!!.dismiss()

                            Log.e(
                                "TAG",
                                "getWallpaperCategory:::All Reposnse:::: " + Gson().toJson(
                                    responseBody
                                )
                            )
                        } else {
                            pDialog!!.dismiss()
                        }
                    } catch (e: java.lang.Exception) {
                        pDialog!!.dismiss()
                    }
                }
    }

    /**
     * Acts only for "KeyIsWallCategory" and "KeyIsWallCategoryMain"; any other key does nothing.
     * For example, pos 2 with "KeyIsWallCategoryMain" sends arrWallList[2]'s id and name. An
     * out-of-range pos throws IndexOutOfBoundsException, which the catch prints.
     */
    fun moveFullScreenCategory(
        itemPos: Int,
        strType: String,
        arrWallList: ArrayList<CategoryResponse>
    ) {
        try {
            if (strType == "KeyIsWallCategory" || strType == "KeyIsWallCategoryMain") {
                Log.e(
                    "TAG",
                    "startNextScreenAfterAd:Category:::::  " + strType + "  " + arrWallList[itemPos].id + "   " + arrWallList[itemPos].name
                )
                val intent =
                    Intent(requireContext(), WallListByCategoryActivity::class.java)
                intent.putExtra(CommonConstants.extraWallType, strType)
                intent.putExtra("extraWallCatId", arrWallList[itemPos].id)
                intent.putExtra("extraWallCatName", arrWallList[itemPos].name)
                startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Both the recent and the popular adapters call this, and strType tells them apart.
     */
    override fun onItemClickListener(
        pos: Int,
        strType: String,
        arrWallList: ArrayList<ImagesDataModel.Result>
    ) {
        moveFullScreen(pos, strType, arrWallList)
    }

    private fun moveFullScreen(
        pos: Int,
        strType: String,
        arrWallList: ArrayList<ImagesDataModel.Result>
    ) {
        try {
            // Any key other than "KeyIsWallCategory" goes to the full-screen viewer with the whole
            // list as JSON plus the tapped position. For example, a tap at index 3 of the popular
            // list sends all the popular items and extraPos 3.
            if (strType != "KeyIsWallCategory") {
                val intent =
                    Intent(requireContext(), FullScreenWallActivity::class.java)
                intent.putExtra("extraIsFromCategory", false)
                intent.putExtra("extraWallListClass", Gson().toJson(arrWallList))
                intent.putExtra("extraPos", pos)
                intent.putExtra(CommonConstants.extraWallType, strType)
                startActivity(intent)
            } else if (strType == "KeyIsWallCategory") {
                val intent =
                    Intent(requireContext(), WallListByCategoryActivity::class.java)
                intent.putExtra(CommonConstants.extraWallType, strType) // "KeyIsWallCategory"
                intent.putExtra("extraWallCatId", arrWallList[pos].id)
                intent.putExtra("extraWallCatName", arrWallList[pos].imageId!!.categoryName)
                startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each "view all" row opens a list screen; the two recent rows send the same "KeyIsWallRecent"
     * key, while the category row sends no extras.
     */
    private fun initAction() {
        llViewAllCategory.setOnClickListener {
            startActivity(Intent(mActivity, WallCategoryListActivity::class.java))
        }

        llViewAllPopular.setOnClickListener {
            val intent = Intent(mActivity, WallListActivity::class.java)
            intent.putExtra(CommonConstants.extraWallType, "KeyIsWallPopular")
            startActivity(intent)
        }

        llViewAllRecent.setOnClickListener {
            val intent = Intent(mActivity, WallListActivity::class.java)
            intent.putExtra(CommonConstants.extraWallType, "KeyIsWallRecent")
            startActivity(intent)
        }

        llViewAllRecentBottom.setOnClickListener {
            val intent = Intent(mActivity, WallListActivity::class.java)
            intent.putExtra(CommonConstants.extraWallType, "KeyIsWallRecent")
            startActivity(intent)
        }
    }

    /**
     * WallpaperServiceCallBack requires this override; the body is empty, so that callback changes
     * nothing in this fragment.
     */
    override fun wallListAdapterClickCallBack() {
    }
}

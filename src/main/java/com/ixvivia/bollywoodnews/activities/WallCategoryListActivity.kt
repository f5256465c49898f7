/*
 * Lists wallpaper categories and lets the user filter them by name and open the wallpapers of one
 * category. onCreate calls init, which creates WallpaperCategoryDataModel and observes its
 * newCategoryWallpaper; each value replaces arrOfCategory, rebuilds the adapter and dismisses the
 * progress dialog. Text typed in edSearchCategory rebuilds the adapter from a filtered copy of
 * arrOfCategory, and an adapter click comes back through onItemClickListener to start
 * WallListByCategoryActivity for the chosen category.
 */
package com.ixvivia.bollywoodnews.activities

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.adapters.WallCategoryImageAdapter
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.custom.CustomProgressDialog
import com.ixvivia.bollywoodnews.datamodel.WallpaperCategoryDataModel
import com.ixvivia.bollywoodnews.pojo.CategoryResponse
import kotlinx.android.synthetic.main.activity_wall_category_list.*
import java.io.Serializable
import java.util.Locale

class WallCategoryListActivity : AppCompatActivity(), WallCategoryImageAdapter.EventListener {

    lateinit var arrWallListClass: ArrayList<CategoryResponse>

    /**
     * Created in init before getWallpaperCategory runs, which dereferences it with !!.
     */
    var wallpaperCategoryDataModel: WallpaperCategoryDataModel? = null
    var pDialog: Dialog? = null
    /**
     * Full, unfiltered category list from the last observed value; filtering always starts from
     * it, so clearing the search restores every category.
     */
    private var arrOfCategory: ArrayList<CategoryResponse> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wall_category_list)
        CommonUtilities.firebaseSendEvent(this, "Wall category list screen", "Wall by category screen")

        init()
        initAction()
    }

    private fun init() {

        wallpaperCategoryDataModel = WallpaperCategoryDataModel()
        getWallpaperCategory()
    }

    fun getWallpaperCategory() {

        // The dialog is created once and reused with show() on later calls.
        if (pDialog == null)
            pDialog = CustomProgressDialog.showProgress(this)
        else
            pDialog!!.show()

        // observeForever is not tied to the activity lifecycle, so the observer runs on every new
        // value; it!! throws if the value is null.
        wallpaperCategoryDataModel!!.newCategoryWallpaper.observeForever({
            arrOfCategory = it!!
            rvWallCategory.adapter = WallCategoryImageAdapter(this, "KeyIsWallCategory", arrOfCategory, this)
            pDialog!!.dismiss()
            Log.e("TAG", "getWallpaperCategory:::All Reposnse:::: " + Gson().toJson(arrOfCategory))
        })
    }

    private fun moveFullScreenCategory(itemPos: Int, strType: String, arrWallList: ArrayList<CategoryResponse>) {
        try {
            // Only these two type keys open the category screen; any other strType is ignored.
            if (strType == "KeyIsWallCategory" || strType == "KeyIsWallCategoryMain") {
                Log.e("TAG", "startNextScreenAfterAd:Category:::::  " + strType + "  " + arrWallList[itemPos].id + "   " + arrWallList[itemPos].name)
                val intent = Intent(this, WallListByCategoryActivity::class.java)
                intent.putExtra(CommonConstants.extraWallType, strType)
                // Casting to Serializable selects the Serializable overload of putExtra for the
                // id.
                intent.putExtra("extraWallCatId", arrWallList[itemPos].id as Serializable)
                intent.putExtra("extraWallCatName", arrWallList[itemPos].name)
                startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initAction() {

        ivBack.setOnClickListener { onBackPressed() }

        edSearchCategory.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // The text is trimmed first, so input of only spaces counts as empty and shows the
                // full list.
                filterCategoryData(s.toString().trim())
            }
        })
    }

    private fun filterCategoryData(strSearch: String) {
        try {
            // Matching is a case-insensitive substring test with ENGLISH lowercasing on both
            // sides; for example "mov" matches a category named "Action Movies" because "action
            // movies" contains "mov".
            if (strSearch.length > 0) {
                Log.e("TAG", "filterCategoryData::::STR:::  " + strSearch);
                val filteredList = ArrayList<CategoryResponse>()
                for (category in arrOfCategory) {
                    Log.e("TAG", "filterCategoryData:JJJJJJJJJJJJ::::  " + category.name + "   " + strSearch);
                    // A null category name throws here, the catch below swallows it, and the
                    // adapter set before the search stays in place.
                    if ((category.name!!.toLowerCase(Locale.ENGLISH)).contains(strSearch.toLowerCase(Locale.ENGLISH))) {
                        filteredList.add(category)
                        Log.e("TAG", "filterCategoryData::::IFFF " + category.name + "  " + filteredList.size)
                    }
                }
                rvWallCategory.adapter = WallCategoryImageAdapter(this, "KeyIsWallCategory", filteredList, this)
            }
            else {
                rvWallCategory.adapter = WallCategoryImageAdapter(this, "KeyIsWallCategory", arrOfCategory, this)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onItemClickListener(pos: Int, strType: String, arrWallList: ArrayList<CategoryResponse>) {
        // pos is read against the arrWallList passed in with the click, not against arrOfCategory.
        moveFullScreenCategory(pos, strType, arrWallList)
    }
}

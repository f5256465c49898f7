/*
 * Shows a swipeable full-screen gallery of image URLs passed in the launching intent, with buttons
 * to save or share the image on screen. loadDataFromIntent puts the optional main image first,
 * then the image list, and opens the pager at the requested item shifted past that main image. The
 * save and share handlers read the pager's current page and use it as an index into the same
 * imageArrayList the pager adapter was built from.
 */
package com.ixvivia.bollywoodnews.activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.adapters.FullScreenImagePagerAdapter
import com.ixvivia.bollywoodnews.common.CommonUtilities

class FullScreenImageActivity : AppCompatActivity(), View.OnClickListener {

    private var imageArrayList = ArrayList<String>()
    private var mainImg: String? = null
    private var mPos = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_screen_image)
        initViews()
        loadDataFromIntent()
    }

    /**
     * Must run before loadDataFromIntent because it replaces imageArrayList with a new empty list,
     * which would discard the loaded images if done afterwards.
     */
    private fun initViews() {
        imageArrayList = ArrayList()
        findViewById<AppCompatImageView>(R.id.ivSave).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ivShare).setOnClickListener(this)
    }

    private fun loadDataFromIntent() {
        try {
            val intent = intent
            // All three extras must be present, or the pager gets no adapter and the screen stays
            // empty.
            if (intent != null && intent.hasExtra("MainImage") &&
                intent.hasExtra("ImageList") && intent.hasExtra("ItemPos")
            ) {
                var arrayList: ArrayList<String> = ArrayList()
                // If the list extra cannot be cast, arrayList stays empty and only the main image
                // is shown, while mPos is never read and stays 0.
                try {
                    mainImg = intent.getStringExtra("MainImage")
                    arrayList = intent.getSerializableExtra("ImageList") as ArrayList<String>
                    mPos = intent.getIntExtra("ItemPos", 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                var itemPos = 0
                try {
                    itemPos = mPos
                    // The main image takes page 0, so ItemPos counts within the image list:
                    // ItemPos 2 with a main image opens page 3.
                    if (mainImg != null) {
                        imageArrayList.add(mainImg!!)
                        itemPos = mPos + 1
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    imageArrayList.addAll(arrayList)
                    findViewById<ViewPager>(R.id.viewPager).adapter =
                        FullScreenImagePagerAdapter(
                            this@FullScreenImageActivity,
                            imageArrayList
                        )
                    // Keeps two pages on each side of the current one alive.
                    findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 2
                    findViewById<ViewPager>(R.id.viewPager).currentItem = itemPos
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View?) {
        try {
            when (v!!.id) {
                R.id.ivSave -> {
                    try {
                        // Without storage permission a tap only requests it, so the user has to
                        // tap save again after granting it.
                        if (CommonUtilities.checkStorageRequiredPermission(this)) {
                            val currentItemPos = findViewById<ViewPager>(R.id.viewPager).currentItem
                            CommonUtilities.DownloadImageAsyncTask(
                                this,
                                imageArrayList[currentItemPos]
                            ).execute()
                        } else {
                            CommonUtilities.requestStorageRequiredPermission(this)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                R.id.ivShare -> {
                    try {
                        val currentItemPos = findViewById<ViewPager>(R.id.viewPager).currentItem
                        // Shares the current image URL with empty accompanying text.
                        CommonUtilities.ShareImageTextContents(
                            this,
                            imageArrayList[currentItemPos],
                            ""
                        ).execute()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}

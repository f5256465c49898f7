/*
 * Supplies ViewPager pages that each show one image URL from the list, loaded by Glide into a
 * zoomable TouchImageView. instantiateItem inflates a page, starts the load, attaches the page and
 * returns the view itself as its key. isViewFromObject compares against that key and destroyItem
 * detaches it, so all three must keep treating the view as the key.
 */
package com.ixvivia.bollywoodnews.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.volley.TouchImageView

/**
 * Adapter used for the full screen images
 */
class FullScreenImagePagerAdapter(private val context: Context, private val imageArrayList: ArrayList<String>) : PagerAdapter() {

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        return imageArrayList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val itemView: ViewGroup

        val inflater = LayoutInflater.from(context)
        // Inflated with attachToRoot false so the container's layout params apply, but the page is
        // attached only by the addView call below.
        itemView = inflater.inflate(R.layout.row_full_screen_image, container, false) as ViewGroup

        val touchImageView: TouchImageView = itemView.findViewById(R.id.touchImageView)

        try {
            Glide.with(context)
                .load(imageArrayList[position])
                .apply(CommonUtilities.reqOptColFullPort)
                .into(touchImageView)

        } catch (e: Exception) {
            e.printStackTrace()
        }

        container.addView(itemView)

        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}

/*
 * Uses the same page life cycle as the single-URL pager adapter. Here each page's image comes from
 * the image field of an ImagesDataModel.Result and shows a loading placeholder and an error
 * drawable. instantiateItem attaches each page and destroyItem removes it, with the page view
 * itself as the key that isViewFromObject compares.
 */
package com.ixvivia.bollywoodnews.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.pojo.ImagesDataModel
import com.ixvivia.bollywoodnews.volley.TouchImageView

/**
 * To load image in viepager
 */
class FullScreenWallImagePagerAdapter(private val context: Context, private val arrWallListClass: ArrayList<ImagesDataModel.Result>) : PagerAdapter() {

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        return arrWallListClass.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val itemView: ViewGroup

        val mLayoutInflater = LayoutInflater.from(context)
        itemView = mLayoutInflater.inflate(R.layout.row_full_screen_image, container, false) as ViewGroup

        // The view lookup sits inside the try, so a failure in finding the image view or starting
        // the load still lets the page be added.
        try {
            val touchImageView: TouchImageView = itemView.findViewById(R.id.touchImageView)
            // applyDefaultRequestOptions changes the defaults of the RequestManager for this
            // context, not only this one load, so later requests through it also use the AUTOMATIC
            // disk cache strategy.
            Glide.with(context)
                .applyDefaultRequestOptions(RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .load(arrWallListClass[position].image)
                .placeholder(R.drawable.ic_loading_large)
                .error(R.drawable.ic_error_large)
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

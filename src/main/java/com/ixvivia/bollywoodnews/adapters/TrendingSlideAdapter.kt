/*
 * Supplies the pages of a ViewPager showing trending news items. Each page is inflated, filled
 * from the list entry at its position, added to the container and returned as its own key object.
 * Pages are not recycled: destroyItem just removes the view, and isViewFromObject compares against
 * the returned view. Every tap target on a page reports that page's position back through the
 * callback.
 */
package com.ixvivia.bollywoodnews.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.interfaces.TrendingServiceCallBack
import com.ixvivia.bollywoodnews.objects.TrendingListData
import com.squareup.picasso.Picasso

import java.util.Locale

class TrendingSlideAdapter(
    private val context: Context,
    private val arrTrendingClass: java.util.ArrayList<TrendingListData.Datum>?,
    private val trendingServiceCallBack: TrendingServiceCallBack
) : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val view = LayoutInflater.from(context).inflate(R.layout.row_trending_news, container, false) as ViewGroup
        try {
            val tvTitle: TextView = view.findViewById(R.id.tvTrendingNewsTitle)
            val tvDesc: TextView = view.findViewById(R.id.tvTrendingNewsDesc)
            val tvSeeMore: TextView = view.findViewById(R.id.tvSeeMore)
            val ivSeeMore: ImageView = view.findViewById(R.id.ivSeeMore)
            val ivThumb: ImageView = view.findViewById(R.id.ivTrendingNewsThumb)
            val ivPlay: ImageView = view.findViewById(R.id.ivTrendingNewsPlay)

            // With a null list the page keeps only its layout defaults, but the click listeners
            // below are still attached.
            if (arrTrendingClass != null) {
                tvTitle.text = arrTrendingClass[position].newsTitle
                tvDesc.text = arrTrendingClass[position].newsDesc
                // The match ignores case, so "video" also shows the play overlay. The thumbnail is
                // then derived from the video link through CommonUtilities instead of being loaded
                // directly, and a null link is passed on as an empty string.
                if (arrTrendingClass[position].mediaType.equals("Video", true)) {
                    ivPlay.visibility = View.VISIBLE
                    Picasso.get()
                        .load(CommonUtilities.getImageListFromVideoUrl(arrTrendingClass[position].mediaLink ?: ""))
                        .apply { RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC) }
                        .placeholder(R.drawable.ic_loading_large)
                        .error(R.drawable.ic_loading_large)
                        .into(ivThumb)
                } else {
                    // Any other media type is treated as an image, and its link is loaded straight
                    // into the thumbnail.
                    ivPlay.visibility = View.GONE
                    Picasso.get()
                        .load(arrTrendingClass[position].mediaLink)
                        .placeholder(R.drawable.ic_loading_large)
                        .error(R.drawable.ic_loading_large)
                        .into(ivThumb)
                }
            }

            // The play icon and both see-more views send the same position, so the callback cannot
            // tell which one was tapped.
            ivPlay.setOnClickListener {
                trendingServiceCallBack.trendingSlideAdapterCallBack(position)
            }

            ivSeeMore.setOnClickListener {
                trendingServiceCallBack.trendingSlideAdapterCallBack(position)
            }
            tvSeeMore.setOnClickListener {
                trendingServiceCallBack.trendingSlideAdapterCallBack(position)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        // This runs even after a caught binding error, so the pager always receives a page for the
        // position, possibly only partly filled and without click listeners.
        container.addView(view)
        return view
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        return arrTrendingClass!!.size
    }
}

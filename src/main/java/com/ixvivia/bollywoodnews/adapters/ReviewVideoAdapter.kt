/*
 * Shows a review's videos as a RecyclerView list of thumbnails. Each thumbnail is built by passing
 * the item's videoId through CommonUtilities.getImageListFromVideoUrl and loading the result with
 * Glide. Binding tags the container and the image with the row position. A click on either view
 * looks the item up by that position and hands the ReviewDetailData.Videos to the
 * VideoAdapterCallback, without passing the position itself.
 */
package com.ixvivia.bollywoodnews.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.custom.RectangleImageViewLandscape
import com.ixvivia.bollywoodnews.interfaces.VideoAdapterCallback
import com.ixvivia.bollywoodnews.objects.ReviewDetailData

class ReviewVideoAdapter(
    private val context: Context,
    private val reviewVideoClassArrayList: ArrayList<ReviewDetailData.Videos>,
    private val videoAdapterCallback: VideoAdapterCallback,
) : RecyclerView.Adapter<ReviewVideoAdapter.AdapterVH>() {
    
    inner class AdapterVH(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {
        val rlMain: RelativeLayout = v.findViewById(R.id.rlMain)
        val ivVideo: RectangleImageViewLandscape = v.findViewById(R.id.ivVideo)
        
        init {
            rlMain.setOnClickListener(this)
            ivVideo.setOnClickListener(this)
        }
        
        override fun onClick(v: View?) {
            try {
                // The container uses the plain tag and the image uses the keyed tag, so each
                // branch must read the one onBindViewHolder wrote. A mismatch gives a null cast
                // that the catch only logs.
                when (v!!.id) {
                    R.id.rlMain -> {
                        videoAdapterCallback.onVideoItemCallback(reviewVideoClassArrayList[v.tag as Int])
                    }
                    R.id.ivVideo -> {
                        videoAdapterCallback.onVideoItemCallback(reviewVideoClassArrayList[v.getTag(R.string.adapter_image_key_1) as Int])
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterVH {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_review_video, parent, false)
        return AdapterVH(v)
    }
    
    override fun onBindViewHolder(holder: AdapterVH, position: Int) {
        val video = reviewVideoClassArrayList[position]
        
        try {
            // show the video's thumbnail image
            Glide.with(context)
                .load(CommonUtilities.getImageListFromVideoUrl(video.videoId!!))
                .apply(CommonUtilities.reqOptLandscapeImage)
                .into(holder.ivVideo)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        
        try {
            // Refreshed on each bind so a recycled holder reports the row it now shows. For
            // example, once rebound to position 0, a tap sends reviewVideoClassArrayList[0].
            holder.rlMain.tag = position
            
            holder.ivVideo.setTag(R.string.adapter_image_key_1, position)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    override fun getItemCount(): Int {
        return reviewVideoClassArrayList.size
    }
}

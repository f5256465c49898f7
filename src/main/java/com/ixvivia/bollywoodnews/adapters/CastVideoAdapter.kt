/*
 * Shows video thumbnails in a RecyclerView. Each row's image URL is derived from the video id by
 * CommonUtilities.getImageListFromVideoUrl and loaded with Glide, and the row and image are tagged
 * with the position. A click on either view reads the tag back and passes the whole Videos object
 * at that index to VideoAdapterCallback, rather than just the index.
 */
package com.ixvivia.bollywoodnews.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.interfaces.VideoAdapterCallback
import com.ixvivia.bollywoodnews.objects.ReviewDetailData
import java.util.ArrayList

class CastVideoAdapter(
    private val context: Context, private val reviewVideoClassArrayList: ArrayList<ReviewDetailData.Videos>,
    private val videoAdapterCallback: VideoAdapterCallback
) : RecyclerView.Adapter<CastVideoAdapter.AdapterVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterVH {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_cast_video_list, parent, false)
        return AdapterVH(view)
    }

    override fun getItemCount(): Int {
        return reviewVideoClassArrayList.size
    }

    override fun onBindViewHolder(holder: AdapterVH, position: Int) {
        val reviewVideoClass = reviewVideoClassArrayList[position]
        try {
            // The videoId!! throws NullPointerException for a null id, and the catch then leaves
            // ivVideo without a new image for this bind.
            val imageUrl = CommonUtilities.getImageListFromVideoUrl(reviewVideoClass.videoId!!)
            Glide.with(context)
                .load(imageUrl).apply(CommonUtilities.reqOptCenterCropColLightGrey)
                .into(holder.ivVideo)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        try {
            // Positions are re-tagged on each bind because recycled holders move between
            // positions, and onClick turns them back into list indexes.
            holder.rlMain.tag = position
            holder.ivVideo.setTag(R.string.adapter_image_key_1, position)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    inner class AdapterVH(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val rlMain: RelativeLayout = view.findViewById(R.id.rlMain)
        val ivVideo: AppCompatImageView = view.findViewById(R.id.ivVideo)

        init {
            rlMain.setOnClickListener(this)
            ivVideo.setOnClickListener(this)

        }

        override fun onClick(v: View) {
            // The Videos object is looked up in the list when the click happens, not at bind time.
            // A missing tag or an index out of range is caught and only printed.
            try {
                when (v.id) {
                    R.id.rlMain -> videoAdapterCallback.onVideoItemCallback(reviewVideoClassArrayList[v.tag as Int])

                    R.id.ivVideo -> videoAdapterCallback.onVideoItemCallback(
                        reviewVideoClassArrayList[v.getTag(R.string.adapter_image_key_1) as Int]
                    )

                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

        }


    }
}

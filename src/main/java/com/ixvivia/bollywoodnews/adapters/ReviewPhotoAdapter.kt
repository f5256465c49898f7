/*
 * Shows a review's images as a RecyclerView list, loading each ReviewDetailData.Images image into
 * a landscape image view through Glide. Binding stores the row position in the container's plain
 * tag and in the image's keyed tag. A click on either view reads that position back and passes
 * both the item and the position to the PhotoAdapterCallback.
 */
package com.ixvivia.bollywoodnews.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.custom.RectangleImageViewLandscape
import com.ixvivia.bollywoodnews.interfaces.PhotoAdapterCallback
import com.ixvivia.bollywoodnews.objects.ReviewDetailData

class ReviewPhotoAdapter(
    private val context: Context,
    private val photoClassArrayList: ArrayList<ReviewDetailData.Images>,
    private val photoAdapterCallback: PhotoAdapterCallback,
) : RecyclerView.Adapter<ReviewPhotoAdapter.AdapterVH>() {
    
    inner class AdapterVH(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {
        val llMain: LinearLayout = v.findViewById(R.id.llMain)
        val ivPhoto: RectangleImageViewLandscape = v.findViewById(R.id.ivPhoto)
        
        init {
            llMain.setOnClickListener(this)
            ivPhoto.setOnClickListener(this)
        }
        
        /**
         * Both branches give the callback the same position they index with, so the receiver gets
         * an index into this adapter's list. A null view, a missing tag or an index out of range
         * throws, and the catch only logs it.
         */
        override fun onClick(v: View?) {
            try {
                when (v!!.id) {
                    R.id.llMain -> {
                        val pos = v.tag as Int
                        photoAdapterCallback.onPhotoItemCallback(photoClassArrayList[pos], pos)
                    }
                    R.id.ivPhoto -> {
                        val pos = v.getTag(R.string.adapter_image_key_1) as Int
                        photoAdapterCallback.onPhotoItemCallback(photoClassArrayList[pos], pos)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterVH {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_review_photo, parent, false)
        return AdapterVH(v)
    }
    
    override fun onBindViewHolder(holder: AdapterVH, position: Int) {
        val photo = photoClassArrayList[position]
        
        // The load is kept apart from the tag block, so a failure here still leaves the tags set
        // and the row clickable.
        try {
            Glide.with(context)
                .load(photo.image)
                .apply(CommonUtilities.reqOptLandscapeImage)
                .into(holder.ivPhoto)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        
        // Rewritten on each bind so a recycled holder reports its current row, not the one it last
        // showed.
        try {
            holder.llMain.tag = position
            
            holder.ivPhoto.setTag(R.string.adapter_image_key_1, position)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    override fun getItemCount(): Int {
        return photoClassArrayList.size
    }
}

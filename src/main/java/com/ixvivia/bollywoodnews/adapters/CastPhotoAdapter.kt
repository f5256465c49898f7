/*
 * Lists a cast member's videos in a RecyclerView, with one row_cast_photo_list row for each
 * CastPhotoClass entry. For each row, the thumbnail URL is derived from the video id through
 * CommonUtilities.getImageListFromVideoUrl, and the title and date are shown as stored. Each bind
 * writes the row position into the tags of the row's four clickable views. The holder uses those
 * tags to turn a tap on any of them into AdapterItemCallback.onAdapterItemClick with that
 * position.
 */
package com.ixvivia.bollywoodnews.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.interfaces.AdapterItemCallback
import com.ixvivia.bollywoodnews.pojo.CastPhotoClass

import java.util.ArrayList

/**
 * For Cast images
 */
class CastPhotoAdapter(
    private val context: Context,
    private val castPhotoClassArrayList: ArrayList<CastPhotoClass>,
    private val adapterItemCallback: AdapterItemCallback
) :
    RecyclerView.Adapter<CastPhotoAdapter.AdapterVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterVH {
        // Inflates the row with the parent for layout params but does not attach it, since
        // RecyclerView adds the view itself.
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_cast_photo_list, parent, false)
        return AdapterVH(view)
    }

    override fun getItemCount(): Int {
        return castPhotoClassArrayList.size
    }

    override fun onBindViewHolder(
        holder: AdapterVH,
        position: Int
    ) {
        // This lookup sits outside the try blocks, so an out-of-range position is not swallowed.
        val cpc = castPhotoClassArrayList[position]
        try {
            // Glide is given the derived URL with a centre-crop, light-grey request option; a
            // failure in this block is only printed, and the row keeps whatever text it had
            // before.
            val imgUrl = CommonUtilities.getImageListFromVideoUrl(cpc.castVideoId)
            Glide.with(context).load(imgUrl)
                .apply(CommonUtilities.reqOptCenterCropColLightGrey).into(holder.ivVideo)
            holder.tvTitle.text = cpc.castVideoTitle
            holder.tvDate.text = cpc.castVideoDate
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Positions are set in a separate try block, so a failed image or text bind still leaves
        // the row clickable with its current position.
        try {
            holder.llMain.tag = position
            // The image view's position lives under adapter_image_key_1 rather than its plain tag,
            // and the matching onClick branch must read the same key.
            holder.ivVideo.setTag(R.string.adapter_image_key_1, position)
            holder.tvTitle.tag = position
            holder.tvDate.tag = position
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class AdapterVH(
        view: View
    ) : RecyclerView.ViewHolder(view), View.OnClickListener {

        val llMain = view.findViewById<LinearLayout>(R.id.llMain)!!
        val ivVideo = view.findViewById<AppCompatImageView>(R.id.ivVideo)!!
        val tvTitle = view.findViewById<AppCompatTextView>(R.id.tvTitle)!!
        val tvDate = view.findViewById<AppCompatTextView>(R.id.tvDate)!!

        init {
            llMain.setOnClickListener(this)
            ivVideo.setOnClickListener(this)
            tvTitle.setOnClickListener(this)
            tvDate.setOnClickListener(this)
        }

        /**
         * The tap is matched by view id, so all four views resolve to the same position; a missing
         * or non-Int tag is caught and the click is ignored.
         */
        override fun onClick(v: View?) {
            try {
                when (v!!.id) {
                    R.id.llMain -> adapterItemCallback.onAdapterItemClick(v.tag as Int)
                    R.id.ivVideo -> adapterItemCallback.onAdapterItemClick(v.getTag(R.string.adapter_image_key_1) as Int)
                    R.id.tvTitle -> adapterItemCallback.onAdapterItemClick(v.tag as Int)
                    R.id.tvDate -> adapterItemCallback.onAdapterItemClick(v.tag as Int)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

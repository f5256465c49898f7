/*
 * Shows a list of image URLs as square thumbnails loaded through Glide and reports taps on them to
 * the AdapterItemTypeCallback. Binding stores each row's position as a keyed tag on the image
 * view. The holder's click listener reads that tag back and sends it with item type 0, so a click
 * reports whichever row was bound last.
 */
package com.ixvivia.bollywoodnews.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.custom.SquareImageView
import com.ixvivia.bollywoodnews.interfaces.AdapterItemTypeCallback

class NewGossipExtraImageAdapter(val context: Context, private val imageArrayList: ArrayList<String>, private val adapterItemTypeCallback: AdapterItemTypeCallback) : RecyclerView.Adapter<NewGossipExtraImageAdapter.AdapterVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterVH {
        return AdapterVH(LayoutInflater.from(parent.context).inflate(R.layout.row_news_gossip_image_list, parent, false))
    }

    override fun getItemCount(): Int {
        return imageArrayList.size
    }

    override fun onBindViewHolder(holder: AdapterVH, position: Int) {
        try {
            // A failed load is printed and ignored, so the position tag below is still set.
            Glide.with(context).load(imageArrayList[position]).apply(CommonUtilities.reqOptSquareImage).into(holder.ivExtraImage)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            holder.ivExtraImage.setTag(R.string.adapter_image_key_1, position)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    inner class AdapterVH(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val ivExtraImage: SquareImageView = view.findViewById(R.id.ivExtraImage)

        override fun onClick(v: View) {
            when (v.id) {
                // The cast to Int depends on onBindViewHolder having stored the position under
                // this key.
                R.id.ivExtraImage -> adapterItemTypeCallback.onAdapterItemTypeClick(0, v.getTag(R.string.adapter_image_key_1) as Int)
            }
        }

        init {
            ivExtraImage.setOnClickListener(this)
        }
    }
}

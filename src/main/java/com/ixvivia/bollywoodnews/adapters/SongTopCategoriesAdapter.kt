/*
 * Binds each SongCategoriesClass in the supplied list to a row holding a Glide-loaded image and
 * the category name. While binding, the row's position is stored as a tag on the container, the
 * image and the text. A tap on any of the three reads that tag back and reports it to
 * AdapterItemTypeCallback with type code 1. The adapter keeps a reference to the caller's list, so
 * after changing that list the caller must notify the adapter.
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
import com.ixvivia.bollywoodnews.interfaces.AdapterItemTypeCallback
import com.ixvivia.bollywoodnews.pojo.SongCategoriesClass

import java.util.ArrayList

class SongTopCategoriesAdapter(private val context: Context, private val songCategoriesClassArrayList: ArrayList<SongCategoriesClass>, private val adapterItemTypeCallback: AdapterItemTypeCallback) : RecyclerView.Adapter<SongTopCategoriesAdapter.AdapterVH>() {

    /**
     * The holder registers itself once as the click listener for its views, so a rebind only
     * refreshes the tags and never replaces a listener.
     */
    inner class AdapterVH(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val llMain: LinearLayout = view.findViewById(R.id.llMain)
        val ivCategory: AppCompatImageView = view.findViewById(R.id.ivCategory)
        val tvCategory: AppCompatTextView = view.findViewById(R.id.tvCategory)

        override fun onClick(v: View?) {
            try {
                // A null view, a missing tag or a non-Int tag throws inside the try. The exception
                // is only printed, so that click never reaches the callback.
                when (v!!.id) {
                    R.id.llMain -> adapterItemTypeCallback.onAdapterItemTypeClick(1, v.tag as Int)
                    // This view's position is read from the keyed tag because that is where
                    // onBindViewHolder stores it. Glide targets this view, so its plain tag is
                    // left alone.
                    R.id.ivCategory -> adapterItemTypeCallback.onAdapterItemTypeClick(1, v.getTag(R.string.adapter_image_key_1) as Int)
                    R.id.tvCategory -> adapterItemTypeCallback.onAdapterItemTypeClick(1, v.tag as Int)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * This block must stay below the three view fields, because Kotlin runs initializers in
         * declaration order and the fields would still be null here otherwise.
         */
        init {
            llMain.setOnClickListener(this)
            ivCategory.setOnClickListener(this)
            tvCategory.setOnClickListener(this)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterVH {
        return AdapterVH(LayoutInflater.from(parent.context).inflate(R.layout.row_song_top_categories, parent, false))
    }

    override fun getItemCount(): Int {
        return songCategoriesClassArrayList.size
    }

    override fun onBindViewHolder(holder: AdapterVH, position: Int) {
        val scc = songCategoriesClassArrayList[position]
        // Glide loads the image asynchronously. A new into() call on a recycled image view
        // replaces that view's earlier request, so an old image never lands in a reused row.
        Glide.with(context).load(scc.categoryImageUrl).apply(CommonUtilities.reqOptCenterCropColLightGrey).into(holder.ivCategory)
        holder.tvCategory.text = scc.categoryName

        try {
            // The shared onClick maps a tap back to an index through these tags. A holder rebound
            // from position 3 to position 7 reports 7.
            holder.llMain.tag = position
            holder.ivCategory.setTag(R.string.adapter_image_key_1, position)
            holder.tvCategory.tag = position
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

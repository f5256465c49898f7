/*
 * Displays category cells, each sized to about half the parent's width, with a Glide-loaded image
 * and a name, and reports taps to AdapterItemCallback by list index. onBindViewHolder writes the
 * bound position into tags on the container, the image and the text. The holder is the click
 * listener for those three views, so onClick reads the tag back and passes it on. The image's
 * position sits under the R.string.adapter_image_key_1 key, which leaves its plain tag free for
 * Glide's target.
 */
package com.ixvivia.bollywoodnews.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.custom.RectangleImageViewLandscape
import com.ixvivia.bollywoodnews.interfaces.AdapterItemCallback
import com.ixvivia.bollywoodnews.pojo.CategoryClass
import android.widget.LinearLayout

class SongCategoryAdapter(
    private val context: Context,
    private val categoryClassArrayList: ArrayList<CategoryClass>,
    private val adapterItemCallback: AdapterItemCallback
) : RecyclerView.Adapter<SongCategoryAdapter.AdapterVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterVH {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.row_song_category, parent, false)
        // getDimension returns pixels as a float and toInt truncates it. For example, with a 1080
        // px parent and five_dp resolving to 15 px, the width is 540 - 15 = 525 px.
        view.layoutParams.width = parent.width / 2 - context.resources.getDimension(R.dimen.five_dp).toInt()
        return AdapterVH(view)
    }

    override fun getItemCount(): Int {
        return categoryClassArrayList.size
    }

    override fun onBindViewHolder(holder: AdapterVH, position: Int) {
        val cc = categoryClassArrayList[position]

        Glide.with(context).load(cc.categoryImageUrl).apply(CommonUtilities.reqOptCenterCropColLightGrey).into(holder.ivCategory)
        holder.tvCategory.text = cc.categoryName


        // Tags are rewritten on every bind, so a recycled holder reports the position it now shows
        // rather than the one it first held.
        holder.llMain.tag = position
        holder.ivCategory.setTag(R.string.adapter_image_key_1, position)
        holder.tvCategory.tag = position
    }

    inner class AdapterVH(view: View) : RecyclerView.ViewHolder(view), OnClickListener {

        val llMain: LinearLayout = view.findViewById(R.id.llMain)
        val ivCategory: RectangleImageViewLandscape = view.findViewById(R.id.ivCategory)
        val tvCategory: AppCompatTextView = view.findViewById(R.id.tvCategory)

        init {
            llMain.setOnClickListener(this)
            ivCategory.setOnClickListener(this)
            tvCategory.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            try {
                // A tag that is missing or not an Int throws inside the try and is only printed,
                // so that tap reaches no callback.
                when (v!!.id) {
                    R.id.llMain -> adapterItemCallback.onAdapterItemClick(v.tag as Int)
                    R.id.ivCategory -> adapterItemCallback.onAdapterItemClick(v.getTag(R.string.adapter_image_key_1) as Int)
                    R.id.tvCategory -> adapterItemCallback.onAdapterItemClick(v.tag as Int)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

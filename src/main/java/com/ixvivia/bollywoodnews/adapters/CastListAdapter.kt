/*
 * Shows a cast member list in a RecyclerView, with one row_cast row for each CastClass entry.
 * onBindViewHolder loads the photo with Glide in a circular crop, fills in the name and video
 * count, then stores the row position on each clickable view. AdapterVH reads that position back
 * on click and passes it to AdapterItemCallback.onAdapterItemClick, so the caller can index into
 * the list it supplied.
 */
package com.ixvivia.bollywoodnews.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.custom.SquareImageView
import com.ixvivia.bollywoodnews.interfaces.AdapterItemCallback
import com.ixvivia.bollywoodnews.pojo.CastClass

import java.util.ArrayList

/**
 * For cast list
 */
class CastListAdapter(
    private val context: Context,
    private val castClassArrayList: ArrayList<CastClass>,
    private val adapterItemCallback: AdapterItemCallback
) :
    RecyclerView.Adapter<CastListAdapter.AdapterVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterVH {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_cast, parent, false)
        return AdapterVH(view)
    }

    override fun getItemCount(): Int {
        return castClassArrayList.size
    }

    override fun onBindViewHolder(
        holder: AdapterVH,
        position: Int
    ) {
        // The entry is read outside the try blocks, so a position past the end of the list throws
        // here rather than being printed.
        val cc = castClassArrayList[position]
        try {
            Glide.with(context).load(cc.castImgUrl).apply(CommonUtilities.reqOptCircle)
                .into(holder.ivCast)
            holder.tvCast.text = cc.castName
            // Pads the count with a space on each side: a songCount of 12 shows as " 12 Videos ".
            holder.tvVideos.text = " " + cc.songCount + " Videos "
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Tags are rewritten on every bind because holders are reused, so a recycled row always
        // reports its current position.
        try {
            holder.llMain.tag = position
            // Stores the image's position under the adapter_image_key_1 key instead of the plain
            // tag, and onClick reads it back with the same key.
            holder.ivCast.setTag(R.string.adapter_image_key_1, position)
            holder.tvCast.tag = position
            holder.tvVideos.tag = position
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class AdapterVH(
        view: View
    ) : RecyclerView.ViewHolder(view), View.OnClickListener {

        /**
         * Each lookup is forced non-null, so the holder fails to build if row_cast lacks any of
         * these ids.
         */
        val llMain = view.findViewById<LinearLayout>(R.id.llMain)!!
        val ivCast = view.findViewById<SquareImageView>(R.id.ivCast)!!
        val tvCast = view.findViewById<AppCompatTextView>(R.id.tvCast)!!
        val tvVideos = view.findViewById<AppCompatTextView>(R.id.tvVideos)!!

        init {
            llMain.setOnClickListener(this)
            ivCast.setOnClickListener(this)
            tvCast.setOnClickListener(this)
            tvVideos.setOnClickListener(this)
        }

        /**
         * A null view or a non-Int tag is printed, and the click is dropped without reaching the
         * callback.
         */
        override fun onClick(v: View?) {
            try {
                when (v!!.id) {
                    R.id.llMain -> adapterItemCallback.onAdapterItemClick(v.tag as Int)
                    R.id.ivCast -> adapterItemCallback.onAdapterItemClick(v.getTag(R.string.adapter_image_key_1) as Int)
                    R.id.tvCast -> adapterItemCallback.onAdapterItemClick(v.tag as Int)
                    R.id.tvVideos -> adapterItemCallback.onAdapterItemClick(v.tag as Int)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

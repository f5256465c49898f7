/*
 * Shows singers in a RecyclerView, one row per SingerClass with a circular photo, a name and a
 * video count. onBindViewHolder writes the row's position into each view's tag. A tap on any of
 * the four views reads that tag back and passes the position to an AdapterItemCallback. The
 * position is the one from the last bind of that holder.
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
import com.ixvivia.bollywoodnews.pojo.SingerClass

class SingerListAdapter(
    private val context: Context,
    private val singerClassArrayList: ArrayList<SingerClass>,
    private val adapterItemCallback: AdapterItemCallback
) : RecyclerView.Adapter<SingerListAdapter.AdapterVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterVH {
        // The view is not attached here because RecyclerView attaches the returned holder itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_singer, parent, false)
        return AdapterVH(view)
    }

    override fun getItemCount(): Int {
        return singerClassArrayList.size
    }

    override fun onBindViewHolder(holder: AdapterVH, position: Int) {
        val singerClass = singerClassArrayList[position]

        // This image load is outside any try block, so an exception from it ends the bind before
        // the text and tags are set.
        Glide.with(context).load(singerClass.singerImgUrl).apply(CommonUtilities.reqOptCircle).into(holder.ivSinger)
        holder.tvSinger.text = singerClass.singerName
        // The count is padded with spaces on both sides, so a songCount of 12 shows as " 12 Videos
        // ".
        holder.tvVideos.text = " " + singerClass.songCount + " Videos "

        try {
            holder.llMain.tag = position
            // The image gets a keyed tag because Glide keeps its request in the plain tag of the
            // view it loads into.
            holder.ivSinger.setTag(R.string.adapter_image_key_1, position)
            holder.tvSinger.tag = position
            holder.tvVideos.tag = position

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    inner class AdapterVH(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        val llMain = view.findViewById<LinearLayout>(R.id.llMain)
        val ivSinger = view.findViewById<SquareImageView>(R.id.ivSinger)
        val tvSinger = view.findViewById<AppCompatTextView>(R.id.tvSinger)
        val tvVideos = view.findViewById<AppCompatTextView>(R.id.tvVideos)

        /**
         * All four views report the same position, so a tap anywhere on the row reaches the
         * callback.
         */
        init {
            llMain.setOnClickListener(this)
            ivSinger.setOnClickListener(this)
            tvSinger.setOnClickListener(this)
            tvVideos.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // A view whose tag is missing or not an Int makes its cast throw. The exception is
            // printed and that click is dropped.
            try {
                when (v.id) {
                    R.id.llMain -> {
                        adapterItemCallback.onAdapterItemClick(v.tag as Int)
                    }
                    R.id.ivSinger -> {
                        adapterItemCallback.onAdapterItemClick(v.getTag(R.string.adapter_image_key_1) as Int)
                    }
                    R.id.tvSinger -> {
                        adapterItemCallback.onAdapterItemClick(v.tag as Int)
                    }

                    R.id.tvVideos -> {
                        adapterItemCallback.onAdapterItemClick(v.tag as Int)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

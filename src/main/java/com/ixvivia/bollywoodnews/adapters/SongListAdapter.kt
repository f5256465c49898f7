/*
 * Lists songs as rows with a Glide-loaded thumbnail, the song name and a date view whose
 * visibility follows CommonConstants.IS_SHOW_DATE. onBindViewHolder fills each row and stores its
 * position as tags. Taps on the row container or the thumbnail go to the holder's onClick, which
 * reads that tag back and hands it to onAdapterItemClick. The thumbnail keeps its position under
 * the R.string.adapter_image_key_1 key rather than the plain tag.
 */
package com.ixvivia.bollywoodnews.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.interfaces.AdapterItemCallback
import com.ixvivia.bollywoodnews.pojo.SongClass
import android.widget.RelativeLayout

class SongListAdapter(
    private val context: Context,
    private val songClassArrayList: ArrayList<SongClass>,
    private val adapterItemCallback: AdapterItemCallback
) : RecyclerView.Adapter<SongListAdapter.AdapterVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterVH {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.row_song, parent, false)
        return AdapterVH(view)
    }

    override fun getItemCount(): Int {
        return songClassArrayList.size
    }

    override fun onBindViewHolder(holder: AdapterVH, position: Int) {
        val song = songClassArrayList[position]
        // Failures in the visibility or image steps are printed and swallowed. The title below is
        // still set, because it lies outside this block.
        try {
            // The flag is read on each bind, so a change to it shows only in rows bound after the
            // change.
            if (CommonConstants.IS_SHOW_DATE) {
                holder.dateView.visibility = View.VISIBLE
            } else {
                holder.dateView.visibility = View.GONE
            }
            var imageList = song.imageUrl

            // Glide loads the value returned by getImageListFromVideoUrl, not song.imageUrl as
            // stored.
            imageList = CommonUtilities.getImageListFromVideoUrl(imageList)

            Glide.with(context).load(imageList).apply(CommonUtilities.reqOptCenterCropColLightGrey).into(holder.ivVideo)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        holder.tvTitle.text = song.songName

        try {
            // The position is stored on every bind, so recycled holders report the row they
            // currently display.
            holder.rlMain.tag = position
            holder.ivVideo.setTag(R.string.adapter_image_key_1, position)
            holder.tvTitle.tag = position
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    inner class AdapterVH(view: View) : RecyclerView.ViewHolder(view), OnClickListener {

        val rlMain: RelativeLayout = view.findViewById(R.id.rlMain)
        val ivVideo: AppCompatImageView = view.findViewById(R.id.ivVideo)
        val tvTitle: AppCompatTextView = view.findViewById(R.id.tvTitle)
        val dateView: View = view.findViewById(R.id.dateView)

        init {
            rlMain.setOnClickListener(this)
            ivVideo.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            try {
                // Only rlMain and ivVideo are registered in init, so only these two branches are
                // reached. A null view or a bad tag is printed and ignored.
                when (v!!.id) {
                    R.id.rlMain -> adapterItemCallback.onAdapterItemClick(v.tag as Int)
                    R.id.ivVideo -> adapterItemCallback.onAdapterItemClick(v.getTag(R.string.adapter_image_key_1) as Int)

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

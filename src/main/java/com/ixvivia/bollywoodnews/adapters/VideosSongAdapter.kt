/*
 * Shows video-song entries in a RecyclerView, one row per VideoInfo in the list passed in. Binding
 * fills in a thumbnail derived from the video link, the title, a reformatted date, view and like
 * counts, and a like marker. Each group of steps sits in its own try block, so a failure in one
 * group still lets the others run. The bound position is stored in view tags, and the holder's
 * click handler reads it back and reports it to AdapterItemTypeCallback with type 0.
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
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.interfaces.AdapterItemTypeCallback
import com.ixvivia.bollywoodnews.objects.VideoSongListData

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale

class VideosSongAdapter(
    private val context: Context, private val videoSongClassArrayList: ArrayList<VideoSongListData.VideoInfo>,
    private val adapterItemTypeCallback: AdapterItemTypeCallback
) : RecyclerView.Adapter<VideosSongAdapter.AdapterVH>() {
    var arrayList = ArrayList<Int>()

    /**
     * Every row uses row_video_song and viewType is ignored, matching getItemViewType, which
     * returns 1 for every position.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterVH {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_video_song, parent, false)
        return AdapterVH(view)
    }

    override fun onBindViewHolder(holder: AdapterVH, position: Int) {
        val videoInfo = videoSongClassArrayList[position]

        try {
            // CommonConstants.IS_SHOW_DATE applies to all rows alike, and GONE removes the date
            // area from the layout rather than leaving a gap.
            if (CommonConstants.IS_SHOW_DATE) {
                holder.dateView.visibility = View.VISIBLE
            } else {
                holder.dateView.visibility = View.GONE
            }
            // A null videoLink is passed as an empty string, and Glide loads whatever
            // getImageListFromVideoUrl returns with the shared center-crop, light-grey request
            // options.
            val img = CommonUtilities.getImageListFromVideoUrl(videoInfo.videoLink ?: "")
            Glide.with(context).load(img).apply(CommonUtilities.reqOptCenterCropColLightGrey).into(holder.ivVideoSong)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // Only the exact string "1" marks the video as liked; INVISIBLE keeps the icon's
            // space, so liked and unliked rows line up the same.
            if (videoInfo.videoIsLike == "1") {
                holder.ivIsLiked.visibility = View.VISIBLE
            } else {
                holder.ivIsLiked.visibility = View.INVISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A missing or malformed createDate leaves the date empty.
        try {
            holder.tvTitle.text = videoInfo.title
            // Both formats use the device locale, so the month name in the shown date follows the
            // user's language.
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val simpleDateFormatTarget = SimpleDateFormat("dd MMM, yyyy", Locale.getDefault())
            // Expects input like "2020-03-05 14:02:11", which becomes "05 Mar, 2020" in an English
            // locale. A null date becomes "", which does not parse.
            val date = simpleDateFormat.parse(videoInfo.createDate ?:"", ParsePosition(0))
            // parse with a ParsePosition returns null on bad input instead of throwing, so let
            // skips formatting and the text is set to null.
            holder.tvDate.text = date?.let { simpleDateFormatTarget.format(it) }
            // A null or non-numeric count reads as "0".
            holder.tvView.text =
                CommonUtilities.convertNoToKMBTFormat(videoInfo.videoTotalView?.toDoubleOrNull() ?: 0.0) + " View"
            holder.tvLike.text =
                CommonUtilities.convertNoToKMBTFormat(videoInfo.videoTotalLike?.toDoubleOrNull() ?: 0.0) + " Like"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // AdapterVH.onClick reads the position back from these tags, so the image must use the
            // keyed tag adapter_image_key_1 and llMain the plain tag, exactly as the click handler
            // looks them up.
            holder.llMain.tag = position
            holder.ivVideoSong.setTag(R.string.adapter_image_key_1, position)
            holder.tvTitle.tag = position
            holder.tvDate.tag = position
            holder.tvView.tag = position
            holder.tvLike.tag = position
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class AdapterVH(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val llMain: LinearLayout
        val ivVideoSong: AppCompatImageView
        val tvTitle: AppCompatTextView
        val tvDate: AppCompatTextView
        val dateView: View


        val tvView: AppCompatTextView
        val tvLike: AppCompatTextView
        val ivIsLiked: AppCompatImageView

        init {
            llMain = itemView.findViewById(R.id.llMain)
            ivVideoSong = itemView.findViewById(R.id.ivVideoSong)
            tvTitle = itemView.findViewById(R.id.tvTitle)
            tvDate = itemView.findViewById(R.id.tvDate)
            dateView = itemView.findViewById(R.id.dateView)

            tvView = itemView.findViewById(R.id.tvView)
            tvLike = itemView.findViewById(R.id.tvLike)

            ivIsLiked = itemView.findViewById(R.id.ivIsLiked)
            // Only llMain and the thumbnail receive clicks, so the tags on the text views are not
            // read by this holder.
            llMain.setOnClickListener(this)
            ivVideoSong.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            try {
                // A null view, or a tag that is not an Int, throws here, and the catch below
                // swallows it so the click does nothing.
                when (v!!.id) {
                    R.id.ivVideoSong -> {
                        val adapterPos = v.getTag(R.string.adapter_image_key_1) as Int
                        // Both targets report item type 0 with the position stored at bind time,
                        // so the callback cannot tell an image tap from a row tap.
                        adapterItemTypeCallback.onAdapterItemTypeClick(0, adapterPos)
                    }
                    R.id.llMain -> {
                        val adapterPos = v.tag as Int
                        adapterItemTypeCallback.onAdapterItemTypeClick(0, adapterPos)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return 1
    }

    override fun getItemCount(): Int {
        return videoSongClassArrayList.size
    }
}

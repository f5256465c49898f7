/*
 * Shows the video songs related to the current one, with one row_related_video_song row for each
 * RelatedVideo in the list. Each new AdapterVH makes itself the click listener for the row and its
 * thumbnail. onBindViewHolder loads the thumbnail, sets the title, a relative date and count
 * labels formatted by CommonUtilities, then writes the position into the view tags. A click turns
 * the tag back into a position for the AdapterItemCallback. The binding stages are wrapped in
 * separate try blocks, so one failing stage leaves the later ones to run.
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
import com.ixvivia.bollywoodnews.objects.VideoSongDetailData
import java.text.SimpleDateFormat
import java.util.Locale

class RelatedVideoSongAdapter(private val context: Context, private val videoSongClassArrayList: ArrayList<VideoSongDetailData.RelatedVideo>, private val adapterItemCallback: AdapterItemCallback) : RecyclerView.Adapter<RelatedVideoSongAdapter.AdapterVH>() {
    var arrayList = ArrayList<Int>()

    /**
     * Creates new views (invoked by layout manager)
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): AdapterVH {
        val view: View
        view = LayoutInflater.from(viewGroup.context).inflate(R.layout.row_related_video_song, viewGroup, false)
        return AdapterVH(view)
    }

    /**
     * Return the size of your dataset (invoked by the layout manager)
     */
    override fun getItemCount(): Int {
        return videoSongClassArrayList.size
    }

    /**
     * Replace the contents of a view (invoked by the layout manager)
     */
    override fun onBindViewHolder(holder: AdapterVH, position: Int) {
        val videoSong = videoSongClassArrayList[position]
        try {
            // A null videoLink is passed on as an empty string. A failed load is only logged and
            // does not block the text binding.
            Glide.with(context).load(CommonUtilities.getImageListFromVideoUrl(videoSong.videoLink ?: "")).apply(CommonUtilities.reqOptCenterCropColLightGrey).into(holder.ivVideoSong)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            holder.tvTitle.text = videoSong.title
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            // A null createDate is passed as an empty string instead of throwing here. The current
            // time and the converted time are then parsed with one shared pattern.
            val updatedDate = CommonUtilities.changeTimeZone(videoSong.createDate ?: "")
            holder.tvDate.text = CommonUtilities.dateDifference(simpleDateFormat.parse(CommonUtilities.getCurrentDateInServerFormat()), simpleDateFormat.parse(updatedDate))
            // Each count falls back to "0" when null; for example, a null videoTotalView goes to
            // the formatter as 0.0. A non-numeric string throws NumberFormatException, which ends
            // this block, so the fields after it are not set in this call.
            holder.tvView.text = CommonUtilities.convertNoToKMBTFormat((videoSong.videoTotalView ?: "0").toDouble())
            holder.tvShare.text = CommonUtilities.convertNoToKMBTFormat((videoSong.videoTotalShare ?: "0").toDouble()) + " Share"
            holder.tvLike.text = CommonUtilities.convertNoToKMBTFormat((videoSong.videoTotalLike ?: "0").toDouble()) + " Like"
            holder.tvComment.text = CommonUtilities.convertNoToKMBTFormat((videoSong.videoTotalComment ?: "0").toDouble()) + " Comments"
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // The tags record the position at bind time, and onClick reports that value. A rebind
            // refreshes them.
            holder.llMain.tag = position
            // The image view gets a keyed tag because Glide can use a target view's plain tag for
            // its own request.
            holder.ivVideoSong.setTag(R.string.adapter_image_key_1, position)
            holder.tvTitle.tag = position
            holder.tvDate.tag = position
            holder.tvView.tag = position
            holder.tvShare.tag = position
            holder.tvLike.tag = position
            holder.tvComment.tag = position
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Return the view type of the item at position for the purposes of view recycling.
     */
    override fun getItemViewType(position: Int): Int {
        // A constant type means one shared pool of identical rows, and onCreateViewHolder does not
        // look at viewType.
        return 1
    }

    /**
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    inner class AdapterVH(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        /**
         * Only llMain and ivVideoSong register this listener, in init. Each branch reads its own
         * tag slot, and a bad cast is logged and the click ignored.
         */
        override fun onClick(view: View) {
            try {
                when (view.id) {
                    R.id.llMain -> {
                        adapterItemCallback.onAdapterItemClick(view.tag as Int)
                    }
                    R.id.ivVideoSong -> {
                        adapterItemCallback.onAdapterItemClick(view.getTag(R.string.adapter_image_key_1) as Int)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val llMain: LinearLayout = view.findViewById(R.id.llMain)
        val ivVideoSong: SquareImageView = view.findViewById(R.id.ivVideoSong)
        val tvTitle : AppCompatTextView = view.findViewById(R.id.tvTitle)
        val tvDate : AppCompatTextView = view.findViewById(R.id.tvDate)
        val tvView : AppCompatTextView = view.findViewById(R.id.tvView)
        val tvShare : AppCompatTextView = view.findViewById(R.id.tvShare)
        val tvLike : AppCompatTextView = view.findViewById(R.id.tvLike)
        val tvComment : AppCompatTextView = view.findViewById(R.id.tvComment)

        init {
            llMain.setOnClickListener(this)
            ivVideoSong.setOnClickListener(this)
        }
    }
}

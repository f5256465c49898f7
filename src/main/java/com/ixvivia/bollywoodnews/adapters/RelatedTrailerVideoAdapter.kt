/*
 * Shows the trailers related to the current one in a RecyclerView, with one
 * row_related_trailer_video row for each TrailerRelatedVideo in the given list. AdapterVH looks up
 * the row's views and registers itself as the click listener for the row and its thumbnail.
 * onBindViewHolder fills those views and writes the row's position into their tags. A click reads
 * that position back and hands it to the AdapterItemCallback, so the caller maps it to its own
 * list. Each binding stage runs in its own try, so a failure in one stage does not skip the stages
 * after it.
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
import com.ixvivia.bollywoodnews.objects.TrailerDetailData
import java.text.SimpleDateFormat
import java.util.Locale

class RelatedTrailerVideoAdapter(private val context: Context, private val trailerVideoClassArrayList: ArrayList<TrailerDetailData.TrailerRelatedVideo>, private val adapterItemCallback: AdapterItemCallback) : RecyclerView.Adapter<RelatedTrailerVideoAdapter.AdapterVH>() {
    private var arrayList = ArrayList<Int>()

    /**
     * Creates new views (invoked by layout manager)
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): AdapterVH {
        val view: View
        view = LayoutInflater.from(viewGroup.context).inflate(R.layout.row_related_trailer_video, viewGroup, false)
        return AdapterVH(view)
    }

    /**
     * Return the size of your dataset (invoked by the layout manager)
     */
    override fun getItemCount(): Int {
        return trailerVideoClassArrayList.size
    }

    /**
     * Replace the contents of a view (invoked by the layout manager)
     */
    override fun onBindViewHolder(holder: AdapterVH, position: Int) {
        val trailerVideo = trailerVideoClassArrayList[position]
        try {
            // A null videoLink becomes an empty string before the thumbnail source is derived. Any
            // exception is only logged, so the text and tags below are still bound.
            Glide.with(context).load(CommonUtilities.getImageListFromVideoUrl(trailerVideo.videoLink ?: "")).apply(CommonUtilities.reqOptSquareImage).into(holder.ivTrailerVideo)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            holder.tvTitle.text = trailerVideo.title
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            // createDate!! throws on null. The catch logs it, so the title set above stays, but
            // the date and counts are not set in this call. Both the current time and the
            // converted create time are parsed with the same pattern, so both strings must match
            // it.
            val updatedDate = CommonUtilities.changeTimeZone(trailerVideo.createDate!!)
            holder.tvDate.text = CommonUtilities.dateDifference(simpleDateFormat.parse(CommonUtilities.getCurrentDateInServerFormat()), simpleDateFormat.parse(updatedDate))
            // Counts are shown exactly as received, with no number formatting. Fixed words are
            // appended to the last three.
            holder.tvView.text = trailerVideo.trailerVideoTotalView
            holder.tvShare.text = trailerVideo.trailerVideoTotalShare + " Share"
            holder.tvLike.text = trailerVideo.trailerVideoTotalLike + " Like"
            holder.tvComment.text = trailerVideo.trailerVideoTotalComment + " Comments"
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // The position is captured at bind time for onClick to read. Rebinding the holder
            // overwrites it.
            holder.llMain.tag = position
            // The position is stored under a keyed tag because Glide can use a target view's plain
            // tag for its own request.
            holder.ivTrailerVideo.setTag(R.string.adapter_image_key_1, position)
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
        // Every row uses the same layout, so any holder can be reused for any position;
        // onCreateViewHolder ignores viewType.
        return 1
    }

    /**
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    inner class AdapterVH(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        /**
         * Each branch reads the tag slot that onBindViewHolder gave its view. A missing or non-Int
         * tag throws in the cast; the exception is logged and the click is dropped.
         */
        override fun onClick(view: View) {
            try {
                when (view.id) {
                    R.id.llMain -> {
                        adapterItemCallback.onAdapterItemClick(view.tag as Int)
                    }
                    R.id.ivTrailerVideo -> {
                        adapterItemCallback.onAdapterItemClick(view.getTag(R.string.adapter_image_key_1) as Int)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val llMain: LinearLayout = view.findViewById(R.id.llMain)
        val ivTrailerVideo: SquareImageView = view.findViewById(R.id.ivTrailerVideo)
        val tvTitle : AppCompatTextView = view.findViewById(R.id.tvTitle)
        val tvDate : AppCompatTextView = view.findViewById(R.id.tvDate)
        val tvView : AppCompatTextView = view.findViewById(R.id.tvView)
        val tvShare : AppCompatTextView = view.findViewById(R.id.tvShare)
        val tvLike : AppCompatTextView = view.findViewById(R.id.tvLike)
        val tvComment : AppCompatTextView = view.findViewById(R.id.tvComment)

        init {
            llMain.setOnClickListener(this)
            ivTrailerVideo.setOnClickListener(this)
        }
    }
}

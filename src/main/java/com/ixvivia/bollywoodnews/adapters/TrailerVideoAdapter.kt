/*
 * Shows each TrailerListData.TrailerInfo as a row with a thumbnail derived from the video link, a
 * liked marker, the title, a formatted creation date, and view and like counts. Every row uses one
 * layout and one view type. Each group of fields is bound inside its own try block, so a failure
 * in one group is printed while the remaining groups are still filled. Taps on the row container
 * or the thumbnail send the bound position to AdapterItemTypeCallback with type code 0.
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
import com.ixvivia.bollywoodnews.objects.TrailerListData

import java.util.ArrayList
import java.util.Locale

class TrailerVideoAdapter(private val context: Context, private val trailerVideoClassArrayList: ArrayList<TrailerListData.TrailerInfo>, private val adapterItemTypeCallback: AdapterItemTypeCallback) : RecyclerView.Adapter<TrailerVideoAdapter.AdapterVH>() {

    var arrayList: ArrayList<Int> = ArrayList()

    /**
     * Every position returns 1, and onCreateViewHolder ignores viewType, so all rows share one
     * pool of holders.
     */
    override fun getItemViewType(position: Int): Int {
        return 1
    }

    inner class AdapterVH(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val llMain: LinearLayout = view.findViewById(R.id.llMain)
        val ivTrailerVideo: AppCompatImageView = view.findViewById(R.id.ivTrailerVideo)
        val ivIsLiked: AppCompatImageView = view.findViewById(R.id.ivIsLiked)
        val tvTitle: AppCompatTextView = view.findViewById(R.id.tvTitle)
        val tvDate: AppCompatTextView = view.findViewById(R.id.tvDate)
        val tvView: AppCompatTextView = view.findViewById(R.id.tvView)
        val tvLike: AppCompatTextView = view.findViewById(R.id.tvLike)
        val ivShare: AppCompatImageView = view.findViewById(R.id.ivShare)
        val dateView: View = view.findViewById(R.id.dateView)
        override fun onClick(v: View?) {
            try {
                // Only the container and the thumbnail are wired to this listener in init. A null
                // view or a tag that is not an Int is printed and the tap is ignored.
                when (v!!.id) {
                    R.id.llMain -> adapterItemTypeCallback.onAdapterItemTypeClick(0, v.tag as Int)
                    R.id.ivTrailerVideo -> adapterItemTypeCallback.onAdapterItemTypeClick(0, v.getTag(R.string.adapter_image_key_1) as Int)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        init {
            llMain.setOnClickListener(this)
            ivTrailerVideo.setOnClickListener(this)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterVH {
        return AdapterVH(LayoutInflater.from(parent.context).inflate(R.layout.row_trailer_video, parent, false))
    }

    override fun getItemCount(): Int {
        return trailerVideoClassArrayList.size
    }

    override fun onBindViewHolder(holder: AdapterVH, position: Int) {
        // A global flag in CommonConstants decides whether the date area is shown, and GONE also
        // removes its space. The flag is applied on every bind because a recycled holder keeps its
        // previous visibility.
        if (CommonConstants.IS_SHOW_DATE) {
            holder.dateView.visibility = View.VISIBLE
        } else

            holder.dateView.visibility = View.GONE
        val trailer = trailerVideoClassArrayList[position]
        try {
            // A null videoLink becomes an empty string before
            // CommonUtilities.getImageListFromVideoUrl produces the address that Glide loads. If
            // that call or Glide throws, only the thumbnail is skipped.
            Glide.with(context).load(CommonUtilities.getImageListFromVideoUrl(trailer.videoLink ?: "")).apply(CommonUtilities.reqOptLandscapeImage).into(holder.ivTrailerVideo)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // Only the exact string "1" counts as liked, so null, "0" or any other value hides the
            // marker. INVISIBLE keeps the marker's space, so the row's layout is the same whether
            // or not it is liked.
            if (trailer.trailerVideoIsLike == "1") {
                holder.ivIsLiked.visibility = View.VISIBLE
            } else {
                holder.ivIsLiked.visibility = View.INVISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            holder.tvTitle.text = trailer.title
            // createDate must match "yyyy-MM-dd HH:mm:ss". A null or non-matching value leaves the
            // date empty.
            val serverFormat = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            // Both formats are rebuilt on every bind with the default locale, so month names
            // follow the device language. The output is a two-digit day, a short month name, a
            // comma and a four-digit year.
            val displayFormat = java.text.SimpleDateFormat("dd MMM, yyyy", Locale.getDefault())
            // Parsing with a ParsePosition returns null on a mismatch instead of throwing. The
            // safe call then sets the text to null, which also clears a date left over from the
            // holder's previous row.
            holder.tvDate.text = serverFormat.parse(trailer.createDate ?: "", java.text.ParsePosition(0))?.let { displayFormat.format(it) }
            // The counts are strings with a fixed suffix appended, so "120" is shown as "120
            // View".
            holder.tvView.text = trailer.trailerVideoTotalView + " View"
            holder.tvLike.text = trailer.trailerVideoTotalLike + " Like"
        } catch (e: Exception) {
            e.printStackTrace()
        }



        try {
            // Every view in the row gets the position tag, but onClick reads only the container's
            // plain tag and the thumbnail's keyed tag.
            holder.llMain.tag = position
            holder.ivTrailerVideo.setTag(R.string.adapter_image_key_1, position)
            holder.ivIsLiked.tag = position
            holder.tvTitle.tag = position
            holder.tvDate.tag = position
            holder.tvView.tag = position
            holder.tvLike.tag = position
            holder.ivShare.tag = position
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/*
 * Feeds a RecyclerView of related gossip items, with one row per element of the list it was given.
 * On each bind, onBindViewHolder loads the picture with Glide, fills in the title, a relative date
 * and four formatted counts, then writes the row position into view tags. The holder listens for
 * clicks on the row container and the picture, and onClick reads the stored position back and
 * passes it to AdapterItemCallback. Each stage runs in its own try block, so a failure in one
 * still lets the later stages run.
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
import com.ixvivia.bollywoodnews.interfaces.AdapterItemCallback
import com.ixvivia.bollywoodnews.objects.GossipDetailData
import java.text.SimpleDateFormat
import java.util.Locale

class RelatedGossipListAdapter(private val context: Context,
                               private val gossipsClassArrayList: ArrayList<GossipDetailData.RelatedGossip>,
                               private val adapterItemCallback: AdapterItemCallback) : RecyclerView.Adapter<RelatedGossipListAdapter.AdapterVH>() {

    var arrayList: ArrayList<Int> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_related_gossips, parent, false)
        return AdapterVH(view)
    }

    override fun getItemCount(): Int {
        return gossipsClassArrayList.size
    }

    override fun onBindViewHolder(holder: AdapterVH, position: Int) {
        val data = gossipsClassArrayList[position]

        try {
                Glide.with(context).load(data.image)
                        .apply(CommonUtilities.reqOptSquareImage)
                        .into(holder.ivGossip)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {

            holder.tvTitle.text = data.title

            val oldFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            // createDate is forced non-null, so a null value throws here and is caught below. The
            // title set above stays, but the date and count views keep whatever the recycled row
            // showed.
            val updatedDate = CommonUtilities.changeTimeZone(data.createDate!!)
            // The current server-format time and the converted create date are both parsed with
            // one pattern before dateDifference compares them. A string that does not match the
            // pattern makes parse throw, which skips all the counts.
            holder.tvDate.text =
                    CommonUtilities.dateDifference(oldFormat.parse(CommonUtilities.getCurrentDateInServerFormat()),
                        oldFormat.parse(updatedDate))

            // A null count becomes "0" and is formatted as 0.0. A non-numeric string throws
            // NumberFormatException and skips the counts after it.
            holder.tvView.text = CommonUtilities.convertNoToKMBTFormat((data.totalView ?: "0").toDouble())
            holder.tvShare.text =
                    CommonUtilities.convertNoToKMBTFormat((data.totalShare ?: "0").toDouble()) + " Share"
            holder.tvLike.text =
                CommonUtilities.convertNoToKMBTFormat((data.totalLike ?: "0").toDouble()) + " Like"
            holder.tvComment.text =
                CommonUtilities.convertNoToKMBTFormat((data.totalComment ?: "0").toDouble()) + " Comments"

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Positions are rewritten on every bind because holders are reused, and without this a
        // reused row would report an older position.
        try {
            holder.llMain.tag = position
            // The picture's position is stored under a resource-id key instead of the plain tag,
            // and onClick reads it back with that same key.
            holder.ivGossip.setTag(R.string.adapter_image_key_1, position)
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
     * Every row reports type 1, so onCreateViewHolder ignores viewType and always inflates
     * row_related_gossips.
     */
    override fun getItemViewType(position: Int): Int {
        return 1
    }

    inner class AdapterVH(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val llMain: LinearLayout = view.findViewById(R.id.llMain)
        val ivGossip: AppCompatImageView = view.findViewById(R.id.ivGossip)
        val tvTitle: AppCompatTextView = view.findViewById(R.id.tvTitle)
        val tvDate: AppCompatTextView = view.findViewById(R.id.tvDate)
        val tvView: AppCompatTextView = view.findViewById(R.id.tvView)
        val tvShare: AppCompatTextView = view.findViewById(R.id.tvShare)
        val tvLike: AppCompatTextView = view.findViewById(R.id.tvLike)
        val tvComment: AppCompatTextView = view.findViewById(R.id.tvComment)

        init {
            llMain.setOnClickListener(this)
            ivGossip.setOnClickListener(this)
        }

        /**
         * Only the container and the picture send clicks here. A null view or a tag that is not an
         * Int throws, and the exception is printed instead of reaching the callback.
         */
        override fun onClick(v: View?) {
            try {
                when (v!!.id) {
                    R.id.llMain -> adapterItemCallback.onAdapterItemClick(v.tag as Int)
                    R.id.ivGossip -> adapterItemCallback.onAdapterItemClick(v.getTag(R.string.adapter_image_key_1) as Int)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

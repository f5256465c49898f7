/*
 * Shows gossip rows with an image, title, reformatted creation date, view and like counts and a
 * liked marker, and reports row or image taps through AdapterItemTypeCallback. onBindViewHolder
 * writes the row's position into tags on the row layout and the image. The holder's onClick reads
 * those tags back, so a tap reports the position last bound to that view. The date strip's
 * visibility follows the global CommonConstants.IS_SHOW_DATE flag at each bind.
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
import com.ixvivia.bollywoodnews.objects.GossipListData
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * to show the list of gossips
 */
class GossipListAdapter(private val context: Context, private val gossipsClassArrayList: ArrayList<GossipListData.GossipData>, private val adapterItemTypeCallback: AdapterItemTypeCallback) : RecyclerView.Adapter<GossipListAdapter.AdapterVH>() {

    var arrayList: ArrayList<Int> = ArrayList()

    /**
     * The holder itself is the single click listener for both the row layout and the image, and it
     * tells them apart by view id.
     */
    inner class AdapterVH(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        val llMain: LinearLayout
        val ivGossip: AppCompatImageView
        val ivIsLiked: AppCompatImageView
        val tvTitle: AppCompatTextView
        val tvDate: AppCompatTextView
        val tvView: AppCompatTextView
        val tvLike: AppCompatTextView
        val dateView: View

        init {
            this.llMain = view.findViewById(R.id.llMain)

            this.ivGossip = view.findViewById(R.id.ivGossip)
            this.ivIsLiked = view.findViewById(R.id.ivIsLiked)

            this.tvTitle = view.findViewById(R.id.tvTitle)
            this.tvDate = view.findViewById(R.id.tvDate)
            this.tvView = view.findViewById(R.id.tvView)
            this.tvLike = view.findViewById(R.id.tvLike)

            this.dateView = view.findViewById(R.id.dateView)

            this.llMain.setOnClickListener(this)
            this.ivGossip.setOnClickListener(this)
        }

        // Both branches report item type 0 and differ only in where they read the position: llMain
        // reads its plain tag and ivGossip the tag stored under adapter_image_key_1. A missing or
        // non-Int tag throws and is caught, so that tap is dropped.
        override fun onClick(v: View?) {
            try {
                when (v!!.id) {
                    R.id.llMain -> adapterItemTypeCallback.onAdapterItemTypeClick(0, v.tag as Int)
                    R.id.ivGossip -> adapterItemTypeCallback.onAdapterItemTypeClick(0, v.getTag(R.string.adapter_image_key_1) as Int)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_gossips, parent, false)
        return AdapterVH(view)
    }

    override fun getItemCount(): Int {
        return gossipsClassArrayList.size
    }

    override fun onBindViewHolder(holder: AdapterVH, position: Int) {

        // Set on every bind, because recycled holders keep whatever visibility an earlier bind
        // left.
        if (CommonConstants.IS_SHOW_DATE) {
            holder.dateView.visibility = View.VISIBLE
        } else {
            holder.dateView.visibility = View.GONE
        }

        try {
            if (getItemViewType(position) == 0) {
                if (!arrayList.contains(position)) {
                    arrayList.add(position)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val data = gossipsClassArrayList[position]

        try {
            Glide.with(context).load(data.image).apply(CommonUtilities.reqOptSquareImage).into(holder.ivGossip)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // Only the exact string "1" marks the gossip as liked; INVISIBLE rather than GONE
            // keeps the icon's space, so rows don't shift between liked and unliked states.
            if (data.gossipIsLike == "1") {
                holder.ivIsLiked.visibility = View.VISIBLE
            } else {
                holder.ivIsLiked.visibility = View.INVISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        try {
            holder.tvTitle.text = data.title

            // Turns the server's "yyyy-MM-dd HH:mm:ss" text into day, short month name and year,
            // dropping the time; month names follow the device's default locale. A parse failure
            // skips the rest of this block, including the count texts and the click tags.
            val sdfSource = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val sdfDestination = SimpleDateFormat("dd MMM, yyyy", Locale.getDefault())

            val date = sdfSource.parse(data.createDate)

            holder.tvDate.text = (sdfDestination.format(date))

            // The counts are strings joined to a fixed suffix, so "12" becomes "12 View", with no
            // plural handling.
            holder.tvView.text = data.totalView + " View"
            holder.tvLike.text = data.totalLike + " Like"

            holder.llMain.tag = position
            holder.ivGossip.setTag(R.string.adapter_image_key_1, position)
            holder.ivIsLiked.tag = position
            holder.tvTitle.tag = position
            holder.tvView.tag = position
            holder.tvLike.tag = position

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemViewType(position: Int): Int {
        return 1
    }
}

/*
 * Shows cast members as cells with a Glide image, loaded using CommonUtilities.reqOptCircle
 * options, and a name, and reports taps through AdapterItemTypeCallback. Each bind stores the
 * position as tags on the container, the image and the text. The holder listens on all three views
 * and passes type 0 with that position to onAdapterItemTypeClick.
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
import com.ixvivia.bollywoodnews.custom.SquareImageView
import com.ixvivia.bollywoodnews.interfaces.AdapterItemTypeCallback
import com.ixvivia.bollywoodnews.pojo.SongTopCastClass
import android.widget.LinearLayout

class SongTopCastAdapter(
    private val context: Context,
    private val songTopCastClassArrayList: ArrayList<SongTopCastClass>,
    private val adapterItemTypeCallback: AdapterItemTypeCallback
) : RecyclerView.Adapter<SongTopCastAdapter.AdapterVH>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterVH {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.row_song_top_cast, parent, false)
        return AdapterVH(view)
    }

    override fun getItemCount(): Int {
        return songTopCastClassArrayList.size
    }

    override fun onBindViewHolder(holder: AdapterVH, position: Int) {
        val stcc = songTopCastClassArrayList[position]

        // The request options come from the shared CommonUtilities.reqOptCircle, so every cast
        // image is loaded with the same settings.
        Glide.with(context).load(stcc.castImgUrl).apply(CommonUtilities.reqOptCircle).into(holder.ivTopCast)
        holder.tvTopCast.text = stcc.castName

        // Positions are rewritten on every bind, so a recycled holder reports the row it now
        // shows. The image's position goes under the keyed tag, while the other two views use the
        // plain tag.
        holder.llMain.tag = position
        holder.ivTopCast.setTag(R.string.adapter_image_key_1, position)
        holder.tvTopCast.tag = position
    }

    inner class AdapterVH(view: View) : RecyclerView.ViewHolder(view), OnClickListener {

        val llMain: LinearLayout = view.findViewById(R.id.llMain)
        val ivTopCast: SquareImageView = view.findViewById(R.id.ivTopCast)
        val tvTopCast: AppCompatTextView = view.findViewById(R.id.tvTopCast)

        init {
            llMain.setOnClickListener(this)
            ivTopCast.setOnClickListener(this)
            tvTopCast.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // Every branch passes 0 as the type, so callers tell cast taps apart only by position.
            // The image branch reads the keyed tag that onBindViewHolder set.
            when (v!!.id) {
                R.id.llMain -> adapterItemTypeCallback.onAdapterItemTypeClick(0, v.tag as Int)
                R.id.ivTopCast -> adapterItemTypeCallback.onAdapterItemTypeClick(0, v.getTag(R.string.adapter_image_key_1) as Int)
                R.id.tvTopCast -> adapterItemTypeCallback.onAdapterItemTypeClick(0, v.tag as Int)
            }
        }
    }
}

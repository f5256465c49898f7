/*
 * Binds each SongTopSingerClass in the supplied list to a row holding a singer picture and the
 * singer's name. Glide loads the picture with the circle options from CommonUtilities. Each bind
 * writes the row's position into tags on the container, the picture and the name. A tap on any of
 * them sends that position to AdapterItemTypeCallback with type code 2, which lets the receiver
 * tell this list apart from other adapters that share the callback.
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
import com.ixvivia.bollywoodnews.interfaces.AdapterItemTypeCallback
import com.ixvivia.bollywoodnews.pojo.SongTopSingerClass

import java.util.ArrayList

class SongTopSingerAdapter(private val context: Context, private val songTopSingerClassArrayList: ArrayList<SongTopSingerClass>, private val adapterItemTypeCallback: AdapterItemTypeCallback) : RecyclerView.Adapter<SongTopSingerAdapter.AdapterVH>() {

    /**
     * One holder serves as the listener for all three views, and onClick dispatches on the view
     * id.
     */
    inner class AdapterVH(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val llMain: LinearLayout = view.findViewById(R.id.llMain)
        val ivTopSinger: SquareImageView = view.findViewById(R.id.ivTopSinger)
        val tvTopSinger: AppCompatTextView = view.findViewById(R.id.tvTopSinger)

        override fun onClick(v: View?) {
            try {
                // Any failure here is printed and the click is dropped: a null view, or a tag that
                // is absent or not an Int because the view has not been bound.
                when (v!!.id) {
                    R.id.llMain -> adapterItemTypeCallback.onAdapterItemTypeClick(2, v.tag as Int)
                    // The picture keeps its position under the adapter_image_key_1 key, away from
                    // the plain tag that Glide may use on the views it loads into.
                    R.id.ivTopSinger -> adapterItemTypeCallback.onAdapterItemTypeClick(2, v.getTag(R.string.adapter_image_key_1) as Int)
                    R.id.tvTopSinger -> adapterItemTypeCallback.onAdapterItemTypeClick(2, v.tag as Int)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * This block runs after the field initializers above, so the three views already exist
         * when the listeners are attached.
         */
        init {
            llMain.setOnClickListener(this)
            ivTopSinger.setOnClickListener(this)
            tvTopSinger.setOnClickListener(this)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterVH {
        return AdapterVH(LayoutInflater.from(parent.context).inflate(R.layout.row_song_top_singer, parent, false))
    }

    override fun getItemCount(): Int {
        return songTopSingerClassArrayList.size
    }

    override fun onBindViewHolder(holder: AdapterVH, position: Int) {
        val stsc = songTopSingerClassArrayList[position]
        // The singer list is indexed directly, so the position must be below getItemCount(), which
        // RecyclerView guarantees during binding.
        Glide.with(context).load(stsc.singerImgUrl).apply(CommonUtilities.reqOptCircle).into(holder.ivTopSinger)
        holder.tvTopSinger.text = stsc.singerName

        try {
            // These tags are the only link between a click and its data item. Each tag is
            // overwritten on every bind, so a holder always reports its most recent position.
            holder.llMain.tag = position
            holder.ivTopSinger.setTag(R.string.adapter_image_key_1, position)
            holder.tvTopSinger.tag = position
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

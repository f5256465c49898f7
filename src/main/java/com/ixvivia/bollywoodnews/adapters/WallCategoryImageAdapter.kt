/*
 * Shows a list of CategoryResponse wallpaper entries in a RecyclerView. The strType key given at
 * construction picks the row layout, the image loader, whether the name is shown and how many rows
 * appear. "KeyIsWallRecent", "KeyIsWallCategory" and "KeyIsWallCategoryMain" each get their own
 * layout, and any other key falls back to the popular layout. When the device is online, a tap
 * sends the EventListener the position, the key and the whole list; when it is offline, a tap
 * starts NoInternetActivity instead.
 */
package com.ixvivia.bollywoodnews.adapters

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.activities.NoInternetActivity
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.pojo.CategoryResponse
import com.squareup.picasso.Picasso

class WallCategoryImageAdapter(private val mContext: Context, private val strType: String, private val arrWallList: ArrayList<CategoryResponse>, var eventListener: EventListener?) : RecyclerView.Adapter<WallCategoryImageAdapter.AdapterVH>() {
    interface EventListener {
        fun onItemClickListener(pos: Int, strType: String, arrWallList: ArrayList<CategoryResponse>)
    }

    /**
     * Only the main category strip is capped at 10 rows: a list of 25 shows 10 and a list of 7
     * shows 7, while every other key shows the whole list.
     */
    override fun getItemCount(): Int {
        if (strType == "KeyIsWallCategoryMain") {
            return if (arrWallList.size < 10) {
                arrWallList.size
            } else {
                10
            }
        } else {
            return arrWallList.size
        }
    }

    /**
     * Every layout chosen here must contain tvWallName, ivWall and ivIsNew, because AdapterVH
     * assigns all three to non-null fields when the holder is built.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterVH {
        val rowView: View
        when (strType) {
            "KeyIsWallRecent" -> rowView =
                LayoutInflater.from(parent.context).inflate(R.layout.row_wall_recent, parent, false)
            "KeyIsWallCategory" -> rowView =
                LayoutInflater.from(parent.context).inflate(R.layout.row_wall_category_list, parent, false)
            "KeyIsWallCategoryMain" -> rowView =
                LayoutInflater.from(parent.context).inflate(R.layout.row_wall_category_list_main, parent, false)
            else -> rowView =
                LayoutInflater.from(parent.context).inflate(R.layout.row_wall_popular, parent, false)
        }
        return AdapterVH(rowView)
    }

    override fun onBindViewHolder(holder: AdapterVH, position: Int) {
        try {
            if (strType == "KeyIsWallCategory" || strType == "KeyIsWallCategoryMain") {
                // requestOptions is used only in the KeyIsWallCategory branch, where the default
                // square drawable covers loading, failure and a null image URL.
                val requestOptions = RequestOptions()
                if (strType == "KeyIsWallCategory") {
                    Glide.with(mContext).applyDefaultRequestOptions(
                        RequestOptions().diskCacheStrategy(
                            DiskCacheStrategy.AUTOMATIC
                        )
                    )
                        .load(arrWallList[position].image)
                        .apply(requestOptions.placeholder(R.drawable.ic_default_square_new_1).error(R.drawable.ic_default_square_new_1).fallback(R.drawable.ic_default_square_new_1))
                        .into(holder.ivWall)
                } else if (strType == "KeyIsWallCategoryMain") {
                    // The main strip loads through Picasso rather than Glide, with only a
                    // placeholder set.
                    val requestCreator = Picasso.get().load(arrWallList[position].image)
                    RequestOptions().diskCacheStrategy(
                        DiskCacheStrategy.AUTOMATIC
                    )

                    requestCreator.placeholder(R.drawable.ic_default_square_new_1)
                        .into(holder.ivWall)
                }
            } else {
                Log.e("TAG", "onBindViewHolder:::Pos:::  $position")
                // Recent, popular and any other key load with Glide's automatic disk cache, the
                // shared portrait-thumbnail options and a center crop.
                Glide.with(mContext).applyDefaultRequestOptions(
                    RequestOptions().diskCacheStrategy(
                        DiskCacheStrategy.AUTOMATIC
                    )
                ).load(arrWallList[position].image).apply(CommonUtilities.reqOptColFullPortThumb)
                    .centerCrop()
                    .into(holder.ivWall)
            }
            holder.tvWallName.text = arrWallList[position].name
            // The name is set for every type but shown only for the two category layouts; every
            // other type hides it with GONE.
            if (strType == "KeyIsWallCategory") {
                holder.tvWallName.visibility = View.VISIBLE
            } else if (strType == "KeyIsWallCategoryMain") {
                holder.tvWallName.visibility = View.VISIBLE
            } else {
                holder.tvWallName.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class AdapterVH(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        /**
         * itemPos holds the position of the most recent online click and is refreshed from
         * adapterPosition each time.
         */
        private var itemPos: Int = 0
        val tvWallName: TextView = itemView.findViewById(R.id.tvWallName)
        val ivWall: ImageView = itemView.findViewById(R.id.ivWall)
        val ivIsNew: ImageView

        init {
            ivIsNew = itemView.findViewById(R.id.ivIsNew)
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            try {
                // The connectivity check comes first, so an offline tap never reaches the listener
                // and opens NoInternetActivity from the adapter's context instead.
                if (CommonUtilities.isOnline(mContext)) {
                    // adapterPosition is read at click time rather than captured during binding,
                    // so it reflects inserts or moves the adapter has been notified of.
                    itemPos = adapterPosition
                    if (eventListener != null) {
                        // The listener receives the full list rather than one item and indexes it
                        // with pos itself; a null listener turns the click into a no-op.
                        eventListener!!.onItemClickListener(itemPos, strType, arrWallList)
                    }
                } else {
                    mContext.startActivity(Intent(mContext, NoInternetActivity::class.java))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

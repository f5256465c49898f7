/*
 * Fills RecyclerView rows with wallpaper thumbnails from a list passed in by the caller, choosing
 * a row layout from strType. For each row, onBindViewHolder loads the image with Glide, shows the
 * category name only on category rows, and sets the "new" badge on the other rows. When the last
 * position is bound, it calls WallpaperServiceCallBack.wallListAdapterClickCallBack so the caller
 * learns that the final row has been shown. Row taps go through the holder to the optional
 * EventListener when online, and open NoInternetActivity when offline.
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
import com.ixvivia.bollywoodnews.interfaces.WallpaperServiceCallBack
import com.ixvivia.bollywoodnews.pojo.ImagesDataModel

/**
 * strType selects both the layout and the label and badge behaviour; wallpaperServiceCallBack is
 * required and is called from binding, not from clicks.
 */
class WallListImageAdapter(
        private val mContext: Context,
        private val strType: String,
        private val arrWallList: ArrayList<ImagesDataModel.Result>,
        private val wallpaperServiceCallBack: WallpaperServiceCallBack,
        var eventListener: EventListener?
) : RecyclerView.Adapter<WallListImageAdapter.AdapterVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterVH {
        // Every layout chosen here must contain tvWallName, ivWall and ivIsNew, because the holder
        // assigns all three findViewById results to non-null properties and fails when an id is
        // missing.
        val view: View = when (strType) {
            "KeyIsWallCategory" -> {
                LayoutInflater.from(parent.context).inflate(R.layout.row_wall_category_list, parent, false)
            }
            "KeyIsWallRecent" -> {
                LayoutInflater.from(parent.context).inflate(R.layout.row_wall_recent, parent, false)
            }
            else -> {
                LayoutInflater.from(parent.context).inflate(R.layout.row_wall_popular, parent, false)
            }
        }
        return AdapterVH(view)
    }

    override fun onBindViewHolder(holder: AdapterVH, position: Int) {
        try {
            val reqOptColPicThumbNew: RequestOptions
            // The same drawable is used while loading, on a failed load and when the image URL is
            // null.
            reqOptColPicThumbNew = RequestOptions().placeholder(R.drawable.ic_default_square_new_1).error(R.drawable.ic_default_square_new_1)
                .fallback(R.drawable.ic_default_square_new_1)
            Glide.with(mContext)
                .applyDefaultRequestOptions(RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .load(arrWallList[position].image)
                .apply(reqOptColPicThumbNew)
                .into(holder.ivWall)
            // A null imageId leaves the label empty.
            holder.tvWallName.text = arrWallList[position].imageId?.categoryName
            // Category rows show the name and leave the badge as the layout sets it; all other
            // rows hide the name and then decide the badge.
            if (strType == "KeyIsWallCategory") {
                holder.tvWallName.visibility = View.VISIBLE
            } else {
                holder.tvWallName.visibility = View.GONE
                val isNew = arrWallList[position].isNew
                // Only isNew exactly 1 shows the badge, while null, 0 or 2 leave it INVISIBLE,
                // which keeps its space in the row, unlike GONE.
                if (isNew != null && isNew == 1) {
                    holder.ivIsNew.visibility = View.VISIBLE
                } else {
                    holder.ivIsNew.visibility = View.INVISIBLE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The end-of-list check sits in its own try, so it still runs when the image or label
        // binding above throws.
        try {
            Log.e("TAG", "onBindViewHolder:::POSITION:::  " + position + "  " + itemCount + "  " + (position >= itemCount - 1))
            // Notify the callback once the last item is bound
            if (position >= itemCount - 1) {
                // With 20 items the test is position >= 19, so only the last row fires it, and it
                // fires again each time that row is rebound, for example after scrolling away and
                // back; an empty list never binds and never fires.
                wallpaperServiceCallBack.wallListAdapterClickCallBack()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return arrWallList.size
    }

    /**
     * All three views are looked up once when the holder is created and are reused on every rebind
     * of this holder.
     */
    inner class AdapterVH(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val tvWallName: TextView = view.findViewById(R.id.tvWallName)
        val ivWall: ImageView = view.findViewById(R.id.ivWall)
        val ivIsNew: ImageView = view.findViewById(R.id.ivIsNew)
        private var itemPos = 0

        override fun onClick(v: View?) {
            try {
                if (CommonUtilities.isOnline(mContext)) {
                    // The position comes from adapterPosition at the moment of the click, so after
                    // list changes it reflects the current adapter position and not the one bound
                    // earlier.
                    itemPos = adapterPosition
                    eventListener?.onItemClickListener(adapterPosition, strType, arrWallList)
                } else {
                    mContext.startActivity(Intent(mContext, NoInternetActivity::class.java))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        init {
            view.setOnClickListener(this)
        }
    }

    interface EventListener {
        fun onItemClickListener(pos: Int, strType: String, arrWallList: ArrayList<ImagesDataModel.Result>)
    }
}

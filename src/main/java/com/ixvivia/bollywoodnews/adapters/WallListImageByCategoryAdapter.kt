/*
 * Shows wallpaper results in RecyclerView rows, using row_wall_category_list for
 * "KeyIsWallCategory" and row_wall_recent for every other strType. Binding loads each image
 * through Glide with the shared CommonUtilities.reqOptColFullPortThumb options. On non-category
 * rows it also hides the name label and sets the "new" badge, and it calls
 * WallpaperServiceCallBack when the last position is bound. Clicks reach the optional
 * EventListener with the position, the type and the whole list when online, and otherwise open
 * NoInternetActivity.
 */
package com.ixvivia.bollywoodnews.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.activities.NoInternetActivity
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.interfaces.WallpaperServiceCallBack
import com.ixvivia.bollywoodnews.pojo.ImagesDataModel

class WallListImageByCategoryAdapter(
    private val mContext: Context,
    private val strType: String,
    private val arrWallList: ArrayList<ImagesDataModel.Result>,
    private val wallpaperServiceCallBack: WallpaperServiceCallBack,
    var eventListener: EventListener?
) : RecyclerView.Adapter<WallListImageByCategoryAdapter.AdapterVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterVH {
        // "KeyIsWallRecent" and the default branch inflate the same layout, so only category mode
        // looks different.
        val view: View = when (strType) {
            "KeyIsWallCategory" -> {
                LayoutInflater.from(parent.context).inflate(R.layout.row_wall_category_list, parent, false)
            }
            "KeyIsWallRecent" -> {
                LayoutInflater.from(parent.context).inflate(R.layout.row_wall_recent, parent, false)
            }
            else -> {
                LayoutInflater.from(parent.context).inflate(R.layout.row_wall_recent, parent, false)
            }
        }
        return AdapterVH(view)
    }

    override fun onBindViewHolder(holder: AdapterVH, position: Int) {
        try {
            // No disk-cache option is applied here, so the load uses the defaults of the request
            // manager for mContext, plus the shared thumbnail options and centerCrop.
            Glide.with(mContext)
                .load(arrWallList[position].image)
                .apply(CommonUtilities.reqOptColFullPortThumb)
                .centerCrop()
                .into(holder.ivWall)
            // Category rows change neither the label nor the badge visibility, so both keep what
            // the inflated layout sets.
            if (strType == "KeyIsWallCategory") {
                if (CommonConstants.IS_SHOW_IMAGE_NO) {

                }
            } else {
                holder.tvWallName.visibility = View.GONE
                val isNew = arrWallList[position].isNew
                // The badge shows only when isNew is exactly 1; null or any other value makes it
                // INVISIBLE, which keeps its space.
                if (isNew != null && isNew == 1) {
                    holder.ivIsNew.visibility = View.VISIBLE
                } else {
                    holder.ivIsNew.visibility = View.INVISIBLE
                }
            }
        } catch (e: Exception) { e.printStackTrace() }

        // Notify the callback once the last item is bound
        try { if (position >= itemCount - 1) wallpaperServiceCallBack.wallListAdapterClickCallBack() }
        catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * The row count is the current size of the caller's list, so the end-of-list check below
     * compares against that size.
     */
    override fun getItemCount(): Int { return arrWallList.size }

    /**
     * Lookups fail at holder creation if the inflated layout lacks any of these ids, including
     * tvWallName in category rows.
     */
    inner class AdapterVH(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val tvWallName: TextView = view.findViewById(R.id.tvWallName)
        val ivWall: ImageView = view.findViewById(R.id.ivWall)
        val ivIsNew: ImageView = view.findViewById(R.id.ivIsNew)
        private var itemPos = 0

        override fun onClick(v: View?) {
            try {
                if (CommonUtilities.isOnline(mContext)) {
                    itemPos = adapterPosition
                    // adapterPosition may be -1 (RecyclerView.NO_POSITION) during removal, and it
                    // is forwarded to the listener as is.
                    eventListener?.onItemClickListener(adapterPosition, strType, arrWallList) }
                else { mContext.startActivity(Intent(mContext, NoInternetActivity::class.java)) }
            } catch (e: Exception) { e.printStackTrace() }
        }

        init { view.setOnClickListener(this) }
    }

    interface EventListener { fun onItemClickListener(pos: Int, strType: String, arrWallList: ArrayList<ImagesDataModel.Result>) }
}

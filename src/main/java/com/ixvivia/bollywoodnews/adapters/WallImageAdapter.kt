/*
 * Shows a list of wallpaper results in RecyclerView rows, where the strType key picks both the row
 * layout and how the image is styled. onCreateViewHolder inflates one of three layouts from that
 * key. onBindViewHolder loads the item's image URL with Glide into ivWall. Each holder sends row
 * taps to the optional EventListener, but only when CommonUtilities.isOnline reports a connection;
 * otherwise it opens NoInternetActivity.
 */
package com.ixvivia.bollywoodnews.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.activities.NoInternetActivity
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.pojo.ImagesDataModel

/**
 * Any strType other than "KeyIsWallCategory" or "KeyIsWallRecent" gets the popular layout and the
 * non-category image styling; eventListener is public and may be null or replaced at any time.
 */
class WallImageAdapter(private val mContext: Context, private val strType: String, private val arrWallList: ArrayList<ImagesDataModel.Result>,
                       var eventListener: EventListener?) : RecyclerView.Adapter<WallImageAdapter.AdapterVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterVH {
        // inflate is called with attachToRoot false because RecyclerView attaches the row view to
        // the parent itself.
        val view: View = when (strType) {
            "KeyIsWallCategory" -> {
                LayoutInflater.from(parent.context).inflate(R.layout.row_wall_category, parent, false)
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
        // Binding runs inside a try, so a failure such as a position outside arrWallList is only
        // printed, and the recycled row keeps whatever it showed before.
        try { val reqOptColPicThumbNew: RequestOptions
            if (strType == "KeyIsWallCategory") {
                // Category thumbnails are center-cropped first and then given a 145-pixel corner
                // radius, so the rounding applies to the cropped image; the loading drawable also
                // serves as the fallback when image is null.
                reqOptColPicThumbNew = RequestOptions().transform(CenterCrop(), RoundedCorners(145))
                    .placeholder(R.drawable.ic_loading_categories)
                    .error(R.drawable.ic_error_categories)
                    .fallback(R.drawable.ic_loading_categories)
                // The AUTOMATIC disk-cache strategy is set as a default on the request manager
                // obtained for mContext, and that request manager also ties the load to the
                // context's lifecycle.
                Glide.with(mContext)
                    .applyDefaultRequestOptions(RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .load(arrWallList[position].image)
                    .apply(reqOptColPicThumbNew)
                    .into(holder.ivWall)
            } else {
                // All non-category rows share the CommonUtilities.reqOptColFullPortThumb options,
                // with centerCrop added on top.
                Glide.with(mContext)
                    .applyDefaultRequestOptions(RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .load(arrWallList[position].image)
                    .apply(CommonUtilities.reqOptColFullPortThumb)
                    .centerCrop()
                    .into(holder.ivWall)
            }
            if (strType == "KeyIsWallCategory") {
                if (CommonConstants.IS_SHOW_IMAGE_NO) {

                }
            }
        } catch (e: Exception) { e.printStackTrace() }
    }

    override fun getItemCount(): Int {
        // The row count follows the size of the list the caller passed in; an empty list shows no
        // rows.
        return arrWallList.size
    }

    /**
     * The holder registers itself as the click listener for the whole row view, so a tap anywhere
     * on the row reaches onClick.
     */
    inner class AdapterVH(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val ivWall: ImageView = view.findViewById(R.id.ivWall)
        val ivIsNew: ImageView = view.findViewById(R.id.ivIsNew)
        private var itemPos = 0

        override fun onClick(v: View?) {
            try {
                if (CommonUtilities.isOnline(mContext)) {
                    // adapterPosition can be RecyclerView.NO_POSITION (-1) while the holder is
                    // being removed or a layout is pending, and that value is passed to the
                    // listener unchanged.
                    itemPos = adapterPosition
                    // The listener gets the full list and the type instead of a single item, so it
                    // must index into arrWallList with pos; a null listener means the tap does
                    // nothing.
                    eventListener?.onItemClickListener(adapterPosition, strType, arrWallList)
                } else { mContext.startActivity(Intent(mContext, NoInternetActivity::class.java)) }
            } catch (e: Exception) { e.printStackTrace() }
        }

        init { view.setOnClickListener(this) }
    }

    interface EventListener { fun onItemClickListener(pos: Int, strType: String, arrWallList: ArrayList<ImagesDataModel.Result>) }
}

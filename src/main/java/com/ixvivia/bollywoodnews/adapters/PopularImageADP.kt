/*
 * Shows wallpaper thumbnails loaded with Glide. A tap opens FullScreenWallActivity with the whole
 * list serialized to JSON by Gson, the tapped position and the wall type given to the constructor.
 * The online check runs at tap time, and when it fails the no-internet screen opens instead.
 * Binding only loads the image, so the list and type passed at construction are the only state
 * that binding and clicks share.
 */
package com.ixvivia.bollywoodnews.adapters

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.activities.FullScreenWallActivity
import com.ixvivia.bollywoodnews.activities.NoInternetActivity
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.pojo.ImagesDataModel

class PopularImageADP(private val mContext: Context, private val strType: String, private val arrWallList: ArrayList<ImagesDataModel.Result>) : RecyclerView.Adapter<PopularImageADP.AdapterVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterVH {
        return AdapterVH(LayoutInflater.from(parent.context).inflate(R.layout.row_wall_popular, parent, false))
    }

    override fun onBindViewHolder(holder: AdapterVH, position: Int) {
        try {
            // Glide uses an automatic disk cache and center-crops the thumbnail to fill the view.
            Glide.with(mContext).applyDefaultRequestOptions(RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).load(arrWallList[position].image).apply(CommonUtilities.reqOptColFullPortThumb).centerCrop().into(holder.ivWall)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return arrWallList.size
    }

    inner class AdapterVH(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        val ivWall: ImageView
        val ivIsNew: ImageView
        private var itemPos = 0

        override fun onClick(v: View) {
            try {
                if (CommonUtilities.isOnline(mContext)) {
                    // adapterPosition is read at click time, so it is the row this holder shows
                    // now, not the one it was created for.
                    itemPos = adapterPosition
                    try {
                        Log.e("TAG", "startNextScreenAfterAd:::Str Type:::::  " + strType)
                        val intent = Intent(mContext, FullScreenWallActivity::class.java)
                        intent.putExtra("extraIsFromCategory", false)
                        // The full list is serialized on every tap, with extraPos marking the
                        // tapped item within it; a list of 30 items means all 30 go into the
                        // extra.
                        intent.putExtra("extraWallListClass", Gson().toJson(arrWallList))
                        intent.putExtra("extraPos", adapterPosition)
                        intent.putExtra(CommonConstants.extraWallType, strType)
                        mContext.startActivity(intent)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // When offline, no wallpaper data is sent.
                    mContext.startActivity(Intent(mContext, NoInternetActivity::class.java))
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        init {
            ivWall = view.findViewById(R.id.ivWall)
            ivIsNew = view.findViewById(R.id.ivIsNew)
            // The whole row is the click target, not just the image.
            view.setOnClickListener(this)
        }
    }

}

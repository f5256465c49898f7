/*
 * Shows a review's cast as a RecyclerView list, one row per ReviewDetailData.Cast with a circular
 * photo, full name and role name. Each bind writes the row's position into the tags of four
 * clickable views. The inner holder reads that tag back on a click and hands the matching Cast to
 * the CastAdapterCallback. The list and callback come from the constructor, so the list must stay
 * in step with what the adapter was last notified about.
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
import com.ixvivia.bollywoodnews.custom.CastSquareImageView
import com.ixvivia.bollywoodnews.interfaces.CastAdapterCallback
import com.ixvivia.bollywoodnews.objects.ReviewDetailData

class ReviewCastAdapter(
    private val context: Context,
    private val reviewCastClassArrayList: ArrayList<ReviewDetailData.Cast>,
    private val castAdapterCallback: CastAdapterCallback,
) : RecyclerView.Adapter<ReviewCastAdapter.AdapterVH>() {
    
    /**
     * An inner class, so onClick can reach the outer list and callback. The holder registers
     * itself as the one listener for all four views in init and tells them apart by view id.
     */
    inner class AdapterVH(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {
        val llMain: LinearLayout = v.findViewById(R.id.llMain)
        val ivCast: CastSquareImageView = v.findViewById(R.id.ivCast)
        val tvCast: AppCompatTextView = v.findViewById(R.id.tvCast)
        val tvRole: AppCompatTextView = v.findViewById(R.id.tvRole)
        
        init {
            llMain.setOnClickListener(this)
            ivCast.setOnClickListener(this)
            tvCast.setOnClickListener(this)
            tvRole.setOnClickListener(this)
        }
        
        override fun onClick(v: View?) {
            try {
                // v!! and the tag casts throw on a null view or a missing tag, and the catch below
                // only logs it, so the click does nothing. Only the image view reads its position
                // from the keyed tag, matching how onBindViewHolder stores it.
                when (v!!.id) {
                    R.id.llMain -> {
                        castAdapterCallback.onCastItemCallback(reviewCastClassArrayList[v.tag as Int])
                    }
                    R.id.ivCast -> {
                        castAdapterCallback.onCastItemCallback(reviewCastClassArrayList[v.getTag(R.string.adapter_image_key_1) as Int])
                    }
                    R.id.tvCast  -> {
                        castAdapterCallback.onCastItemCallback(reviewCastClassArrayList[v.tag as Int])
                    }
                    R.id.tvRole  -> {
                        castAdapterCallback.onCastItemCallback(reviewCastClassArrayList[v.tag as Int])
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterVH {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_review_cast, parent, false)
        return AdapterVH(v)
    }
    
    /**
     * Three separate try blocks keep a failure in image loading from stopping the text and tags
     * from being set.
     */
    override fun onBindViewHolder(holder: AdapterVH, position: Int) {
        val cast = reviewCastClassArrayList[position]
        
        try {
            // A null or empty image URL skips the load, so no Glide request is made for that row;
            // a recycled holder drops the earlier row's photo for the default picture.
            if (!cast.castImage.isNullOrEmpty()){
                Glide.with(context)
                    .load(cast.castImage)
                    .apply(CommonUtilities.reqOptCircle)
                    .into(holder.ivCast)
            } else {
                Glide.with(context).clear(holder.ivCast)
                holder.ivCast.setImageResource(R.drawable.ic_cast_default)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        
        try {
            holder.tvCast.text = cast.fullName
            
            holder.tvRole.text = cast.roleName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        
        // Tags are rewritten on every bind because a recycled holder still carries its previous
        // row's position. For example, a holder rebound to position 3 makes a tap on tvRole pass
        // reviewCastClassArrayList[3].
        try {
            holder.llMain.tag = position
            
            holder.ivCast.setTag(R.string.adapter_image_key_1, position)
            
            holder.tvCast.tag = position
            
            holder.tvRole.tag = position
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    /**
     * An empty list gives zero rows, so no holder is created or bound.
     */
    override fun getItemCount(): Int {
        return reviewCastClassArrayList.size
    }
}

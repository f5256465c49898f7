/*
 * Binds GossipCommentClass entries to rows that show the commenter's circular avatar, name, date
 * text and comment body. Each row's views are found once in the holder, and onBindViewHolder fills
 * them and tags them with the row's position. Image loading and text filling sit in separate try
 * blocks, so a failure in one still leaves the other applied.
 */
package com.ixvivia.bollywoodnews.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.custom.SquareImageView
import com.ixvivia.bollywoodnews.pojo.GossipCommentClass

/**
 * Shows the comments of a gossip
 */
class GossipCommentsAdapter(private val context: Context, private val gossipCommentClassArrayList: ArrayList<GossipCommentClass>) : RecyclerView.Adapter<GossipCommentsAdapter.AdapterVH>() {

    /**
     * Holds the row's views so findViewById runs once per inflated row rather than on every bind.
     */
    inner class AdapterVH(view: View) : RecyclerView.ViewHolder(view) {

        val ivUser: SquareImageView
        val tvUser: AppCompatTextView
        val tvDateTIme: AppCompatTextView
        val tvDes: AppCompatTextView

        init {

            this.ivUser = view.findViewById(R.id.ivUser)
            this.tvUser = view.findViewById(R.id.tvUser)
            this.tvDateTIme = view.findViewById(R.id.tvDateTIme)
            this.tvDes = view.findViewById(R.id.tvDes)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_gossip_user_comment, parent, false)
        return AdapterVH(view)
    }

    override fun getItemCount(): Int {
        return gossipCommentClassArrayList.size
    }

    override fun onBindViewHolder(holder: AdapterVH, position: Int) {
        // position indexes straight into the list, so the list must match getItemCount at bind
        // time and any change to it needs a matching notify call.
        val gcc = gossipCommentClassArrayList[position]

        try {
            Glide.with(context)
                .load(gcc.commentImageUrl)
                .apply(CommonUtilities.reqOptCircle)
                .into(holder.ivUser)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            holder.tvUser.text = gcc.commentUsername
            holder.tvDateTIme.text = gcc.commentDate
            holder.tvDes.text = gcc.commentText

            // The avatar keeps its position under a keyed tag, whose key is a resource id as
            // setTag with a key requires, so it stays apart from the plain tag slot that the text
            // views use.
            holder.ivUser.setTag(R.string.adapter_image_key_1, position)

            holder.tvUser.tag = position
            holder.tvDateTIme.tag = position
            holder.tvDes.tag = position

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}

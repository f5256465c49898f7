/*
 * Binds news items to rows and fills in the title, formatted date, view and like counts, and the
 * trending and liked badges. Each row shows either a Glide-loaded picture or, for video items,
 * whatever getImageListFromVideoUrl returns for the video link. Binding runs in separate try
 * blocks, so a failure in the media part still lets the text and tags be filled in. Each clickable
 * view gets the row position as a tag, and the holder's onClick turns a tap into an
 * onAdapterItemTypeClick call with an item type and that position. A holder can be reused for any
 * row, so every bind resets the visibility and image of both media views.
 */
package com.ixvivia.bollywoodnews.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.interfaces.AdapterItemTypeCallback
import com.ixvivia.bollywoodnews.objects.NewsDetailData
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale

class NewsAdapter(private val context: Context, private val newsClassArrayList: ArrayList<NewsDetailData.NewsInfo>, private val adapterItemTypeCallback: AdapterItemTypeCallback) : RecyclerView.Adapter<NewsAdapter.AdapterVH>() {
    var arrayList: ArrayList<Int> = ArrayList()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterVH {
        return AdapterVH(LayoutInflater.from(parent.context).inflate(R.layout.row_news, parent, false))
    }

    override fun getItemCount(): Int {
        return newsClassArrayList.size
    }

    override fun onBindViewHolder(holder: AdapterVH, position: Int) {
        // The date row follows the global IS_SHOW_DATE flag, which is read again on every bind.
        if (CommonConstants.IS_SHOW_DATE) {
            holder.dateView.visibility = View.VISIBLE
        } else {
            holder.dateView.visibility = View.GONE
        }
        val newsClass = newsClassArrayList[position]
        try {
            // The match ignores case, so "video" also counts; any other value, null included,
            // takes the image branch.
            if (newsClass.mediaType.equals("Video", ignoreCase = true)) {
                holder.ivNews.visibility = View.GONE
                holder.rlVideo.visibility = View.VISIBLE
                holder.ivVideo.visibility = View.VISIBLE
                // Clearing the hidden image view drops a picture that a recycled holder may still
                // hold from an earlier row; the image branch does the same for the video view.
                holder.ivNews.setImageResource(0)
                holder.ivNews.setImageDrawable(null)
                // A video row with no link loads null, so Glide shows its fallback picture in place
                // of an earlier row's thumbnail.
                val videoUrl = newsClass.newsVideoLink?.let { CommonUtilities.getImageListFromVideoUrl(it) }
                Glide.with(context).applyDefaultRequestOptions(RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).load(videoUrl).apply(CommonUtilities.reqOptLandscapeImage).into(holder.ivVideo)
            } else {
                holder.ivNews.visibility = View.VISIBLE
                holder.rlVideo.visibility = View.GONE
                holder.ivVideo.visibility = View.GONE
                holder.ivVideo.setImageResource(0)
                holder.ivVideo.setImageDrawable(null)
                // This inner catch keeps a load failure inside the image branch; the outer catch
                // covers the video branch as well.
                try {
                    Glide.with(context).applyDefaultRequestOptions(RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).load(newsClass.newsImage).apply(CommonUtilities.reqOptLandscapeImage).into(holder.ivNews)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // Only the exact string "yes" shows the badge; INVISIBLE rather than GONE keeps the
        // badge's space in the row layout.
        if (newsClass.isTrending == "yes") {
            holder.ivIsTrending.visibility = View.VISIBLE
        } else {
            holder.ivIsTrending.visibility = View.INVISIBLE
        }
        try {
            // Only "1" marks the item as liked.
            if (newsClass.isLike == "1") {
                holder.ivIsLiked.visibility = View.VISIBLE
            } else {
                holder.ivIsLiked.visibility = View.INVISIBLE
            }
            holder.tvTitle.text = newsClass.newsTitle
            // Dates arrive as, for example, "2021-03-05 14:30:00" and are shown as "05 Mar, 2021".
            // The default locale also sets the month name. A missing or unparseable date leaves
            // the date empty.
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val displayDateFormat = SimpleDateFormat("dd MMM, yyyy", Locale.getDefault())
            // A null date becomes an empty string, and parse with a ParsePosition returns null
            // instead of throwing when it cannot read the text.
            val date = simpleDateFormat.parse(newsClass.newsCreateDate ?: "", ParsePosition(0))
            holder.tvDate.text = date?.let { displayDateFormat.format(it) }
            // For example, a totalView of 1200 gives "1200 View"; the word is never made plural.
            holder.tvView.text = newsClass.totalView.toString() + " " + "View"
            holder.tvLike.text = newsClass.totalLike.toString() + " " + "Like"
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        try {
            // Positions are set again on every bind because holders are reused; onClick reads them
            // back, and the two image views keep theirs under their own keys.
            holder.llMain.tag = position
            holder.ivIsLiked.tag = position
            holder.ivNews.setTag(R.string.adapter_image_key_1, position)
            holder.ivVideo.setTag(R.string.adapter_image_key_2, position)
            holder.tvDate.tag = position
            holder.tvView.tag = position
            holder.tvLike.tag = position
            holder.ivShare.tag = position
            holder.rlVideo.tag = position
            holder.ivPlay.tag = position
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every row uses the same view type, so all rows share one holder layout.
     */
    override fun getItemViewType(position: Int): Int {
        return 1
    }

    inner class AdapterVH(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val llMain: LinearLayout
        val ivNews: AppCompatImageView
        val ivIsLiked: AppCompatImageView
        val rlVideo: RelativeLayout
        val ivVideo: AppCompatImageView
        val ivPlay: AppCompatImageView
        val tvTitle: AppCompatTextView
        val tvDate: AppCompatTextView
        val tvView: AppCompatTextView
        val tvLike: AppCompatTextView
        val ivIsTrending: AppCompatImageView
        val ivShare: AppCompatImageView
        val dateView: View
        /**
         * Share taps send item type 1 and every other listed view sends 0, each with the stored
         * position; a tag that is absent or not an Int makes the cast throw, which is caught and
         * printed.
         */
        override fun onClick(v: View?) {
            try {
                when (v!!.id) {
                    R.id.llMain -> adapterItemTypeCallback.onAdapterItemTypeClick(0, v.tag as Int)
                    R.id.ivVideo -> adapterItemTypeCallback.onAdapterItemTypeClick(0, v.getTag(R.string.adapter_image_key_2) as Int)
                    R.id.ivNews -> adapterItemTypeCallback.onAdapterItemTypeClick(0, v.getTag(R.string.adapter_image_key_1) as Int)
                    R.id.ivShare -> adapterItemTypeCallback.onAdapterItemTypeClick(1, v.tag as Int)
                    R.id.ivPlay -> adapterItemTypeCallback.onAdapterItemTypeClick(0, v.tag as Int)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Views are looked up once per holder; this holder is the click listener for the five
         * views that onClick handles.
         */
        init {
            llMain = view.findViewById(R.id.llMain)
            ivNews = view.findViewById(R.id.ivNews)
            ivIsLiked = view.findViewById(R.id.ivIsLiked)
            rlVideo = view.findViewById(R.id.rlVideo)
            ivVideo = view.findViewById(R.id.ivVideo)
            ivPlay = view.findViewById(R.id.ivPlay)
            tvTitle = view.findViewById(R.id.tvTitle)
            tvDate = view.findViewById(R.id.tvDate)
            tvView = view.findViewById(R.id.tvView)
            tvLike = view.findViewById(R.id.tvLike)
            ivIsTrending = view.findViewById(R.id.ivIsTrending)
            ivShare = view.findViewById(R.id.ivShare)
            dateView = view.findViewById(R.id.dateView)
            llMain.setOnClickListener(this)
            ivNews.setOnClickListener(this)
            ivVideo.setOnClickListener(this)
            ivPlay.setOnClickListener(this)
            ivShare.setOnClickListener(this)
        }
    }
}

/*
 * Feeds a RecyclerView of related news items, with one row per element of the list it was given.
 * On each bind, it picks a thumbnail by media type, shows or hides a play badge, and loads the
 * image with Glide using automatic disk caching. It then fills in the title, a relative date and
 * the count strings as received, and writes the row position into view tags. The holder listens
 * for clicks on the row container and the picture, and turns the stored position into an
 * AdapterItemCallback call. The image, text and tag stages each have their own try block, so a
 * failure in one still lets the others run.
 */
package com.ixvivia.bollywoodnews.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.custom.SquareImageView
import com.ixvivia.bollywoodnews.interfaces.AdapterItemCallback
import com.ixvivia.bollywoodnews.objects.NewsDetailData
import java.text.SimpleDateFormat
import java.util.Locale

class RelatedNewsAdapter(private val context: Context,
                       private val newsClassArrayList: ArrayList<NewsDetailData.RelatedNews>,
                       private val adapterItemCallback: AdapterItemCallback) : RecyclerView.Adapter<RelatedNewsAdapter.AdapterVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_related_news, parent, false)
        return AdapterVH(view)
    }

    override fun getItemCount(): Int {
        return newsClassArrayList.size
    }

    override fun onBindViewHolder(holder: AdapterVH, position: Int) {
        val data = newsClassArrayList[position]

        try {
            var imageUrl: String? = ""

            // The match ignores case, so "VIDEO" and "video" both take this branch. A null
            // mediaType compares unequal and falls through to the image branch.
            if (data.mediaType.equals("Video", true)) {
                if (!data.newsVideoLink.isNullOrEmpty()) {
                    // Video rows take their thumbnail from the video link. With a null or empty
                    // link, imageUrl keeps its initial value, yet the play badge is still shown.
                    imageUrl = CommonUtilities.getImageListFromVideoUrl(data.newsVideoLink!!)
                }
                holder.ivPlay.visibility = View.VISIBLE
            } else {
                // A non-video row with a null newsImage loads null, so Glide shows its fallback
                // picture.
                imageUrl = data.newsImage
                // GONE is set explicitly because a recycled holder may still show the badge from
                // an earlier video row.
                holder.ivPlay.visibility = View.GONE
            }

            // AUTOMATIC disk caching becomes the default for this request manager, and
            // reqOptSquareImage is then applied on top for this single load.
            val requestOptions = RequestOptions()
            requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)

            Glide.with(context).applyDefaultRequestOptions(requestOptions).load(imageUrl)
                    .apply(CommonUtilities.reqOptSquareImage)
                    .into(holder.ivNews)

        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {

            holder.tvTitle.text = data.newsTitle

            val oldFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            // A null newsCreateDate is read as unparseable, so changeTimeZone gives the current
            // time.
            val updatedDate = CommonUtilities.changeTimeZone(data.newsCreateDate ?: "")
            // Both strings are parsed with the same pattern before dateDifference compares them. A
            // parse failure skips the counts below, so those views keep the recycled row's text.
            holder.tvDate.text =
                CommonUtilities.dateDifference(oldFormat.parse(CommonUtilities.getCurrentDateInServerFormat()),
                    oldFormat.parse(updatedDate))

            // Counts are shown exactly as received, with no number formatting, and each suffix is
            // appended to the raw string.
            holder.tvView.text = data.totalView
            holder.tvShare.text = data.totalShare + " Share"
            holder.tvLike.text = data.totalLike + " Like"
            holder.tvComment.text = data.totalComment + " Comments"

        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // Positions are rewritten on every bind because holders are reused, and onClick hands
            // these values to the callback.
            holder.llMain.tag = position
            // The picture's position is stored under a resource-id key instead of the plain tag,
            // and onClick reads it back with that same key.
            holder.ivNews.setTag(R.string.adapter_image_key_1, position)
            holder.tvTitle.tag = position
            holder.tvDate.tag = position
            holder.tvView.tag = position
            holder.tvShare.tag = position
            holder.tvLike.tag = position
            holder.tvComment.tag = position
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every row reports type 1, so onCreateViewHolder ignores viewType and always inflates
     * row_related_news.
     */
    override fun getItemViewType(position: Int): Int {
        return 1
    }

    inner class AdapterVH(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val llMain: LinearLayout = view.findViewById(R.id.llMain)
        val ivNews: SquareImageView = view.findViewById(R.id.ivNews)
        val ivPlay: AppCompatImageView = view.findViewById(R.id.ivPlay)
        val tvTitle: AppCompatTextView = view.findViewById(R.id.tvTitle)
        val tvDate: AppCompatTextView = view.findViewById(R.id.tvDate)
        val tvView: AppCompatTextView = view.findViewById(R.id.tvView)
        val tvShare: AppCompatTextView = view.findViewById(R.id.tvShare)
        val tvLike: AppCompatTextView = view.findViewById(R.id.tvLike)
        val tvComment: AppCompatTextView = view.findViewById(R.id.tvComment)

        init {
            llMain.setOnClickListener(this)
            ivNews.setOnClickListener(this)
        }

        /**
         * Only the container and the picture send clicks here, so the other tagged views never
         * reach this method. A null view or a tag that is not an Int throws, and the exception is
         * printed instead of calling the callback.
         */
        override fun onClick(v: View?) {
            try {
                when (v!!.id) {
                    R.id.llMain -> adapterItemCallback.onAdapterItemClick(v.tag as Int)
                    R.id.ivNews -> adapterItemCallback.onAdapterItemClick(v.getTag(R.string.adapter_image_key_1) as Int)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}

/*
 * Shows review rows in a RecyclerView: onCreateViewHolder inflates a row layout, AdapterVH looks
 * up its views once, and onBindViewHolder fills them from the ReviewClass at each position.
 * Binding stores the position as a tag on the row container and on the image (under a keyed tag).
 * AdapterVH's click handler reads that tag back and reports the position to the
 * AdapterItemCallback. Image loading, text binding and tagging run in separate try blocks, so an
 * exception in one step is printed and the later steps still run.
 */
package com.ixvivia.bollywoodnews.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.custom.RectangleImageViewPortrait
import com.ixvivia.bollywoodnews.interfaces.AdapterItemCallback
import com.ixvivia.bollywoodnews.pojo.ReviewClass
import java.util.ArrayList

class CastReviewAdapter(
    private val context: Context,
    private val reviewClassArrayList: ArrayList<ReviewClass>,
    private val adapterItemCallback: AdapterItemCallback
) : RecyclerView.Adapter<CastReviewAdapter.AdapterVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterVH {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_cast_review_list, parent, false)
        return AdapterVH(view)
    }

    override fun getItemCount(): Int {
        return reviewClassArrayList.size
    }

    override fun onBindViewHolder(holder: AdapterVH, position: Int) {
        val reviewClass = reviewClassArrayList[position]

        // Load image
        try {
            // Glide loads the poster asynchronously into ivReviews with the shared options from
            // CommonUtilities, so this catch only covers exceptions thrown while the request is
            // built, not a download that fails later.
            Glide.with(context).load(reviewClass.reviewPosterImgUrl)
                .apply(CommonUtilities.reqOptCenterCropColLightGrey)
                .into(holder.ivReviews)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Bind data
        try {
            holder.tvTitle.text = reviewClass.reviewTitle
            holder.tvCast.text = reviewClass.reviewCast
            // An empty rating string falls back to "0.0", so the text shows a number and toFloat
            // below does not throw on "". For example, criticsRating "" shows "0.0" and an empty
            // bar.
            val ratingCritic =
                if (reviewClass.criticsRating.isNotEmpty()) reviewClass.criticsRating else "0.0"
            val ratingUser = if (reviewClass.usersRating.isNotEmpty()) reviewClass.usersRating else "0.0"
            holder.tvCriticRating.text = ratingCritic
            holder.tvUserRating.text = ratingUser
            // A rating that is not numeric throws here, and the catch then skips language,
            // certificate, genre, release date and running time for this bind.
            holder.ratingBarCritic.rating = ratingCritic.toFloat()
            // The rating goes to the bar unscaled, so "3.5" fills 3.5 stars, whereas
            // CriticRatingAdapter halves its value first.
            holder.ratingBarUsers.rating = ratingUser.toFloat()
            holder.tvLanguage.text = reviewClass.reviewLanguage
            holder.tvCertificate.text = reviewClass.movieCertificate
            holder.tvGenre.text = reviewClass.reviewGenre
            holder.tvRelDate.text = reviewClass.reviewReleaseDate
            holder.tvRunningTime.text = reviewClass.runningTime
        } catch (e: Exception) {
            e.printStackTrace()
        }


        try {
            // Tags are rewritten on every bind because holders are recycled for new positions.
            // onClick reads llMain's plain tag and ivReviews' keyed tag, so these two tags must
            // match the current position.
            holder.llMain.tag = position
            holder.ivReviews.setTag(R.string.adapter_image_key_1, position)
            holder.tvTitle.tag = position
            holder.tvCast.tag = position
            holder.ratingBarCritic.tag = position
            holder.ratingBarUsers.tag = position
            holder.tvCriticRating.tag = position
            holder.tvUserRating.tag = position
            holder.tvLanguage.tag = position
            holder.tvCertificate.tag = position
            holder.tvGenre.tag = position
            holder.tvRelDate.tag = position
            holder.tvRunningTime.tag = position
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Caches the row's views once per inflated row. As an inner class, it reaches
     * adapterItemCallback and forwards clicks from the row container and the image.
     */
    inner class AdapterVH(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val llMain: LinearLayout = view.findViewById(R.id.llMain)
        val ivReviews: RectangleImageViewPortrait = view.findViewById(R.id.ivReviews)
        val tvTitle: AppCompatTextView = view.findViewById(R.id.tvTitle)
        val tvCast: AppCompatTextView = view.findViewById(R.id.tvCast)
        val ratingBarCritic: AppCompatRatingBar = view.findViewById(R.id.ratingBarCritic)
        val ratingBarUsers: AppCompatRatingBar = view.findViewById(R.id.ratingBarUsers)
        val tvCriticRating: AppCompatTextView = view.findViewById(R.id.tvCriticRating)
        val tvUserRating: AppCompatTextView = view.findViewById(R.id.tvUserRating)
        val tvLanguage: AppCompatTextView = view.findViewById(R.id.tvLanguage)
        val tvCertificate: AppCompatTextView = view.findViewById(R.id.tvCertificate)
        val tvGenre: AppCompatTextView = view.findViewById(R.id.tvGenre)
        val tvRelDate: AppCompatTextView = view.findViewById(R.id.tvRelDate)
        val tvRunningTime: AppCompatTextView = view.findViewById(R.id.tvRunningTime)

        init {
            // Only these two views get this listener, and onClick branches on exactly their ids.
            llMain.setOnClickListener(this)
            ivReviews.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            when (v.id) {
                // The cast relies on onBindViewHolder having stored the position in this tag
                // before any click arrives.
                R.id.llMain ->
                    adapterItemCallback.onAdapterItemClick(v.tag as Int)

                // The image is read with the same key used in onBindViewHolder, so both click
                // targets report the same position.
                R.id.ivReviews ->
                    adapterItemCallback.onAdapterItemClick(v.getTag(R.string.adapter_image_key_1) as Int)
            }
        }
    }
}

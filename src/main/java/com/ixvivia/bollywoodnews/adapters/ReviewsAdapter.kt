/*
 * Shows movie reviews in a RecyclerView, one row per ReviewListData.ReviewInfo, and reports row
 * taps to an AdapterItemCallback as the row's list position. onBindViewHolder copies a review's
 * banner, text fields and ratings into the holder's views and stamps the bound position into view
 * tags. The holder's click listener reads that tag back and passes it to the callback. The
 * position is therefore only as current as the last bind of that holder. Each binding step has its
 * own try block, so a failure in one step is printed and the later steps still run.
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
import com.ixvivia.bollywoodnews.objects.ReviewListData

class ReviewsAdapter(private val context: Context, private val reviewClassArrayList: ArrayList<ReviewListData.ReviewInfo>, private val adapterItemCallback: AdapterItemCallback) : RecyclerView.Adapter<ReviewsAdapter.AdapterVH>() {

    var arrayList = ArrayList<Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_reviews, parent, false)
        return AdapterVH(view)
    }

    override fun getItemCount(): Int {
        return reviewClassArrayList.size
    }

    /**
     * Every row uses the same layout, so one constant view type is returned whatever the position.
     */
    override fun getItemViewType(position: Int): Int {
        return 1
    }

    override fun onBindViewHolder(holder: AdapterVH, position: Int) {
        val reviewClass = reviewClassArrayList[position]

        try {
            // A failed image request is only printed, and the text binding below still runs.
            Glide.with(context).load(reviewClass.movieBanner).apply(CommonUtilities.reqOptSquareImageOriginal).into(holder.ivReviews)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A user rating that does not parse as a float shows an empty bar.
        try {
            holder.tvTitle.text = reviewClass.reviewTitle
            holder.tvCast.text = reviewClass.cast

            // Both ratings go through their string form so that the text views and the rating bars
            // show the same value.
            val criticRating = reviewClass.criticRating.toString()
            val userRating = reviewClass.userRating.toString()
            holder.tvCriticRating.text = criticRating
            holder.tvUserRating.text = userRating
            // A critic rating that does not parse as a float throws here, which jumps to the catch
            // below and leaves the user rating bar and all later fields of this block unset. The
            // bar shows half the score, so a rating of 8 gives 4.0.
            holder.ratingBarCritic.rating = criticRating.toFloat() / 2
            holder.ratingBarUsers.rating = (userRating.toFloatOrNull() ?: 0f) / 2

            holder.tvLanguage.text = reviewClass.movieLanguage
            holder.tvCertificate.text = reviewClass.movieCertificate
            holder.tvGenre.text = reviewClass.movieType
            holder.tvRelDate.text = reviewClass.releaseDate
            holder.tvRunningTime.text = reviewClass.runningTime
            // Both branches set visibility because holders are recycled and may still carry the
            // state of a previous row. INVISIBLE keeps the view's space, so the layout does not
            // shift when a count of "0" is hidden.
            if (reviewClass.totalUsersRating == "0") {
                holder.tvNoOfUserRating.visibility = View.INVISIBLE
            } else {
                holder.tvNoOfUserRating.visibility = View.VISIBLE
                holder.tvNoOfUserRating.text = reviewClass.totalUsersRating
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        try {
            // The click handler reads these tags to learn which item was tapped, so they must be
            // set on every bind. Only llMain and ivReviews have listeners, so the other tags are
            // not read in this adapter.
            holder.llMain.tag = position
            // The image uses a keyed tag because Glide keeps its own request in a view's plain
            // tag.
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
     * The holder looks up its views once and listens for taps on the row container and the banner
     * image.
     */
    inner class AdapterVH(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        val llMain = view.findViewById<LinearLayout>(R.id.llMain)
        val ivReviews = view.findViewById<RectangleImageViewPortrait>(R.id.ivReviews)
        val tvTitle = view.findViewById<AppCompatTextView>(R.id.tvTitle)
        val tvCast = view.findViewById<AppCompatTextView>(R.id.tvCast)

        val ratingBarCritic = view.findViewById<AppCompatRatingBar>(R.id.ratingBarCritic)
        val ratingBarUsers = view.findViewById<AppCompatRatingBar>(R.id.ratingBarUsers)
        val tvCriticRating = view.findViewById<AppCompatTextView>(R.id.tvCriticRating)
        val tvUserRating = view.findViewById<AppCompatTextView>(R.id.tvUserRating)

        val tvLanguage = view.findViewById<AppCompatTextView>(R.id.tvLanguage)
        val tvCertificate = view.findViewById<AppCompatTextView>(R.id.tvCertificate)
        val tvGenre = view.findViewById<AppCompatTextView>(R.id.tvGenre)

        val tvRelDate = view.findViewById<AppCompatTextView>(R.id.tvRelDate)
        val tvRunningTime = view.findViewById<AppCompatTextView>(R.id.tvRunningTime)

        val tvNoOfUserRating = view.findViewById<AppCompatTextView>(R.id.tvNoOfUserRating)

        init {
            llMain.setOnClickListener(this)
            ivReviews.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            when (v.id) {
                R.id.llMain -> {
                    // The cast assumes onBindViewHolder has already stored an Int position in this
                    // tag.
                    adapterItemCallback.onAdapterItemClick(v.tag as Int)
                }
                R.id.ivReviews -> {
                    adapterItemCallback.onAdapterItemClick(v.getTag(R.string.adapter_image_key_1) as Int)
                }
            }
        }
    }
}

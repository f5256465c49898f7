/*
 * Binds user rating comments into list rows. Each row shows the commenter's circular photo through
 * Glide, the name, a star bar with the numeric rating, the time since rating, and the optional
 * comment text. Image loading and text binding are in separate try blocks, so a failure in one
 * still lets the other fill its views. Each view finally gets the row position as its tag.
 */
package com.ixvivia.bollywoodnews.adapters

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.custom.SquareImageView
import com.ixvivia.bollywoodnews.interfaces.AdapterItemTypeCallback
import com.ixvivia.bollywoodnews.objects.UserRatingData

import java.text.SimpleDateFormat
import java.util.Locale

class UserRatingAdapter(
    private val context: Context,
    private val userRatingClassArrayList: java.util.ArrayList<UserRatingData.Comments>,
    private val adapterItemTypeCallback: AdapterItemTypeCallback
) :
    RecyclerView.Adapter<UserRatingAdapter.AdapterVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterVH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_user_rating, parent, false)
        return AdapterVH(view)
    }

    override fun getItemCount(): Int {
        return userRatingClassArrayList.size
    }

    override fun onBindViewHolder(holder: AdapterVH, position: Int) {
        val element = userRatingClassArrayList[position]

        try {
            Glide.with(context)
                .load(element.profilePhotoUrl)
                .apply(CommonUtilities.reqOptCircle)
                .into(holder.ivUser)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        try {
            holder.tvUser.text = element.username
            // A missing or empty rating is shown as "0.0" with an empty star bar, instead of
            // failing to parse.
            val rating = if (TextUtils.isEmpty(element.ratingValue)) {
                "0.0"
            } else {
                element.ratingValue
            }
            // The bar shows half the value, so "8" fills 4 stars and "7" fills 3.5, while the text
            // keeps the raw value. A non-numeric rating throws here and skips the rest of the text
            // binding.
            holder.ratingBarUsers.rating = rating!!.toFloat() / 2
            holder.tvUserRating.text = rating
            val adapterDateFormat =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            // The current time is formatted and reparsed with the same pattern as the rating date.
            // A null rating date falls back to now, which gives a near-zero difference.
            val currentDate = adapterDateFormat.parse(CommonUtilities.getCurrentDateInServerFormat())
            val ratedDate =
                adapterDateFormat.parse(element.ratingDate ?: CommonUtilities.getCurrentDateInServerFormat())

            holder.tvTime.text = CommonUtilities.dateDifference(currentDate, ratedDate)
            holder.tvDes.text = element.ratingText ?: "".trim()

            // The description is hidden when there is no comment text, so an empty comment takes
            // no space.
            if (TextUtils.isEmpty(element.ratingText)) {
                holder.tvDes.visibility = View.GONE
            } else {
                holder.tvDes.visibility = View.VISIBLE
            }

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // Glide keeps its own request on the ImageView's plain tag, so the position is stored here
        // under a resource key instead.
        holder.ivUser.setTag(R.string.adapter_image_key_1, position)
        holder.tvUser.tag = position
        holder.ratingBarUsers.tag = position
        holder.tvTime.tag = position
        holder.tvDes.tag = position
    }

    class AdapterVH(view: View) : RecyclerView.ViewHolder(view) {
        val ivUser: SquareImageView = view.findViewById(R.id.ivUser)
        val tvUser: AppCompatTextView = view.findViewById(R.id.tvUser)
        val ratingBarUsers: AppCompatRatingBar = view.findViewById(R.id.ratingBarUsers)
        val tvTime: AppCompatTextView = view.findViewById(R.id.tvTime)
        val tvDes: AppCompatTextView = view.findViewById(R.id.tvDes)
        val tvUserRating: AppCompatTextView = view.findViewById(R.id.tvUserRating)
    }
}

/*
 * Shows critic ratings as a list that only displays data. Each row shows a CriticInfo's title, its
 * rating as text and as a star bar, and its description. The holder attaches no listeners and the
 * adapter takes no callback.
 */
package com.ixvivia.bollywoodnews.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.objects.CriticRatingData
import java.util.ArrayList

class CriticRatingAdapter(private val criticRatingClassArrayList: ArrayList<CriticRatingData.CriticInfo>) :
    RecyclerView.Adapter<CriticRatingAdapter.AdapterVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterVH {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_critic_rating, parent, false)
        return AdapterVH(view)
    }

    override fun getItemCount(): Int {
        return criticRatingClassArrayList.size
    }

    override fun onBindViewHolder(holder: AdapterVH, position: Int) {
        // Bind data
        try {
            val criticRatingClass = criticRatingClassArrayList[position]
            holder.tvTitle.text = criticRatingClass.title
            // A null or empty ratingValue becomes "0.0", and the !! cannot throw because
            // isNullOrEmpty has already ruled out null.
            val ratingCritic = if (!criticRatingClass.ratingValue.isNullOrEmpty()) criticRatingClass.ratingValue!! else "0.0"
            // The bar gets half the value while the text shows it whole, so "7.0" shows "7.0" and
            // 3.5 on the bar. A value that is not numeric throws here, which skips the rating text
            // and the description for this bind.
            holder.ratingBarCritic.rating = ratingCritic.toFloat() / 2
            holder.tvCriticRating.text = ratingCritic
            holder.tvDes.text = criticRatingClass.description
        } catch (e: Exception) {
            e.printStackTrace()
        }


        try {
            holder.tvTitle.tag = position
            holder.ratingBarCritic.tag = position
            holder.tvCriticRating.tag = position
            holder.tvDes.tag = position
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only caches the four row views, so rows bound by this adapter get no click handling from it.
     */
    inner class AdapterVH(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: AppCompatTextView = view.findViewById(R.id.tvTitle)
        val ratingBarCritic: AppCompatRatingBar = view.findViewById(R.id.ratingBarCritic)
        val tvCriticRating: AppCompatTextView = view.findViewById(R.id.tvCriticRating)
        val tvDes: AppCompatTextView = view.findViewById(R.id.tvDes)
    }
}

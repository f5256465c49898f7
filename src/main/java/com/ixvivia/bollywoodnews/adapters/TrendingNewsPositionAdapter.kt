/*
 * Draws a row of totPos step indicators for the trending slider, coloring each indicator before
 * currPos with the theme drawable and the rest white. Both values are fixed at construction, so
 * showing a new position needs a new adapter.
 */
package com.ixvivia.bollywoodnews.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ixvivia.bollywoodnews.R

class TrendingNewsPositionAdapter(
    private val context: Context,
    private val currPos: Int,
    private val totPos: Int
) : RecyclerView.Adapter<TrendingNewsPositionAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_trending_status, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // The comparison is strict: with currPos 3 and totPos 5, indicators 0 to 2 are themed
            // and 3 to 4 are white.
            if (currPos > position) {
                holder.vIndicator.setBackgroundResource(R.drawable.trending_status_theme)
            } else {
                holder.vIndicator.setBackgroundResource(R.drawable.trending_status_white)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        // The indicator count depends only on totPos, whatever currPos is.
        return totPos
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var vIndicator: View = itemView.findViewById(R.id.vIndicator)
    }
}

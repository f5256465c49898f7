/*
 * Shows a numbered, zebra-striped table of BoxOfficeSubCategoryList entries, forwards row taps to
 * an optional AdapterItemCallback, and can narrow the rows by a case-insensitive match on each
 * entry's b field. Two lists back it: data holds what is displayed, and dataSource keeps the full
 * set for searching. Call setFilterable(true) before addAll, because addAll fills dataSource only
 * while the flag is on, and getFilter returns null while it is off. The filter scans dataSource on
 * a worker thread, then publishResults overwrites data with the matches on the main thread.
 */
package com.ixvivia.bollywoodnews.adapters

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.interfaces.AdapterItemCallback
import com.ixvivia.bollywoodnews.pojo.BoxOfficeSubCategoryList

class BoxOfficeSubCatAdapter(private val context: Context) :
    RecyclerView.Adapter<BoxOfficeSubCatAdapter.AdapterVH>(), Filterable {

    var adapterItemCallback: AdapterItemCallback? = null
    var data = ArrayList<BoxOfficeSubCategoryList>()

    /**
     * Full unfiltered set used as the search base. It is locked on its own monitor because
     * performFiltering reads it off the main thread.
     */
    private val dataSource = ArrayList<BoxOfficeSubCategoryList>()
    internal var isFilterable: Boolean = false


    /**
     * Both overloads do the same work: an ArrayList argument binds here and any other List binds
     * to the next one. data always receives the new list, but dataSource is refreshed only when
     * filtering is enabled.
     */
    fun addAll(list: ArrayList<BoxOfficeSubCategoryList>) {
        try {
            data.clear()
            data.addAll(list)

            if (isFilterable) {
                synchronized(dataSource) {
                    dataSource.clear()
                    dataSource.addAll(list)
                }
            }
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun addAll(list: List<BoxOfficeSubCategoryList>) {
        try {
            data.clear()
            data.addAll(list)

            if (isFilterable) {
                synchronized(dataSource) {
                    dataSource.clear()
                    dataSource.addAll(list)
                }
            }
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getItem(pos: Int): BoxOfficeSubCategoryList {
        return data[pos]
    }

    fun setItemCallBack(listener: AdapterItemCallback) {
        this.adapterItemCallback = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterVH {
        val view =
            LayoutInflater.from(context).inflate(R.layout.row_box_office_sub_category, parent, false)
        return AdapterVH(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: AdapterVH, pos: Int) {

        val entry = getItem(pos)

        // The row number is one-based from the position in the current data, so after filtering
        // the first match shows 1 rather than its place in the full list.
        holder.tvNumber.text = (pos + 1).toString()

        dataValidation(
            holder.tvMovieName,
            entry.b
        )
        dataValidation(
            holder.tvReleaseDate,
            entry.c
        )

        dataValidation(
            holder.tvOpeningDay,
            entry.d
        )
        dataValidation(
            holder.tvOpeningWeekend,
            entry.e
        )

        dataValidation(
            holder.tvEOFWeek1,
            entry.f
        )
        dataValidation(
            holder.tvLifeTime,
            entry.g
        )


        if (pos % 2 == 0) {
            holder.container.setCardBackgroundColor(Color.parseColor("#F6F6F6"))
        } else {
            holder.container.setCardBackgroundColor(Color.parseColor("#FFFFFF"))
        }

        // Reports the position in data at bind time, which after filtering indexes the filtered
        // list, not dataSource.
        holder.container.setOnClickListener {
            try {
                if (adapterItemCallback != null) {
                    adapterItemCallback!!.onAdapterItemClick(pos)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Hides a field only for the exact empty string; null leaves the view visible with blank text.
     */
    private fun dataValidation(tvData: AppCompatTextView, strData: String?) {
        if (strData != "") {
            tvData.text = strData
            tvData.visibility = View.VISIBLE
        } else {
            tvData.visibility = View.GONE
        }
    }

    fun setFilterable(isFilterable: Boolean) {
        this.isFilterable = isFilterable
    }

    /**
     * Returns a new filter on each call, or null when filtering is off, so callers must check the
     * result before calling filter().
     */
    override fun getFilter(): Filter? {
        return if (isFilterable) MovieNameFilter() else null
    }

    inner class AdapterVH(view: View) : RecyclerView.ViewHolder(view) {
        val llMain: LinearLayout = view.findViewById(R.id.llMain)
        val container: CardView = view.findViewById(R.id.container)
        val tvNumber: AppCompatTextView = view.findViewById(R.id.tvNumber)

        val tvMovieName: AppCompatTextView = view.findViewById(R.id.tvMovieName)
        val tvReleaseDate: AppCompatTextView = view.findViewById(R.id.tvReleaseDate)

        val tvOpeningDay: AppCompatTextView = view.findViewById(R.id.tvOpeningDay)
        val tvOpeningWeekend: AppCompatTextView = view.findViewById(R.id.tvOpeningWeekend)

        val tvEOFWeek1: AppCompatTextView = view.findViewById(R.id.tvEOFWeek1)
        val tvLifeTime: AppCompatTextView = view.findViewById(R.id.tvLifeTime)
    }

    private inner class MovieNameFilter : Filter() {

        override fun performFiltering(prefix: CharSequence?): FilterResults {

            val results = FilterResults()
            var searchData = ArrayList<BoxOfficeSubCategoryList>()

            // A null or empty query restores the full list instead of matching against it.
            if (prefix != null && prefix.toString().isNotEmpty()) {
                // addAll refills dataSource on the main thread under the same lock.
                synchronized(dataSource) {
                    // An empty dataSource gives the empty range 0..-1, so nothing is added.
                    for (i in 0..(dataSource.size - 1)) {

                        try {
                            val item = dataSource[i]
                            // Case-insensitive substring match anywhere in b: the query "ra"
                            // matches "Bharat" because "bharat" contains "ra". An entry whose b is
                            // null throws at !!, is caught below and skipped.
                            if ((item.b!!.toLowerCase()).contains(
                                    prefix.toString().toLowerCase()
                                )
                            ) searchData.add(item)

                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }
                }

                results.values = searchData
                results.count = searchData.size
            } else {
                // Add data to list if search view is empty
                Log.e("", "Called synchronized view")
                // Passes the dataSource list itself; publishResults copies its items into data, so
                // the two lists stay separate objects.
                results.values = dataSource
                results.count = dataSource.size
            }
            return results
        }

        override fun publishResults(prefix: CharSequence, results: FilterResults) {
            // Runs on the main thread. Clearing before the copy makes data exactly the result set,
            // and values is an ArrayList here because both branches above store one.
            data.clear()
            data.addAll(results.values as java.util.ArrayList<BoxOfficeSubCategoryList>)

            if (data.isEmpty()) {
                notifyDataSetChanged()
            } else {
                notifyDataSetChanged()
            }
        }

    }
}

/*
 * Shows a list of BoxOfficeDetailsClass entries as cards with two text fields and alternating
 * background shades. addAll swaps in a new list and redraws. onBindViewHolder fills each row from
 * the entry's a and b fields through dataValidation, which hides a field whose value is the empty
 * string.
 */
package com.ixvivia.bollywoodnews.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.interfaces.AdapterItemCallback
import com.ixvivia.bollywoodnews.pojo.BoxOfficeDetailsClass

class BoxOfficeDetailsAdapter(private val context: Context) :
    RecyclerView.Adapter<BoxOfficeDetailsAdapter.AdapterVH>() {

    var adapterItemCallback: AdapterItemCallback? = null
    var data = ArrayList<BoxOfficeDetailsClass>()


    /**
     * Replaces rather than appends: old rows are cleared before the new list is copied in, so
     * passing an empty list clears the view.
     */
    fun addAll(list: ArrayList<BoxOfficeDetailsClass>) {
        try {
            data.clear()
            data.addAll(list)
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getItem(pos: Int): BoxOfficeDetailsClass {
        return data[pos]
    }

    fun setItemCallBack(listener: AdapterItemCallback) {
        this.adapterItemCallback = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterVH {
        val view =
            LayoutInflater.from(context).inflate(R.layout.row_box_office_details, parent, false)
        return AdapterVH(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: AdapterVH, pos: Int) {

        val details = data[pos]

        dataValidation(
            holder.tvSchedule,
            details.a
        )

        dataValidation(
            holder.tvAmount,
            details.b
        )

        // Even positions get a light grey card and odd ones white, so pos 0 is #F6F6F6, pos 1 is
        // #FFFFFF and pos 2 is grey again. Both branches set a color, so a recycled holder never
        // keeps the shade of its previous row.
        if (pos % 2 == 0) {
            holder.container.setCardBackgroundColor(Color.parseColor("#F6F6F6"))
        } else {
            holder.container.setCardBackgroundColor(Color.parseColor("#FFFFFF"))
        }
    }

    /**
     * Only the exact empty string hides the view. A null value is not equal to "", so it is shown
     * with null text, and whitespace-only text is shown as is. Setting VISIBLE again undoes a GONE
     * left on a recycled holder.
     */
    private fun dataValidation(tvData: AppCompatTextView, strData: String?) {
        if (strData != "") {
            tvData.text = strData
            tvData.visibility = View.VISIBLE
        } else {
            tvData.visibility = View.GONE
        }
    }

    inner class AdapterVH(view: View) : RecyclerView.ViewHolder(view) {
        val llMain: LinearLayout = view.findViewById(R.id.llMain)
        val container: CardView = view.findViewById(R.id.container)
        val tvSchedule: AppCompatTextView = view.findViewById(R.id.tvSchedule)
        val tvAmount: AppCompatTextView = view.findViewById(R.id.tvAmount)
    }
}

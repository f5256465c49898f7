/*
 * Shows a list of category entries as colored cards, each with its name, and forwards taps to an
 * optional AdapterItemCallback. Callers fill the list through addAll, which replaces the whole
 * contents and redraws. onBindViewHolder then reads each entry by position and sets the card's
 * text and background from its name and colorCode.
 */
package com.ixvivia.bollywoodnews.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.interfaces.AdapterItemCallback
import com.ixvivia.bollywoodnews.objects.BoxOfficeCategoryData.Datum

class BoxOfficeCategoryAdapter(private val context: Context) :
    RecyclerView.Adapter<BoxOfficeCategoryAdapter.AdapterVH>() {

    var adapterItemCallback: AdapterItemCallback? = null
    var data = ArrayList<Datum>()


    /**
     * Replaces the contents rather than appending. A null list leaves the adapter empty, and
     * notifyDataSetChanged redraws every row either way.
     */
    fun addAll(list: List<Datum>?) {
        try {
            data.clear()
            if (list != null) {
                data.addAll(list)
            }
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getItem(pos: Int): Datum {
        return data[pos]
    }

    fun setItemCallBack(listener: AdapterItemCallback) {
        this.adapterItemCallback = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterVH {
        val view =
            LayoutInflater.from(context).inflate(R.layout.row_box_office_category, parent, false)
        return AdapterVH(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: AdapterVH, pos: Int) {

        val item = getItem(pos)
        holder.tvBoxOfficeCategory.text = item.name
        // colorCode must be a string Color.parseColor accepts, such as "#FF5722", or parsing
        // throws while the row is being bound.
        holder.container.setCardBackgroundColor(Color.parseColor(item.colorCode))
        // The listener reports the pos captured at bind time; if no callback has been set, the tap
        // does nothing.
        holder.container.setOnClickListener {
            try {
                if (adapterItemCallback != null) {
                    adapterItemCallback?.onAdapterItemClick(pos)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    inner class AdapterVH(view: View) : RecyclerView.ViewHolder(view) {
        val llMain: FrameLayout = view.findViewById(R.id.llMain)
        val container: CardView = view.findViewById(R.id.container)
        val tvBoxOfficeCategory: AppCompatTextView = view.findViewById(R.id.tvBoxOfficeCategory)
    }

}

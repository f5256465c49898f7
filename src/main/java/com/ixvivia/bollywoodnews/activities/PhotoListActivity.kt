/*
 * Screen for a photo list laid out as a two-column vertical grid, with a back icon and a search
 * box. initViews sets the grid layout and the click and query listeners; no adapter is set in this
 * class. An item click checks connectivity and, when offline, opens NoInternetActivity on top of
 * this screen.
 */
package com.ixvivia.bollywoodnews.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.interfaces.AdapterItemCallback

class PhotoListActivity : AppCompatActivity(), AdapterItemCallback, View.OnClickListener, SearchView.OnQueryTextListener  {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_list)

        initViews()
    }

    private fun initViews()
    {
        try {
            // Two spans per row, vertical scrolling, not reversed.
            findViewById<RecyclerView>(R.id.rvPhotoList).layoutManager = GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)

            findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener(this)
            findViewById<SearchView>(R.id.searchViewId).setOnQueryTextListener(this)

        } catch (ex:Exception)
        {
            ex.printStackTrace()
        }
    }

    /**
     * When offline, NoInternetActivity opens above this screen and returns here once it finishes
     * after a successful retry.
     */
    override fun onAdapterItemClick(mPos: Int) {
        try {
            if (CommonUtilities.isOnline(this)) {

            } else {
                startActivity(Intent(this, NoInternetActivity::class.java))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View) {
        try {
            when (v.id){
                // Back icon closes this screen; any other clicked view is ignored.
                R.id.ivBack ->
                    finish()

                else -> {
                }
            }

        } catch (e: Exception)
        {
            e.printStackTrace()

        }
    }

    /**
     * Returning true marks the submit as handled by this listener, so the SearchView takes no
     * default action of its own.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        return true
    }

    /**
     * Returning true marks every text change as handled by this listener.
     */
    override fun onQueryTextChange(newText: String?): Boolean {
        return true
    }
}

/*
 * Shows a paged, optionally searched list of news items in a RecyclerView, fetching pageSize items
 * per request from NewsListDataModel. onCreateView resets paging state, sets up the list and asks
 * for page 0; the scroll listener then raises pageNo and calls getNewsList as the end comes near.
 * fillData either installs a new NewsAdapter for the first page or appends later pages to the
 * current backing list. Search and plain browsing keep separate backing lists chosen by isSearch,
 * and refresh and searchData restart from page 0. Adapter clicks open details or share an item,
 * and onActivityResult copies a changed like flag back into the list.
 */
package com.ixvivia.bollywoodnews.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.activities.NoInternetActivity
import com.ixvivia.bollywoodnews.adapters.NewsAdapter
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.custom.CustomProgressDialog
import com.ixvivia.bollywoodnews.datamodel.NewsListDataModel
import com.ixvivia.bollywoodnews.datamodel.NewsShareDataModel
import com.ixvivia.bollywoodnews.interfaces.AdapterItemTypeCallback
import com.ixvivia.bollywoodnews.objects.NewsDetailData

class NewsFragment : Fragment(), AdapterItemTypeCallback {
    private lateinit var rvNews: RecyclerView
    private lateinit var newsAdapter: NewsAdapter
    /**
     * Set in onAttach; most methods force-unwrap it with !!, so they only work while the fragment
     * is attached.
     */
    var mContext: Context? = null
    private var mPos = 0
    private var mType = 0
    var newsListDataModel: NewsListDataModel? = null
    var newsShareDataModel: NewsShareDataModel? = null
    var pDialog: Dialog? = null
    /**
     * The list object set here by fillData is also the one handed to NewsAdapter, and later pages
     * are appended to it and announced with notifyItemRangeInserted.
     */
    private var newsClassMainArrayList = ArrayList<NewsDetailData.NewsInfo>()
    private var newsClassSearchArrayList = ArrayList<NewsDetailData.NewsInfo>()
    private var isSearch = false
    private var searchText = ""
    /**
     * Zero-based page index, sent to the model as a string; error paths step it back by one.
     */
    private var pageNo = 0
    private val pageSize = 10
    /**
     * Item count seen when the last load finished; a load counts as done only once totalItemCount
     * grows past it.
     */
    private var previousTotal = 0
    /**
     * True while a page request is pending, which keeps the scroll listener from asking again.
     */
    private var loading = true
    /**
     * How many items before the end of the list the next page is requested.
     */
    private var visibleThreshold = 8
    private var firstVisibleItem = 0
    private var visibleItemCount = 0
    private var totalItemCount = 0

    companion object {
        /**
         * Puts the given type into the arguments under the key "type".
         */
        fun newInstance(type: String): NewsFragment {
            val fragment = NewsFragment()
            val args = Bundle()
            args.putString("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // loadDefault and initViews must run before getNewsList, because the request needs
        // newsListDataModel and the response writes into rvNews.
        val view = inflater.inflate(R.layout.fragment_news, container, false)
        loadDefault()
        initViews(view)
        getNewsList(requireActivity())
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs before onCreateView, so mContext is already set when initViews builds the
        // LinearLayoutManager.
        mContext = this.context
    }

    /**
     * Resets paging and empties both backing lists but leaves isSearch and searchText alone;
     * callers set those. With empty lists, the next response takes fillData's first-page branch
     * and installs a fresh adapter.
     */
    private fun loadDefault() {
        newsClassMainArrayList = ArrayList()
        newsClassSearchArrayList = ArrayList()
        pageNo = 0
        previousTotal = 0
        loading = true
        visibleThreshold = 8
        firstVisibleItem = 0
        visibleItemCount = 0
        totalItemCount = 0
    }

    fun refresh() {
        // The listener is added again because fillData removes it after an empty page.
        rvNews.addOnScrollListener(rvOnScrollListener)
        loadDefault()
        isSearch = false
        searchText = ""
        getNewsList(requireActivity())
    }

    private fun initViews(view: View) {
        try {
            newsListDataModel = NewsListDataModel()
            newsShareDataModel = NewsShareDataModel()
            rvNews = view.findViewById(R.id.rvNews)
            rvNews.layoutManager = LinearLayoutManager(mContext!!)
            rvNews.addOnScrollListener(rvOnScrollListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val rvOnScrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            // Worked example: 20 items loaded, 5 on screen, first visible at 7 gives 20 - 5 = 15
            // <= 7 + 8 = 15, so page pageNo + 1 is requested.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                try {
                    val linearLayoutManager: LinearLayoutManager =
                        rvNews.layoutManager as LinearLayoutManager
                    visibleItemCount = linearLayoutManager.childCount
                    totalItemCount = linearLayoutManager.itemCount
                    firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    if (loading) {
                        // loading is cleared only when the item count has grown, meaning the
                        // pending page has arrived; the error paths in getNewsList clear it
                        // directly.
                        if (totalItemCount > previousTotal) {
                            loading = false
                            previousTotal = totalItemCount
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    // Request the next page once the end of the list comes within the threshold
                    if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {
                        loading = true
                        pageNo += 1
                        getNewsList(requireActivity())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    /**
     * Shows a progress dialog, copies searchText, pageNo and pageSize into the model, then
     * observes its LiveData for this fragment's view lifecycle. The dialog is closed either by
     * fillData or by the error branches below.
     */
    fun getNewsList(activity: Activity) {
        try {
            pDialog = CustomProgressDialog.showProgress(activity)
            pDialog!!.show()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            pDialog = CustomProgressDialog.showProgress(activity)
        }
        newsListDataModel!!.SearchText = searchText
        newsListDataModel!!.page_no = pageNo.toString()
        newsListDataModel!!.page_size = pageSize.toString()
        newsListDataModel!!.getNewsList(mContext!!).observe(viewLifecycleOwner, Observer { response ->
            try {
                // Any missing response, non-200 code or 200 without data closes the dialog and
                // shows a generic toast; the failed page is given back, so the next scroll asks
                // for it again.
                if (response?.responseCode != null) {
                    if (response.responseCode != null && response.responseCode == 200) {
                        val newsClassArrayList: ArrayList<NewsDetailData.NewsInfo> =
                            response.responseData!!.newsList!!
                        fillData(newsClassArrayList)
                    } else {
                        loading = false
                        pageNo -= 1
                        pDialog!!.dismiss()
                        CommonUtilities.showToast(mContext!!, "Something is went wrong, please try again!")
                    }
                } else {
                    loading = false
                    pageNo -= 1
                    pDialog!!.dismiss()
                    CommonUtilities.showToast(mContext!!, "Something is went wrong, please try again!")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                loading = false
                pageNo -= 1
                pDialog!!.dismiss()
                CommonUtilities.showToast(mContext!!, "Something is went wrong, please try again!")
            }
        })
    }

    /**
     * Adds one page to the backing list picked by isSearch. The first page for a mode replaces the
     * list and creates the adapter. A later page is appended and its range announced, e.g. 10
     * existing + 10 new gives notifyItemRangeInserted(10, 10). An empty later page stops paging.
     */
    fun fillData(newsClassArrayList: ArrayList<NewsDetailData.NewsInfo>) {
        try {
            if (isSearch) {
                try {
                    if (newsClassSearchArrayList.isEmpty()) {
                        newsClassSearchArrayList = newsClassArrayList
                        newsAdapter = NewsAdapter(mContext!!, newsClassSearchArrayList, this)
                        rvNews.adapter = newsAdapter
                    } else {
                        if (newsClassArrayList.size > 0) {
                            newsClassSearchArrayList.addAll(newsClassArrayList)
                            newsAdapter.notifyItemRangeInserted(
                                newsClassSearchArrayList.size - newsClassArrayList.size,
                                newsClassArrayList.size
                            )
                        } else {
                            // An empty page means there is nothing more to load
                            rvNews.removeOnScrollListener(rvOnScrollListener)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                try {
                    if (newsClassMainArrayList.isEmpty()) {
                        newsClassMainArrayList = newsClassArrayList
                        newsAdapter = NewsAdapter(mContext!!, newsClassMainArrayList, this)
                        rvNews.adapter = newsAdapter
                    } else {
                        if (newsClassArrayList.size > 0) {
                            newsClassMainArrayList.addAll(newsClassArrayList)
                            newsAdapter.notifyItemRangeInserted(
                                newsClassMainArrayList.size - newsClassArrayList.size,
                                newsClassArrayList.size
                            )
                        } else {
                            // An empty page means there is nothing more to load
                            rvNews.removeOnScrollListener(rvOnScrollListener)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Dismissed after either branch, and again in the outer catch, so a handled response
            // always closes the dialog.
            pDialog!!.dismiss()
        } catch (e: Exception) {
            pDialog!!.dismiss()
            e.printStackTrace()
        }
    }

    /**
     * Restarts from page 0; null or empty text switches back to normal listing with an empty
     * searchText.
     */
    fun searchData(searchText: String?) {
        try {
            rvNews.addOnScrollListener(rvOnScrollListener)
            loadDefault()
            if (searchText != null && searchText.length > 0) {
                isSearch = true
                this.searchText = searchText
            } else {
                isSearch = false
                this.searchText = ""
            }
            getNewsList(requireActivity())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAdapterItemTypeClick(mType: Int, mPos: Int) {
        try {
            if (CommonUtilities.isOnline(mContext!!)) {
                this.mPos = mPos
                this.mType = mType
                try {
                    val newsDetailInfo: NewsDetailData.NewsInfo =
                        if (newsClassSearchArrayList.size > 0) newsClassSearchArrayList[mPos] else newsClassMainArrayList[mPos]
                    // Type 0 opens the detail screen; type 1 records a share and then builds the
                    // share data; any other value does nothing.
                    when (mType) {
                        0 -> {
                            CommonUtilities.startNewsDetailActivity(
                                context as AppCompatActivity,
                                newsDetailInfo.newsId!!
                            )
                        }
                        1 -> {
                            setNewsViewShare(newsDetailInfo.newsId!!, false)
                            CommonUtilities.generateNewsShareData(mContext as Activity, newsDetailInfo)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // When offline, the click opens NoInternetActivity and the item is ignored.
                startActivity(Intent(mContext!!, NoInternetActivity::class.java))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results for RC_DATA_UPDATED that come back with RESULT_OK are handled.
        if (requestCode == CommonConstants.RC_DATA_UPDATED && resultCode == AppCompatActivity.RESULT_OK) {
            try {
                if (data!!.hasExtra("IsDataUpdated")
                    && data.getBooleanExtra("IsDataUpdated", false)
                ) {
                    if (data.hasExtra("IsNewsLiked")) {
                        // The like state is kept in isLike as the string "1" or "0".
                        val flag =
                            if (data.getBooleanExtra("IsNewsLiked", false)) "1" else "0"
                        val newsId = data.getStringExtra("NewsId")
                        if (!newsId.isNullOrEmpty()) {
                            // The same list rule as in onAdapterItemTypeClick picks which list to
                            // scan; every entry with a matching newsId is updated and redrawn, so
                            // duplicates all get the flag.
                            if (newsClassSearchArrayList.size > 0) {
                                var i = 0
                                val size: Int = newsClassSearchArrayList.size - 1
                                while (i <= size) {
                                    if (newsClassSearchArrayList[i].newsId.equals(newsId)) {
                                        newsClassSearchArrayList[i].isLike = flag
                                        newsAdapter.notifyItemChanged(i)
                                    }
                                    i++
                                }
                            } else {
                                var i = 0
                                val size: Int = newsClassMainArrayList.size - 1
                                while (i <= size) {
                                    if (newsClassMainArrayList[i].newsId.equals(newsId)) {
                                        newsClassMainArrayList[i].isLike = flag
                                        newsAdapter.notifyItemChanged(i)
                                    }
                                    i++
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * isView decides which field carries the id and clears the other to "", so exactly one of
     * views and share is set per request. This fragment calls it only with false, for shares.
     */
    fun setNewsViewShare(newsId: String, isView: Boolean) {
        if (isView) {
            newsShareDataModel!!.views = newsId
            newsShareDataModel!!.share = ""
        } else {
            newsShareDataModel!!.share = newsId
            newsShareDataModel!!.views = ""
        }
        // The request is started by observing the returned LiveData for this fragment's view
        // lifecycle; parse errors in the response are caught and printed.
        newsShareDataModel!!.setNewsViewShare(mContext!!).observe(viewLifecycleOwner, Observer { response ->
            try {
                if (response?.responseCode != null) {
                    if (response.responseCode != null) {
                        val responseCode: Int = response.responseCode!!.toInt()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }
}

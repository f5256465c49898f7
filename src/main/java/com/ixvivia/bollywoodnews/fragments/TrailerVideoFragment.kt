/*
 * Shows a paged, searchable list of trailers in a RecyclerView, fetching each page through
 * TrailerListDataModel and observing the reply against the view lifecycle. onCreateView resets the
 * paging state, sets up the list and its scroll listener, and then requests page 0. When the user
 * nears the end, the scroll listener raises pageNo and requests again. fillData either binds a new
 * adapter on the first page or appends to the current list, with search results and the regular
 * list kept apart by isSearch. searchData and refresh reset paging before fetching again, and
 * onActivityResult copies a changed like flag back into the matching item.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.activities.NoInternetActivity
import com.ixvivia.bollywoodnews.adapters.TrailerVideoAdapter
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.custom.CustomProgressDialog
import com.ixvivia.bollywoodnews.datamodel.TrailerListDataModel
import com.ixvivia.bollywoodnews.interfaces.AdapterItemTypeCallback
import com.ixvivia.bollywoodnews.objects.TrailerListData

class TrailerVideoFragment : Fragment(), AdapterItemTypeCallback {

    /**
     * Set in onAttach. Most methods force-unwrap it, so they must run only while the fragment is
     * attached.
     */
    var mContext: Context? = null

    private lateinit var rvTrailerVideoList: RecyclerView
    private lateinit var trailerVideoAdapter: TrailerVideoAdapter

    /**
     * After the first regular page this is the same list object the adapter holds, so addAll
     * followed by notifyDataSetChanged is enough to update the screen.
     */
    private var trailerVideoClassMainArrayList: ArrayList<TrailerListData.TrailerInfo> = ArrayList()
    /**
     * Search results kept the same way. In regular mode it stays empty, because loadDefault clears
     * it and fillData only fills it while isSearch is true.
     */
    private var trailerVideoClassSearchArrayList: ArrayList<TrailerListData.TrailerInfo> =
        ArrayList()

    private var mPos = 0
    private var mType = 0
    private var searchText: String = ""

    private var isSearch = false
    var pDialog: Dialog? = null
    var trailerListDataModel: TrailerListDataModel? = null

    /**
     * Zero-based page index, sent as a string. The scroll listener raises it, and a failed reply
     * lowers it again.
     */
    private var pageNo = 0
    private var pageSize = 30
    /**
     * Item count seen when the last page arrived. loading stays true until itemCount grows past
     * this value.
     */
    private var previousTotal = 0
    private var loading = true
    /**
     * Example: with 30 items, 10 children and first visible 12, the test is 30 - 10 = 20 <= 12 + 8
     * = 20, so the next page is requested.
     */
    private var visibleThreshold = 8
    private var firstVisibleItem = 0
    private var visibleItemCount = 0
    private var totalItemCount = 0

    companion object {
        /**
         * Stores the given type under the key "type" in the fragment arguments.
         */
        fun newInstance(type: String): TrailerVideoFragment {
            val fragment = TrailerVideoFragment()
            val args = Bundle()
            args.putString("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        val view = inflater.inflate(R.layout.fragment_trailer_video, container, false)

        // Must run before the first fetch so that pageNo, the lists and loading start from their
        // initial values.
        loadDefault()
        initViews(view)
        getTrailerVideo(requireActivity())
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * Both lists are replaced by new empty ones, so the next fillData treats its data as a first
     * page and binds a fresh adapter.
     */
    private fun loadDefault() {
        // Initialize the ArrayList properties
        trailerVideoClassMainArrayList = ArrayList()
        trailerVideoClassSearchArrayList = ArrayList()
        pageNo = 0
        pageSize = 30
        previousTotal = 0
        loading = true
        visibleThreshold = 8
        firstVisibleItem = 0
        visibleItemCount = 0
        totalItemCount = 0
    }

    /**
     * Re-adds the scroll listener because fillData removes it when an empty page arrives. It then
     * clears the search and reloads page 0.
     */
    fun refresh() {
        rvTrailerVideoList.addOnScrollListener(rvOnScrollListener)
        loadDefault()
        isSearch = false
        searchText = ""

        getTrailerVideo(requireActivity())
    }

    private fun initViews(view: View) {
        try {
            trailerListDataModel = TrailerListDataModel()
            rvTrailerVideoList = view.findViewById(R.id.rvTrailerVideoList)
            // mContext!! requires onAttach to have run, which the fragment lifecycle does before
            // onCreateView.
            rvTrailerVideoList.layoutManager = LinearLayoutManager(mContext!!)
            rvTrailerVideoList.addOnScrollListener(rvOnScrollListener)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows a progress dialog and then copies searchText, pageNo and pageSize into the model
     * before requesting. If show() throws IllegalStateException, the dialog is built again without
     * being shown, so the later dismiss calls still have an object to work on.
     */
    fun getTrailerVideo(activity: Activity) {
        try {
            pDialog = CustomProgressDialog.showProgress(activity)
            pDialog!!.show()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            pDialog = CustomProgressDialog.showProgress(activity)
        }
        trailerListDataModel!!.searchText = searchText
        trailerListDataModel!!.pageNo = pageNo.toString()
        trailerListDataModel!!.pageSize = pageSize.toString()
        // Observing with viewLifecycleOwner ties the callback to the fragment's view, so replies
        // stop arriving once that view is destroyed.
        trailerListDataModel!!.getTrailerList(mContext!!).observe(viewLifecycleOwner) { baseResponse ->
            try {
                // A missing response code or any code other than 200 dismisses the progress dialog
                // and shows a generic toast. Only 200 fills the list. A failed page is given back,
                // so the next scroll asks for it again.
                if (baseResponse?.responseCode != null) {
                    if (baseResponse.responseCode == 200) {
                        pDialog!!.dismiss()
                        // Cast to the correct type
                        val trailerList: ArrayList<TrailerListData.TrailerInfo>? =
                            baseResponse.responseData!!.trailerList as ArrayList<TrailerListData.TrailerInfo>?
                        fillData(trailerList!!)

                    } else {
                        loading = false
                        pageNo--
                        pDialog!!.dismiss()
                        CommonUtilities.showToast(
                            mContext!!,
                            "Something is went wrong, please try again!"
                        )
                    }
                } else {
                    loading = false
                    pageNo--
                    pDialog!!.dismiss()
                    CommonUtilities.showToast(
                        mContext!!,
                        "Something is went wrong, please try again!"
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                loading = false
                pageNo--
            }
        }
    }

    /**
     * On the first batch for the active mode, the incoming list itself becomes the stored list and
     * a new adapter is bound to it. Later non-empty batches are appended. An empty later batch
     * means there are no more pages, so the scroll listener is removed until refresh or searchData
     * adds it back. An empty first batch leaves the list empty, so the next batch is again treated
     * as a first page.
     */
    fun fillData(trailerVideoClassArrayList: ArrayList<TrailerListData.TrailerInfo>) {
        try {
            if (isSearch) {
                // Handle search case
                if (trailerVideoClassSearchArrayList.isEmpty()) {
                    trailerVideoClassSearchArrayList = trailerVideoClassArrayList
                    trailerVideoAdapter = TrailerVideoAdapter(mContext!!,
                        trailerVideoClassSearchArrayList, this)
                    rvTrailerVideoList.adapter = trailerVideoAdapter
                } else {
                    if (trailerVideoClassArrayList.size > 0) {
                        trailerVideoClassSearchArrayList.addAll(trailerVideoClassArrayList)
                        trailerVideoAdapter.notifyDataSetChanged()
                    } else {
                        rvTrailerVideoList.removeOnScrollListener(rvOnScrollListener)
                    }
                }
            } else {
                // Handle regular case
                if (trailerVideoClassMainArrayList.isEmpty()) {
                    trailerVideoClassMainArrayList = trailerVideoClassArrayList
                    trailerVideoAdapter = TrailerVideoAdapter(mContext!!,
                        trailerVideoClassMainArrayList, this)
                    rvTrailerVideoList.adapter = trailerVideoAdapter
                } else {
                    if (trailerVideoClassArrayList.size > 0) {
                        trailerVideoClassMainArrayList.addAll(trailerVideoClassArrayList)
                        trailerVideoAdapter.notifyDataSetChanged()
                    } else {
                        rvTrailerVideoList.removeOnScrollListener(rvOnScrollListener)
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Null or empty text switches back to the regular list. Otherwise the text is kept as the
     * query and paging restarts at page 0.
     */
    fun searchData(searchText: String?) {
        try {
            rvTrailerVideoList.addOnScrollListener(rvOnScrollListener)
            loadDefault()
            if (searchText != null && searchText.isNotEmpty()) {
                isSearch = true
                this.searchText = searchText
            } else {
                isSearch = false
                this.searchText = ""
            }
            getTrailerVideo(requireActivity())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * When offline, this only opens NoInternetActivity. When online, it records the click and
     * picks the item from the search list if that list has entries, otherwise from the main list.
     */
    override fun onAdapterItemTypeClick(mType: Int, mPos: Int) {
        try {
            if (CommonUtilities.isOnline(mContext!!)) {
                this.mPos = mPos
                this.mType = mType
                try {
                    // An out-of-range mPos throws here and is caught by the inner handler, so
                    // nothing opens.
                    val info = if (trailerVideoClassSearchArrayList.size > 0) {
                        trailerVideoClassSearchArrayList[mPos]
                    } else {
                        trailerVideoClassMainArrayList[mPos]
                    }
                    // Only type 0 opens the detail screen. Any other type is recorded in mType and
                    // mPos and nothing else happens.
                    if (mType == 0) {
                        CommonUtilities.startTrailerVideoDetailActivity(
                            mContext!! as AppCompatActivity,
                            info
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                startActivity(Intent(mContext!!, NoInternetActivity::class.java))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The extra IsDataUpdated must be true and TrailerVideoId must be non-empty before anything
     * changes. Each item whose videoId equals that id gets trailerVideoIsLike set to "1" or "0",
     * and only its row is redrawn. A null data intent throws and is caught.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            // Only handles RC_DATA_UPDATED with RESULT_OK. The flag extras default to false when
            // they are absent.
            if (requestCode == CommonConstants.RC_DATA_UPDATED && resultCode == Activity.RESULT_OK) {
                if (data!!.hasExtra("IsDataUpdated")) {
                    val result = data.getBooleanExtra("IsDataUpdated", false)

                    if (result && data.hasExtra("IsTrailerVideoLiked")) {
                        val isTrailerVideoLiked = data.getBooleanExtra("IsTrailerVideoLiked", false)
                        val isLiked = if (isTrailerVideoLiked) "1" else "0"
                        val trailerVideoId = data.getStringExtra("TrailerVideoId")

                        if (trailerVideoId == null || trailerVideoId.isEmpty()) {
                            return
                        }

                        // The search list is searched when it has entries, matching the list the
                        // adapter currently shows.
                        if (trailerVideoClassSearchArrayList.isNotEmpty()) {
                            for (i in trailerVideoClassSearchArrayList.indices) {
                                // The loop does not stop at the first match, so duplicate ids are
                                // all updated.
                                if (trailerVideoClassSearchArrayList[i].videoId.equals(
                                        trailerVideoId
                                    )
                                ) {
                                    trailerVideoClassSearchArrayList[i].trailerVideoIsLike =
                                        isLiked
                                    trailerVideoAdapter.notifyItemChanged(i)
                                }
                            }
                        } else {
                            for (i in trailerVideoClassMainArrayList.indices) {
                                if (trailerVideoClassMainArrayList[i].videoId.equals(
                                        trailerVideoId
                                    )
                                ) {
                                    trailerVideoClassMainArrayList[i].trailerVideoIsLike = isLiked
                                    trailerVideoAdapter.notifyItemChanged(i)
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    // Loads the next page once the list is scrolled close to its end
    private val rvOnScrollListener =
        object : RecyclerView.OnScrollListener() {
            // The method runs in three guarded steps: read the layout counts, close a finished
            // load, then request the next page when near the end.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                try {
                    val linearLayoutManager = rvTrailerVideoList.layoutManager!! as LinearLayoutManager
                    visibleItemCount = linearLayoutManager.childCount
                    totalItemCount = linearLayoutManager.itemCount
                    firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                try {
                    if (loading) {
                        // Example: previousTotal is 0 and the first page adds 30 items. Since 30 >
                        // 0, loading becomes false and previousTotal becomes 30.
                        if (totalItemCount > previousTotal) {
                            loading = false
                            previousTotal = totalItemCount
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                try {
                    // Setting loading to true before fetching blocks repeat requests from further
                    // scroll events until itemCount grows or a failure resets the flag.
                    if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {
                        loading = true
                        pageNo++
                        getTrailerVideo(requireActivity())
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
}

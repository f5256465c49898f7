/*
 * Shows a songs screen with a self-advancing carousel of latest songs and three horizontal strips
 * for top cast, categories and top singers. onCreateView binds the views and then asks GetSongList
 * to fetch data, passing the fragment itself as the SetSongList receiver. loadSongList stores the
 * four lists, shows only the sections that have items, and builds their adapters with the fragment
 * as the tap callback. Adapter taps come back through onAdapterItemTypeClick as a type code and a
 * position, which together pick an entry from the stored lists to fill a VideoListActivity intent.
 * A Timer drives the carousel through a Handler, and onDestroyView cancels it.
 */
package com.ixvivia.bollywoodnews.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.github.ybq.parallaxviewpager.ParallaxViewPager
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.activities.CastListActivity
import com.ixvivia.bollywoodnews.activities.NoInternetActivity
import com.ixvivia.bollywoodnews.activities.SingerListActivity
import com.ixvivia.bollywoodnews.activities.SongCategoryListActivity
import com.ixvivia.bollywoodnews.activities.VideoListActivity
import com.ixvivia.bollywoodnews.adapters.InfinitePagerAdapter
import com.ixvivia.bollywoodnews.adapters.SongTopCastAdapter
import com.ixvivia.bollywoodnews.adapters.SongTopCategoriesAdapter
import com.ixvivia.bollywoodnews.adapters.SongTopSingerAdapter
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.interfaces.AdapterItemTypeCallback
import com.ixvivia.bollywoodnews.interfaces.SetSongList
import com.ixvivia.bollywoodnews.pojo.SongCategoriesClass
import com.ixvivia.bollywoodnews.pojo.SongClass
import com.ixvivia.bollywoodnews.pojo.SongTopCastClass
import com.ixvivia.bollywoodnews.pojo.SongTopSingerClass
import com.ixvivia.bollywoodnews.services.GetSongList

import java.util.Timer
import java.util.TimerTask

class SongsFragment : Fragment(),SetSongList, View.OnClickListener, AdapterItemTypeCallback {

    /**
     * The four lists hold the latest delivered data, and onAdapterItemTypeClick indexes them by
     * position, so they must match what the adapters were built from.
     */
    private var songLatestClassArrayList= ArrayList<SongClass>()
    private var songTopCastClassArrayList= ArrayList<SongTopCastClass>()
    private var songCategoriesClassArrayList= ArrayList<SongCategoriesClass>()
    private var songTopSingerClassArrayList= ArrayList<SongTopSingerClass>()

    private lateinit var viewPager: ParallaxViewPager
    /**
     * Wraps the carousel's plain adapter. Its count, not the plain adapter's, bounds the
     * auto-advance.
     */
    lateinit var infiniteAdapter: InfinitePagerAdapter
    internal var lastPos = -1
    /**
     * Next page the auto-advance will request. The timer's runnable and onPageSelected both write
     * it.
     */
    internal var currentPage = 0
    private lateinit var llTopCast: LinearLayout
    private lateinit var tvTopCastViewMore: AppCompatTextView
    private lateinit var rvTopCast: RecyclerView
    private lateinit var llCategories: LinearLayout
    private lateinit var tvCategoriesViewMore: AppCompatTextView
    private lateinit var rvCategories: RecyclerView
    private lateinit var llTopSinger: LinearLayout
    private lateinit var tvTopSingerViewMore: AppCompatTextView
    private lateinit var rvTopSinger: RecyclerView
    internal val DELAY_MS = 1000L   //delay in milliseconds before task is to be executed
    internal val PERIOD_MS = 3000L  // time in milliseconds between successive task executions.
    lateinit var timer: Timer

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated and bound before the fetch starts, because loadSongList writes to
        // these views.
        val view = inflater.inflate(R.layout.fragment_songs, container, false)
        initViews(view)
        GetSongList().callGetSongListAPI(requireActivity(), this)
        return view
    }

    /**
     * The lists are reset to empty, so a tap that arrives before any data comes back indexes an
     * empty list, and the catch swallows the resulting exception.
     */
    private fun initViews(view: View) {
        try {
            songLatestClassArrayList=ArrayList<SongClass>()
            songTopCastClassArrayList=ArrayList<SongTopCastClass>()
            songCategoriesClassArrayList=ArrayList<SongCategoriesClass>()
            songTopSingerClassArrayList=ArrayList<SongTopSingerClass>()
            viewPager = view.findViewById(R.id.viewPager)
            llTopCast = view.findViewById(R.id.llTopCast)
            tvTopCastViewMore = view.findViewById(R.id.tvTopCastViewMore)
            rvTopCast = view.findViewById(R.id.rvTopCast)
            // Each strip scrolls horizontally. Nested scrolling is turned off so the strip does
            // not take part in its parent's nested scroll.
            rvTopCast.layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, false)
            rvTopCast.isNestedScrollingEnabled = false
            llCategories = view.findViewById(R.id.llCategories)
            tvCategoriesViewMore = view.findViewById(R.id.tvCategoriesViewMore)
            rvCategories = view.findViewById(R.id.rvCategories)
            rvCategories.layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, false)
            rvCategories.isNestedScrollingEnabled = false
            llTopSinger = view.findViewById(R.id.llTopSinger)
            tvTopSingerViewMore = view.findViewById(R.id.tvTopSingerViewMore)
            rvTopSinger = view.findViewById(R.id.rvTopSinger)
            rvTopSinger.layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, false)
            rvTopSinger.isNestedScrollingEnabled = false
            // A single onClick handles all three "view more" links and tells them apart by view
            // id.
            tvTopCastViewMore.setOnClickListener(this)
            tvCategoriesViewMore.setOnClickListener(this)
            tvTopSingerViewMore.setOnClickListener(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The isInitialized check matters because timer is only assigned in viewPagerSetup, which runs
     * only when a non-empty latest list arrives.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // The carousel's timer goes with the view it moves; a new view starts a new one.
        if (::timer.isInitialized) timer.cancel()
    }

    override fun onClick(v: View?) {
        try {
            // Unlike adapter item taps, these links open their list activities without checking
            // connectivity.
            val id = v!!.id
            when (id) {
                R.id.tvCategoriesViewMore ->{
                    val mIntent = Intent(context!!, SongCategoryListActivity::class.java)
                    startActivity(mIntent)
                }
                R.id.tvTopCastViewMore ->{
                    val mIntent = Intent(context!!, CastListActivity::class.java)
                    startActivity(mIntent)
                }
                R.id.tvTopSingerViewMore ->{
                    val mIntent = Intent(context!!, SingerListActivity::class.java)
                    startActivity(mIntent)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called with the fetched data. A section is only made visible when its list is non-empty, so
     * an empty list leaves that section as the layout declares it. If the fragment is detached,
     * context!! throws, the catch prints the error, and the rest of the update is skipped.
     */
    override fun loadSongList(
        songClassArrayList: ArrayList<SongClass>,
        songTopCastClassArrayList: ArrayList<SongTopCastClass>,
        songCategoriesClassArrayList: ArrayList<SongCategoriesClass>,
        songTopSingerClassArrayList: ArrayList<SongTopSingerClass>
    ) {
        try {
            this.songLatestClassArrayList = songClassArrayList
            this.songTopCastClassArrayList = songTopCastClassArrayList
            this.songCategoriesClassArrayList = songCategoriesClassArrayList
            this.songTopSingerClassArrayList = songTopSingerClassArrayList
            if (songClassArrayList.size > 0) {
                viewPager.visibility = View.VISIBLE
                viewPagerSetup(context!!,songClassArrayList)
            }

            if(songTopCastClassArrayList.size>0){
                llTopCast.visibility=View.VISIBLE
                // The fragment passes itself as the callback, so taps in each strip arrive at
                // onAdapterItemTypeClick.
                rvTopCast.adapter=SongTopCastAdapter(context!!,songTopCastClassArrayList,this)
            }

            if(songCategoriesClassArrayList.size>0){
                llCategories.visibility=View.VISIBLE
                rvCategories.adapter=SongTopCategoriesAdapter(context!!,songCategoriesClassArrayList,this)
            }

            if(songTopSingerClassArrayList.size>0){
                llTopSinger.visibility=View.VISIBLE
                rvTopSinger.adapter=SongTopSingerAdapter(context!!,songTopSingerClassArrayList,this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Builds a page adapter over the latest songs, wraps it for cycling, and starts a timer that
     * advances the pager every PERIOD_MS after an initial DELAY_MS.
     */
    private fun viewPagerSetup(context: Context,songClassArrayList: ArrayList<SongClass>) {
        val adapter = object : PagerAdapter() {
            // instantiateItem returns the page view itself as the key, so removing that key
            // removes the page.
            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // Each position gets a fresh row view. It has no parent yet and is added to the
                // container below.
                val view = View.inflate(container.context,
                    R.layout.row_song_latest,
                    null)
                try {
                    val llMain: LinearLayout = view.findViewById(R.id.llMain)
                    val mImageView: AppCompatImageView = view.findViewById(R.id.ivMain)

                    val mItemClass=songClassArrayList[position]
                    // imageUrl is used as a YouTube video id to build the thumbnail address, and
                    // the same value is passed on when the video is opened.
                    val image="http://img.youtube.com/vi/"+mItemClass.imageUrl+"/hqdefault.jpg"
                    Glide.with(context)
                        .load(image)
                        .apply(CommonUtilities.reqOptCenterCropColLightGrey)
                        .into(mImageView)
                    container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT)
                    // The position is stored both as the row's tag and under a keyed tag on the
                    // image, for code that reads tags back from these views.
                    llMain.tag = position
                    mImageView.setTag(R.string.adapter_image_key_1,
                        position)
                    // Tapping either the row or the image opens the same full-screen video for
                    // this song.
                    llMain.setOnClickListener{
                        CommonUtilities.startFullScreenVideoActivity(context,mItemClass.imageUrl)
                    }
                    mImageView.setOnClickListener{
                        CommonUtilities.startFullScreenVideoActivity(context,mItemClass.imageUrl)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return view
            }

            override fun getCount(): Int {
                return songClassArrayList.size
            }

            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                // An identity comparison is enough because the key returned by instantiateItem is
                // the view.
                return view === `object`
            }
        }
        try {
            // The plain PagerAdapter is wrapped so the carousel can cycle. The auto-advance bound
            // in showNextPage reads infiniteAdapter.count, not adapter.count.
            infiniteAdapter = InfinitePagerAdapter(adapter)
            viewPager.adapter = infiniteAdapter
            // Handler() binds to the looper of the calling thread. Timer runs its task on its own
            // thread, so each tick posts showNextPage to this handler and the pager is driven from
            // the handler's thread.
            val handler = Handler()
            val showNextPage = Runnable {
                // The page wraps before it is requested. If infiniteAdapter.count is 5,
                // currentPage reaches 5 after page 4 is shown, and the next tick resets it to 0.
                if (currentPage == infiniteAdapter.count) {
                    currentPage = 0
                }
                // The post-increment passes the old value. With currentPage at 2, the pager is
                // asked for page 2 and currentPage becomes 3.
                viewPager.setCurrentItem(currentPage++, true)
            }
            timer = Timer() // This will create a new Thread
            timer.schedule(object : TimerTask() {
                override fun run() {
                    handler.post(showNextPage)
                }
            }, DELAY_MS, PERIOD_MS)

            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                // Overwriting currentPage with the selected page means that after a manual swipe,
                // the auto-advance continues from the page the user reached.
                override fun onPageSelected(position: Int) {
                    lastPos = position
                    currentPage = position
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })


        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The type code picks which stored list mPos indexes into: 0 for cast, 1 for categories, 2 for
     * singers. Every branch sets the IsFrom, Title, ImageUrl and SongCount extras plus its own id
     * key. Any other code still starts VideoListActivity, but with no extras.
     */
    override fun onAdapterItemTypeClick(mType: Int, mPos: Int) {
        try {
            // Connectivity is checked before the video list opens. When offline,
            // NoInternetActivity is started instead.
            if(CommonUtilities.isOnline(context!!)){
                val mIntent=Intent(context!!, VideoListActivity::class.java)
                when(mType){
                    0->{//CAST
                        val topCast=songTopCastClassArrayList[mPos]
                        mIntent.putExtra("IsFrom","IsFromCast")
                        mIntent.putExtra("CastId",topCast.castId)
                        mIntent.putExtra("Title",topCast.castName)
                        mIntent.putExtra("ImageUrl",topCast.castImgUrl)
                        mIntent.putExtra("SongCount",topCast.songCount)
                    }
                    1->{//Categories
                        val category=songCategoriesClassArrayList[mPos]
                        mIntent.putExtra("IsFrom","IsFromCategory")
                        mIntent.putExtra("CategoryId",category.categoryId)
                        mIntent.putExtra("Title",category.categoryName)
                        mIntent.putExtra("ImageUrl",category.categoryImageUrl)
                        mIntent.putExtra("SongCount",category.songCount)
                    }
                    2->{//Singer
                        val singer=songTopSingerClassArrayList[mPos]
                        mIntent.putExtra("IsFrom","IsFromSinger")
                        mIntent.putExtra("SingerId",singer.singerId)
                        mIntent.putExtra("Title",singer.singerName)
                        mIntent.putExtra("ImageUrl",singer.singerImgUrl)
                        mIntent.putExtra("SongCount",singer.songCount)
                    }
                }
                // An out-of-range mPos throws before this call, and the catch prints the error, so
                // nothing is started.
                startActivity(mIntent)
            }else{
                startActivity(Intent(context!!,NoInternetActivity::class.java))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/*
 * Hosts two review lists, "Released" and "Upcoming", as tabs over a ViewPager. onCreateView finds
 * the pager and the tab bar, registers this fragment as the page-change listener, and fills the
 * adapter with both pages. searchData passes text to the page whose title matches selectedPage and
 * remembers it in lastSearchString. When the tab changes, onPageSelected clears the search on the
 * page being left before it records the new position. refresh goes to whichever page is current.
 */
package com.ixvivia.bollywoodnews.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.adapters.ViewPagerAdapter

class ReviewMainFragment : Fragment(), ViewPager.OnPageChangeListener {

    /**
     * Index of the page last reported as selected: 0 is "Released" and 1 is "Upcoming", in the
     * order addFrag is called.
     */
    private var selectedPage = 0
    private lateinit var tabLayout: TabLayout
    private lateinit var vpReviewMain: ViewPager
    private lateinit var rootView: View
    private lateinit var viewPagerAdapter: ViewPagerAdapter
    /**
     * Set in onAttach, which runs before onCreateView.
     */
    private lateinit var mContext: Context
    /**
     * Non-empty only while a search is applied, so a tab change resets a page only when that page
     * was filtered.
     */
    private var lastSearchString = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.fragment_review_main, container, false)
        init()
        initAction()
        setupViewPager()
        return rootView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    private fun init() {
        vpReviewMain = rootView.findViewById(R.id.vpReviewMain)
        tabLayout = rootView.findViewById(R.id.tabLayout)

    }

    private fun initAction() {

        vpReviewMain.addOnPageChangeListener(this)
    }


    private fun setupViewPager() {

        // The page fragments belong to this fragment, so they go and come back with its view.
        viewPagerAdapter =
            ViewPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        viewPagerAdapter.addFrag(ReviewsFragment.newInstance(""), "Released")
        viewPagerAdapter.addFrag(UpcomingReviewsFragment.newInstance(""), "Upcoming")

        vpReviewMain.adapter = viewPagerAdapter
        tabLayout.setupWithViewPager(vpReviewMain)
        // With the limit equal to the page count, 2, both pages stay created while the user
        // switches tabs.
        vpReviewMain.offscreenPageLimit = viewPagerAdapter.count
        // Starts on the last selected index, which is 0 on first creation.
        vpReviewMain.currentItem = selectedPage

    }


    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(pos: Int) {
        if (lastSearchString.length > 0) {
            // selectedPage still holds the page being left, because it is updated only at the end
            // of this method; moving from 0 to 1, for example, clears the search on "Released".
            val fragmentName = viewPagerAdapter.getPageTitle(selectedPage)
            if (fragmentName == "Released") {
                try {
                    val fragment = viewPagerAdapter.getItem(0) as ReviewsFragment
                    fragment.searchData("")
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            } else if (fragmentName == "Upcoming") {
                try {
                    val fragment = viewPagerAdapter.getItem(1) as UpcomingReviewsFragment
                    fragment.searchData("")
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            // Cleared so that later tab changes do nothing until a new search is made.
            lastSearchString = ""
        }
        selectedPage = pos
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    fun searchData(searchText: String?) {
        // Callers must pass non-null text, because the !! throws on null before anything is passed
        // on.
        lastSearchString = searchText!!
        // Pages are chosen by title, so these strings must match the titles given to addFrag.
        val fragmentName = viewPagerAdapter.getPageTitle(selectedPage)
        if (fragmentName == "Released") {
            try {
                val fragment = viewPagerAdapter.getItem(0) as ReviewsFragment
                fragment.searchData(searchText)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        } else  if (fragmentName == "Upcoming") {
            try {
                val fragment = viewPagerAdapter.getItem(1) as UpcomingReviewsFragment
                fragment.searchData(searchText)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    fun refresh() {
        // Uses the pager's current item instead of selectedPage; the type checks pick the matching
        // refresh, and any other fragment is ignored.
        val fragment = viewPagerAdapter.getItem(vpReviewMain.currentItem)
        if (fragment is ReviewsFragment) {
            fragment.refresh()
        } else if (fragment is UpcomingReviewsFragment) {
            fragment.refresh()
        }
    }

    companion object {
        /**
         * Creates the fragment with the given type stored under the "type" argument key.
         */
        fun newInstance(type: String): ReviewMainFragment {
            val fragment = ReviewMainFragment()
            val args = Bundle()
            args.putString("type", type)
            fragment.setArguments(args)
            return fragment
        }
    }


}

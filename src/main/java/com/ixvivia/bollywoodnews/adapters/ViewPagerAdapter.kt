package com.ixvivia.bollywoodnews.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Tab pages with their titles. getItem returns the instance given to addFrag, which callers cast
 * and call. A state adapter rather than a FragmentPagerAdapter: MainActivity sets a new adapter
 * after login and logout, and a FragmentPagerAdapter would re-attach the old pages by tag, so the
 * instances that getItem returns would never get a view.
 */
class ViewPagerAdapter(fm: FragmentManager, behavior: Int) : FragmentStatePagerAdapter(fm, behavior) {

    private val fragmentList = ArrayList<Fragment>()
    private val titleList = ArrayList<String>()

    fun addFrag(fragment: Fragment, title: String) {
        fragmentList.add(fragment)
        titleList.add(title)
    }

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titleList[position]
    }
}

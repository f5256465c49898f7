package com.ixvivia.bollywoodnews.adapters

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Tab pages with their titles. getItem returns the instance given to addFrag, or the one restored
 * in its place, which callers cast and call. A state adapter rather than a FragmentPagerAdapter:
 * MainActivity sets a new adapter after login and logout, and a FragmentPagerAdapter would
 * re-attach the old pages by tag, so the instances that getItem returns would never get a view.
 */
class ViewPagerAdapter(fm: FragmentManager, behavior: Int) : FragmentStatePagerAdapter(fm, behavior) {

    /**
     * Pages in tab order, at the same index as their titles. instantiateItem may swap an entry for
     * the restored page.
     */
    private val fragmentList = ArrayList<Fragment>()
    private val titleList = ArrayList<String>()

    /**
     * Add pages before the adapter is set on a pager. getCount comes straight from this list.
     */
    fun addFrag(fragment: Fragment, title: String) {
        fragmentList.add(fragment)
        titleList.add(title)
    }

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    // After a recreate the pager shows the pages the manager restored; they take the place of
    // the new instances, so callers of getItem reach the pages on screen.
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return super.instantiateItem(container, position).also { fragmentList[position] = it as Fragment }
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titleList[position]
    }
}

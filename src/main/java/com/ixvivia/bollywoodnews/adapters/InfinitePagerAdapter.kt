package com.ixvivia.bollywoodnews.adapters

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * Repeats the pages of another adapter without end: count is Int.MAX_VALUE (0 while the wrapped
 * adapter is empty), and each position reaches the wrapped adapter as position % realCount,
 * since that adapter indexes its list directly.
 */
class InfinitePagerAdapter(private val adapter: PagerAdapter) : PagerAdapter() {

    private val realCount: Int
        get() = adapter.count

    override fun getCount(): Int {
        return if (realCount == 0) 0 else Int.MAX_VALUE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // realCount is never 0 here. With an empty wrapped adapter getCount is 0, so the pager
        // asks for no page.
        return adapter.instantiateItem(container, position % realCount)
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The same modulo as instantiateItem, so the wrapped adapter frees the index it created.
        adapter.destroyItem(container, position % realCount, `object`)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return adapter.isViewFromObject(view, `object`)
    }
}

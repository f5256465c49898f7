// Stand-in for com.github.ybq.parallaxviewpager.ParallaxViewPager (ybq's Parallax-ViewPager, not
// served by any registry here). The app uses it only as a ViewPager (adapter, setCurrentItem, page
// listener), so the stand-in is a plain androidx ViewPager without the parallax page transform.
package com.github.ybq.parallaxviewpager

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

class ParallaxViewPager : ViewPager {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}

/*
 * Inflates the trending layout, keeps its context and looks up the ViewPager that holds trending
 * posts. It reads two optional string arguments in onCreate.
 */
package com.ixvivia.bollywoodnews.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.ixvivia.bollywoodnews.R

/**
 * Argument keys read in onCreate. A missing key leaves its field null.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class TrendingFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null

    private lateinit var vpTrendingPost: ViewPager

    private var mContext: Context? = null
    private lateinit var rootView: View
    private var pagePosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_trending, container, false)
        // The context comes from the inflated view instead of from onAttach.
        mContext = rootView.context
        // init must follow inflation because it looks up vpTrendingPost inside rootView.
        init()
        initAction()
        return rootView
    }

    private fun init() {
        vpTrendingPost = rootView.findViewById(R.id.vpTrendingPost)

        setupViewPager()
    }

    private fun initAction() {
    }

    private fun setupViewPager() {
    }
}

/*
 * Reports the position tapped in a trending slide to its host.
 */
package com.ixvivia.bollywoodnews.interfaces

interface TrendingServiceCallBack {
    fun trendingSlideAdapterCallBack(position : Int)
}

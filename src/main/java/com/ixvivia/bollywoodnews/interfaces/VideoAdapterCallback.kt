package com.ixvivia.bollywoodnews.interfaces

import com.ixvivia.bollywoodnews.objects.ReviewDetailData

/**
 * Receives the tapped video entry.
 */
interface VideoAdapterCallback {
    fun onVideoItemCallback(aClassReview: ReviewDetailData.Videos)
}

package com.ixvivia.bollywoodnews.interfaces

import com.ixvivia.bollywoodnews.objects.ReviewDetailData

/**
 * Receives the tapped video entry, which may be null.
 */
interface VideoAdapterCallback {
    fun onVideoItemCallback(aClassReview: ReviewDetailData.Videos?)
}

package com.ixvivia.bollywoodnews.interfaces

import com.ixvivia.bollywoodnews.objects.ReviewDetailData

/**
 * Receives the tapped cast entry.
 */
interface CastAdapterCallback {
    fun onCastItemCallback(aClassReview: ReviewDetailData.Cast)
}

/*
 * Hands the tapped review image and its list position to the host.
 */
package com.ixvivia.bollywoodnews.interfaces

import com.ixvivia.bollywoodnews.objects.ReviewDetailData

interface PhotoAdapterCallback {
    fun onPhotoItemCallback(aClass: ReviewDetailData.Images, mPos: Int)
}

/*
 * Reports which list position was tapped so the host can react.
 */
package com.ixvivia.bollywoodnews.interfaces

interface AdapterItemCallback {
    fun onAdapterItemClick(mPos: Int)
}

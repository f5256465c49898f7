/*
 * Reports a tapped list item's position along with an integer type code.
 */
package com.ixvivia.bollywoodnews.interfaces

interface AdapterItemTypeCallback {
    fun onAdapterItemTypeClick(mType: Int, mPos: Int)
}

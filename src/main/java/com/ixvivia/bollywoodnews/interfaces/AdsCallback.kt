/*
 * Lets ad code tell its host about load, failure, close and navigation events.
 */
package com.ixvivia.bollywoodnews.interfaces

interface AdsCallback {

    fun onLoaded()

    fun startNextScreen()

    fun adLoadingFailed()

    fun adClose()
}

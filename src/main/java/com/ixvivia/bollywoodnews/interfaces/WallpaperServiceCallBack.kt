/*
 * Signals that an item in a wallpaper list was tapped, without a position.
 */
package com.ixvivia.bollywoodnews.interfaces

interface WallpaperServiceCallBack {
    fun wallListAdapterClickCallBack()
}

package com.ixvivia.bollywoodnews.interfaces

import com.ixvivia.bollywoodnews.pojo.SongCategoriesClass
import com.ixvivia.bollywoodnews.pojo.SongClass
import com.ixvivia.bollywoodnews.pojo.SongTopCastClass
import com.ixvivia.bollywoodnews.pojo.SongTopSingerClass

import java.util.ArrayList

/**
 * Delivers songs together with the top cast, categories and top singers from one load; each list
 * may be empty on its own, so check each separately.
 */
interface SetSongList {
    fun loadSongList(songClassArrayList: ArrayList<SongClass>, songTopCastClassArrayList: ArrayList<SongTopCastClass>, songCategoriesClassArrayList: ArrayList<SongCategoriesClass>, songTopSingerClassArrayList: ArrayList<SongTopSingerClass>)
}

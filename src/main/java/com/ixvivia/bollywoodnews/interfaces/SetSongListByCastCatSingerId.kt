package com.ixvivia.bollywoodnews.interfaces

import com.ixvivia.bollywoodnews.pojo.SongClass

import java.util.ArrayList

/**
 * Delivers songs filtered by cast, category or singer; songCount comes as a string, not a
 * number.
 */
interface SetSongListByCastCatSingerId {
    fun loadSongListByCastCatSingerId(songCount: String, songClassArrayList: ArrayList<SongClass>)
}

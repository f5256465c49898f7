package com.ixvivia.bollywoodnews.interfaces

import com.ixvivia.bollywoodnews.pojo.SingerClass

import java.util.ArrayList

/**
 * Delivers a loaded singer list; an empty list stands for no result.
 */
interface SetSingerList {
    fun loadSingerList(singerClassArrayList: ArrayList<SingerClass>)
}

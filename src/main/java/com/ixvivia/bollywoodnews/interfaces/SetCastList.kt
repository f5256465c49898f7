package com.ixvivia.bollywoodnews.interfaces

import com.ixvivia.bollywoodnews.pojo.CastClass

import java.util.ArrayList

/**
 * Delivers a loaded cast list; an empty list stands for no result.
 */
interface SetCastList {
    fun loadCastList(castClassArrayList: ArrayList<CastClass>)
}

package com.ixvivia.bollywoodnews.interfaces

import com.ixvivia.bollywoodnews.pojo.CategoryClass

import java.util.ArrayList

/**
 * Delivers loaded song categories; an empty list stands for no result.
 */
interface SetSongCategoryList {
    fun loadSongCategoryList(categoryClassArrayList: ArrayList<CategoryClass>)
}

/*
 * Holds one song category's fields as strings, each defaulting to empty.
 */
package com.ixvivia.bollywoodnews.pojo

class SongCategoriesClass {

    var categoryId: String = ""

    var categoryName: String = ""
    var categoryImageUrl: String = ""
    var songCount: String = ""

}

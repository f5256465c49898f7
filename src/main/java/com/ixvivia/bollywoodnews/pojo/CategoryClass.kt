/*
 * Mutable category record; unlike CastClass, songCount here defaults to an empty string.
 */
package com.ixvivia.bollywoodnews.pojo

class CategoryClass {
    var categoryId:String=""
    var categoryName:String=""
    var categoryImageUrl:String=""
    var songCount:String=""
}

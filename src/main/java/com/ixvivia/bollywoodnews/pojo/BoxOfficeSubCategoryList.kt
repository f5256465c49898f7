/*
 * Holds seven letter-named string fields plus data, all mutable and defaulting to empty.
 */
package com.ixvivia.bollywoodnews.pojo

class BoxOfficeSubCategoryList{
    var a:String=""
    var b:String=""
    var c:String=""
    var d:String=""
    var e:String=""
    var f:String=""
    var g:String=""
    var data:String=""

}

/*
 * Holds five mutable string fields named by letter, each starting empty.
 */
package com.ixvivia.bollywoodnews.pojo

class BoxOfficeDetailsClass{
    var a:String=""
    var b:String=""
    var c:String=""
    var d:String=""
    var e:String=""
}

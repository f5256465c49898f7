/*
 * Mutable record for one cast member; songCount is text starting at "0", not empty.
 */
package com.ixvivia.bollywoodnews.pojo

class CastClass {
    var castId:String=""
    var castImgUrl:String=""
    var castName:String=""
    var songCount:String="0"
}

/*
 * Mutable holder for a cast video's id, title and date, all as text.
 */
package com.ixvivia.bollywoodnews.pojo

class CastPhotoClass{
    var castVideoId:String=""
    var castVideoTitle:String=""
    var castVideoDate:String=""
}

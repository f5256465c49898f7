/*
 * Holds one cast member's fields as strings, each defaulting to empty.
 */
package com.ixvivia.bollywoodnews.pojo

class SongTopCastClass {

    var castId: String = ""
    var castName: String = ""
    var castImgUrl: String = ""
    var songCount: String = ""

}

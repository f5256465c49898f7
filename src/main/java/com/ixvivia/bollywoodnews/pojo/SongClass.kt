/*
 * Holds one song's fields as strings, each defaulting to empty.
 */
package com.ixvivia.bollywoodnews.pojo

class SongClass {

    var songId: String = ""
    var songName: String = ""
    var imageUrl: String = ""
    var songCount: String = ""

}

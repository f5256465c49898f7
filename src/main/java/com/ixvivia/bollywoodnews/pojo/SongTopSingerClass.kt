/*
 * Holds one top singer's fields as strings, each defaulting to empty.
 */
package com.ixvivia.bollywoodnews.pojo

class SongTopSingerClass {

    var singerId: String = ""
    var singerName: String = ""
    var singerImgUrl: String = ""
    var songCount: String = ""

}

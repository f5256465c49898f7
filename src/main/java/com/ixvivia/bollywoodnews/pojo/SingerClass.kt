/*
 * Holds one singer's fields as non-null strings; songCount starts at "0".
 */
package com.ixvivia.bollywoodnews.pojo

class SingerClass {

    var singerId: String = ""
    var singerImgUrl: String = ""
    var singerName: String = ""
    var songCount: String = "0"

}

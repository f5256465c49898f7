/*
 * Mutable record for one movie's box-office entry; every field starts empty or as an empty map, so
 * none is null.
 */
package com.ixvivia.bollywoodnews.pojo

import java.util.HashMap

class BoxOfficeMovie{
    var movieId:String=""
    var movieName:String=""
    var releaseDate:String=""
    var orderBy:String=""
    var indiaMarketData:HashMap<String,String> = HashMap()
    var worldWideData:HashMap<String,String> = HashMap()
}

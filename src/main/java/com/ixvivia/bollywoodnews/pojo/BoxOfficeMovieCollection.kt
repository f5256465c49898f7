/*
 * Groups box-office figures into three separate lists, one each for Indian market, day-wise and
 * worldwide entries.
 */
package com.ixvivia.bollywoodnews.pojo

import java.util.ArrayList

class BoxOfficeMovieCollection{
    /**
     * All three lists start empty, never null, so callers can add entries at once.
     */
    var indiaMarketCollection:ArrayList<IndianMarket> = ArrayList()
    var dayWiseCollection:ArrayList<DayWise> = ArrayList()
    var worldWiseCollection:ArrayList<WorldWise> = ArrayList()
    /**
     * Each nested entry keeps its own movieId and stores its amount as text in value.
     */
    class IndianMarket{
        var marketId:String=""
        var movieId:String=""
        var schedule:String=""
        // A String, so it must be parsed before any arithmetic or numeric sorting.
        var value:String=""
    }
    class DayWise{
        var collectionId:String=""
        var movieId:String=""
        var day:String=""
        var value:String=""
    }
    class WorldWise{
        var collectionId:String=""
        var movieId:String=""
        var schedule:String=""
        var value:String=""
    }
}

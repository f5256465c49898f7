/*
 * Wraps a news list response for Gson, with news_info parsed as an ArrayList of
 * NewsDetailData.NewsInfo, so each row shares the detail model and its extraImagesList helper.
 */
package com.ixvivia.bollywoodnews.objects

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NewsListData {
    @SerializedName("ResponseCode")
    @Expose
    var responseCode: Int? = null
    @SerializedName("ResponseData")
    @Expose
    var responseData: ResponseData? = null
    @SerializedName("ResponseStatus")
    @Expose
    var responseStatus: String? = null

    class ResponseData {
        @SerializedName("news_info")
        @Expose
        var newsList: ArrayList<NewsDetailData.NewsInfo>? = null
    }
}

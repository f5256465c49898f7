/*
 * Reads an entire OkHttp response body as UTF-8 text and closes the reader afterward; a null body
 * throws.
 */
package com.sytaren.network

import java.io.IOException
import java.io.InputStreamReader
import okhttp3.ResponseBody

object RetrofitUtils {

    @Throws(IOException::class)
    fun getResponseString(responseBody: ResponseBody?): String
    {
        return InputStreamReader(responseBody!!.source().inputStream(), Charsets.UTF_8).buffered()
            .use { it.readText() }
    }

}

/*
 * Requests box office movies for a category and year and returns them as a raw JSONObject inside
 * the repository's MutableLiveData.
 */
package com.ixvivia.bollywoodnews.datamodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.datasource.BoxOfficeRepository
import com.ixvivia.bollywoodnews.network.APIClient
import com.ixvivia.bollywoodnews.network.APIinterface
import org.json.JSONObject

class BoxOfficeMovieByCatIdDataModel  {
    /**
     * The caller sets this together with year before calling getBoxOfficeMovieByCatId. This class
     * only fills in securityKey, so both are passed to the repository as they were left, including
     * null.
     */
    var catId: String? = null
    var year: String? = null
    var securityKey: String? = null

    fun getBoxOfficeMovieByCatId(context: Context): MutableLiveData<JSONObject?> {
        securityKey = CommonConstants.API_SECURITY_PASS
        val apiInterface = APIClient.newRequestRetrofit(context).create(APIinterface::class.java)
        val repository = BoxOfficeRepository(apiInterface)
        return repository.getBoxOfficeMovieByCatId(this)
    }
}

/*
 * Fetches the box office years for a category through BoxOfficeRepository and returns the
 * MutableLiveData it produces.
 */
package com.ixvivia.bollywoodnews.datamodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.datasource.BoxOfficeRepository
import com.ixvivia.bollywoodnews.network.APIClient
import com.ixvivia.bollywoodnews.network.APIinterface
import com.ixvivia.bollywoodnews.objects.BoxOfficeYearData

class BoxOfficeYearDataModel {
    var securityKey: String? = null
    var cateId: String? = null

    fun getBoxOfficeYear(context: Context, catId: String?): MutableLiveData<BoxOfficeYearData?> {
        securityKey = CommonConstants.API_SECURITY_PASS
        // Here the category arrives as a parameter and is copied into cateId on every call. A null
        // catId is passed on as null rather than rejected, and it overwrites any value set
        // earlier.
        cateId = catId
        val apiInterface = APIClient.newRequestRetrofit(context).create(APIinterface::class.java)
        val repository = BoxOfficeRepository(apiInterface)
        return repository.getBoxOfficeYear(this)
    }
}

/*
 * Asks BoxOfficeRepository for the box office categories and returns the MutableLiveData it gives
 * back. The only field is securityKey, which is set on each call. A new API interface and
 * repository are created from the context every time, so nothing is kept between calls.
 */
package com.ixvivia.bollywoodnews.datamodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.datasource.BoxOfficeRepository
import com.ixvivia.bollywoodnews.network.APIClient
import com.ixvivia.bollywoodnews.network.APIinterface
import com.ixvivia.bollywoodnews.objects.BoxOfficeCategoryData

class BoxOfficeCategoryDataModel  {
    var securityKey: String? = null

    fun getBoxOfficeCategory(context: Context): MutableLiveData<BoxOfficeCategoryData?> {
        securityKey = CommonConstants.API_SECURITY_PASS
        val apiInterface = APIClient.newRequestRetrofit(context).create(APIinterface::class.java)
        val repository = BoxOfficeRepository(apiInterface)
        return repository.getBoxOfficeCategory(this)
    }
}

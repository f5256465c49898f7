/*
 * Requests a user's rating through ReviewsRepository, passing the model itself as the request so
 * its fields travel with it. getUserRating fills in only userId and securityKey, while reviewId,
 * pageSize and pageNo keep whatever the caller assigned before the call.
 */
package com.ixvivia.bollywoodnews.datamodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.datasource.ReviewsRepository
import com.ixvivia.bollywoodnews.network.APIClient
import com.ixvivia.bollywoodnews.network.APIinterface
import com.ixvivia.bollywoodnews.objects.UserRatingData
import java.io.IOException

class UserRatingDataModel {
    var userId: String? = null
    var reviewId: String? = null
    var pageSize: String? = null
    var pageNo: String? = null
    var securityKey: String? = null

    /**
     * Declared so that Java callers must catch or rethrow IOException from this method.
     */
    @Throws(IOException::class)
    fun getUserRating(context: Context): MutableLiveData<UserRatingData> {
        userId = CommonUtilities.getUserIdFromPref(context)
        securityKey = CommonConstants.API_SECURITY_PASS
        val mApiInterface =
            APIClient.newRequestRetrofit(context).create(APIinterface::class.java)

        val repository = ReviewsRepository(mApiInterface)
        return repository.getUserRatingById(this)
    }

}

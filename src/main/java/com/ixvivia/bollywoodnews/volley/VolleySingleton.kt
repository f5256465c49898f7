package com.ixvivia.bollywoodnews.volley

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

/**
 * One Volley request queue for the whole process, made on the application context so that it
 * holds no activity.
 */
class VolleySingleton private constructor(context: Context) {

    private val requestQueue: RequestQueue = Volley.newRequestQueue(context.applicationContext)

    fun <T> addToRequestQueue(request: Request<T>) {
        requestQueue.add(request)
    }

    companion object {
        /**
         * Volatile together with the check, lock, check in getInstance: threads see a fully made
         * instance, and only one queue is ever created.
         */
        @Volatile
        private var instance: VolleySingleton? = null

        fun getInstance(context: Context): VolleySingleton {
            return instance ?: synchronized(this) {
                // Only the first caller's context is used; contexts passed later are ignored.
                instance ?: VolleySingleton(context).also { instance = it }
            }
        }
    }
}

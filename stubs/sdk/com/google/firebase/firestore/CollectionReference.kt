// Stand-in for com.google.firebase.firestore.CollectionReference of Cloud Firestore for Android
// (firebase-firestore, not served by any registry here). get() reads the collection from the
// backend stand-in: GET <firestore_url><collection>, answered with
// {"documents":[{"id":"..","data":{..}}]}, where firestore_url is the app's string resource of that
// name (looked up through the default FirebaseApp's context). The returned gms Task completes from
// a background thread; listeners added without an executor run on the main thread, as with the real
// SDK. Any failure (no FirebaseApp, no setting, no server, a bad reply) fails the task with it.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

class CollectionReference internal constructor(private val path: String) {

    fun get(): Task<QuerySnapshot> {
        val source = TaskCompletionSource<QuerySnapshot>()
        val url = try {
            val context = FirebaseApp.getInstance().applicationContext
            val id = context.resources.getIdentifier("firestore_url", "string", context.packageName)
            if (id == 0) throw IllegalStateException("No string resource firestore_url")
            context.getString(id) + path
        } catch (e: Exception) {
            source.setException(e)
            return source.task
        }
        thread(name = "firestore-stand-in") {
            try {
                source.setResult(fetch(url))
            } catch (e: Exception) {
                source.setException(e)
            }
        }
        return source.task
    }

    private fun fetch(url: String): QuerySnapshot {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("GET $url answered ${connection.responseCode}")
            }
            val body = connection.inputStream.bufferedReader().use { it.readText() }
            val documents = JSONObject(body).getJSONArray("documents")
            return QuerySnapshot((0 until documents.length()).map { i ->
                val document = documents.getJSONObject(i)
                QueryDocumentSnapshot(document.getString("id"), toMap(document.getJSONObject("data")))
            })
        } finally {
            connection.disconnect()
        }
    }

    private fun toMap(json: JSONObject): Map<String, Any?> =
        json.keys().asSequence().associateWith { toValue(json.get(it)) }

    private fun toValue(value: Any?): Any? = when (value) {
        JSONObject.NULL -> null
        is JSONObject -> toMap(value)
        is JSONArray -> (0 until value.length()).map { toValue(value.get(it)) }
        is Int -> value.toLong()
        else -> value
    }
}

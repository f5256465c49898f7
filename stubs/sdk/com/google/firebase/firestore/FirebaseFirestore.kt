// Stand-in for com.google.firebase.firestore.FirebaseFirestore of Cloud Firestore for Android
// (firebase-firestore, not served by any registry here). Reads collections from the backend
// stand-in over HTTP instead of Google's servers: see CollectionReference.
package com.google.firebase.firestore

class FirebaseFirestore private constructor() {

    fun collection(collectionPath: String): CollectionReference = CollectionReference(collectionPath)

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance
    }
}

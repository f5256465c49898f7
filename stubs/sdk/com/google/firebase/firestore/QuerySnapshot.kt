// Stand-in for com.google.firebase.firestore.QuerySnapshot of Cloud Firestore for Android
// (firebase-firestore, not served by any registry here): the documents of one collection read.
package com.google.firebase.firestore

class QuerySnapshot internal constructor(
    private val documents: List<QueryDocumentSnapshot>
) : Iterable<QueryDocumentSnapshot> {

    override fun iterator(): Iterator<QueryDocumentSnapshot> = documents.iterator()
}

// Stand-in for com.google.firebase.firestore.QueryDocumentSnapshot of Cloud Firestore for Android
// (firebase-firestore, not served by any registry here): one document, its id and its fields.
package com.google.firebase.firestore

class QueryDocumentSnapshot internal constructor(val id: String, val data: Map<String, Any?>)

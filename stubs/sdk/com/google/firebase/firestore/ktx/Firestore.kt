// Stand-in for the firebase-firestore-ktx extension com.google.firebase.firestore.ktx.firestore
// (not served by any registry here). Firebase itself is the real com.google.firebase.ktx.Firebase
// of firebase-common-ktx.
package com.google.firebase.firestore.ktx

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.ktx.Firebase

val Firebase.firestore: FirebaseFirestore
    get() = FirebaseFirestore.getInstance()

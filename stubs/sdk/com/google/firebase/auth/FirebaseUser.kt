// Stand-in for com.google.firebase.auth.FirebaseUser of Firebase Authentication (firebase-auth, not
// served by any registry here): the signed-in phone user.
package com.google.firebase.auth

class FirebaseUser internal constructor(val uid: String, val phoneNumber: String?)

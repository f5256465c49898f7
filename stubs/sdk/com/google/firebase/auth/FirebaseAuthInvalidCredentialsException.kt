// Stand-in for com.google.firebase.auth.FirebaseAuthInvalidCredentialsException of Firebase
// Authentication (firebase-auth, not served by any registry here): a wrong code or a malformed
// phone number. FirebaseException is the real one of firebase-common.
package com.google.firebase.auth

import com.google.firebase.FirebaseException

class FirebaseAuthInvalidCredentialsException(message: String) : FirebaseException(message)

// Stand-in for com.google.firebase.auth.FirebaseAuth of Firebase Authentication (firebase-auth, not
// served by any registry here). signInWithCredential succeeds only when the credential's code is the
// one PhoneAuthProvider issued for its verification id, and then sets currentUser; otherwise the
// task fails with FirebaseAuthInvalidCredentialsException. Returns real gms Tasks; their listeners
// run on the main thread.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

class FirebaseAuth private constructor() {

    /** The user signed in last (test hook), null before any successful sign-in. */
    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    fun signInWithCredential(credential: PhoneAuthCredential): Task<AuthResult> {
        val source = TaskCompletionSource<AuthResult>()
        val issued = PhoneAuthProvider.issuedFor(credential.verificationId)
        if (issued == null || issued.code != credential.smsCode) {
            source.setException(FirebaseAuthInvalidCredentialsException("The verification code is invalid."))
        } else {
            val user = FirebaseUser("phone:" + issued.phoneNumber, issued.phoneNumber)
            currentUser = user
            source.setResult(AuthResult(user))
        }
        return source.task
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

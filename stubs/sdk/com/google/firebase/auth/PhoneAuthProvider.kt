// Stand-in for com.google.firebase.auth.PhoneAuthProvider of Firebase Authentication (firebase-auth,
// not served by any registry here). verifyPhoneNumber issues a random 6-digit code for the number,
// logs it (as an SMS would bring it) and keeps it, then calls onCodeSent on the main thread; a
// number that is not + and 6 to 15 digits gets onVerificationFailed instead. getCredential pairs a
// verification id with an entered code; FirebaseAuth.signInWithCredential checks it.
package com.google.firebase.auth

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.firebase.FirebaseException
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.TimeUnit

class PhoneAuthProvider private constructor() {

    abstract class OnVerificationStateChangedCallbacks {

        abstract fun onVerificationCompleted(phoneAuthCredential: PhoneAuthCredential)

        abstract fun onVerificationFailed(firebaseException: FirebaseException)

        open fun onCodeSent(verificationToken: String, forceResendingToken: ForceResendingToken) {}
    }

    class ForceResendingToken internal constructor()

    @Suppress("UNUSED_PARAMETER")
    fun verifyPhoneNumber(
        phoneNumber: String,
        timeout: Long,
        unit: TimeUnit,
        activity: Activity,
        callbacks: OnVerificationStateChangedCallbacks
    ) {
        val main = Handler(Looper.getMainLooper())
        if (!phoneNumber.matches(Regex("\\+[0-9]{6,15}"))) {
            main.post {
                callbacks.onVerificationFailed(
                    FirebaseAuthInvalidCredentialsException("The format of the phone number provided is incorrect.")
                )
            }
            return
        }
        val code = String.format("%06d", random.nextInt(1000000))
        val verificationId = UUID.randomUUID().toString()
        synchronized(issued) { issued[verificationId] = Issued(phoneNumber, code) }
        lastVerificationId = verificationId
        lastIssuedCode = code
        Log.i(TAG, "Verification code for $phoneNumber: $code")
        main.post { callbacks.onCodeSent(verificationId, ForceResendingToken()) }
    }

    internal class Issued(val phoneNumber: String, val code: String)

    companion object {
        private const val TAG = "PhoneAuthProvider"
        private val instance = PhoneAuthProvider()
        private val random = SecureRandom()
        private val issued = HashMap<String, Issued>()

        /** The code issued by the last verifyPhoneNumber call (test hook; the SMS of the stand-in). */
        @JvmStatic
        @Volatile
        var lastIssuedCode: String? = null
            private set

        /** The verification id handed to onCodeSent by the last verifyPhoneNumber call (test hook). */
        @JvmStatic
        @Volatile
        var lastVerificationId: String? = null
            private set

        @JvmStatic
        fun getInstance(): PhoneAuthProvider = instance

        @JvmStatic
        fun getCredential(verificationId: String, smsCode: String): PhoneAuthCredential =
            PhoneAuthCredential(verificationId, smsCode)

        internal fun issuedFor(verificationId: String): Issued? = synchronized(issued) { issued[verificationId] }
    }
}

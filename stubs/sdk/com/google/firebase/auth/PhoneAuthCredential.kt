// Stand-in for com.google.firebase.auth.PhoneAuthCredential of Firebase Authentication
// (firebase-auth, not served by any registry here): a verification id and the code entered for it.
package com.google.firebase.auth

class PhoneAuthCredential internal constructor(internal val verificationId: String, val smsCode: String?)

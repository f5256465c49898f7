// Stand-in for com.google.firebase.auth.AuthResult of Firebase Authentication (firebase-auth, not
// served by any registry here): the outcome of a sign-in, holding the signed-in user.
package com.google.firebase.auth

class AuthResult internal constructor(val user: FirebaseUser?)

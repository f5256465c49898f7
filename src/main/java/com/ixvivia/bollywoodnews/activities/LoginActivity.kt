/*
 * Runs the sign-in screen, offering a phone-number route and Google and Facebook account routes,
 * and returns a login flag to the activity that started it. The phone route checks the typed
 * country code and number, then hands off to VerificationActivity. This screen finishes only when
 * VerificationActivity reports updated data. The Google and Facebook routes each store the
 * provider's identity through CommonUtilities.setUserPreferencesData and then call login, which
 * chains into getUserProfileData and then loadUserData. Every provider result arrives through
 * onActivityResult, which routes it by request code, and the login and profile requests share one
 * progress dialog, pDialog.
 */
package com.ixvivia.bollywoodnews.activities

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.internal.CallbackManagerImpl
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.custom.CustomProgressDialog
import com.ixvivia.bollywoodnews.datamodel.UserLoginDataModel
import com.ixvivia.bollywoodnews.datamodel.UserProfileDataModel

import java.net.URL

import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : AppCompatActivity(), View.OnClickListener, FacebookCallback<LoginResult> {

    // Assigned in initViews and registered with LoginManager there; onActivityResult forwards
    // Facebook login results to it, which is how onSuccess, onCancel and onError on this activity
    // get called.
    private lateinit var callbackManager: CallbackManager

    // Built in initViews with default sign-in plus the email scope; googleSignIn takes its sign-in
    // intent from here.
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    // Both data models are created in initViews and dereferenced with !! by login and
    // getUserProfileData, so those calls rely on initViews having run first.
    var userLoginDataModel: UserLoginDataModel? = null
    var userProfileDataModel: UserProfileDataModel? = null
    // Shared progress dialog: created on first use by login or getUserProfileData and reshown if
    // hidden. It is dismissed on each response branch of getUserProfileData and on the failure
    // branches of login.
    var pDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        //Device Id
        CommonUtilities.getDeviceIdFromPref(this@LoginActivity)

        // Must follow setContentView, since initViews reaches the layout views etMobileNo,
        // cvGetOTP, cvGoogle and cvFacebook.
        initViews()
    }

    private fun initViews() {
        try {
            userLoginDataModel = UserLoginDataModel()
            userProfileDataModel = UserProfileDataModel()

            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()

            mGoogleSignInClient = GoogleSignIn.getClient(this, gso)

            callbackManager = CallbackManager.Factory.create()
            // Callback registration
            LoginManager.getInstance().registerCallback(callbackManager, this)

            etMobileNo.requestFocus()

            cvGetOTP.setOnClickListener(this)
            cvGoogle.setOnClickListener(this)
            cvFacebook.setOnClickListener(this)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View?) {
        try {
            // Connectivity is checked before any route starts; when offline, no sign-in is
            // attempted and NoInternetActivity is opened on top of this screen.
            if (CommonUtilities.isOnline(this@LoginActivity)) {
                when (v!!.id) {
                    R.id.cvGetOTP -> {
                        checkMobileNoValidation()
                    }
                    R.id.cvGoogle -> {
                        googleSignIn()
                    }
                    R.id.cvFacebook -> {
                        // Only public_profile is requested, which covers the id and name fields
                        // read in onSuccess; the LoginManager outcome returns through
                        // onActivityResult under the Facebook login request code.
                        LoginManager.getInstance()
                            .logInWithReadPermissions(this, listOf("public_profile"))

                        fbLoginButton.performClick()
                    }
                }
            } else {
                startActivity(Intent(this@LoginActivity, NoInternetActivity::class.java))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Checks run in a fixed order and stop at the first failure with a toast: country code
    // present, containing a plus sign, and all digits once every plus is removed. The mobile
    // number must then be present, at least 9 characters long and all digits. For example "+91"
    // passes, "91" fails the plus check, "+" alone fails because removing it leaves an empty
    // string that \d+ cannot match, and "++91" passes. A mobile number of "98765432" fails on
    // length, while "987654321" passes.
    private fun checkMobileNoValidation() {
        try {
            if (etCountryCode.text.toString().length == 0) {
                CommonUtilities.showToast(this@LoginActivity, "Please enter country code")
            } else if (!etCountryCode.text.toString().contains("+")) {
                CommonUtilities.showToast(
                    this@LoginActivity,
                    "Please enter correct country code with + sign"
                )
            } else if (etCountryCode.text.toString().replace("+", "").matches("\\d+".toRegex())
                    .not()
            ) {
                CommonUtilities.showToast(
                    this@LoginActivity,
                    "Please enter correct country code with + sign"
                )
            } else if (etMobileNo.text.toString().length == 0) {
                CommonUtilities.showToast(this@LoginActivity, "Please enter mobile no")
            } else if (etMobileNo.text.toString().length < 9) {
                CommonUtilities.showToast(this@LoginActivity, "Please enter correct mobile no")
            } else if (etMobileNo.text.toString().matches("\\d+".toRegex()).not()) {
                CommonUtilities.showToast(this@LoginActivity, "Please enter correct mobile no")
            } else {
                // The country code and number are passed as typed, tagged IsFromLogin; the answer
                // returns under RC_DATA_UPDATED.
                val intent =
                    Intent(this, VerificationActivity::class.java)
                intent.putExtra("IsFrom", "IsFromLogin")
                intent.putExtra("CountryCode", etCountryCode.text.toString())
                intent.putExtra("MobileNo", etMobileNo.text.toString())

                startActivityForResult(intent, CommonConstants.RC_DATA_UPDATED)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // The chosen account returns through onActivityResult under RC_GOOGLE_SIGN_IN and is handled
    // by handleSignInResult.
    private fun googleSignIn() {
        val signInIntent = mGoogleSignInClient.getSignInIntent()
        startActivityForResult(signInIntent, CommonConstants.RC_GOOGLE_SIGN_IN)
    }

    // Cancel and error only print to standard output, so the user simply stays on this screen.
    override fun onCancel() {
        System.out.print("<><><>Fb Login Cancel")
    }

    override fun onError(error: FacebookException) {
        System.out.print("<><><>Fb Login error " + error.message)
    }

    // Requests the user's id and name from the Graph API asynchronously. When the response
    // arrives, the lambda stores Facebook as the login type, with the id in the first identity
    // slot and a picture URL built from the id, then starts login. A null jsonObject throws inside
    // the lambda's try, so the error is printed and login never starts.
    override fun onSuccess(result: LoginResult) {
        try {
            val accessToken = result.accessToken
            val request =
                GraphRequest.newMeRequest(accessToken)
                { jsonObject, response ->
                    try {
                        val fbId = jsonObject!!.optString("id")
                        val fbUserName = jsonObject.optString("name")
                        val fbImage =
                            URL("http://graph.facebook.com/$fbId/picture?type=large").toString()
                        CommonUtilities.setUserPreferencesData(
                            this@LoginActivity,
                            "Facebook",
                            fbId,
                            "",
                            "",
                            fbUserName,
                            fbImage
                        )

                        login()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            val parameters = Bundle()
            parameters.putString("fields", "id,name")
            request.parameters = parameters
            request.executeAsync()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Shows or reuses pDialog, then observes the login LiveData; each call attaches a new observer
    // with observeForever. Only code 200 proceeds: the returned user id is saved and
    // getUserProfileData is chained while the dialog stays up. A null response, a null code or any
    // other code dismisses the dialog and shows a generic toast.
    fun login() {
        if (pDialog == null)
            pDialog = CustomProgressDialog.showProgress(this@LoginActivity)
        else if (!pDialog!!.isShowing) {
            pDialog!!.show()
        }
        userLoginDataModel!!.login(this@LoginActivity)
            .observeForever { userLoginResponse ->
                try {
                    if (userLoginResponse?.responseCode != null) {
                        if (userLoginResponse.responseCode == 200) {
                            CommonUtilities.setUserIdInPref(
                                this@LoginActivity,
                                userLoginResponse.responseData!!.userInfo!!.userId!!
                            )

                            getUserProfileData()
                        } else {
                            pDialog!!.dismiss()
                            CommonUtilities.showToast(
                                this@LoginActivity,
                                "Something is went wrong, please try again!"
                            )
                        }
                    } else {
                        pDialog!!.dismiss()
                        CommonUtilities.showToast(
                            this@LoginActivity,
                            "Something is went wrong, please try again!"
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
    }

    // Reuses the pDialog left showing by login, then observes the profile LiveData. On 200, the
    // server profile overwrites the preferences written by the Google or Facebook handler, the
    // dialog is dismissed and loadUserData finishes the activity. Other outcomes dismiss the
    // dialog and toast, as in login.
    fun getUserProfileData() {
        if (pDialog == null)
            pDialog = CustomProgressDialog.showProgress(this@LoginActivity)
        else if (!pDialog!!.isShowing) {
            pDialog!!.show()
        }
        userProfileDataModel!!.getUserProfileData(this@LoginActivity)
            .observeForever { userProfileResponse ->
                try {
                    if (userProfileResponse?.responseCode != null) {
                        if (userProfileResponse.responseCode == 200) {
                            // The slot for the unique value depends on loginType: Phone puts it
                            // third, Google second, Facebook first. This matches the argument
                            // order used by the sign-in handlers. An unknown loginType or no user
                            // info skips the preferences write but still finishes the login; a
                            // missing unique value, name or photo is stored as empty.
                            when (userProfileResponse.userInfo?.loginType) {
                                "Phone" -> {
                                    CommonUtilities.setUserPreferencesData(
                                        this@LoginActivity, userProfileResponse.userInfo!!.loginType!!,
                                        "", "", userProfileResponse.userInfo!!.unique ?: "",
                                        userProfileResponse.userInfo!!.userName ?: "",
                                        userProfileResponse.userInfo!!.profilePhotoUrl ?: ""
                                    )
                                }
                                "Google" -> {
                                    CommonUtilities.setUserPreferencesData(
                                        this@LoginActivity, userProfileResponse.userInfo!!.loginType!!,
                                        "", userProfileResponse.userInfo!!.unique ?: "", "",
                                        userProfileResponse.userInfo!!.userName ?: "",
                                        userProfileResponse.userInfo!!.profilePhotoUrl ?: ""
                                    )
                                }
                                "Facebook" -> {
                                    CommonUtilities.setUserPreferencesData(
                                        this@LoginActivity, userProfileResponse.userInfo!!.loginType!!,
                                        userProfileResponse.userInfo!!.unique ?: "", "", "",
                                        userProfileResponse.userInfo!!.userName ?: "",
                                        userProfileResponse.userInfo!!.profilePhotoUrl ?: ""
                                    )
                                }
                            }

                            pDialog!!.dismiss()

                            loadUserData()
                        } else {
                            pDialog!!.dismiss()
                            CommonUtilities.showToast(
                                this@LoginActivity,
                                "Something is went wrong, please try again!"
                            )
                        }
                    } else {
                        pDialog!!.dismiss()
                        CommonUtilities.showToast(
                            this@LoginActivity,
                            "Something is went wrong, please try again!"
                        )
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
    }

    // Dispatches by request code. The Google code goes to handleSignInResult whatever the result
    // code. The verification code finishes this activity only when the result is RESULT_OK and
    // IsDataUpdated is true. The Facebook login code is forwarded to callbackManager, and any
    // other code is only logged.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Logs whether the code is Facebook's login code, whether it is the Google code, and
        // whether the result is RESULT_OK.
        Log.e("TAG","onActivityResult:::Facebook Google==>>  ${requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()}  ${requestCode == CommonConstants.RC_GOOGLE_SIGN_IN}  ${resultCode == Activity.RESULT_OK}")

        try {
            if (requestCode == CommonConstants.RC_GOOGLE_SIGN_IN) {
                val task =
                    GoogleSignIn.getSignedInAccountFromIntent(data)
                handleSignInResult(task)
            } else if (requestCode == CommonConstants.RC_DATA_UPDATED) {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        if (data.getBooleanExtra("IsDataUpdated", false)) {
                            // This intent serves only as result data carrying IsLoginUpdated, the
                            // same flag loadUserData returns.
                            val intent = Intent(applicationContext, MainActivity::class.java)
                            intent.putExtra("IsLoginUpdated", true)
                            setResult(RESULT_OK, intent)
                            finish()
                        }
                    }
                }
            } else if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()) {
                callbackManager.onActivityResult(requestCode, resultCode, data)
            } else {
                Log.e("TAG","onActivityResult Fail==>>>: $data  $requestCode  $resultCode")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // getResult rethrows a failed or cancelled sign-in as ApiException, which is caught and
    // printed, so the user stays here. On success, the account id and email fill the first two
    // identity slots under the Google login type, and a missing name or photo becomes an empty
    // string. Then login starts the server login.
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account = completedTask.getResult(ApiException::class.java)

            CommonUtilities.setUserPreferencesData(
                this@LoginActivity,
                "Google",
                account!!.id!!,
                account.email!!,
                "",
                if (account.displayName != null) account.displayName!! else "",
                if (account.photoUrl != null) account.photoUrl!!.toString() else ""
            )

            login()
        } catch (e: ApiException) {
            e.printStackTrace()
        }
    }

    fun loadUserData() {
        try {
            // Unregistering keeps later Facebook results from reaching this activity; a failure
            // here is printed and does not stop the finish below.
            LoginManager.getInstance().unregisterCallback(callbackManager)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        CommonUtilities.showToast(
            this@LoginActivity,
            "User sign in is done successfully..."
        )

        try {
            // An intent with no target is used only as result data; the caller sees RESULT_OK with
            // IsLoginUpdated set to true.
            val intent = Intent()
            intent.putExtra("IsLoginUpdated", true)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}

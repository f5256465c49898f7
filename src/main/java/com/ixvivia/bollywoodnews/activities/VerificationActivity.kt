/*
 * Signs a user in by phone number: it takes the country code and number passed from the login
 * screen, asks Firebase to text a code, and runs a 60-second countdown that keeps Resend disabled.
 * The code reaches sign-in either through the verification callbacks or through the user typing it
 * and tapping Verify, which pairs it with the stored verification id. After Firebase sign-in
 * succeeds, the number is saved to preferences, then a login request and a profile request run one
 * after the other. The screen then finishes with RESULT_OK. One progress dialog is shared across
 * these steps and dismissed on each failure or at the end.
 */
package com.ixvivia.bollywoodnews.activities

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.common.CommonUtilities.isOnline
import com.ixvivia.bollywoodnews.common.CommonUtilities.setUserIdInPref
import com.ixvivia.bollywoodnews.common.CommonUtilities.setUserPreferencesData
import com.ixvivia.bollywoodnews.common.CommonUtilities.showToast
import com.ixvivia.bollywoodnews.custom.CustomProgressDialog
import com.ixvivia.bollywoodnews.datamodel.UserLoginDataModel
import com.ixvivia.bollywoodnews.datamodel.UserProfileDataModel
import kotlinx.android.synthetic.main.activity_verification.*
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class VerificationActivity : AppCompatActivity(),View.OnClickListener {
  var userLoginDataModel: UserLoginDataModel? = null
  var userProfileDataModel: UserProfileDataModel? = null
  var pDialog: Dialog? = null

  private lateinit var mAuth: FirebaseAuth
  private var countryCode: String = ""
  private var mobileNo: String = ""
  /**
   * Set only by onCodeSent; while it is null, verifyVerificationCode does nothing, so Verify has
   * no effect until a code has been sent.
   */
  private var mVerificationId: String? = null
  //Receives the status of the phone verification request
  private val mCallbacks = object: PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
    override fun onVerificationCompleted(phoneAuthCredential: PhoneAuthCredential) {
      try {
        // A non-null auto-retrieved code is only filled into the field; sign-in still waits for
        // the user to tap Verify.
        val code: String? = phoneAuthCredential.smsCode
        if(code!=null) {
          //filling in the auto-retrieved code and stopping the countdown
          edOtpCode.setText(code)
          edOtpCode.setSelection(edOtpCode.text!!.length)
          stopTimer()
        } else {
          // Instant verification brings no code: the credential itself signs the user in.
          signInWithPhoneAuthCredential(this@VerificationActivity, phoneAuthCredential)
        }
      }catch (e:Exception){ e.printStackTrace() }
    }

    override fun onVerificationFailed(firebaseException: FirebaseException) {
      Log.e("TAG", "onVerificationFailed:Firebase Error:::  $firebaseException")
      stopTimer()
      // The stopped countdown can no longer enable Resend, so it is enabled here.
      tvResend.isEnabled = true
      showToast(this@VerificationActivity,"${firebaseException.message}")
    }

    override fun onCodeSent(verificationId: String, forceResendingToken: PhoneAuthProvider.ForceResendingToken) {
      super.onCodeSent(verificationId, forceResendingToken)
      // Kept for getCredential, which needs this id together with the typed code to build the
      // sign-in credential.
      mVerificationId = verificationId
      Toast.makeText(this@VerificationActivity,"Code Sent",Toast.LENGTH_LONG).show()
      Log.e("TAG", "onCodeSent::::Verification Id:::: $verificationId")
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_verification)
    initViews()
    loadDataIntent()
  }

  private fun initViews() {
    userLoginDataModel = UserLoginDataModel()
    userProfileDataModel = UserProfileDataModel()
    mAuth = FirebaseAuth.getInstance()

    cvVerify.setOnClickListener(this)
    tvResend.setOnClickListener(this)
    ivBack.setOnClickListener(this)
  }

  override fun onBackPressed() {
    super.onBackPressed()
    mVerificationId = ""
  }

  private fun loadDataIntent() {
    try{
      val intent : Intent? = this.intent
      // Only the "IsFromLogin" marker starts verification; any other launch leaves the screen with
      // no number, no countdown and no SMS request. A missing CountryCode or MobileNo extra makes
      // the !! throw, and the catch below swallows it.
      if(intent!=null && intent.hasExtra("IsFrom") && intent.getStringExtra("IsFrom")=="IsFromLogin") {
        countryCode = intent.getStringExtra("CountryCode")!!
        mobileNo = intent.getStringExtra("MobileNo")!!

        // The two parts are joined with no separator, and the same joined string is the number
        // sent to Firebase, so the country code must carry its own leading prefix.
        tvMobileNo.text = "$countryCode$mobileNo"

        tvResend.isEnabled = false
        startTimer()
        sendVerificationCode()
      }
    }catch(e:Exception){ e.printStackTrace() }
  }

  private fun sendVerificationCode() {
    //requests an SMS with the OTP for the user's phone number
    try {
      // The 60-second timeout matches the countdown, and passing the activity scopes the callbacks
      // to it.
      PhoneAuthProvider.getInstance().verifyPhoneNumber(
          countryCode + mobileNo, 60, TimeUnit.SECONDS, this, mCallbacks
      )
    }catch (e:Exception){ e.printStackTrace() }
  }

  override fun onClick(v: View?) {
    // The online check gates every button, the back arrow included.
    if(isOnline(this)) {
      // Resend disables itself, restarts the countdown and requests a new code, as on opening.
      // Any tap while offline opens the no-internet screen instead.
      when (v!!.id) {
        R.id.cvVerify -> checkOTPValidation()
        R.id.ivBack -> finish()
        R.id.tvResend -> {
          tvResend.isEnabled = false
          startTimer()
          sendVerificationCode()
        }
      }
    }
    else{startActivity(Intent(this, NoInternetActivity::class.java))}
  }

  private fun checkOTPValidation() {
    try{
      val code: String = edOtpCode.text.toString().trim()
      if (code.isEmpty()) {
        edOtpCode.error = "Please enter code"
        edOtpCode.requestFocus()
      }
      else if (code.length < 6) {
        edOtpCode.error = "Please enter correct code"
        edOtpCode.requestFocus()
      }
      else{
        edOtpCode.error = null //setting the error to null
        verifyVerificationCode(code)//verifying the code entered manually
      }
    }catch (e:Exception){ e.printStackTrace() }
  }

  private fun verifyVerificationCode(code: String) {
    try{
      if(mVerificationId!=null) {
        // A wrong code is not detected here; it only surfaces after signInWithCredential, as
        // FirebaseAuthInvalidCredentialsException.
        val credential : PhoneAuthCredential? = PhoneAuthProvider.getCredential(mVerificationId!!, code)
        signInWithPhoneAuthCredential(this, credential!!)//signing the user
      }
    }catch (e:Exception){ e.printStackTrace() }
  }

  private fun signInWithPhoneAuthCredential(context: Activity, credential: PhoneAuthCredential) {
    //Signs the user in with the phone credential built from the verification id and the entered code.
    try{
      // The dialog is created once and reused on later attempts.
      if (pDialog == null) {
        pDialog = CustomProgressDialog.showProgress(this)
      } else {
        pDialog!!.show()
      }

      mAuth.signInWithCredential(credential)
        .addOnCompleteListener(this) { task ->
          if (task.isSuccessful) {
            // The joined number goes in the fourth argument, the same slot that the "Phone" branch
            // of getUserProfileData fills, and the type is saved as "Phone" before the login API
            // runs.
            setUserPreferencesData(this,"Phone","","",countryCode+mobileNo,"","")
            login()
          }
          else{
            // The dialog is dismissed here only on failure; on success it stays open through login
            // and the profile request.
            pDialog!!.dismiss()
            //verification unsuccessful.. display an error message
            val message: String = if (task.exception is FirebaseAuthInvalidCredentialsException) "Invalid code entered..." else "Something is went wrong, please try again!"
            showToast(this, message)
          }
        }
    }catch (e:Exception){ e.printStackTrace() }
  }

  // This method call api for user login
  fun login() {
    // The login result arrives through an observer. A 200 response stores the user id and then
    // chains the profile request. A null or other response code dismisses the dialog and shows the
    // error toast.
    userLoginDataModel!!.login(this).observeForever(Observer { data ->
      try {
        if (data?.responseCode != null) {
          if (data.responseCode != null && data.responseCode == 200) {
            setUserIdInPref(this,data.responseData!!.userInfo!!.userId!!)
            getUserProfileData()
          } else {
            pDialog!!.dismiss()
            showToast(this, "Something is went wrong, please try again!")
          }
        } else {
          pDialog!!.dismiss()
          showToast(this, "Something is went wrong, please try again!")
        }
      }catch (e:Exception){
        e.printStackTrace()
      }
    })
  }

  fun loadUserData() {
    try{
      showToast(this,"User sign in is done successfully...")
      // The IsDataUpdated extra with RESULT_OK tells the calling screen that sign-in finished and
      // the stored user data changed.
      val data = Intent()
      data.putExtra("IsDataUpdated", true)
      setResult(Activity.RESULT_OK, data)
      finish()
    }catch (e:Exception){ e.printStackTrace() }
  }


  fun getUserProfileData(){
    // After login the dialog is usually still showing, so it is only shown again if something
    // dismissed it.
    if (pDialog == null) {
      pDialog = CustomProgressDialog.showProgress(this)
    } else {
      if(!pDialog!!.isShowing) {
        pDialog!!.show()
      }
    }
    userProfileDataModel!!.getUserProfileData(this).observeForever(Observer {
      try {
        if(it?.responseCode!=null){
          if (it.responseCode!=null && it.responseCode==200) {
            // The login type decides which of the account fields receives the unique value; other
            // types, or no user info, store nothing, but the flow still finishes. A missing unique
            // value, name or photo is stored as empty.
            when(it.userInfo?.loginType){
              "Facebook"->{
                setUserPreferencesData(this,it.userInfo!!.loginType!!,it.userInfo!!.unique ?: "","","",it.userInfo!!.userName ?: "",it.userInfo!!.profilePhotoUrl ?: "")
              }
              "Google"->{
                setUserPreferencesData(this,it.userInfo!!.loginType!!,"",it.userInfo!!.unique ?: "","",it.userInfo!!.userName ?: "",it.userInfo!!.profilePhotoUrl ?: "")
              }
              "Phone"->{
                setUserPreferencesData(this,it.userInfo!!.loginType!!,"","",it.userInfo!!.unique ?: "",it.userInfo!!.userName ?: "",it.userInfo!!.profilePhotoUrl ?: "")
              }
            }
            // The dialog is dismissed before loadUserData, which finishes the activity.
            pDialog!!.dismiss()
            loadUserData()
          } else {
            pDialog!!.dismiss()
            showToast(this,"Something is went wrong, please try again!")
          }
        }
        else{
          pDialog!!.dismiss()
          showToast(this,"Something is went wrong, please try again!")
        }
      }catch (e:Exception){ e.printStackTrace() }
    })
  }


  /**
   * A new Timer and task are made on each start, because a cancelled Timer cannot be scheduled
   * again.
   */
  private var mTimer1: Timer? = null
  private var mTt1: TimerTask? =  null
  /**
   * Created during construction on the main thread, so posts from the timer thread run on the main
   * looper.
   */
  private var mTimerHandler = Handler()

  private fun startTimer() {
    try{
      // Worked trace: count starts at 61. The first tick shows 60, and later ticks show 59 down to
      // 2. On the 60th tick count becomes 1, which shows "00", enables Resend and stops the timer.
      // The count==0 case is only a second guard.
      var count = 60+1
      //Set a new Timer
      mTimer1 = Timer()
      //initialize the TimerTask's job
      mTt1 = object: TimerTask() {
        override fun run() {
          //post the countdown update to the main thread
          mTimerHandler.post {
            runOnUiThread {
              count--
              if(count==0 || count==1){
                tvResend.isEnabled = true
                tvSeconds.text = "00"
                stopTimer()
              }
              else{
                tvSeconds.text = (count).toString()
                Log.e("<><>", "" + count);
              }
            }
          }
        }
      }
      //schedule the timer, to wake up every 1 second
      mTimer1!!.schedule(mTt1, 10, 1000) //1000 = 1 second.
    }catch (e:Exception){ e.printStackTrace() }
  }

  /**
   * Leaves the Timer reference in place; later calls cancel the same Timer again, which has no
   * further effect.
   */
  private fun stopTimer() {
    try{
      if (mTimer1 != null) {
        //stop the timer completely
        mTimer1!!.cancel()
        mTimer1?.purge()
      }
    }catch (e:Exception){ e.printStackTrace() }
  }

  override fun onDestroy() { super.onDestroy()
    // Stops the countdown so its task no longer runs after the activity is destroyed.
    stopTimer()
  }

  /**
   * Every exit path stops the countdown here: the back arrow, the successful sign-in and the
   * system back button through its default handling.
   */
  override fun finish() { super.finish()
    stopTimer()
  }
}

/*
 * Drives the app's login, profile and photo screens under Robolectric against a local backend, and
 * checks each outcome on screen and in what the server stored, read back through get_user_profile.
 * The helpers carry the flows between screens: startMain sets the API key and launches
 * MainActivity, openLogin and backToMain carry the start-for-result round trip between
 * MainActivity and LoginActivity, and crop runs the crop screen the app started and returns its
 * result. ShadowGraphRequest records Facebook Graph requests in a list shared through its
 * companion, which the Facebook test clears first and then answers by hand. Tests that post to the
 * server set CommonConstants.API_SECURITY_PASS first, and the photo tests grant storage and camera
 * permissions before opening a screen.
 */
package com.ixvivia.bollywoodnews

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Parcel
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.FacebookActivity
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.GraphRequestAsyncTask
import com.facebook.GraphResponse
import com.facebook.internal.Utility
import com.facebook.login.LoginManager
import android.os.Parcelable
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import com.google.firebase.auth.PhoneAuthProvider
import com.ixvivia.bollywoodnews.activities.FullScreenProfileActivity
import com.ixvivia.bollywoodnews.activities.LoginActivity
import com.ixvivia.bollywoodnews.activities.MainActivity
import com.ixvivia.bollywoodnews.activities.ProfileActivity
import com.ixvivia.bollywoodnews.activities.VerificationActivity
import com.ixvivia.bollywoodnews.common.AppController
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import stubs.server.BackendServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URL
import java.util.Date
import java.util.TimerTask
import javax.imageio.ImageIO

/** Issue 14: phone, Google and Facebook login, the profile and its photo, logout. */
class LoginProfileTest : AppTest() {

    /** Keeps the Graph API requests the app sends (graph.facebook.com is out of reach) for the test to answer. */
    @Implements(GraphRequest::class)
    class ShadowGraphRequest {
        /**
         * Robolectric injects the GraphRequest whose executeAsync was called, so each recorded
         * entry keeps its graph path, parameters and callback.
         */
        @RealObject
        lateinit var real: GraphRequest

        /**
         * Replaces the SDK's executeAsync, so no request leaves the test: the request is only
         * recorded, and null is returned in place of a task.
         */
        @Implementation
        fun executeAsync(): GraphRequestAsyncTask? {
            sent.add(real)
            return null
        }

        companion object {
            /**
             * Lives in the companion, so it is shared by every shadow instance and outlives each
             * one; entries from earlier requests stay until clear() is called.
             */
            val sent = ArrayList<GraphRequest>()
        }
    }

    /**
     * Reads a user's record straight from the server, not through the app, so tests compare what
     * the app sent with what was stored; the result is the user_info object of the reply.
     */
    private fun profile(userId: String) =
        JSONObject(post("get_user_profile", mapOf("user_id" to userId, "security_key" to BackendServer.securityKey))).getJSONObject("user_info")

    /**
     * The view type is named at the call site, as in v<EditText>(id), so callers need no cast.
     */
    private fun <T : View> Activity.v(id: Int): T = findViewById(id)

    /**
     * Works for EditText fields too, since EditText is a TextView.
     */
    private fun text(a: Activity, id: Int) = a.v<TextView>(id).text.toString()

    private fun startMain(): ActivityController<MainActivity> {
        // Set before start, so any request MainActivity posts while it starts carries the key the
        // backend checks.
        CommonConstants.API_SECURITY_PASS = BackendServer.securityKey
        return start(MainActivity::class.java)
    }

    /**
     * Tests compare the identity of this adapter before and after login or logout: a different
     * object shows that MainActivity rebuilt its tabs.
     */
    private fun tabsOf(main: MainActivity) = main.v<ViewPager>(R.id.viewPager).adapter

    /** Drawer "Sign in" opens LoginActivity for a result, as the app does. */
    private fun openLogin(main: ActivityController<MainActivity>): Pair<Intent, LoginActivity> {
        main.get().v<View>(R.id.tvSignIn).performClick()
        // The intent MainActivity started is kept, because backToMain must deliver the result
        // against that same request.
        val intent = waitForStarted(LoginActivity::class.java)
        // Paused as Android would pause it when another activity comes to the front, so that
        // resume() in backToMain runs the app's resume path.
        main.pause()
        return intent to start(LoginActivity::class.java, intent).get()
    }

    /** LoginActivity finished: hands its result to MainActivity, which resumes. */
    private fun backToMain(main: ActivityController<MainActivity>, loginIntent: Intent, login: LoginActivity) {
        // LoginActivity reports success with RESULT_OK and the extra IsLoginUpdated set to true;
        // both are checked before MainActivity gets them.
        waitUntil("login finished") { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertTrue(shadowOf(login).resultIntent.getBooleanExtra("IsLoginUpdated", false))
        // Captured before the result is delivered, so the final assertNotSame can only pass if
        // handling the result replaced the adapter.
        val tabs = tabsOf(main.get())
        // The result is delivered before resume(), the order in which Android calls
        // onActivityResult and onResume.
        shadowOf(main.get()).receiveResult(loginIntent, Activity.RESULT_OK, shadowOf(login).resultIntent)
        main.resume()
        assertNotSame(tabs, tabsOf(main.get()))
    }

    private fun jpeg(width: Int, height: Int): ByteArray {
        val out = ByteArrayOutputStream()
        // A blank RGB image of the given size, encoded as real JPEG bytes, so the crop screen and
        // BitmapFactory can decode it; the default black pixels are enough.
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out)
        return out.toByteArray()
    }

    /** Runs the crop screen the app started and hands its result back. */
    private fun crop(host: Activity) {
        val intent = waitForStarted(CropImageActivity::class.java)
        // Built from the very intent the app started, so the crop screen works on the image and
        // options the app chose.
        val cropper = Robolectric.buildActivity(CropImageActivity::class.java, intent).setup().get()
        cropper.crop()
        // The crop screen's result code and intent go back to the host as the answer to that same
        // intent, as Android would deliver them.
        shadowOf(host).receiveResult(intent, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
    }

    /**
     * Valid only while the photo source sheet is the latest dialog; it returns the sheet's camera
     * option.
     */
    private fun pickerSheet(): View = ShadowDialog.getLatestDialog().findViewById(R.id.cvCamera)

    /** An account whose login sent no name or photo (made by another client): the server sends them as null. */
    private fun accountWithoutNameOrPhoto(type: String, unique: String): String {
        CommonConstants.API_SECURITY_PASS = BackendServer.securityKey
        // Posts UserLogin directly with no name or photo; for Phone the mobile number equals the
        // unique id, so ("Phone", "+919123400001") sends "+919123400001" twice, while other types
        // send an empty mobile_no.
        val reply = post("UserLogin", mapOf("login_type" to type, "unique_id" to unique, "mobile_no" to if (type == "Phone") unique else "",
            "security_key" to BackendServer.securityKey))
        val userId = JSONObject(reply).getJSONObject("ResponseData").getJSONObject("user_info").getString("user_id")
        // Checks the premise before any screen runs: the server must hold null for both username
        // and profile_photo_url.
        assertTrue(profile(userId).isNull("username") && profile(userId).isNull("profile_photo_url"))
        return userId
    }

    /**
     * Opens verification as LoginActivity does, with IsFrom set to IsFromLogin and the country
     * code and number in separate extras.
     */
    private fun verification(countryCode: String, mobile: String) = start(VerificationActivity::class.java,
        Intent(app, VerificationActivity::class.java).putExtra("IsFrom", "IsFromLogin").putExtra("CountryCode", countryCode).putExtra("MobileNo", mobile)).get()

    @Test
    fun phoneLoginChecksFieldsInOrder() {
        val login = start(LoginActivity::class.java).get()
        // Each entry is (country code to mobile) to the expected toast: "91" lacks the plus, "+9a"
        // has a letter, "98765432" has eight digits, "98765 4321" has a space. The first case has
        // a valid number, so country code checks come first.
        val cases = listOf(
            "" to "9876543210" to "Please enter country code",
            "91" to "9876543210" to "Please enter correct country code with + sign",
            "+9a" to "9876543210" to "Please enter correct country code with + sign",
            "+91" to "" to "Please enter mobile no",
            "+91" to "98765432" to "Please enter correct mobile no",
            "+91" to "98765 4321" to "Please enter correct mobile no")
        for ((input, message) in cases) {
            login.v<EditText>(R.id.etCountryCode).setText(input.first)
            login.v<EditText>(R.id.etMobileNo).setText(input.second)
            login.v<View>(R.id.cvGetOTP).performClick()
            // input.toString() is the failure message, so a failing assertion names the pair that
            // caused it.
            assertEquals(input.toString(), message, latestToast())
            // A rejected input must start no screen.
            assertNull(nextStarted())
        }
        login.v<EditText>(R.id.etCountryCode).setText("+91")
        login.v<EditText>(R.id.etMobileNo).setText("9876543210")
        login.v<View>(R.id.cvGetOTP).performClick()
        val verify = nextStarted()!!
        assertEquals(VerificationActivity::class.java.name, verify.component!!.className)
        // The country code keeps its plus sign and is not joined to the number in the intent.
        assertEquals("+91", verify.getStringExtra("CountryCode"))
        assertEquals("9876543210", verify.getStringExtra("MobileNo"))
        val verification = start(VerificationActivity::class.java, verify).get()
        // The back button finishes verification without signing in.
        verification.v<View>(R.id.ivBack).performClick()
        assertTrue(verification.isFinishing)
    }

    @Test
    fun phoneVerificationSignsInAndReturnsToOpener() {
        val main = startMain()
        val (loginIntent, login) = openLogin(main)
        login.v<EditText>(R.id.etCountryCode).setText("+91")
        login.v<EditText>(R.id.etMobileNo).setText("9123456780")
        login.v<View>(R.id.cvGetOTP).performClick()
        val verifyIntent = waitForStarted(VerificationActivity::class.java)
        val v = start(VerificationActivity::class.java, verifyIntent).get()
        // The screen shows the country code and number joined.
        assertEquals("+919123456780", text(v, R.id.tvMobileNo))
        waitUntil("code sent") { latestToast() == "Code Sent" }
        // Seeing 58 shows that the countdown ticks by itself.
        waitUntil("countdown") { text(v, R.id.tvSeconds) == "58" }
        val code = PhoneAuthProvider.lastIssuedCode!!
        val otp = v.v<EditText>(R.id.edOtpCode)
        // An empty code and a five-digit code are refused on the field itself, before any check of
        // the code.
        for ((entered, error) in listOf("" to "Please enter code", "12345" to "Please enter correct code")) {
            otp.setText(entered)
            v.v<View>(R.id.cvVerify).performClick()
            assertEquals(error, otp.error.toString())
        }
        // Picks a six-digit code that surely differs from the issued one: if the issued code were
        // 000000, 111111 is sent instead.
        otp.setText(if (code == "000000") "111111" else "000000")
        v.v<View>(R.id.cvVerify).performClick()
        waitUntil("invalid code") { latestToast() == "Invalid code entered..." }
        // A wrong code shows a toast but keeps the screen open.
        assertFalse(v.isFinishing)

        // The countdown's ticks, run at once instead of over a minute: at its end Resend is enabled.
        val tick = VerificationActivity::class.java.getDeclaredField("mTt1").apply { isAccessible = true }.get(v) as TimerTask
        val resend = v.v<View>(R.id.tvResend)
        assertFalse(resend.isEnabled)
        // Each run() is one tick of the countdown, so the loop ends as soon as the countdown
        // enables Resend.
        while (!resend.isEnabled) { tick.run(); advance(10) }
        assertEquals("00", text(v, R.id.tvSeconds))
        val firstId = PhoneAuthProvider.lastVerificationId
        resend.performClick()
        // Resend starts a new verification request, so a new verification id is issued.
        assertNotEquals(firstId, PhoneAuthProvider.lastVerificationId)
        assertFalse(resend.isEnabled)
        // Resend is disabled again and the countdown restarts at 60.
        waitUntil("countdown restarted") { text(v, R.id.tvSeconds) == "60" }
        val resent = PhoneAuthProvider.lastIssuedCode!!

        // Only the code from the resent request is entered, so the sign-in goes through the second
        // request.
        otp.setText(resent)
        v.v<View>(R.id.cvVerify).performClick()
        waitUntil("signed in") { v.isFinishing }
        assertEquals("User sign in is done successfully...", latestToast())
        // "0" is the default when no user is stored, so the lookup fails unless sign-in saved an
        // id.
        val userId = prefs().getString("UserId", "0")!!
        val user = profile(userId)
        assertEquals("Phone", user.getString("login_type"))
        assertEquals("+919123456780", user.getString("unique"))
        // The number kept in preferences is the same full number the server stored as unique.
        assertEquals(user.getString("unique"), CommonUtilities.getMobileNoFromPref(app))
        // Verification's result goes to LoginActivity as the answer to its request; LoginActivity
        // then finishes, which backToMain waits for.
        shadowOf(login).receiveResult(verifyIntent, shadowOf(v).resultCode, shadowOf(v).resultIntent)
        backToMain(main, loginIntent, login)
        assertEquals("+919123456780", text(main.get(), R.id.tvUsername))
        assertEquals(View.VISIBLE, main.get().v<View>(R.id.tvProfile).visibility)
    }

    @Test
    fun failedVerificationRequestEnablesResend() {
        // A number the verification service refuses (16 digits): the request fails at once.
        val v = verification("+91", "98765432109876")
        val resend = v.v<View>(R.id.tvResend)
        waitUntil("request failed") { latestToast() == "The format of the phone number provided is incorrect." }
        // A failed request enables Resend at once, with no wait for the countdown.
        assertTrue(resend.isEnabled)
        resend.performClick()
        assertFalse(resend.isEnabled)
        // Resend sends the same refused number again, so it fails and Resend is enabled once more.
        waitUntil("failed again") { resend.isEnabled }
    }

    @Test
    fun phoneSignInCompletesForAccountWithoutNameOrPhoto() {
        val userId = accountWithoutNameOrPhoto("Phone", "+919123400001")
        val v = verification("+91", "9123400001")
        waitUntil("code sent") { latestToast() == "Code Sent" }
        v.v<EditText>(R.id.edOtpCode).setText(PhoneAuthProvider.lastIssuedCode)
        v.v<View>(R.id.cvVerify).performClick()
        waitUntil("signed in") { v.isFinishing }
        // The progress dialog must be closed even though the server sent null for name and photo.
        assertFalse(v.pDialog!!.isShowing)
        // The existing account's id is stored; no new account is made.
        assertEquals(userId, prefs().getString("UserId", "0"))
    }

    @Test
    fun loginCompletesForAccountWithoutNameOrPhoto() {
        val userId = accountWithoutNameOrPhoto("Google", "g-5005")
        val login = start(LoginActivity::class.java).get()
        // What the Google sign-in handler stores before it calls login().
        CommonUtilities.setUserPreferencesData(app, "Google", "g-5005", "asha@example.com", "", "Asha", "")
        // Called directly, so only the server login and its reply are under test, not the Google
        // sign-in screen.
        login.login()
        waitUntil("login finished") { login.isFinishing }
        assertFalse(login.pDialog!!.isShowing)
        assertEquals("User sign in is done successfully...", latestToast())
        assertEquals(userId, prefs().getString("UserId", "0"))
    }

    @Test
    fun googleSignInStoresAccountAndLogsInOnServer() {
        val main = startMain()
        val (loginIntent, login) = openLogin(main)
        login.v<View>(R.id.cvGoogle).performClick()
        val signIn = waitForStarted(SignInHubActivity::class.java)
        // What play-services-auth hands back: the account under "googleSignInAccount", in the JSON
        // form the SDK itself stores accounts in.
        val account = GoogleSignInAccount.zab(JSONObject()
            .put("id", "g-1122334455").put("email", "neha.g@example.com").put("displayName", "Neha Gupta")
            .put("photoUrl", BackendServer.baseUrl + "images/neha.png").put("expirationTime", "${System.currentTimeMillis() / 1000 + 3600}")
            .put("obfuscatedIdentifier", "g-1122334455").put("grantedScopes", org.json.JSONArray().put("email")).toString())
        // Delivered against the intent that started SignInHubActivity, as the answer to that
        // sign-in request.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account!!))
        waitUntil("signed in") { latestToast() == "User sign in is done successfully..." }
        val user = profile(prefs().getString("UserId", "0")!!)
        assertEquals("Google", user.getString("login_type"))
        assertEquals("g-1122334455", user.getString("unique"))
        assertEquals("Neha Gupta", user.getString("username"))
        // The photo URL from the account is stored on the server unchanged.
        assertEquals(account!!.photoUrl.toString(), user.getString("profile_photo_url"))
        backToMain(main, loginIntent, login)
        assertEquals("Neha Gupta", text(main.get(), R.id.tvUsername))
    }

    @Test
    @Config(instrumentedPackages = ["com.facebook"], shadows = [ShadowGraphRequest::class])
    fun facebookLoginUsesLoginResultAndMeReply() {
        // Cleared so that requests left from earlier tests cannot match the wait below.
        ShadowGraphRequest.sent.clear()
        val main = startMain()
        val (loginIntent, login) = openLogin(main)
        login.v<View>(R.id.cvFacebook).performClick()
        val fb = waitForStarted(FacebookActivity::class.java)
        @Suppress("DEPRECATION")
        val request = fb.getBundleExtra("com.facebook.LoginFragment:Request")!!.getParcelable<Parcelable>("request")!!
        // Reads the request's parcel back, skipping its first written string, so the next value
        // read is the list of permissions the app asked for.
        val asked = Parcel.obtain().apply { request.writeToParcel(this, 0); setDataPosition(0); readString() }.createStringArrayList()
        assertEquals(listOf("public_profile"), asked)
        // The result FacebookActivity would deliver: a token for the requested permission.
        val token = AccessToken("fb-token", FacebookSdk.getApplicationId(), "fb-77001", listOf("public_profile"), null, null,
            AccessTokenSource.WEB_VIEW, Date(System.currentTimeMillis() + 3600000), Date(), Date(System.currentTimeMillis() + 3600000))
        // Written as Android parcels it between processes: the class name, then its fields.
        val p = Parcel.obtain()
        // The class name comes first, so readParcelable can find the class and its creator.
        p.writeString("com.facebook.login.LoginClient\$Result")
        p.writeString("SUCCESS")
        // The token, two null strings, the request and two null maps follow; they must be in the
        // order the Result reads them back, or the read would go out of step.
        p.writeParcelable(token, 0)
        p.writeString(null)
        p.writeString(null)
        p.writeParcelable(request, 0)
        Utility.writeStringMapToParcel(p, null)
        Utility.writeStringMapToParcel(p, null)
        // Rewinds the parcel so reading starts at the class name.
        p.setDataPosition(0)
        @Suppress("DEPRECATION")
        val result = p.readParcelable<Parcelable>(LoginManager::class.java.classLoader)
        shadowOf(login).receiveResult(fb, Activity.RESULT_OK, Intent().putExtra("com.facebook.LoginFragment:Result", result))
        // After the login result, the app asks for /me with fields "id,name"; the wait ends once
        // that request is recorded.
        waitUntil("/me request") { ShadowGraphRequest.sent.any { it.parameters.getString("fields") == "id,name" } }
        val me = ShadowGraphRequest.sent.last { it.parameters.getString("fields") == "id,name" }
        assertEquals("me", me.graphPath)
        val reply = JSONObject().put("id", "fb-77001").put("name", "Kunal Shah")
        // Calls the recorded callback with a response built from the JSON, as if the Graph API had
        // replied.
        me.callback!!.onCompleted(GraphResponse(me, null, reply.toString(), reply))
        waitUntil("signed in") { latestToast() == "User sign in is done successfully..." }
        val user = profile(prefs().getString("UserId", "0")!!)
        assertEquals("Facebook", user.getString("login_type"))
        // The unique value stored is the id from the /me reply.
        assertEquals("fb-77001", user.getString("unique"))
        assertEquals("Kunal Shah", user.getString("username"))
        backToMain(main, loginIntent, login)
        assertEquals("Kunal Shah", text(main.get(), R.id.tvUsername))
    }

    @Test
    fun profileShowsServerDataAndSavesChanges() {
        val userId = loginAsPhoneUser("+919800000003")
        val main = startMain().get()
        main.v<View>(R.id.tvProfile).performClick()
        val p = start(ProfileActivity::class.java, waitForStarted(ProfileActivity::class.java)).get()
        val user = profile(userId)
        // The form is filled once the server's username appears in it.
        waitUntil("profile") { text(p, R.id.edUserName) == user.getString("username") }
        assertEquals(user.getString("city"), text(p, R.id.edCity))
        assertEquals(user.getString("gender"), text(p, R.id.tvGender))
        // The phone row is shown for a phone login, with the number from the server.
        assertEquals(View.VISIBLE, p.v<View>(R.id.llPhone).visibility)
        assertEquals(user.getString("unique"), text(p, R.id.tvMobile))

        p.v<View>(R.id.tvGender).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu
        // The menu item is found by its title, not by its position in the menu.
        val male = (0 until menu.size()).map { menu.getItem(it) }.first { it.title == app.getString(R.string.lbl_male) }
        menu.performIdentifierAction(male.itemId, 0)
        assertEquals(app.getString(R.string.lbl_male), text(p, R.id.tvGender))
        p.v<EditText>(R.id.edUserName).setText("")
        // A blank name is refused with a toast, and nothing is saved.
        p.v<View>(R.id.cvSave).performClick()
        assertEquals(app.getString(R.string.error_user_name_blank), latestToast())
        p.v<EditText>(R.id.edUserName).setText("Meera I.")
        p.v<EditText>(R.id.edCity).setText("Madurai")
        p.v<View>(R.id.cvSave).performClick()
        // A successful save starts MainActivity; the test waits for that before reading the
        // server.
        val next = waitForStarted(MainActivity::class.java)
        val saved = profile(userId)
        assertEquals(listOf("Meera I.", "Madurai", app.getString(R.string.lbl_male)),
            listOf(saved.getString("username"), saved.getString("city"), saved.getString("gender")))
        assertTrue(p.isFinishing)
        // A fresh MainActivity started from that intent shows the saved name.
        assertEquals("Meera I.", text(start(MainActivity::class.java, next).get(), R.id.tvUsername))
    }

    @Test
    fun profileWithoutNameOrPhotoIsShown() {
        val userId = accountWithoutNameOrPhoto("Google", "g-5006")
        // City and gender are set, so the form has values to wait on while name and photo stay
        // null.
        post("update_user_profile", mapOf("user_id" to userId, "security_key" to BackendServer.securityKey, "city" to "Pune", "gender" to "Female"))
        CommonUtilities.setUserIdInPref(app, userId)
        val p = start(ProfileActivity::class.java).get()
        waitUntil("profile") { text(p, R.id.edCity) == "Pune" }
        assertEquals("Female", text(p, R.id.tvGender))
        // The progress dialog closes even though name and photo are null.
        assertFalse(p.pDialog!!.isShowing)
    }

    @Test
    fun repliesWithoutUniqueValueStillSignInLoadAndSaveTheProfile() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        CommonConstants.API_SECURITY_PASS = BackendServer.securityKey
        // Account 5 of the stand-in's data has no unique value on the server.
        CommonUtilities.setUserIdInPref(app, "5")
        val login = start(LoginActivity::class.java).get()
        // Called directly on both screens, so each one's handling of the profile reply is tested
        // without a real sign-in.
        login.getUserProfileData()
        waitUntil("login finished") { login.isFinishing }
        assertFalse(login.pDialog!!.isShowing)
        val v = verification("+91", "9123400005")
        v.getUserProfileData()
        waitUntil("phone sign-in finished") { v.isFinishing }
        assertFalse(v.pDialog!!.isShowing)
        val p = start(ProfileActivity::class.java).get()
        waitUntil("profile") { text(p, R.id.edUserName) == "Dev Malhotra" }
        assertFalse(p.pDialog!!.isShowing)
        // The photo opens the full-screen view, whose edit button shows the source sheet; its
        // gallery option starts the picker, answered with a file uri to a generated 300 by 500
        // JPEG.
        p.v<View>(R.id.imgProfile).performClick()
        val full = start(FullScreenProfileActivity::class.java, waitForStarted(FullScreenProfileActivity::class.java)).get()
        full.v<View>(R.id.imgEdit).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cvGallery).performClick()
        val picked = File(app.cacheDir, "picked.jpg").apply { writeBytes(jpeg(300, 500)) }
        shadowOf(full).receiveResult(nextStarted()!!, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        crop(full)
        // The full-screen view finishes once the cropped photo is uploaded.
        waitUntil("photo updated") { full.isFinishing }
        assertFalse(full.pDialog!!.isShowing)
        // Saving the profile must still work after the photo change.
        p.v<View>(R.id.cvSave).performClick()
        waitForStarted(MainActivity::class.java)
        assertFalse(p.pDialog!!.isShowing)
    }

    @Test
    fun profileSavesAfterFailedLoad() {
        val userId = loginAsPhoneUser("+919800000006")
        // Offline when the screen opens: the load fails and the form stays empty.
        val online = AppController.baseUrl
        // Points the app at an unreachable base URL, so the profile load fails.
        AppController.baseUrl = "http://127.0.0.1:1/"
        val p = start(ProfileActivity::class.java).get()
        waitUntil("load failed") { latestToast() == "Something is went wrong, please try again!" }
        // Restored before saving, so only the load fails and the save reaches the server.
        AppController.baseUrl = online
        p.v<EditText>(R.id.edUserName).setText("Asha")
        p.v<View>(R.id.cvSave).performClick()
        waitForStarted(MainActivity::class.java)
        // The save is stored even though the form was never filled from the server.
        assertEquals("Asha", profile(userId).getString("username"))
    }

    @Test
    fun cancelledOrLostCameraStartsNoCrop() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        loginAsPhoneUser("+919800000008")
        // Kept as a controller, not as the activity, so the screen can be recreated below.
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup()
        // Waits until the load's progress dialog has closed.
        waitUntil("profile") { profile.get().pDialog?.isShowing == false }
        val full = Robolectric.buildActivity(FullScreenProfileActivity::class.java,
            Intent(app, FullScreenProfileActivity::class.java).putExtra("ProfileData", "{}")).setup()
        // The same checks run on the profile screen and on the full-screen view, each with its own
        // button that opens the sheet.
        for ((screen, opener) in listOf(profile to R.id.imgProfile, full to R.id.imgEdit)) {
            // Opens the sheet, taps the camera option, and returns the capture intent the screen
            // started.
            fun camera(): Intent {
                screen.get().v<View>(opener).performClick()
                pickerSheet().performClick()
                return waitForStarted { it.action == MediaStore.ACTION_IMAGE_CAPTURE }
            }
            shadowOf(screen.get()).receiveResult(camera(), Activity.RESULT_CANCELED, null)
            // A cancelled camera starts no crop screen.
            assertNull(nextStarted())
            // Recreated while the camera app was open: the new screen has no photo path to crop.
            val lost = camera()
            screen.recreate()
            shadowOf(screen.get()).receiveResult(lost, Activity.RESULT_OK, null)
            assertNull(nextStarted())
        }
    }

    @Test
    fun cameraPhotoIsCroppedPreviewedAndUploaded() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val userId = loginAsPhoneUser("+919800000003")
        CommonConstants.API_SECURITY_PASS = BackendServer.securityKey
        val p = start(ProfileActivity::class.java).get()
        waitUntil("profile") { text(p, R.id.edUserName).isNotEmpty() }
        p.v<View>(R.id.imgProfile).performClick()
        pickerSheet().performClick()
        val camera = nextStarted()!!
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        @Suppress("DEPRECATION")
        val output = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The camera app writes the photo where the uri points (files-path "pics" of file_paths.xml);
        // writing through the ContentResolver would need java.io opened to Robolectric on this JDK.
        assertEquals(app.packageName + ".file_provider", output.authority)
        // The uri's path is resolved against filesDir, so the photo lands where the provider maps
        // that uri.
        File(app.filesDir, output.path!!).writeBytes(jpeg(640, 480))
        // RESULT_OK comes with no data, so the screen must crop from the output uri it chose
        // itself.
        shadowOf(p).receiveResult(camera, Activity.RESULT_OK, null)
        crop(p)
        // After cropping, the preview is shown and the bitmap is held before anything is saved.
        assertEquals(View.VISIBLE, p.v<View>(R.id.imgProfileSelect).visibility)
        assertNotNull(p.userProfiles.bitmap)
        p.v<View>(R.id.cvSave).performClick()
        waitForStarted(MainActivity::class.java)
        val photo = profile(userId).getString("profile_photo_url")
        // The stored URL points into /uploads/; the URL is also the assertion message.
        assertTrue(photo, photo.contains("/uploads/"))
        assertEquals(photo, CommonUtilities.getProfilePhotoUrlFromPref(app))
        // The URL is fetched and decoded, which proves a real image was uploaded and is served.
        val served = URL(photo).readBytes()
        assertNotNull(BitmapFactory.decodeByteArray(served, 0, served.size))
    }

    @Test
    fun fullScreenPhotoEditsAndDeletes() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        CommonConstants.API_SECURITY_PASS = BackendServer.securityKey
        val user = profile("1")
        CommonUtilities.setUserIdInPref(app, "1")
        // User 1 from the server is set up in preferences as a Google login, with its name and
        // photo URL.
        CommonUtilities.setUserPreferencesData(app, "Google", "", user.getString("unique"), "", user.getString("username"), user.getString("profile_photo_url"))
        val p = start(ProfileActivity::class.java).get()
        waitUntil("profile") { text(p, R.id.edUserName) == user.getString("username") }
        fun openFull(): FullScreenProfileActivity {
            p.v<View>(R.id.imgProfile).performClick()
            val intent = waitForStarted(FullScreenProfileActivity::class.java)
            // The full-screen view gets the profile as JSON in ProfileData, including the current
            // photo URL.
            assertEquals(user.getString("profile_photo_url"), JSONObject(intent.getStringExtra("ProfileData")!!).getString("profile_photo_url"))
            return start(FullScreenProfileActivity::class.java, intent).get()
        }

        // Edit: a gallery pick, cropped, uploaded.
        val full = openFull()
        full.v<View>(R.id.imgEdit).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cvGallery).performClick()
        val chooser = nextStarted()!!
        val picked = File(app.cacheDir, "picked.jpg").apply { writeBytes(jpeg(300, 500)) }
        shadowOf(full).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        crop(full)
        waitUntil("photo updated") { full.isFinishing }
        assertEquals(app.getString(R.string.update_profile_success_msg), latestToast())
        val uploaded = profile("1").getString("profile_photo_url")
        assertTrue(uploaded, uploaded.contains("/uploads/"))
        // The uploaded file is served with content.
        assertTrue(URL(uploaded).readBytes().isNotEmpty())

        // Delete: asks, posts delete_profile_image, and the profile reloads without a photo.
        val again = openFull()
        again.v<View>(R.id.imgDelete).performClick()
        val ask = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // Deleting only goes ahead once the confirmation's positive button is pressed.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("photo deleted") { again.isFinishing }
        assertEquals(app.getString(R.string.delete_profile_success_msg), latestToast())
        // After deletion the server holds an empty photo URL.
        assertEquals("", profile("1").getString("profile_photo_url"))
        // The full-screen view's result code is handed to the profile screen, which reloads and
        // hides the photo preview.
        shadowOf(p).receiveResult(Intent(p, FullScreenProfileActivity::class.java), shadowOf(again).resultCode, null)
        waitUntil("reloaded without photo") { p.v<View>(R.id.imgProfileSelect).visibility == View.GONE }
    }

    @Test
    fun logoutSignsOutOfFacebookClearsPrefsAndRebuildsTabs() {
        val userId = loginAsPhoneUser("+919811111111", "Ravi K")
        // Preferences are overwritten as a Facebook login and a current token is set, so logout
        // must also sign out of Facebook.
        CommonUtilities.setUserPreferencesData(app, "Facebook", "fb-9", "", "", "Ravi K", "")
        AccessToken.setCurrentAccessToken(AccessToken("t", FacebookSdk.getApplicationId(), "fb-9", listOf("public_profile"), null, null,
            AccessTokenSource.WEB_VIEW, Date(System.currentTimeMillis() + 3600000), Date(), Date(System.currentTimeMillis() + 3600000)))
        val main = startMain().get()
        assertEquals("Ravi K", text(main, R.id.tvUsername))
        val tabs = tabsOf(main)
        main.v<View>(R.id.llLogout).performClick()
        val confirm = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        advance(100)
        assertNull(AccessToken.getCurrentAccessToken())
        // Logout removes the stored user id and name, and the drawer shows Welcome again.
        assertFalse(prefs().contains("UserId"))
        assertFalse(prefs().contains("Username"))
        assertEquals("Welcome", text(main, R.id.tvUsername))
        assertNotSame(tabs, tabsOf(main))
        // Shows that the session that was logged out was a real one, not the default "0".
        assertTrue(userId != "0")

        // The rebuilt News tab still searches and refreshes.
        val news = (tabsOf(main) as com.ixvivia.bollywoodnews.adapters.ViewPagerAdapter).getItem(0).requireView().findViewById<RecyclerView>(R.id.rvNews)
        waitUntil("news") { (news.adapter?.itemCount ?: 0) > 0 }
        val full = news.adapter!!.itemCount
        // Hits are counted straight from the server as a logged-out user, user_id "0".
        val hits = JSONObject(post("GetNews", mapOf("security_key" to BackendServer.securityKey, "user_id" to "0", "SearchText" to "Rao",
            "page_no" to "0", "page_size" to "10"))).getJSONObject("ResponseData").getJSONArray("news_info").length()
        // At least one hit and fewer than the full list, so the search visibly changes the list.
        assertTrue(hits in 1 until full)
        main.v<SearchView>(R.id.searchViewId).setQuery("Rao", true)
        waitUntil("news search") { news.adapter?.itemCount == hits }
        // Refresh brings back the full list.
        main.v<View>(R.id.ivRefresh).performClick()
        waitUntil("news refresh") { news.adapter?.itemCount == full }
    }
}

/*
 * Runs the app's main tabbed screen: a pager of eight content fragments under a tab strip, a
 * search box that is routed to the current tab, and a navigation drawer for sign-in, settings,
 * sharing, rating and sign-out. Startup needs CommonConstants.API_SECURITY_PASS first; when it is
 * empty it is read from Firestore, and only then are the launch intent read, preferences and the
 * Google client prepared, views wired and the pager built. onResume redraws the drawer header from
 * the stored login state, and sign-out or a login update builds the pager again. Search, refresh
 * and result forwarding reach fragments by fixed pager index or tab title, so they depend on the
 * order used in setupViewPager.
 */
package com.ixvivia.bollywoodnews.activities

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.adapters.ViewPagerAdapter
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.custom.CustomProgressDialog
import com.ixvivia.bollywoodnews.datamodel.SetNotificationClickDataModel
import com.ixvivia.bollywoodnews.datamodel.SetUserAppVersionDataModel
import com.ixvivia.bollywoodnews.fragments.BoxOfficeFragment
import com.ixvivia.bollywoodnews.fragments.GossipsFragment
import com.ixvivia.bollywoodnews.fragments.NewsFragment
import com.ixvivia.bollywoodnews.fragments.ReviewMainFragment
import com.ixvivia.bollywoodnews.fragments.SongsFragment
import com.ixvivia.bollywoodnews.fragments.TrailerVideoFragment
import com.ixvivia.bollywoodnews.fragments.VideoSongFragment
import com.ixvivia.bollywoodnews.fragments.WallpaperFragment
import com.ixvivia.bollywoodnews.network.APIClient
import com.ixvivia.bollywoodnews.network.APIinterface

import org.json.JSONObject

/**
 * The activity is its own listener for the pager, tabs, clicks and search text, so every callback
 * below reaches the same fields and the same lazily built adapter.
 */
class MainActivity : AppCompatActivity(), ViewPager.OnPageChangeListener,
    TabLayout.BaseOnTabSelectedListener<TabLayout.Tab>, View.OnClickListener, SearchView.OnQueryTextListener {

    /**
     * Pager index to open when the pager is built, set by a notification launch, and afterwards
     * the last selected tab; onPageSelected reads it before updating it.
     */
    private var selectedPage = 0
    /**
     * Last query sent to a tab; when it is non-empty, a page change clears the search on the tab
     * being left.
     */
    private var lastSearchString = ""
    private var doublePressToExit = false
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Login state cached by onResume from the stored preferences.
     */
    private var isLogged: Boolean = false
    /**
     * Assigned only in setupViewPager; any callback that reaches it earlier throws, and its
     * surrounding catch logs the error.
     */
    private lateinit var viewPagerAdapter: ViewPagerAdapter
    /**
     * One request model is reused for every notification click report, so each report changes its
     * fields before it is sent.
     */
    var setNotificationClickDataModel : SetNotificationClickDataModel?=null
    private lateinit var alertDialogExit: AlertDialog.Builder

    /**
     * Both flags are set when the exit sheet appears and cleared when it is canceled; the dismiss
     * listener reads them to decide whether to close the app.
     */
    var isShowBottom = false
    var isClickBack = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        try {
            // The API client is created before any branch, so it exists whether setup runs now or
            // after the Firestore read.
            apiInterface = APIClient.getClient().create(APIinterface::class.java)
            Log.e("TAG", "onCreate:MAIN ACTIVITY::::: ")
            // With no pass value the setup chain is deferred to the success callback of
            // getSecurityKey; otherwise it runs at once in the same order.
            if(CommonConstants.API_SECURITY_PASS.isEmpty()){
                getSecurityKey()
            }else{
                subScribeToFirebaseTopic()
                // initIntentParam must come before setupViewPager, because the tab picked for a
                // notification is stored in selectedPage and the pager opens on that index.
                initIntentParam()
                loadDefaults()
                initViews()
                setupViewPager()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Subscribes the device to a fixed messaging topic; the outcome is only logged, and a failure
     * does not stop startup.
     */
    fun subScribeToFirebaseTopic(){
        FirebaseMessaging.getInstance().subscribeToTopic("bollywood_plus")
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.e("subScribeFirebaseTopic",": Fail")
                }else{
                    Log.e("subScribeFirebaseTopic",": Success")
                }
            }
    }
    /**
     * Reads every document of the config collection and stores its secreteKey value; with several
     * documents the last one read wins.
     */
    private fun getSecurityKey(){
        val firestore = Firebase.firestore
        val notificationRef = firestore.collection("BollywoodPlusAppConfig")
        notificationRef.get()
            .addOnSuccessListener { result ->
                for (document in result) {
                    // Map.getValue throws when the key is absent, which skips the setup chain for
                    // this success callback.
                    CommonConstants.API_SECURITY_PASS = document.data.getValue("secreteKey").toString()
                }
                // Runs the same setup steps as onCreate, in the same order, once the pass value is
                // known.
                initIntentParam()
                loadDefaults()
                initViews()
                setupViewPager()
            }.addOnFailureListener{exception ->
                CommonUtilities.showToast(this,"Something is went wrong, please try again!")
            }
    }

    /**
     * Handles a launch from a notification: the JSON string in the data extra gives n_type, which
     * selects the starting tab and the detail screen, and news_id, which names the item to open.
     * For example, n_type "review" sets selectedPage to 2, the Review tab, opens the review detail
     * for that id and reports the click.
     */
    private fun initIntentParam() {
        try {
            if (intent.extras != null) {
                val extras = intent.extras
                if (extras!!.containsKey("IsFrom")) {
                    if (intent.getStringExtra("IsFrom") == "FromNotification") {
                        // A notification intent without a data extra throws here; the outer catch
                        // logs it and the normal launch goes on.
                        val strData = intent.getStringExtra("data")!!
                        Log.e("On Notification Click", strData)
                        val jsonObject = JSONObject(strData)
                        val newsId = jsonObject.optString("news_id")
                        val nType = jsonObject.optString("n_type")
                        // Any other n_type, or a missing one, opens nothing and leaves
                        // selectedPage at 0.
                        when (nType) {
                            "news" -> {
                                selectedPage = 0
                                CommonUtilities.startNewsDetailActivity(this, newsId)
                                setNotificationClick(nType, newsId)
                            }
                            "trailor" -> {
                                selectedPage = 1
                                CommonUtilities.startTrailerVideoDetailActivityById(this, newsId)
                                setNotificationClick(nType, newsId)
                            }
                            "review" -> {
                                selectedPage = 2
                                CommonUtilities.startReviewsDetailActivity(this, newsId)
                                setNotificationClick(nType, newsId)
                            }
                            "songs" -> {
                                selectedPage = 3
                                CommonUtilities.startVideoSongDetailActivityById(this, newsId)
                                setNotificationClick(nType, newsId)
                            }
                            "wallpaper" -> {
                                // Tab 4 is the Gallery page; a wallpaper notification opens the
                                // category list instead of a single detail screen.
                                selectedPage = 4
                                val intent = Intent(this, WallListByCategoryActivity::class.java)
                                intent.putExtra(CommonConstants.extraWallType, "KeyIsWallCategory")
                                // A news_id that is not a whole number throws
                                // NumberFormatException, so neither the list nor the click report
                                // happens.
                                intent.putExtra("extraWallCatId", newsId.toInt())
                                intent.putExtra(
                                    "extraWallCatName",
                                    jsonObject.optString("category_name", "")
                                )
                                startActivity(intent)
                                setNotificationClick(nType, newsId)
                            }
                            "gossip" -> {
                                selectedPage = 5
                                CommonUtilities.startGossipDetailActivity(this, newsId)
                                setNotificationClick(nType, newsId)
                            }
                            else -> {}
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Prepares the per-launch state: the rating prompt counter, the Google sign-in client, the
     * messaging token, the device id and the first-run flag.
     */
    private fun loadDefaults() {
        try {
            // Once the user has tapped Skip in the rating dialog, PrefSkipDialog is true and the
            // launch counter is no longer advanced.
            if (!CommonUtilities.getPref(
                    this@MainActivity,
                    "PrefSkipDialog",
                    false
                )!!
            ) {
                Log.e(
                    "TAG",
                    "loadDefaults::::IFFFF  " + CommonUtilities.getPref(
                        this@MainActivity,
                        "PrefSkipDialog",
                        false
                    )!!
                )
                ratingCounting()
            } else {
                Log.e(
                    "TAG",
                    "loadDefaults::::ELSEEEE  " + CommonUtilities.getPref(
                        this@MainActivity,
                        "PrefSkipDialog",
                        false
                    )!!
                )
            }
            // The client asks for the email scope only; the Google sign-out branch of
            // openExitConfirm uses this client.
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()

            mGoogleSignInClient = GoogleSignIn.getClient(this, gso)

            CommonUtilities.getSetTokenFromFCMServer(this@MainActivity)
            CommonUtilities.setDeviceIdInPref(this@MainActivity)
            checkForNotification()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Wires every drawer, toolbar and pager listener to this activity; onClick tells the views
     * apart by id.
     */
    private fun initViews() {
        try {
            findViewById<AppCompatImageView>(R.id.ivToggle).setOnClickListener(this)
            // Int.MAX_VALUE lets the expanded search box take the full toolbar width.
            findViewById<SearchView>(R.id.searchViewId).maxWidth = Int.MAX_VALUE
            findViewById<SearchView>(R.id.searchViewId).setIconifiedByDefault(true)
            findViewById<SearchView>(R.id.searchViewId).setOnQueryTextListener(this)

            findViewById<AppCompatImageView>(R.id.ivRefresh).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.ivRefresh).setOnClickListener(this)
            findViewById<AppCompatTextView>(R.id.tvSignIn).setOnClickListener(this)
            findViewById<AppCompatTextView>(R.id.tvSetting).setOnClickListener(this)
            findViewById<AppCompatTextView>(R.id.tvPrivacy).setOnClickListener(this)
            findViewById<AppCompatTextView>(R.id.tvShare).setOnClickListener(this)
            findViewById<AppCompatTextView>(R.id.tvContact).setOnClickListener(this)
            findViewById<AppCompatTextView>(R.id.tvRate).setOnClickListener(this)
            findViewById<AppCompatTextView>(R.id.tvMore).setOnClickListener(this)
            findViewById<LinearLayout>(R.id.llLogout).setOnClickListener(this)
            findViewById<AppCompatTextView>(R.id.tvProfile).setOnClickListener(this)
            findViewById<FloatingActionButton>(R.id.ivTrendingNews).setOnClickListener(this)
            findViewById<AppCompatTextView>(R.id.tvDisclaimer).setOnClickListener(this)
            findViewById<AppCompatTextView>(R.id.txtExit).setOnClickListener(this)

            // onResume runs this again while signed in; the pager keeps every listener added, so
            // the earlier one is removed first.
            findViewById<ViewPager>(R.id.viewPager).removeOnPageChangeListener(this)
            findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(this)
            findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Dispatches every click by view id; drawer entries close the drawer and then open their
     * screen or action.
     */
    override fun onClick(v: View?) {
        try {
            when (v!!.id) {
                R.id.ivRefresh -> {
                    // Refresh only runs when the device is online; otherwise the no-connection
                    // screen opens instead.
                    if (CommonUtilities.isOnline(this)) {
                        refreshFragmentData()
                    } else {
                        startActivity(Intent(this, NoInternetActivity::class.java))
                    }
                }
                R.id.ivToggle -> {
                    openDrawerLayout()
                }
                R.id.tvSignIn -> {
                    closeDrawerLayout()
                    CommonUtilities.startLoginActivity(true, this)
                }
                R.id.tvSetting -> {
                    closeDrawerLayout()
                    startActivity(Intent(this, NotificationActivity::class.java))
                }
                R.id.tvPrivacy -> {
                    closeDrawerLayout()
                    startActivity(Intent(this, PrivacyPolicyActivity::class.java))
                }
                R.id.tvDisclaimer -> {
                    closeDrawerLayout()
                    startActivity(Intent(this, DisclaimerActivity::class.java))
                }
                R.id.tvShare -> {
                    closeDrawerLayout()
                    shareAppLink()
                }
                R.id.tvContact -> {
                    closeDrawerLayout()
                    contactUs()
                }
                R.id.tvRate -> {
                    rateUs()
                    closeDrawerLayout()
                }
                R.id.tvMore -> {
                    moreApp()
                    closeDrawerLayout()
                }
                R.id.llLogout -> {
                    // The sign-out row is only enabled in onResume while a user is logged in, so
                    // this confirmation is normally reached only then.
                    openExitConfirm()
                }
                R.id.tvProfile -> {
                    CommonUtilities.startProfileActivity(true, this@MainActivity)
                }
                R.id.ivTrendingNews -> {
                    startActivity(Intent(this, TrendingNewsActivity::class.java))
                    overridePendingTransition(R.anim.slide_up, R.anim.none)
                }
                R.id.txtExit -> {
                    showBottomSheetDialog()
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks for sign-out confirmation, then signs out through the provider recorded at login before
     * clearing the local state.
     */
    private fun openExitConfirm() {
        findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(Gravity.START)
        alertDialogExit = AlertDialog.Builder(this)
        alertDialogExit.setTitle(resources.getString(R.string.app_name))
        alertDialogExit.setMessage(getString(R.string.logout_message))
        alertDialogExit.setCancelable(false)
        alertDialogExit.setNegativeButton("No") { dialog, _ ->
            dialog.dismiss()
        }
        // A login type other than Google, Facebook or Phone makes Yes only close the dialog.
        alertDialogExit.setPositiveButton("Yes") { dialog, _ ->
            when (CommonUtilities.getLoginTypeFromPref(this)) {
                "Google" -> {
                    try {
                        // Google sign-out is asynchronous, so the views are updated in its
                        // completion callback rather than right away.
                        mGoogleSignInClient.signOut()
                            .addOnCompleteListener(this) { task: Task<Void?>? ->
                                updateViewsOnSignOut()
                            }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }

                "Facebook" -> {
                    try {
                        LoginManager.getInstance().logOut()
                        updateViewsOnSignOut()
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }

                "Phone" -> {
                    updateViewsOnSignOut()
                }
            }
            dialog.dismiss()
        }
        val alertDialog: AlertDialog = alertDialogExit.create()
        // The dialog's buttons exist only after show(), so their colors are set afterwards;
        // BUTTON2 is the negative button and BUTTON1 the positive.
        alertDialog.show()
        alertDialog.getButton(AlertDialog.BUTTON2).setTextColor(Color.BLACK)
        alertDialog.getButton(AlertDialog.BUTTON1).setTextColor(Color.BLACK)
    }

    /**
     * Service interface built from the shared API client in onCreate; it is null until then.
     */
    var apiInterface: APIinterface?=null

    /**
     * Refreshes only the fragment on screen, chosen by its runtime type. The Music tab's
     * SongsFragment matches no branch, so refresh does nothing on that tab.
     */
    private fun refreshFragmentData() {
        val viewPagerSelectedIndex = findViewById<ViewPager>(R.id.viewPager).currentItem
        val selectedFragment: Fragment = viewPagerAdapter.getItem(viewPagerSelectedIndex)
        when (selectedFragment) {
            is NewsFragment -> {
                selectedFragment.refresh()
            }
            is TrailerVideoFragment -> {
                selectedFragment.refresh()
            }
            is ReviewMainFragment -> {
                selectedFragment.refresh()
            }
            is VideoSongFragment -> {
                selectedFragment.refresh()
            }
            is WallpaperFragment -> {
                selectedFragment.refresh()
            }
            is GossipsFragment -> {
                selectedFragment.refresh()
            }
            is BoxOfficeFragment -> {
                selectedFragment.refresh()
            }
        }
    }

    /**
     * Sends the submitted text to the current tab's fragment, chosen by its title, and hides the
     * keyboard; returning true tells SearchView the submit was handled.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        try {
            val currentPageIndex = findViewById<ViewPager>(R.id.viewPager).currentItem
            val pageTitle = viewPagerAdapter.getPageTitle(currentPageIndex)
            if (pageTitle != null) {
                CommonUtilities.hideKeyBoard(findViewById(R.id.searchViewId), this)
                searchTabData(pageTitle, query)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return true
    }

    /**
     * Typing does not search live: only an empty or cleared query reaches searchTabData, which
     * lets each list return to its unfiltered state when the box is emptied.
     */
    override fun onQueryTextChange(newText: String?): Boolean {
        try {
            val currentPageIndex = findViewById<ViewPager>(R.id.viewPager).currentItem
            val pageTitle = viewPagerAdapter.getPageTitle(currentPageIndex)
            if (pageTitle != null) {
                if (newText == null || newText.isEmpty()) {
                    CommonUtilities.hideKeyBoard(findViewById(R.id.searchViewId), this)
                    searchTabData(pageTitle, newText)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return true
    }

    /**
     * Maps a tab title to the fixed pager index of its fragment and passes the query on. Titles
     * with no branch, such as Gallery, Box Office and Music, are ignored, though lastSearchString
     * is still stored.
     */
    private fun searchTabData(tabPageTitle: CharSequence, query: String?) {
        try {
            // Storing the query first lets onPageSelected know whether a search is active when the
            // user leaves the tab.
            lastSearchString = query!!
            when(tabPageTitle){
                "News" ->{
                    try {
                        val newsFragment: NewsFragment = viewPagerAdapter.getItem(0) as NewsFragment
                        newsFragment.searchData(query)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
                "Trailer" ->{
                    try {
                        val trailerVideoFragment: TrailerVideoFragment = viewPagerAdapter.getItem(1) as TrailerVideoFragment
                        trailerVideoFragment.searchData(query)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
                "Review" ->{
                    try {
                        val mainReviewFragment: ReviewMainFragment = viewPagerAdapter.getItem(2) as ReviewMainFragment
                        mainReviewFragment.searchData(query)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
                "Songs" ->{
                    try {
                        val videoSongFragment: VideoSongFragment = viewPagerAdapter.getItem(3) as VideoSongFragment
                        videoSongFragment.searchData(query)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
                "Gossip"->{
                    try {
                        // Index 5 is Gossip because index 4 holds the Gallery page, which has no
                        // search.
                        val gossipsFragment: GossipsFragment = viewPagerAdapter.getItem(5) as GossipsFragment
                        gossipsFragment.searchData(query)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clears the stored user data, reruns the onResume header logic so the drawer shows the
     * signed-out state, and builds the pager again with fresh fragments.
     */
    private fun updateViewsOnSignOut() {
        CommonUtilities.showToast(this, "User sign out is now...")
        CommonUtilities.clearUserPreferences(this)
        closeDrawerLayout()
        onResume()
        setupViewPager()
        try {
            val sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
            val editor: SharedPreferences.Editor = sharedPreferences.edit()
            // Marks the first-run flag as true again after sign-out, the same value
            // checkForNotification stores.
            editor.putBoolean("IsFirstTime", true) // value to store
            editor.apply()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun openDrawerLayout() {
        try {
            if (!findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(Gravity.START)) {
                findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(Gravity.START)
            }
            findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(Gravity.START)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Closes the drawer only if it is open, so drawer actions can call this in any state.
     */
    private fun closeDrawerLayout() {
        try {
            if (findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(Gravity.START)) {
                findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(Gravity.START)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a new adapter and a new fragment for each of the eight tabs; the order fixes the
     * indices used elsewhere: 0 News, 1 Trailer, 2 Review, 3 Songs, 4 Gallery, 5 Gossip, 6 Box
     * Office, 7 Music.
     */
    private fun setupViewPager() {
        try {
            viewPagerAdapter = ViewPagerAdapter(supportFragmentManager, 1)
            viewPagerAdapter.addFrag(NewsFragment.newInstance(""), "News")
            viewPagerAdapter.addFrag(TrailerVideoFragment.newInstance(""), "Trailer")
            viewPagerAdapter.addFrag(ReviewMainFragment.newInstance(""), "Review")
            viewPagerAdapter.addFrag(VideoSongFragment(), "Songs")
            viewPagerAdapter.addFrag(WallpaperFragment(), "Gallery")
            viewPagerAdapter.addFrag(GossipsFragment(), "Gossip")
            viewPagerAdapter.addFrag(BoxOfficeFragment(), "Box Office")
            viewPagerAdapter.addFrag(SongsFragment(), "Music")
            findViewById<ViewPager>(R.id.viewPager).adapter = viewPagerAdapter
            // setupWithViewPager takes the tab labels from the adapter's page titles, so the
            // titles passed to addFrag are also the strings matched in searchTabData and
            // onPageSelected.
            findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
            // Keeping every page offscreen keeps all eight fragments alive, so the fixed-index
            // getItem calls in search, refresh and onActivityResult reach fragments that have
            // views.
            findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = viewPagerAdapter.count
            // Restores the last or notification-chosen tab, so a rebuild after sign-out keeps the
            // user on the same page.
            findViewById<ViewPager>(R.id.viewPager).currentItem = selectedPage
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Redraws the drawer header and sign-out row from the stored login state each time the screen
     * returns, so changes made in the login or profile screens show up here.
     */
    override fun onResume() {
        super.onResume()
        try {
            isLogged = CommonUtilities.checkUserIsLoggedIn(this)
            if (isLogged) {
                // A logged-in user gets the stored photo URL cropped to a circle, with the default
                // cast icon used while loading and when the load fails.
                Glide.with(this).applyDefaultRequestOptions(
                    RequestOptions().circleCrop()
                        .placeholder(R.drawable.ic_cast_default)
                        .error(R.drawable.ic_cast_default)
                ).load(CommonUtilities.getProfilePhotoUrlFromPref(this))
                    .into(
                        findViewById<AppCompatImageView>(R.id.ivProfile)
                    )
                when (CommonUtilities.getLoginTypeFromPref(this)) {
                    "Google" -> {
                        findViewById<AppCompatTextView>(R.id.tvUsername).text =
                            CommonUtilities.getUsernameFromPref(this)
                    }
                    "Facebook" -> {
                        findViewById<AppCompatTextView>(R.id.tvUsername).text =
                            CommonUtilities.getUsernameFromPref(this)
                    }
                    "Phone" -> {
                        // A phone login may have no username stored, so the mobile number is shown
                        // when the name is blank.
                        if (CommonUtilities.getUsernameFromPref(this).trim().isEmpty()) {
                            findViewById<AppCompatTextView>(R.id.tvUsername).text =
                                CommonUtilities.getMobileNoFromPref(this)
                        } else {
                            findViewById<AppCompatTextView>(R.id.tvUsername).text =
                                CommonUtilities.getUsernameFromPref(this)
                        }
                    }
                }
                findViewById<AppCompatTextView>(R.id.tvSignIn).visibility = View.GONE
                findViewById<View>(R.id.viewSignIn).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llLogout).isEnabled = true
                findViewById<LinearLayout>(R.id.llLogout).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tvSignOut)
                    .setTextColor(resources.getColor(R.color.colorBlack))
                findViewById<AppCompatImageView>(R.id.imgLogout).setColorFilter(
                    ContextCompat.getColor(
                        this,
                        R.color.colorDrawerItem
                    ), PorterDuff.Mode.SRC_IN
                )
                findViewById<AppCompatTextView>(R.id.tvProfile).visibility = View.VISIBLE

                // The app version is reported on every resume while logged in, and the listeners
                // are wired again.
                updateAppVersion()
                initViews()
            } else {

                Glide.with(this).applyDefaultRequestOptions(
                    RequestOptions()
                        .placeholder(R.drawable.ic_cast_default)
                        .error(R.drawable.ic_cast_default)
                ).load(R.drawable.ic_cast_default)
                    .into(
                        findViewById<AppCompatImageView>(R.id.ivProfile)
                    )
                findViewById<AppCompatTextView>(R.id.tvUsername).text = "Welcome"
                findViewById<AppCompatTextView>(R.id.tvSignIn).visibility = View.VISIBLE
                findViewById<View>(R.id.viewSignIn).visibility = View.VISIBLE
                // Signed out, the sign-out row stays in place but is disabled and greyed, and the
                // profile entry is hidden.
                findViewById<LinearLayout>(R.id.llLogout).isEnabled = false
                findViewById<AppCompatTextView>(R.id.tvSignOut)
                    .setTextColor(resources.getColor(R.color.colorLightGreyNew))
                findViewById<AppCompatImageView>(R.id.imgLogout).setColorFilter(
                    ContextCompat.getColor(
                        this,
                        R.color.colorLightGreyNew
                    ), PorterDuff.Mode.SRC_IN
                )

                findViewById<AppCompatTextView>(R.id.tvProfile).visibility = View.GONE
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Tints every compound drawable of the text view with one color; sides without a drawable are
     * null and skipped.
     */
    private fun setTextViewDrawableColor(textView: TextView, color: Int) {
        for (drawable in textView.compoundDrawables) {
            if (drawable != null) {
                drawable.colorFilter =
                    PorterDuffColorFilter(ContextCompat.getColor(textView.context, color), PorterDuff.Mode.SRC_IN)
            }
        }
    }

    /**
     * Sends the user's app version through the data model and observes the returned live data with
     * no lifecycle owner; the response code is only parsed, and a parse failure is caught.
     */
    private fun updateAppVersion() {
        var mSetUserAppVersionDataModel = SetUserAppVersionDataModel()
        mSetUserAppVersionDataModel.setUserAppVersion(this).observeForever {
            try {
                val mResponse =
                    it?.responseCode
                if (mResponse != null) {
                    mResponse.toInt()
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun successCall() {}

    /**
     * Reports that a notification was opened, giving its type and post id; the fields are set
     * before the call so the request carries this notification's values.
     */
    fun setNotificationClick(nType: String, postId: String) {
        if (setNotificationClickDataModel == null) setNotificationClickDataModel = SetNotificationClickDataModel()
        setNotificationClickDataModel!!.nType = nType
        setNotificationClickDataModel!!.postId = postId
        setNotificationClickDataModel!!.setNotificationClick(this).observeForever {
            try {
                val mResponse =
                    it?.responseCode
                if (mResponse != null) {
                    mResponse.toInt()
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * selectedPage still holds the tab being left when this runs, so an active search is cleared
     * on that tab, not on the one just selected; it is updated at the end.
     */
    override fun onPageSelected(position: Int) {
        try {
            // An empty lastSearchString means no search was sent, so nothing needs clearing.
            if (lastSearchString.isNotEmpty()) {
                val pageTitle = viewPagerAdapter.getPageTitle(selectedPage)
                if (pageTitle != null) {
                    CommonUtilities.hideKeyBoard(findViewById(R.id.searchViewId), this)
                    searchTabData(pageTitle, "") //Clear Search String
                }
                // Collapsing the expanded search box keeps the old query from showing on the new
                // tab.
                if (!findViewById<SearchView>(R.id.searchViewId).isIconified) {
                    findViewById<SearchView>(R.id.searchViewId).isIconified = true
                    findViewById<SearchView>(R.id.searchViewId).onActionViewCollapsed()
                    CommonUtilities.hideKeyBoard(findViewById(R.id.searchViewId), this)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // Gallery and Box Office have no search branch, so the search box is hidden on those tabs.
        when (viewPagerAdapter.getPageTitle(position)){
            "Gallery" ->{
                findViewById<SearchView>(R.id.searchViewId).visibility = View.GONE
            }
            "Box Office"->{
                findViewById<SearchView>(R.id.searchViewId).visibility = View.GONE
            }
            else -> {
                findViewById<SearchView>(R.id.searchViewId).visibility = View.VISIBLE
            }
        }
        selectedPage = position
        // Logs an analytics event naming the opened tab by its title.
        CommonUtilities.firebaseSendEvent(
            this,
            viewPagerAdapter.getPageTitle(position).toString(),
            "Main Tab screen Open"
        )
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    /**
     * Stores true for the first-run flag when it is missing or false; after this call it is always
     * true.
     */
    private fun checkForNotification() {
        try {
            val sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
            val firstStart = sharedPreferences.getBoolean("IsFirstTime", false)
            if (!firstStart) {
                val editor: SharedPreferences.Editor = sharedPreferences.edit()
                editor.putBoolean("IsFirstTime", true) // value to store
                editor.apply()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only the request code RC_PERMISSION is handled: if the first permission is granted, the
     * messaging token and device id are fetched again; a denial, or an empty result from a
     * canceled request, shows the confirmation dialog.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            CommonConstants.RC_PERMISSION -> {
                try {
                    if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        CommonUtilities.getSetTokenFromFCMServer(this@MainActivity)
                        CommonUtilities.setDeviceIdInPref(this@MainActivity)
                    } else {
                        CommonUtilities.showPermissionConfirmDialog(this@MainActivity)
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Forwards the result to each visible tab fragment that may have started the request, namely
     * indices 0, 1, 2, 3 and 5, each in its own try so one failure does not skip the rest.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            val newsFragment: Fragment = viewPagerAdapter.getItem(0)
            // isVisible is true only for a fragment that is added, shown and attached to a window,
            // so a fragment without a view is skipped.
            if (newsFragment.isVisible) {
                newsFragment.onActivityResult(requestCode, resultCode, data)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        try {
            val trailerFragment: Fragment = viewPagerAdapter.getItem(1)
            if (trailerFragment.isVisible) {
                trailerFragment.onActivityResult(requestCode, resultCode, data)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        try {
            val reviewFragment: Fragment = viewPagerAdapter.getItem(2)
            if (reviewFragment.isVisible) {
                reviewFragment.onActivityResult(requestCode, resultCode, data)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        try {
            val videoSongFragment: Fragment = viewPagerAdapter.getItem(3)
            if (videoSongFragment.isVisible) {
                videoSongFragment.onActivityResult(requestCode, resultCode, data)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        try {
            val gossipsFragment: Fragment = viewPagerAdapter.getItem(5)
            if (gossipsFragment.isVisible) {
                gossipsFragment.onActivityResult(requestCode, resultCode, data)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // A screen that changed the login state returns RC_DATA_UPDATED with IsLoginUpdated true,
        // and the pager is built again for the new state; a null data intent throws and is caught.
        if (requestCode == CommonConstants.RC_DATA_UPDATED) {
            if (resultCode == RESULT_OK) {
                try {
                    if (data!!.hasExtra("IsLoginUpdated") && data.getBooleanExtra("IsLoginUpdated", false)) {
                        setupViewPager()
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

        }
    }

    private fun moreApp() {
        val moreUri =
            "https://play.google.com/store/apps/developer?id=Example+Studio".toUri()
        val moreAllItem = Intent(Intent.ACTION_VIEW, moreUri)
        startActivity(moreAllItem)
    }

    /**
     * Opens the app's store page through the market scheme, and falls back to the web address when
     * no app handles that scheme.
     */
    private fun rateUs() {
        try {
            val mAppName = packageName
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        "market://details?id=$mAppName".toUri()
                    )
                )
            } catch (e: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        "https://play.google.com/store/apps/details?id=$mAppName".toUri()
                    )
                )
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shares the app's store link as plain text through the system chooser, with the app name as
     * the subject and the chooser title.
     */
    private fun shareAppLink() {
        try {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + packageName
            )
            shareIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                resources.getString(R.string.app_name)
            )
            shareIntent.type = "text/plain"
            startActivity(
                Intent.createChooser(
                    shareIntent,
                    resources.getString(R.string.app_name)
                )
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * First targets the Gmail package; if it is not installed, startActivity throws and the catch
     * sends a generic SEND intent, started only when some app resolves it.
     */
    private fun contactUs() {
        try {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "plain/text"
            intent.setPackage("com.google.android.gm")
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.email_id)))
            intent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.app_name) + " - Android")
            startActivity(intent)
        } catch (e: java.lang.Exception) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "*/*"
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.email_id)))
            intent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.app_name) + " - Android")
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            }
        }
    }

    /**
     * Back first collapses an expanded search box and stops there; otherwise it opens the exit
     * sheet, so this method never finishes the activity itself.
     */
    override fun onBackPressed() {
        try {
            if (!findViewById<SearchView>(R.id.searchViewId).isIconified) {
                findViewById<SearchView>(R.id.searchViewId).isIconified = true
                findViewById<SearchView>(R.id.searchViewId).onActionViewCollapsed()
                CommonUtilities.hideKeyBoard(findViewById(R.id.searchViewId), this)
                return
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        try {
            showBottomSheetDialog()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Counts launches and shows the rating dialog when the count reaches the threshold, which then
     * triples. With the defaults, the first launch reads 9 and 10, so 9 < 10 stores 10; the next
     * reads 10 >= 10, shows the dialog, stores a threshold of 30 and resets the count to 1.
     */
    private fun ratingCounting() {
        val rateDialogCount = CommonUtilities.getPref(this, "PrefRateDialogCount", 9)!!
        val nextRatingCount = CommonUtilities.getPref(this, "PrefNextRatingCount", 10)!!
        Log.e("TAG", "ratingCounting::::rateCount $rateDialogCount  $nextRatingCount")
        if (rateDialogCount >= nextRatingCount) {
            showRateDialog(this)
            CommonUtilities.setPref(this, "PrefNextRatingCount", nextRatingCount * 3)
            CommonUtilities.setPref(this, "PrefRateDialogCount", 1)
        } else {
            CommonUtilities.setPref(this, "PrefRateDialogCount", rateDialogCount + 1)
        }
    }

    /**
     * Builds the rating dialog with no title that cannot be dismissed by back or outside taps.
     * Rate Now opens the store but leaves the dialog open; May Be Later only dismisses it, so
     * counting goes on; Skip stores PrefSkipDialog, which stops loadDefaults from calling
     * ratingCounting.
     */
    private fun showRateDialog(mContext: Context) {
        try {
            val rateDialog = Dialog(mContext)
            rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            rateDialog.setCancelable(false)
            rateDialog.setContentView(R.layout.dl_rating)
            rateDialog.setCancelable(false)
            val ivRateNow = rateDialog.findViewById<ImageView>(R.id.ivRateNow)
            val bSkip = rateDialog.findViewById<TextView>(R.id.bSkip)
            val bMayBeLater = rateDialog.findViewById<TextView>(R.id.bMayBeLater)
            ivRateNow.setOnClickListener { rateUs() }
            bMayBeLater.setOnClickListener { rateDialog.dismiss() }
            bSkip.setOnClickListener {
                rateDialog.dismiss()
                CommonUtilities.setPref(this, "PrefSkipDialog", true)
            }
            rateDialog.show()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows a Yes/No dialog and returns false at once; the choice is acted on in the callbacks,
     * where Yes sends the user to the home screen and finishes every activity of this task.
     */
    fun confirmationDialog(context: Context, strTitle: String, strMsg: String): Boolean {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(strTitle)
        builder.setMessage(strMsg)
        builder.setCancelable(true)
        builder.setPositiveButton(
            "Yes"
        ) { dialog, id ->
            dialog.cancel()
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            finishAffinity()
        }
        builder.setNegativeButton(
            "No"
        ) { dialog, id -> dialog.cancel() }
        val alertDialog = builder.create()
        alertDialog.show()
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // The shared progress dialog is let go with this activity, so the process keeps neither.
        if (CustomProgressDialog.activity === this) {
            CustomProgressDialog.activity = null
            CustomProgressDialog.pd = null
        }
        Log.e("TAG", "onDestroy:::::::::: ")
    }

    override fun onStop() {
        super.onStop()
        Log.e("TAG", "onStop::::::::: ")
    }

    /**
     * Shows the exit sheet: its back text closes the app at once. A cancel from the back key or an
     * outside tap clears both flags before the dismiss listener runs, so it only closes the sheet,
     * while a dismiss with both flags still set closes the app.
     */
    fun showBottomSheetDialog() {
        val dialog = BottomSheetDialog(this)
        dialog.setContentView(R.layout.dialog_bottom_back)

        dialog.findViewById<TextView>(R.id.txtBack)!!.setOnClickListener {
            finishApp()
        }
        dialog.setOnDismissListener {
            if (isClickBack && isShowBottom)
                finishApp()
            else {
                isClickBack = false
                isShowBottom = false
            }
        }
        dialog.setOnCancelListener {
            isClickBack = false
            isShowBottom = false
        }
        // The flags are raised only once the sheet is on screen, so a dismiss before it shows does
        // not close the app.
        dialog.setOnShowListener {
            isShowBottom = true
            isClickBack = true
        }
        dialog.show()
    }

    /**
     * Brings up the home screen, then finishAffinity finishes this activity and the ones below it
     * in the task that share its affinity.
     */
    fun finishApp() {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finishAffinity()
    }
}

/*
 * Shows and edits the signed-in user's profile. On creation it fetches the profile through
 * UserProfileDataModel, stores the login-specific identity with
 * CommonUtilities.setUserPreferencesData and fills the form. A new photo comes from the camera or
 * a gallery chooser, always passes through an oval crop, and is kept on userProfiles.bitmap. Save
 * copies the form into userProfiles, requires a name and sends fields plus bitmap through
 * UpdateUserProfileDataModel; success stores preferences again, opens MainActivity and finishes.
 * userProfiles is the shared state: load and successful save replace it, while save and crop
 * results change its fields.
 */
package com.ixvivia.bollywoodnews.activities

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.cardviewshadow.CardView
import com.ixvivia.bollywoodnews.common.Camera
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.custom.CustomProgressDialog
import com.ixvivia.bollywoodnews.datamodel.UpdateUserProfileDataModel
import com.ixvivia.bollywoodnews.datamodel.UserProfileDataModel
import com.ixvivia.bollywoodnews.objects.UserProfileData
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import java.io.File
import java.io.IOException

class ProfileActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before init runs; the click listeners and the response observers use it
     * for Glide and toasts.
     */
    private lateinit var context: Context
    /**
     * Read by save, written by crop results and by the bitmap download, and replaced whole by each
     * load and successful update.
     */
    var userProfiles = UserProfileData.UserInfo()
    /**
     * Both data models are created in init. Every later use dereferences them with !!, so they
     * must not be used before onCreate.
     */
    var userProfileDataModel: UserProfileDataModel? = null
    var updateUserProfileDataModel: UpdateUserProfileDataModel? = null
    /**
     * Set only when the camera card is chosen. The camera result branch of onActivityResult needs
     * it to still hold that instance.
     */
    private var camera: Camera? = null

    /**
     * Shared progress dialog. getUserProfileData reuses an existing one, while updateUserProfile
     * always replaces the reference with a new dialog.
     */
    var pDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        CommonUtilities.firebaseSendEvent(this, "Login screen Open", "Login screen Open")
        // Set before init because the profile observer may deliver a response straight away and
        // uses context for its toast.
        context = this
        init()
        initAction()
    }

    /**
     * Also run again when FullScreenProfileActivity returns RESULT_OK. This builds fresh models
     * and starts a new fetch that refills the whole form.
     */
    private fun init() {
        userProfileDataModel = UserProfileDataModel()
        updateUserProfileDataModel = UpdateUserProfileDataModel()
        getUserProfileData()
    }

    private fun initAction() {
        // The small select icon always goes to the picker, even when a photo exists. A tap on the
        // main image opens the picker only when there is no photo URL.
        findViewById<ImageView>(R.id.imgProfileSelect).setOnClickListener {
            if (CommonUtilities.checkStorageRequiredPermission(context)) {
                openImagePicker(context)
            } else {
                CommonUtilities.requestStorageRequiredPermission(this)
            }
        }

        findViewById<CardView>(R.id.cvSave).setOnClickListener {
            // Fields are read from the views only at save time. Gender is whatever text tvGender
            // holds, either from the loaded profile or from the popup menu.
            userProfiles.userName = findViewById<AppCompatEditText>(R.id.edUserName).text.toString()
            userProfiles.city = findViewById<EditText>(R.id.edCity).text.toString()
            userProfiles.gender = findViewById<AppCompatTextView>(R.id.tvGender).text.toString()
            // Only the name is checked. Empty city or gender is sent as is, and a name made only
            // of spaces passes.
            if (userProfiles.userName.isNullOrEmpty()) {
                CommonUtilities.showToast(context, getString(R.string.error_user_name_blank))
            } else {
                updateUserProfile()
            }
        }

        findViewById<AppCompatTextView>(R.id.tvGender).setOnClickListener {
            showGenderPopMenu(findViewById<AppCompatTextView>(R.id.tvGender))
        }

        // With a photo URL, the whole profile goes to FullScreenProfileActivity as JSON under
        // "ProfileData". Request code 7029 is matched in onActivityResult to trigger a reload.
        findViewById<ImageView>(R.id.imgProfile).setOnClickListener {
            try {
                if (userProfiles.profilePhotoUrl.isNullOrEmpty()) {
                    if (CommonUtilities.checkStorageRequiredPermission(context)) {
                        openImagePicker(context)
                    } else {
                        CommonUtilities.requestStorageRequiredPermission(this)
                    }
                } else {
                    val intent = Intent(context, FullScreenProfileActivity::class.java)
                    intent.putExtra("ProfileData", Gson().toJson(userProfiles))
                    startActivityForResult(intent, 7029)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

    }

    private fun showGenderPopMenu(view: View) {
        val popupMenu = PopupMenu(this, view)
        popupMenu.setOnMenuItemClickListener {
            // The chosen item's title becomes the gender text that save later reads.
            findViewById<AppCompatTextView>(R.id.tvGender).text = it.title.toString()
            false
        }
        popupMenu.inflate(R.menu.menu_gender)
        popupMenu.show()
    }

    private fun openImagePicker(context: Context) {
        // A new sheet is inflated on every call. Each card dismisses it before launching, so the
        // sheet never stays behind the camera or chooser.
        val dialog = BottomSheetDialog(context)
        val view = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_image_picker, null)
        dialog.setContentView(view)
        val cvCamera = view.findViewById<androidx.cardview.widget.CardView>(R.id.cvCamera)
        val cvGallery = view.findViewById<androidx.cardview.widget.CardView>(R.id.cvGallery)

        cvCamera.setOnClickListener {
            dialog.dismiss()
            openCameraOrGallery(true)
        }

        cvGallery.setOnClickListener {
            dialog.dismiss()
            openCameraOrGallery(false)
        }
        dialog.show()
    }

    private fun openCameraOrGallery(isCameraClicked: Boolean) {
        if (isCameraClicked) {
            // A new Camera is built per capture: JPEG at compression 75, height 1000, orientation
            // corrected, saved under "pics". The name is "pc_" plus the current millis, so
            // repeated captures get distinct names.
            camera = Camera.Builder().resetToCorrectOrientation(true)
                .setTakePhotoRequestCode(CommonConstants.RequestCodeCamera)
                .setDirectory("pics").setName("pc_" + System.currentTimeMillis())
                .setImageFormat(Camera.IMAGE_JPEG).setCompression(75).setImageHeight(1000)
                .build(this)
            // A failure here is only printed. No result is delivered, so nothing is cropped.
            try {
                camera!!.takePicture()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            val galleryIntent = Intent(Intent.ACTION_GET_CONTENT)
            galleryIntent.type = "image/*"
            galleryIntent.addCategory(Intent.CATEGORY_OPENABLE)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                galleryIntent.putExtra(
                    Intent.EXTRA_MIME_TYPES,
                    arrayOf("image/jpeg", "image/png")
                )
            }
            startActivityForResult(
                Intent.createChooser(
                    galleryIntent,
                    getString(R.string.hint_select_photo)
                ), CommonConstants.RC_PHOTO_SELECTION
            )
        }
    }

    /**
     * The response is observed with observeForever, without a lifecycle owner, unlike
     * updateUserProfile, which observes with the activity as owner.
     */
    fun getUserProfileData() {
        if (pDialog == null) {
            pDialog = CustomProgressDialog.showProgress(this)
        } else {
            if (!pDialog!!.isShowing) {
                pDialog!!.show()
            }
        }
        userProfileDataModel!!.getUserProfileData(this).observeForever(Observer { response ->
            try {
                if (response != null) {
                    // Only a response code of exactly 200 counts as success. A null response or
                    // any other code dismisses the dialog and shows the generic toast. An
                    // exception inside the block, such as a null userInfo reaching !!, is only
                    // printed, and the dialog stays open.
                    if (response.responseCode != null && response.responseCode == 200) {
                        // The login type decides which slot of setUserPreferencesData receives the
                        // unique id. Google uses the second id slot, Facebook the first and Phone
                        // the third. Any other login type stores no preferences, but the screen
                        // still shows the profile. A missing unique value, name or photo is stored
                        // as empty.
                        when (response.userInfo!!.loginType) {
                            "Google" -> {
                                CommonUtilities.setUserPreferencesData(
                                    this,
                                    response.userInfo!!.loginType!!,
                                    "",
                                    response.userInfo!!.unique ?: "",
                                    "",
                                    response.userInfo!!.userName ?: "",
                                    response.userInfo!!.profilePhotoUrl ?: ""
                                )
                            }
                            "Facebook" -> {
                                CommonUtilities.setUserPreferencesData(
                                    this,
                                    response.userInfo!!.loginType!!,
                                    response.userInfo!!.unique ?: "",
                                    "",
                                    "",
                                    response.userInfo!!.userName ?: "",
                                    response.userInfo!!.profilePhotoUrl ?: ""
                                )
                            }
                            "Phone" -> {
                                CommonUtilities.setUserPreferencesData(
                                    this,
                                    response.userInfo!!.loginType!!,
                                    "",
                                    "",
                                    response.userInfo!!.unique ?: "",
                                    response.userInfo!!.userName ?: "",
                                    response.userInfo!!.profilePhotoUrl ?: ""
                                )
                            }
                        }

                        // Dismissed before the form is filled, so a failure inside loadDefaultData
                        // still leaves the dialog closed.
                        pDialog!!.dismiss()
                        loadDefaultData(response.userInfo!!)
                    } else {
                        pDialog!!.dismiss()
                        CommonUtilities.showToast(context, "Something is went wrong, please try again!")
                    }
                } else {
                    pDialog!!.dismiss()
                    CommonUtilities.showToast(context, "Something is went wrong, please try again!")
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        })
    }

    private fun loadDefaultData(userProfile: UserProfileData.UserInfo) {
        // Until a profile has loaded, userProfiles is empty: save sends what the form holds and a
        // tap on the photo opens the picker.
        userProfiles = userProfile
        // For Phone logins the unique value is the number shown in the mobile row. Every other
        // login type hides the row.
        if (userProfile.loginType == "Phone") {
            findViewById<LinearLayout>(R.id.llPhone).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tvMobile).text = userProfile.unique
        } else {
            findViewById<LinearLayout>(R.id.llPhone).visibility = View.GONE
        }

        Log.e("ProfilePic", userProfile.profilePhotoUrl.toString())
        // Without a URL the default icon is shown and both the select overlay and the spinner are
        // hidden. The overlay reappears only after a crop succeeds.
        if (userProfile.profilePhotoUrl.isNullOrEmpty()) {
            findViewById<ImageView>(R.id.imgProfile)
                .setImageResource(R.drawable.ic_baseline_account_circle)
            findViewById<ImageView>(R.id.imgProfileSelect).visibility = View.GONE
            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
        } else {
            // The spinner is hidden only in onResourceReady. On a failed load it stays visible.
            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
            Glide.with(context).applyDefaultRequestOptions(RequestOptions().circleCrop())
                .load(userProfile.profilePhotoUrl)
                .listener(object : RequestListener<Drawable?> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable?>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false leaves the failure to Glide's normal handling.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable?>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                        // Returning false lets Glide go on and set the drawable into imgProfile.
                        return false
                    }

                })
                .into(findViewById<ImageView>(R.id.imgProfile))

            // Keep the current photo as a bitmap so it can be sent back on save
            Glide.with(context).asBitmap().load(userProfile.profilePhotoUrl)
                .into(object : CustomTarget<Bitmap?>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap?>?
                    ) {
                        // This download runs on its own, so it may finish after the user has
                        // already cropped a new photo. Whichever of this callback and a crop
                        // result arrives last sets the bitmap that save sends.
                        userProfiles.bitmap = resource
                    }

                    // Nothing to release, because the bitmap is kept on userProfiles rather than
                    // shown in a view.
                    override fun onLoadCleared(placeholder: Drawable?) {}
                })

            findViewById<ImageView>(R.id.imgProfileSelect).visibility = View.VISIBLE

        }
        // Text fields are filled last, replacing anything typed before the profile arrived.
        findViewById<AppCompatEditText>(R.id.edUserName).setText(userProfile.userName)
        findViewById<AppCompatTextView>(R.id.tvGender).text = userProfile.gender
        findViewById<EditText>(R.id.edCity).setText(userProfile.city)
    }


    /**
     * The four request codes are gallery pick, camera capture, crop result and return from the
     * full-screen view. Both photo sources lead into the same oval CropImage activity, whose
     * result arrives under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CommonConstants.RC_PHOTO_SELECTION) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    val selectedImageUri: Uri? = data.data
                    val destinationUri = Uri.fromFile(File(cacheDir, "TempCrop"))
                    CropImage.activity(selectedImageUri)
                        .setCropShape(CropImageView.CropShape.OVAL).start(this)
                }
            }
        } else if (requestCode == CommonConstants.RequestCodeCamera && resultCode == Activity.RESULT_OK && camera != null) {
            // The camera branch reads the path saved by the Camera instance built in
            // openCameraOrGallery. A cancelled camera, or a screen recreated while the camera was
            // open (no Camera instance, so no path), crops nothing.
            val bitmapUri: Uri? = Uri.fromFile(File(camera!!.cameraBitmapPath))
            if (bitmapUri != null) {
                val destinationUri = Uri.fromFile(File(cacheDir, "TempCrop"))
                CropImage.activity(bitmapUri)
                    .setCropShape(CropImageView.CropShape.OVAL).start(this)
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The result is read before resultCode is checked. A cancelled crop matches neither
            // branch and leaves the current image and bitmap as they were.
            val result: CropImage.ActivityResult? = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                val resultUri: Uri? = result?.uri
                try {
                    // The cropped file is loaded in full and its orientation corrected from the
                    // file path. Only IOException is caught, so a null resultUri reaching !! is
                    // not handled here.
                    val bitmap: Bitmap =
                        MediaStore.Images.Media.getBitmap(this.contentResolver, resultUri)
                    val correctBitmap: Bitmap =
                        CommonUtilities.modifyOrientation(bitmap, resultUri!!.path)
                    // The select overlay is shown now that a photo exists, even if the loaded
                    // profile had no URL.
                    findViewById<ImageView>(R.id.imgProfileSelect).visibility = View.VISIBLE
                    Glide.with(context).applyDefaultRequestOptions(
                        RequestOptions().circleCrop()
                            .placeholder(R.drawable.ic_baseline_account_circle)
                            .error(R.drawable.ic_baseline_account_circle)
                    )
                        .load(correctBitmap).into(findViewById<ImageView>(R.id.imgProfile))
                    // The next save uploads this bitmap. profilePhotoUrl is not changed, so a tap
                    // on imgProfile still behaves according to the old URL.
                    userProfiles.bitmap = correctBitmap

                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                val error: Exception? = result?.error

            }
        } else if (requestCode == 7029) {
            if (resultCode == Activity.RESULT_OK) {
                init()
            }
        }
    }


    /**
     * A new progress dialog is shown on every call. This observer uses the activity as owner, so
     * responses are delivered only while the activity is started.
     */
    fun updateUserProfile() {
        pDialog = CustomProgressDialog.showProgress(this)
        updateUserProfileDataModel!!.userName = userProfiles.userName
        updateUserProfileDataModel!!.city = userProfiles.city
        updateUserProfileDataModel!!.gender = userProfiles.gender
        // May be null when no photo was loaded or cropped, or when the bitmap download has not
        // finished yet.
        updateUserProfileDataModel!!.profileImage = userProfiles.bitmap
        updateUserProfileDataModel!!.updateUserProfile(this)
            .observe(this, Observer { response ->
                try {
                    if (response != null) {
                        if (response.responseCode != null && response.responseCode == 200) {
                            // The same login-type mapping to preference slots as in
                            // getUserProfileData is applied to the updated profile.
                            when (response.userInfo!!.loginType) {
                                "Google" -> {
                                    CommonUtilities.setUserPreferencesData(
                                        this,
                                        response.userInfo!!.loginType!!,
                                        "",
                                        response.userInfo!!.unique ?: "",
                                        "",
                                        response.userInfo!!.userName ?: "",
                                        response.userInfo!!.profilePhotoUrl ?: ""
                                    )
                                }
                                "Facebook" -> {
                                    CommonUtilities.setUserPreferencesData(
                                        this,
                                        response.userInfo!!.loginType!!,
                                        response.userInfo!!.unique ?: "",
                                        "",
                                        "",
                                        response.userInfo!!.userName ?: "",
                                        response.userInfo!!.profilePhotoUrl ?: ""
                                    )
                                }
                                "Phone" -> {
                                    CommonUtilities.setUserPreferencesData(
                                        this,
                                        response.userInfo!!.loginType!!,
                                        "",
                                        "",
                                        response.userInfo!!.unique ?: "",
                                        response.userInfo!!.userName ?: "",
                                        response.userInfo!!.profilePhotoUrl ?: ""
                                    )
                                }
                            }

                            pDialog!!.dismiss()
                            // Replaced before leaving, so the returned profile is what this
                            // instance holds when it finishes.
                            userProfiles = response.userInfo!!
                            startActivity(Intent(applicationContext, MainActivity::class.java))
                            finish()
                        } else {
                            pDialog!!.dismiss()
                            CommonUtilities.showToast(context, "Something is went wrong, please try again!")
                        }
                    } else {
                        pDialog!!.dismiss()
                        CommonUtilities.showToast(context, "Something is went wrong, please try again!")
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

            })
    }

}

/*
 * Shows the user's profile photo full screen and lets the user close it, delete it or replace it.
 * loadDataFromIntent parses the "ProfileData" JSON extra into userProfiles and loads the photo
 * with Glide. To replace the photo, the edit button checks storage permission and opens a
 * camera-or-gallery sheet. The chosen image comes back through onActivityResult, goes through an
 * oval crop, is decoded to a bitmap, stored on userProfiles and uploaded by updateProfilePic.
 * Delete goes through a confirmation dialog to deleteProfilePic. Both network paths share pDialog,
 * and on a 200 response they set RESULT_OK and finish.
 */
package com.ixvivia.bollywoodnews.activities

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.common.Camera
import com.ixvivia.bollywoodnews.common.CommonConstants
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.custom.CustomProgressDialog
import com.ixvivia.bollywoodnews.datamodel.DeleteUserProfileDataModel
import com.ixvivia.bollywoodnews.datamodel.UpdateUserProfileDataModel
import com.ixvivia.bollywoodnews.objects.UserProfileData
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import java.io.File
import java.io.IOException

class FullScreenProfileActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Both data models are created in initViews, and the `!!` uses below rely on onCreate having
     * run that first.
     */
    var updateUserProfileDataModel: UpdateUserProfileDataModel? = null
    var deleteUserProfileDataModel: DeleteUserProfileDataModel? = null
    /**
     * Set only when the intent carries a "ProfileData" extra; reading it before loadDataFromIntent
     * assigns it throws UninitializedPropertyAccessException, so an upload needs a screen opened
     * with that extra.
     */
    lateinit var userProfiles: UserProfileData.UserInfo
    /**
     * One progress dialog shared by the update and delete calls, created lazily by whichever call
     * runs first and re-shown by later calls.
     */
    var pDialog: Dialog? = null
    /**
     * Kept as a field so onActivityResult can read the saved photo path from the same Camera
     * instance after the camera screen returns.
     */
    private var camera: Camera? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_screen_profile)
        // Listeners and models are set up before the intent is read, so the buttons are wired even
        // if parsing the extra fails.
        initViews()
        loadDataFromIntent()
    }

    /**
     *Initialize widgets and viewModel
     */
    private fun initViews() {
        updateUserProfileDataModel = UpdateUserProfileDataModel()
        deleteUserProfileDataModel = DeleteUserProfileDataModel()
        val imgClose = findViewById<AppCompatImageView>(R.id.imgClose)
        imgClose.setOnClickListener(this)
        val imgDelete = findViewById<AppCompatImageView>(R.id.imgDelete)
        imgDelete.setOnClickListener(this)
        val imgEdit = findViewById<AppCompatImageView>(R.id.imgEdit)
        imgEdit.setOnClickListener(this)
    }

    /**Call updateProfilePic api to update user profile data
     */
    private fun updateProfilePic() {
        // The first call creates the dialog through CustomProgressDialog, and later calls only
        // re-show it when it was dismissed, so a repeated upload never stacks a second dialog.
        if (pDialog == null)
            pDialog = CustomProgressDialog.showProgress(this)
        else {
            if (!pDialog!!.isShowing)
                pDialog!!.show()
        }
        // The current name, city and gender from the intent are sent unchanged with the new
        // bitmap, so the request carries the full profile with only the photo replaced.
        updateUserProfileDataModel!!.userName = userProfiles.userName
        updateUserProfileDataModel!!.city = userProfiles.city
        updateUserProfileDataModel!!.gender = userProfiles.gender
        updateUserProfileDataModel!!.profileImage = userProfiles.bitmap
        // Observed for this activity's lifecycle, so the observer goes with the screen.
        updateUserProfileDataModel!!.updateUserProfile(this).observe(this) { userProfileData ->
            try {
                // A null result or a null responseCode is treated like any non-200 code: the
                // dialog closes, a generic error toast shows and the screen stays open for another
                // try.
                if (userProfileData != null && userProfileData.responseCode != null) {
                    val responseCode = userProfileData.responseCode
                    if (responseCode != null && responseCode == 200) {
                        // The stored preferences depend on loginType. The unique id goes into a
                        // different slot for Phone, Facebook and Google, and the other two slots
                        // are blank. Any other login type skips the preference update but still
                        // reports success. A missing unique value, name or photo is stored as empty.
                        when (userProfileData.userInfo!!.loginType) {
                            "Phone" -> CommonUtilities.setUserPreferencesData(
                                this,
                                userProfileData.userInfo!!.loginType!!,
                                "",
                                "",
                                userProfileData.userInfo!!.unique ?: "",
                                userProfileData.userInfo!!.userName ?: "",
                                userProfileData.userInfo!!.profilePhotoUrl ?: ""
                            )
                            "Facebook" -> CommonUtilities.setUserPreferencesData(
                                this,
                                userProfileData.userInfo!!.loginType!!,
                                userProfileData.userInfo!!.unique ?: "",
                                "",
                                "",
                                userProfileData.userInfo!!.userName ?: "",
                                userProfileData.userInfo!!.profilePhotoUrl ?: ""
                            )
                            "Google" -> CommonUtilities.setUserPreferencesData(
                                this,
                                userProfileData.userInfo!!.loginType!!,
                                "",
                                userProfileData.userInfo!!.unique ?: "",
                                "",
                                userProfileData.userInfo!!.userName ?: "",
                                userProfileData.userInfo!!.profilePhotoUrl ?: ""
                            )
                        }
                        // The progress dialog is dismissed on every handled path. An exception
                        // thrown inside the try, for example from a missing userInfo, is only
                        // printed, so the dialog stays visible.
                        pDialog!!.dismiss()
                        CommonUtilities.showToast(
                            this,
                            getString(R.string.update_profile_success_msg)
                        )
                        // RESULT_OK tells the launching screen that the profile changed; finish
                        // then returns to it.
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        pDialog!!.dismiss()
                        CommonUtilities.showToast(
                            this,
                            "Something is went wrong, please try again!"
                        )
                    }
                } else {
                    pDialog!!.dismiss()
                    CommonUtilities.showToast(this, "Something is went wrong, please try again!")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**Call deleteProfilePic api to delete user profile picture
     */
    private fun deleteProfilePic() {
        // Same dialog reuse as in updateProfilePic, so a delete after a failed upload shows the
        // existing dialog again.
        if (pDialog == null)
            pDialog = CustomProgressDialog.showProgress(this)
        else {
            if (!pDialog!!.isShowing)
                pDialog!!.show()
        }
        // Like the update call, this observer goes with the screen. A success result sets
        // RESULT_OK so the calling screen can refresh.
        deleteUserProfileDataModel!!.deleteProfilePic(this)
            .observe(this) { deleteUserProfileData ->
                try {
                    // Failure handling mirrors the update path: a null result, a null code or any
                    // code other than 200 keeps the screen open with an error toast.
                    if (deleteUserProfileData != null && deleteUserProfileData.responseCode != null) {
                        val responseCode = deleteUserProfileData.responseCode
                        if (responseCode != null && responseCode == 200) {
                            pDialog!!.dismiss()
                            CommonUtilities.showToast(
                                this,
                                getString(R.string.delete_profile_success_msg)
                            )
                            setResult(Activity.RESULT_OK)
                            finish()
                        } else {
                            pDialog!!.dismiss()
                            CommonUtilities.showToast(
                                this,
                                "Something is went wrong, please try again!"
                            )
                        }
                    } else {
                        pDialog!!.dismiss()
                        CommonUtilities.showToast(this, "Something is went wrong, please try again!")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
    }

    /**
     *Load profile pic data from intent
     */
    private fun loadDataFromIntent() {
        try {
            // Without the "ProfileData" key nothing is parsed or loaded, and userProfiles stays
            // uninitialized.
            if (intent.extras != null && intent.extras!!
                    .containsKey("ProfileData")
            ) {
                val tempUserProfiles =
                    intent.getStringExtra("ProfileData")
                val gson = Gson()
                // The TypeToken gives Gson the target type for deserializing the JSON string into
                // a UserInfo.
                val type = object : TypeToken<UserProfileData.UserInfo?>() {}.type
                userProfiles = gson.fromJson(tempUserProfiles, type)
                // The photo URL is loaded with the shared CommonUtilities options; the listener
                // exists only to hide the loading spinner.
                Glide.with(this)
                    .applyDefaultRequestOptions(CommonUtilities.reqOptColFullPort)
                    .load(userProfiles.profilePhotoUrl)
                    .listener(object : RequestListener<Drawable> {
                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // The spinner is hidden only on success; a failed load leaves it
                            // visible.
                            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                            // Returning false lets Glide put the drawable into imgProfile itself
                            // instead of the listener doing it.
                            return false
                        }

                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning false leaves the failure to Glide, which applies whatever
                            // error handling the default options define.
                            return false
                        }
                    })
                    .into(findViewById<AppCompatImageView>(R.id.imgProfile))
            }
        } catch (e: Exception) {
            // A parse or load exception is only printed, leaving the screen with no photo and
            // userProfiles possibly unset.
            e.printStackTrace()
        }
    }

    override fun onClick(v: View) {
        try {
            // Dispatches on the clicked view id; the three ids were registered in initViews.
            when (v.id) {
                R.id.imgClose -> finish()
                // The picker opens only when storage permission is already granted; otherwise this
                // click just makes the permission request and opens nothing.
                R.id.imgEdit -> if (CommonUtilities.checkStorageRequiredPermission(this)) {
                    openImagePicker(this)
                } else {
                    CommonUtilities.requestStorageRequiredPermission(this)
                }
                R.id.imgDelete -> showDeleteConfirmationDialog()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**Show delete confirmation dialog, if click on yes button call deleteProfilePic method
     */
    private fun showDeleteConfirmationDialog() {
        // Deletion happens only after an explicit yes in this dialog.
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.delete)
        builder.setMessage(R.string.delete_profile_confirmation)
        builder.setPositiveButton(
            R.string.btn_yes
        ) { dialog, i ->
            deleteProfilePic()
            dialog.dismiss()
        }
        builder.setNegativeButton(R.string.btn_no) { dialog, i -> dialog.dismiss() }
        val alertDialog = builder.create()
        // Not cancelable, so back or an outside tap cannot close it and the user must choose yes
        // or no.
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    /**Open dialog and show image picker bottom sheet, provide option to select from camera or gallery
     * @param context context of current activity
     */
    private fun openImagePicker(context: Context) {
        // The sheet offers two cards, and each card closes the sheet before starting its source.
        val bottomSheetDialog = BottomSheetDialog(context)
        val view = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_image_picker, null)
        bottomSheetDialog.setContentView(view)
        val cvCamera = view.findViewById<CardView>(R.id.cvCamera)
        val cvGallery = view.findViewById<CardView>(R.id.cvGallery)
        cvCamera.setOnClickListener {
            // Dismissing first keeps the sheet from staying on screen behind the camera or
            // chooser.
            bottomSheetDialog.dismiss()
            openCameraOrGallery(true)
        }
        cvGallery.setOnClickListener {
            bottomSheetDialog.dismiss()
            openCameraOrGallery(false)
        }
        bottomSheetDialog.show()
    }

    /**Open camera if isCameraClicked in true else open gallery for select image for user profile
     * @param isCameraClicked true to take a photo, false to pick one from the gallery
     */
    private fun openCameraOrGallery(isCameraClicked: Boolean) {
        if (isCameraClicked) {
            // Each capture gets a time-based name such as "pc_" plus the current milliseconds in
            // the "pics" directory, saved as JPEG at compression 75 and height 1000, with
            // orientation correction on.
            camera = Camera.Builder()
                .resetToCorrectOrientation(true)
                .setTakePhotoRequestCode(CommonConstants.RequestCodeCamera)
                .setDirectory("pics")
                .setName("pc_" + System.currentTimeMillis())
                .setImageFormat(Camera.IMAGE_JPEG)
                .setCompression(75)
                .setImageHeight(1000)
                .build(this)
            try {
                // takePicture starts the capture with RequestCodeCamera, and the photo comes back
                // through onActivityResult; a failure to launch is only printed.
                camera!!.takePicture()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for a content URI that can be opened
            // as a stream, which the crop step reads.
            val intent = Intent()
            intent.type = "image/*"
            intent.action = Intent.ACTION_GET_CONTENT
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                val mimeTypes = arrayOf("image/jpeg", "image/png")
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            }
            // The result returns to onActivityResult under RC_PHOTO_SELECTION.
            startActivityForResult(
                Intent.createChooser(intent, getString(R.string.hint_select_photo)),
                CommonConstants.RC_PHOTO_SELECTION
            )
        }
    }

    /**
     * Handles three stages: a gallery or camera result starts the cropper, and the crop result is
     * decoded, shown and uploaded. Both sources pass through the same oval crop before anything is
     * sent.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The gallery branch needs a non-null data intent, whose data URI is the picked image.
        if (requestCode == CommonConstants.RC_PHOTO_SELECTION && resultCode == Activity.RESULT_OK && data != null) {
            val mCapturedImageURI = data.data
            val outputUri = Uri.fromFile(File(cacheDir, "TempCrop"))
            // start(this) launches the cropper, which reports back to this method under
            // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
            CropImage.activity(mCapturedImageURI)
                .setCropShape(CropImageView.CropShape.OVAL)
                .start(this)
        } else if (requestCode == CommonConstants.RequestCodeCamera && resultCode == Activity.RESULT_OK && camera != null) {
            // A cancelled camera, or a screen recreated while the camera was open (no Camera
            // instance, so no path), crops nothing.
            val bitmapPath = camera!!.cameraBitmapPath
            // Turns the camera's saved file path into a file URI for the cropper.
            val bitmapUrl = Uri.fromFile(File(bitmapPath))
            if (bitmapUrl != null) {
                val outputUri = Uri.fromFile(File(cacheDir, "TempCrop"))
                CropImage.activity(bitmapUrl)
                    .setCropShape(CropImageView.CropShape.OVAL)
                    .start(this)
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Reads the crop result out of the returned intent; its uri points to the cropped
            // image file.
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                val resultUri = result!!.uri
                try {
                    // Decodes the cropped image fully into memory, then modifyOrientation adjusts
                    // it using the file path.
                    var bitmap = MediaStore.Images.Media.getBitmap(contentResolver, resultUri)
                    bitmap = CommonUtilities.modifyOrientation(bitmap, resultUri.path)
                    val reqOpt = RequestOptions().circleCrop()
                        .placeholder(R.drawable.ic_baseline_account_circle)
                        .error(R.drawable.ic_baseline_account_circle)
                    // The cropped bitmap shows right away as a circle, before the upload finishes,
                    // with the account icon as placeholder and error image.
                    Glide.with(this).applyDefaultRequestOptions(reqOpt).load(bitmap
                    ).into(findViewById<AppCompatImageView>(R.id.imgProfile))
                    // Storing the bitmap on userProfiles is how updateProfilePic receives it, as
                    // profileImage.
                    userProfiles.bitmap = bitmap
                    updateProfilePic()
                } catch (e: IOException) {
                    // Only IOException from decoding is caught here, and a decode failure skips
                    // both the preview and the upload.
                    e.printStackTrace()
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop error reads the error but changes nothing, so the old photo stays and no
                // upload is made.
                val error = result!!.error
            }
        }
    }
}

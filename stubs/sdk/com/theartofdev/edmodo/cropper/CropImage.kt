// Stand-in for com.theartofdev.edmodo.cropper.CropImage of Android Image Cropper
// (com.theartofdev.edmodo:android-image-cropper, not served by any registry here): the builder that
// starts the crop screen (CropImageActivity) for a result, and the reader of that result.
package com.theartofdev.edmodo.cropper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

object CropImage {

    const val CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203

    const val CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204

    internal const val EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE"
    internal const val EXTRA_SHAPE = "CROP_IMAGE_EXTRA_SHAPE"
    internal const val EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT"
    internal const val EXTRA_ERROR = "CROP_IMAGE_EXTRA_ERROR"

    @JvmStatic
    fun activity(uri: Uri?): ActivityBuilder = ActivityBuilder(uri)

    /** Reads what CropImageActivity put in its result intent. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getActivityResult(data: Intent?): ActivityResult =
        ActivityResult(data?.getParcelableExtra(EXTRA_RESULT), data?.getSerializableExtra(EXTRA_ERROR) as? Exception)

    class ActivityBuilder internal constructor(private val source: Uri?) {

        private var cropShape = CropImageView.CropShape.RECTANGLE

        fun setCropShape(cropShape: CropImageView.CropShape): ActivityBuilder {
            this.cropShape = cropShape
            return this
        }

        fun getIntent(context: Context): Intent =
            Intent(context, CropImageActivity::class.java)
                .putExtra(EXTRA_SOURCE, source)
                .putExtra(EXTRA_SHAPE, cropShape.name)

        fun start(activity: Activity) {
            activity.startActivityForResult(getIntent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        }
    }

    /** The crop outcome: [uri] of the cropped file on RESULT_OK, [error] on the error code. */
    class ActivityResult internal constructor(private val resultUri: Uri?, private val resultError: Exception?) {

        val uri: Uri
            get() = resultUri ?: throw IllegalStateException("The crop result holds no uri")

        val error: Exception
            get() = resultError ?: throw IllegalStateException("The crop result holds no error")
    }
}

package com.ixvivia.bollywoodnews.common

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File

/**
 * Takes a photo through the camera app into a file of this app (filesDir/directory/name plus the
 * format), shared with the camera app through the FileProvider whose authority is the package
 * name plus ".file_provider". The result comes back to the activity's onActivityResult on the
 * request code set here; cameraBitmapPath then gives the processed photo.
 */
class Camera private constructor(
    private val activity: Activity,
    private val resetToCorrectOrientation: Boolean,
    private val takePhotoRequestCode: Int,
    private val directory: String,
    private val name: String,
    private val imageFormat: String,
    private val compression: Int,
    private val imageHeight: Int
) {

    /**
     * Set by takePicture and null until then. It keeps its last value when a new file cannot be
     * made.
     */
    private var imageFile: File? = null

    /**
     * Path of the photo, to be read once the camera app has returned. The first read decodes it,
     * turns it upright when resetToCorrectOrientation is set, scales it down to imageHeight and
     * saves it back in the set format and compression. A photo that cannot be decoded (none was
     * taken) is left as it is.
     */
    val cameraBitmapPath: String by lazy {
        // The lazy value keeps its first answer. If it is read before takePicture, the path stays
        // "" for this Camera, even after a photo is taken.
        val file = imageFile ?: return@lazy ""
        val decoded = CommonUtilities.decodeFile(file, imageHeight)
        if (decoded != null) {
            val upright = if (resetToCorrectOrientation) {
                CommonUtilities.rotateBitmap(decoded, CommonUtilities.getImageRotation(file.absolutePath))
            } else {
                decoded
            }
            // Keeps the aspect ratio. With imageHeight 1000, a 3000x4000 photo becomes 750x1000,
            // and integer division rounds the width down.
            val scaled = if (upright.height > imageHeight) {
                Bitmap.createScaledBitmap(upright, upright.width * imageHeight / upright.height, imageHeight, true)
            } else {
                upright
            }
            // Writes over the same file that the camera app filled.
            CommonUtilities.saveBitmap(scaled, file.absolutePath, imageFormat, compression)
        }
        file.absolutePath
    }

    /**
     * Starts the camera app; throws ActivityNotFoundException when there is none.
     */
    fun takePicture() {
        // When createImageFile gives null, no camera starts and no result comes back.
        val file = CommonUtilities.createImageFile(activity, directory, name, ".$imageFormat") ?: return
        imageFile = file
        // The authority must match the provider declared in the manifest, or getUriForFile throws
        // IllegalArgumentException.
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".file_provider", file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        // Lets the camera app write the photo through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        activity.startActivityForResult(intent, takePhotoRequestCode)
    }

    /**
     * Defaults are jpg, quality 100, height 1000, request code 0, and an empty directory and name.
     */
    class Builder {
        private var resetToCorrectOrientation = false
        private var takePhotoRequestCode = 0
        private var directory = ""
        private var name = ""
        private var imageFormat = IMAGE_JPEG
        private var compression = 100
        private var imageHeight = 1000

        fun resetToCorrectOrientation(reset: Boolean) = apply { resetToCorrectOrientation = reset }

        fun setTakePhotoRequestCode(requestCode: Int) = apply { takePhotoRequestCode = requestCode }

        fun setDirectory(directory: String) = apply { this.directory = directory }

        fun setName(name: String) = apply { this.name = name }

        fun setImageFormat(imageFormat: String) = apply { this.imageFormat = imageFormat }

        /** The 0..100 quality of the saved photo. */
        fun setCompression(compression: Int) = apply { this.compression = compression }

        /** The largest height of the saved photo, in pixels. */
        fun setImageHeight(imageHeight: Int) = apply { this.imageHeight = imageHeight }

        fun build(activity: Activity): Camera {
            return Camera(activity, resetToCorrectOrientation, takePhotoRequestCode, directory, name, imageFormat,
                compression, imageHeight)
        }
    }

    companion object {
        /** A format that CommonUtilities.saveBitmap knows; the file gets it as its type. */
        const val IMAGE_JPEG = "jpg"
    }
}

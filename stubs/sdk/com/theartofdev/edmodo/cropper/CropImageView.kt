// Stand-in for com.theartofdev.edmodo.cropper.CropImageView of Android Image Cropper
// (com.theartofdev.edmodo:android-image-cropper, not served by any registry here). The app only
// names its CropShape enum, so the stand-in holds just that; the crop screen is CropImageActivity.
package com.theartofdev.edmodo.cropper

class CropImageView private constructor() {

    enum class CropShape {
        RECTANGLE,
        OVAL
    }
}

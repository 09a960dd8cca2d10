package asia.qxpress.smartship.manager

import asia.qxpress.smartship.gallery.MediaPenView

/**
 * Choices kept for the app's run.
 */
object Config {
    /**
     * "h" sends the original, "n" the normal size. Starts "h" like ReturnImgData.
     */
    @JvmField
    var photoQuality = "h"
    var penWidth = MediaPenView.penWidth_1
    var penColor = MediaPenView.penColorBlack

    fun setPhotoQuality(quality: String) {
        photoQuality = quality
    }
}

package asia.qxpress.smartship.manager

/**
 * Choices kept for the app's run.
 */
object Config {
    /**
     * "h" sends the original, "n" the normal size. Starts "h" like ReturnImgData.
     */
    @JvmField
    var photoQuality = "h"
    var penWidth = 7
    var penColor = "#000000"

    fun setPhotoQuality(quality: String) {
        photoQuality = quality
    }
}

package asia.qxpress.smartship.gallery

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Environment
import androidx.exifinterface.media.ExifInterface
import asia.qxpress.smartship.manager.StartActivityManager.SET_REQUEST_CODE
import java.io.File
import java.io.FileOutputStream
import java.io.Serializable
import java.util.Date

/**
 * Bridge between the gallery grid and its caller.
 */
class MediaPicker {
    enum class EDIT_MODE {
        NONE, CROP
    }

    /**
     * outputX and outputY are the crop ratio in CROP mode.
     */
    class MediaConfig : Serializable {
        var mode = EDIT_MODE.NONE
        var maxSelectCount = 1
        var outputX = 1
        var outputY = 1
    }

    var currentConfig = MediaConfig()
    var uploadFileUri: Uri? = null
    private var activity: Activity? = null

    fun initContext(activity: Activity) {
        this.activity = activity
    }

    /**
     * A file:// Uri of a new .jpg under DCIM/SmartShip, kept as uploadFileUri. The camera app
     * writes the file.
     */
    fun getTempImageUri(name: String?): Uri {
        val dir = File(Environment.getExternalStorageDirectory().absolutePath + "/DCIM/SmartShip")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        uploadFileUri = Uri.fromFile(File(dir, (name ?: Date().time.toString()) + ".jpg"))
        return uploadFileUri!!
    }

    /**
     * False means the camera wrote into uploadFileUri.
     */
    fun checkImageUri(data: Intent?): Boolean {
        return data?.data != null
    }

    /**
     * MEDIA_PICKER_RESULT is the final answer for the gallery's caller. Any other code goes to
     * MediaGalleryActivity, which opens SendMediaPagerActivity.
     */
    fun setResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val activity = activity
        if (requestCode == SET_REQUEST_CODE.MEDIA_PICKER_RESULT.ordinal) {
            activity?.setResult(resultCode, data)
        } else if (activity is MediaGalleryActivity) {
            activity.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        /**
         * Turns a camera JPEG upright from its EXIF orientation and scales it so its longer side
         * is at most maxSize, writing it back to the same path. A missing or unreadable file is
         * left alone.
         */
        fun checkExifImage(path: String?, maxSize: Int) {
            if (path == null || !File(path).exists()) return
            try {
                val degrees = ExifInterface(path).rotationDegrees
                val source = BitmapFactory.decodeFile(path) ?: return
                val scale = Math.min(1f, maxSize.toFloat() / Math.max(source.width, source.height))
                val matrix = Matrix()
                matrix.postRotate(degrees.toFloat())
                matrix.postScale(scale, scale)
                val result = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
                FileOutputStream(path).use { result.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

/*
 * Drives SendMediaPagerActivity's crop screen under Robolectric and checks each saved crop's
 * aspect ratio, its file location and the activity's mode afterwards. Every test starts from an
 * empty image memory cache, and open() holds until the photo is cached before anything is clicked.
 * save() reads only the saved file's bounds, so ratios are compared without decoding pixels.
 */
package asia.qxpress.smartship.gallery

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Environment
import android.view.View
import asia.qxpress.smartship.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Crop mode on a 4:3 photo; every crop is written under DCIM/SmartShip. */
@RunWith(RobolectricTestRunner::class)
class CropTest {
    private val photo = TestSupport.writeJpeg("crop.jpg", 400, 300)
    private val dir get() = File(Environment.getExternalStorageDirectory(), "DCIM/SmartShip")
    private lateinit var activity: SendMediaPagerActivity

    @Before
    fun reset() = SendMediaPagerActivity.memCache.clearMemory()

    private fun open(intent: Intent) {
        activity = Robolectric.buildActivity(SendMediaPagerActivity::class.java, intent).setup().get()
        // The photo reaches the cache asynchronously; clicking before it is there would act on an
        // unloaded page.
        TestSupport.waitFor { SendMediaPagerActivity.memCache.contains(photo.path) }
    }

    /** Opens the pager as MediaGalleryActivity does for EDIT_MODE.NONE and enters crop mode. */
    private fun openCrop() {
        open(TestSupport.pagerIntent(photo))
        click(R.id.crop_view)
    }

    private fun click(id: Int) = activity.findViewById<View>(id).performClick()

    /** Saves the crop and returns the saved file's width / height; the item now points at it. */
    private fun save(): Float {
        click(R.id.upload_text)
        val file = File(activity.mGalleryDataInfoList[0].orgUri)
        assertEquals(dir, file.parentFile)
        // A successful save leaves crop mode and returns the pager to MOVE.
        assertEquals(SendMediaPagerActivity.TYPE.MOVE, activity.galleryType)
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, bounds)
        return bounds.outWidth.toFloat() / bounds.outHeight
    }

    @Test
    fun savesChosenRatio() {
        openCrop()
        click(R.id.crop_16_9)
        // The 0.02 tolerance absorbs whole-pixel rounding: 16/9 is about 1.778.
        assertEquals(16f / 9, save(), 0.02f)
    }

    @Test
    fun editModeCropWithOneImageOpensLockedToOutputRatio() {
        TestSupport.mediaStore(photo)
        TestSupport.grant()
        // A 3:2 output ratio (1.5) differs from the photo's own ratio, so the saved ratio proves
        // the lock was applied.
        val config = TestSupport.config(1, MediaPicker.EDIT_MODE.CROP).apply { outputX = 3; outputY = 2 }
        val gallery = TestSupport.openGallery(config)
        // Cell 0 is the camera tile, so cell 1 is the photo.
        TestSupport.cell(gallery, 1).performClick()
        // Robolectric only records the gallery's started intent, so the pager is built from it by
        // hand.
        open(shadowOf(gallery).nextStartedActivityForResult.intent)
        assertEquals(SendMediaPagerActivity.TYPE.CROP, activity.galleryType)
        assertEquals(View.GONE, activity.adapter!!.getPosView(0)!!.findViewById<View>(R.id.select_layout).visibility)
        assertEquals(3f / 2, save(), 0.02f)
    }

    @Test
    fun failedCropToastsAndCanBeRetried() {
        openCrop()
        // A plain file now sits where the directory should be, so writing the crop there fails.
        dir.deleteRecursively()
        dir.parentFile!!.mkdirs()
        dir.createNewFile()
        click(R.id.upload_text)
        assertEquals("crop fail", ShadowToast.getTextOfLatestToast())
        assertEquals(SendMediaPagerActivity.TYPE.CROP, activity.galleryType)
        // After the failure the item still points at the original photo.
        assertEquals("file://${photo.path}", activity.mGalleryDataInfoList[0].orgUri)
        // Removing the blocking file lets the retry create the directory; with no ratio chosen the
        // retried crop comes out square.
        dir.delete()
        assertEquals(1f, save(), 0.02f)
    }
}

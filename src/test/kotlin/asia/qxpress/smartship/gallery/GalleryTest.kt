/*
 * Exercises MediaGalleryActivity under Robolectric: what the grid lists and in what order, how
 * permission answers end, recovery from a failed thumbnail, numbered picks with a limit, range
 * selection by dragging, and the hand-off to the review pager or the camera. Most tests register
 * small JPEGs in the MediaStore and grant permissions before opening the gallery, so cell 0 is the
 * camera tile and images start at cell 1. Started activities are never launched; the tests read
 * the recorded intent and request code, and feed camera results back through receiveResult.
 */
package asia.qxpress.smartship.gallery

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.exifinterface.media.ExifInterface
import androidx.recyclerview.widget.GridLayoutManager
import asia.qxpress.smartship.R
import asia.qxpress.smartship.gallery.TestSupport.cell
import asia.qxpress.smartship.gallery.TestSupport.config
import asia.qxpress.smartship.gallery.TestSupport.grid
import asia.qxpress.smartship.gallery.TestSupport.openGallery
import asia.qxpress.smartship.gallery.TestSupport.writeJpeg
import asia.qxpress.smartship.gallery.data.GalleryDataInfo
import asia.qxpress.smartship.manager.StartActivityManager.SET_REQUEST_CODE
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class GalleryTest {
    private fun fourImages() {
        // Four 40x30 images, so the grid holds the camera tile plus cells 1 to 4.
        TestSupport.mediaStore(*(1..4).map { writeJpeg("img$it.jpg", 40, 30) }.toTypedArray())
        TestSupport.grant()
    }

    private fun adapter(activity: MediaGalleryActivity) = grid(activity).adapter as GalleryGridAdapter

    private fun badge(activity: MediaGalleryActivity, position: Int) =
        cell(activity, position).findViewById<TextView>(R.id.item_select_number).text.toString()

    private fun disabled(activity: MediaGalleryActivity, position: Int) =
        cell(activity, position).findViewById<View>(R.id.disable_view).visibility == View.VISIBLE

    /**
     * Turns the grid into one list of titles, with "camera" for the camera tile, so a whole grid
     * is checked in one assertion.
     */
    private fun titles(activity: MediaGalleryActivity) =
        (0 until adapter(activity).itemCount).map { adapter(activity).getItem(it).let { item -> if (item.isCamera()) "camera" else item.getTitle() } }

    @Test
    fun opensGridOfImagesNewestFirstWithCameraTile() {
        val missing = File(writeJpeg("gone.jpg", 10, 10).path)
        TestSupport.mediaStore(writeJpeg("old.jpg", 40, 30), missing, writeJpeg("new.jpg", 40, 30))
        // gone.jpg keeps its MediaStore row but loses its file; the expected list leaves it out,
        // and new.jpg, registered last, comes first.
        missing.delete()
        TestSupport.grant()
        val activity = openGallery(config(3))

        assertEquals(listOf("camera", "new.jpg", "old.jpg"), titles(activity))
        assertEquals(3, (grid(activity).layoutManager as GridLayoutManager).spanCount)
        assertTrue(activity.findViewById<View>(R.id.view_pager) is NonSwipeViewPager)
    }

    @Test
    fun closesWithoutConfig() {
        TestSupport.grant()
        val activity = Robolectric.buildActivity(MediaGalleryActivity::class.java, Intent()).setup().get()
        // With no "config" extra the gallery finishes straight away.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun refusedStorageClosesWithToastAndRefusedCameraLeavesNoCameraTile() {
        TestSupport.mediaStore(writeJpeg("a.jpg", 40, 30))
        // The result arrays below follow this order: read storage, write storage, camera.
        val perms = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val intent = Intent(TestSupport.app, MediaGalleryActivity::class.java).putExtra("config", config(3))

        val refused = Robolectric.buildActivity(MediaGalleryActivity::class.java, intent).setup().get()
        // The result must carry the code the activity asked with, so it is read from the shadow.
        val code = shadowOf(refused).lastRequestedPermission.requestCode
        // All three refused: error toast, then the activity finishes.
        refused.onRequestPermissionsResult(code, perms, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        assertEquals(TestSupport.app.getString(R.string.error_permission), ShadowToast.getTextOfLatestToast())
        assertTrue(refused.isFinishing)

        val noCamera = Robolectric.buildActivity(MediaGalleryActivity::class.java, intent).setup().get()
        // The shadow's grants are set to match the result below, with only the camera refused.
        TestSupport.grant(camera = false)
        noCamera.onRequestPermissionsResult(code, perms, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        // The grid is built only after the permission answer, so the test polls until it appears.
        TestSupport.waitFor { noCamera.findViewById<View?>(R.id.gallery_gridview) != null }
        assertFalse(noCamera.isFinishing)
        assertEquals(listOf("a.jpg"), titles(noCamera))

        val cameraOnly = Robolectric.buildActivity(MediaGalleryActivity::class.java, intent).setup().get()
        val cameraCode = shadowOf(cameraOnly).lastRequestedPermission.requestCode
        // An empty answer, as a cancelled request returns, must not close the gallery or build the
        // grid by itself.
        cameraOnly.onRequestPermissionsResult(cameraCode, arrayOf(), intArrayOf())
        // Refusing only the camera still opens the grid, without the camera tile.
        cameraOnly.onRequestPermissionsResult(cameraCode, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        TestSupport.waitFor { cameraOnly.findViewById<View?>(R.id.gallery_gridview) != null }
        assertFalse(cameraOnly.isFinishing)
        assertEquals(listOf("a.jpg"), titles(cameraOnly))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun holderBlankedByAFailedThumbnailShowsAndTakesTapsWhenBoundToAnotherImage() {
        // A .jpg name over text content, so its thumbnail cannot decode.
        val broken = writeJpeg("broken.jpg", 40, 30).apply { writeText("not an image") }
        TestSupport.mediaStore(writeJpeg("a.jpg", 40, 30), broken)
        TestSupport.grant()
        val activity = openGallery(config(3))
        val thumbnail = cell(activity, 1).findViewById<View>(R.id.gallery_thumbnail_imageview)
        // A failed decode hides the thumbnail but keeps its space.
        TestSupport.waitFor { thumbnail.visibility == View.INVISIBLE }

        val holder = grid(activity).findViewHolderForAdapterPosition(1) as GalleryGridAdapter.MediaGalleryHolder
        // Newest first, cell 1 is broken.jpg and cell 2 is a.jpg; rebinding the blanked holder to
        // a.jpg must show it again and restore the tap handler.
        adapter(activity).bindViewHolder(holder, 2)
        assertEquals(View.VISIBLE, thumbnail.visibility)
        assertTrue(holder.itemView.hasOnClickListeners())
    }

    @Test
    fun picksShowNumberedBadgesInPickOrderAndTheSendBox() {
        fourImages()
        val activity = openGallery(config(3))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.image_send_box).visibility)

        cell(activity, 3).performClick()
        cell(activity, 1).performClick()

        // Badges follow tap order, not position: cell 3 tapped first shows 1.
        assertEquals(listOf("1", "2"), listOf(badge(activity, 3), badge(activity, 1)))
        assertEquals("2", activity.findViewById<TextView>(R.id.gallery_count_textview).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.image_send_box).visibility)

        cell(activity, 3).performClick()
        // Unpicking the first pick renumbers the rest, so cell 1 drops from 2 to 1.
        assertEquals("1", badge(activity, 1))
        cell(activity, 1).performClick()
        // With no picks left the send box hides again.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.image_send_box).visibility)
    }

    @Test
    fun limitDisablesOtherCellsAndCameraTileIsNeverPicked() {
        fourImages()
        val activity = openGallery(config(2))
        cell(activity, 1).performClick()
        // Once anything is picked the camera tile is disabled, and tapping it starts nothing.
        assertTrue(disabled(activity, 0))
        cell(activity, 0).performClick()
        assertNull(shadowOf(activity).nextStartedActivityForResult)

        cell(activity, 2).performClick()
        cell(activity, 4).performClick()
        // The tap on cell 4 comes after the limit of 2 and is ignored.
        assertEquals(listOf(1, 2), adapter(activity).selectedIndices)
        // At the limit every unpicked cell is disabled, while picked cells stay enabled so they
        // can be unpicked.
        assertTrue(disabled(activity, 3) && disabled(activity, 4))
        assertFalse(disabled(activity, 1))
        // Selecting the camera tile through the adapter is refused as well.
        adapter(activity).setSelected(0, true)
        assertEquals(listOf(1, 2), adapter(activity).selectedIndices)
        cell(activity, 2).performClick()
        // Dropping below the limit enables the unpicked image cells again.
        assertFalse(disabled(activity, 2) || disabled(activity, 3) || disabled(activity, 4))
    }

    @Test
    fun longPressThenDragSelectsARange() {
        fourImages()
        val activity = openGallery(config(4))
        cell(activity, 1).performLongClick()
        val time = SystemClock.uptimeMillis()
        for ((position, action) in listOf(2 to MotionEvent.ACTION_MOVE, 3 to MotionEvent.ACTION_MOVE, 3 to MotionEvent.ACTION_UP)) {
            val target = cell(activity, position)
            // The long click begins drag selection, so no down event is sent; each move lands on a
            // cell's centre in grid coordinates, and up on cell 3 ends it.
            grid(activity).dispatchTouchEvent(MotionEvent.obtain(time, time, action, target.left + target.width / 2f, target.top + target.height / 2f, 0))
        }
        assertEquals(setOf(1, 2, 3), adapter(activity).selectedIndices.toSet())
    }

    private fun startedPager(activity: MediaGalleryActivity): List<GalleryDataInfo> {
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SendMediaPagerActivity::class.java.name, started.intent.component!!.className)
        // MEDIA_PICKER_RESULT is the code MediaPicker.setResult treats as the final answer for the
        // gallery's caller.
        assertEquals(SET_REQUEST_CODE.MEDIA_PICKER_RESULT.ordinal, started.requestCode)
        @Suppress("UNCHECKED_CAST")
        return started.intent.getSerializableExtra("gallery_data_list") as ArrayList<GalleryDataInfo>
    }

    @Test
    fun singlePickReturnsTheTappedItemAtOnce() {
        fourImages()
        val activity = openGallery(config(1))
        // With a limit of 1 a tap opens the pager at once, without the send box.
        cell(activity, 2).performClick()
        assertEquals(listOf(adapter(activity).getItem(2).getTitle()), startedPager(activity).map { it.getTitle() })
    }

    @Test
    fun sendBoxHandsPicksOnInEveryMode() {
        fourImages()
        for (mode in MediaPicker.EDIT_MODE.values()) {
            val activity = openGallery(config(3, mode))
            cell(activity, 2).performClick()
            cell(activity, 1).performClick()
            activity.findViewById<View>(R.id.image_send_box).performClick()
            // In both edit modes the list keeps tap order, cell 2 before cell 1.
            assertEquals(listOf(2, 1).map { adapter(activity).getItem(it).getTitle() }, startedPager(activity).map { it.getTitle() })
        }
    }

    @Test
    fun cameraPhotoIsTurnedUprightScaledAndOpenedForReview() {
        fourImages()
        val activity = openGallery(config(3))
        cell(activity, 0).performClick()
        val capture = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        assertEquals(SET_REQUEST_CODE.MEDIA_PICKER_GET_CAMERA_MEDIA.ordinal, capture.requestCode)

        val photo = File(capture.intent.getParcelableExtra<android.net.Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!)
        writeJpeg("sideways.jpg", 2400, 1600).renameTo(photo)
        // A landscape 2400x1600 JPEG tagged to be shown turned by 90 degrees.
        ExifInterface(photo.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString()); saveAttributes() }
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, Intent())

        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(photo.path, options)
        // Turned upright it is 1600x2400; 960x1440 is a scale of 0.6, putting the longer side at
        // 1440.
        assertEquals(listOf(960, 1440), listOf(options.outWidth, options.outHeight))
        assertEquals(listOf("file://" + photo.path), startedPager(activity).map { it.getUriPath() })
    }
}

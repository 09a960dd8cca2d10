/*
 * Tests SendMediaPagerActivity as the gallery's send box opens it: the page counter and zoom
 * reset, per-page send toggles, uploading through the gallery to its caller, the quality sheet and
 * its size limit, compression of large files, and progress. Each test resets photoQuality to "h"
 * and empties the image memory cache, since both live outside any one activity. send() keeps the
 * gallery's started request so that answer() can hand the pager's result back to the gallery as
 * the system would.
 */
package asia.qxpress.smartship.gallery

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import asia.qxpress.smartship.R
import asia.qxpress.smartship.gallery.data.GalleryDataInfo
import asia.qxpress.smartship.manager.Config
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.alexvasilkov.gestures.views.GestureImageView
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity.IntentForResult
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.RandomAccessFile

@RunWith(RobolectricTestRunner::class)
class SendMediaPagerTest {
    private lateinit var gallery: MediaGalleryActivity
    private lateinit var request: IntentForResult
    private lateinit var pager: SendMediaPagerActivity

    @Before
    fun reset() {
        // Config is an object, so a quality set in one test would otherwise carry into the next.
        Config.photoQuality = "h"
        SendMediaPagerActivity.memCache.clearMemory()
    }

    private fun open(vararg files: File) {
        TestSupport.mediaStore(*files)
        TestSupport.grant()
        gallery = TestSupport.openGallery(TestSupport.config(3))
    }

    /** Taps the cells, then the send box, and builds the pager the gallery started. */
    private fun send(vararg cells: Int) {
        cells.forEach { TestSupport.cell(gallery, it).performClick() }
        gallery.findViewById<View>(R.id.image_send_box).performClick()
        request = shadowOf(gallery).nextStartedActivityForResult
        // The pager is built from the recorded intent, with the same extras the gallery sent.
        pager = Robolectric.buildActivity(SendMediaPagerActivity::class.java, request.intent).setup().get()
    }

    private fun jpeg(name: String, size: Long = 0, w: Int = 40, h: Int = 30) = TestSupport.writeJpeg(name, w, h).also {
        // Pads the JPEG to an exact byte count, so size rules see that number.
        if (size > 0) RandomAccessFile(it, "rw").use { f -> f.setLength(size) }
    }

    private fun click(id: Int) = pager.findViewById<View>(id).performClick()

    private fun items() = pager.mGalleryDataInfoList

    /** The pager's result as the gallery receives it. */
    private fun answer() = shadowOf(pager).run { shadowOf(gallery).receiveResult(request.intent, resultCode, resultIntent) }

    private fun cached(item: GalleryDataInfo) = SendMediaPagerActivity.memCache.contains(item.orgUri.removePrefix("file://"))

    @Test
    fun reviewPagesTogglesSendFlagsAndResetsZoom() {
        open(jpeg("a.jpg"), jpeg("b.jpg"))
        send(1, 2)
        val count = pager.findViewById<TextView>(R.id.cnt_text_view)
        assertEquals("1 / 2", count.text.toString())
        // Both images must be cached before their pages hold a zoomable image.
        TestSupport.waitFor { items().all { cached(it) } }
        val page = pager.adapter!!.getPosView(0)!!
        val controller = (0 until page.childCount).map { page.getChildAt(it) }.filterIsInstance<GestureImageView>().first().controller
        val fit = controller.state.zoom
        controller.state.zoomTo(fit * 2, 0f, 0f)
        controller.updateState()
        assertEquals(fit * 2, controller.state.zoom, 0.001f)
        pager.pager!!.setCurrentItem(1, true)
        // Doubling the zoom on page 0 and then turning the page restores the fit zoom.
        assertEquals(fit, controller.state.zoom, 0.001f)
        assertEquals("2 / 2", count.text.toString())

        val upload = pager.findViewById<TextView>(R.id.upload_text)
        click(R.id.on_off_image)
        // Both items start marked to send; the toggle flips only the current page's item.
        assertEquals(listOf(true, false), items().map { it.isSendClick })
        assertEquals(Color.WHITE, upload.currentTextColor)
        pager.pager!!.setCurrentItem(0, false)
        click(R.id.on_off_image)
        assertEquals(listOf(false, false), items().map { it.isSendClick })
        // With none marked the upload text dims to white at 0x66 alpha.
        assertEquals(Color.parseColor("#66ffffff"), upload.currentTextColor)

        // Nothing on: the pager closes without a result and the gallery stays open.
        click(R.id.upload_text)
        assertTrue(pager.isFinishing)
        // Uploading with nothing marked cancels, so the gallery stays open.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pager).resultCode)
        answer()
        assertFalse(gallery.isFinishing)
    }

    @Test
    fun uploadHandsTheSendItemsToTheGallerysCaller() {
        open(jpeg("a.jpg"), jpeg("b.jpg"))
        send(1, 2)
        // The pager opens on page 0, so this unmarks the first item and only the second is sent.
        click(R.id.on_off_image)
        click(R.id.upload_text)
        answer()
        assertTrue(gallery.isFinishing)
        // The pager's OK result ends the gallery too, with the same result code.
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).resultCode)
        val data = shadowOf(gallery).resultIntent
        val list = data.getSerializableExtra("gallery_data_list") as ArrayList<*>
        assertEquals(listOf(items()[1].orgUri), list.map { (it as GalleryDataInfo).orgUri })
        // The single sent item also fills select_image_data.
        assertEquals(items()[1].orgUri, (data.getSerializableExtra("select_image_data") as GalleryDataInfo).orgUri)
    }

    @Test
    fun qualitySheetSetsQualityAndOriginalsOver15MbAreHeldBack() {
        open(jpeg("small.jpg"), jpeg("big.jpg", 15_000_001))
        send(1)
        // The sheet opens from gallery_layout, then an option is tapped.
        fun quality(id: Int) { click(R.id.gallery_layout); click(id) }
        quality(R.id.nomal_layout)
        assertEquals("n", Config.photoQuality)
        // Choosing an option closes the sheet.
        assertEquals(View.GONE, pager.findViewById<View>(R.id.quality_root_layout).visibility)
        quality(R.id.orignal_layout)
        assertEquals("h", Config.photoQuality)

        click(R.id.upload_text)
        // Cell 1 is big.jpg, 15,000,001 bytes; with "h" the upload is held back behind a dialog
        // and no result is set.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pager).resultCode)
        assertNull(shadowOf(pager).resultIntent)
        // The big one unpicked, the small one picked: "h" lets it through.
        send(1, 2)
        click(R.id.upload_text)
        // Only small.jpg is picked now, so the upload goes through.
        assertEquals(Activity.RESULT_OK, shadowOf(pager).resultCode)
    }

    @Test
    fun filesOf9MbAndMoreAreCompressedBeforeShown() {
        val big = jpeg("big.jpg", 9_500_000, 2000, 2600)
        // big.jpg is 9,500,000 bytes, above 9 MiB (9,437,184); under.jpg is one byte short of it.
        open(big, jpeg("under.jpg", 9L * 1024 * 1024 - 1, 2000, 2600))
        send(1, 2)
        TestSupport.waitFor { items().all { cached(it) } }
        val images = File(pager.cacheDir, "images")
        // Only the file at or over 9 MiB gets a compressed copy in cacheDir/images.
        assertEquals(listOf("big.jpg"), images.list()!!.toList())
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(File(images, "big.jpg").path, bounds)
        assertTrue(bounds.outWidth < 2000 && bounds.outHeight < 2600)
        // The cached bitmap is the reduced one, not the 2000-pixel original.
        assertTrue(SendMediaPagerActivity.memCache.get(big.path)!!.width < 2000)
    }

    @Test
    fun progressMovesForwardForOneImageOnly() {
        open(jpeg("a.jpg"), jpeg("b.jpg"))
        send(1, 2)
        pager.onProgress(40)
        // Progress updates are posted to the main thread, so the looper is run before reading the
        // bar.
        shadowOf(Looper.getMainLooper()).idle()
        // With two images a progress report leaves the bar at 0.
        assertEquals(0f, pager.findViewById<RoundCornerProgressBar>(R.id.progress_bar).progress)

        send(2) // cell 2 unpicked: one image
        val bar = pager.findViewById<RoundCornerProgressBar>(R.id.progress_bar)
        // The bar never moves back: 30 shows 30, then 20 keeps 30, then 50 shows 50.
        for ((value, shown) in listOf(30 to 30f, 20 to 30f, 50 to 50f)) {
            pager.onProgress(value)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(shown, bar.progress)
        }
    }
}

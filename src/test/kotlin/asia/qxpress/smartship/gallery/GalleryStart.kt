package asia.qxpress.smartship.gallery

import android.widget.TextView
import asia.qxpress.smartship.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The start: opens the gallery as its caller would, with the images of -Dimages (default: a few
 * JPEGs it writes) and -DmaxSelect (default 3), and prints what the grid shows.
 */
@RunWith(RobolectricTestRunner::class)
class GalleryStart {
    @Test
    fun start() {
        val folder = System.getProperty("images")
        val files = if (folder != null) File(folder).listFiles { f -> f.isFile }!!.sortedBy { it.lastModified() }
            else listOf(TestSupport.writeJpeg("red.jpg", 300, 200), TestSupport.writeJpeg("green.jpg", 200, 300, 0xff00ff00.toInt()))
        TestSupport.mediaStore(*files.toTypedArray())
        TestSupport.grant()
        val activity = TestSupport.openGallery(TestSupport.config(System.getProperty("maxSelect", "3").toInt()))
        val adapter = TestSupport.grid(activity).adapter as GalleryGridAdapter
        for (i in 0 until adapter.itemCount) {
            val item = adapter.getItem(i)
            println("cell $i: " + if (item.isCamera()) "camera" else File(item.getUriPath()).name)
        }
        println("count: " + activity.findViewById<TextView>(R.id.gallery_count_textview).text)
    }
}

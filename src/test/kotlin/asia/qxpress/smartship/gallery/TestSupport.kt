/*
 * Supports Robolectric tests of the media gallery: it writes solid-colour JPEG files, registers
 * the in-memory media store and inserts one row per file, grants permissions, then starts
 * MediaGalleryActivity and waits until its grid has bound a first cell. mediaStore reads each
 * file's length, so files must be written before it is called. waitFor and cell advance the paused
 * main looper by hand, because posted UI work runs only when that looper is idled.
 */
package asia.qxpress.smartship.gallery

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import asia.qxpress.smartship.R
import asia.qxpress.smartship.gallery.data.GalleryDataInfo
import asia.qxpress.smartship.stubs.MediaStoreProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/** Images fed through the media-store stand-in, and the gallery opened as its caller opens it. */
object TestSupport {
    /**
     * A getter, so every read returns the application of the test that is running now.
     */
    val app get() = RuntimeEnvironment.getApplication()

    /**
     * Writes a width by height bitmap of one colour as a quality-90 JPEG under external storage
     * Pictures. A file with the same name is overwritten.
     */
    fun writeJpeg(name: String, width: Int, height: Int, color: Int = Color.RED): File {
        val dir = File(Environment.getExternalStorageDirectory(), "Pictures").apply { mkdirs() }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(color)
        val file = File(dir, name)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }

    /** Registers the media store and inserts one image row per file, dated by its index. */
    fun mediaStore(vararg files: File) {
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        files.forEachIndexed { i, file ->
            val row = ContentValues()
            row.put(MediaStore.Files.FileColumns.DATA, file.path)
            // 1 is MediaStore's image media type.
            row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, 1)
            row.put(MediaStore.Files.FileColumns.DISPLAY_NAME, file.name)
            row.put(MediaStore.Files.FileColumns.TITLE, file.name)
            row.put(MediaStore.Files.FileColumns.SIZE, file.length())
            // The dates are 1000 plus the argument index, so for three files they are 1000, 1001
            // and 1002, and an order by date descending lists the last argument first.
            row.put(MediaStore.Files.FileColumns.DATE_ADDED, 1000L + i)
            row.put(MediaStore.Files.FileColumns.DATE_MODIFIED, 1000L + i)
            app.contentResolver.insert(MediaStore.Files.getContentUri("external"), row)
        }
    }

    /**
     * Storage permissions are always granted; camera can be left out to test its denial.
     */
    fun grant(camera: Boolean = true) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (camera) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    }

    fun config(maxSelectCount: Int, mode: MediaPicker.EDIT_MODE = MediaPicker.EDIT_MODE.NONE) =
        MediaPicker.MediaConfig().apply { this.maxSelectCount = maxSelectCount; this.mode = mode }

    /** The Intent MediaGalleryActivity starts SendMediaPagerActivity with, for one photo in mode NONE. */
    fun pagerIntent(photo: File): Intent {
        val item = GalleryDataInfo().apply { orgUri = "file://${photo.path}"; uriPath = orgUri }
        // A list of one item with maxSelectCount 3 and the default mode NONE.
        return Intent(app, SendMediaPagerActivity::class.java).putExtra("gallery_data_list", arrayListOf(item)).putExtra("config", config(3))
    }

    /** Idles the main looper until the condition holds, letting worker threads run meanwhile. */
    fun waitFor(condition: () -> Boolean) {
        // Up to 500 rounds, each moving looper time 20 ms and sleeping 10 ms, so a false condition
        // fails after 10 s of looper time. The check follows each idle, so one idle always runs
        // first.
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition not met")
    }

    /** Starts the gallery with the config and waits until its grid is built. */
    fun openGallery(config: MediaPicker.MediaConfig): MediaGalleryActivity {
        val intent = Intent(app, MediaGalleryActivity::class.java).putExtra("config", config)
        val activity = Robolectric.buildActivity(MediaGalleryActivity::class.java, intent).setup().get()
        // The lookup is nullable because the grid may not exist yet. A gallery with no items never
        // binds position 0, so this wait throws.
        waitFor { activity.findViewById<RecyclerView?>(R.id.gallery_gridview)?.findViewHolderForAdapterPosition(0) != null }
        return activity
    }

    fun grid(activity: MediaGalleryActivity): RecyclerView = activity.findViewById(R.id.gallery_gridview)

    /** The cell at position, once pending rebinds have run. */
    fun cell(activity: MediaGalleryActivity, position: Int): View {
        // Runs rebinds posted for up to 50 ms of looper time first. The !! below throws for a
        // position that has no bound holder, such as one scrolled off screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        return grid(activity).findViewHolderForAdapterPosition(position)!!.itemView
    }
}

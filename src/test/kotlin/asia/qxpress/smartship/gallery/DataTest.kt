/*
 * Checks plain data classes: GalleryDataInfo's fallback between its two URI fields and its file
 * size limit, the JSON keys that FileUploadInfo and ReturnImgData map through Gson, and the
 * endpoints of the CubicEasing curves.
 */
package asia.qxpress.smartship.gallery

import asia.qxpress.smartship.gallery.data.FileUploadInfo
import asia.qxpress.smartship.gallery.data.GalleryDataInfo
import asia.qxpress.smartship.gallery.data.ReturnImgData
import asia.qxpress.smartship.gallery.uCrop.util.CubicEasing
import com.google.gson.Gson
import com.google.gson.JsonParser
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.io.RandomAccessFile

@RunWith(RobolectricTestRunner::class)
class DataTest {
    @Test
    fun galleryDataInfoFallsBackBetweenUrisAndChecksSize() {
        assertEquals("file:///a.jpg", GalleryDataInfo().apply { uriPath = "file:///a.jpg" }.orgUri)
        assertEquals("file:///b.jpg", GalleryDataInfo().apply { orgUri = "file:///b.jpg" }.uriPath)

        val file = File(TestSupport.app.cacheDir, "big.jpg")
        val info = GalleryDataInfo().apply { orgUri = "file://" + file.path }
        // setLength gives the file an exact byte count without writing image data; 15,000,000
        // bytes passes and one byte more fails, so the limit includes 15,000,000.
        RandomAccessFile(file, "rw").use { it.setLength(15_000_000) }
        assertTrue(info.isBitmapWeightCheck)
        RandomAccessFile(file, "rw").use { it.setLength(15_000_001) }
        assertFalse(info.isBitmapWeightCheck)
    }

    @Test
    fun uploadInfoAndReturnDataUseTheirJsonKeys() {
        val keys = listOf("callbackfunc", "log_no", "result", "id", "url", "path", "src_file_full_path",
            "src_file_name", "conv_height", "conv_width", "conv_file_size")
        // Each value is "v" followed by its key, so a field wired to the wrong key shows up by its
        // value.
        val json = keys.joinToString(",", "{", "}") { "\"$it\":\"v$it\"" }
        val info = Gson().fromJson(json, FileUploadInfo::class.java)
        // srcFilePath is filled from src_file_name, not src_file_full_path.
        assertEquals("vsrc_file_name", info.srcFilePath)
        // Comparing parsed trees ignores key order while still requiring every key to come back
        // out.
        assertEquals(JsonParser.parseString(json), JsonParser.parseString(Gson().toJson(info)))

        val data = Gson().fromJson("{\"imageFilePath\":[\"/a.jpg\"]}", ReturnImgData::class.java)
        assertEquals(listOf("/a.jpg"), data.imagePath)
        // imageQuality is absent from the JSON yet reads "h".
        assertEquals("h", data.imageQuality)
        data.imageQuality = "n"
        assertEquals(JsonParser.parseString("{\"imageFilePath\":[\"/a.jpg\"],\"imageQuality\":\"n\"}"), JsonParser.parseString(Gson().toJson(data)))
    }

    @Test
    fun cubicCurvesReachStartPlusEndAtTheDuration() {
        for (curve in listOf(CubicEasing::easeIn, CubicEasing::easeOut, CubicEasing::easeInOut)) {
            // Time 0 gives the start, 3; time equal to the duration, 200, gives start plus change,
            // 3 + 5 = 8.
            assertEquals(3f, curve(0f, 3f, 5f, 200f), 0.001f)
            assertEquals(8f, curve(200f, 3f, 5f, 200f), 0.001f)
        }
    }
}

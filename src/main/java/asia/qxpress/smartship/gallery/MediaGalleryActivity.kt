/*
 * Loads the device's images from the external MediaStore on a worker thread, turns each existing
 * file into a GalleryDataInfo, and hands the list to a pager adapter. onCreate checks storage and
 * camera permissions and requests any that are missing. Every grant path then calls galleryThread,
 * which the runThread flag limits to one load per activity instance. Picks and camera captures
 * return through onActivityResult, which forwards them to SendMediaPagerActivity. When that
 * activity returns, the result is passed to mediaPicker and this activity closes.
 */
package asia.qxpress.smartship.gallery

import android.Manifest
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import asia.qxpress.smartship.R
import asia.qxpress.smartship.activity.CommonActivity
import asia.qxpress.smartship.gallery.MediaPicker.EDIT_MODE
import asia.qxpress.smartship.gallery.MediaPicker.MediaConfig
import asia.qxpress.smartship.gallery.data.GalleryDataInfo
import asia.qxpress.smartship.manager.StartActivityManager
import asia.qxpress.smartship.manager.StartActivityManager.SET_REQUEST_CODE
import java.io.File
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.EasyPermissions.RationaleCallbacks

class MediaGalleryActivity : CommonActivity(), GalleryGridAdapter.Listener, RationaleCallbacks {
    /**
     * Holds the MediaConfig and the upload file URI that onActivityResult reads when results come
     * back.
     */
    var mediaPicker = MediaPicker()
    /**
     * Read by runGalleryThread to decide whether a camera tile goes first in the list; the grant
     * callbacks refresh it before they start the load.
     */
    var isCameraPermission = false

    var runThread = false
    /**
     * Filled on the worker thread and shared with the pager adapter. onDone looks up selected
     * indices in this same list, so a camera tile at index 0 shifts every image by one.
     */
    private val galleryList = ArrayList<GalleryDataInfo>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gallery_grid_layout)

        mediaPicker.initContext(this)
        mediaPicker.getTempImageUri(null)

        if(intent.hasExtra("config")) {
            // The config decides later whether picks are sent directly (EDIT_MODE.NONE) or go
            // through goEdit, and it is forwarded to SendMediaPagerActivity.
            mediaPicker.currentConfig = intent.extras!!.getSerializable("config") as MediaConfig
        } else {
            finish()
        }

        // The camera state is captured first because it picks which request code is used below.
        isCameraPermission = EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)

        // Four cases. Storage and camera both granted: load now. Storage only: ask for camera.
        // Camera only: ask for storage. Neither: ask for all three in one request.
        if(EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if(isCameraPermission) {
                galleryThread()
            } else {
                EasyPermissions.requestPermissions(this, "Request Storage Permission", RC_CAMERA_PERM, Manifest.permission.CAMERA)
            }
        } else {
            if(isCameraPermission) {
                EasyPermissions.requestPermissions(this, "Request Storage Permission", RC_STORAGE_PERM, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            } else {
                EasyPermissions.requestPermissions(this, "Request Storage, Camera Permission", RC_CAMERA_STORAGE_PERM, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
            }
        }
    }

    private fun galleryThread() {
        if(runThread) return
        runThread = true
        // The query runs off the main thread. Any exception is printed and swallowed, so a failed
        // load leaves the pager without an adapter.
        Thread {
            try {
                runGalleryThread()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.start()
    }

    /**
     * EasyPermissions calls the annotated method once every permission tied to this request code
     * is granted.
     */
    @AfterPermissionGranted(RC_STORAGE_PERM)
    fun requestStoragePermissionGranted() {
        galleryThread()
    }

    @AfterPermissionGranted(RC_CAMERA_PERM)
    fun requestCameraPermissionGranted() {
        // Camera is re-read here because the camera tile is only added when it is granted at load
        // time.
        isCameraPermission = EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)
        galleryThread()
    }

    @AfterPermissionGranted(RC_CAMERA_STORAGE_PERM)
    fun requestCameraStoragePermissionGranted() {
        isCameraPermission = EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)
        galleryThread()
    }

    override fun onRationaleAccepted(requestCode: Int) {
        Log.d("TAG", "onRationaleAccepted:$requestCode")
    }

    override fun onRationaleDenied(requestCode: Int) {
        Log.d("TAG", "onRationaleDenied:$requestCode")

        // Denying a rationale that involves storage closes the activity. A declined camera-only
        // rationale is just logged.
        if(requestCode == RC_CAMERA_STORAGE_PERM || requestCode == RC_STORAGE_PERM) {
            Toast.makeText(this, getString(R.string.error_permission), Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    public override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)

        // Storage alone decides whether to load the gallery or close. A camera-only denial, or an
        // interrupted request with empty results, still loads it while storage is granted.
        if(EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // After a camera denial the gallery still loads, but without the camera tile.
            isCameraPermission = EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)
            galleryThread()

        } else {
            Toast.makeText(this, getString(R.string.error_permission), Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    private fun runGalleryThread() {
        Log.e("TAG", "start runGalleryThread() !!!")

        val projection = arrayOf(MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.TITLE, MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.DATE_MODIFIED)
        // Restricts rows to media type 1, which is MediaStore's image type, so videos and other
        // files are excluded. Rows are sorted newest-modified first.
        val selection = (MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + "1")

        val cursor = getExternalCursor(this, MediaStore.Files.getContentUri("external"), projection, selection, null, MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC")
        // A null or empty cursor skips the loop, leaving at most the camera tile in the list.
        if(cursor != null && cursor.moveToFirst()) {
            do {
                val galleryDataInfo = GalleryDataInfo()
                try {
                    val path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA))
                    val title = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE))

                    galleryDataInfo.setGalleryID(cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)))
                    galleryDataInfo.setUriPath(path)
                    galleryDataInfo.setOrgUri("file://$path")
                    galleryDataInfo.setThumbnailImageUri("file://$path")
                    galleryDataInfo.setTitle(title)


                } catch (e: Exception) {
                    e.printStackTrace()
                }
                finally {
                    // Runs even after a read error. An entry is kept only if orgUri is non-empty
                    // and a file still exists at uriPath, so rows for deleted files are dropped.
                    if(!TextUtils.isEmpty(galleryDataInfo.getOrgUri()) && File(galleryDataInfo.getUriPath()).exists()) {
                        galleryList.add(galleryDataInfo)
                    }
                }
            } while (cursor.moveToNext())
        }
        cursor?.close()
        Log.e("TAG ", "add gallery :  "+galleryList.size)
        if(isCameraPermission) {
            val galleryDataInfo = GalleryDataInfo()
            galleryDataInfo.setCamera(true)
            // The camera entry carries only the camera flag and sits ahead of all images.
            galleryList.add(0, galleryDataInfo)
        }

        // Views are touched only inside sendPost, never directly from this worker thread.
        sendPost {
            val viewPager = findViewById<NonSwipeViewPager>(R.id.view_pager)
            viewPager.setScrollSpeed(1000)

            val mediaGalleryPagerAdapter = MediaGalleryPagerAdapter(this, mediaPicker)
            // The adapter receives the same list instance, not a copy, which keeps its positions
            // aligned with galleryList.
            mediaGalleryPagerAdapter.galleryList = galleryList
            viewPager.adapter = mediaGalleryPagerAdapter
        }

    }

    private fun getExternalCursor(context: Context, uri: Uri, projection: Array<String>, selection: String, selectionArgs: Array<String>?, orderBy: String): Cursor? {
        return context.contentResolver.query(uri, projection, selection, selectionArgs, orderBy)
    }

    fun onBackButtonClick(v: View) {
        finish()
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode != RESULT_OK) return

        // requestCode is treated as an ordinal of SET_REQUEST_CODE, so only codes started from
        // that enum can be handled here. Non-OK results were already ignored above.
        val requestCodeCheck = SET_REQUEST_CODE.values()[requestCode]
        when(requestCodeCheck) {
            SET_REQUEST_CODE.MEDIA_PICKER_GET_MEDIA,
            SET_REQUEST_CODE.MEDIA_PICKER_GET_CAMERA_MEDIA -> {
                if(SET_REQUEST_CODE.values()[requestCode] == SET_REQUEST_CODE.MEDIA_PICKER_GET_CAMERA_MEDIA) {
                    // Camera captures first run checkExifImage on the upload file's path before
                    // being forwarded.
                    MediaPicker.checkExifImage(mediaPicker.uploadFileUri!!.path, 1440)
                }

                // In NONE mode the selection goes straight to SendMediaPagerActivity. Any other
                // mode routes through goEdit.
                when (mediaPicker.currentConfig.mode === EDIT_MODE.NONE) {
                    true -> {
                        var list: ArrayList<GalleryDataInfo>? = null
                        // Sources are checked in order: a multi-pick list, then a single pick,
                        // then a captured photo when checkImageUri rejects the intent.
                        if(data != null && data.hasExtra("gallery_data_list")) {
                            list = data.getSerializableExtra("gallery_data_list") as ArrayList<GalleryDataInfo>
                        } else if(data != null && data.hasExtra("select_image_data")) {
                            val galleryData = data.getSerializableExtra("select_image_data") as GalleryDataInfo

                            list = ArrayList()
                            list.add(galleryData)
                        } else if(!mediaPicker.checkImageUri(data)) { // take a picture
                            list = ArrayList()
                            list.add(getDataInfo(mediaPicker.uploadFileUri!!.path))
                        }

                        // With no usable source nothing is launched and this activity stays open.
                        if(list == null) {
                            return
                        }
                        
                        StartActivityManager(this).activity(SendMediaPagerActivity::class.java)
                                .putExtra("gallery_data_list", list)
                                .putExtra("config", mediaPicker.currentConfig)
                                .setRequestCode(SET_REQUEST_CODE.MEDIA_PICKER_RESULT.ordinal).start()
                    }
                    false -> {
                        val config = mediaPicker.currentConfig
                        goEdit(data, config)
                    }
                }
            }
            SET_REQUEST_CODE.MEDIA_PICKER_RESULT -> {
                if(data != null) {
                    // The final result from SendMediaPagerActivity goes to mediaPicker, and this
                    // activity closes whether data is present or not.
                    mediaPicker.setResult(requestCode, resultCode, data)
                }
                finish()
            }
        }
    }

    private fun getDataInfo(path: String?): GalleryDataInfo {
        val galleryDataInfo = GalleryDataInfo()
        if(!TextUtils.isEmpty(path)) {
            galleryDataInfo.setUriPath("file://$path")
        }
        return galleryDataInfo
    }

    private fun goEdit(data: Intent?, config: MediaConfig) {
        // Each extra is removed once it is read. If neither extra is present, nothing is launched.
        if(data != null && data.hasExtra("gallery_data_list")) {
            val galleryData = data.getSerializableExtra("gallery_data_list") as ArrayList<GalleryDataInfo>
            data.removeExtra("gallery_data_list")

            goGesturePage(galleryData, config)
        }
        else if(data != null && data.hasExtra("select_image_data")) {
            val galleryData = data.getSerializableExtra("select_image_data") as GalleryDataInfo

            val list: ArrayList<GalleryDataInfo> = ArrayList()
            list.add(galleryData)
            data.removeExtra("select_image_data")

            goGesturePage(list, config)
        }
    }

    private fun goGesturePage(data: ArrayList<GalleryDataInfo>, config: MediaConfig) {
        // The MEDIA_PICKER_RESULT code makes the outcome of this launch come back to the finishing
        // branch of onActivityResult.
        StartActivityManager(this).activity(SendMediaPagerActivity::class.java)
                .putExtra("gallery_data_list", data)
                .putExtra("config", config)
                .setRequestCode(SET_REQUEST_CODE.MEDIA_PICKER_RESULT.ordinal).start()
    }

    override fun onBackPressed() {
        finish()
    }

    fun onDone(v: View) {
        val pager = findViewById<NonSwipeViewPager>(R.id.view_pager)
        val adapter = pager.adapter as MediaGalleryPagerAdapter
        // The indices are positions in the galleryList given to the adapter. For example, with the
        // camera tile present, picking the newest photo yields index 1.
        val selectedIndices = adapter.getAdapter().selectedIndices

        if(selectedIndices.size > 0) {
            val resultList: ArrayList<GalleryDataInfo> = ArrayList()
            for (idx in selectedIndices) {
                resultList.add(galleryList[idx])
            }

            if(resultList.size > 0) {
                val intent = Intent()
                intent.putExtra("gallery_data_list", resultList)
                // The selection is reported through mediaPicker under the MEDIA_PICKER_GET_MEDIA
                // code. This activity is not finished here.
                mediaPicker.setResult(SET_REQUEST_CODE.MEDIA_PICKER_GET_MEDIA.ordinal, RESULT_OK, intent)
            }
        }
    }

    // Selector count change
    override fun onSelectionChanged(selectedCount: Int) {
        // The counter shows the adapter's current count, and the send box is visible only while
        // that count is above zero.
        val cntTv = findViewById<TextView>(R.id.gallery_count_textview)
        cntTv.text = selectedCount.toString()

        if(selectedCount > 0) {
            findViewById<LinearLayout>(R.id.image_send_box).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.image_send_box).visibility = View.GONE
        }
    }

    // TOUCH EVENT
    override fun onClick(index: Int) {

    }

    // TOUCH EVENT
    override fun onLongClick(index: Int) {

    }

    companion object {
        private const val RC_CAMERA_PERM = 123
        private const val RC_STORAGE_PERM = 456
        private const val RC_CAMERA_STORAGE_PERM = 678
    }
}

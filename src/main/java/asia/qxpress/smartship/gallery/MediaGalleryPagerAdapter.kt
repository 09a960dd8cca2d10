/*
 * Builds pager pages that each show the shared galleryList in a three-column grid, and turns taps
 * on the grid into picker actions. A tap on a first item flagged isCamera launches image capture,
 * but only when nothing is selected. Other taps toggle selection when more than one pick is
 * allowed, or else return the tapped item at once through mMediaPicker. albumAdapter and
 * touchListener are set in instantiateItem, so onLongClick and getAdapter need a page to exist
 * first. Selection counts are passed on to the hosting Context.
 */
package asia.qxpress.smartship.gallery

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager.widget.PagerAdapter

import asia.qxpress.smartship.R
import asia.qxpress.smartship.gallery.data.GalleryDataInfo
import asia.qxpress.smartship.manager.StartActivityManager
import com.afollestad.dragselectrecyclerview.DragSelectTouchListener
import com.afollestad.dragselectrecyclerview.Mode

class MediaGalleryPagerAdapter(private val mContext: Context, private val mMediaPicker: MediaPicker) : PagerAdapter(), GalleryGridAdapter.Listener{
    var pageCount = 1
    /**
     * Passed as the GridLayoutManager span count, so the grid has three columns.
     */
    private val rowCnt = 3
    private lateinit var albumAdapter : GalleryGridAdapter
    var galleryList : ArrayList<GalleryDataInfo> = ArrayList()
    private lateinit var touchListener : DragSelectTouchListener

    override fun getCount(): Int {
        return pageCount
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(mContext)
        val layout = inflater.inflate(R.layout.gallery_grid_page_layout, null)
        val gridView = layout.findViewById(R.id.gallery_gridview) as RecyclerView
        gridView.layoutManager = GridLayoutManager(container.context, rowCnt)

        // A freshly inflated RecyclerView has no adapter, so each page gets a new
        // GalleryGridAdapter, which replaces albumAdapter for the whole pager.
        if(gridView.adapter == null){
            albumAdapter = GalleryGridAdapter(container.context, mMediaPicker.currentConfig, galleryList, this)
            gridView.adapter = albumAdapter
            ((gridView.itemAnimator) as SimpleItemAnimator).supportsChangeAnimations = false
        }


        // RANGE mode lets a drag select every item between the start index and the current one.
        touchListener = DragSelectTouchListener.create(container.context, albumAdapter) {
            mode = Mode.RANGE
        }

        gridView.addOnItemTouchListener(touchListener)

        // Sends the current selection count to the host right away, so its UI matches this page
        // from the start.
        onSelectionChanged(albumAdapter.selectedIndices.size)

        container.addView(layout, 0)
        return layout
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * Nothing is saved or restored, so pages and selection are rebuilt from galleryList each time.
     */
    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {

    }

    override fun saveState(): Parcelable? {
        return null
    }

    override fun onClick(index: Int) {
        if(index == 0 && galleryList[index].isCamera) {
            // While any item is selected, a tap on the camera tile does nothing.
            if(albumAdapter.selectedIndices.size == 0) {
                val callCameraIntent = Intent()
                callCameraIntent.action = MediaStore.ACTION_IMAGE_CAPTURE
                // EXTRA_OUTPUT makes the camera write to the picker's temp URI. The result comes
                // back under the MEDIA_PICKER_GET_CAMERA_MEDIA ordinal as the request code.
                StartActivityManager(mContext).intent(callCameraIntent)
                    .putExtra(MediaStore.EXTRA_OUTPUT, mMediaPicker.getTempImageUri(null))
                    .setRequestCode(StartActivityManager.SET_REQUEST_CODE.MEDIA_PICKER_GET_CAMERA_MEDIA.ordinal)
                    .start()
            }
            return
        } else if(index > -1) {
            // A limit of 1 or less skips selection and finishes at once, putting the single item
            // under "select_image_data".
            if(mMediaPicker.currentConfig.maxSelectCount > 1){
                albumAdapter.toggleSelected(index)
            }
            else {
                val returnIntent = Intent()
                returnIntent.putExtra("select_image_data", galleryList[index])
                mMediaPicker.setResult(StartActivityManager.SET_REQUEST_CODE.MEDIA_PICKER_GET_MEDIA.ordinal, Activity.RESULT_OK, returnIntent)
            }
        }
    }

    override fun onLongClick(index: Int) {
        // A long press on the camera tile cannot start a drag selection.
        if(index == 0 && galleryList[index].isCamera){
            return
        }
        touchListener.setIsActive(true, index)
    }

    /**
     * The Context must implement GalleryGridAdapter.Listener, or this cast throws
     * ClassCastException.
     */
    override fun onSelectionChanged(count: Int) {
        (mContext as GalleryGridAdapter.Listener).onSelectionChanged(count)
    }

    fun getAdapter(): GalleryGridAdapter {
        return albumAdapter
    }
}

/*
 * Shows a swipeable pager of gallery items received through the intent, lets the user choose which
 * ones to send, draw on or crop the current item, and pick a photo quality, then returns the
 * chosen items as the activity result. galleryType holds the current mode. MOVE allows swiping and
 * selecting, while PEN and CROP lock the pager to the page at currentImgPos and turn the upload
 * button into a done button. updateClick, onBackPressed and setMoveMode all branch on that mode.
 * The two edit callbacks, savePenPicture and cropFinish, write the new file path back into
 * mGalleryDataInfoList and then call setMoveMode. A bitmap LruCache in the companion object is
 * shared by all instances and is emptied each time the activity finishes.
 */
package asia.qxpress.smartship.gallery

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.RecoverySystem
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Toast
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import asia.qxpress.smartship.R
import asia.qxpress.smartship.activity.CommonActivity
import asia.qxpress.smartship.gallery.data.GalleryDataInfo
import asia.qxpress.smartship.manager.Config
import asia.qxpress.smartship.util.QUtil
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.bumptech.glide.util.LruCache

class SendMediaPagerActivity : CommonActivity(), RecoverySystem.ProgressListener {
    /**
     * Modes that decide what the done button and the back key do; PEN and CROP are entered from
     * the toolbar, and setMoveMode returns to MOVE.
     */
    enum class TYPE  {
        MOVE, PEN, CROP, IMAGE_ADD
    }

    /**
     * Items shown by the pager; their isSendClick flags and rewritten URIs are what updateClick
     * sends back.
     */
    lateinit var mGalleryDataInfoList : ArrayList<GalleryDataInfo>
    var pager: MediaPager? = null
    /**
     * Index of the page shown, kept current by onPageSelected; the edit and select handlers all
     * act on the item at this index.
     */
    var currentImgPos = 0
    var galleryType = TYPE.MOVE
        private set
    var adapter: MediaPagerAdapter? = null
    private var config: MediaPicker.MediaConfig? = null
    /**
     * Set at the end of onCreate so that cropMode(false) still enters crop mode; cleared after the
     * first successful crop.
     */
    var isFirstCrop = false
    var isCropping = false
    /**
     * Highest progress value shown so far, so onProgress only ever moves the bar forward.
     */
    private var preProgress = 0


    /**
     * Reads the item list and MediaConfig from the intent, builds the pager, and wires the pen and
     * crop buttons before checking whether crop should start straight away.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.send_media_pager_activity)

        if (intent.hasExtra("gallery_data_list")) {
            try {
                // The cast is unchecked, and a failure is only printed, so the list stays
                // uninitialized if the extra has another type.
                mGalleryDataInfoList   = intent.getSerializableExtra("gallery_data_list") as ArrayList<GalleryDataInfo>
            } catch ( e : Exception ) {
                e.printStackTrace()
            }
        }
        else
            finish()
        if (intent.hasExtra("config")){
            config = intent.extras?.getSerializable("config") as (MediaPicker.MediaConfig)
        }
        pager = findViewById<MediaPager>(R.id.viewpager)

        // 初期化
        initViewPager()
        // The first page is shown at start, so the counter begins at 1 rather than waiting for
        // onPageSelected.
        setPosTextChange(1)
        findViewById<ImageView>(R.id.pen_view).setOnClickListener {
            //edit mode
            galleryType = TYPE.PEN
            // Swiping is disabled so currentImgPos cannot change while a drawing is in progress.
            pager!!.setSwipeEnable(false)
            //select delete
            findViewById<RelativeLayout>(R.id.select_layout).setVisibility(View.GONE)
            //upload => done
            findViewById<TextView>(R.id.upload_text).setText(resources.getString(R.string.button_done))
            findViewById<TextView>(R.id.mode_title).setText(resources.getString(R.string.marker_pen))
            findViewById<TextView>(R.id.mode_title).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.mode_layout).setVisibility(View.GONE)
            findViewById<ImageView>(R.id.back_layout_image).setVisibility(View.GONE)
            findViewById<TextView>(R.id.back_layout_text).setVisibility(View.VISIBLE)
            // getPosView may return null for a page whose view is not yet built; the mode switch
            // is then skipped for that view, though the toolbar has already changed.
            if (adapter!!.getPosView(currentImgPos)!=null) {
                adapter!!.getPosView(currentImgPos)!!.setPenMode()
            }
        }
        findViewById<ImageView>(R.id.crop_view).setOnClickListener {
            cropMode(true)
        }
        // The toolbar quality icon mirrors the stored Config.photoQuality; setSendQuality's
        // listeners change both together.
        if (QUtil.safeEqual(Config.photoQuality,"h")){
            findViewById<ImageView>(R.id.gallery_layout).setImageResource(R.drawable.gallery_orginal)
        }else{
            findViewById<ImageView>(R.id.gallery_layout).setImageResource(R.drawable.gallerynomal)
        }

        //是否是首次裁切
        if (config!!.mode == MediaPicker.EDIT_MODE.CROP &&(config!!.maxSelectCount == 1 || mGalleryDataInfoList.size == 1)){
            // Crop starts as a first step only when the config asks for CROP and just one image
            // can be involved, either because one may be selected or because one was passed in.
            isFirstCrop = true
        }
    }

    /**
     * Switches the toolbar and the current page view into crop mode; a caller passing false gets
     * crop mode only while isFirstCrop is set. In CROP config mode the crop frame is fixed to the
     * outputX by outputY ratio.
     */
    fun cropMode(click: Boolean){
        if (click || isFirstCrop) {
            //crop mode
            galleryType = TYPE.CROP
            pager!!.setSwipeEnable(false)
            //select delete
            findViewById<RelativeLayout>(R.id.select_layout).setVisibility(View.GONE)
            //upload => done
            findViewById<TextView>(R.id.upload_text).setText(resources.getString(R.string.button_done))
            findViewById<TextView>(R.id.mode_title).setText(resources.getString(R.string.crop_image))
            findViewById<TextView>(R.id.mode_title).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.mode_layout).setVisibility(View.GONE)
            findViewById<ImageView>(R.id.back_layout_image).setVisibility(View.GONE)
            findViewById<TextView>(R.id.back_layout_text).setVisibility(View.VISIBLE)
            if (adapter!!.getPosView(currentImgPos) != null) {
                adapter!!.getPosView(currentImgPos)!!.setCropMode()

                if (config!!.mode == MediaPicker.EDIT_MODE.CROP) {
                    adapter!!.getPosView(currentImgPos)!!
                        .fixedRateMode(config!!.outputX, config!!.outputY)
                }
            }
        }
    }

    /**
     * Back is handled in priority order: an open quality popup closes first, then PEN or CROP
     * return to MOVE, and only in MOVE does the activity finish. In PEN mode the page view's
     * visibleSetting() can consume the key, and then the mode is kept.
     */
    override fun onBackPressed() {
        if (findViewById<RelativeLayout>(R.id.quality_root_layout).getVisibility() == View.VISIBLE){
            outQualityLayoutOnclick(findViewById<RelativeLayout>(R.id.quality_root_layout))
        }else if (galleryType == TYPE.PEN) {
            if (!adapter!!.getPosView(currentImgPos)!!.visibleSetting()) {
                setMoveMode()
            }
        } else if (galleryType == TYPE.CROP){
            setMoveMode()
        }else {
            finish()
        }
    }

    /**
     * Restores browsing: swiping is re-enabled, the page view leaves its edit mode and the
     * selection bar reappears unless there is just one item.
     */
    fun setMoveMode() {
        galleryType = TYPE.MOVE
        pager!!.setSwipeEnable(true)
        // This dereferences the current page view without a null check, unlike the mode-entry
        // paths.
        adapter!!.getPosView(currentImgPos)!!.setMoveMode()
        //select delete
        if (mGalleryDataInfoList.size == 1 ) {
            findViewById<RelativeLayout>(R.id.select_layout).setVisibility(View.GONE)
        }else{
            findViewById<RelativeLayout>(R.id.select_layout).setVisibility(View.VISIBLE)
        }
        //done => upload
        findViewById<TextView>(R.id.upload_text).setText(resources.getString(R.string.upload))
        findViewById<ImageView>(R.id.back_layout_image).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.back_layout_text).setVisibility(View.GONE)
        findViewById<TextView>(R.id.mode_title).setVisibility(View.GONE)
        findViewById<LinearLayout>(R.id.mode_layout).setVisibility(View.VISIBLE)
    }

    //add image on off
    private fun initViewPager() {
        if (pager != null) {
            adapter = MediaPagerAdapter(mGalleryDataInfoList)
            pager!!.setAdapter(adapter)
            pager!!.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {

                override fun onPageSelected(position: Int) {
                    currentImgPos = position

                    // The on/off icon is global, so it has to be redrawn from the new page's
                    // isSendClick flag on every page change.
                    if (mGalleryDataInfoList[currentImgPos].isSendClick) {
                        findViewById<ImageView>(R.id.on_off_image).setImageResource(R.drawable.on)
                    } else {
                        findViewById<ImageView>(R.id.on_off_image).setImageResource(R.drawable.off)
                    }
                    setPosTextChange(currentImgPos + 1)
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                // Every scroll state change resets the zoom of the page at currentImgPos, so a
                // zoomed image is not left zoomed after the user swipes away and back.
                override fun onPageScrollStateChanged(state: Int) {
                    if (adapter!!.getPosView(currentImgPos) != null) {
                        adapter!!.getPosView(currentImgPos)!!.resetZoom()
                    }
                }
            })
        }
    }

    /**
     * pos is 1-based; for example, with five items the page at index 2 shows "3 / 5". With one
     * item, the whole selection bar is hidden instead of the counter.
     */
    private fun setPosTextChange(pos: Int) {
        if (mGalleryDataInfoList.size == 1 ) {
            findViewById<RelativeLayout>(R.id.select_layout).setVisibility(View.GONE)
        }else {
            val str = String.format("$pos / ${mGalleryDataInfoList.size}")
            findViewById<TextView>(R.id.cnt_text_view).text = str
        }
    }

    /**
     * select onclick
     */
    fun selectImage(v : View) {
        if (mGalleryDataInfoList[currentImgPos].isSendClick) {
            findViewById<ImageView>(R.id.on_off_image).setImageResource(R.drawable.off)
            mGalleryDataInfoList[currentImgPos].isSendClick = false
        } else {
            findViewById<ImageView>(R.id.on_off_image).setImageResource(R.drawable.on)
            mGalleryDataInfoList[currentImgPos].isSendClick = true
        }
        var sendCnt = 0
        for (galleryDataInfo in mGalleryDataInfoList) {
            if (galleryDataInfo.isSendClick) {
                sendCnt++
            }
        }
        if (sendCnt == 0) {
            findViewById<TextView>(R.id.upload_text).setTextColor(Color.parseColor("#66ffffff"))
        } else {
            findViewById<TextView>(R.id.upload_text).setTextColor(Color.parseColor("#ffffff"))
        }
    }

    /**
     * pen save picture
     */
    fun savePenPicture(resultImg: String, bitmap: Bitmap?) {
        mGalleryDataInfoList[currentImgPos].orgUri = resultImg
        mGalleryDataInfoList[currentImgPos].uriPath = "file://$resultImg"
        mGalleryDataInfoList[currentImgPos].thumbnailImageUri = "file://$resultImg"
        adapter!!.getPosView(currentImgPos)!!.setImage(resultImg, bitmap)
        setMoveMode()
    }

    //close click
    fun backPress(v:View) {
        onBackPressed()
    }

    /**
     * Every exit path, including back and the upload button, clears the shared bitmap cache here
     * before the activity closes.
     */
    override fun finish() {
        Log.i("SendMedia","finish() currentImgPos = " + currentImgPos)
        memCache.clearMemory()
        super.finish()
    }

    /**
     * Returns the selected items in list order, possibly an empty list. With quality "h", the
     * first selected item whose isBitmapWeightCheck is false shows a dialog and makes the method
     * return null.
     */
    private fun getCheckedImageList(): ArrayList<GalleryDataInfo>? {
        val selectedGalleryData = ArrayList<GalleryDataInfo>()
        for (galleryDataInfo in mGalleryDataInfoList) {
            if (QUtil.safeEqual(Config.photoQuality,"h") && !galleryDataInfo.isBitmapWeightCheck && galleryDataInfo.isSendClick) {
                val alertDialog = AlertDialog.Builder(this).
                setMessage(getString(R.string.limit_send_image_weight))
                    .create()
                alertDialog.show()
                return null
            }
            if (galleryDataInfo.isSendClick)
                selectedGalleryData.add(galleryDataInfo)
        }
        return selectedGalleryData
    }

    //done
    fun updateClick(v: View) {
        when(galleryType) {
            SendMediaPagerActivity.TYPE.PEN -> {
                if (adapter!!.getPosView(currentImgPos) != null) {
                    // An untouched drawing is not saved; otherwise savePenDraw runs, and the mode
                    // is set to MOVE in either case.
                    if (adapter!!.getPosView(currentImgPos)!!.noDrawPen()) {
                        setMoveMode()
                    } else {
                        adapter!!.getPosView(currentImgPos)!!.savePenDraw()
                    }
                }
                setMoveMode()
            }
            SendMediaPagerActivity.TYPE.CROP -> {
                // isCropping blocks a second tap from starting another save while one is pending.
                // It is cleared on both finish and error, so a failed crop can be retried.
                if (adapter!!.getPosView(currentImgPos) != null && !isCropping) {
                    isCropping = true
                    // The callback reads currentImgPos when it fires, which still points at the
                    // cropped item because swiping stays disabled until setMoveMode runs.
                    adapter!!.getPosView(currentImgPos)!!.saveCropImage(object : ImageFinishListener {
                        override fun cropFinish(imageUrl: String) {
                            isFirstCrop = false
                            mGalleryDataInfoList[currentImgPos].orgUri = imageUrl
                            mGalleryDataInfoList[currentImgPos].uriPath = "file://$imageUrl"
                            mGalleryDataInfoList[currentImgPos].thumbnailImageUri = "file://$imageUrl"
                            adapter!!.getPosView(currentImgPos)!!.setImage(imageUrl)
                            setMoveMode()
                            isCropping = false
                        }

                        override fun cropError() {
                            Toast.makeText(v.context, "crop fail", Toast.LENGTH_SHORT).show()
                            isCropping = false
                        }
                    })
                }
            }
            SendMediaPagerActivity.TYPE.MOVE -> {
                // A null result means the size dialog was shown; the list is then treated like an
                // empty selection.
                val galleryDataList = getCheckedImageList()
                if (galleryDataList != null && galleryDataList.size > 0) {
                    val intent = Intent()
                    // A single selected item is also sent under select_image_data, in addition to
                    // the full list.
                    if (galleryDataList.size == 1)
                        intent.putExtra("select_image_data", galleryDataList[0])
                    intent.putExtra("gallery_data_list", galleryDataList)
                    setResult(Activity.RESULT_OK, intent)
                }
                // finish() runs whether or not a result was set, so no selection closes the
                // activity without RESULT_OK.
                finish()
            }
            else -> {}
        }
    }

    /**
     * Only a single-item send shows progress. Lower or repeated values are ignored; for example,
     * after 40, a report of 30 is skipped and preProgress stays 40. post queues the update on the
     * view's UI thread, so this listener can be called from another thread.
     */
    override fun onProgress(progress: Int) {
        if (mGalleryDataInfoList.size == 1 && preProgress < progress) {
            findViewById<RoundCornerProgressBar>(R.id.progress_bar).post { findViewById<RoundCornerProgressBar>(R.id.progress_bar).setProgress(progress.toFloat()) }
            preProgress = progress
        }
    }

    /**
     * Result of saveCropImage: cropFinish receives the saved file path, and cropError lets the
     * caller clear its pending flag.
     */
    interface ImageFinishListener {
        fun cropFinish(imageUrl:String)
        fun cropError()
    }
    /**
     * 设置发送的图片
     */
    //orginal
    fun setSendQuality(v: View){

        //orginal_image orignal_text nomal_image nomal_text
        val photoQuality = Config.photoQuality
        if (QUtil.safeEqual(photoQuality,"h")){
            findViewById<ImageView>(R.id.orignal_image).setImageResource(R.drawable.gallery_orginal_on)
            findViewById<TextView>(R.id.orignal_text).setTextColor(Color.parseColor("#8ac7e1"))
            findViewById<ImageView>(R.id.nomal_image).setImageResource(R.drawable.gallerynomal)
            findViewById<TextView>(R.id.nomal_text).setTextColor(Color.parseColor("#ffffff"))
        }else{
            findViewById<ImageView>(R.id.orignal_image).setImageResource(R.drawable.gallery_orginal)
            findViewById<TextView>(R.id.orignal_text).setTextColor(Color.parseColor("#ffffff"))
            findViewById<ImageView>(R.id.nomal_image).setImageResource(R.drawable.gallerynomalon)
            findViewById<TextView>(R.id.nomal_text).setTextColor(Color.parseColor("#8ac7e1"))
        }
        findViewById<LinearLayout>(R.id.orignal_layout).setOnClickListener{
            Config.setPhotoQuality("h")
            findViewById<ImageView>(R.id.gallery_layout).setImageResource(R.drawable.gallery_orginal)
            outQualityLayoutOnclick(it)
        }
        findViewById<LinearLayout>(R.id.nomal_layout).setOnClickListener{
            Config.setPhotoQuality("n")
            findViewById<ImageView>(R.id.gallery_layout).setImageResource(R.drawable.gallerynomal)
            outQualityLayoutOnclick(it)
        }
        val animation = AnimationUtils.loadAnimation(this, R.anim.fadein);
        findViewById<LinearLayout>(R.id.quality_layout).setAnimation(animation);
        findViewById<LinearLayout>(R.id.quality_layout).setVisibility(View.VISIBLE)
        findViewById<RelativeLayout>(R.id.quality_root_layout).setAnimation(animation);
        findViewById<RelativeLayout>(R.id.quality_root_layout).setVisibility(View.VISIBLE)
        findViewById<ImageView>(R.id.alpha_view).setVisibility(View.VISIBLE)
    }

    /**
     * Hides the popup, its root and the dimming view together; onBackPressed checks the root's
     * visibility to decide whether the popup is open.
     */
    fun  outQualityLayoutOnclick(v:View) {
        val animation = AnimationUtils.loadAnimation(this, R.anim.fadeout);
        findViewById<LinearLayout>(R.id.quality_layout).setAnimation(animation);
        findViewById<LinearLayout>(R.id.quality_layout).setVisibility(View.GONE)
        findViewById<RelativeLayout>(R.id.quality_root_layout).setAnimation(animation);
        findViewById<RelativeLayout>(R.id.quality_root_layout).setVisibility(View.GONE)
        findViewById<ImageView>(R.id.alpha_view).setVisibility(View.GONE)
    }

    companion object {
        // 设定缓存 1/8大小
        private val maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()
        /**
         * One eighth of the heap limit; for example, a 262144 KB limit gives a 32768 KB cache.
         */
        val cacheSize = (maxMemory / 8).toLong()

        /**
         * Because it lives in the companion object, the cache outlives any single activity
         * instance and is shared by all of them, which is why finish() clears it.
         */
        var memCache: LruCache<String, Bitmap> = object : LruCache<String, Bitmap>(cacheSize) {
            override fun getSize(image: Bitmap?): Int {
                // Entries are weighed in kilobytes of pixel data; a 1024 by 1024 ARGB_8888 bitmap
                // (4,194,304 bytes) counts as 4096. A null entry makes this throw.
                return image!!.byteCount / 1024
            }
        }
    }
}

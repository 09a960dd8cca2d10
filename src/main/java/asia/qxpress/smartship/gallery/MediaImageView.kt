package asia.qxpress.smartship.gallery

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.RelativeLayout

import asia.qxpress.smartship.R

import com.alexvasilkov.gestures.Settings
import com.alexvasilkov.gestures.views.GestureImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.signature.ObjectKey

import id.zelory.compressor.Compressor

import java.io.File
import java.util.UUID

/**
 * 이미지 확대 축소 보기
 */
class MediaImageView: RelativeLayout {
    /**
     * Created on the first setImage call, so resetZoom and setMoveMode need setImage to have run
     * first.
     */
    private var gestureImageView: GestureImageView? = null
    /**
     * Key for memCache and path for File; reading it before any setImage call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var imageUrl: String
    private var mediaCropView: MediaCropView? = null
    /**
     * Used only when the gesture view is created, so setPager has to come before the first
     * setImage to have any effect.
     */
    private var mediaPager: MediaPager? = null
    private lateinit var rootLayout: RelativeLayout
    private var mediaPenView: MediaPenView? = null

    companion object {
        const val TAG = "MediaImageView"
        /**
         * Compared against whole megabytes from integer division, so an 8.9 MB file counts as 8
         * and is not compressed; only files of 9 MB and up are.
         */
        const val MAX_IMAGE_SIZE_MB = 8
    }

    constructor(context: Context)
            : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet)
            : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int)
            : super(context, attrs, defStyle) {
        init()
    }

    /**
     * Because attachToRoot is true, inflate returns the root passed in, so rootLayout is this view
     * itself and removeAllViews later also clears the inflated layout.
     */
    fun init() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        rootLayout = inflater.inflate(R.layout.media_image_layout, this, true) as RelativeLayout
    }

    fun setPager(pager: MediaPager?) {
        this.mediaPager = pager
    }

    fun resetZoom() {
        // Throws NullPointerException if no image has been set yet.
        gestureImageView!!.controller.resetState()
    }

    fun setImage(url: String) {
        setImage(url, null)
    }

    /**
     * A non-null bitmap is loaded in place of the file, but the URL still decides the cache key
     * and whether compression runs.
     */
    fun setImage(url: String, bitmap: Bitmap?) {
        Log.i(TAG, "setImage $url")
        if (gestureImageView == null) {
            gestureImageView = GestureImageView(context)
            gestureImageView!!.controller.settings.fitMethod = Settings.Fit.HORIZONTAL
            gestureImageView!!.controller.enableScrollInViewPager(mediaPager)
            gestureImageView!!.setBackgroundColor(Color.parseColor("#000000"))
            rootLayout.addView(gestureImageView)
        }
        this.imageUrl = url.replace("file://", "")

        // On a cache hit the bitmap is shown without a listener, so cropMode(false) is not called
        // again and the cache is not rewritten.
        if(SendMediaPagerActivity.memCache.contains(this.imageUrl)) {
            val glideRequest = Glide.with(this)
                    .load(SendMediaPagerActivity.memCache.get(this.imageUrl))
                    .fitCenter()
            glideRequest.into(gestureImageView!!)
        }else {
            // MAX_IMAGE_SIZE_MB 초과 이미지는 압축 후 로딩 //
            try {
                val fileObject = File(this.imageUrl)
                // A missing file reports length 0 and falls through to the normal load below.
                if( fileObject.length()/1024/1024 > MAX_IMAGE_SIZE_MB) {
                    Log.e(TAG, "compressor before  leng ${fileObject.length()}")
                    // Compression is slow, so it runs on a worker thread and only the load into
                    // the view is posted back to the main thread.
                    Thread {
                        try {
                            val compressorFile = Compressor(this@MediaImageView.context)
                                    .compressToFile(fileObject)
                            Log.e(TAG, "compressor!! after ${compressorFile.path} ///  leng ${compressorFile.length()}")

                            // Glide's memory and disk caches are turned off and a random signature
                            // is added, so each call decodes again and memCache is the only cache
                            // used.
                            val glideRequest = Glide.with(this@MediaImageView)
                                    .asBitmap()
                                    .apply(RequestOptions()
                                            .skipMemoryCache(true)
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    )
                                    .signature(ObjectKey(UUID.randomUUID()))
                                    .listener(object : RequestListener<Bitmap> {
                                        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                                            return false
                                        }

                                        // Returning false lets Glide go on and put the bitmap into
                                        // the view itself.
                                        override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                                            try {
                                                Log.i(TAG, "width ${resource.width} / ${resource.height}")
                                                SendMediaPagerActivity.memCache.put(this@MediaImageView.imageUrl, resource)
                                                val activity = this@MediaImageView.context
                                                if (activity is SendMediaPagerActivity) {
                                                    activity.cropMode(false)
                                                }
                                            }catch (exception: Exception) {

                                            }
                                            return false
                                        }
                                    })

                            // When a bitmap is given it replaces the compressed file, even though
                            // compression has already run.
                            if (bitmap != null) {
                                glideRequest.load(bitmap)
                            }else {
                                glideRequest.load(compressorFile)
                            }
                            // The request is built on the worker thread, but into() must run on
                            // the main thread, so only that step is posted.
                            post { glideRequest.into(gestureImageView!!) }
                        }catch (exception: Exception) {

                        }
                    }.start()
                    // Ends here so the uncompressed load below does not also run for a large file.
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Any failure while checking the file size abandons the load, leaving the gesture
                // view empty.
                return
            }

            try {
                val glideRequest = Glide.with(this)
                        .asBitmap()
                        .apply(RequestOptions()
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                        )
                        .signature(ObjectKey(UUID.randomUUID()))
                        .listener(object : RequestListener<Bitmap> {
                            override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                                return false
                            }

                            override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                                try {
                                    Log.i(TAG, "width ${resource.width} / ${resource.height}")
                                    SendMediaPagerActivity.memCache.put(this@MediaImageView.imageUrl, resource)
                                    val activity = this@MediaImageView.context
                                    if (activity is SendMediaPagerActivity) {
                                        activity.cropMode(false)
                                    }
                                }catch (exception: Exception) {

                                }
                                return false
                            }
                        })

                if (bitmap != null) {
                    glideRequest.load(bitmap)
                }else {
                    // Loads from the stripped path; the same listener as the large-file path
                    // stores the result in memCache.
                    glideRequest.load(this.imageUrl)
                }
                glideRequest.into(gestureImageView!!)
            }catch (exception: Exception) {

            }
        }
    }

    /**
     * Builds a new crop view each time and replaces whatever is shown; if the bitmap is not cached
     * yet, the crop view gets no image.
     */
    fun setCropMode() {
        mediaCropView = MediaCropView(context)
        rootLayout.removeAllViews()
        rootLayout.addView(mediaCropView)

        if(SendMediaPagerActivity.memCache.contains(this.imageUrl)) {
            mediaCropView!!.cropMode(this.imageUrl, SendMediaPagerActivity.memCache.get(this.imageUrl))
        }
    }

    /**
     * Requires setCropMode to have run first, otherwise it throws NullPointerException.
     */
    fun fixedRateMode(widthRate: Int, heightRate: Int) {
        mediaCropView!!.setFixedRateMode(widthRate, heightRate)
    }

    /**
     * Does nothing if crop mode was never entered; an earlier crop view is kept after switching
     * modes and can still be saved.
     */
    fun saveCropImage(cropFinishListener: SendMediaPagerActivity.ImageFinishListener) {
        if(mediaCropView != null) {
            mediaCropView!!.saveCropImage(cropFinishListener)
        }
    }

    /**
     * Returns true when pen mode was never entered, the same answer as a pen view with nothing
     * drawn.
     */
    fun noDrawPen() : Boolean {
        if(mediaPenView != null) {
            return mediaPenView!!.noDrawPen()
        }
        else {
            return true
        }
    }

    fun savePenDraw() {
        if(mediaPenView != null) {
            mediaPenView!!.savePenImage()
        }
    }

    /**
     * Returns true only when the pen view's setting panel was showing and has just been hidden;
     * otherwise it returns false and nothing changes.
     */
    fun visibleSetting() : Boolean {
        if(mediaPenView != null) {
            if(mediaPenView!!.visibleSetting()) {
                mediaPenView!!.visibleGoneSetting()
                return true
            }
        }
        return false
    }

    /**
     * Does nothing until the image is in memCache, so calling it during a slow or compressed load
     * has no effect.
     */
    fun setPenMode() {
        if(SendMediaPagerActivity.memCache.contains(this.imageUrl)) {
            mediaPenView = MediaPenView(context)
            rootLayout.removeAllViews()
            rootLayout.addView(mediaPenView)

            mediaPenView!!.setImageBitmap(SendMediaPagerActivity.memCache.get(this.imageUrl))
        }
    }

    /**
     * Puts back the same gesture view with its current zoom state; the crop and pen views are
     * removed but stay referenced.
     */
    fun setMoveMode() {
        rootLayout.removeAllViews()
        rootLayout.addView(gestureImageView)
    }
}

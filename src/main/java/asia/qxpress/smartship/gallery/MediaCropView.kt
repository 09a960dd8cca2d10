/*
 * Wraps a crop widget in a layout with five aspect-ratio tiles and writes the cropped result to a
 * file named by the current time. The host first calls cropMode with a source path and bitmap,
 * which picks the output format, resets the ratio to 1:1 and paints the tiles; setFixedRateMode
 * may follow to lock one ratio. Each tile click updates cropRATE and the crop view's target ratio,
 * then setCropLayout repaints the tiles and sets their listeners again. saveCropImage crops into a
 * path built by getTempUri and reports that path, or an error, to the listener.
 */
package asia.qxpress.smartship.gallery

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import asia.qxpress.smartship.R
import asia.qxpress.smartship.gallery.uCrop.callback.BitmapCropCallback
import asia.qxpress.smartship.gallery.uCrop.model.AspectRatio
import asia.qxpress.smartship.gallery.uCrop.view.UCropView
import asia.qxpress.smartship.gallery.uCrop.view.widget.AspectRatioTextView
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date

class MediaCropView : RelativeLayout {


    /**
     * Every constructor ends in init, so the layout is inflated whether the view is built from
     * code or from XML.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()

    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init()
    }

    /**
     * Inflates media_crop_layout with this view as parent and attaches it, so every later
     * findViewById call finds the tiles and crop view inside it; with attachToRoot true, inflate
     * returns this view itself.
     */
    fun init() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        rootLayout = inflater.inflate(R.layout.media_crop_layout, this, true) as RelativeLayout
    }

    /**
     * Source path set by cropMode and read by saveCropImage, so saveCropImage must not run before
     * cropMode or the unset lateinit field throws.
     */
    private lateinit var imageUrl: String
    /**
     * Starts as JPEG and also decides the file extension in getTempUri.
     */
    private var mCompressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG
    fun cropMode(imageUrl: String, imageBitmap: Bitmap?) {
        this.imageUrl = imageUrl
        // Matches the substring anywhere in the lowercased path, jpg first: "/png/a.jpg" gives
        // JPEG, while a path with neither, such as "a.jpeg" or "a.webp", keeps the format from
        // before the call.
        if (imageUrl.toLowerCase().contains("jpg")) {
            mCompressFormat = Bitmap.CompressFormat.JPEG
        } else if (imageUrl.toLowerCase().contains("png")) {
            mCompressFormat = Bitmap.CompressFormat.PNG
        }


        // Starts every crop at 1:1, and setCropLayout highlights the 1:1 tile to match.
        cropRATE = CROP_RATE.RATE_1_1
        val textView = AspectRatioTextView(context)
        textView.setAspectRatio(AspectRatio(null, 1f, 1f));
        findViewById<UCropView>(R.id.crop_image).getCropImageView()
            .setTargetAspectRatio(textView.getAspectRatio(true));

        // The bitmap is handed over after the target ratio is set, then the tiles are repainted
        // and a redraw is requested.
        findViewById<UCropView>(R.id.crop_image).getCropImageView().setImageBitmap(imageBitmap)
        setCropLayout()
        invalidate()
    }

    /**
     * One value per tile; ratio holds that tile's label text as width:height.
     */
    enum class CROP_RATE(var ratio: String) {
        RATE_1_1("1:1"),
        RATE_4_3("4:3"),
        RATE_3_4("3:4"),
        RATE_16_9("16:9"),
        RATE_9_16("9:16")
    }

    /**
     * The selected tile; setCropLayout highlights only this one, and setFixedRateMode leaves it
     * unchanged.
     */
    private var cropRATE: CROP_RATE = CROP_RATE.RATE_1_1

    /**
     * Hides select_layout and sets the target ratio from ratioA:ratioB, passing the sides reversed
     * as (ratioB, ratioA), the same order each tile uses. It must come after cropMode, because
     * cropMode resets the target to 1:1.
     */
    fun setFixedRateMode(ratioA: Int, ratioB: Int) {
        findViewById<RelativeLayout>(R.id.select_layout).visibility = View.GONE
        val textView = AspectRatioTextView(context)
        textView.setAspectRatio(AspectRatio(null, ratioB.toFloat(), ratioA.toFloat()));
        findViewById<UCropView>(R.id.crop_image).getCropImageView()
            .setTargetAspectRatio(textView.getAspectRatio(true));
        setCropLayout()
    }

    private var rootLayout: RelativeLayout? = null
    private fun setCropLayout() {

        // Clears all five tiles to a transparent background and black text first, so after the
        // exhaustive when below only the selected tile stays highlighted.
        findViewById<LinearLayout>(R.id.crop_1_1).setBackgroundColor(Color.parseColor("#00ffffff"))
        findViewById<TextView>(R.id.crop_1_1_text).setTextColor(Color.parseColor("#000000"))

        findViewById<LinearLayout>(R.id.crop_3_4).setBackgroundColor(Color.parseColor("#00ffffff"))
        findViewById<TextView>(R.id.crop_3_4_text).setTextColor(Color.parseColor("#000000"))

        findViewById<LinearLayout>(R.id.crop_4_3).setBackgroundColor(Color.parseColor("#00ffffff"))
        findViewById<TextView>(R.id.crop_4_3_text).setTextColor(Color.parseColor("#000000"))

        findViewById<LinearLayout>(R.id.crop_9_16).setBackgroundColor(Color.parseColor("#00ffffff"))
        findViewById<TextView>(R.id.crop_9_16_text).setTextColor(Color.parseColor("#000000"))

        findViewById<LinearLayout>(R.id.crop_16_9).setBackgroundColor(Color.parseColor("#00ffffff"))
        findViewById<TextView>(R.id.crop_16_9_text).setTextColor(Color.parseColor("#000000"))


        when (cropRATE) {
            CROP_RATE.RATE_1_1 -> {
                findViewById<LinearLayout>(R.id.crop_1_1).setBackgroundColor(
                    Color.parseColor("#333333")
                )
                findViewById<TextView>(R.id.crop_1_1_text).setTextColor(
                    Color.parseColor("#8ac7e1")
                )
            }
            CROP_RATE.RATE_3_4 -> {
                findViewById<LinearLayout>(R.id.crop_3_4).setBackgroundColor(
                    Color.parseColor("#333333")
                )
                findViewById<TextView>(R.id.crop_3_4_text).setTextColor(
                    Color.parseColor("#8ac7e1")
                )
            }
            CROP_RATE.RATE_4_3 -> {
                findViewById<LinearLayout>(R.id.crop_4_3).setBackgroundColor(
                    Color.parseColor("#333333")
                )
                findViewById<TextView>(R.id.crop_4_3_text).setTextColor(
                    Color.parseColor("#8ac7e1")
                )
            }
            CROP_RATE.RATE_9_16 -> {
                findViewById<LinearLayout>(R.id.crop_9_16).setBackgroundColor(
                    Color.parseColor("#333333")
                )
                findViewById<TextView>(R.id.crop_9_16_text).setTextColor(
                    Color.parseColor("#8ac7e1")
                )
            }
            CROP_RATE.RATE_16_9 -> {
                findViewById<LinearLayout>(R.id.crop_16_9).setBackgroundColor(
                    Color.parseColor("#333333")
                )
                findViewById<TextView>(R.id.crop_16_9_text).setTextColor(
                    Color.parseColor("#8ac7e1")
                )
            }
        }

        // Listeners are set on every repaint; setOnClickListener replaces the old one, so each
        // tile keeps a single listener. Each sets cropRATE before calling setCropLayout so the
        // repaint highlights the tile just clicked.
        findViewById<LinearLayout>(R.id.crop_1_1).setOnClickListener {
            this.cropRATE = CROP_RATE.RATE_1_1
            val textView = AspectRatioTextView(context)
            textView.setAspectRatio(AspectRatio(null, 1f, 1f));
            findViewById<UCropView>(R.id.crop_image).getCropImageView()
                .setTargetAspectRatio(textView.getAspectRatio(true));
            setCropLayout()
        }
        // The 4:3 tile passes 3 then 4, reversed from its label like the other tiles.
        findViewById<LinearLayout>(R.id.crop_4_3).setOnClickListener {
            this.cropRATE = CROP_RATE.RATE_4_3
            val textView = AspectRatioTextView(context)
            textView.setAspectRatio(AspectRatio(null, 3f, 4f));
            findViewById<UCropView>(R.id.crop_image).getCropImageView()
                .setTargetAspectRatio(textView.getAspectRatio(true));
            setCropLayout()
        }
        findViewById<LinearLayout>(R.id.crop_3_4).setOnClickListener {
            this.cropRATE = CROP_RATE.RATE_3_4
            val textView = AspectRatioTextView(context)
            textView.setAspectRatio(AspectRatio(null, 4f, 3f));
            findViewById<UCropView>(R.id.crop_image).getCropImageView()
                .setTargetAspectRatio(textView.getAspectRatio(true));
            setCropLayout()
        }
        findViewById<LinearLayout>(R.id.crop_16_9).setOnClickListener {
            this.cropRATE = CROP_RATE.RATE_16_9
            val textView = AspectRatioTextView(context)
            textView.setAspectRatio(AspectRatio(null, 9f, 16f));
            findViewById<UCropView>(R.id.crop_image).getCropImageView()
                .setTargetAspectRatio(textView.getAspectRatio(true));
            setCropLayout()
        }
        findViewById<LinearLayout>(R.id.crop_9_16).setOnClickListener {
            this.cropRATE = CROP_RATE.RATE_9_16
            val textView = AspectRatioTextView(context)
            textView.setAspectRatio(AspectRatio(null, 16f, 9f));
            findViewById<UCropView>(R.id.crop_image).getCropImageView()
                .setTargetAspectRatio(textView.getAspectRatio(true));
            setCropLayout()
        }
    }


    /**
     * Builds <external storage>/DCIM/SmartShip/<epoch millis> plus .jpg for JPEG or .png
     * otherwise, creating the folder if absent. For example, with millis 1234 and PNG it returns
     * .../DCIM/SmartShip/1234.png. Uri.parse gets a bare path with no scheme, so toString returns
     * that path unchanged, and two calls in the same millisecond give the same name.
     */
    private fun getTempUri(): Uri {
        val date = Date()
        val file_end = if (mCompressFormat == Bitmap.CompressFormat.JPEG) {
            ".jpg"
        } else {
            ".png"
        }
        val mDir =
            Environment.getExternalStorageDirectory().absolutePath + "/DCIM/SmartShip"
        val mFileName = date.time.toString()

        val dir = File(mDir)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val mFilePath = mDir + "/" + mFileName + file_end
        return Uri.parse(mFilePath)
    }

    /**
     * Crops at quality 100 from imageUrl into the getTempUri path in the format chosen by
     * cropMode. On success it removes the memCache entry keyed by imageUrl and gives the listener
     * the path it built rather than resultUri; on failure it logs the throwable and calls
     * cropError.
     */
    fun saveCropImage(cropFinishListener: SendMediaPagerActivity.ImageFinishListener) {
        val outFilePath = getTempUri()
        findViewById<UCropView>(R.id.crop_image).getCropImageView()
            .cropAndSaveImage(
                mCompressFormat,
                100,
                imageUrl,
                outFilePath.toString(),
                object : BitmapCropCallback {
                    override fun onBitmapCropped(
                        resultUri: Uri,
                        offsetX: Int,
                        offsetY: Int,
                        imageWidth: Int,
                        imageHeight: Int
                    ) {
                        SendMediaPagerActivity.memCache.remove(imageUrl)
                        cropFinishListener.cropFinish(outFilePath.toString())
                    }

                    override fun onCropFailure(t: Throwable) {
                        Log.e("TAG", "crop fail  " + t)
                        cropFinishListener.cropError()
                    }
                })

    }

    /**
     * Overwrites dst with the bytes of src; a missing src or unwritable dst surfaces as an
     * IOException to the caller.
     */
    @Throws(IOException::class)
    fun copy(src: File, dst: File) {

        FileInputStream(src).use { inStream ->
            FileOutputStream(dst).use { outStream ->
                val inChannel = inStream.channel
                val outChannel = outStream.channel

                // Copies the whole file from position 0 through the channels. FileOutputStream
                // truncates dst first if it exists. Both streams are closed even if this throws.
                inChannel.transferTo(0, inChannel.size(), outChannel)
            }
        }
    }
}

/*
 * Adds drawing tools on top of an image and exports the drawing as a JPEG. The white_image view in
 * the inflated layout holds the bitmap, the strokes and the pen state, and the buttons here change
 * that state and the matching icons. The chosen width and color are written both to white_image
 * and to Config, so the next setImageBitmap starts from the last choice. savePenImage runs
 * WhiteBoardExportThread, which redraws the strokes in bitmap pixels, writes a JPEG and returns
 * the path to SendMediaPagerActivity. The view must be hosted by SendMediaPagerActivity, because
 * several methods cast context to it.
 */
package asia.qxpress.smartship.gallery

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.os.AsyncTask
import android.os.Environment
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import asia.qxpress.smartship.R
import asia.qxpress.smartship.gallery.whiteboardview.WhiteBoardImage
import asia.qxpress.smartship.gallery.whiteboardview.WhiteBoardPen
import asia.qxpress.smartship.gallery.whiteboardview.WhiteImageView
import asia.qxpress.smartship.manager.Config
import kotlinx.android.synthetic.main.media_pen_layout.view.*
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.lang.ref.WeakReference
import java.util.Date

/**
 * Compound view that must be given its image through setImageBitmap before any tool button does
 * anything, since that call registers every click listener.
 */
class MediaPenView : RelativeLayout {

    /**
     * Drawing state stored in white_image.penMode; ERASER_MODE also dims the width and color
     * buttons.
     */
    enum class PEN_MODE {
        PEN_MODE,
        ERASER_MODE
    }

    /**
     * The layout inflated by init; every child view is reached through it, so no other method may
     * run before init.
     */
    private lateinit var rootLayout: RelativeLayout

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    /**
     * Inflates media_pen_layout and attaches it to this view; each constructor calls it, so
     * rootLayout is ready once the view exists.
     */
    fun init() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        rootLayout = inflater.inflate(R.layout.media_pen_layout, this, true) as RelativeLayout
    }

    /**
     * Loads the image and sets up the tools. A null bitmap keeps the current image but still
     * applies the Config pen settings and sets up the listeners. Calling it again replaces the
     * listeners, because setOnClickListener keeps only one per view.
     */
    fun setImageBitmap(bitmap: Bitmap?) {
        if(bitmap != null) {
            rootLayout.white_image.setImageBitmap(bitmap)
        }

        rootLayout.white_image.penWidth = Config.penWidth
        rootLayout.white_image.penColor = Config.penColor

        invalidate()

        // In IMAGE_ADD mode the pen toolbar is hidden. The cast throws ClassCastException if the
        // host is not SendMediaPagerActivity.
        if((context as SendMediaPagerActivity).galleryType == SendMediaPagerActivity.TYPE.IMAGE_ADD) {
            rootLayout.pen_tool_layout.visibility = View.GONE
        }

        rootLayout.pen.setOnClickListener {
            setPenMode()
        }

        // Opens the width picker over the alpha_view overlay, but only in pen mode, so taps are
        // ignored while erasing.
        rootLayout.penline.setOnClickListener {
            if(rootLayout.white_image.penMode == PEN_MODE.PEN_MODE) {
                rootLayout.white_image.penMode = PEN_MODE.PEN_MODE
                setPenWidthLayout()

                rootLayout.pen_width_layout.visibility = View.VISIBLE
                rootLayout.alpha_view.visibility = View.VISIBLE
            }
        }
        // Opens the color picker the same way. It also does nothing in eraser mode.
        rootLayout.pen_color_select.setOnClickListener {
            if(rootLayout.white_image.penMode == PEN_MODE.PEN_MODE) {
                rootLayout.white_image.penMode = PEN_MODE.PEN_MODE
                setPenColorLayout()

                rootLayout.pen_color_layout.visibility = View.VISIBLE
                rootLayout.alpha_view.visibility = View.VISIBLE
            }
        }

        // Toggles between pen and eraser. Entering eraser mode swaps to the dimmed width and color
        // icons, and tapping again restores the pen icons through setPenMode.
        rootLayout.eraser.setOnClickListener {
            if(rootLayout.white_image.penMode == PEN_MODE.PEN_MODE) {
                rootLayout.white_image.penMode = PEN_MODE.ERASER_MODE

                rootLayout.penline.setImageResource(R.drawable.penline_40)
                rootLayout.pen_color.setImageResource(R.drawable.color_40)
                rootLayout.pen.setImageResource(R.drawable.penciloff)
                rootLayout.eraser.setImageResource(R.drawable.eraseron)
            } else {
                setPenMode()
            }
        }

        // Marks the current color and width in both pickers before either is first opened.
        setPenColorLayout()
        setPenWidthLayout()

        // Tapping the dimmed overlay closes whichever picker is open.
        rootLayout.alpha_view.setOnClickListener {
            visibleGoneSetting()
        }

        // In PEN mode the toolbar slides up over 300 ms. In IMAGE_ADD mode it was hidden above,
        // and any other type leaves its layout visibility as it is.
        if((context as SendMediaPagerActivity).galleryType == SendMediaPagerActivity.TYPE.PEN) {
            val animation = AnimationUtils.loadAnimation(context, R.anim.slide_up)
            animation.duration = 300
            rootLayout.pen_tool_layout.animation = animation
            rootLayout.pen_tool_layout.visibility = View.VISIBLE
        }
    }

    /**
     * Returns to pen mode and restores the width and color icons from white_image's current
     * values. A width or color that matches none of the companion constants leaves that icon as it
     * was.
     */
    private fun setPenMode() {
        when(rootLayout.white_image.penWidth) {
            penWidth_1 -> rootLayout.penline.setImageResource(R.drawable.penline)
            penWidth_2 -> rootLayout.penline.setImageResource(R.drawable.penline_3)
            penWidth_3 -> rootLayout.penline.setImageResource(R.drawable.penline_5)
            penWidth_4 -> rootLayout.penline.setImageResource(R.drawable.penline_7)
        }

        when(rootLayout.white_image.penColor) {
            penColorBlack -> rootLayout.pen_color.setImageResource(R.drawable.select_black)
            penColorYellow -> rootLayout.pen_color.setImageResource(R.drawable.select_yellow)
            penColorRed -> rootLayout.pen_color.setImageResource(R.drawable.select_pink)
            penColorBlue -> rootLayout.pen_color.setImageResource(R.drawable.select_blue)
            penColorGreen -> rootLayout.pen_color.setImageResource(R.drawable.select_green)
        }

        rootLayout.white_image.penMode = PEN_MODE.PEN_MODE
        rootLayout.pen.setImageResource(R.drawable.pencilon)
        rootLayout.eraser.setImageResource(R.drawable.eraser)
    }

    /**
     * True when white_image has recorded no strokes, so the caller can skip saving.
     */
    fun noDrawPen(): Boolean {
        return rootLayout.white_image.historyPen.size == 0
    }

    /**
     * Starts the export off the main thread. Only IMAGE_ADD passes white_image, so that only in
     * that mode the added image is drawn into the output. Both paths need white_image.bitmap to be
     * set, because the !! throws when it is null.
     */
    fun savePenImage() {
        if((context as SendMediaPagerActivity).galleryType == SendMediaPagerActivity.TYPE.IMAGE_ADD) {
            WhiteBoardExportThread(context, rootLayout.white_image.historyPen, rootLayout.white_image.bitmap!!, rootLayout.white_image.bitmapMatrix, rootLayout.white_image).execute(null, null, null)
        } else {
            WhiteBoardExportThread(context, rootLayout.white_image.historyPen, rootLayout.white_image.bitmap!!, rootLayout.white_image.bitmapMatrix, null).execute(null, null, null)
        }
    }

    /**
     * Hands a sticker or added image to white_image and redraws this view.
     */
    fun setImageAdd(image: WhiteBoardImage, isSticker: Boolean) {
        rootLayout.white_image.setImageAdd(image, isSticker)
        invalidate()
    }

    /**
     * Clears the highlight on all four width options, then highlights the one matching
     * white_image.penWidth. The "#00ffffff" background has zero alpha, so unselected options are
     * transparent.
     */
    private fun setPenWidthLayout() {
        rootLayout.pen_width_1.setBackgroundColor(Color.parseColor("#00ffffff"))
        rootLayout.pen_width_1_image.setImageResource(R.drawable.pen_1)

        rootLayout.pen_width_2.setBackgroundColor(Color.parseColor("#00ffffff"))
        rootLayout.pen_width_2_image.setImageResource(R.drawable.pen_3)

        rootLayout.pen_width_3.setBackgroundColor(Color.parseColor("#00ffffff"))
        rootLayout.pen_width_3_image.setImageResource(R.drawable.pen_5)

        rootLayout.pen_width_4.setBackgroundColor(Color.parseColor("#00ffffff"))
        rootLayout.pen_width_4_image.setImageResource(R.drawable.pen_7)

        when(rootLayout.white_image.penWidth) {
            penWidth_1 -> {
                rootLayout.penline.setImageResource(R.drawable.penline)
                rootLayout.pen_width_1.setBackgroundColor(Color.parseColor("#333333"))
                rootLayout.pen_width_1_image.setImageResource(R.drawable.pen_1_on)
            }
            penWidth_2 -> {
                rootLayout.penline.setImageResource(R.drawable.penline_3)
                rootLayout.pen_width_2.setBackgroundColor(Color.parseColor("#333333"))
                rootLayout.pen_width_2_image.setImageResource(R.drawable.pen_3_on)
            }
            penWidth_3 -> {
                rootLayout.penline.setImageResource(R.drawable.penline_5)
                rootLayout.pen_width_3.setBackgroundColor(Color.parseColor("#333333"))
                rootLayout.pen_width_3_image.setImageResource(R.drawable.pen_5_on)
            }
            penWidth_4 -> {
                rootLayout.penline.setImageResource(R.drawable.penline_7)
                rootLayout.pen_width_4.setBackgroundColor(Color.parseColor("#333333"))
                rootLayout.pen_width_4_image.setImageResource(R.drawable.pen_7_on)
            }
        }

        // Each width option stores its value in Config and white_image, then closes the picker and
        // overlay. For example, option 2 sets width 14 and the penline_3 icon.
        rootLayout.pen_width_1.setOnClickListener {
            rootLayout.penline.setImageResource(R.drawable.penline)
            Config.penWidth = penWidth_1

            rootLayout.white_image.penWidth = penWidth_1
            rootLayout.pen_width_layout.visibility = View.GONE
            rootLayout.alpha_view.visibility = View.GONE
        }
        rootLayout.pen_width_2.setOnClickListener {
            rootLayout.penline.setImageResource(R.drawable.penline_3)
            Config.penWidth = penWidth_2

            rootLayout.white_image.penWidth = penWidth_2
            rootLayout.pen_width_layout.visibility = View.GONE
            rootLayout.alpha_view.visibility = View.GONE
        }
        rootLayout.pen_width_3.setOnClickListener {
            rootLayout.penline.setImageResource(R.drawable.penline_5)
            Config.penWidth = penWidth_3

            rootLayout.white_image.penWidth = penWidth_3
            rootLayout.pen_width_layout.visibility = View.GONE
            rootLayout.alpha_view.visibility = View.GONE
        }
        rootLayout.pen_width_4.setOnClickListener {
            rootLayout.penline.setImageResource(R.drawable.penline_7)
            Config.penWidth = penWidth_4

            rootLayout.white_image.penWidth = penWidth_4
            rootLayout.pen_width_layout.visibility = View.GONE
            rootLayout.alpha_view.visibility = View.GONE
        }
    }

    /**
     * Shows the plain swatch for all five colors, then swaps in the "_on" swatch for
     * white_image.penColor. penColorRed uses the pink drawables and views.
     */
    private fun setPenColorLayout() {
        rootLayout.pen_color_black_on.visibility = View.GONE
        rootLayout.pen_color_black.visibility = View.VISIBLE

        rootLayout.pen_color_yellow_on.visibility = View.GONE
        rootLayout.pen_color_yellow.visibility = View.VISIBLE
        rootLayout.pen_color_pink_on.visibility = View.GONE
        rootLayout.pen_color_pink.visibility = View.VISIBLE
        rootLayout.pen_color_blue_on.visibility = View.GONE
        rootLayout.pen_color_blue.visibility = View.VISIBLE
        rootLayout.pen_color_green_on.visibility = View.GONE
        rootLayout.pen_color_green.visibility = View.VISIBLE

        when(rootLayout.white_image.penColor) {
            penColorBlack -> {
                rootLayout.pen_color.setImageResource(R.drawable.select_black)
                rootLayout.pen_color_black_on.visibility = View.VISIBLE
                rootLayout.pen_color_black.visibility = View.GONE
            }
            penColorYellow -> {
                rootLayout.pen_color.setImageResource(R.drawable.select_yellow)
                rootLayout.pen_color_yellow_on.visibility = View.VISIBLE
                rootLayout.pen_color_yellow.visibility = View.GONE
            }
            penColorRed -> {
                rootLayout.pen_color.setImageResource(R.drawable.select_pink)
                rootLayout.pen_color_pink_on.visibility = View.VISIBLE
                rootLayout.pen_color_pink.visibility = View.GONE
            }
            penColorBlue -> {
                rootLayout.pen_color.setImageResource(R.drawable.select_blue)
                rootLayout.pen_color_blue_on.visibility = View.VISIBLE
                rootLayout.pen_color_blue.visibility = View.GONE
            }
            penColorGreen -> {
                rootLayout.pen_color.setImageResource(R.drawable.select_green)
                rootLayout.pen_color_green_on.visibility = View.VISIBLE
                rootLayout.pen_color_green.visibility = View.GONE
            }
        }

        // Each swatch stores its color string in Config and white_image, updates the toolbar icon
        // and closes the picker. white_image.penColor is compared against these same strings.
        rootLayout.pen_color_black_layout.setOnClickListener {
            rootLayout.pen_color.setImageResource(R.drawable.select_black)
            Config.penColor = penColorBlack

            rootLayout.white_image.penColor = penColorBlack
            rootLayout.pen_color_layout.visibility = View.GONE
            rootLayout.alpha_view.visibility = View.GONE
        }
        rootLayout.pen_color_yellow_layout.setOnClickListener {
            rootLayout.pen_color.setImageResource(R.drawable.select_yellow)
            Config.penColor = penColorYellow

            rootLayout.white_image.penColor = penColorYellow
            rootLayout.pen_color_layout.visibility = View.GONE
            rootLayout.alpha_view.visibility = View.GONE
        }
        rootLayout.pen_color_red_layout.setOnClickListener {
            rootLayout.pen_color.setImageResource(R.drawable.select_pink)
            Config.penColor = penColorRed

            rootLayout.white_image.penColor = penColorRed
            rootLayout.pen_color_layout.visibility = View.GONE
            rootLayout.alpha_view.visibility = View.GONE
        }
        rootLayout.pen_color_blue_layout.setOnClickListener {
            rootLayout.pen_color.setImageResource(R.drawable.select_blue)
            Config.penColor = penColorBlue

            rootLayout.white_image.penColor = penColorBlue
            rootLayout.pen_color_layout.visibility = View.GONE
            rootLayout.alpha_view.visibility = View.GONE
        }
        rootLayout.pen_color_green_layout.setOnClickListener {
            rootLayout.pen_color.setImageResource(R.drawable.select_green)
            Config.penColor = penColorGreen

            rootLayout.white_image.penColor = penColorGreen
            rootLayout.pen_color_layout.visibility = View.GONE
            rootLayout.alpha_view.visibility = View.GONE
        }
    }

    /**
     * True when the width picker or the color picker is showing. The overlay alone does not count.
     */
    fun visibleSetting(): Boolean {
        var dismiss = false
        if (rootLayout.pen_width_layout.visibility == View.VISIBLE) {
            dismiss = true
        }
        if (rootLayout.pen_color_layout.visibility == View.VISIBLE) {
            dismiss = true
        }

        return dismiss
    }

    /**
     * Hides both pickers and the overlay, whatever their state.
     */
    fun visibleGoneSetting() {
        rootLayout.pen_width_layout.visibility = View.GONE
        rootLayout.pen_color_layout.visibility = View.GONE
        rootLayout.alpha_view.visibility = View.GONE
    }

    /**
     * Composes the drawing into a new bitmap on a background thread and saves it as a JPEG. The
     * result string is the saved file's path, or null when writing fails. imageView is non-null
     * only when an added image must be drawn too.
     */
    private class WhiteBoardExportThread(mContext: Context, val historyPen: ArrayList<WhiteBoardPen>, val bitmap: Bitmap, val bitmapMatrix: Matrix, val imageView: WhiteImageView?) : AsyncTask<String?, String?, String?>() {
        /**
         * Written in doInBackground and read in onPostExecute, where it is handed to the activity
         * with the path.
         */
        var createdBitmap: Bitmap? = null

        /**
         * Holds the activity weakly, so a pending export does not keep a closed screen in memory.
         */
        private val activityReference: WeakReference<Activity> = WeakReference(mContext as Activity)

        /**
         * The activity, or null once it has been collected or is finishing. File naming and the
         * result callback both depend on it.
         */
        val getActivity: Activity?
            get() {
                val contextWeak = activityReference.get()

                return if (contextWeak == null || contextWeak.isFinishing) {
                    null
                } else contextWeak
            }

        /**
         * Builds a path under DCIM/SmartShip in external storage, named by the current time in
         * milliseconds plus ".jpg", and creates the folder if needed. It returns null when the
         * activity is gone.
         */
        fun getImageFile(): File? {
            val activity = getActivity
            if (activity != null) {
                val timeStamp = Date().time

                val mediaStorageDir = File(Environment.getExternalStorageDirectory().absolutePath + "/DCIM/SmartShip")

                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdirs()
                }

                return File(mediaStorageDir, "$timeStamp.jpg")
            }
            return null
        }

        /**
         * Makes sure the activity's files directory exists and returns it, or null without an
         * activity.
         */
        fun makeDirs(activity: Activity?): File? {
            if (activity != null) {
                val file = File(activity.filesDir.path)
                if (!file.exists()) file.mkdirs()

                return file
            }
            return null
        }

        override fun doInBackground(vararg params: String?): String? {
            // One paint is shared by the added image and all strokes. Round joins and caps give
            // smooth stroke ends, and the flags smooth the scaled image.
            val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)

            paint.style = Paint.Style.STROKE
            paint.strokeJoin = Paint.Join.ROUND
            paint.strokeCap = Paint.Cap.ROUND

            // The output has the source bitmap's size, not the view's size. It is filled white
            // first, so transparent parts of the source come out white in the JPEG.
            createdBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(createdBitmap!!)
            canvas.drawColor(Color.WHITE)
            canvas.drawBitmap(bitmap, 0f, 0f, null)

            // bitmapMatrix maps bitmap pixels to view pixels. Its translation and scale are read
            // once and inverted by hand below.
            val oldMatrix = FloatArray(9)
            bitmapMatrix.getValues(oldMatrix)

            // Map the added image from view coordinates into bitmap coordinates
            if(imageView != null && imageView.addImage != null) {
                // In the postTranslate arguments the first and last terms cancel, so the net shift
                // is minus the view translation. The postScale then divides by the view scale.
                // With translation 40 and scale 2, an added image at view x 140 lands at bitmap x
                // 50.
                val matrixValues = FloatArray(9)
                val addImageMatrix = imageView.addImage!!.matrix
                addImageMatrix.getValues(matrixValues)
                addImageMatrix.postTranslate(
                    matrixValues[Matrix.MTRANS_X] * matrixValues[Matrix.MSCALE_X] - oldMatrix[Matrix.MTRANS_X] - matrixValues[Matrix.MTRANS_X] * matrixValues[Matrix.MSCALE_X]
                    ,
                    matrixValues[Matrix.MTRANS_Y] * matrixValues[Matrix.MSCALE_Y] - oldMatrix[Matrix.MTRANS_Y] - matrixValues[Matrix.MTRANS_Y] * matrixValues[Matrix.MSCALE_Y]
                )
                addImageMatrix.postScale(1F/oldMatrix[Matrix.MSCALE_X], 1F/oldMatrix[Matrix.MSCALE_Y])
                canvas.drawBitmap(imageView.addImage!!.bitmap, addImageMatrix, paint)
            }

            // Redraw each stroke with its points converted into bitmap coordinates
            for(pen in historyPen) {
                // Each point is mapped from view to bitmap pixels with (v - trans) / scale. Both
                // the translation and the result are truncated to Int. For example, x 141 with
                // translation 40.7 and scale 2 gives (141 - 40) / 2 = 50.5, stored as 50. The
                // converted values are written back into the point arrays returned by
                // getPathPoints.
                val penPath = pen.getPathPoints()
                val whiteBoardPen = WhiteBoardPen()
                for (index in penPath.indices) {
                    val pathPoint = penPath[index]
                    pathPoint[0] = ((pathPoint[0] - oldMatrix[Matrix.MTRANS_X].toInt()) / oldMatrix[Matrix.MSCALE_X]).toInt()
                    pathPoint[1] = ((pathPoint[1] - oldMatrix[Matrix.MTRANS_Y].toInt()) / oldMatrix[Matrix.MSCALE_Y]).toInt()

                    // The first point starts a new subpath and later points extend it, so each
                    // stroke is rebuilt as one connected path.
                    if (index == 0) {
                        whiteBoardPen.saveMoveTo(pathPoint[0], pathPoint[1])
                    } else {
                        whiteBoardPen.saveLineTo(pathPoint[0], pathPoint[1])
                    }
                }

                // The width is scaled with the X factor only. A width 14 stroke drawn at scale 2
                // becomes 7 bitmap pixels.
                paint.strokeWidth = pen.getWidth()/oldMatrix[Matrix.MSCALE_X]
                paint.color = pen.getColor()
                canvas.drawPath(whiteBoardPen, paint)
            }

            makeDirs(getActivity)

            // The file path is taken from getImageFile once and reused for both writing and the
            // result.
            val path = getImageFile().toString()
            val imageFile = File(path)

            var out: OutputStream? = null
            try {
                imageFile.createNewFile()
                out = FileOutputStream(imageFile)
                // Quality 100 JPEG. Any exception while creating or writing the file ends the task
                // with a null result, and the finally block still closes the stream.
                createdBitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, out)
            } catch (exception: Exception) {
                exception.printStackTrace()
                return null
            } finally {
                if (out != null) {
                    try {
                        out.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }

            return imageFile.toString()
        }

        override fun onPreExecute() {
            Log.e("MediaPenView", "SAVE thread onPreExecute ")
            super.onPreExecute()
        }

        /**
         * Runs on the main thread. It delivers the path and bitmap only when there is a non-empty
         * result and the activity is still alive and is a SendMediaPagerActivity; otherwise the
         * result is dropped.
         */
        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            Log.e("MediaPenView", "SAVE thread onPostExecute ")
            if (result != null && result.isNotEmpty() && getActivity is SendMediaPagerActivity) {
                (getActivity as SendMediaPagerActivity).savePenPicture(result, createdBitmap)
            }
        }

        override fun onCancelled() {
            super.onCancelled()
        }
    }

    /**
     * Allowed pen widths and colors. setPenMode and the two pickers match white_image's values
     * against exactly these constants.
     */
    companion object {
        /**
         * Widths grow in steps of 7 and are given in view pixels; export divides them by the view
         * scale.
         */
        const val penWidth_1 = 7
        const val penWidth_2 = 14
        const val penWidth_3 = 21
        const val penWidth_4 = 28

        /**
         * Colors are kept as hex strings, the same form stored in Config and compared in the when
         * blocks.
         */
        const val penColorBlack = "#000000"
        const val penColorYellow = "#fff100"
        const val penColorRed = "#e60012"
        const val penColorBlue = "#1a6eff"
        const val penColorGreen = "#41dc70"
    }
}

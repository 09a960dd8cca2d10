/*
 * Shows a background bitmap through a zoomable, scrollable viewport and, depending on the hosting
 * activity's gallery type, either records freehand pen strokes (with a tap eraser) or lets one
 * overlay image be dragged over the bitmap. Two-finger touches go to the scale and scroll gesture
 * helpers, which call back into onScaleChange, onViewPortChange and onCanvasChanged to update
 * scaleFactor, viewRect and canvasRect. Single-finger touches are mapped to unscaled canvas
 * coordinates as (screen + viewport offset) / scaleFactor and become pen, eraser or overlay
 * actions. onDraw applies the inverse transform, translating by the negative viewport and then
 * scaling, so strokes and images line up with the touches that made them.
 */
package asia.qxpress.smartship.gallery.whiteboardview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.core.view.MotionEventCompat

import asia.qxpress.smartship.gallery.MediaPenView
import asia.qxpress.smartship.gallery.SendMediaPagerActivity

import kotlin.math.sqrt

class WhiteImageView : View, View.OnTouchListener,
    WhiteBoardScrollerListener,
    WhiteBoardScalerListener {
    /**
     * Gates the debug logging in init and onCanvasChanged.
     */
    private var log = false
    /**
     * Zoom applied in onDraw after the viewport translation and divided out of every touch
     * coordinate; set by onScaleChange and by setImageFit when it centres a narrow image.
     */
    var scaleFactor = 1.0f
    lateinit var root: View
    /**
     * True while the overlay image is being pressed or dragged; onDraw skips the black masks
     * around the bitmap while it is set.
     */
    var isTouching = false
    var bitmap: Bitmap? = null
    var penMode: MediaPenView.PEN_MODE = MediaPenView.PEN_MODE.PEN_MODE
    var penWidth = MediaPenView.penWidth_1
    /**
     * Parsed with Color.parseColor each time a stroke starts, so it must be a colour string that
     * parseColor accepts.
     */
    var penColor = MediaPenView.penColorBlack
    /**
     * Shared by every stroke; onDraw resets strokeWidth and color before each path because the
     * strokes differ.
     */
    var paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)
    /**
     * The overlay moved outside pen mode; onTouchImage dereferences it with !!, so setImageAdd
     * must run before such touches arrive.
     */
    var addImage: WhiteBoardImage? = null
    private val TAG = "WhiteImageView"
    /**
     * Once the current stroke's size() reaches this value, actionMove commits the stroke instead
     * of extending it.
     */
    private val MAX_PEN_SIZE = 200
    /**
     * Canvas extent in unscaled units. It starts at the display size, and only right and bottom
     * are ever assigned, so left and top stay 0.
     */
    private var canvasRect = RectF()
    /**
     * Committed strokes in drawing order; the eraser searches from the end, so the newest matching
     * stroke is removed first.
     */
    val historyPen = ArrayList<WhiteBoardPen>()
    /**
     * Viewport in scaled pixels, supplied by the scroller; its left and top offset both touch
     * mapping and drawing.
     */
    private var viewRect = RectF()
    /**
     * Places the background bitmap in canvas units; the getPos and getImage helpers read
     * translation and scale from it.
     */
    var bitmapMatrix = Matrix()
    private var midPoint = PointF()
    /**
     * Set during a two-finger gesture and cleared 300 ms after ACTION_UP, so single-finger events
     * from the lifting fingers are swallowed instead of drawing.
     */
    private var isTwoTouch = false
    private lateinit var gestureScaler: WhiteGestureScaler
    private lateinit var gestureScroller: WhiteGestureScroller
    private lateinit var gestureDetector: GestureDetector
    private lateinit var mediaGestureScale: WhiteGestureScale
    /**
     * Stroke in progress, or null when none; it is dropped without being committed when a second
     * finger lands.
     */
    private var currentPen: WhiteBoardPen? = null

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
     * canvasRect must be filled before the scroller is built, because its bottom and right are
     * passed to the constructor. The helpers then get the starting scale of 1 and zoom limits of
     * 1.0 and 4.0. The view also registers itself as its own touch listener.
     */
    fun init(){
        canvasRect.bottom = context.resources.displayMetrics.heightPixels
            .toFloat()
        canvasRect.right = context.resources.displayMetrics.widthPixels
            .toFloat()
        if (log)
            Log.e(TAG, "init() canvas ${canvasRect.bottom} , ${canvasRect.right} ")
        paint.style = Paint.Style.STROKE
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND

        setOnTouchListener(this)

        gestureScroller = WhiteGestureScroller(
            this,
            canvasRect.bottom,
            canvasRect.right,
            scaleFactor
        )
        gestureDetector =
            GestureDetector(context, WhiteGestureScrollListener(gestureScroller))
        gestureScaler = WhiteGestureScaler(this)
        mediaGestureScale =
            WhiteGestureScale(context, WhiteGestureScaleListener(gestureScaler))
        gestureScaler.setScaleFactor(scaleFactor)
        gestureScaler.setZooms(1.0f, 4.0f)
        gestureScroller.setCanvasBounds(canvasRect.right.toInt(), canvasRect.bottom.toInt())
        gestureScroller.setScaleFactor(scaleFactor)
    }
    /**
     * A null viewport is ignored. Otherwise the same RectF object is kept, not a copy, and a
     * redraw is requested.
     */
    override fun onViewPortChange(currentViewport: RectF?) {
        if (currentViewport != null) {
            viewRect = currentViewport
            invalidate()
        }
    }

    /**
     * Dividing by the current zoom keeps canvasRect in unscaled units; for example, a scaled right
     * of 2160 at scale 2 stores 1080. No redraw is requested here.
     */
    override fun onCanvasChanged(canvasRect: RectF?) {
        if (canvasRect != null) {
            this.canvasRect.right = canvasRect.right / scaleFactor
            this.canvasRect.bottom = canvasRect.bottom / scaleFactor
        }
        if (log)
            Log.e(TAG, "onViewPortChange canvasRect = $canvasRect , scale${scaleFactor}")
    }

    /**
     * The scroller gets the new factor and the last pinch midpoint while this.scaleFactor still
     * holds the old value, which is replaced only afterwards.
     */
    override fun onScaleChange(scaleFactor: Float) {
        gestureScroller.onScaleChange(scaleFactor, midPoint)
        this.scaleFactor = scaleFactor
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The scroller needs the view's own size, separate from the canvas bounds given in init.
        gestureScroller.setViewBounds(w, h)
    }

    /**
     * A null bitmap is ignored and the previous one stays. setImageFit may also change scaleFactor
     * and move the scroller viewport.
     */
    fun setImageBitmap(bitmap: Bitmap?) {
        if (bitmap != null) {
            this.bitmap = bitmap
            bitmapMatrix = setImageFit(bitmap)
            invalidate()
        }
    }

    // Fits the bitmap into the canvas, centres it and adjusts the scroller viewport and scale
    private fun setImageFit(bitmap: Bitmap): Matrix {
        // The matrix starts as identity.
        val matrix = Matrix()
        val matrixValue = FloatArray(9)
        matrix.getValues(matrixValue)
        val thumbWidth = canvasRect.width().toInt()
        val thumbHeight = canvasRect.height().toInt()
        val bitmapWidth = bitmap.width
        val bitmapHeight = bitmap.height
        val bitmapWidthFl = bitmapWidth.toFloat()
        val bitmapHeightFl = bitmapHeight.toFloat()
        // The scale doubles when the width exceeds 800 or the height is under 1000. For example, a
        // 600x900 bitmap gets scale 2 and a display size of 1200x1800 before the fit check.
        if (bitmapWidthFl > 800f || bitmapHeightFl < 1000f) {
            matrixValue[Matrix.MSCALE_X] = matrixValue[Matrix.MSCALE_X] * 2
            matrixValue[Matrix.MSCALE_Y] = matrixValue[Matrix.MSCALE_Y] * 2
        }
        var displayWidth = (matrixValue[Matrix.MSCALE_X] * bitmapWidth).toInt()
        var displayHeight = (matrixValue[Matrix.MSCALE_Y] * bitmapHeight).toInt()
        matrixValue[Matrix.MTRANS_X] = canvasRect.left
        matrixValue[Matrix.MTRANS_Y] = canvasRect.top
        // When too big, the bitmap fits by its longer side: portrait uses the height ratio,
        // otherwise the width ratio. Both sides are then rechecked. For example, a 2000x1000
        // bitmap, doubled to 4000x2000 on a 1080x1920 canvas, becomes scale 0.54 and 1080x540.
        if (displayWidth > thumbWidth || displayHeight > thumbHeight) {
            var verticalFit = bitmapWidthFl < bitmapHeightFl
            if (!verticalFit)
                matrixValue[Matrix.MSCALE_X] = (thumbWidth / bitmapWidthFl)
                    .also { matrixValue[Matrix.MSCALE_Y] = it }
            if (verticalFit) {
                matrixValue[Matrix.MSCALE_X] = (thumbHeight / bitmapHeightFl)
                    .also { matrixValue[Matrix.MSCALE_Y] = it }
            }
            displayWidth = (matrixValue[Matrix.MSCALE_X] * bitmapWidth).toInt()
            displayHeight = (matrixValue[Matrix.MSCALE_Y] * bitmapHeight).toInt()
            if (displayWidth > thumbWidth)
                matrixValue[Matrix.MSCALE_X] = (thumbWidth / bitmapWidthFl)
                    .also { matrixValue[Matrix.MSCALE_Y] = it }
            if (displayHeight > thumbHeight)
                matrixValue[Matrix.MSCALE_X] = (thumbHeight / bitmapHeightFl)
                    .also { matrixValue[Matrix.MSCALE_Y] = it }
        }
        displayWidth = (matrixValue[Matrix.MSCALE_X] * bitmapWidth).toInt()
        displayHeight = (matrixValue[Matrix.MSCALE_Y] * bitmapHeight).toInt()
        // Each axis where the image is smaller than the canvas is centred; an axis that exactly
        // fills the canvas keeps the canvas edge.
        if (displayWidth < thumbWidth)
            matrixValue[Matrix.MTRANS_X] = thumbWidth.toFloat() / 2 - displayWidth.toFloat() / 2 + canvasRect.left
        if (displayHeight < thumbHeight)
            matrixValue[Matrix.MTRANS_Y] = thumbHeight.toFloat() / 2 - displayHeight.toFloat() / 2 + canvasRect.top
        // This only runs when the image is centred with room on both sides. finalScale is the zoom
        // that makes the image fill the canvas width. Example: canvas 1000x2000 and bitmap
        // 500x2000 keep scale 1 and left 250, so finalScale is 2 and the viewport, the scaled
        // image top-left less the centring margin, becomes (250 * 2, 0 * 2 - (2000 - 4000) / 2)
        // = (500, 1000).
        if (matrixValue[Matrix.MTRANS_X] > 0) {
            val finalScale = ((thumbWidth.toFloat() / bitmapWidthFl) / matrixValue[Matrix.MSCALE_X])
            val topPos = - ((thumbHeight - displayHeight * finalScale) / 2)
            gestureScroller.setViewportTopLeft(matrixValue[Matrix.MTRANS_X] * finalScale, matrixValue[Matrix.MTRANS_Y] * finalScale + topPos)
            scaleFactor = finalScale
            gestureScroller.setScaleFactor(finalScale)
            gestureScaler.setScaleFactor(finalScale)
        }
        matrix.setValues(matrixValue)
        return matrix
    }

    /**
     * Acts only when the context is SendMediaPagerActivity and the event is non-null, and always
     * returns true, so the view consumes every event. Pen gallery type routes to the pen and
     * eraser handlers; any other type drags the overlay.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        val context = context
        if (context is SendMediaPagerActivity) {
            event?.let {
                if (context.galleryType == SendMediaPagerActivity.TYPE.PEN) {
                    val mEvent = it
                    val maskedAction = MotionEventCompat.getActionMasked(mEvent)
                    if (maskedAction == MotionEvent.ACTION_UP && isTwoTouch)
                        postDelayed({isTwoTouch = false}, 300)
                    // Exactly two pointers count as a gesture. One pointer, or three or more, fall
                    // through to the pen and eraser branch.
                    if (mEvent.pointerCount == 2) {
                        if (currentPen != null) {
                            currentPen = null
                        }
                        // The returned midpoint, in canvas coordinates through the viewport, is
                        // kept so onScaleChange can zoom the scroller around it.
                        midPoint = mediaGestureScale.onTouchEvent(mEvent, viewRect,
                            scaleFactor)
                        gestureDetector.onTouchEvent(mEvent)
                        invalidate()
                        isTwoTouch = true
                    } else {
                        // The finger left behind after a pinch must not start a stroke or erase.
                        if (isTwoTouch) {
                            return true
                        }
                        // Pen modes other than pen and eraser do nothing.
                        when (penMode) {
                            MediaPenView.PEN_MODE.PEN_MODE -> {
                                onTouchPen(mEvent)
                            }
                            MediaPenView.PEN_MODE.ERASER_MODE -> {
                                onTouchEraserEvent(mEvent)
                            }
                            else -> {}
                        }
                    }
                } else {
                   onTouchImage(it)
                    invalidate()
                }
            }
        }
        return true
    }

    /**
     * Maps the first pointer through the viewport and zoom. For example, x 100 on screen, viewport
     * left 300 and scale 2 give (100 + 300) / 2 = 200. The raw action, not the masked one, is
     * passed on.
     */
    private fun onTouchImage(event: MotionEvent){
        val finalX = (MotionEventCompat.getX(event, 0) + viewRect.left) / scaleFactor
        val finalY = (MotionEventCompat.getY(event, 0) + viewRect.top) / scaleFactor
        val action = event.action
        isTouching = MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN ||
                MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_MOVE
        addImage!!.onTouchEvent(action, event, finalX, finalY)
    }

    /**
     * A sticker is placed at its natural size, centred on the canvas. A plain image gets the same
     * placement when the displayed background is more than 100 wider than it; otherwise it is
     * fitted inside the background's displayed size less 100. The array starts as all zeros, so
     * MPERSP_2 must be set to 1 for the matrix to act as an ordinary scale and translate.
     */
    private fun centerImageView(bitmap: Bitmap, sticker: Boolean): Matrix {
        val matrixValue = FloatArray(9)
        val imageMatrix: Matrix
        if (sticker) {
            matrixValue[Matrix.MTRANS_X] = (canvasRect.right / 2 - bitmap.width / 2)
            matrixValue[Matrix.MTRANS_Y] = (canvasRect.bottom / 2 - bitmap.height / 2)
            matrixValue[Matrix.MSCALE_X] = 1.0f
            matrixValue[Matrix.MSCALE_Y] = 1.0f
            matrixValue[Matrix.MPERSP_2] = 1.0f
        } else {
            val oldMatrixValue = FloatArray(9)
            bitmapMatrix.getValues(oldMatrixValue)
            Log.e(TAG, "width = ${getImageWidth()}")
            // getImageWidth reads the background with !!, so a background bitmap must already be
            // set.
            if (getImageWidth() > bitmap.width + 100) {
                matrixValue[Matrix.MTRANS_X] = (canvasRect.right / 2 - bitmap.width / 2)
                matrixValue[Matrix.MTRANS_Y] = (canvasRect.bottom / 2 - bitmap.height / 2)
                matrixValue[Matrix.MSCALE_X] = 1.0f
                matrixValue[Matrix.MSCALE_Y] = 1.0f
                matrixValue[Matrix.MPERSP_2] = 1.0f
            } else {
                // Example: background displayed at 1080x810 and overlay 2000x1500. The landscape
                // overlay gets 980 / 2000 = 0.49, which gives a height of 735. That exceeds 710,
                // so the scale becomes 710 / 1500, about 0.473.
                val thumbWidth = getImageWidth() - 100
                val thumbHeight = getImageHeight() - 100
                val w = bitmap.width.toFloat()
                val h = bitmap.height.toFloat()
                var hAdjust = w < h
                if (!hAdjust)
                    matrixValue[Matrix.MSCALE_X] = (thumbWidth / w)
                        .also { matrixValue[Matrix.MSCALE_Y] = it }
                if (hAdjust) {
                    matrixValue[Matrix.MSCALE_X] = (thumbHeight / h)
                        .also { matrixValue[Matrix.MSCALE_Y] = it }
                }
                var displayWidth = (matrixValue[Matrix.MSCALE_X] * w).toInt()
                var displayHeight = (matrixValue[Matrix.MSCALE_Y] * h).toInt()
                if (displayWidth >= thumbWidth) {
                    matrixValue[Matrix.MSCALE_X] = (thumbWidth / w)
                        .also { matrixValue[Matrix.MSCALE_Y] = it }
                }
                if (displayHeight > thumbHeight) {
                    matrixValue[Matrix.MSCALE_X] = (thumbHeight / h)
                        .also { matrixValue[Matrix.MSCALE_Y] = it }
                }
                // For a landscape background, the overlay is centred across the viewport width and
                // placed 50 below the background's top. Otherwise it is placed 50 right of the
                // background's left and centred down the viewport height.
                if (getImageWidth() > getImageHeight()) {
                    matrixValue[Matrix.MTRANS_X] = (viewRect.width() - matrixValue[Matrix.MSCALE_X] * w) / 2
                    matrixValue[Matrix.MTRANS_Y] = oldMatrixValue[Matrix.MTRANS_Y] + 50
                } else {
                    matrixValue[Matrix.MTRANS_X] = oldMatrixValue[Matrix.MTRANS_X] + 50
                    matrixValue[Matrix.MTRANS_Y] = (viewRect.height() - matrixValue[Matrix.MSCALE_Y] * h) / 2
                }
                matrixValue[Matrix.MPERSP_2] = 1.0f
            }
        }
        imageMatrix = Matrix()
        imageMatrix.setValues(matrixValue)
        return imageMatrix
    }

    /**
     * The overlay's starting position in imagePoint is copied from the new matrix translation. No
     * redraw is requested here.
     */
    fun setImageAdd(image: WhiteBoardImage, sticker: Boolean) {
        val mBitmap = image.bitmap
        image.matrix = centerImageView(mBitmap, sticker)
        val matrixValue = FloatArray(9)
        image.matrix.getValues(matrixValue)
        image.imagePoint.set(matrixValue[Matrix.MTRANS_X], matrixValue[Matrix.MTRANS_Y])
        addImage = image
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        synchronized("onDraw") {
            if (canvas != null) {
                canvas.save()
                // Translating before scaling makes a canvas point p appear at p * scaleFactor
                // minus the viewport offset, the inverse of the touch mapping.
                canvas.translate(-viewRect.left, -viewRect.top)
                canvas.scale(scaleFactor, scaleFactor)
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap!!, bitmapMatrix, null)
                }
                val context = context
                    as SendMediaPagerActivity
                if (context.galleryType == SendMediaPagerActivity.TYPE.PEN) {
                    // Committed strokes are drawn in order, and the stroke in progress is drawn
                    // last so it sits on top.
                    for (pen in historyPen) {
                        paint.strokeWidth = pen.width.toFloat()
                        paint.color = pen.color
                        canvas.drawPath(pen, paint)
                    }
                    currentPen?.let { pen ->
                        paint.strokeWidth = pen.width.toFloat()
                        paint.color = pen.color
                        canvas.drawPath(pen, paint)
                    }
                } else {
                    if (addImage != null) {
                        canvas.drawBitmap(addImage!!.bitmap, addImage!!.matrix, null)
                    }
                    // While not dragging, black rectangles fill the canvas to the left of, above,
                    // below and to the right of the background bitmap, hiding overlay parts
                    // outside it. For example, a bitmap left of 100 blacks out x 0 to 100 at full
                    // height.
                    if (!isTouching) {
                        val paint = Paint()
                        paint.color = Color.BLACK
                        if (getPosLeft() > 0)
                            canvas.drawRect(0f, 0f, getPosLeft().toFloat(), canvasRect.height(),
                                paint)
                        if (getPosTop() > 0)
                            canvas.drawRect(0f, 0f, canvasRect.width(), getPosTop().toFloat(),
                                paint)
                        if (getPosTop() + getImageHeight() < canvasRect.height())
                            canvas.drawRect(0f,
                                getPosTop() + getImageHeight().toFloat(),
                                canvasRect.width(),
                                canvasRect.height(), paint)
                        if (getPosLeft() + getImageWidth() < canvasRect.width())
                            canvas.drawRect(
                                getPosLeft() + getImageWidth().toFloat(), 0f,
                                canvasRect.width(), canvasRect.height(), paint
                            )
                    }
                }
                canvas.restore()
            }
        }
    }
    /**
     * Only down, second-pointer down, move and up are handled; other actions are ignored.
     */
    private fun onTouchPen(event: MotionEvent) {
        val finalX = (MotionEventCompat.getX(event, 0) + viewRect.left) / scaleFactor
        val finalY = (MotionEventCompat.getY(event, 0) + viewRect.top) / scaleFactor
        when (MotionEventCompat.getActionMasked(event)) {
            MotionEvent.ACTION_DOWN -> {
                actionDown(finalX, finalY)
                invalidate()
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                actionPointerDown()
            }
            MotionEvent.ACTION_MOVE -> {
                actionMove(finalX, finalY)
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                actionUp(finalX, finalY)
                invalidate()
            }
        }
    }
    /**
     * Erasing happens only on ACTION_DOWN, so each tap removes at most one stroke. onTouch ignores
     * the return value.
     */
    private fun onTouchEraserEvent(event: MotionEvent): Boolean {
        val finalX = (MotionEventCompat.getX(event, 0) + viewRect.left) / scaleFactor
        val finalY = (MotionEventCompat.getY(event, 0) + viewRect.top) / scaleFactor
        return when (MotionEventCompat.getActionMasked(event)) {
            MotionEvent.ACTION_DOWN -> {
                eraserMotion(finalX, finalY)
            }
            else -> false
        }
    }
    /**
     * Strokes are scanned from newest to oldest, and each stroke's points from last to first. The
     * first point within 35 canvas units removes its whole stroke. For example, touch (100,100)
     * and point (120,125) are sqrt(400 + 625), about 32, apart, so that stroke goes. On screen the
     * radius is 35 times scaleFactor pixels.
     */
    private fun eraserMotion(touchX: Float, touchY: Float): Boolean {
        var isPointInside = false
        var index: Int? = null
        for (i in historyPen.size downTo 1) {
            val pen = historyPen[i-1]
            for (j in pen.pathPoints.size - 1 downTo 0) {
                val point = pen.pathPoints[j]
                val x = point[0].toFloat()
                val y = point[1].toFloat()
                val distance = sqrt(((x - touchX) * (x - touchX) + (y - touchY) * (y - touchY)).toDouble())
                if (distance <= 35) {
                    Log.i(TAG, "eraserMotionUp inside point *******************")
                    isPointInside = true
                    index = i-1
                    break
                }
            }
            if (isPointInside) {
                break
            }
        }
        if (isPointInside) {
            historyPen.removeAt(index!!)
            invalidate()
            return true
        }
        return false
    }

    /**
     * Translation values are truncated to Int, so the edges used by insideImage and the masks can
     * be off by under one unit.
     */
    private fun getPosLeft(): Int {
        val matrixValue = FloatArray(9)
        bitmapMatrix.getValues(matrixValue)
        return matrixValue[Matrix.MTRANS_X].toInt()
    }

    private fun getPosTop(): Int {
        val matrixValue = FloatArray(9)
        bitmapMatrix.getValues(matrixValue)
        return matrixValue[Matrix.MTRANS_Y].toInt()
    }

    /**
     * Needs a non-null background bitmap.
     */
    private fun getImageWidth(): Int {
        val matrixValue = FloatArray(9)
        bitmapMatrix.getValues(matrixValue)
        return (matrixValue[Matrix.MSCALE_X] * bitmap!!.width).toInt()
    }

    private fun getImageHeight(): Int {
        val matrixValue = FloatArray(9)
        bitmapMatrix.getValues(matrixValue)
        return (matrixValue[Matrix.MSCALE_Y] * bitmap!!.height).toInt()
    }

    /**
     * Left and top edges are inclusive and right and bottom exclusive, all in canvas units.
     */
    private fun insideImage(touchX: Float, touchY: Float): Boolean {
        return touchX >= getPosLeft() &&
                touchX < getPosLeft() + getImageWidth() &&
                touchY >= getPosTop() &&
                touchY < getPosTop() + getImageHeight()
    }

    /**
     * A press outside the bitmap starts no stroke. Later moves then do nothing, and actionUp finds
     * nothing to commit.
     */
    private fun actionDown(touchX:Float, touchY:Float) {
        if (insideImage(touchX, touchY)) {
            currentPen = WhiteBoardPen()
            currentPen!!.color = Color.parseColor(penColor)
            currentPen!!.width = penWidth
            currentPen!!.saveMoveTo(touchX, touchY)
        }
    }

    /**
     * Leaving the bitmap or reaching MAX_PEN_SIZE commits the stroke. Later moves, even back
     * inside, do nothing because currentPen is null until the next press.
     */
    private fun actionMove(touchX:Float, touchY:Float) {
        if (insideImage(touchX, touchY)) {
            currentPen?.let { pen ->
                if (pen.size() < MAX_PEN_SIZE)
                    pen.saveLineTo(touchX, touchY)
                else
                    actionUp(touchX, touchY)
            }
        }
        else actionUp(touchX, touchY)
    }

    /**
     * A final segment to the lift point is added before the stroke is committed. With no stroke in
     * progress nothing happens.
     */
    private fun actionUp(touchX:Float, touchY:Float) {
        currentPen?.let {
            it.saveLineTo(touchX, touchY)
            historyPen.add(it)
            currentPen = null
        }
    }

    /**
     * Discards the stroke in progress without adding it to historyPen.
     */
    private fun actionPointerDown() {
            currentPen = null
    }

}

package asia.qxpress.smartship.gallery.whiteboardview

import android.graphics.PointF
import android.graphics.RectF

/**
 * 확대된 캔버스 위의 보이는 영역(viewport). viewport는 확대된 캔버스의 픽셀 좌표이다:
 * 화면 좌표 = 캔버스 좌표 * scaleFactor - viewport.left/top
 */
internal class WhiteGestureScroller(
    private val listener: WhiteBoardScrollerListener,
    private var canvasHeight: Float,
    private var canvasWidth: Float,
    private var scaleFactor: Float
) {
    private val viewport = RectF(0f, 0f, canvasWidth, canvasHeight)

    fun setCanvasBounds(width: Int, height: Int) {
        canvasWidth = width.toFloat()
        canvasHeight = height.toFloat()
        reportCanvas()
    }

    fun setViewBounds(width: Int, height: Int) {
        viewport.right = viewport.left + width
        viewport.bottom = viewport.top + height
        listener.onViewPortChange(viewport)
    }

    // The view sets its own scale before this, so it divides the reported canvas back to its size.
    fun setScaleFactor(scaleFactor: Float) {
        this.scaleFactor = scaleFactor
        reportCanvas()
    }

    fun setViewportTopLeft(x: Float, y: Float) {
        viewport.offsetTo(x, y)
        listener.onViewPortChange(viewport)
    }

    /**
     * focus(확대 전 캔버스 좌표)가 화면의 같은 자리에 남도록 확대한다. The view updates its own
     * scale after this call, so only the viewport is reported.
     */
    fun onScaleChange(scale: Float, focus: PointF) {
        viewport.offset(focus.x * (scale - scaleFactor), focus.y * (scale - scaleFactor))
        scaleFactor = scale
        scrollBy(0f, 0f)
    }

    // Moves the viewport by the distance, kept inside the scaled canvas.
    fun scrollBy(distanceX: Float, distanceY: Float) {
        val maxLeft = maxOf(0f, canvasWidth * scaleFactor - viewport.width())
        val maxTop = maxOf(0f, canvasHeight * scaleFactor - viewport.height())
        viewport.offsetTo((viewport.left + distanceX).coerceIn(0f, maxLeft),
            (viewport.top + distanceY).coerceIn(0f, maxTop))
        listener.onViewPortChange(viewport)
    }

    private fun reportCanvas() {
        listener.onCanvasChanged(RectF(0f, 0f, canvasWidth * scaleFactor, canvasHeight * scaleFactor))
    }
}

package asia.qxpress.smartship.gallery.whiteboardview

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.view.MotionEvent

/**
 * 사진 위에 얹는 이미지 (IMAGE_ADD). 드래그로 옮긴다.
 */
class WhiteBoardImage(val bitmap: Bitmap) {
    var matrix = Matrix()
    val imagePoint = PointF()
    private val lastPoint = PointF()

    // x, y are canvas coordinates; event is not read.
    fun onTouchEvent(action: Int, event: MotionEvent, x: Float, y: Float) {
        when (action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> lastPoint.set(x, y)
            MotionEvent.ACTION_MOVE -> {
                val dx = x - lastPoint.x
                val dy = y - lastPoint.y
                matrix.postTranslate(dx, dy)
                imagePoint.offset(dx, dy)
                lastPoint.set(x, y)
            }
        }
    }
}

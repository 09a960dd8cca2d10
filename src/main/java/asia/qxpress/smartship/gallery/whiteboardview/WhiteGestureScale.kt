/*
 * Extends ScaleGestureDetector so one touch stream drives both pinch scaling and a pinch centre.
 * Each event first goes to the base detector, which calls the scale listener. When a second finger
 * goes down, the code stores the two fingers' midpoint in content coordinates, using the view
 * rectangle and scale that the caller passes in. Any finger lifting, or a cancel, resets the point
 * to (0, 0).
 */
package asia.qxpress.smartship.gallery.whiteboardview

import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import android.util.Log
import android.view.MotionEvent
import android.view.ScaleGestureDetector

import androidx.core.view.MotionEventCompat

/**
 * gesture 콜백 관련 처리
 */
internal class WhiteGestureScale(context: Context, listener: OnScaleGestureListener) : ScaleGestureDetector(context, listener) {

    private var dist = 1.0

    internal var point = PointF()


    /**
     * Returns the same point object on every call, so a caller that keeps it sees later updates
     * and resets.
     */
    fun onTouchEvent(event: MotionEvent, viewRect:RectF, scaleFactor:Float): PointF{
        super.onTouchEvent(event)
        // Masking drops the pointer index, so a second finger matches ACTION_POINTER_DOWN whatever
        // its index.
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_POINTER_DOWN -> {
                try {
                    dist = spacing(event)
                    // Fingers 10 pixels apart or closer leave the previous point unchanged.
                    if (dist > 10f) {
                        // Adds the view offset to the screen position, then divides by the scale:
                        // x 100 with left 50 and scale 2 gives 75.
                        var x1 =  (MotionEventCompat.getX(event, 0) + viewRect.left) / scaleFactor
                        var y1= (MotionEventCompat.getY(event, 0) + viewRect.top) / scaleFactor
                        var x2 = (MotionEventCompat.getX(event, 1)+ viewRect.left) / scaleFactor
                        var y2 = (MotionEventCompat.getY(event, 1) + viewRect.top) / scaleFactor
                        midPoint(point, x1, y1, x2, y2)
                        Log.e(TAG, "MotionEvent.ACTION_POINTER_DOWN")
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }

            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                point.x = 0f
                point.y = 0f

            }
            MotionEvent.ACTION_POINTER_UP -> {
                point.x = 0f
                point.y = 0f
            }
        }
        return point
    }

    /**
     * 사용자가 두 손가락을 누를때의 두 손가락의 거리 (dx, dy)를 구한다.
     */
    private fun spacing(event: MotionEvent): Double {
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        return Math.sqrt((x * x + y * y).toDouble())
    }

    /**
     * 사용자가 두 손가락으로 누를때의 중간 지점을 point에 설정한다.
     */
    private fun midPoint(point: PointF, x1 : Float, y1: Float, x2: Float, y2: Float ) {
        val x = x1 + x2
        val y = y1 + y2
        point.set(x / 2, y / 2)
    }

    companion object {

        private const val TAG = "MediaGestureScale"
    }
}

package asia.qxpress.smartship.gallery.whiteboardview

import android.util.Log
import android.view.ScaleGestureDetector

/**
 * gesture에 대해 생명주기의 리스너 통로 클래스
 */
internal class WhiteGestureScaleListener(private val listener: OnScaleListener) : ScaleGestureDetector.OnScaleGestureListener {

    interface OnScaleListener {
        /**
         * 줌인, 줌아웃 배율을 전달한다.
         * @param scaleFactor 배율
         * @return 처리 여부
         */
        fun onScale(scaleFactor: Float): Boolean
    }

    /**
     * Adapts ScaleGestureDetector callbacks to the one-method OnScaleListener, passing on only
     * each step's scale factor; begin and end are just logged.
     */
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        // The listener's result tells the detector whether this step is handled; returning false
        // makes the detector keep accumulating movement.
        return listener.onScale(detector.scaleFactor)
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        Log.i(TAG, "onScaleBegin")
        // Returning true lets the detector go on with the gesture instead of ignoring it.
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        Log.i(TAG, "onScaleEnd")
    }

    companion object {
        private const val TAG = "ScaleListener"
    }
}

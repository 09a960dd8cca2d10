package asia.qxpress.smartship.gallery.whiteboardview

import android.view.GestureDetector
import android.view.MotionEvent

/**
 * 두 손가락 이동을 scroller에 전달한다.
 */
internal class WhiteGestureScrollListener(private val scroller: WhiteGestureScroller) :
    GestureDetector.SimpleOnGestureListener() {

    // e1 is null here: the detector only gets two-finger events, so it never saw the first down.
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        scroller.scrollBy(distanceX, distanceY)
        return true
    }
}

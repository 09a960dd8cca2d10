package asia.qxpress.smartship.gallery

import android.content.Context
import android.widget.Scroller

/**
 * Scroller whose every scroll takes the fixed duration (the four-argument startScroll comes here
 * too).
 */
class FixedSpeedScroller(context: Context) : Scroller(context) {
    private var fixedDuration = 250

    fun setFixedDuration(duration: Int) {
        fixedDuration = duration
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        super.startScroll(startX, startY, dx, dy, fixedDuration)
    }
}

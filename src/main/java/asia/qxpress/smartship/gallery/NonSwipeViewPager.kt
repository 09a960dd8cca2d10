/*
 * A ViewPager that starts with swiping off, toggled by setPagingEnabled and setPagingDisabled.
 * setScrollSpeed uses reflection to swap ViewPager's private mScroller for a FixedSpeedScroller,
 * so page changes made from code run for the given duration.
 */
package asia.qxpress.smartship.gallery

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

import java.lang.reflect.Field

class NonSwipeViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {
    private val mScroller: Field
    private var isSwipeEnable = false

    init {
        // The field is looked up at construction. If it is missing, getDeclaredField throws here,
        // outside any catch.
        mScroller = ViewPager::class.java.getDeclaredField("mScroller")
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Any exception from the base touch handling is swallowed, and the event is reported as
        // unhandled.
        try {
            if (isSwipeEnable) {
                return super.onTouchEvent(ev)
            }
        } catch (e: Exception) {

        }

        return false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (isSwipeEnable) {
            super.onInterceptTouchEvent(ev)
        } else { // Never allow swiping to switch between pages

            false
        }

    }


    fun setPagingEnabled() {
        isSwipeEnable = true
    }

    fun setPagingDisabled() {
        isSwipeEnable = false
    }

    // Sets the speed of the pager between pages
    fun setScrollSpeed(speed: Int) {
        try {
            // The field is private, so access must be granted before set. Reflection failures are
            // caught and ignored, leaving the current scroller in place.
            mScroller.isAccessible = true
            val s = FixedSpeedScroller(context)
            s.setFixedDuration(speed)
            mScroller.set(this, s)
        } catch (e: NoSuchFieldException) {
        } catch (e: IllegalArgumentException) {
        } catch (e: IllegalAccessException) {
        }

    }
}

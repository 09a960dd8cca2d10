/*
 * A ViewPager whose swiping can be turned off. While swipeEnable is false, it neither intercepts
 * nor handles touches, so child views get them and pages change only from code. Swiping is enabled
 * by default.
 */
package asia.qxpress.smartship.gallery

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class MediaPager : ViewPager {
    private var swipeEnable = true

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if(swipeEnable) {
            super.onInterceptTouchEvent(ev)
        } else {
            false
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if(swipeEnable) {
            super.onTouchEvent(ev)
        } else {
            false
        }
    }

    fun setSwipeEnable(enb : Boolean){
        swipeEnable = enb
    }
}

package asia.qxpress.smartship.gallery.whiteboardview

import android.graphics.RectF

/**
 * WhiteGestureScroller가 보이는 영역과 확대된 캔버스 크기를 알려주는 리스너
 */
interface WhiteBoardScrollerListener {
    fun onViewPortChange(currentViewport: RectF?)

    fun onCanvasChanged(canvasRect: RectF?)
}

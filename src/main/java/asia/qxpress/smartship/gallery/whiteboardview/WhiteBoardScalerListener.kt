package asia.qxpress.smartship.gallery.whiteboardview

/**
 * WhiteGestureScaler가 새 배율을 알려주는 리스너
 */
interface WhiteBoardScalerListener {
    fun onScaleChange(scaleFactor: Float)
}

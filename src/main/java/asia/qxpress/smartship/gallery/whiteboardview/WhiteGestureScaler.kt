package asia.qxpress.smartship.gallery.whiteboardview

/**
 * 핀치 배율을 누적해 min..max 안에서 리스너에 전달한다.
 */
internal class WhiteGestureScaler(private val listener: WhiteBoardScalerListener) :
    WhiteGestureScaleListener.OnScaleListener {

    private var scaleFactor = 1.0f
    private var minZoom = 1.0f
    private var maxZoom = 1.0f

    fun setScaleFactor(scaleFactor: Float) {
        this.scaleFactor = scaleFactor
    }

    fun setZooms(min: Float, max: Float) {
        minZoom = min
        maxZoom = max
    }

    // The factor is relative to the previous scale event, so it multiplies the current scale.
    override fun onScale(scaleFactor: Float): Boolean {
        this.scaleFactor = (this.scaleFactor * scaleFactor).coerceIn(minZoom, maxZoom)
        listener.onScaleChange(this.scaleFactor)
        return true
    }
}

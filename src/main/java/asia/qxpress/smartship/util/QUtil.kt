package asia.qxpress.smartship.util

object QUtil {
    fun safeEqual(a: String?, b: String?): Boolean {
        return a == b
    }

    /**
     * A file:// URI becomes its file path, so '#' or '%' in a name cannot break URI parsing.
     * Anything else is returned unchanged.
     */
    fun imageUrlCheck(url: String?): String? {
        return if (url != null && url.startsWith("file://")) url.substring("file://".length) else url
    }
}

package asia.qxpress.smartship.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's screens.
 */
open class CommonActivity : AppCompatActivity() {
    /**
     * Runs block on the main thread, so a worker thread can hand view work over.
     */
    fun sendPost(block: () -> Unit) {
        runOnUiThread(block)
    }
}

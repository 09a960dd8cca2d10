/*
 * Builds an Intent through chained calls and starts it for a result. Call activity() after
 * intent(), since intent() replaces the whole Intent and drops any class or extras set before it;
 * start() casts the context to Activity and throws if it is not one.
 */
package asia.qxpress.smartship.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import java.io.Serializable

/**
 * Builds an Intent and starts it for result from the context's activity.
 */
class StartActivityManager(private val context: Context?) {
    /**
     * Request codes are the ordinals.
     */
    enum class SET_REQUEST_CODE {
        /**
         * Being ordinals, these are 0, 1 and 2; reordering them changes the codes
         * MediaPicker.setResult compares against.
         */
        MEDIA_PICKER_GET_MEDIA, MEDIA_PICKER_GET_CAMERA_MEDIA, MEDIA_PICKER_RESULT
    }

    private var intent = Intent()
    /**
     * Left unset, the code is 0, the same as MEDIA_PICKER_GET_MEDIA.
     */
    private var requestCode = 0

    fun activity(cls: Class<*>): StartActivityManager {
        // A manager built with a null context throws here.
        intent.setClass(context!!, cls)
        return this
    }

    fun intent(intent: Intent): StartActivityManager {
        this.intent = intent
        return this
    }

    fun putExtra(name: String, value: Serializable): StartActivityManager {
        intent.putExtra(name, value)
        return this
    }

    fun putExtra(name: String, value: Parcelable?): StartActivityManager {
        intent.putExtra(name, value)
        return this
    }

    fun setRequestCode(requestCode: Int): StartActivityManager {
        this.requestCode = requestCode
        return this
    }

    fun start() {
        (context as Activity).startActivityForResult(intent, requestCode)
    }
}

/*
 * Carries the chosen image paths and a quality flag through Gson or Serializable.
 */
package asia.qxpress.smartship.gallery.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * 사진 콜백 클래스
 */
class ReturnImgData : Serializable {

    @SerializedName("imageFilePath")
    var imagePath: ArrayList<String>? = null

    /**
     * Gson builds the object with its no-arg constructor, so this stays "h" whenever the JSON
     * omits imageQuality.
     */
    @SerializedName("imageQuality")
    var imageQuality = "h"
}

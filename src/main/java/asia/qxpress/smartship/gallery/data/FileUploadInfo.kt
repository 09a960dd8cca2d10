/*
 * Holds the server's reply after a photo upload, filled by Gson through the SerializedName keys.
 * Every field, the conv_ sizes included, is a nullable String that stays null when its key is
 * absent. Being Serializable, the object can be passed in an Intent or Bundle.
 */
package asia.qxpress.smartship.gallery.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 *  사진 업로드 후의 페이지 응답 클래스
 */
class FileUploadInfo : Serializable {

    @SerializedName("callbackfunc")
    var callbackFun: String? = null

    @SerializedName("log_no")
    var logNo: String? = null

    @SerializedName("result")
    var result: String? = null

    @SerializedName("id")
    var id: String? = null

    @SerializedName("url")
    var url: String? = null

    @SerializedName("path")
    var path: String? = null

    @SerializedName("src_file_full_path")
    var srcPathFullPath: String? = null

    @SerializedName("src_file_name")
    var srcFilePath: String? = null

    @SerializedName("conv_height")
    var convHeight: String? = null

    @SerializedName("conv_width")
    var convWidth: String? = null

    @SerializedName("conv_file_size")
    var convFileSize: String? = null
}

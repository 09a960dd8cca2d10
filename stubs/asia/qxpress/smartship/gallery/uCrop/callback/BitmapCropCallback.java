// A small stand-in for uCrop's BitmapCropCallback, written for this project.
package asia.qxpress.smartship.gallery.uCrop.callback;

import android.net.Uri;

public interface BitmapCropCallback {

    void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight);

    void onCropFailure(Throwable t);

}

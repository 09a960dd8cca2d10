// A small stand-in for uCrop's AspectRatioTextView, written for this project: it holds an
// AspectRatio and gives it as one number.
package asia.qxpress.smartship.gallery.uCrop.view.widget;

import android.content.Context;
import android.widget.TextView;

import asia.qxpress.smartship.gallery.uCrop.model.AspectRatio;

public class AspectRatioTextView extends TextView {

    private AspectRatio mAspectRatio;

    public AspectRatioTextView(Context context) {
        super(context);
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        mAspectRatio = aspectRatio;
    }

    /**
     * x / y, or y / x when toggle is true.
     */
    public float getAspectRatio(boolean toggle) {
        return toggle ? mAspectRatio.getY() / mAspectRatio.getX() : mAspectRatio.getX() / mAspectRatio.getY();
    }

}

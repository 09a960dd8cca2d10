// A small stand-in for uCrop's UCropView, written for this project: a frame holding one
// CropImageView that fills it.
package asia.qxpress.smartship.gallery.uCrop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class UCropView extends FrameLayout {

    private final CropImageView mCropImageView;

    public UCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCropImageView = new CropImageView(context);
        addView(mCropImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CropImageView getCropImageView() {
        return mCropImageView;
    }

}

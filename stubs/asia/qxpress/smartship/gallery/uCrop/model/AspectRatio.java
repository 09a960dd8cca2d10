// A small stand-in for uCrop's AspectRatio, written for this project: the ratio x:y (the title is
// not kept).
package asia.qxpress.smartship.gallery.uCrop.model;

public class AspectRatio {

    private final float mX;
    private final float mY;

    public AspectRatio(String title, float x, float y) {
        mX = x;
        mY = y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

}

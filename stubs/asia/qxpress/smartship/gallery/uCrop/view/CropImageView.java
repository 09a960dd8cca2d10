// A small stand-in for uCrop's crop image view, written for this project: it shows a bitmap,
// draws the largest centred frame of the target ratio over it and crops that region. With no
// ratio set, the image's own ratio is used.
package asia.qxpress.smartship.gallery.uCrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import asia.qxpress.smartship.gallery.uCrop.callback.BitmapCropCallback;

public class CropImageView extends ImageView {

    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mBitmap;
    private float mTargetAspectRatio;

    public CropImageView(Context context) {
        super(context);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(4f);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    /**
     * width / height of the crop frame.
     */
    public void setTargetAspectRatio(float targetAspectRatio) {
        mTargetAspectRatio = targetAspectRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        if (drawable == null) return;
        RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(image);
        RectF frame = frame(image.width(), image.height());
        frame.offset(image.left + getPaddingLeft(), image.top + getPaddingTop());
        canvas.drawRect(frame, mFramePaint);
    }

    /**
     * Writes the framed region of the shown bitmap (or of the image at inputPath when none is shown)
     * to outputPath, then reports to the callback. Runs on the calling thread.
     */
    public void cropAndSaveImage(Bitmap.CompressFormat format, int quality, String inputPath,
                                 String outputPath, BitmapCropCallback callback) {
        File out = new File(outputPath);
        Rect region = new Rect();
        try {
            Bitmap source = mBitmap;
            if (source == null && new File(inputPath).isFile()) source = BitmapFactory.decodeFile(inputPath);
            if (source == null) throw new IOException("Cannot read " + inputPath);
            frame(source.getWidth(), source.getHeight()).round(region);
            Bitmap cropped = Bitmap.createBitmap(source, region.left, region.top, region.width(), region.height());
            File parent = out.getParentFile();
            if (parent != null) parent.mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                if (!cropped.compress(format, quality, stream)) throw new IOException("Cannot write " + outputPath);
            }
        } catch (Exception e) {
            callback.onCropFailure(e);
            return;
        }
        callback.onBitmapCropped(Uri.fromFile(out), region.left, region.top, region.width(), region.height());
    }

    private RectF frame(float width, float height) {
        float ratio = mTargetAspectRatio > 0 ? mTargetAspectRatio : width / height;
        float w = Math.min(width, height * ratio);
        float h = w / ratio;
        return new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
    }

}

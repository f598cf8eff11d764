package com.velvorix.topfun.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The photo under ClipView: the user pans it with a finger and zooms it with a pinch. clip()
 * returns the square that ClipView frames (BORDERDISTANCE from each side, centred vertically).
 */
public class ClipImageView extends ImageView {

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;
    private int lastPointers;

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        center();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            center();
        }
    }

    /** Puts the image, at its own size, in the middle of the view. */
    private void center() {
        Drawable drawable = getDrawable();
        // The matrix is null while ImageView's constructor sets an XML src.
        if (matrix == null || drawable == null || getWidth() == 0) {
            return;
        }
        matrix.setTranslate((getWidth() - drawable.getIntrinsicWidth()) / 2f, (getHeight() - drawable.getIntrinsicHeight()) / 2f);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int pointers = event.getPointerCount();
        float x = 0, y = 0;
        for (int i = 0; i < pointers; i++) {
            x += event.getX(i) / pointers;
            y += event.getY(i) / pointers;
        }
        // A move pans by the change of the fingers' midpoint; a new or lifted finger restarts it.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && pointers == lastPointers) {
            matrix.postTranslate(x - lastX, y - lastY);
            setImageMatrix(matrix);
        }
        lastX = x;
        lastY = y;
        lastPointers = pointers;
        return true;
    }

    public Bitmap clip() {
        int side = getWidth() - 2 * ClipView.BORDERDISTANCE;
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-ClipView.BORDERDISTANCE, -(getHeight() - side) / 2);
        draw(canvas);
        return bitmap;
    }
}

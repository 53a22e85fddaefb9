/*
 * Owns one Matrix used as the ImageView's image matrix. fit() sets it to a uniform scale that
 * shows the whole drawable, pinches scale it about the focus point, and pans translate it. After
 * each change keepInView corrects the position and pushes the matrix to the view. fitScale, set by
 * fit, is both the lowest zoom and the level above which panning is allowed. fit runs on every new
 * drawable and every size change, so either one resets any zoom.
 */
package com.wr.pubgphotoeditor.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows its picture fitted to the view; a pinch zooms it (up to MAX_ZOOM times the fit) and one
 * finger pans it while zoomed. The picture is kept over the view, centred where it is smaller.
 */
public class ZoomImageView extends ImageView {
    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float fitScale = 1f;
    private float lastX;
    private float lastY;

    public ZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                // Clamps the factor so the resulting scale stays between fitScale and four times
                // it. At scale 3 with fitScale 1, a detector factor of 2 is cut to 4/3.
                float factor = Math.max(fitScale / scale, Math.min(fitScale * MAX_ZOOM / scale, detector.getScaleFactor()));
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInView();
                return true;
            }
        });
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Reading scale x alone is enough, because the matrix only ever gets uniform scales and
        // translations.
        return values[Matrix.MSCALE_X];
    }

    private void fit() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // The smaller ratio makes both sides fit: a 2000 by 1000 picture in a 1000 by 1000 view
        // gives min(0.5, 1.0) = 0.5, shown at 1000 by 500.
        fitScale = Math.min(getWidth() / (float) drawable.getIntrinsicWidth(), getHeight() / (float) drawable.getIntrinsicHeight());
        matrix.setScale(fitScale, fitScale);
        keepInView();
    }

    /** Centres the picture on an axis where it is smaller than the view, else closes any gap at its edges. */
    private void keepInView() {
        Drawable drawable = getDrawable();
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        matrix.postTranslate(shift(rect.left, rect.right, getWidth()), shift(rect.top, rect.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private static float shift(float start, float end, int size) {
        if (end - start <= size) {
            // When the picture is smaller than the view, the shift centres it: a span of 100..600
            // in a 1000 px view moves by (1000 - 600 - 100) / 2 = 150, to 250..750.
            return (size - end - start) / 2;
        }
        // When the picture is larger than the view, a gap at the start pulls it back by -start and
        // a gap at the end pushes it by size - end; otherwise it already covers the view.
        return start > 0 ? -start : end < size ? size - end : 0;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Before layout the width is 0 and fit returns early, so onSizeChanged fits the picture
        // later.
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        // A 1% margin absorbs float error, so a fitted picture does not count as zoomed.
        boolean zoomed = currentScale() > fitScale * 1.01f;
        // The parent may take the touch back only while the picture is at fit scale and a single
        // finger is down.
        getParent().requestDisallowInterceptTouchEvent(zoomed || event.getPointerCount() > 1);
        int action = event.getActionMasked();
        // Panning is skipped while a pinch is in progress. lastX/lastY follow pointer 0 on every
        // event, DOWN included, so each pan step is the delta since the previous event.
        if (action == MotionEvent.ACTION_MOVE && zoomed && !scaleDetector.isInProgress()) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            keepInView();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}

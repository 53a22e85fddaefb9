/*
 * Keeps a decoded bitmap and one Matrix that maps bitmap coordinates to view coordinates. Drawing,
 * hit tests and handle positions all go through that matrix, so moving or scaling the sticker only
 * changes the matrix. onTouchEvent is a small state machine over mode: ACTION_DOWN picks delete,
 * handle scaling or drag, a second finger turns a drag into a pinch, and any lifted finger ends
 * the gesture. The listener hears delete requests and the start of each gesture; whether edit mode
 * turns on is left to it through setInEdit.
 */
package com.wr.pubgphotoeditor.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One image sticker. The view fills its container and draws its picture through a matrix: one
 * finger drags it, two fingers or the bottom-right handle scale it. In edit mode it draws a frame,
 * a delete handle at the top-left corner and the scale handle. Touches outside the picture and its
 * handles are not taken, so they reach what lies beneath.
 */
public class StickerView extends View {

    public interface StickerOperationListener {
        void onDelete();

        void onEdit(StickerView stickerView);

        void onBringToFront(StickerView stickerView);
    }

    /**
     * NONE is the mode between gestures, so moves without an accepted DOWN change nothing.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int PINCH = 2;
    private static final int HANDLE_SCALE = 3;

    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private Bitmap bitmap;
    /**
     * False until the picture has been centred once, so later size changes leave the user's
     * placement alone.
     */
    private boolean placed;
    private boolean inEdit;
    private StickerOperationListener listener;
    private int mode = NONE;
    private float lastX;
    private float lastY;
    private float lastSpacing;

    public StickerView(Context context) {
        super(context);
        handleRadius = 12 * getResources().getDisplayMetrics().density;
    }

    public void setImageResource(int resourceId) {
        bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
        // Clearing placed makes place() reset the matrix to a plain centring translation: right
        // away if the view already has a size, otherwise from onSizeChanged.
        placed = false;
        place();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(StickerOperationListener listener) {
        this.listener = listener;
    }

    /** Centres the picture once the view has a size. */
    private void place() {
        // Before layout getWidth() is 0, so a picture set early is centred from onSizeChanged
        // instead. Example: a 96 px picture in a 1080 by 1500 view is placed at (492, 702).
        if (!placed && bitmap != null && getWidth() > 0) {
            matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
            placed = true;
        }
    }

    /** The picture's corners on the view: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        // Callers rely on the order: indexes 0-1 are the top-left (delete handle) and 4-5 the
        // bottom-right (scale handle). This holds after scaling too, since only translations and
        // positive scales reach the matrix.
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(points);
        return points;
    }

    private boolean inPicture(float x, float y) {
        // Maps the touch back into bitmap space, so the bounds test stays right at any scale or
        // position.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    private boolean nearCorner(float x, float y, float[] corners, int corner) {
        // The hit area is 1.5 handle radii, larger than the drawn circle: at density 2 the radius
        // is 24 px, and a touch within 36 px of the corner counts.
        return Math.hypot(x - corners[corner * 2], y - corners[corner * 2 + 1]) <= handleRadius * 1.5f;
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        canvas.drawBitmap(bitmap, matrix, paint);
        if (!inEdit) {
            return;
        }
        // The frame and handles follow the mapped corners, so they move and grow with the picture.
        float[] c = corners();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(handleRadius / 6);
        for (int i = 0; i < 4; i++) {
            int next = (i + 1) % 4;
            canvas.drawLine(c[i * 2], c[i * 2 + 1], c[next * 2], c[next * 2 + 1], paint);
        }
        paint.setColor(Color.RED);
        canvas.drawCircle(c[0], c[1], handleRadius, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(c[4], c[5], handleRadius, paint);
        paint.setColor(Color.WHITE);
        float r = handleRadius / 2;
        canvas.drawLine(c[0] - r, c[1] - r, c[0] + r, c[1] + r, paint);
        canvas.drawLine(c[0] - r, c[1] + r, c[0] + r, c[1] - r, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no picture, nothing is drawn and no touch is taken.
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // Delete is tested before the scale handle and before the picture, so a touch
                // within reach of both counts as delete. The gesture is consumed, but mode is not
                // set, so its later moves do nothing.
                if (inEdit && nearCorner(x, y, c, 0)) {
                    if (listener != null) {
                        listener.onDelete();
                    }
                    return true;
                }
                if (inEdit && nearCorner(x, y, c, 2)) {
                    mode = HANDLE_SCALE;
                } else if (inPicture(x, y)) {
                    mode = DRAG;
                } else {
                    // Returning false on DOWN tells the parent this view wants none of the
                    // gesture, so the touch reaches the views beneath it.
                    return false;
                }
                // Reorders this view within its parent. The listener hears both that editing
                // started and that the view moved to the front.
                bringToFront();
                if (listener != null) {
                    listener.onEdit(this);
                    listener.onBringToFront(this);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only a drag can become a pinch. The spacing check prevents a later division by
                // zero when both fingers land on the same point.
                if (mode == DRAG && event.getPointerCount() == 2) {
                    lastSpacing = spacing(event);
                    mode = lastSpacing > 0 ? PINCH : DRAG;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // lastX/lastY hold the previous event's point, stored at the end of this
                    // method, so each move adds only its own delta; these are pointer 0's
                    // coordinates.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == PINCH && event.getPointerCount() >= 2) {
                    float spacing = spacing(event);
                    if (spacing > 0) {
                        // Scales by the ratio from the last event: spacing growing from 100 to 110
                        // px scales by 1.1 about the fingers' midpoint, and 110 becomes the base
                        // for the next event.
                        float scale = spacing / lastSpacing;
                        matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                        lastSpacing = spacing;
                    }
                } else if (mode == HANDLE_SCALE) {
                    // Scales about the picture's mapped centre, by the ratio of the finger's new
                    // distance from it to its old one: moving the handle from 50 to 75 px away
                    // scales by 1.5.
                    float[] center = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(center);
                    float before = (float) Math.hypot(lastX - center[0], lastY - center[1]);
                    float scale = (float) Math.hypot(x - center[0], y - center[1]) / before;
                    // before is 0 only when the last point lay exactly on the centre. The check
                    // skips that move instead of scaling by infinity or NaN.
                    if (before > 0 && scale > 0) {
                        matrix.postScale(scale, scale, center[0], center[1]);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting any finger, even one of two, ends the gesture; the finger left down does
                // not resume a drag.
                mode = NONE;
                break;
        }
        // Stored for every accepted event, so the next move's delta is measured from this point.
        lastX = x;
        lastY = y;
        return true;
    }
}

/*
 * Maps an integer position onto a piecewise-linear walk through eight colour stops, and draws the
 * same stops as a gradient behind a circular thumb. A touch turns the finger's x into a position;
 * setColorBarPosition clamps it, stores it, redraws and reports it. getPositionForColor runs the
 * mapping backwards by searching every position. The bar and thumb geometry depend on the view's
 * height, so the gradient is rebuilt in onSizeChanged.
 */
package com.wr.pubgphotoeditor.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal colour bar from black through the hues to white. Its positions run from 0 (black)
 * to MAX_POSITION; touching or dragging picks the colour under the finger.
 */
public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        void onColorChanged(int colorBarPosition, int alphaBarPosition, int color);
    }

    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE};
    /**
     * Twenty steps per segment between neighbouring stops: 7 segments give positions 0 to 140.
     */
    private static final int MAX_POSITION = (COLORS.length - 1) * 20;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangeListener listener;
    private int position;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        thumbPaint.setColor(Color.DKGRAY);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    public void setColorBarPosition(int position) {
        // Out-of-range input is clamped, not rejected: -5 becomes 0 and 200 becomes 140. The
        // listener fires even when the value did not change.
        this.position = Math.max(0, Math.min(MAX_POSITION, position));
        invalidate();
        if (listener != null) {
            // No alpha bar is shown: the colour is always opaque, at alpha bar position 0.
            listener.onColorChanged(this.position, 0, getColor());
        }
    }

    public int getColor() {
        return colorAt(position);
    }

    /** The position whose colour lies nearest to the given one (the exact position of any colour shown). */
    public int getPositionForColor(int color) {
        // Scans all 141 positions by squared RGB distance. On a tie the lowest position wins,
        // because only a strictly smaller distance replaces the best.
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        for (int p = 0; p <= MAX_POSITION; p++) {
            int c = colorAt(p);
            int dr = Color.red(c) - Color.red(color);
            int dg = Color.green(c) - Color.green(color);
            int db = Color.blue(c) - Color.blue(color);
            int distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                best = p;
                bestDistance = distance;
            }
        }
        return best;
    }

    private static int colorAt(int position) {
        // t is the position in segment units. Position 50 gives t = 50 * 7 / 140 = 2.5, so i = 2
        // (YELLOW to GREEN) and f = 0.5, halfway between them.
        float t = position * (COLORS.length - 1) / (float) MAX_POSITION;
        // Capping i at the last segment makes position 140 (t = 7) use i = 6 with f = 1, which
        // lands exactly on WHITE instead of reading past the array.
        int i = Math.min((int) t, COLORS.length - 2);
        float f = t - i;
        int from = COLORS[i];
        int to = COLORS[i + 1];
        return Color.rgb(Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * f),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * f),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f));
    }

    /**
     * The bar is inset by half the height at each end, so the thumb circle stays inside the view
     * at both ends; the bar's width is the view width minus the height.
     */
    private float barLeft() {
        return getHeight() / 2f;
    }

    private float barWidth() {
        return getWidth() - getHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        barPaint.setShader(new LinearGradient(barLeft(), 0, barLeft() + barWidth(), 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        canvas.drawRect(barLeft(), h / 3, barLeft() + barWidth(), h * 2 / 3, barPaint);
        // Uses the same linear scale that onTouchEvent inverts, so a tap puts the thumb within
        // rounding of the finger.
        float x = barLeft() + barWidth() * position / MAX_POSITION;
        canvas.drawCircle(x, h / 2, h / 3, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Stops a scrolling parent from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            // This is the inverse of the thumb formula. On a bar 600 px wide and 60 px high, x =
            // 300 gives (300 - 30) * 140 / 540 = 70, the middle. An x beyond the bar gives a value
            // outside 0..140, which the setter clamps.
            setColorBarPosition(Math.round((event.getX() - barLeft()) * MAX_POSITION / barWidth()));
        }
        return true;
    }
}

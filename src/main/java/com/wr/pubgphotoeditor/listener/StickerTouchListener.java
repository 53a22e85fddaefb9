/*
 * Tracks one finger in raw screen coordinates, so moving the view does not skew the deltas. It
 * reports the down, each accepted move and the release to the editor callback. lastX, lastY and
 * moved hold the state of one gesture and are reset on every ACTION_DOWN, so one instance can
 * serve several views as long as their gestures do not overlap.
 */
package com.wr.pubgphotoeditor.listener;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Selects a view when it is touched and drags it with the finger. A touch that does not move past
 * the touch slop ends in performClick, so the view's click listener still runs.
 */
public class StickerTouchListener implements View.OnTouchListener {
    private final EditorCallback callback;
    private float lastX;
    private float lastY;
    /**
     * Once true, every later move drags at once, and the final UP skips performClick.
     */
    private boolean moved;

    public StickerTouchListener(EditorCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                moved = false;
                callback.onTextFocusChanged(view);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastX;
                float dy = event.getRawY() - lastY;
                int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                // The slop only gates the first move. With a 16 px slop, a finger 10 px away does
                // nothing and lastX/lastY stay at the down point, so the distance keeps growing
                // from there until it passes 16.
                if (moved || Math.hypot(dx, dy) > slop) {
                    moved = true;
                    view.setX(view.getX() + dx);
                    view.setY(view.getY() + dy);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    callback.onTextHoldAndMove(view);
                }
                break;
            case MotionEvent.ACTION_UP:
                callback.onRemoveHold(view);
                if (!moved) {
                    view.performClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                callback.onRemoveHold(view);
                break;
        }
        // Returning true for every action, unhandled ones included, keeps the rest of the gesture
        // coming to this listener.
        return true;
    }
}

/*
 * Static helpers for the Robolectric tests. They grant storage permission, write real image files
 * that decode and pass size checks, pump the main looper while background threads finish, and
 * build multi-pointer touch events. The helpers share no state.
 */
package com.wr.pubgphotoeditor;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the tests: storage permission, real image files, waiting for background work, touches. */
public class TestSupport {

    /**
     * The grant applies to the whole application, so any activity built later in the same test
     * also sees both permissions as granted.
     */
    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Writes a real 200x150 picture (several KiB) into dir. */
    public static File writeImage(File dir, String name) throws IOException {
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 150; y++) {
                // Every channel stays within 0..255: x is at most 199 and y at most 149, and blue
                // wraps with %256. For example, x=20 and y=13 give blue 260%256=4. The varied
                // pixels keep the compressed file at several KiB, where a flat colour would
                // compress to very little.
                bitmap.setPixel(x, y, Color.rgb(x, y, (x * y) % 256));
            }
        }
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The format is chosen by suffix only and the check is case-sensitive. "b.png" becomes
            // PNG, while "a.jpg" and any other name, including one ending ".PNG", become JPEG,
            // always at quality 100.
            bitmap.compress(name.endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** Runs the main looper until the condition holds, while background threads finish their work. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The 10-second limit is measured in wall-clock time, so it includes real time spent on
        // background threads.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // The limit is checked only after the condition has been false, so a condition that
            // already holds returns at once. When time runs out, the test fails with "timed out".
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            // Sleeping first gives worker threads time to post their results, and idle then runs
            // those posts on the main looper, so the next check sees their effects.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Sends a touch with one pointer for each (x, y) pair. */
    public static boolean touch(View view, int action, float... xy) {
        // Values are read in pairs, so a trailing odd value is ignored. Four values give two
        // pointers.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their indexes 0..count-1, so the pointer index encoded in an
            // ACTION_POINTER_DOWN action refers to the matching (x, y) pair.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and metaState, buttons, device, edge flags,
        // source and flags are all 0, with a precision of 1. The return value is whether the view
        // consumed the event.
        return view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}

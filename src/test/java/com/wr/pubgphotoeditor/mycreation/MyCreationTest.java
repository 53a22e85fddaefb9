/*
 * Tests for MyCreationActivity and ImagePreviewActivity over three real images in the "Photo
 * Editor" folder. The tests cover the listing order and the empty-state create button, tap and
 * long-press selection with a title count, sharing, deleting with a confirmation dialog, the
 * zoomable preview pager and back navigation. The tests read the static MyCreationActivity.items
 * list directly, and that list is shared between the grid and the preview. The controller field
 * keeps the latest activity so tests can pause and resume it.
 */
package com.wr.pubgphotoeditor.mycreation;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.wr.pubgphotoeditor.MainActivity;
import com.wr.pubgphotoeditor.R;
import com.wr.pubgphotoeditor.TestSupport;
import com.wr.pubgphotoeditor.imagepicker.ImageAlbumListActivity;
import com.wr.pubgphotoeditor.mycreation.activity.CreationItem;
import com.wr.pubgphotoeditor.mycreation.activity.ImagePreviewActivity;
import com.wr.pubgphotoeditor.mycreation.activity.MyCreationActivity;
import com.wr.pubgphotoeditor.widget.ZoomImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCreationTest {
    /**
     * The "Photo Editor" folder under external storage. setUp writes three images into it before
     * each test.
     */
    private File folder;
    private File a;
    private File b;
    private File c;
    /**
     * Set by open(), so it always refers to the most recently built MyCreationActivity.
     */
    private ActivityController<MyCreationActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.grantStorage();
        folder = new File(Environment.getExternalStorageDirectory(), "Photo Editor");
        a = TestSupport.writeImage(folder, "IMG_a.jpg");
        b = TestSupport.writeImage(folder, "IMG_b.png");
        // The expected listing order is c, b, a, the reverse of the names. Grid position 0 is
        // IMG_c, 1 is IMG_b and 2 is IMG_a.
        c = TestSupport.writeImage(folder, "IMG_c.jpg");
    }

    private MyCreationActivity open() throws Exception {
        controller = Robolectric.buildActivity(MyCreationActivity.class).setup();
        final MyCreationActivity activity = controller.get();
        final GridView grid = activity.findViewById(R.id.gvCreationtList);
        // A non-null adapter marks the end of the background load.
        TestSupport.waitFor(() -> grid.getAdapter() != null);
        return activity;
    }

    private static String nameAt(int position) {
        // This reads the static list, so it reflects whatever list the activity last loaded or
        // edited.
        return new File(MyCreationActivity.items.get(position).getPath()).getName();
    }

    private static void press(MyCreationActivity activity, int position, boolean longPress) {
        GridView grid = activity.findViewById(R.id.gvCreationtList);
        if (longPress) {
            // The long-click listener is called directly with a null view, and the position is
            // also passed as the id.
            grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, position);
        } else {
            // performItemClick routes through the grid's OnItemClickListener, again with a null
            // view.
            grid.performItemClick(null, position, position);
        }
    }

    private static void confirm(boolean yes) {
        // Idling first lets the dialog be shown, so getLatestDialog returns this dialog and not an
        // older one.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // BUTTON_POSITIVE confirms and BUTTON_NEGATIVE cancels. The button's view is clicked, as a
        // user would.
        dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        // The click alone: what it hands to the main thread from other threads is left queued.
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    @Test
    public void listsPicturesInDescendingOrderAndOffersCreateWhenEmpty() throws Exception {
        MyCreationActivity activity = open();
        assertEquals(Arrays.asList("IMG_c.jpg", "IMG_b.png", "IMG_a.jpg"),
                Arrays.asList(nameAt(0), nameAt(1), nameAt(2)));
        assertEquals(3, ((GridView) activity.findViewById(R.id.gvCreationtList)).getCount());
        // With pictures present, the create image is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ivCreateImage).getVisibility());

        a.delete();
        b.delete();
        c.delete();
        // A second activity is built after all three files are gone, so its load finds the folder
        // empty.
        activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivCreateImage).getVisibility());
        activity.findViewById(R.id.ivCreateImage).performClick();
        assertEquals(ImageAlbumListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapOpensPreviewAtThatPicture() throws Exception {
        MyCreationActivity activity = open();
        press(activity, 1, false);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The tapped position travels in the "position" extra, where -1 would mean it is missing.
        assertEquals(1, intent.getIntExtra("position", -1));
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        ViewPager pager = preview.findViewById(R.id.viewpagerImageSlide);
        assertEquals(1, pager.getCurrentItem());
        // Pages are ZoomImageView instances, and child 0 is the first page the pager created.
        assertTrue(pager.getChildAt(0) instanceof ZoomImageView);
    }

    @Test
    public void previewPageZoomsWithPinchAndPansWhileZoomed() throws Exception {
        MyCreationActivity activity = open();
        press(activity, 0, false);
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        final ZoomImageView page = (ZoomImageView) ((ViewPager) preview.findViewById(R.id.viewpagerImageSlide)).getChildAt(0);
        // The page's image loads asynchronously, so the baseline matrix is read only after the
        // drawable is set.
        TestSupport.waitFor(() -> page.getDrawable() != null);
        float[] fitted = new float[9];
        page.getImageMatrix().getValues(fitted);

        // The pointer index sits in the action's upper bits: ACTION_POINTER_DOWN (5) | 1<<8 is
        // 0x105, which means the second pointer went down.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        TestSupport.touch(page, MotionEvent.ACTION_DOWN, 60, 200);
        // With two fingers at x=60 and x=260, they start 200 apart.
        TestSupport.touch(page, secondDown, 60, 200, 260, 200);
        TestSupport.touch(page, MotionEvent.ACTION_MOVE, 40, 200, 280, 200);
        // The first move puts the fingers 240 apart, and this move puts them 320 apart.
        TestSupport.touch(page, MotionEvent.ACTION_MOVE, 0, 200, 320, 200);
        TestSupport.touch(page, MotionEvent.ACTION_UP, 0, 200);
        float[] zoomed = new float[9];
        page.getImageMatrix().getValues(zoomed);
        // The expected factor is 320/240 (about 1.33), not 320/200. The first move from 200 to 240
        // apart must leave the scale unchanged, and only the step to 320 must count.
        assertEquals(fitted[Matrix.MSCALE_X] * 320 / 240, zoomed[Matrix.MSCALE_X], 0.01f);

        TestSupport.touch(page, MotionEvent.ACTION_DOWN, 200, 200);
        // One finger moves from x=200 to x=150, a move of -50 on x.
        TestSupport.touch(page, MotionEvent.ACTION_MOVE, 150, 200);
        float[] panned = new float[9];
        page.getImageMatrix().getValues(panned);
        // While zoomed, the page must shift its x translation by exactly -50, the finger's move,
        // within 0.01.
        assertEquals(zoomed[Matrix.MTRANS_X] - 50, panned[Matrix.MTRANS_X], 0.01f);
    }

    @Test
    public void longPressSelectsAndTitleCounts() throws Exception {
        MyCreationActivity activity = open();
        // A long press enters selection mode, and the title becomes the number of selected
        // pictures.
        press(activity, 0, true);
        assertEquals("1", activity.getSupportActionBar().getTitle());
        // In selection mode a tap toggles selection instead of opening the preview.
        press(activity, 2, false);
        assertEquals("2", activity.getSupportActionBar().getTitle());
        assertTrue(MyCreationActivity.items.get(2).isSelected());
        press(activity, 0, false);
        press(activity, 2, false);
        // Once nothing is selected, the title returns to "My Creation" and selection mode ends, so
        // the next tap opens the preview.
        assertEquals("My Creation", activity.getSupportActionBar().getTitle());
        press(activity, 1, false);
        assertEquals(ImagePreviewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sharesTheSelectedPictures() throws Exception {
        MyCreationActivity activity = open();
        press(activity, 0, true);
        press(activity, 2, false);
        // Positions 0 and 2 are selected, which are IMG_c and IMG_a.
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The file URIs are in grid order, c then a. IMG_b was not selected and is left out.
        assertEquals(Arrays.asList(Uri.fromFile(c), Uri.fromFile(a)), uris);
    }

    @Test
    public void deletesTheSelectedPicturesAfterConfirming() throws Exception {
        final MyCreationActivity activity = open();
        press(activity, 0, true);
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        // Cancelling must leave the selected file, IMG_c, on disk.
        confirm(false);
        assertTrue(c.exists());

        shadowOf(activity).clickMenuItem(R.id.action_delete);
        confirm(true);
        final GridView grid = activity.findViewById(R.id.gvCreationtList);
        // Until the main thread refreshes the grid, its list keeps the count the grid knows.
        for (int i = 0; c.exists() && i < 500; i++) {
            // This polls until the worker thread has removed the file, for at most about 5
            // seconds, without running the main looper.
            Thread.sleep(10);
        }
        // A further pause gives the worker time to post its refresh, which confirm leaves queued.
        Thread.sleep(100);
        // The grid's cached count and the adapter's count must agree while the refresh is still
        // pending.
        assertEquals(grid.getCount(), grid.getAdapter().getCount());
        // Only after the file is gone and the list has shrunk to 2 has the deletion fully landed.
        TestSupport.waitFor(() -> !c.exists() && MyCreationActivity.items.size() == 2);
        TestSupport.waitFor(() -> "My Creation".equals(activity.getSupportActionBar().getTitle()));
        assertEquals(2, grid.getCount());
        // Only the selected picture is deleted.
        assertTrue(a.exists() && b.exists());
    }

    @Test
    public void previewDeletesTheShownPicture() throws Exception {
        MyCreationActivity activity = open();
        // Position 2 is IMG_a, the oldest name.
        press(activity, 2, false);
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(preview).clickMenuItem(R.id.action_delete);
        confirm(true);
        assertFalse(a.exists());
        assertTrue(b.exists() && c.exists());
        // The shared static list drops the deleted entry as soon as the dialog is confirmed.
        assertEquals(2, MyCreationActivity.items.size());

        // Back on the grid the folder is read again, into a new list: the one shown stays as it is.
        ArrayList<CreationItem> shown = MyCreationActivity.items;
        // The first entry is kept so the test can later check that the old list was not altered by
        // the rescan.
        CreationItem first = shown.get(0);
        final GridView grid = activity.findViewById(R.id.gvCreationtList);
        final ListAdapter adapter = grid.getAdapter();
        controller.pause().resume();
        // A new adapter marks that the resume scan has finished.
        TestSupport.waitFor(() -> grid.getAdapter() != adapter);
        assertSame(first, shown.get(0));
        // The rescan finds the two files still on disk.
        assertEquals(2, grid.getCount());
    }

    @Test
    public void backGoesToMainScreen() throws Exception {
        MyCreationActivity activity = open();
        // Back starts MainActivity explicitly and finishes this activity, instead of only popping
        // it.
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}

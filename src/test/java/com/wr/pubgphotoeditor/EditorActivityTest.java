/*
 * Robolectric tests that drive the photo editor through its own views, menu items and touch
 * events. The photo passed in the intent is an image written by TestSupport to external storage.
 * Each test starts from a fresh editor with storage granted; idle() drains the main looper
 * wherever list rows or posted work must appear before an assertion. The tests cover adding,
 * styling, dragging and deleting text, picking and touching stickers, saving the drawing area to a
 * file, back navigation, and the colour bar's round trip between positions and colours.
 */
package com.wr.pubgphotoeditor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wr.pubgphotoeditor.imagepicker.ImageAlbumListActivity;
import com.wr.pubgphotoeditor.mycreation.activity.MyCreationActivity;
import com.wr.pubgphotoeditor.utility.ColorSeekBar;
import com.wr.pubgphotoeditor.utility.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorActivityTest {
    private File photo;
    private EditorActivity editor;
    private FrameLayout container;

    @Before
    public void setUp() throws Exception {
        // Granted first, so the activity is created with storage access already in place.
        TestSupport.grantStorage();
        photo = TestSupport.writeImage(new File(Environment.getExternalStorageDirectory(), "Pictures"), "a.jpg");
        Intent intent = new Intent().putExtra("photo", photo.getAbsolutePath());
        // setup() takes the activity through create, start, resume and visible, so the layout
        // exists when the views are looked up.
        editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        container = editor.findViewById(R.id.flContainer);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EditText openAddText() {
        editor.findViewById(R.id.tvAddText).performClick();
        return editor.findViewById(R.id.edtAddText);
    }

    private TextView addText(String text) {
        EditText input = openAddText();
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Relies on each new text being added as the container's last child.
        return (TextView) container.getChildAt(container.getChildCount() - 1);
    }

    @Test
    public void showsThePhoto() {
        ImageView image = editor.findViewById(R.id.ivSelectedImage);
        assertEquals(200, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void addsTextFromKeyboardAndMenuAndRefusesBlank() {
        EditText input = openAddText();
        assertEquals("Add Text", editor.getSupportActionBar().getTitle());
        // Input of only spaces must be refused with a toast and leave the input open. The keyboard
        // Done path and the menu path use different toast texts, the menu one ending in " !".
        input.setText("  ");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Please enter data", ShadowToast.getTextOfLatestToast());
        assertNotNull(editor.findViewById(R.id.edtAddText));

        input.setText("Hello");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // A saved text closes the input, so edtAddText is no longer in the hierarchy.
        assertNull(editor.findViewById(R.id.edtAddText));
        TextView text = (TextView) container.getChildAt(0);
        assertEquals("Hello", text.getText().toString());
        assertEquals(Color.BLACK, text.getCurrentTextColor());
        // 40 px at the default density, while the xhdpi test below expects 80 px for the same
        // text, so the size is set in sp.
        assertEquals(40f, text.getTextSize(), 0.01f);
        // The background marks the new text as selected; adding a second text must clear it from
        // the first, which is checked at the end.
        assertNotNull(text.getBackground());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.tvTextStyle).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.csbColorPicker).getVisibility());

        openAddText();
        shadowOf(editor).clickMenuItem(R.id.itemSaveTextSticker);
        assertEquals("Please enter data !", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.edtAddText)).setText("World");
        shadowOf(editor).clickMenuItem(R.id.itemSaveTextSticker);
        assertEquals("World", ((TextView) container.getChildAt(1)).getText().toString());
        assertNull(text.getBackground());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void stylesTheSelectedText() {
        TextView text = addText("Hello");
        editor.findViewById(R.id.tvTextStyle).performClick();
        RecyclerView fonts = editor.findViewById(R.id.rvFonts);
        assertEquals(View.VISIBLE, fonts.getVisibility());
        // Lets the font list lay out its rows before they are read or clicked.
        idle();
        assertEquals("default", ((TextView) fonts.getChildAt(0)).getText().toString());
        // Row 2 is a font file rather than the default entry, so the text's typeface must change
        // to the one that row shows.
        fonts.getChildAt(2).performClick();
        assertEquals(((TextView) fonts.getChildAt(2)).getTypeface(), text.getTypeface());
        assertNotNull(text.getTypeface());

        editor.findViewById(R.id.tvTextColor).performClick();
        ColorSeekBar colors = editor.findViewById(R.id.csbColorPicker);
        assertEquals(View.VISIBLE, colors.getVisibility());
        assertEquals(View.GONE, fonts.getVisibility());
        idle();
        // The middle of the bar is position (w/2 - h/2) * 140 / (w - h) = 70, halfway from green
        // to cyan, which cannot be black; the text must take the same colour.
        TestSupport.touch(colors, MotionEvent.ACTION_DOWN, colors.getWidth() / 2f, 5);
        assertNotEquals(Color.BLACK, colors.getColor());
        assertEquals(colors.getColor(), text.getCurrentTextColor());

        editor.findViewById(R.id.tvTextSIZE).performClick();
        SeekBar size = editor.findViewById(R.id.sbTextSize);
        // The bar counts in sp; at density 2, 40sp is 80 px.
        assertEquals(40, size.getProgress());
        assertEquals(80f, text.getTextSize(), 0.01f);
        // Moving the bar must resize the text at once.
        size.setProgress(60);
        assertEquals(120f, text.getTextSize(), 0.01f);
    }

    @Test
    public void selectsDragsAndDeletesText() {
        TextView text = addText("Hello");
        addText("World");
        // A 50 by 20 move from the down point passes the touch slop and must shift the view by
        // exactly that much, seen as its translation.
        TestSupport.touch(text, MotionEvent.ACTION_DOWN, 5, 5);
        TestSupport.touch(text, MotionEvent.ACTION_MOVE, 55, 25);
        TestSupport.touch(text, MotionEvent.ACTION_UP, 55, 25);
        assertEquals(50f, text.getTranslationX(), 0.01f);
        assertEquals(20f, text.getTranslationY(), 0.01f);
        // After the drag the touched text is selected again, so the delete below must remove
        // Hello, not World.
        assertNotNull(text.getBackground());
        editor.findViewById(R.id.tvTextStyle).performClick();

        // Deleting the selected text must also close the open font panel.
        shadowOf(editor).clickMenuItem(R.id.item_delete);
        assertEquals(View.GONE, editor.findViewById(R.id.rvFonts).getVisibility());
        assertEquals(1, container.getChildCount());
        assertEquals("World", ((TextView) container.getChildAt(0)).getText().toString());
    }

    @Test
    public void picksAStickerFromTheGrid() {
        editor.findViewById(R.id.tvSticker).performClick();
        RecyclerView stickers = editor.findViewById(R.id.rvStickerRecyclerView);
        assertEquals(View.VISIBLE, stickers.getVisibility());
        idle();
        // Tapping a sticker must close the grid and add a StickerView as the container's first
        // child.
        stickers.getChildAt(0).performClick();
        assertEquals(View.GONE, stickers.getVisibility());
        assertTrue(container.getChildAt(0) instanceof StickerView);
    }

    @Test
    public void savesWhatTheDrawingAreaShowsAndOpensMyCreation() throws Exception {
        addText("Hello");
        View drawArea = editor.findViewById(R.id.rlForDrawBitmap);
        // A file where the folder belongs: the picture cannot be written, and the editor stays.
        File folder = new File(Environment.getExternalStorageDirectory(), "Photo Editor");
        // createNewFile succeeding proves nothing was at that path before, and the file now blocks
        // the folder.
        assertTrue(folder.createNewFile());
        shadowOf(editor).clickMenuItem(R.id.itemSaveTextSticker);
        // The result arrives later, so the test polls for the toast instead of reading it at once.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertTrue(folder.delete());

        shadowOf(editor).clickMenuItem(R.id.itemSaveTextSticker);
        // A successful save finishes the editor, which is the signal to inspect the folder.
        TestSupport.waitFor(() -> editor.isFinishing());

        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // The name carries an eight-digit and a six-digit group between the IMG_ prefix and .jpg.
        assertTrue(saved[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getAbsolutePath(), bounds);
        // The JPEG must match the drawing area's pixel size exactly, so what is saved is that
        // view's rendering, not the original photo.
        assertEquals(drawArea.getWidth(), bounds.outWidth);
        assertEquals(drawArea.getHeight(), bounds.outHeight);
        assertEquals(MyCreationActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesPanelsThenAsksToDiscard() {
        openAddText();
        // Back closes the open text input first, then the sticker grid, with no dialog; only a
        // third press with nothing open asks whether to discard.
        editor.onBackPressed();
        assertNull(editor.findViewById(R.id.edtAddText));
        editor.findViewById(R.id.tvSticker).performClick();
        editor.onBackPressed();
        assertEquals(View.GONE, editor.findViewById(R.id.rvStickerRecyclerView).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        editor.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button must leave the editor for the album list.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(ImageAlbumListActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void colorBarGivesBackThePositionOfEachColour() {
        ColorSeekBar bar = editor.findViewById(R.id.csbColorPicker);
        bar.setColorBarPosition(0);
        assertEquals(Color.BLACK, bar.getColor());
        // Every position from 0 to 140 must map back to itself through its colour. Because the
        // search keeps the lowest position on a tie, this also means no two positions share a
        // colour.
        for (int position = 0; position <= 140; position++) {
            bar.setColorBarPosition(position);
            assertEquals(position, bar.getPositionForColor(bar.getColor()));
        }
    }

    @Test
    public void stickerTakesOnlyTouchesOnItsPictureAndDeletesFromItsHandle() {
        // Calling the callback directly adds a sticker without the grid; idle lets it lay out so
        // its width and height are known.
        editor.onStickerSelected(R.drawable.sticker_1);
        idle();
        StickerView sticker = (StickerView) container.getChildAt(0);
        final boolean[] deleted = {false};
        final StickerView[] edited = {null};
        sticker.setOperationListener(new StickerView.StickerOperationListener() {
            public void onDelete() { deleted[0] = true; }
            // onEdit turns edit mode on, so the delete handle is live for the last touch.
            public void onEdit(StickerView view) { edited[0] = view; view.setInEdit(true); }
            public void onBringToFront(StickerView view) { }
        });
        float cx = sticker.getWidth() / 2f;
        float cy = sticker.getHeight() / 2f;
        // (2, 2) lies outside the centred picture, so DOWN returns false and onEdit is never
        // called.
        assertFalse(TestSupport.touch(sticker, MotionEvent.ACTION_DOWN, 2, 2));
        assertNull(edited[0]);
        // The centre lies inside the picture, so the touch is taken as a drag and the listener
        // hears onEdit.
        assertTrue(TestSupport.touch(sticker, MotionEvent.ACTION_DOWN, cx, cy));
        TestSupport.touch(sticker, MotionEvent.ACTION_UP, cx, cy);
        assertEquals(sticker, edited[0]);
        assertFalse(deleted[0]);
        // The delete handle sits on the picture's top-left corner (96 px square, centred).
        TestSupport.touch(sticker, MotionEvent.ACTION_DOWN, cx - 48, cy - 48);
        // Delete fires on DOWN alone, with no UP needed.
        assertTrue(deleted[0]);
    }
}

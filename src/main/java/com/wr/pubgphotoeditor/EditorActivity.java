/*
 * Lets the user place text labels and image stickers over a photo whose path arrives in the
 * launching intent, then flattens the editing area into a JPEG on external storage. onCreate runs
 * findViews, initEditor and bindListeners in that order, because adapters and listeners need the
 * looked-up views. Touch callbacks from EditorCallback set selectedIndex and selectionType, and
 * these two fields tell the colour picker, size bar, font list and delete item which text sticker
 * or image to act on. The flags addTextMode and stickerMode, together with selectionType, decide
 * the toolbar menu each time supportInvalidateOptionsMenu rebuilds it. Saving hands a snapshot
 * bitmap to an AsyncTask that writes the file off the main thread and then opens the creations
 * screen.
 */
package com.wr.pubgphotoeditor;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wr.pubgphotoeditor.adapter.FontAdapter;
import com.wr.pubgphotoeditor.adapter.StickerAdapter;
import com.wr.pubgphotoeditor.listener.EditorCallback;
import com.wr.pubgphotoeditor.listener.StickerTouchListener;
import com.wr.pubgphotoeditor.imagepicker.ImageAlbumListActivity;
import com.wr.pubgphotoeditor.mycreation.activity.MyCreationActivity;
import com.wr.pubgphotoeditor.utility.AssetCatalog;
import com.wr.pubgphotoeditor.utility.ColorSeekBar;
import com.wr.pubgphotoeditor.utility.FileUtils;
import com.wr.pubgphotoeditor.utility.RecyclerHelper;
import com.wr.pubgphotoeditor.utility.StickerView;
import com.wr.pubgphotoeditor.utility.TextSticker;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Serves as the click listener for every tool button, as the EditorCallback target for
 * StickerTouchListener and as the item click listener of the font list, so one instance routes all
 * editor input.
 */
public class EditorActivity extends AppCompatActivity implements View.OnClickListener, EditorCallback, RecyclerHelper.RecyclerItemClickListener {

    /**
     * Only EditorInfo.IME_ACTION_DONE is handled; other actions return false so the
     * keyboard's default handling runs. Blank or whitespace-only input shows a toast, keeps the
     * panel open and still consumes the event.
     */
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            if (actionId != EditorInfo.IME_ACTION_DONE) {
                return false;
            }
            if (EditorActivity.this.addTextInput.getText().toString().trim().length() <= 0) {
                Toast.makeText(EditorActivity.this.getApplicationContext(), "Please enter data", Toast.LENGTH_SHORT).show();
            } else {
                EditorActivity.this.addTextSticker(EditorActivity.this.addTextInput.getText().toString().trim());
                EditorActivity.this.addTextInput.setText("");
                FileUtils.hideKeyboard(EditorActivity.this.getApplicationContext(), EditorActivity.this.addTextInput);
                EditorActivity.this.closeAddText();
            }
            return true;
        }
    };
    /**
     * Root layout to which the add-text panel is attached while it is open and from which it is
     * removed on close.
     */
    RelativeLayout mainLayout;
    // Incremented to give each added text view its own id.
    public static int nextViewId = 1000;
    public static int imageIdBase = 2000;
    RecyclerView fontRecycler;
    /**
     * Last typeface chosen in the font list; null stands for the platform default font.
     */
    Typeface currentTypeface;
    /**
     * A new panel is inflated on each openAddText, so addTextInput always refers to the EditText
     * inside the most recent inflation.
     */
    View addTextLayout;
    EditText addTextInput;
    TextView stickerButton;
    TextView textStyleButton;
    TextView textColorButton;
    TextView addTextButton;

    /**
     * Position 0 is "default" and later positions are asset file names under fonts/, so a list
     * position equals the font index stored in a TextSticker.
     */
    private ArrayList<String> fontNames;
    /**
     * Image stickers in stacking order; the last entry is the one most recently brought to front.
     */
    private ArrayList<View> stickerViews;
    private ArrayList<Integer> stickerIds;

    private FontAdapter fontAdapter;
    private StickerAdapter stickerAdapter;
    /**
     * Sticker currently in edit mode, or null before any sticker has been edited.
     */
    private StickerView selectedSticker;
    private StickerTouchListener touchListener;

    RecyclerView stickerRecycler;
    ColorSeekBar colorPicker;
    SeekBar textSizeBar;
    TextView textSizeButton;
    ImageView selectedImage;

    Toolbar toolbar;
    FrameLayout container;

    TextView selectedText;
    RelativeLayout drawLayout;
    /**
     * Indexed by selectedIndex when selectionType is 1.
     */
    ArrayList<ImageView> imageStickers;
    /**
     * Indexed by selectedIndex when selectionType is 0.
     */
    ArrayList<TextSticker> textStickers;
    MenuItem saveMenuItem;
    MenuItem deleteMenuItem;

    int selectedViewId;
    int selectedIndex;
    /**
     * -1 means nothing selected, 0 a text sticker and 1 an entry of imageStickers; the delete menu
     * item shows only when it is not -1.
     */
    int selectionType;
    /**
     * File path read from the "photo" extra and decoded once for the background image.
     */
    String photoPath;
    /**
     * True while the sticker grid is open; the Save item is hidden during this mode.
     */
    private boolean stickerMode;
    /**
     * True while the add-text panel is attached; the Save item then shows a done icon and back
     * closes the panel.
     */
    private boolean addTextMode;

    /**
     * Starts with no selection, both index and type at -1, and both modes off; stickerViews is
     * only created later in initEditor.
     */
    public EditorActivity() {
        stickerIds = new ArrayList();
        fontNames = new ArrayList();
        imageStickers = new ArrayList();
        textStickers = new ArrayList();
        selectedIndex = -1;
        selectionType = -1;
        stickerMode = false;
        addTextMode = false;

    }

    /**
     * Adds a centred, wrap-content text view in opaque black at 40sp, records it in textStickers
     * and shows the text tools.
     */
    private void addTextSticker(String str) {
        selectionType = 0;
        supportInvalidateOptionsMenu();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        TextView textView = new TextView(this);
        textView.setText(str);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(40.0f);
        textView.setGravity(Gravity.CENTER);
        textView.setOnTouchListener(touchListener);
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selectedText = (TextView) view;

            }
        });
        // The new view becomes selectedText, which the colour listener requires to be non-null
        // before it recolours anything.
        selectedText = textView;
        container.addView(textView, layoutParams);
        // Incremented before setId, so the first text view gets id 1001 and the next 1002;
        // onTextFocusChanged finds a sticker by comparing these ids.
        nextViewId += 1;
        textView.setId(nextViewId);
        // The record starts with font index 0, the default font, and the colour currently shown by
        // the picker.
        textStickers.add(new TextSticker(textView, str, 0, colorPicker.getColor()));
        // The new sticker becomes the selection; with three text stickers it gets selectedIndex 2.
        selectedIndex = textStickers.size() - 1;
        // Both clears drop every border and reset selectionType to -1, so the border is then set
        // again on the new view alone.
        clearTextSelection();
        clearImageSelection();
        textView.setBackgroundResource(R.drawable.border);
        FileUtils.hide(stickerButton);
        FileUtils.show(textColorButton, textSizeButton, textStyleButton, colorPicker);
        // The font list returns to "default", matching the font index 0 just stored.
        fontRecycler.scrollToPosition(0);
        fontAdapter.setSelectedPosition(0);
        if (selectedIndex == -1) {
            colorPicker.setColorBarPosition(0);
        } else {
            colorPicker.setColorBarPosition(colorPicker.getPositionForColor(textStickers.get(selectedIndex).getColor()));
        }
    }

    /**
     * Each sticker fills the container and handles its own drag and scale.
     * stickerViews must already exist, which initEditor ensures.
     */
    private void addImageSticker(int resourceId) {
        // The sticker view fills the whole container, and its image comes from the drawable
        // resource picked in the grid.
        final StickerView stickerView = new StickerView(this);
        stickerView.setImageResource(resourceId);
        stickerView.setOperationListener(new StickerView.StickerOperationListener() {
            public void onDelete() {
                // Deleting drops the sticker from both the stacking list and the container.
                stickerViews.remove(stickerView);
                container.removeView(stickerView);
            }

            public void onEdit(StickerView stickerView) {

            }

            public void onBringToFront(StickerView stickerView) {
                // Moves the sticker to the end of stickerViews: for [A, B, C], bringing A forward
                // gives [B, C, A], and a sticker already last leaves the list unchanged.
                int indexOf = stickerViews.indexOf(stickerView);
                if (indexOf != stickerViews.size() - 1) {
                    View moved = stickerViews.remove(indexOf);
                    stickerViews.add(stickerViews.size(), moved);
                }
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        // Added after the existing children, so it is drawn above the photo and any earlier
        // stickers.
        container.addView(stickerView, layoutParams);
        stickerViews.add(stickerView);
        stickerView.setOperationListener(new StickerView.StickerOperationListener() {
            public void onDelete() {
                stickerViews.remove(stickerView);
                container.removeView(stickerView);
            }

            public void onEdit(StickerView stickerView) {
                // selectedSticker is null before the first edit; the exception from that call is
                // caught and ignored so the new sticker can still be selected.
                try {
                    selectedSticker.setInEdit(false);
                } catch (Exception e) {
                }
                // The previous sticker is switched out of edit mode before the new one is switched
                // in.
                selectedSticker = stickerView;
                selectedSticker.setInEdit(true);

            }

            public void onBringToFront(StickerView stickerView) {
                int indexOf = stickerViews.indexOf(stickerView);
                if (indexOf != stickerViews.size() - 1) {
                    View moved = stickerViews.remove(indexOf);
                    stickerViews.add(stickerViews.size(), moved);
                }
            }
        });
        // A view keeps a single click listener, so after a sticker is added, taps on the container
        // and the photo run these handlers instead of the activity's onClick.
        container.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    selectedSticker.setInEdit(false);
                } catch (Exception e) {

                }
            }
        });
        selectedImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    selectedSticker.setInEdit(false);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Must run after setContentView and before initEditor and bindListeners, which use every field
     * looked up here.
     */
    private void findViews() {
        drawLayout = (RelativeLayout) findViewById(R.id.rlForDrawBitmap);
        stickerRecycler = (RecyclerView) findViewById(R.id.rvStickerRecyclerView);
        toolbar = (Toolbar) findViewById(R.id.toolbarEditor);
        selectedImage = (ImageView) findViewById(R.id.ivSelectedImage);
        container = (FrameLayout) findViewById(R.id.flContainer);
        colorPicker = (ColorSeekBar) findViewById(R.id.csbColorPicker);
        textSizeBar = (SeekBar) findViewById(R.id.sbTextSize);
        fontRecycler = (RecyclerView) findViewById(R.id.rvFonts);
        textStyleButton = (TextView) findViewById(R.id.tvTextStyle);
        textColorButton = (TextView) findViewById(R.id.tvTextColor);
        textSizeButton = (TextView) findViewById(R.id.tvTextSIZE);
        stickerButton = (TextView) findViewById(R.id.tvSticker);
        addTextButton = (TextView) findViewById(R.id.tvAddText);
        mainLayout = (RelativeLayout) findViewById(R.id.rlMainLayout);
    }

    /**
     * Creates stickerViews before any sticker can be added, then fills the font and sticker lists
     * and loads the photo.
     */
    private void initEditor() {
        stickerViews = new ArrayList();
        fontRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        fontRecycler.setHasFixedSize(true);
        setupFontList();
        setupStickerList();


        photoPath = getIntent().getStringExtra("photo");
        // BitmapFactory.decodeFile returns null for an unreadable path, and setImageBitmap(null)
        // then leaves the image empty.
        selectedImage.setImageBitmap(BitmapFactory.decodeFile(photoPath));

        // One touch listener is shared by the photo and every text view; it receives this activity
        // as its callback.
        touchListener = new StickerTouchListener(this);

        // The toolbar becomes the action bar so the title changes in openAddText and closeAddText
        // have an action bar to act on.
        setSupportActionBar(toolbar);

        selectedImage.setOnTouchListener(touchListener);
    }

    /**
     * All tool buttons, the container and the photo send clicks to onClick, which switches on the
     * view id.
     */
    private void bindListeners() {
        addTextButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        textColorButton.setOnClickListener(this);
        textStyleButton.setOnClickListener(this);
        textSizeButton.setOnClickListener(this);
        container.setOnClickListener(this);
        selectedImage.setOnClickListener(this);
        setColorListener();
        textSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Progress is applied directly as a size in sp to the text sticker at selectedIndex,
            // so it expects a text sticker to be selected.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textStickers.get(selectedIndex).getTextView().setTextSize(progress);
            }
        });
    }

    private void setColorListener() {
        colorPicker.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            public void onColorChanged(int colorBarPosition, int alphaBarPosition, int color) {
                // Colour changes are ignored with no selection; otherwise both the view and the
                // stored TextSticker colour change, keeping the record in step with the text.
                if (!(selectedText == null || selectedIndex == -1)) {
                    textStickers.get(selectedIndex).getTextView().setTextColor(color);
                    textStickers.get(selectedIndex).setColor(color);
                }
            }
        });
    }

    /**
     * Clearing first keeps repeated calls from duplicating entries; two font files give three
     * entries, "default" then both files in catalog order.
     */
    private void setupFontList() {
        if (fontNames.size() > 0) {
            fontNames.clear();
        }
        fontNames.add("default");
        for (int i = 0; i < AssetCatalog.FONT_FILES.length; i++) {
            fontNames.add(AssetCatalog.FONT_FILES[i]);
        }
        fontAdapter = new FontAdapter(this, fontNames);
        fontRecycler.setAdapter(fontAdapter);
        // Clicks on font items come back to onItemClick with the RecyclerView, position and item
        // view.
        RecyclerHelper.attach(fontRecycler).setOnItemClickListener(this);
    }

    private void setupStickerList() {
        stickerIds = AssetCatalog.getStickerIds();
        stickerRecycler.setHasFixedSize(true);
        // Shows the sticker catalog four items per row.
        stickerRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        stickerRecycler.setItemAnimator(new DefaultItemAnimator());
        stickerAdapter = new StickerAdapter(this, stickerIds);
        stickerRecycler.setAdapter(stickerAdapter);
    }

    /**
     * Removes the border from every text sticker and sets selectionType to -1, then rebuilds the
     * menu so the delete item hides; selectedIndex is left as it is.
     */
    private void clearTextSelection() {
        selectionType = -1;
        for (int i = 0; i < textStickers.size(); i++) {
            textStickers.get(i).getTextView().setBackground(null);
        }
        supportInvalidateOptionsMenu();
    }

    /**
     * Besides removing image borders, takes the edited sticker out of edit mode so its handles
     * disappear.
     */
    private void clearImageSelection() {
        selectionType = -1;
        for (int i = 0; i < imageStickers.size(); i++) {
            imageStickers.get(i).setBackground(null);
        }
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        supportInvalidateOptionsMenu();
    }

    @SuppressLint({"ClickableViewAccessibility"})
    private void closeAddText() {
        addTextMode = false;
        selectionType = -1;
        supportInvalidateOptionsMenu();
        getSupportActionBar().setTitle("Photo Editor");
        mainLayout.removeView(addTextLayout);
        FileUtils.hideKeyboard(getApplicationContext(), addTextInput);
        mainLayout.invalidate();
    }

    @SuppressLint({"ClickableViewAccessibility"})
    private void openAddText() {
        getSupportActionBar().setTitle("Add Text");
        addTextMode = true;
        supportInvalidateOptionsMenu();
        // Inflated with no parent and then added to mainLayout; bringToFront makes it draw above
        // the editing area.
        addTextLayout = getLayoutInflater().inflate(R.layout.layout_add_text, null);
        mainLayout.addView(addTextLayout);
        addTextLayout.bringToFront();
        addTextInput = (EditText) addTextLayout.findViewById(R.id.edtAddText);
        // Focus is requested before the keyboard is shown so typing goes straight into the field.
        addTextInput.requestFocus();
        addTextInput.performClick();
        addTextInput.setOnEditorActionListener(editorActionListener);
        FileUtils.showKeyboard(getApplicationContext(), addTextInput);
    }

    private void saveImage() {
        // The snapshot has drawLayout's current size, so the layout must be measured first;
        // Bitmap.createBitmap throws for a zero width or height. A 1080 by 1350 layout gives an
        // ARGB_8888 bitmap of 1080 × 1350 × 4 = 5,832,000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(drawLayout.getWidth(), drawLayout.getHeight(), Bitmap.Config.ARGB_8888);
        drawLayout.setDrawingCacheEnabled(true);
        drawLayout.buildDrawingCache();
        // The drawing cache is copied into the new bitmap before it is disabled and destroyed, so
        // the bitmap passed on does not depend on the view's cache.
        new Canvas(bitmap).drawBitmap(drawLayout.getDrawingCache(), 0.0f, 0.0f, null);
        drawLayout.setDrawingCacheEnabled(false);
        drawLayout.destroyDrawingCache();
        // execute runs saveBitmap on a background thread and openMyCreation back on the main
        // thread.
        new ImageSaveTask().execute(new Bitmap[]{bitmap});
    }

    /**
     * Discarding drops all edits and returns to the album list with FLAG_ACTIVITY_CLEAR_TOP. The
     * negative button has a null listener and only dismisses.
     */
    private void showDiscardDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(getResources().getString(R.string.discard_dialog_title));
        builder.setMessage(getResources().getString(R.string.discard_dialog_msg));
        builder.setNegativeButton(getResources().getString(R.string.discard_dialog_btn_discard), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                Intent intent = new Intent(EditorActivity.this, ImageAlbumListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        builder.setPositiveButton(android.R.string.no, null);
        builder.show();
    }

    /**
     * Applies the typeface to the text sticker at selectedIndex, so a text sticker must be
     * selected; null restores the default font.
     */
    public void applyTypeface(Typeface typeface) {
        currentTypeface = typeface;
        textStickers.get(selectedIndex).getTextView().setTypeface(typeface);
        fontAdapter.refresh();
    }

    public void onItemClick(RecyclerView recyclerView, int position, View view) {
        if (recyclerView.getId() == R.id.rvFonts) {
            // Position 0 maps to a null typeface; any other position loads "fonts/" plus its name
            // from assets, so position 2 loads the second entry of FONT_FILES.
            applyTypeface(position == 0 ? null : Typeface.createFromAsset(getAssets(), "fonts/" + fontNames.get(position)));
            if (selectedIndex != -1) {
                // Stores the font index with the sticker so selecting it again later moves the
                // font list back to this font.
                textStickers.get(selectedIndex).setFontIndex(position);
            }
            fontAdapter.setSelectedPosition(position);
        }
    }

    public void onEditingChanged(boolean editing) {
    }

    /**
     * Closes the grid, adds the chosen sticker and leaves sticker mode so the Save item returns.
     */
    public void onStickerSelected(int resourceId) {
        FileUtils.hide(stickerRecycler);
        addImageSticker(resourceId);
        stickerMode = false;
        supportInvalidateOptionsMenu();
    }

    /**
     * The add-text panel closes first, then a visible sticker grid. Only
     * otherwise is the discard dialog shown. super is never called, so back never finishes the
     * editor directly.
     */
    public void onBackPressed() {
        if (addTextMode) {
            closeAddText();
        } else if (stickerRecycler.getVisibility() == View.VISIBLE) {
            stickerRecycler.setVisibility(View.GONE);
            stickerMode = false;
            supportInvalidateOptionsMenu();
        } else {
            showDiscardDialog();
        }
    }

    public void onClick(View view) {
        int id = view.getId();
        View[] viewArr2;
        switch (id) {
            // Tapping the background deselects everything and returns the toolbar to the Add Text
            // and Sticker buttons.
            case R.id.flContainer:
                clearTextSelection();
                clearImageSelection();
                FileUtils.hide(fontRecycler, textSizeBar, textStyleButton, textSizeButton, textColorButton, colorPicker);
                FileUtils.show(addTextButton, stickerButton);
                return;
            case R.id.ivSelectedImage:
                clearTextSelection();
                clearImageSelection();
                FileUtils.hide(fontRecycler, textSizeBar, textStyleButton, textSizeButton, textColorButton, colorPicker);
                FileUtils.show(addTextButton, stickerButton);
                return;
            // Closes the sticker grid and clears every selection before opening the text panel.
            case R.id.tvAddText:
                FileUtils.hide(stickerRecycler);
                stickerMode = false;
                clearImageSelection();
                clearTextSelection();
                openAddText();
                return;
            case R.id.tvSticker:
                // Toggles the grid: hidden opens it with sticker mode on, visible closes it with
                // sticker mode off; the menu is rebuilt either way.
                if (stickerRecycler.getVisibility() == View.GONE) {
                    stickerMode = true;
                    clearImageSelection();
                    clearTextSelection();
                    supportInvalidateOptionsMenu();
                    stickerRecycler.setVisibility(View.VISIBLE);
                    return;
                }
                stickerMode = false;
                supportInvalidateOptionsMenu();
                stickerRecycler.setVisibility(View.GONE);
                return;
            default:
                // Each text tool toggles its own panel and collects the others in viewArr2 to
                // hide: tapping Color while the picker is gone shows it and hides the font list
                // and size bar, and tapping it again hides all three.
                switch (id) {
                    case R.id.tvTextColor:
                        if (colorPicker.getVisibility() == View.GONE) {
                            FileUtils.show(colorPicker);
                            viewArr2 = new View[]{fontRecycler, textSizeBar};
                            break;
                        }
                        viewArr2 = new View[]{fontRecycler, textSizeBar, colorPicker};
                        break;
                    case R.id.tvTextSIZE:
                        if (textSizeBar.getVisibility() == View.GONE) {
                            // The bar is seeded from the selected sticker's current text size,
                            // in sp as the bar applies it, before it is shown.
                            textSizeBar.setProgress((int) (textStickers.get(selectedIndex).getTextView().getTextSize() / getResources().getDisplayMetrics().scaledDensity));
                            FileUtils.show(textSizeBar);
                            viewArr2 = new View[]{fontRecycler, colorPicker};
                            break;
                        }
                        viewArr2 = new View[]{textSizeBar, colorPicker, fontRecycler};
                        break;
                    case R.id.tvTextStyle:
                        if (fontRecycler.getVisibility() == View.GONE) {
                            FileUtils.show(fontRecycler);
                            viewArr2 = new View[]{textSizeBar, colorPicker};
                            break;
                        }
                        viewArr2 = new View[]{textSizeBar, colorPicker, fontRecycler};
                        break;
                    // Any other id changes nothing.
                    default:
                        return;
                }
                FileUtils.hide(viewArr2);
                return;
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.editor_activity);
        findViews();
        initEditor();
        bindListeners();
    }

    /**
     * Runs again after each supportInvalidateOptionsMenu, so the items always follow the current
     * modes and selection.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sticker_text, menu);
        saveMenuItem = menu.findItem(R.id.itemSaveTextSticker);
        deleteMenuItem = menu.findItem(R.id.item_delete);
        // In add-text mode the Save item confirms the typed text; otherwise it saves the picture.
        if (addTextMode) {
            saveMenuItem.setIcon(R.drawable.done);
        } else {
            saveMenuItem.setTitle("Save");
        }
        deleteMenuItem.setVisible(false);
        // Hidden while the sticker grid is open.
        if (stickerMode) {
            saveMenuItem.setVisible(false);
        } else {
            saveMenuItem.setVisible(true);
        }
        deleteMenuItem.setVisible(false);
        // Delete is only offered while a text sticker or image is selected.
        if (selectionType != -1) {
            deleteMenuItem.setVisible(true);
        } else {
            deleteMenuItem.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId != R.id.item_delete) {
            if (itemId != R.id.itemSaveTextSticker) {
                // The toolbar's up button is routed through the same back handling.
                if (itemId == android.R.id.home) {
                    onBackPressed();
                }
            } else if (addTextMode) {
                if (addTextInput.getText().toString().trim().length() <= 0) {
                    FileUtils.showToast(getApplicationContext(), "Please enter data !");
                } else {
                    addTextSticker(addTextInput.getText().toString().trim());
                    addTextInput.setText("");
                    FileUtils.hideKeyboard(getApplicationContext(), addTextInput);
                    closeAddText();
                }
            } else {
                // Selections are cleared first so borders and edit handles are not captured in the
                // saved image.
                clearImageSelection();
                clearTextSelection();
                saveImage();
            }
        } else if (selectionType != -1) {
            // Removes the view and its record at selectedIndex; later records move down one, so
            // deleting index 1 of three makes the old index 2 become index 1. Text ids are not
            // reused because nextViewId only grows.
            if (selectionType == 0) {
                container.removeView(textStickers.get(selectedIndex).getTextView());
                textStickers.remove(selectedIndex);
            } else if (selectionType == 1) {
                container.removeView(imageStickers.get(selectedIndex));
                imageStickers.remove(selectedIndex);
            }
            // After a delete nothing is selected and the toolbar returns to the two base buttons.
            selectionType = -1;
            FileUtils.show(stickerButton, addTextButton);
            FileUtils.hide(textColorButton, textSizeBar, textSizeButton, fontRecycler, textStyleButton, colorPicker);
            supportInvalidateOptionsMenu();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public void onRemoveHold(View view) {
    }

    /**
     * The photo clears every selection; otherwise the view is matched by id against both lists,
     * and a view found in neither leaves the selection unchanged.
     */
    public void onTextFocusChanged(View view) {
        if (view.getId() == R.id.ivSelectedImage) {
            clearTextSelection();
            clearImageSelection();
            FileUtils.hide(fontRecycler, textSizeBar, textStyleButton, textSizeButton, textColorButton, colorPicker);
            FileUtils.show(addTextButton, stickerButton);
        }
        for (int i = 0; i < textStickers.size(); i++) {
            // The matching text sticker gets a border, becomes the selection and moves to the
            // front, and the font list jumps to its stored font index; the others lose their
            // border.
            if (view.getId() == textStickers.get(i).getTextView().getId()) {
                textStickers.get(i).getTextView().setBackgroundResource(R.drawable.border);
                selectedIndex = i;
                selectedViewId = textStickers.get(i).getTextView().getId();
                selectionType = 0;
                supportInvalidateOptionsMenu();
                FileUtils.hide(stickerButton);
                FileUtils.show(textColorButton, textSizeButton, textStyleButton);
                textStickers.get(i).getTextView().bringToFront();
                textStickers.get(i).getTextView().invalidate();
                fontAdapter.setSelectedPosition(textStickers.get(selectedIndex).getFontIndex());
                fontRecycler.scrollToPosition(textStickers.get(selectedIndex).getFontIndex());
            } else {
                textStickers.get(i).getTextView().setBackground(null);
            }
        }
        for (int i2 = 0; i2 < imageStickers.size(); i2++) {
            // The matching image becomes selection type 1 and only the Add Text and Sticker
            // buttons stay visible.
            if (view.getId() == imageStickers.get(i2).getId()) {
                imageStickers.get(i2).setBackgroundResource(R.drawable.border);
                selectedIndex = i2;
                FileUtils.show(stickerButton, addTextButton);
                FileUtils.hide(textColorButton, textSizeBar, textSizeButton, textStyleButton, colorPicker);
                selectedViewId = imageStickers.get(i2).getId();
                selectionType = 1;
                supportInvalidateOptionsMenu();
                imageStickers.get(i2).bringToFront();
                imageStickers.get(i2).invalidate();
            } else {
                imageStickers.get(i2).setBackground(null);
            }
        }
    }

    public void onTextHoldAndMove(View view) {
    }

    public void onTextRemoved(View view) {
    }

    /**
     * Uses the raw AsyncTask type: doInBackground delegates to saveBitmap and onPostExecute to
     * openMyCreation, with failed set on the worker thread and read on the main thread.
     */
    public class ImageSaveTask extends AsyncTask {
        boolean failed;

        protected Void saveBitmap(Bitmap... bitmapArr) {
            // The folder is named after the app under external storage root; mkdirs creates any
            // missing parent folders.
            File folder = new File(Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name));
            folder.mkdirs();
            // The name holds year, month and day, then hours, minutes and seconds, so two saves in
            // the same second share a name and the earlier file is deleted first.
            File imageFile = new File(folder, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg");
            if(imageFile.exists()){
                imageFile.delete();
            }
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                // JPEG at quality 100; the format stores no alpha channel.
                bitmapArr[0].compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                // Scanning the new file lets gallery apps list it without waiting for a full media
                // scan.
                MediaScannerConnection.scanFile(EditorActivity.this, new String[]{imageFile.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
                return null;
            }
        }

        /**
         * FLAG_ACTIVITY_CLEAR_TOP drops activities above an existing
         * MyCreationActivity, and finish() removes the editor as well. When the file could not be
         * written, the editor stays open with its edits.
         */
        protected void openMyCreation(Void result) {
            super.onPostExecute(result);
            if (failed) {
                FileUtils.showToast(getApplicationContext(), "Image not saved");
                return;
            }
            Intent intent = new Intent(EditorActivity.this, MyCreationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        /**
         * Unchecked cast: the task is always started with a one-element Bitmap array in saveImage.
         */
        protected Object doInBackground(Object[] objArr) {
            return saveBitmap((Bitmap[]) objArr);
        }

        /**
         * Runs on the main thread after the background save finishes, so it can start activities
         * and show toasts.
         */
        protected void onPostExecute(Object obj) {
            openMyCreation((Void) obj);
        }
    }
}

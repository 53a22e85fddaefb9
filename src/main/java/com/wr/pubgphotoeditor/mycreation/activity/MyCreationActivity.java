/*
 * Lists the .jpg and .png images in a folder named after the app on external storage as a grid,
 * opens a tapped image in ImagePreviewActivity, and lets a long press start multi-select for
 * sharing or deleting. LoadTask scans the folder on a worker thread through loadImages, then
 * setupGrid sorts the list and binds a new GalleryAdapter on the main thread. Selection is kept
 * twice, in each item's selected flag and in the static selectedItems list, and selectMode decides
 * through onPrepareOptionsMenu whether share and delete show. Deletion runs on a plain thread and
 * hands back to handler, which drops the deleted items and leaves selection mode, while onResume
 * reloads when FileUtils.reloadRequired is set.
 */
package com.wr.pubgphotoeditor.mycreation.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.wr.pubgphotoeditor.MainActivity;
import com.wr.pubgphotoeditor.R;
import com.wr.pubgphotoeditor.imagepicker.ImageAlbumListActivity;
import com.wr.pubgphotoeditor.mycreation.adapter.GalleryAdapter;
import com.wr.pubgphotoeditor.utility.FileUtils;
import com.wr.pubgphotoeditor.utility.PermissionChecker;
import com.wr.pubgphotoeditor.utility.Prefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MyCreationActivity extends AppCompatActivity {

    /**
     * Static so ImagePreviewActivity can page through this same list. It is replaced with a new
     * list on every onCreate and every load.
     */
    public static ArrayList<CreationItem> items;
    private GridView grid;
    private GalleryAdapter adapter;
    private Toolbar toolbar;
    private MenuItem shareItem;
    private MenuItem deleteItem;

    /**
     * Items picked in the grid, in the order they were picked; each of them also has its selected
     * flag set.
     */
    public static ArrayList<CreationItem> selectedItems;

    private ProgressDialog progressDialog;
    public boolean isSelecting = false;

    /**
     * While true, a tap toggles an item instead of opening the preview, and the share and delete
     * menu items are shown.
     */
    private boolean selectMode = false;

    private ArrayList<Uri> shareUris;
    /**
     * When it is 1, onResume starts one more load and sets it back to 0.
     */
    int pendingReload = 0;
    Prefs helper;
    ImageView addImageButton;

    /**
     * Must run after initViews, because getSupportActionBar only returns the toolbar once
     * setSupportActionBar has been called there.
     */
    private void initialize() {
        helper = Prefs.getInstance(this);
        items = new ArrayList<CreationItem>();
        selectedItems = new ArrayList<CreationItem>();

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Creation");
    }

    private void initViews() {
        grid = (GridView) findViewById(R.id.gvCreationtList);
        toolbar = (Toolbar) findViewById(R.id.toolbarMyCreation);
        addImageButton = findViewById(R.id.ivCreateImage);

        setSupportActionBar(toolbar);

        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionChecker permissionChecker = new PermissionChecker(MyCreationActivity.this);
                // The album picker opens only when PermissionChecker reports the permission;
                // otherwise the tap does nothing here.
                if (permissionChecker.hasPermission()) {
                    startActivity(new Intent(MyCreationActivity.this, ImageAlbumListActivity.class));
                }
            }
        });


    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 0 is the only message sent, by the deletion thread once every selected file has been
            // handled.
            if (msg.what == 0) {
                // The deleted items leave the grid's list here, on the main thread. selectedItems
                // is cleared before exitSelectionMode so its loop does not look up deleted items,
                // for which indexOf would give -1.
                items.removeAll(selectedItems);
                selectedItems.clear();
                adapter.notifyDataSetChanged();
                progressDialog.dismiss();
                exitSelectionMode();

                // Shows the add button in place of the grid once every image has been deleted.
                if (items.size() <= 0) {
                    grid.setVisibility(View.GONE);
                    addImageButton.setVisibility(View.VISIBLE);
                } else {
                    grid.setVisibility(View.VISIBLE);
                    addImageButton.setVisibility(View.GONE);
                }
            }
        }
    };

    private void setupGrid() {

        // An empty list shows the add button instead of the grid.
        if (items.size() <= 0) {
            addImageButton.setVisibility(View.VISIBLE);
            grid.setVisibility(View.GONE);
        } else {
            addImageButton.setVisibility(View.GONE);
            grid.setVisibility(View.VISIBLE);
        }

        // Sorting by path and then reversing gives descending path order, e.g. ".../img_2.jpg"
        // before ".../img_1.jpg".
        Collections.sort(items, nameComparator);
        Collections.reverse(items);

        // A new adapter is made on each load because loadImages replaces the items list rather
        // than refilling it.
        adapter = new GalleryAdapter(this, items);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Outside select mode a tap opens the preview at the same index, which lines up
                // because the preview pages through this same sorted list.
                if (selectMode) {

                    if (items.get(position).isSelected()) {
                        items.get(position).setSelected(false);
                        adapter.notifyDataSetChanged();
                        selectedItems.remove(items.get(position));
                        // Unselecting the last picked item leaves select mode, so the menu items
                        // hide again.
                        if (selectedItems.isEmpty()) {
                            exitSelectionMode();
                            selectMode = false;
                            return;
                        }
                    } else {
                        items.get(position).setSelected(true);
                        adapter.notifyDataSetChanged();
                        selectedItems.add(items.get(position));
                    }
                    // Refreshes the menu and puts the new selection count in the title.
                    enterSelectionMode();
                } else {

                    Intent i = new Intent(MyCreationActivity.this, ImagePreviewActivity.class);
                    i.putExtra("position", position);
                    startActivity(i);
                }
            }
        });

        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press always turns select mode on and then toggles the pressed item, just
                // as a tap does in select mode.
                selectMode = true;

                if (items.get(position).isSelected()) {
                    items.get(position).setSelected(false);
                    adapter.notifyDataSetChanged();
                    selectedItems.remove(items.get(position));
                    if (selectedItems.isEmpty()) {
                        exitSelectionMode();
                        selectMode = false;
                        return true;
                    }
                } else {
                    items.get(position).setSelected(true);
                    adapter.notifyDataSetChanged();
                    selectedItems.add(items.get(position));
                }
                enterSelectionMode();

                return true;
            }
        });
    }

    static Comparator<CreationItem> nameComparator = new Comparator<CreationItem>() {
        @Override
        public int compare(CreationItem obj1, CreationItem obj2) {
            // Plain String order on the full path, so it is case-sensitive: ".../B.jpg" sorts
            // before ".../a.jpg".
            return obj1.getPath().compareTo(obj2.getPath());
        }
    };

    private void shareSelected() {
        shareUris = new ArrayList<Uri>();

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("image/*");

        for (int i = 0; i < selectedItems.size(); i++) {
            Uri uri = Uri.fromFile(new File(selectedItems.get(i).getPath()));
            shareUris.add(uri);
        }
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_image_using)));
    }

    private void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.title_delete));
        // The question includes the count, e.g. with 3 picked it reads the delete question, then
        // 3, then the images word.
        builder.setMessage(getString(R.string.are_sure_you_want_to_delete_image) + " " + selectedItems.size()
                + " " + getResources().getString(R.string.images) + "?");
        builder.setPositiveButton(getString(R.string.btn_yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    progressDialog = new ProgressDialog(MyCreationActivity.this);
                } else {
                    progressDialog = new ProgressDialog(MyCreationActivity.this);
                }
                progressDialog.setTitle(getResources().getString(R.string.please_wait));
                progressDialog.setMessage(getResources().getString(R.string.deleting));
                progressDialog.show();

                // Deletion runs off the main thread and only touches the files. The lists and all
                // view work are handed to handler afterwards.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Reads selectedItems from the worker thread; the list is cleared only
                        // later in handler.
                        for (int i = 0; i < selectedItems.size(); i++) {
                            File file = new File(selectedItems.get(i).getPath());

                            // Each file is rescanned after deletion so the media store drops its
                            // entry.
                            FileUtils.deleteFile(file);
                            MediaScannerConnection.scanFile(
                                    MyCreationActivity.this,
                                    new String[]{file.getAbsolutePath()},
                                    new String[]{"image/jpeg"}, null);
                        }
                        Message msg = new Message();
                        msg.what = 0;
                        // Hands control back to the main thread, where handler updates the lists
                        // and views.
                        handler.sendMessage(msg);
                    }
                }).start();
            }
        });
        // Does nothing itself; the AlertDialog closes on its own when a button is pressed.
        builder.setNegativeButton(getString(R.string.btn_no), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Called from LoadTask's worker thread. It fills a new list, so the grid on screen keeps
     * reading the old one until setupGrid shows the new one.
     */
    public void loadImages() {
        // Fills a fresh list, so on an exception the list holds only the files added before it.
        items = new ArrayList<CreationItem>();
        try {
            String root = Environment.getExternalStorageDirectory().toString();

            File rootFile = new File(root + "/" + getResources().getString(R.string.app_name));
            // Creates the folder when missing; listFiles returns null when the path is not a
            // directory, which is checked below.
            if (!rootFile.exists()) {
                rootFile.mkdirs();
            }
            File myDir = new File(root + "/" + getResources().getString(R.string.app_name));
            File[] files = myDir.listFiles();

            if (files != null) {
                for (File file : files) {
                    // Only these exact suffixes match, so names ending in ".Jpg" or ".jpeg" are
                    // skipped.
                    if (file.isFile() && (file.getName().endsWith(".jpg") || file.getName().endsWith(".JPG") ||
                            file.getName().endsWith(".png") || file.getName().endsWith(".PNG"))) {
                        CreationItem item = new CreationItem();
                        item.setPath(file.getAbsolutePath());
                        items.add(item);
                    }
                }
            }
        } catch (Exception e) {
            Log.i("Exception ", e.getMessage());
        }
    }

    public class LoadTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog dialog;

        /**
         * A plain method called from doInBackground, so it runs on the worker thread.
         */
        protected Void loadInBackground(Void... params) {
            loadImages();
            return null;
        }

        /**
         * Called from onPostExecute, so setupGrid runs on the main thread after loading ends.
         */
        protected void onLoadFinished(Void result) {
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }

            setupGrid();
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadInBackground(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onLoadFinished(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                dialog = new ProgressDialog(MyCreationActivity.this);
            } else {
                dialog = new ProgressDialog(MyCreationActivity.this);
            }
            dialog.setTitle(getString(R.string.please_wait));
            dialog.setMessage(getString(R.string.preparing_for_images));
            // Not cancelable, so the grid cannot be used while the list is being replaced.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    public void enterSelectionMode() {
        isSelecting = true;
        supportInvalidateOptionsMenu();
        // The title shows only the count, e.g. "2" with two images picked.
        getSupportActionBar().setTitle(selectedItems.size() + "");
    }

    public void exitSelectionMode() {
        isSelecting = false;
        selectMode = false;
        supportInvalidateOptionsMenu();

        // Finds each picked item in items to clear its flag; every picked item must still be in
        // items, or indexOf gives -1 and get fails, which is why handler clears selectedItems
        // before calling here.
        for (int i = 0; i < selectedItems.size(); i++) {
            items.get(items.indexOf(selectedItems.get(i))).setSelected(false);
        }
        adapter.notifyDataSetChanged();
        selectedItems.clear();
        getSupportActionBar().setTitle("My Creation");

    }

    @Override
    public void onBackPressed() {

        // Back always goes to MainActivity, with CLEAR_TOP closing the activities above it.
        Intent intent = new Intent(MyCreationActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .build());
        setContentView(R.layout.activity_my_creation);

        // initViews sets the toolbar as action bar, which initialize then uses.
        initViews();
        initialize();

        // The first load; later loads come from onResume.
        new LoadTask().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_my_creation, menu);

        shareItem = menu.findItem(R.id.action_share);
        deleteItem = menu.findItem(R.id.action_delete);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                finish();
                break;
            case R.id.action_share:
                shareSelected();
                break;
            case R.id.action_delete:
                confirmDelete();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // shareItem and deleteItem are found in onCreateOptionsMenu, which runs before this
        // method.
        if (selectMode) {
            shareItem.setVisible(true);
            deleteItem.setVisible(true);
        } else {
            shareItem.setVisible(false);
            deleteItem.setVisible(false);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set by ImagePreviewActivity after a delete, so the grid drops the deleted file.
        if (FileUtils.reloadRequired) {
            new LoadTask().execute();
            FileUtils.reloadRequired = false;
        }

        if (pendingReload == 1) {
            pendingReload = 0;
            new LoadTask().execute();
        }
    }
}

/*
 * Shows the images of one folder as a three-column grid. The folder path arrives as the
 * "parent_folder" intent extra. Each onResume starts a LoadPhotosTask: onPreExecute makes a new
 * list, doInBackground scans the folder on disk, and onPostExecute sets the toolbar title and, if
 * anything was found, a new PhotoGridAdapter. A PhotoGridAdapter tap opens the editor and finishes
 * this activity.
 */
package com.wr.pubgphotoeditor.imagepicker;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.wr.pubgphotoeditor.R;

import java.io.File;
import java.util.ArrayList;

public class ImageAlbumGridActivity extends AppCompatActivity {
    String folderName;
    ArrayList<PhotoItem> photos;
    File[] files;
    PhotoGridAdapter adapter;
    RecyclerView recyclerView;
    Toolbar toolbar;
    android.support.v7.app.AlertDialog progressDialog;
    boolean resumed;
    private String folderPath;

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rvAlbumGridActivity);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    private void setupLayoutManager() {
        // Gives the grid its layout before any data arrives; onPostExecute replaces it with an
        // equal three-column manager.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    }

    private void setupListeners() {
    }

    /**
     * Runs on the background thread of LoadPhotosTask and only appends to photos; the title and
     * the adapter are set later on the main thread.
     */
    private void loadPhotos() {
        File folder = new File(folderPath);
        folderName = folder.getName();
        if (folder.isDirectory()) {
            files = folder.listFiles();
            // Walks the listing from last to first, so grid order is the reverse of whatever order
            // listFiles returns.
            for (int i = files.length - 1; i >= 0; i--) {
                String path = String.valueOf(files[i].getAbsoluteFile());
                // Size is in whole KiB, so a file under 1024 bytes (for example 900 / 1024 = 0) is
                // skipped as empty.
                int size = (int) (files[i].length() / 1024);
                // The suffix test is case-sensitive and only accepts the spellings listed, so
                // "photo.Jpg" or "photo.webp" is not shown.
                if (size != 0 && (path.endsWith("jpg") || path.endsWith("JPG")
                        || path.endsWith("jpeg") || path.endsWith("JPEG")
                        || path.endsWith("bmp") || path.endsWith("BMP")
                        || path.endsWith("png") || path.endsWith("PNG") || path.endsWith("WebP") || path.endsWith("gif") || path.endsWith("GIF"))) {
                    photos.add(new PhotoItem(files[i].getAbsolutePath(), 8));
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_grid_activity);
        initViews();
        setupLayoutManager();
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow acts the same as the back button.
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Read on every resume, so coming back to this screen rescans the folder. getExtras
        // assumes the launching intent carried the extra.
        folderPath = getIntent().getExtras().getString("parent_folder");
        new LoadPhotosTask().execute();

    }

    private class LoadPhotosTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new list for every load, so a reload neither repeats the files nor changes the list
            // that the grid on screen still reads.
            photos = new ArrayList<PhotoItem>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            loadPhotos();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            toolbar.setTitle(folderName);
            // With no images, no adapter is set and the grid keeps whatever it showed before,
            // which is nothing on the first load.
            if (photos.size() > 0) {
                recyclerView.setLayoutManager(new GridLayoutManager(ImageAlbumGridActivity.this, 3));
                adapter = new PhotoGridAdapter(ImageAlbumGridActivity.this, photos);
                recyclerView.setAdapter(adapter);
            }
        }
    }
}

/*
 * Builds the album list for the image picker. A background LoadAlbumsTask queries MediaStore for
 * one image per bucket. For each row, loadAlbums rescans that image's parent folder on disk with
 * scanFolderImages to get a cover and a count. On the main thread the albums are then sorted by
 * folder path and shown through AlbumListAdapter, or "No Images" is shown. Loading starts once,
 * from onCreate.
 */
package com.wr.pubgphotoeditor.imagepicker;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.wr.pubgphotoeditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ImageAlbumListActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    TextView emptyText;
    ArrayList<AlbumItem> albums;
    AlbumListAdapter adapter;
    boolean albumMode;
    Toolbar toolbar;

    /**
     * Despite the method name, albums are ordered by full folder path using case-sensitive
     * String.compareTo, so "/a/Z" sorts before "/a/b".
     */
    public class AlbumNameComparator implements Comparator<AlbumItem> {
        public int compareByName(AlbumItem albumItem, AlbumItem albumItem1) {
            return albumItem.getPath().compareTo(albumItem1.getPath());
        }

        @Override
        public int compare(AlbumItem arg0, AlbumItem arg1) {
            return compareByName(arg0, arg1);
        }

    }

    /**
     * Returns exactly two strings: index 0 is the cover path and index 1 is the count as text. If
     * nothing matches, or listFiles returns null, the result is "" and "0", which loadAlbums uses
     * to drop the folder.
     */
    private ArrayList<String> scanFolderImages(File folder) {
        ArrayList<String> album = new ArrayList<String>();
        int count = 0;
        boolean saveOneImageForCover = false;
        String albumCoverPath = "";
        File[] fileList = folder.listFiles();
        if (fileList != null) {
            // Scans from the end, so the cover is the last matching entry in listFiles order.
            for (int i = fileList.length - 1; i >= 0; i--) {
                if (fileList[i].isDirectory()) {
                    continue;
                }
                String path = fileList[i].toString();
                int size = (int) (fileList[i].length() / 1024);
                // Uses the same rule as the grid screen: files of zero whole KiB are skipped, and
                // only the suffix spellings listed here count. This keeps the album count equal to
                // the number of photos the grid will show.
                if (size != 0
                        && (path.endsWith("jpg") || path.endsWith("JPG")
                        || path.endsWith("jpeg") || path.endsWith("JPEG")
                        || path.endsWith("bmp") || path.endsWith("BMP")
                        || path.endsWith("png") || path.endsWith("PNG") || path.endsWith("WebP") || path.endsWith("gif") || path.endsWith("GIF"))) {
                    if (!saveOneImageForCover) {
                        albumCoverPath = path;
                        saveOneImageForCover = true;
                    }
                    count++;
                }
            }
        }
        album.add(albumCoverPath);
        album.add(String.valueOf(count));
        return album;
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rvAlbumListActivity);
        emptyText = (TextView) findViewById(R.id.tvAlbumListActivityEmptyText);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    private void startLoading() {
        new LoadAlbumsTask().execute();
    }

    private void setupListeners() {

    }

    /**
     * Runs on the background thread. It replaces the list made in onPreExecute, and onPostExecute
     * later reads this new one.
     */
    private void loadAlbums() {
        albums = new ArrayList<AlbumItem>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.DATA};
        // The selection closes the WHERE clause early to group rows by bucket
        Cursor cursor = getContentResolver().query(uri, projection, "1) GROUP BY 1,(2",
                null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String albumName;
                String albumPath = "";
                int columnIndex = cursor
                        .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int columnPath = cursor
                        .getColumnIndex(MediaStore.Images.Media.DATA);

                do {
                    albumName = cursor.getString(columnIndex);
                    albumPath = cursor.getString(columnPath);
                    // Rows without a bucket display name are skipped. Each remaining row only
                    // serves to locate a folder; the count comes from the disk scan, not from
                    // MediaStore.
                    if (albumName != null && albumName.length() > 0) {
                        File currentFolder = new File(albumPath);
                        File parentFolder = new File(currentFolder.getParent());
                        ArrayList<String> folderData = scanFolderImages(parentFolder);
                        String parentFolderName = parentFolder.getName();
                        String parentFolderPath = String.valueOf(parentFolder);
                        String coverPath = folderData.get(0);
                        String count = folderData.get(1);
                        // Only folders that actually hold at least one accepted image become
                        // albums.
                        if (!coverPath.equals("") && !count.equals("0")) {
                            AlbumItem album = new AlbumItem(parentFolderName, parentFolderPath, parentFolder.getAbsolutePath(), coverPath, count);
                            albums.add(album);
                        }
                    }

                } while (cursor.moveToNext());
            }
            // The cursor is closed only after every row has been turned into an AlbumItem.
            cursor.close();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_list_activity);
        initViews();
        startLoading();
        setupListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private class LoadAlbumsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            albums = new ArrayList<AlbumItem>();
            // Shows "Loading..." in the empty-state text until onPostExecute either hides it or
            // replaces it with "No Images".
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("Loading...");
        }

        @Override
        protected Void doInBackground(Void... params) {
            loadAlbums();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (albums.size() > 0) {
                // Sorting happens on the main thread after loadAlbums has finished, so the list is
                // complete before the adapter receives it.
                Collections.sort(albums, new AlbumNameComparator());
                recyclerView.setLayoutManager(new LinearLayoutManager(ImageAlbumListActivity.this));
                DividerItemDecoration itemDecoration = new DividerItemDecoration(ImageAlbumListActivity.this,
                        new LinearLayoutManager(ImageAlbumListActivity.this).getOrientation());
                // Added each time the task finishes. It finishes only once per onCreate, so there
                // is a single divider decoration.
                recyclerView.addItemDecoration(itemDecoration);
                adapter = new AlbumListAdapter(ImageAlbumListActivity.this, albums);
                recyclerView.setAdapter(adapter);
                emptyText.setVisibility(View.GONE);
            } else
                emptyText.setText("No Images");
        }
    }
}

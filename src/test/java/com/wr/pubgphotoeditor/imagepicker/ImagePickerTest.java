/*
 * Tests for the image picker under Robolectric with native graphics. Each test writes real image
 * files under external storage and registers MediaStoreProvider for the "media" authority. That
 * provider rescans the storage tree on every query, so the album list and grid see exactly the
 * files each test wrote. The tests then follow the album list into a folder's grid, and from a
 * photo into EditorActivity.
 */
package com.wr.pubgphotoeditor.imagepicker;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.wr.pubgphotoeditor.EditorActivity;
import com.wr.pubgphotoeditor.R;
import com.wr.pubgphotoeditor.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import media.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerTest {
    private File root;

    @Before
    public void setUp() {
        // The provider must be registered before any activity queries the media store, so it is
        // done here, ahead of every activity built in the tests.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        TestSupport.grantStorage();
        // This is the tree that MediaStoreProvider scans, so any file written under it with an
        // image extension becomes a row.
        root = Environment.getExternalStorageDirectory();
    }

    private ImageAlbumListActivity openAlbums() throws Exception {
        final ImageAlbumListActivity activity = Robolectric.buildActivity(ImageAlbumListActivity.class).setup().get();
        final TextView empty = activity.findViewById(R.id.tvAlbumListActivityEmptyText);
        // Both outcomes end the wait. With albums, the empty text is hidden (GONE). Without
        // albums, its text changes from "Loading..." to something else, such as "No Images".
        TestSupport.waitFor(() -> empty.getVisibility() == View.GONE || !empty.getText().toString().equals("Loading..."));
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void albumListShowsImageFoldersInPathOrder() throws Exception {
        TestSupport.writeImage(new File(root, "Pictures"), "a.jpg");
        TestSupport.writeImage(new File(root, "Pictures"), "b.png");
        TestSupport.writeImage(new File(root, "DCIM/Camera"), "c.jpg");
        // Tiny/small.jpg is 100 zero bytes. Its extension matches, so the provider indexes it, yet
        // the list is expected to show no album for Tiny.
        new File(root, "Tiny").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(root, "Tiny/small.jpg"))) {
            out.write(new byte[100]);
        }

        ImageAlbumListActivity activity = openAlbums();
        RecyclerView list = activity.findViewById(R.id.rvAlbumListActivity);
        assertEquals(View.GONE, activity.findViewById(R.id.tvAlbumListActivityEmptyText).getVisibility());
        // Three folders hold indexed files, but only Camera and Pictures are expected as rows.
        assertEquals(2, list.getChildCount());
        // DCIM/Camera comes before Pictures because ".../DCIM/Camera" sorts before ".../Pictures"
        // by path.
        assertEquals("Camera", text(list.getChildAt(0), R.id.tvAlbumsRawFolderName));
        // The count label is the number of images followed by " image(s)": one file in Camera
        // gives "1 image(s)", and the two in Pictures give "2 image(s)".
        assertEquals("1 image(s)", text(list.getChildAt(0), R.id.tvAlbumsRawCount));
        assertEquals("Pictures", text(list.getChildAt(1), R.id.tvAlbumsRawFolderName));
        assertEquals("2 image(s)", text(list.getChildAt(1), R.id.tvAlbumsRawCount));
    }

    @Test
    public void albumListWithoutImagesSaysSo() throws Exception {
        // No files are written here, so the scan finds nothing and the empty text must read "No
        // Images" instead of staying hidden.
        ImageAlbumListActivity activity = openAlbums();
        assertEquals("No Images", ((TextView) activity.findViewById(R.id.tvAlbumListActivityEmptyText)).getText().toString());
    }

    @Test
    public void tappingFolderOpensItsGridAndTappingPhotoOpensEditor() throws Exception {
        File photo = TestSupport.writeImage(new File(root, "Pictures"), "a.jpg");
        ImageAlbumListActivity albums = openAlbums();
        ((RecyclerView) albums.findViewById(R.id.rvAlbumListActivity)).getChildAt(0).performClick();
        // The shadow captures the intent without launching the grid, so the test builds the grid
        // itself from that intent below.
        Intent gridIntent = shadowOf(albums).getNextStartedActivity();
        assertEquals(ImageAlbumGridActivity.class.getName(), gridIntent.getComponent().getClassName());

        ActivityController<ImageAlbumGridActivity> controller = Robolectric.buildActivity(ImageAlbumGridActivity.class, gridIntent).setup();
        final ImageAlbumGridActivity grid = controller.get();
        final RecyclerView photos = grid.findViewById(R.id.rvAlbumGridActivity);
        // The grid fills its list in the background, so the test waits for the single photo row to
        // appear.
        TestSupport.waitFor(() -> photos.getChildCount() == 1);
        // The action bar title is the folder's display name taken from the album row.
        assertEquals("Pictures", grid.getSupportActionBar().getTitle());
        // Coming back to the grid scans the folder again, into a list of its own.
        final RecyclerView.Adapter shown = photos.getAdapter();
        // Pausing and resuming triggers a fresh scan of the folder.
        controller.pause().resume();
        // The wait ends only when a different adapter is attached, which shows that the rescan
        // built a new adapter instead of refilling the old one.
        TestSupport.waitFor(() -> photos.getAdapter() != shown && photos.getChildCount() == 1);
        assertEquals(1, photos.getAdapter().getItemCount());
        // The old adapter still counts 1, so the rescan did not append a duplicate to the list it
        // was showing.
        assertEquals(1, shown.getItemCount());
        photos.getChildAt(0).performClick();
        Intent editor = shadowOf(grid).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        // The editor receives the file's absolute path under the "photo" extra.
        assertEquals(photo.getAbsolutePath(), editor.getStringExtra("photo"));
        // The grid finishes itself after starting the editor, so going back does not return to it.
        assertTrue(grid.isFinishing());
    }
}

/*
 * Shows the images in MyCreationActivity's static items list in a swipeable pager, starting at the
 * "position" intent extra, and lets the user share or delete the image on screen. onCreate reads
 * the position, looks up the toolbar and pager view, takes the shared list and builds the adapter,
 * and only then attaches the adapter, so setupPager needs both setupToolbar and setupData first.
 * The position field follows the visible page through pageListener and is what share and delete
 * act on. A delete also removes the item from the shared list and sets FileUtils.reloadRequired so
 * the grid reloads when it resumes.
 */
package com.wr.pubgphotoeditor.mycreation.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.wr.pubgphotoeditor.R;
import com.wr.pubgphotoeditor.mycreation.adapter.ImagePagerAdapter;
import com.wr.pubgphotoeditor.utility.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class ImagePreviewActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private ArrayList<CreationItem> items;
    /**
     * Index into items of the page on screen; share and delete both read it.
     */
    private int position;
    private ImagePagerAdapter adapter;
    Toolbar toolbar;

    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // Page selected
        @Override
        public void onPageSelected(int position) {
            // Keeps position in step with swipes, so share and delete act on the page actually
            // shown.
            ImagePreviewActivity.this.position = position;
        }
    };

    private void readPosition() {
        // Falls back to the first page when the extra is absent.
        position = getIntent().getIntExtra("position", 0);
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbarImagePreview);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.image_preview));
        // The pager view is looked up here, so setupPager must run after this method.
        viewPager = findViewById(R.id.viewpagerImageSlide);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setupData() {
        items = new ArrayList<>();
        // items becomes the same list object as MyCreationActivity.items, so the removal done on
        // delete also changes the grid's list.
        items = MyCreationActivity.items;
        adapter = new ImagePagerAdapter(this, items);
    }

    private void placeholder() {
    }

    private void setupPager() {
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageListener);
        viewPager.setCurrentItem(position, false);
    }

    private void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Delete");
        builder.setMessage(getString(R.string.are_sure_you_want_to_delete_image) + "?");
        builder.setPositiveButton(getString(R.string.btn_yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The file for the current page is deleted before its item is removed, since
                // position still points at it here.
                File file = new File(items.get(position).getPath());
                file.delete();
                items.remove(position);
                // MyCreationActivity.onResume checks this flag and starts a new LoadTask.
                FileUtils.reloadRequired = true;
                // With no images left there is nothing to page through, so the grid screen is
                // opened and this one finishes.
                if (items.size() < 1) {
                    dialog.dismiss();
                    Intent intent = new Intent(ImagePreviewActivity.this, MyCreationActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Setting the adapter again rebuilds the pages from the shortened list.
                    viewPager.setAdapter(adapter);
                    // Moves back one page, except at 0 where position is raised to 1 first and so
                    // stays 0; with 3 items and page 2 deleted, position becomes 1, the new last
                    // page.
                    if (position == 0)
                        position = 1;
                    position -= 1;
                    viewPager.setCurrentItem(position);
                }
                // Scans the deleted path so the media store drops its entry.
                MediaScannerConnection.scanFile(ImagePreviewActivity.this, new String[]{file
                        .getAbsolutePath()}, new String[]{"image/jpeg"}, null);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.btn_no), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .build());
        setContentView(R.layout.activity_image_preview);

        readPosition();
        setupToolbar();
        setupData();
        placeholder();

        setupPager();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the grid's menu; with no onPrepareOptionsMenu here, share and delete stay
        // visible.
        getMenuInflater().inflate(R.menu.menu_my_creation, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow acts like back.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_share:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);

                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        getResources().getString(R.string.app_name) + "2131558462" + FileUtils.shareText);
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(items.get(position)
                        .getPath())));
                startActivity(Intent.createChooser(shareIntent,
                        getString(R.string.share_image_using)));

                break;
            case R.id.action_delete:

                confirmDelete();
                break;
            default:
                break;
        }
        return true;
    }
}

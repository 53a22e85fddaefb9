/*
 * Wires both launcher buttons to one click handler that checks storage permission first, then
 * picks the screen to open from the tapped view's id. When a permission is missing, the tap only
 * sends the system request and opens nothing, so the user has to tap again after granting.
 */
package com.wr.pubgphotoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.wr.pubgphotoeditor.imagepicker.ImageAlbumListActivity;
import com.wr.pubgphotoeditor.mycreation.activity.MyCreationActivity;
import com.wr.pubgphotoeditor.utility.PermissionChecker;

/**
 * The launcher screen: Start opens the album list, My Creation the saved pictures, each only once
 * the storage permission is granted.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btnStart).setOnClickListener(this);
        findViewById(R.id.btnMyCreation).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (new PermissionChecker(this).hasPermission()) {
            // Any view other than btnStart opens My Creation; only the two buttons wired in
            // onCreate reach this handler.
            startActivity(new Intent(this, view.getId() == R.id.btnStart
                    ? ImageAlbumListActivity.class : MyCreationActivity.class));
        }
    }
}

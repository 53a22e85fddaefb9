/*
 * Checks that MainActivity's start button asks for both storage permissions before opening
 * anything, and that once they are granted the start button opens the album list and the creation
 * button opens MyCreationActivity. Robolectric records each started activity and permission
 * request on the activity's shadow, and the test reads them back in order.
 */
package com.wr.pubgphotoeditor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.wr.pubgphotoeditor.imagepicker.ImageAlbumListActivity;
import com.wr.pubgphotoeditor.mycreation.activity.MyCreationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void buttonsOpenTheirScreensOnlyWithStoragePermission() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.btnStart).performClick();
        // Robolectric records a permission request as a started intent with
        // ACTION_REQUEST_PERMISSIONS. The null check that follows proves that this click started
        // nothing else, such as the album list.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());
        // The request must name READ first and WRITE second, because assertArrayEquals compares
        // the arrays element by element.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // The grant is made on the application's shadow, so the activity built above sees it on
        // the next click without being recreated.
        TestSupport.grantStorage();
        activity.findViewById(R.id.btnStart).performClick();
        Intent started = shadow.getNextStartedActivity();
        assertEquals(ImageAlbumListActivity.class.getName(), started.getComponent().getClassName());
        // This button is pressed only after the grant, so the test does not cover what it does
        // without permission.
        activity.findViewById(R.id.btnMyCreation).performClick();
        started = shadow.getNextStartedActivity();
        assertEquals(MyCreationActivity.class.getName(), started.getComponent().getClassName());
    }
}

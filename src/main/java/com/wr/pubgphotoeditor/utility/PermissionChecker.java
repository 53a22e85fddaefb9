/*
 * Reports whether both storage permissions are granted. At the first missing one it asks the
 * system for both at once with request code 1 and returns false, so false only means a request was
 * made; the answer comes later through the activity's permission callback.
 */
package com.wr.pubgphotoeditor.utility;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks the storage permissions that the manifest asks for, and requests them when one is missing.
 */
public class PermissionChecker {
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Activity activity;

    public PermissionChecker(Activity activity) {
        this.activity = activity;
    }

    public boolean hasPermission() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS, 1);
                return false;
            }
        }
        return true;
    }
}

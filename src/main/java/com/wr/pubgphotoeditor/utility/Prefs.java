/*
 * Creates one SharedPreferences holder on the first call and returns that same holder afterwards.
 * The method is synchronized so two threads cannot both create it. Only the caller's application
 * context is used, and the preferences file is named after the package.
 */
package com.wr.pubgphotoeditor.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the app's SharedPreferences; one instance for the whole process.
 */
public class Prefs {
    private static Prefs instance;
    private final SharedPreferences preferences;

    private Prefs(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static synchronized Prefs getInstance(Context context) {
        if (instance == null) {
            instance = new Prefs(context.getApplicationContext());
        }
        return instance;
    }
}

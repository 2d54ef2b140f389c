/*
 * getInstance makes a new wrapper on each call, and a wrapper holds only the file name, so two
 * with the same name share values. Writes use apply, which changes the in-memory values at once
 * and saves to disk in the background.
 */
package com.priretra.jsq.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.priretra.jsq.BaseApplication;

/**
 * One named preferences file of the application; a missing String reads as "".
 */
public class SharePreferenceUtils {

    private final String name;

    private SharePreferenceUtils(String name) {
        this.name = name;
    }

    public static SharePreferenceUtils getInstance(String name) {
        return new SharePreferenceUtils(name);
    }

    // Looked up on every call, so it always belongs to the current application.
    private SharedPreferences sp() {
        // Reads BaseApplication.instance, so it works only after Application.onCreate.
        return BaseApplication.instance.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }
}

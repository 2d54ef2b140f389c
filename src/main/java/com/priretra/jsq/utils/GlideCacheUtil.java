/*
 * A stateless singleton that takes Glide from the application context, so it needs no live
 * activity.
 */
package com.priretra.jsq.utils;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Clears Glide's image caches: memory here (call on the main thread), disk on a background thread.
 */
public class GlideCacheUtil {

    private static final GlideCacheUtil INSTANCE = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return INSTANCE;
    }

    public void clearImageAllCache(Context context) {
        final Glide glide = Glide.get(context.getApplicationContext());
        glide.clearMemory();
        // clearDiskCache must not run on the main thread
        new Thread(glide::clearDiskCache).start();
    }
}

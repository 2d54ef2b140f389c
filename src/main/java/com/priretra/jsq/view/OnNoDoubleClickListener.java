/*
 * Throttles clicks for subclasses: onClick reads the monotonic elapsedRealtime clock and forwards
 * to onNoDoubleClick only taps that are at least MIN_DELAY milliseconds after the last forwarded
 * one.
 */
package com.priretra.jsq.view;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores taps coming within a second of the last accepted one.
 */
public abstract class OnNoDoubleClickListener implements View.OnClickListener {

    private static final long MIN_DELAY = 1000;
    /**
     * Starting at minus the delay lets the very first tap through at any clock value: at now 0, 0
     * - (-1000) = 1000 passes the check.
     */
    private long lastClickTime = -MIN_DELAY;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Only accepted taps move lastClickTime, so dropped taps do not extend the wait. After an
        // accept at 5000, a tap at 5999 is dropped and one at 6000 goes through.
        if (now - lastClickTime >= MIN_DELAY) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}

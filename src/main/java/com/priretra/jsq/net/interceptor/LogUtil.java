/*
 * Debug logging under a fixed tag; a null message logs as "null".
 */
package com.priretra.jsq.net.interceptor;

import android.util.Log;

public class LogUtil {

    public static void debug(String msg) {
        Log.d("LogUtil", String.valueOf(msg));
    }
}

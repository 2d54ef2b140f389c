/*
 * Short toasts on the application context, so no activity is needed; showToast simply forwards to
 * showShort.
 */
package com.priretra.jsq.utils;

import android.widget.Toast;

import com.priretra.jsq.BaseApplication;

public class ToastUtil {

    public static void showShort(String msg) {
        Toast.makeText(BaseApplication.instance, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String msg) {
        showShort(msg);
    }
}

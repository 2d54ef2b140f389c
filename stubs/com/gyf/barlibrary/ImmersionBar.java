// Replacement for the unserved library com.gyf.barlibrary (ImmersionBar 2.x): the old-package
// builder, handing each call on to the served com.gyf.immersionbar.ImmersionBar.
package com.gyf.barlibrary;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

public class ImmersionBar {

    private final Activity mActivity;
    private final Fragment mFragment;
    private com.gyf.immersionbar.ImmersionBar mBar;

    private ImmersionBar(Activity activity, Fragment fragment) {
        mActivity = activity;
        mFragment = fragment;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity, null);
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(null, fragment);
    }

    // Made on first use, so with(this).destroy() in onDestroy never touches the finished activity.
    private com.gyf.immersionbar.ImmersionBar bar() {
        if (mBar == null) {
            mBar = mActivity != null ? com.gyf.immersionbar.ImmersionBar.with(mActivity)
                    : com.gyf.immersionbar.ImmersionBar.with(mFragment);
        }
        return mBar;
    }

    public ImmersionBar statusBarColor(int colorRes) {
        bar().statusBarColor(colorRes);
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        bar().statusBarDarkFont(darkFont);
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        bar().fitsSystemWindows(fits);
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        bar().transparentStatusBar();
        return this;
    }

    public ImmersionBar titleBar(View view) {
        bar().titleBar(view);
        return this;
    }

    public ImmersionBar titleBar(View view, boolean statusBarColorTransform) {
        bar().titleBar(view, statusBarColorTransform);
        return this;
    }

    public void init() {
        bar().init();
    }

    /** Nothing to hand on: the served bar releases itself when its activity is destroyed. */
    public void destroy() {
    }
}

// Replacement for the unserved library EasyNavigationBar (com.next.easynavigation): a fragment area
// above a bottom tab bar (icon + title per tab, an optional centre button); a tap switches the shown
// fragment and asks the listeners first.
package com.next.easynavigation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class EasyNavigationBar extends LinearLayout {

    public interface OnTabClickListener {
        /** true keeps the current tab, false switches to position. */
        boolean onTabSelectEvent(View view, int position);

        boolean onTabReSelectEvent(View view, int position);
    }

    public interface OnCenterTabSelectListener {
        boolean onCenterTabSelectEvent(View view);
    }

    public interface OnTabLoadListener {
        void onTabLoadCompleteEvent();
    }

    // A fixed framework id, so fragments restored after a re-creation find their container.
    private static final int CONTAINER_ID = android.R.id.tabcontent;

    private String[] mTitles;
    private int[] mNormalIcons;
    private int[] mSelectIcons;
    private List<Fragment> mFragments;
    private int mMode;
    private String mCenterText;
    private int mCenterImageRes;
    private int mCenterIconSize;
    private int mCenterLayoutHeight;
    private FragmentManager mFragmentManager;
    private int mNormalTextColor;
    private int mSelectTextColor;
    private int mTextSizeUnit = TypedValue.COMPLEX_UNIT_SP;
    private int mTabTextSize = 12;
    private int mBackground;
    private OnTabClickListener mTabListener;
    private OnCenterTabSelectListener mCenterListener;
    private OnTabLoadListener mLoadListener;
    private final List<LinearLayout> mTabs = new ArrayList<>();
    private int mCurrent = -1;

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public EasyNavigationBar titleItems(String[] titles) {
        mTitles = titles;
        return this;
    }

    public EasyNavigationBar normalIconItems(int[] icons) {
        mNormalIcons = icons;
        return this;
    }

    public EasyNavigationBar selectIconItems(int[] icons) {
        mSelectIcons = icons;
        return this;
    }

    public EasyNavigationBar fragmentList(List<Fragment> fragments) {
        mFragments = fragments;
        return this;
    }

    /** 1 puts a centre button between the tabs. */
    public EasyNavigationBar mode(int mode) {
        mMode = mode;
        return this;
    }

    public EasyNavigationBar centerTextStr(String text) {
        mCenterText = text;
        return this;
    }

    public EasyNavigationBar centerImageRes(int res) {
        mCenterImageRes = res;
        return this;
    }

    /** In dp. */
    public EasyNavigationBar centerIconSize(int size) {
        mCenterIconSize = size;
        return this;
    }

    /** In dp. */
    public EasyNavigationBar centerLayoutHeight(int height) {
        mCenterLayoutHeight = height;
        return this;
    }

    public EasyNavigationBar fragmentManager(FragmentManager manager) {
        mFragmentManager = manager;
        return this;
    }

    public EasyNavigationBar normalTextColor(int color) {
        mNormalTextColor = color;
        return this;
    }

    public EasyNavigationBar selectTextColor(int color) {
        mSelectTextColor = color;
        return this;
    }

    /** 1: tabTextSize is in dp, 2: in sp. */
    public EasyNavigationBar textSizeType(int type) {
        mTextSizeUnit = type == 1 ? TypedValue.COMPLEX_UNIT_DIP : TypedValue.COMPLEX_UNIT_SP;
        return this;
    }

    public EasyNavigationBar tabTextSize(int size) {
        mTabTextSize = size;
        return this;
    }

    /** Fragments are shown and hidden, not paged, so there is no scrolling to smooth. */
    public EasyNavigationBar smoothScroll(boolean smooth) {
        return this;
    }

    public EasyNavigationBar navigationBackground(int color) {
        mBackground = color;
        return this;
    }

    public EasyNavigationBar setOnTabClickListener(OnTabClickListener listener) {
        mTabListener = listener;
        return this;
    }

    public EasyNavigationBar setOnCenterTabClickListener(OnCenterTabSelectListener listener) {
        mCenterListener = listener;
        return this;
    }

    public EasyNavigationBar setOnTabLoadListener(OnTabLoadListener listener) {
        mLoadListener = listener;
        return this;
    }

    public EasyNavigationBar build() {
        removeAllViews();
        mTabs.clear();
        mCurrent = -1;
        FrameLayout container = new FrameLayout(getContext());
        container.setId(CONTAINER_ID);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(getContext());
        bar.setGravity(Gravity.BOTTOM);
        bar.setBackgroundColor(mBackground);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < mTitles.length; i++) {
            if (mMode == 1 && i == mTitles.length / 2) {
                bar.addView(centerButton(), new LayoutParams(0, dp(mCenterLayoutHeight), 1));
            }
            LinearLayout tab = item(mNormalIcons[i], dp(24), mTitles[i]);
            final int position = i;
            tab.setOnClickListener(v -> onTabTap(v, position));
            mTabs.add(tab);
            bar.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Drops fragments a former instance left in the container. As the library's pager does, every
        // fragment is created up front; all but the first are hidden until their tab is selected.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for (Fragment f : mFragmentManager.getFragments()) {
            if (f.getId() == CONTAINER_ID && !mFragments.contains(f)) transaction.remove(f);
        }
        for (int i = 0; i < mFragments.size(); i++) {
            if (!mFragments.get(i).isAdded()) transaction.add(CONTAINER_ID, mFragments.get(i));
            if (i != 0) transaction.hide(mFragments.get(i));
        }
        transaction.commitNowAllowingStateLoss();
        select(0);
        if (mLoadListener != null) mLoadListener.onTabLoadCompleteEvent();
        return this;
    }

    private View centerButton() {
        View center = item(mCenterImageRes, dp(mCenterIconSize), mCenterText);
        center.setOnClickListener(v -> {
            if (mCenterListener != null) mCenterListener.onCenterTabSelectEvent(v);
        });
        return center;
    }

    private LinearLayout item(int icon, int iconSize, String title) {
        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(VERTICAL);
        item.setGravity(Gravity.CENTER);
        item.setPadding(0, dp(6), 0, dp(6));
        ImageView image = new ImageView(getContext());
        image.setImageResource(icon);
        item.addView(image, new LayoutParams(iconSize, iconSize));
        if (title != null && !title.isEmpty()) {
            TextView text = new TextView(getContext());
            text.setText(title);
            text.setTextSize(mTextSizeUnit, mTabTextSize);
            text.setTextColor(mNormalTextColor);
            text.setGravity(Gravity.CENTER);
            item.addView(text);
        }
        return item;
    }

    private void onTabTap(View view, int position) {
        if (position == mCurrent) {
            if (mTabListener != null) mTabListener.onTabReSelectEvent(view, position);
        } else if (mTabListener == null || !mTabListener.onTabSelectEvent(view, position)) {
            select(position);
        }
    }

    private void select(int position) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (mCurrent >= 0) transaction.hide(mFragments.get(mCurrent));
        transaction.show(mFragments.get(position));
        transaction.commitNowAllowingStateLoss();
        mCurrent = position;
        for (int i = 0; i < mTabs.size(); i++) {
            LinearLayout tab = mTabs.get(i);
            boolean selected = i == position;
            ((ImageView) tab.getChildAt(0)).setImageResource(selected ? mSelectIcons[i] : mNormalIcons[i]);
            if (tab.getChildCount() > 1) {
                ((TextView) tab.getChildAt(1)).setTextColor(selected ? mSelectTextColor : mNormalTextColor);
            }
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}

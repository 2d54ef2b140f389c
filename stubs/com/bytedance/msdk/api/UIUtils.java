// Stand-in for the GroMore ad SDK: screen metrics helpers, and the placeholder view the stand-in ads show.
package com.bytedance.msdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class UIUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenWidthDp(Context context) {
        return getScreenWidth(context) / context.getResources().getDisplayMetrics().density;
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** "广告" on a solid block, with a tappable control (e.g. "跳过") in its top corner. */
    public static FrameLayout adPlaceholder(Context context, String control, View.OnClickListener onControl) {
        FrameLayout block = new FrameLayout(context);
        block.setBackgroundColor(0xFF4A90E2);
        TextView label = new TextView(context);
        label.setText("广告");
        label.setTextColor(Color.WHITE);
        block.addView(label, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        TextView corner = new TextView(context);
        corner.setText(control);
        corner.setTextColor(Color.WHITE);
        int pad = dip2px(context, 8);
        corner.setPadding(pad, pad, pad, pad);
        corner.setOnClickListener(onControl);
        block.addView(corner, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        return block;
    }
}

// Stand-in for the GroMore ad SDK: loads native express ads, as many as the slot asks for.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.content.Context;

import com.bytedance.msdk.api.UIUtils;
import com.bytedance.msdk.api.base.TTLoadBase;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.ArrayList;
import java.util.List;

public class GMUnifiedNativeAd extends TTLoadBase {
    private final Context mContext;

    public GMUnifiedNativeAd(Context context, String adUnitId) {
        super(adUnitId);
        mContext = context;
    }

    /** The ads have the slot's size in dp; width 0 is the screen width, height 0 half the width. */
    public void loadAd(GMAdSlotNative slot, GMNativeAdLoadCallback callback) {
        float width = slot.getWidth() > 0 ? slot.getWidth() : UIUtils.getScreenWidthDp(mContext);
        float height = slot.getHeight() > 0 ? slot.getHeight() : width / 2;
        finishLoad(() -> {
            List<GMNativeAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
                ads.add(new GMNativeAd(mContext, mAdUnitId, width, height));
            }
            callback.onAdLoaded(ads);
        });
    }
}

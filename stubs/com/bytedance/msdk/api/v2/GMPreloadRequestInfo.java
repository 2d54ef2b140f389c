// Stand-in for the GroMore ad SDK: one preload request, a slot and its ad unit ids.
package com.bytedance.msdk.api.v2;

import com.bytedance.msdk.api.v2.slot.GMAdSlotBase;

import java.util.List;

public class GMPreloadRequestInfo {
    final GMAdSlotBase mSlot;
    final List<String> mAdUnitIds;

    public GMPreloadRequestInfo(GMAdSlotBase slot, List<String> adUnitIds) {
        mSlot = slot;
        mAdUnitIds = adUnitIds;
    }
}

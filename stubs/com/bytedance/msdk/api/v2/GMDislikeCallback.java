// Stand-in for the GroMore ad SDK: the user's answer to a native ad's dislike control.
package com.bytedance.msdk.api.v2;

public interface GMDislikeCallback {
    void onSelected(int position, String value);

    void onCancel();

    void onRefuse();

    void onShow();
}

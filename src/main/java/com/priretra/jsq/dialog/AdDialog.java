/*
 * Shows a centred, high-priority popup with an ad message and a button label. It can also show a
 * Zfb entry and, for users whose VIP flag is "0", a feed ad loaded into an embedded container. The
 * constructor inflates the layout before initView looks up its views. Button taps go to an
 * ItemClickListener that the caller supplies through setOnItemClickListener. Whether the Zfb row
 * and the feed ad appear is decided once, from UserInfoConstant values read at construction.
 */
package com.priretra.jsq.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priretra.jsq.R;
import com.priretra.jsq.adUtils.FeedAdUtils;
import com.priretra.jsq.constant.UserInfoConstant;

import razerdp.basepopup.BasePopupWindow;

public class AdDialog extends BasePopupWindow{

    private final Activity mContext;
    private ItemClickListener mOnItemClickListener;
    private final String adContent;
    private final String btnContent;
    private FrameLayout mExpressContainer;

    //===================广告相关=========================
    private Boolean mHasShowDownloadActive = false;
    private Long startTime;
    // =====================================================

    public AdDialog(Activity context, String adContent, String btnContent) {
        super(context);
        mContext = context;
        this.adContent = adContent;
        this.btnContent = btnContent;
        setPopupGravity(Gravity.CENTER);
        setPriority(Priority.HIGH);
        // The layout must be set before initView, because initView looks up views inside it.
        setContentView(R.layout.dialog_ad);
        initView();
    }

    private void initView() {
        LinearLayout llBtn = findViewById(R.id.mLlBtn);
        LinearLayout llZfb = findViewById(R.id.mLlZfb);
        TextView tvAdContent = findViewById(R.id.mTvAdContent);
        TextView tvBtnContent = findViewById(R.id.mBtnAdContent);
        LinearLayout llClose = findViewById(R.id.mLlClose);
        mExpressContainer = findViewById(R.id.mExpressContainer);
        tvAdContent.setText(adContent);
        tvBtnContent.setText(btnContent);

        // Forwards to the listener without a null check and without dismissing.
        // setOnItemClickListener must therefore be called before the popup is shown, and the
        // caller decides when to close it.
        llBtn.setOnClickListener(v ->{
            mOnItemClickListener.onSureClick();
        });

        llClose.setOnClickListener(v -> dismiss());

        // Only the exact stored value "1" shows the Zfb row; an unset status reads as "" and hides
        // it.
        if (UserInfoConstant.getZfbStatus().equals("1")){
            llZfb.setVisibility(View.VISIBLE);
        }else {
            llZfb.setVisibility(View.GONE);
        }

        llZfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onZfbClick();
            }
        });

        // The feed ad is requested only when the stored VIP value is exactly "0". Any other value,
        // including the "" of an unset key, leaves mExpressContainer empty.
        if (UserInfoConstant.getVIP().equals("0"))
            new FeedAdUtils(mContext).showAD(mExpressContainer,"YOUR_FEED_AD_ID");
    }



    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Returning null gives the popup no show animation; the dismiss override below does the
        // same.
        return null;
    }

    @Override
    protected Animation onCreateDismissAnimation(int width, int height) {
        return null;
    }


    public interface ItemClickListener {
        void onSureClick();

        void onZfbClick();
    }

}

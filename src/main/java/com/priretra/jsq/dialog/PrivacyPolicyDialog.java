/*
 * Shows a centred privacy-consent popup with agree and decline buttons and links to the privacy
 * policy and the user agreement. Each tap goes to one of four ItemClickListener callbacks.
 */
package com.priretra.jsq.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.widget.TextView;

import com.priretra.jsq.R;

import razerdp.basepopup.BasePopupWindow;

public class PrivacyPolicyDialog extends BasePopupWindow {

    private final Context mContext;
    private ItemClickListener mOnItemClickListener;

    private boolean isEdit = false;

    public PrivacyPolicyDialog(Context context) {
        super(context);
        mContext = context;
        setPopupGravity(Gravity.CENTER);
        setPriority(Priority.HIGH);
        setContentView(R.layout.dialog_privacy_agreement);
        initView();
    }

    private void initView() {
        TextView btnAgree = findViewById(R.id.id_btn_agree);
        TextView btnNotAgree = findViewById(R.id.id_btn_not_agree);
        TextView tvPrivacyPolicy = findViewById(R.id.mTvPrivacyPolicy);
        TextView tvUserAgreement = findViewById(R.id.mTvUserAgreement);

        // Agreeing only reports onItemClick; the popup stays open until the listener dismisses it.
        btnAgree.setOnClickListener(view -> {
            mOnItemClickListener.onItemClick();
        });
        btnNotAgree.setOnClickListener(v -> {
            // Declining dismisses the popup first and then reports onLeftItemClick, so the
            // callback runs while the popup is already closing.
            dismiss();
            mOnItemClickListener.onLeftItemClick();
        });
        // Link taps only report to the listener and leave the popup showing.
        tvPrivacyPolicy.setOnClickListener(view -> {
            mOnItemClickListener.onPrivacyPolicyItemClick();
        });
        tvUserAgreement.setOnClickListener(view -> {
            mOnItemClickListener.onUserAgreementItemClick();
        });

    }

    /**
     * Must be called before the popup is shown, because every handler calls the listener without a
     * null check.
     */
    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return null;
    }

    @Override
    protected Animation onCreateDismissAnimation(int width, int height) {
        return null;
    }


    public interface ItemClickListener {
        void onLeftItemClick();
        void onItemClick();
        void onPrivacyPolicyItemClick();
        void onUserAgreementItemClick();
    }
}

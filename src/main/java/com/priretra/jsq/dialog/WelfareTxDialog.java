/*
 * A centred, high-priority popup on BasePopupWindow that ignores outside touches and has no
 * animations; its one control is the confirm text, whose click calls the listener.
 */
package com.priretra.jsq.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.widget.TextView;

import com.priretra.jsq.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * Payout-success popup; its button only notifies the listener, which dismisses it.
 */
public class WelfareTxDialog extends BasePopupWindow {

    private ItemClickListener mOnItemClickListener;

    public WelfareTxDialog(Context context) {
        super(context);
        setPopupGravity(Gravity.CENTER);
        setPriority(Priority.HIGH);
        setOutSideDismiss(false);
        setContentView(R.layout.dialog_welfare_tx);
        TextView btnSure = findViewById(R.id.mTvWelfareTxSure);
        // The listener is read at click time, so it may be set after construction but must be set
        // before the first tap.
        btnSure.setOnClickListener(v -> mOnItemClickListener.onSureClick());
    }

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
        void onSureClick();
    }
}

/*
 * Shows a centred confirmation popup with the given message and its tip label, and forwards the
 * confirm and cancel taps to an ItemClickListener.
 */
package com.priretra.jsq.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.priretra.jsq.R;

import razerdp.basepopup.BasePopupWindow;

public class BaseDialog extends BasePopupWindow{

    private final Context mContext;
    private ItemClickListener mOnItemClickListener;
    private final String adContent;

    public BaseDialog(Context context, String adContent) {
        super(context);
        mContext = context;
        this.adContent = adContent;
        setPopupGravity(Gravity.CENTER);
        setPriority(Priority.HIGH);
        setContentView(R.layout.dialog_confirm);
        initView();
    }

    private void initView() {
        TextView tvTip = findViewById(R.id.mTvTip);
        // Forces the tip label visible, whatever the layout's default is.
        tvTip.setVisibility(View.VISIBLE);
        TextView tvContent = findViewById(R.id.tvContent);
        TextView tvConfirm = findViewById(R.id.tvConfirm);
        TextView tvCancel = findViewById(R.id.tvCancel);
        tvContent.setText(adContent);

        // Neither button dismisses the popup; the listener must close it. The listener has to be
        // set before either tap, because it is called without a null check.
        tvConfirm.setOnClickListener(v -> mOnItemClickListener.onSureClick());
        tvCancel.setOnClickListener(v -> mOnItemClickListener.onCancelClick());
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

        void onCancelClick();
    }

}

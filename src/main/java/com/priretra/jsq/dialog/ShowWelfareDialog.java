/*
 * Shows a centred popup that taps outside cannot dismiss. Taps on its main area go to an
 * ItemClickListener, and its close icon becomes visible three seconds after construction.
 */
package com.priretra.jsq.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priretra.jsq.R;

import razerdp.basepopup.BasePopupWindow;

public class ShowWelfareDialog extends BasePopupWindow{

    private final Context mContext;
    private ItemClickListener mOnItemClickListener;

    public ShowWelfareDialog(Context context) {
        super(context);
        mContext = context;
        setPopupGravity(Gravity.CENTER);
        setPriority(Priority.HIGH);
        // With outside dismissal off, this class closes the popup only through the close icon or
        // through the listener.
        setOutSideDismiss(false);
        setContentView(R.layout.dialog_welfare);
        initView();
    }

    private void initView() {
        ImageView ivClose = findViewById(R.id.mIvClose);
        LinearLayout llWelfare = findViewById(R.id.mLinearLayout);

        llWelfare.setOnClickListener(v -> {
            mOnItemClickListener.onSureClick();
        });
        ivClose.setOnClickListener(v -> {
            dismiss();
        });

        // the close button only appears after a delay
        Handler handler = new Handler();
        // The 3000 ms delay counts from construction, not from when the popup is shown.
        handler.postDelayed(() -> ivClose.setVisibility(View.VISIBLE),3000);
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

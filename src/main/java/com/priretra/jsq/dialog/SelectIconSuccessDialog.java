/*
 * Shows a centred popup that confirms an icon choice, forwards its button tap to an
 * ItemClickListener and dismisses itself when closed.
 */
package com.priretra.jsq.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.priretra.jsq.R;

import razerdp.basepopup.BasePopupWindow;

public class SelectIconSuccessDialog extends BasePopupWindow{

    private final Context mContext;
    private ItemClickListener mOnItemClickListener;

    public SelectIconSuccessDialog(Context context) {
        super(context);
        mContext = context;
        setPopupGravity(Gravity.CENTER);
        setPriority(Priority.HIGH);
        setContentView(R.layout.dialog_select_icon_success);
        initView();
    }

    private void initView() {
        LinearLayout btnAdd = findViewById(R.id.mLlBtn);
        LinearLayout llClose = findViewById(R.id.mLlClose);

        // The button only calls onSureClick and leaves the popup open. The listener must be set
        // first, because it is called without a null check. Close dismisses with no callback.
        btnAdd.setOnClickListener(v -> mOnItemClickListener.onSureClick());
        llClose.setOnClickListener(v -> dismiss());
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

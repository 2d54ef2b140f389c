/*
 * Shows a centred popup whose message is drawn with the supplied image above it, and reports the
 * add and close taps to an ItemClickListener. The popup never dismisses itself: both buttons only
 * call the listener, which must be set before the user taps.
 */
package com.priretra.jsq.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priretra.jsq.R;
import com.priretra.jsq.view.OnNoDoubleClickListener;

import razerdp.basepopup.BasePopupWindow;

public class ImportAppDialog extends BasePopupWindow{

    private final Context mContext;
    private ItemClickListener mOnItemClickListener;
    private final Drawable image;
    private final String content;

    public ImportAppDialog(Context context, String content, Drawable image) {
        super(context);
        mContext = context;
        this.content = content;
        this.image = image;
        setPopupGravity(Gravity.CENTER);
        setPriority(Priority.HIGH);
        setContentView(R.layout.dialog_import_app);
        initView();
    }

    private void initView() {
        LinearLayout btnAdd = findViewById(R.id.mLlBtn);
        TextView tvContent = findViewById(R.id.mTvAdContent);
        LinearLayout llClose = findViewById(R.id.mLlClose);

        tvContent.setText(content);
        // Places the drawable in the top slot at its intrinsic size; a null image leaves the text
        // with no drawable.
        tvContent.setCompoundDrawablesWithIntrinsicBounds(null, image, null, null);

        btnAdd.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mOnItemClickListener.onSureClick();
            }
        });
        // Close reports onCancelClick instead of dismissing, so the listener decides whether the
        // popup goes away.
        llClose.setOnClickListener(v -> mOnItemClickListener.onCancelClick());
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

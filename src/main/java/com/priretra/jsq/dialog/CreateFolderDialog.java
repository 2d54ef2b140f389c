/*
 * Shows a full-width, centred platform Dialog that asks for a file name and passes the trimmed
 * text to an ItemClickListener. Its title is always replaced with a fixed rename caption, and
 * touches outside the dialog are ignored. Both buttons close it with hide() rather than dismiss().
 */
package com.priretra.jsq.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.priretra.jsq.R;
import com.priretra.jsq.view.OnNoDoubleClickListener;

public class CreateFolderDialog extends Dialog {
    private Context mContext;
    private ItemClickListener mItemClickListener;
    private int type = 0;

    public CreateFolderDialog(Context context,int type) {
        super(context, R.style.customDialog);
        mContext = context;
        this.type = type;
        initDialog();
    }

    private void initDialog() {
        setContentView(R.layout.dialog_create_folder);
        setCanceledOnTouchOutside(false);

        TextView btnCancel = findViewById(R.id.tvCancel);
        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView btnConfirm = findViewById(R.id.tvConfirm);
        EditText etFileName = findViewById(R.id.mSaveFileName);

        tvTitle.setText("修改文件名称");

        btnCancel.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                hide();
            }
        });
        btnConfirm.setOnClickListener(view -> {
            // Whitespace-only input trims to empty, so confirm does nothing and the dialog stays
            // open. Other input is trimmed first: "  a " is passed on as "a".
            if (TextUtils.isEmpty(etFileName.getText().toString().trim())){
                return;
            }
            // Without a listener the name is dropped, but the dialog still hides.
            if (mItemClickListener != null){
                mItemClickListener.clickItem(etFileName.getText().toString().trim());
            }
            // hide() keeps the dialog and its EditText alive, so showing it again shows the last
            // name typed.
            hide();
        });

        getWindow().setBackgroundDrawableResource(R.color.trans);
        // 获取对应 Window
        final Window window = getWindow();
        // The context must be an Activity, because it is cast to one to reach the WindowManager.
        WindowManager windowManager = ((Activity) mContext).getWindowManager();

        // 布局属性
        final WindowManager.LayoutParams params = window.getAttributes();

        //设置显示位置
        window.setGravity(Gravity.CENTER);

        Display display = windowManager.getDefaultDisplay();
        // Stretches the window to the full display width, for example 1080 px on a screen 1080 px
        // wide.
        params.width = display.getWidth();
        window.setAttributes(params);
    }

    public void setOnItemClickListener(CreateFolderDialog.ItemClickListener onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
    }

    public interface ItemClickListener {
        void clickItem(String fileName);

    }
}

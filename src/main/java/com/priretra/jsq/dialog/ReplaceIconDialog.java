/*
 * Lets the user pick one icon from a three-column grid and confirm the choice through an
 * ItemClickListener. Selection is tracked twice: as check flags written onto the entries of the
 * list passed in, and as mPosition. Tapping an icon clears every flag before setting one, which
 * gives single selection. The reset button clears all flags and mPosition, and the close button
 * dismisses without any callback.
 */
package com.priretra.jsq.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priretra.jsq.R;
import com.priretra.jsq.entity.ReplaceIconEntity;
import com.priretra.jsq.ui.adapter.ReplaceIconAdapter;
import com.priretra.jsq.utils.ToastUtil;

import java.util.ArrayList;

import razerdp.basepopup.BasePopupWindow;

public class ReplaceIconDialog extends BasePopupWindow{

    private final Context mContext;
    private ItemClickListener mOnItemClickListener;
    private final ArrayList<ReplaceIconEntity> mList;
    /**
     * Starts at 0 even if an entry in the given list already has its check flag set, so confirm
     * needs a fresh tap.
     */
    private int mPosition = 0;

    public ReplaceIconDialog(Context context, ArrayList<ReplaceIconEntity> list) {
        super(context);
        mContext = context;
        mList = list;
        setPopupGravity(Gravity.CENTER);
        setPriority(Priority.HIGH);
        setContentView(R.layout.dialog_replace_icon);
        initView();
    }

    private void initView() {
        RecyclerView rvIcons = findViewById(R.id.mRvIcons);
        TextView btnNotAgree = findViewById(R.id.id_btn_not_agree);
        TextView btnAgree = findViewById(R.id.id_btn_agree);
        LinearLayout llClose = findViewById(R.id.mLlClose);
        GridLayoutManager manager = new GridLayoutManager(mContext,3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Every cell spans one of the three columns, so icons always sit three to a row.
                return 1;
            }
        });

        rvIcons.setLayoutManager(manager);
        ReplaceIconAdapter adapter = new ReplaceIconAdapter();
        rvIcons.setAdapter(adapter);
        adapter.setNewData(mList);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setCheck(false);
            }
            // For example, tapping the third icon (position 2) checks only that entry and stores
            // mPosition as 3.
            mList.get(position).setCheck(true);
            // 0 means nothing selected, so positions are stored 1-based
            mPosition = position+1;
            adapter.notifyDataSetChanged();
        });

        btnAgree.setOnClickListener(v -> {
            // Confirm without a choice shows a toast and keeps the popup open. With a choice, the
            // listener receives the 1-based value (3 in the example above), and the popup is not
            // dismissed here.
            if (mPosition == 0){
                ToastUtil.showShort("请选择要更换的图标");
                return;
            }
            mOnItemClickListener.onSureClick(mPosition);
        });

        btnNotAgree.setOnClickListener(v -> {
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setCheck(false);
            }
            mPosition = 0;
            adapter.notifyDataSetChanged();
        });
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
        void onSureClick(int position);
    }

}

/*
 * Binds each app entry's name and ready-made icon drawable into a row layout chosen by the caller,
 * which must hold mTvTitle and mIvIcon views.
 */
package com.priretra.jsq.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.priretra.jsq.R
import com.priretra.jsq.entity.SelectAppListEntityItem

class SelectListAdapter(layoutResId: Int) :
    BaseQuickAdapter<SelectAppListEntityItem, BaseViewHolder>(
        layoutResId
    ) {
    override fun convert(holder: BaseViewHolder, item: SelectAppListEntityItem) {
        holder.setText(R.id.mTvTitle, item.appName)
        holder.getView<ImageView>(R.id.mIvIcon).setImageDrawable(item.icon)
    }
}

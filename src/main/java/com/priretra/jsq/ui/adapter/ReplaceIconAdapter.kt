/*
 * Shows each replacement icon with its name and marks the chosen one by swapping the row
 * background between a themed and a white rectangle, based on the item's isCheck.
 */
package com.priretra.jsq.ui.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.priretra.jsq.R
import com.priretra.jsq.entity.ReplaceIconEntity

class ReplaceIconAdapter : BaseQuickAdapter<ReplaceIconEntity, BaseViewHolder>(R.layout.activity_replace_icon_item) {
    override fun convert(helper: BaseViewHolder?, item: ReplaceIconEntity?) {
        helper?.setText(R.id.mTvIconName, item?.iconName)
        val mIvIcon=helper?.getView<ImageView>(R.id.mIvIcon)
        val mLinearLayout=helper?.getView<LinearLayout>(R.id.mLinearLayout)
        // icon is a drawable resource id and must not be null.
        mIvIcon?.setImageResource(item?.icon!!)
        // Both branches set a background so recycled rows drop their old highlight.
        if (item!=null && item.isCheck){
            mLinearLayout?.setBackgroundResource(R.drawable.bg_theme_rect_8)
        }else{
            mLinearLayout?.setBackgroundResource(R.drawable.bg_white_rect_8)
        }
    }

}

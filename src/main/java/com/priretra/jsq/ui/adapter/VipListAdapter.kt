/*
 * Shows membership plans as price cards with a description, today's price and a struck-through
 * original price. The selected plan gets a different background and price colour. Both prices are
 * stored as whole numbers and shown divided by 100 after a ￥ sign.
 */
package com.priretra.jsq.ui.adapter

import android.annotation.SuppressLint
import android.graphics.Paint
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.priretra.jsq.R
import com.priretra.jsq.entity.VipInfoListEntity
import java.math.BigDecimal

@SuppressLint("SetTextI18n")
class VipListAdapter(layoutResId: Int) :
    BaseQuickAdapter<VipInfoListEntity, BaseViewHolder>(
        layoutResId
    ) {
    override fun convert(holder: BaseViewHolder, item: VipInfoListEntity) {
        holder.setText(R.id.mTvVipTitle,item.memDesc)
        // Example: a todayPrice of 1990 becomes 19.9; BigDecimal keeps the division exact rather
        // than rounding through a binary float.
        holder.setText(R.id.mTvVipTodayPrice,String.format("￥%s", BigDecimal.valueOf(item.todayPrice.toLong()).divide(BigDecimal(100)).toString()))
        holder.setText(R.id.mTvVipOriginalPrice,String.format("￥%s", BigDecimal.valueOf(item.originalPrice.toLong()).divide(BigDecimal(100)).toString()))
        val mTvVipTitle = holder.getView<TextView>(R.id.mTvVipTitle)
        val mTvVipTodayPrice = holder.getView<TextView>(R.id.mTvVipTodayPrice)
        val mTvVipOriginalPrice = holder.getView<TextView>(R.id.mTvVipOriginalPrice)
        val mLlVipBg = holder.getView<LinearLayout>(R.id.mLlVipBg)
        // Assigning flags replaces every paint flag, so anti-aliasing has to be switched back on
        // after it.
        mTvVipOriginalPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //中间画线
        mTvVipOriginalPrice.paint.isAntiAlias =
            true //抗锯齿

        // Both branches set every style so recycled rows don't keep the previous selection look;
        // only the background and today's price colour differ.
        if (item.isCheck){
            mLlVipBg.setBackgroundResource(R.drawable.drawable_vip_select)
            mTvVipTitle.setTextColor(mContext.resources.getColor(R.color.color_A77835))
            mTvVipTodayPrice.setTextColor(mContext.resources.getColor(R.color.color_986543))
        }else{
            mLlVipBg.setBackgroundResource(R.drawable.drawable_vip_unselect)
            mTvVipTitle.setTextColor(mContext.resources.getColor(R.color.color_A77835))
            mTvVipTodayPrice.setTextColor(mContext.resources.getColor(R.color.color_FA8D28))
        }
    }
}

package com.priretra.jsq.ui.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.priretra.jsq.BaseApplication
import com.priretra.jsq.R
import com.priretra.jsq.TestSupport
import com.priretra.jsq.constant.UserInfoConstant
import com.priretra.jsq.entity.VipInfoListEntity
import com.priretra.jsq.net.RetrofitManager
import com.priretra.jsq.ui.adapter.VipListAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BuyVipActivityTest {

    @Before
    fun setUp() {
        TestSupport.startServer()
        PayTask.answerPaidForTests(false)
        BaseApplication.api = null
        TestSupport.login("wx-code")
    }

    private fun item(list: RecyclerView, position: Int, id: Int) =
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id)

    @Test
    fun plansListWithTypeFourCheckedAndPayingEitherWayLeavesTheUserUnpaid() {
        val activity = Robolectric.buildActivity(BuyVipActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.mRvVip)
        val plans = (list.adapter as VipListAdapter).data
        TestSupport.waitUntil { plans.size == 3 && list.findViewHolderForAdapterPosition(0) != null }
        assertEquals(listOf(4), plans.filter(VipInfoListEntity::isCheck).map { it.type })
        assertEquals("￥19.9", item(list, 0, R.id.mTvVipTodayPrice).text.toString())
        assertEquals("￥29.9", item(list, 0, R.id.mTvVipOriginalPrice).text.toString())
        assertEquals("月度会员", item(list, 0, R.id.mTvVipTitle).text.toString())

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(listOf(1), plans.filter(VipInfoListEntity::isCheck).map { it.type })

        activity.findViewById<View>(R.id.mRlZfbPay).performClick()
        activity.findViewById<View>(R.id.mTvOpenVip).performClick()
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == "支付取消" }

        activity.findViewById<View>(R.id.mRlWxPay).performClick()
        activity.findViewById<View>(R.id.mTvOpenVip).performClick()
        TestSupport.waitUntil { BaseApplication.api != null }
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals("0", RetrofitManager.getService().getInfo().blockingFirst().content.memberStatus)
        assertFalse(activity.isFinishing)
    }
}

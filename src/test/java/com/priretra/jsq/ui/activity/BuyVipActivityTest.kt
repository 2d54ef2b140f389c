/*
 * Drives BuyVipActivity against a server started fresh for each test, logged in as a new user. The
 * test object subscribes to EventBus String events to see what payment answers post.
 * answerPaidForTests tells PayTask and WXAPIFactory whether to report a paid answer, and both
 * tests start unpaid. BaseApplication.api is cleared, so a test can tell when the screen registers
 * one.
 */
package com.priretra.jsq.ui.activity

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.priretra.jsq.BaseApplication
import com.priretra.jsq.R
import com.priretra.jsq.TestSupport
import com.priretra.jsq.constant.UserInfoConstant
import com.priretra.jsq.entity.VipInfoListEntity
import com.priretra.jsq.net.RetrofitManager
import com.priretra.jsq.ui.adapter.VipListAdapter
import com.priretra.jsq.ui.fragment.MineFragment
import com.priretra.jsq.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BuyVipActivityTest {
    private val events = ArrayList<String>()

    @Subscribe
    fun onEvent(event: String) {
        events.add(event)
    }

    @Before
    fun setUp() {
        TestSupport.startServer()
        PayTask.answerPaidForTests(false)
        WXAPIFactory.answerPaidForTests(false)
        BaseApplication.api = null
        // A non-empty code makes a non-guest login, and its token is stored for the screen's
        // requests.
        TestSupport.login("wx-code")
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        // The default EventBus instance outlives the test object, so the subscriber must be
        // removed.
        EventBus.getDefault().unregister(this)
        PayTask.answerPaidForTests(false)
    }

    private fun item(list: RecyclerView, position: Int, id: Int) =
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id)

    @Test
    fun plansListWithTypeFourCheckedAndPayingEitherWayLeavesTheUserUnpaid() {
        val activity = Robolectric.buildActivity(BuyVipActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.mRvVip)
        val adapter = list.adapter as VipListAdapter
        // The plans come from the server on another thread. Waiting for a bound first holder lets
        // item() find row 0.
        TestSupport.waitUntil { adapter.data.size == 3 && list.findViewHolderForAdapterPosition(0) != null }
        val plans = adapter.data
        // On load, only the plan of type 4 is checked.
        assertEquals(listOf(4), plans.filter(VipInfoListEntity::isCheck).map { it.type })
        assertEquals("￥19.9", item(list, 0, R.id.mTvVipTodayPrice).text.toString())
        assertEquals("￥29.9", item(list, 0, R.id.mTvVipOriginalPrice).text.toString())
        assertEquals("月度会员", item(list, 0, R.id.mTvVipTitle).text.toString())

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Tapping row 0 moves the check to its plan, type 1, and clears type 4, so one plan stays
        // checked.
        assertEquals(listOf(1), plans.filter(VipInfoListEntity::isCheck).map { it.type })

        activity.findViewById<View>(R.id.mRlZfbPay).performClick()
        activity.findViewById<View>(R.id.mTvOpenVip).performClick()
        // With the unpaid Alipay answer the screen shows the cancel toast.
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == "支付取消" }

        activity.findViewById<View>(R.id.mRlWxPay).performClick()
        activity.findViewById<View>(R.id.mTvOpenVip).performClick()
        // The screen registers the WeChat API before paying, and the answer arrives as a started
        // WXPayEntryActivity.
        TestSupport.waitUntil { BaseApplication.api != null }
        val answer = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(WXPayEntryActivity::class.java.name, answer.component!!.className)
        // Building that activity runs onCreate, handleIntent and onResp synchronously, so the
        // toast can be checked right after.
        Robolectric.buildActivity(WXPayEntryActivity::class.java, answer).setup()
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast())
        // Two toasts, one per payment attempt, and no PaySuccess event for either.
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals(emptyList<String>(), events)
        // The server still reports memberStatus 0 for this user.
        assertEquals("0", RetrofitManager.getService().getInfo().blockingFirst().content.memberStatus)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aPaidAlipayAnswerMakesTheUserAMemberThatMineShows() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        // MineFragment is hosted in a plain activity to check that it reacts to a membership
        // bought on another screen.
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, MineFragment.newInstance()).commitNow()
        // Waiting for VIP 0 shows the fragment has loaded the user's state before the payment
        // starts.
        TestSupport.waitUntil { UserInfoConstant.getVIP() == "0" }
        PayTask.answerPaidForTests(true)
        val activity = Robolectric.buildActivity(BuyVipActivity::class.java).setup().get()
        TestSupport.waitUntil { (activity.findViewById<RecyclerView>(R.id.mRvVip).adapter as VipListAdapter).data.size == 3 }
        activity.findViewById<View>(R.id.mRlZfbPay).performClick()
        activity.findViewById<View>(R.id.mTvOpenVip).performClick()

        // The paid Alipay answer posts PaySuccess, the same event a successful WeChat answer
        // posts.
        TestSupport.waitUntil { events.contains("PaySuccess") }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
        // The stored VIP flag reaches 1 asynchronously after the event, so it is waited for
        // separately.
        TestSupport.waitUntil { UserInfoConstant.getVIP() == "1" }
        // The fragment that was already open shows the member badge and hides the open button
        // without being recreated.
        assertEquals(View.VISIBLE, host.get().findViewById<View>(R.id.mIvMineVip).visibility)
        assertEquals(View.GONE, host.get().findViewById<View>(R.id.mTvOpenVip).visibility)
        host.destroy()
    }
}

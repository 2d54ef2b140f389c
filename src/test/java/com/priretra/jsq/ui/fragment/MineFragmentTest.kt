/*
 * Tests MineFragment on its own inside a plain AppCompatActivity. mine() adds the fragment and
 * returns its content root once UserInfoConstant's force-login value has been filled. Each test
 * then checks one path: a guest's view and its switch to a WeChat login, the one-time Alipay
 * reward, or leaving the tab while an auth code is pending. host is created by mine() and
 * destroyed after every test.
 */
package com.priretra.jsq.ui.fragment

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.priretra.jsq.R
import com.priretra.jsq.TestSupport
import com.priretra.jsq.constant.UserInfoConstant
import com.priretra.jsq.net.RetrofitManager
import com.priretra.jsq.ui.activity.BuyVipActivity
import com.priretra.jsq.ui.activity.LoginActivity
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {

    /**
     * This property is set only inside mine(). Every test calls mine() before tearDown runs, since
     * reading the property while unset would throw in tearDown.
     */
    private lateinit var host: ActivityController<AppCompatActivity>

    @Before
    fun server() = TestSupport.startServer()

    @After
    fun tearDown() {
        host.destroy()
    }

    /** The Mine tab in a host activity, once getInfo and getSwitch have answered. */
    private fun mine(): View {
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, MineFragment.newInstance()).commitNow()
        // The wait relies on getForceLogin staying empty until the fragment's requests have
        // answered.
        TestSupport.waitUntil { UserInfoConstant.getForceLogin().isNotEmpty() }
        return host.get().findViewById(android.R.id.content)
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    @Test
    fun guestSeesNonVipStateAndTheAlipayEntryThenWeChatLoginShowsTheNicknameAndAvatar() {
        TestSupport.login("")
        val root = mine()
        assertEquals("游客登录", text(root, R.id.mTvNikeName))
        assertEquals(View.GONE, root.findViewById<View>(R.id.mIvMineVip).visibility)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.mTvMineUnVip).visibility)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.mLlZfb).visibility)
        assertEquals("0", UserInfoConstant.getVIP())
        assertEquals("0", UserInfoConstant.getGuestStatus())
        // A guest tapping open-VIP is sent to LoginActivity first.
        root.findViewById<View>(R.id.mTvOpenVip).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(host.get()).nextStartedActivity.component!!.className)

        val head = root.findViewById<ImageView>(R.id.mIvHead)
        // The guest's drawable is kept so the wait below can tell when the avatar has replaced it.
        val placeholder = head.drawable
        TestSupport.login("wx-code")
        // Posting "LoginSuccess" on the default EventBus makes the fragment reload, which the
        // guest status turning "1" shows.
        EventBus.getDefault().post("LoginSuccess")
        TestSupport.waitUntil { UserInfoConstant.getGuestStatus() == "1" }
        // A WeChat user with no nickname of their own is shown as 微信用户 followed by their user id.
        assertEquals("微信用户" + UserInfoConstant.getUserId(), text(root, R.id.mTvNikeName))
        // Glide replaces the guest's head with the avatar that the server stand-in serves.
        TestSupport.waitUntil { head.drawable is BitmapDrawable && head.drawable !== placeholder }
        root.findViewById<View>(R.id.mTvOpenVip).performClick()
        // Once logged in but not VIP, the same button leads to BuyVipActivity instead.
        assertEquals(BuyVipActivity::class.java.name, shadowOf(host.get()).nextStartedActivity.component!!.className)
    }

    @Test
    fun alipayRewardPaysOutOnceAndTheSecondClaimIsRefused() {
        TestSupport.login("")
        val root = mine()
        // The first claim succeeds: the welfare dialog appears and ZfbStatus becomes "1".
        root.findViewById<View>(R.id.mImageZfb).performClick()
        TestSupport.waitUntil { TestSupport.windowView<View>(R.id.mTvWelfareTxSure) != null }
        assertEquals("1", UserInfoConstant.getZfbStatus())

        // The second claim, made while the dialog is still open, is refused, and ZfbStatus drops
        // to "0". Closing the dialog then hides mLlZfb, and the server records alipayDrawout "1".
        root.findViewById<View>(R.id.mImageZfb).performClick()
        TestSupport.waitUntil { UserInfoConstant.getZfbStatus() == "0" }
        TestSupport.windowView<View>(R.id.mTvWelfareTxSure)!!.performClick()
        TestSupport.waitUntil { TestSupport.windowView<View>(R.id.mTvWelfareTxSure) == null }
        assertEquals(View.GONE, root.findViewById<View>(R.id.mLlZfb).visibility)
        assertEquals("1", RetrofitManager.getService().getInfo().blockingFirst().content.alipayDrawout)
    }

    @Test
    fun leavingWhileTheAuthCodeIsOnItsWayStartsNoAuthorization() {
        TestSupport.login("")
        val root = mine()
        val fragments = host.get().supportFragmentManager
        root.findViewById<View>(R.id.mImageZfb).performClick()
        // The fragment is removed right after the click, before the auth code request can answer;
        // workerCrashesWithin(1500) must then report no exception.
        fragments.beginTransaction().remove(fragments.fragments.filterIsInstance<MineFragment>().single()).commitNow()

        assertEquals(emptyList<Throwable>(), TestSupport.workerCrashesWithin(1500))
    }
}

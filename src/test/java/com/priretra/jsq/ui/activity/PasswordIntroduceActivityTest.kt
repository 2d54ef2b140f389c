/*
 * Covers the password-settings screen's remove, set and change actions for VIP and non-VIP users.
 * Before each test the ads are initialised with both shown-flags off and a password is stored, so
 * the screen starts in the has-password state. openedKeypad checks that an action reached
 * PasswordSetActivity with isWhere false; its default of true makes a missing extra fail.
 */
package com.priretra.jsq.ui.activity

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.calsalix.lib_ad.manager.AdManager
import com.priretra.jsq.BaseApplication
import com.priretra.jsq.R
import com.priretra.jsq.TestSupport
import com.priretra.jsq.constant.UserInfoConstant
import kotlinx.android.synthetic.main.activity_password_introduce.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PasswordIntroduceActivityTest {

    @Before
    fun ads() {
        AdManager.IS_INTERSTITIAL_SHOW = false
        AdManager.IS_REWARD_SHOW = false
        BaseApplication.instance.initSdk()
        UserInfoConstant.setCdPassword("123456")
    }

    /**
     * Idling after setup lets posted startup work, such as the opening ad, run first.
     */
    private fun launch() = Robolectric.buildActivity(PasswordIntroduceActivity::class.java).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idle() }

    private fun PasswordIntroduceActivity.openedKeypad() {
        val started = shadowOf(this).nextStartedActivity
        assertEquals(PasswordSetActivity::class.java.name, started.component!!.className)
        assertFalse(started.getBooleanExtra("isWhere", true))
    }

    @Test
    fun vipRemovesAndSetsThePassword() {
        UserInfoConstant.setVIP("1")
        val screen = launch()
        screen.mTvUpdatePsd.performClick()
        screen.openedKeypad()
        // While a password is stored, the set button stays hidden.
        assertEquals(View.GONE, screen.mTvSetPsd.visibility)
        screen.mTvRemovePsd.performClick()
        // For a VIP, removal is immediate and swaps which button is visible.
        assertEquals("", UserInfoConstant.getCdPassword())
        assertEquals(View.VISIBLE, screen.mTvSetPsd.visibility)
        assertEquals(View.GONE, screen.mTvRemovePsd.visibility)
        screen.mTvSetPsd.performClick()
        screen.openedKeypad()
    }

    @Test
    fun nonVipRemovesAfterAFinishedRewardAd() {
        UserInfoConstant.setVIP("0")
        val screen = launch()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)) // the ad shown at the start ends
        screen.mTvRemovePsd.performClick()
        // For a non-VIP, the tap opens the reward-ad dialog and leaves the password untouched.
        assertEquals("123456", UserInfoConstant.getCdPassword())
        assertEquals("观看视频解锁", TestSupport.windowView<TextView>(R.id.mTvAdContent)!!.text)
        TestSupport.windowView<View>(R.id.mLlBtn)!!.performClick()
        // The password clears only once the reward ad finishes, hence the wait.
        TestSupport.waitUntil { UserInfoConstant.getCdPassword().isEmpty() }
        assertEquals(View.VISIBLE, screen.mTvSetPsd.visibility)
        // Waiting for the ad dialog to close keeps the next tap from landing on it.
        TestSupport.waitUntil { TestSupport.windowView<View>(R.id.mLlBtn) == null }

        screen.mTvSetPsd.performClick()
        // Set also goes through a reward ad before the keypad opens.
        TestSupport.windowView<View>(R.id.mLlBtn)!!.performClick()
        TestSupport.waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        screen.openedKeypad()
    }
}

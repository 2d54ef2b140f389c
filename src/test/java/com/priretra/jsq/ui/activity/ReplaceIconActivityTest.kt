/*
 * Tests changing the launcher icon: the picker dialog, confirming a choice, and the reward-ad gate
 * for non-VIP users. A pick enables exactly one activity alias and disables the default alias and
 * all the others, which the tests read back through PackageManager's component enabled state.
 * pickIcon lays out the dialog's RecyclerView by hand so its view holders exist. confirm presses
 * agree and idles the looper so the change is applied before the asserts.
 */
package com.priretra.jsq.ui.activity

import android.Manifest
import android.content.ComponentName
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calsalix.lib_ad.manager.AdManager
import com.priretra.jsq.BaseApplication
import com.priretra.jsq.R
import com.priretra.jsq.TestSupport
import com.priretra.jsq.constant.UserInfoConstant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ReplaceIconActivityTest {

    @Before
    fun setUp() {
        AdManager.IS_INTERSTITIAL_SHOW = false
        AdManager.IS_REWARD_SHOW = false
        BaseApplication.instance.initSdk()
        // Grants the camera, audio and storage permissions on the application before any screen
        // starts.
        shadowOf(BaseApplication.instance).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun launch() = Robolectric.buildActivity(ReplaceIconActivity::class.java).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idle() }

    private fun ReplaceIconActivity.openPicker() {
        findViewById<View>(R.id.mTvSelect).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun pickIcon(position: Int) {
        val icons = TestSupport.windowView<RecyclerView>(R.id.mRvIcons)!!
        // Without a measure and layout the RecyclerView binds no holders, and
        // findViewHolderForAdapterPosition returns null; 1080x1920 gives room for the positions
        // tested.
        icons.measure(0, 0)
        icons.layout(0, 0, 1080, 1920)
        // Clicking an item selects it in the dialog.
        icons.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun confirm() {
        TestSupport.windowView<View>(R.id.id_btn_agree)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun vipPicksTheThirdIconAndOnlyItsAliasStaysEnabled() {
        UserInfoConstant.setVIP("1")
        val screen = launch()
        screen.openPicker()
        pickIcon(2)
        confirm()

        val pm = screen.packageManager
        // Aliases are named under the package, and state returns the enabled setting
        // PackageManager holds for one of them.
        fun state(alias: String) = pm.getComponentEnabledSetting(ComponentName(screen, "com.priretra.jsq.$alias"))
        // Position 2 maps to alias 3, because the aliases count from 1.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state("newsLuncherActivity3"))
        // DefaultAlias and every alias from 1 to 9 other than 3 must be disabled; the alias name
        // serves as the assert message.
        for (alias in listOf("DefaultAlias") + (1..9).filter { it != 3 }.map { "newsLuncherActivity$it" }) {
            assertEquals(alias, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(alias))
        }
        // Confirming closes the picker.
        assertNull(TestSupport.windowView<View>(R.id.mRvIcons))
        // The following dialog's mLlBtn then finishes the screen.
        TestSupport.windowView<View>(R.id.mLlBtn)!!.performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun confirmingWithNoIconPickedAsksForOne() {
        UserInfoConstant.setVIP("1")
        val screen = launch()
        screen.openPicker()
        pickIcon(0)
        // Not-agree after a pick clears the choice but keeps the picker open, since confirm still
        // finds the agree button.
        TestSupport.windowView<View>(R.id.id_btn_not_agree)!!.performClick()
        confirm()
        // Confirming with nothing chosen shows a toast asking for an icon.
        assertEquals("请选择要更换的图标", ShadowToast.getTextOfLatestToast())
        // No alias was touched, so alias 1 stays in its default state.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
            screen.packageManager.getComponentEnabledSetting(ComponentName(screen, "com.priretra.jsq.newsLuncherActivity1")))
    }

    @Test
    fun nonVipWatchesARewardAdBeforeThePicker() {
        UserInfoConstant.setVIP("0")
        val screen = launch()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)) // the ad shown at the start ends
        screen.openPicker()
        // For a non-VIP the picker does not open straight away.
        assertNull(TestSupport.windowView<View>(R.id.mRvIcons))
        TestSupport.windowView<View>(R.id.mLlBtn)!!.performClick()
        // The picker appears only once the reward ad ends.
        TestSupport.waitUntil { TestSupport.windowView<View>(R.id.mRvIcons) != null }
        pickIcon(4)
        confirm()
        // Position 4 enables alias 5.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            screen.packageManager.getComponentEnabledSetting(ComponentName(screen, "com.priretra.jsq.newsLuncherActivity5")))
    }
}

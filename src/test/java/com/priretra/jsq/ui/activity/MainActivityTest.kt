/*
 * Checks the main screen's bottom navigation and its ad behaviour for non-members. tab finds a tab
 * by its label inside the navigation bar and returns the label's parent, which is the view that
 * takes clicks. The controller field lets the @After method destroy the activity each test built,
 * and JUnit creates a fresh instance per test, so no two tests share one controller.
 */
package com.priretra.jsq.ui.activity

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.calsalix.lib_ad.manager.AdManager
import com.priretra.jsq.BaseApplication
import com.priretra.jsq.R
import com.priretra.jsq.constant.UserInfoConstant
import com.priretra.jsq.ui.fragment.HomeFragment
import com.priretra.jsq.ui.fragment.MineFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val controller = Robolectric.buildActivity(MainActivity::class.java)

    // Destroying unregisters HomeFragment from the default EventBus, which outlives the test.
    @After
    fun close() {
        controller.destroy()
    }

    /**
     * findViewsWithText collects the matching views into the list, and single fails unless exactly
     * one label matches.
     */
    private fun MainActivity.tab(title: String) = ArrayList<View>()
        .also { findViewById<View>(R.id.mNavigationBar).findViewsWithText(it, title, View.FIND_VIEWS_WITH_TEXT) }.single().parent as View

    @Test
    fun tabsSwitchAndTheCentreButtonOpensTheAppPicker() {
        UserInfoConstant.setVIP("1")
        // VIP "1" keeps ads out of this test.
        val activity = controller.setup().get()
        val fragments = activity.supportFragmentManager.fragments
        val home = fragments.filterIsInstance<HomeFragment>().single()
        assertTrue(home.isVisible)

        val mineTab = activity.tab("我的")
        mineTab.performClick()
        val mine = activity.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single()
        assertTrue(mine.isVisible)
        assertFalse(home.isVisible)
        // Tapping the current tab again keeps its fragment shown.
        mineTab.performClick()
        assertTrue(mine.isVisible)
        activity.tab("首页").performClick()
        assertTrue(home.isVisible)

        (mineTab.parent as ViewGroup).getChildAt(1).performClick()
        // Child 1 of the row that holds the tabs is the centre button, and the click on the line
        // above started SelectAppActivity.
        assertEquals(SelectAppActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun nonMemberCanClickTheInterstitialAndGetsTheMineFeedAdOnTheFirstTap() {
        UserInfoConstant.setVIP("0")
        AdManager.IS_INTERSTITIAL_SHOW = false
        AdManager.IS_REWARD_SHOW = false
        // initSdk with both shown-flags false lets the interstitial appear at startup.
        BaseApplication.instance.initSdk()
        val activity = controller.setup().get()
        // Idling lets the startup interstitial attach to the screen.
        shadowOf(Looper.getMainLooper()).idle()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        ShadowLog.clear()
        // The interstitial is the last child added to the content view, and clicking it logs
        // exactly one TrackManager entry.
        content.getChildAt(content.childCount - 1).performClick()
        assertTrue(ShadowLog.getLogsForTag("TrackManager").single().msg.startsWith("clickAd: INTERSTITIAL"))

        activity.tab("我的").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val mine = activity.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single()
        // The first visit to the Mine tab fills the express container with one feed ad.
        assertEquals(1, mine.requireView().findViewById<ViewGroup>(R.id.mExpressContainer).childCount)
    }
}

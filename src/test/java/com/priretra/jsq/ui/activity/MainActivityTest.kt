package com.priretra.jsq.ui.activity

import android.view.View
import android.view.ViewGroup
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

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val controller = Robolectric.buildActivity(MainActivity::class.java)

    // Destroying unregisters HomeFragment from the default EventBus, which outlives the test.
    @After
    fun close() {
        controller.destroy()
    }

    @Test
    fun tabsSwitchAndTheCentreButtonOpensTheAppPicker() {
        UserInfoConstant.setVIP("1")
        val activity = controller.setup().get()
        val nav = activity.findViewById<View>(R.id.mNavigationBar)
        fun tab(title: String) =
            ArrayList<View>().also { nav.findViewsWithText(it, title, View.FIND_VIEWS_WITH_TEXT) }.single().parent as View
        val fragments = activity.supportFragmentManager.fragments
        val home = fragments.filterIsInstance<HomeFragment>().single()
        assertTrue(home.isVisible)

        val mineTab = tab("我的")
        mineTab.performClick()
        val mine = activity.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single()
        assertTrue(mine.isVisible)
        assertFalse(home.isVisible)
        mineTab.performClick()
        assertTrue(mine.isVisible)
        tab("首页").performClick()
        assertTrue(home.isVisible)

        (mineTab.parent as ViewGroup).getChildAt(1).performClick()
        assertEquals(SelectAppActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}

/*
 * Checks that the settings screen puts exactly one native ad view in its express container when
 * the stored user is not a member. texts collects every TextView's text under a view, depth first,
 * so the assertion can find the ad label anywhere in the ad's layout.
 */
package com.priretra.jsq.adUtils

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calsalix.lib_ad.template.AdNativeView
import com.priretra.jsq.BaseApplication
import com.priretra.jsq.R
import com.priretra.jsq.constant.UserInfoConstant
import com.priretra.jsq.ui.activity.SetActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeedAdUtilsTest {

    private fun texts(view: View): List<CharSequence> = when (view) {
        is TextView -> listOf(view.text)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun settingsShowAFeedAdToANonVipUser() {
        (RuntimeEnvironment.getApplication() as BaseApplication).initSdk()
        // The VIP status is stored before the activity is built, so it is in place when the screen
        // starts.
        UserInfoConstant.setVIP("0")
        val activity = Robolectric.buildActivity(SetActivity::class.java).setup().get()
        val container = activity.findViewById<ViewGroup>(R.id.mExpressContainer)

        // The ad arrives through callbacks posted to the main looper, so the container is checked
        // only after idling.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(texts(container).contains("广告"))
        // Exactly one child: the load must not add a second view.
        assertEquals(1, container.childCount)
        assertTrue(container.getChildAt(0) is AdNativeView)
    }
}

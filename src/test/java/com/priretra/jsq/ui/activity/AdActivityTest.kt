/*
 * Tests the splash screen activity. It expects one ad in the frame and one tracked show. The
 * screen must finish when the ad ends, when it is skipped, or when the load times out. launch
 * builds AdActivity and idles the main looper so the ad is loaded and shown before the assertions.
 */
package com.priretra.jsq.ui.activity

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback
import com.priretra.jsq.R
import com.priretra.jsq.adUtils.AdSplashManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdActivityTest {

    private fun launch() = Robolectric.buildActivity(AdActivity::class.java).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun showsTheSplashReportsItAndClosesWhenItEnds() {
        val activity = launch()
        val frame = activity.findViewById<ViewGroup>(R.id.mFrame)

        assertEquals(1, frame.childCount)
        assertFalse(activity.isFinishing)
        val reports = ShadowLog.getLogsForTag("TrackManager").map { it.msg }
        // Exactly one show report for the splash, so the show is tracked once.
        assertEquals(1, reports.count { it.startsWith("showAd: SPLASH CSJ") })

        // After four seconds of looper time the ad has run out. The activity finishes and empties
        // the frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertTrue(activity.isFinishing)
        assertEquals(0, frame.childCount)
    }

    @Test
    fun skippingClosesAtOnce() {
        val activity = launch()
        // The skip control is found by its text anywhere in the frame. Tapping it finishes the
        // activity without any time passing.
        findText(activity.findViewById(R.id.mFrame), "跳过")!!.performClick()

        assertTrue(activity.isFinishing)
    }

    @Test
    fun aLoadThatTimesOutClosesTheScreen() {
        val activity = launch()
        // The load callback is private, so reflection reaches it through the activity's manager to
        // fire a timeout directly.
        val manager = AdActivity::class.java.getDeclaredField("mAdSplashManager").apply { isAccessible = true }.get(activity)
        val load = AdSplashManager::class.java.getDeclaredField("mLoadCallback").apply { isAccessible = true }.get(manager)
        (load as GMSplashAdLoadCallback).onAdLoadTimeout()

        assertTrue(activity.isFinishing)
    }

    /**
     * Returns the first TextView whose text equals the string, searching depth first.
     */
    private fun findText(view: View, text: String): View? = when (view) {
        is TextView -> view.takeIf { it.text == text }
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }
}

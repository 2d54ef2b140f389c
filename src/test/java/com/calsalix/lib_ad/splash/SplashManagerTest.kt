/*
 * Tests SplashManager's ten-second fallback while setUp holds back the ad config. Each test builds
 * its own manager, with a callback that records show and finish events. tearDown delivers the
 * config so later tests in the same process find the SDK ready.
 */
package com.calsalix.lib_ad.splash

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import com.calsalix.lib_ad.AdResultStatus
import com.priretra.jsq.TestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashManagerTest {
    private val events = mutableListOf<String>()
    private val manager = SplashManager().apply {
        setCallback(object : SplashManager.SplashCallback {
            override fun onLoadSuccess() {}
            override fun onShow() { events += "show" }
            override fun onClick() {}
            override fun finish(status: AdResultStatus) { events += "$status" }
        })
    }
    private val looper get() = shadowOf(Looper.getMainLooper())
    private lateinit var activity: Activity
    private lateinit var container: FrameLayout

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        container = FrameLayout(activity).also { activity.setContentView(it) }
        TestSupport.holdAdConfig()
    }

    @After
    fun tearDown() = TestSupport.deliverAdConfig()

    @Test
    fun aConfigArrivingAfterTheTenSecondTimerLoadsNoSecondAd() {
        manager.show(activity, container)
        // Ten seconds without a config fire the timer, and an ad is shown anyway.
        looper.idleFor(Duration.ofSeconds(10))
        assertEquals(listOf("show"), events)
        // The late config must not start a second load. Four more seconds let the single ad finish
        // with SUCCESS.
        TestSupport.deliverAdConfig()
        looper.idleFor(Duration.ofSeconds(4))

        assertEquals(listOf("show", "SUCCESS"), events)
    }

    @Test
    fun destroyWhileWaitingForTheConfigLoadsNothingWhenTheTimerEnds() {
        manager.show(activity, container)
        // Destroying before the timer fires means nothing is added when the 10 s would have
        // passed.
        manager.destroy()
        looper.idleFor(Duration.ofSeconds(11))

        assertEquals(0, container.childCount)
    }
}

/*
 * Checks InterstitialManager under Robolectric. It covers three cases: two back-to-back shows
 * yield one ad, a show queued behind a preload waits for the ad config, and an empty id list
 * finishes at once. Each test records callback events as strings. The manager is a singleton that
 * outlives a test, so the shared show flags are reset before each test and the recorder is
 * detached after.
 */
package com.calsalix.lib_ad.interstitial

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import com.calsalix.lib_ad.AdResultStatus
import com.calsalix.lib_ad.manager.AdManager
import com.priretra.jsq.BaseApplication
import com.priretra.jsq.TestSupport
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class InterstitialManagerTest {
    private val events = mutableListOf<String>()
    private val recorder = object : InterstitialManager.OnInterstitialCallback {
        override fun onInterstitialShow(id: String) { events += "show" }
        override fun onInterstitialFinish(id: String, status: AdResultStatus) { events += "$status" }
        override fun onInterstitialClick() {}
    }
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        (RuntimeEnvironment.getApplication() as BaseApplication).initSdk()
        // These static flags feed AdManager.isAdShow. Clearing them keeps an ad left open by an
        // earlier test from carrying over.
        AdManager.IS_INTERSTITIAL_SHOW = false
        AdManager.IS_REWARD_SHOW = false
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        InterstitialManager.getInstance().removeCallback(recorder)
        InterstitialManager.getInstance().removeCallback()
    }

    @Test
    fun showLoadsOnceAndEndsInSuccessWhenClosed() {
        InterstitialManager.getInstance().show(activity, recorder)
        InterstitialManager.getInstance().show(activity, recorder)
        // Idling the main looper runs the load and show callbacks posted there before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle()
        // One show event despite two calls: the second call, made while the first is in flight,
        // brings no second ad.
        assertEquals(listOf("show"), events)
        // The ad is the first child of the activity content. The click on its child at index 1
        // closes it, as the assertions after it show.
        val ad = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        ad.getChildAt(1).performClick()

        assertEquals(listOf("show", "SUCCESS"), events)
        // Closing also clears the shared showing state.
        assertFalse(AdManager.isAdShow())
    }

    @Test
    fun showMadeAfterAPreloadWhileTheConfigIsOnItsWayShowsOnceItArrives() {
        TestSupport.holdAdConfig()
        // The preload starts while the config is held, so the show is queued and only runs once
        // deliverAdConfig initialises the SDK.
        InterstitialManager.getInstance().preload(activity)
        InterstitialManager.getInstance().show(activity, recorder)
        TestSupport.deliverAdConfig()
        shadowOf(Looper.getMainLooper()).idle()
        // Three seconds of looper time let the shown ad run to its end without a click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        assertEquals(listOf("show", "SUCCESS"), events)
    }

    @Test
    fun switchedOffAnswersSuccessAtOnce() {
        // An empty id list switches interstitials off.
        AdManager.getInstance().mInterstitialIds = mutableListOf()
        InterstitialManager.getInstance().addCallback(recorder)
        // No callback is passed here, so the outcome reaches the recorder only through
        // addCallback. It arrives synchronously, with no show event and no looper turn.
        InterstitialManager.getInstance().show(activity, "102236924")

        assertEquals(listOf("SUCCESS"), events)
    }
}

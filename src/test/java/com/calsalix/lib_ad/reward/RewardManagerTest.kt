/*
 * Exercises RewardManager in six areas: the single-show rule, click and reward ordering, per-id
 * loads, waiting for the ad config, the switched-off path, and refusing to start while an
 * interstitial is up. The recorder logs event names and the ids shown. setUp resets the static
 * show flags and idles the looper, so the activity's start-up work is done before a test posts its
 * own.
 */
package com.calsalix.lib_ad.reward

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import com.calsalix.lib_ad.AdResultStatus
import com.calsalix.lib_ad.interstitial.InterstitialManager
import com.calsalix.lib_ad.manager.AdManager
import com.priretra.jsq.BaseApplication
import com.priretra.jsq.TestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RewardManagerTest {
    private val events = mutableListOf<String>()
    private val shownIds = mutableListOf<String>()
    private val recorder = object : RewardManager.OnRewardCallback {
        override fun onRewardShow(id: String) { events += "show"; shownIds += id }
        override fun onRewardClick() { events += "click" }
        override fun onRewardFinish(id: String, status: AdResultStatus) { events += "$status" }
        override fun onRewardReward() { events += "reward" }
    }
    private lateinit var activity: Activity
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Before
    fun setUp() {
        (RuntimeEnvironment.getApplication() as BaseApplication).initSdk()
        AdManager.IS_INTERSTITIAL_SHOW = false
        AdManager.IS_REWARD_SHOW = false
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        looper.idle()
    }

    @After
    fun tearDown() {
        RewardManager.getInstance().removeCallback(recorder)
        RewardManager.getInstance().removeCallback()
    }

    @Test
    fun showLoadsOnceAndEndsInSuccessAfterTheRewardWithAClickOnTheWay() {
        RewardManager.getInstance().show(activity, recorder)
        RewardManager.getInstance().show(activity, recorder)
        looper.idle()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // The newest child of content is the ad. Clicking it counts as an ad click, not a close,
        // so only show and click are recorded so far.
        content.getChildAt(content.childCount - 1).performClick()
        assertEquals(listOf("show", "click"), events)
        // Three seconds let the ad run out. The reward comes before the finish, and the ad view is
        // removed from content, leaving it empty.
        looper.idleFor(Duration.ofSeconds(3))

        assertEquals(listOf("show", "click", "reward", "SUCCESS"), events)
        assertEquals(0, content.childCount)
        assertFalse(AdManager.isAdShow())
    }

    @Test
    fun showOfAnIdStillLoadingShowsThatIdThoughAnotherLoadStartedLater() {
        RewardManager.getInstance().addCallback(recorder)
        // Two ids load side by side. The show asks for r1, the earlier one, and must wait for it
        // rather than take r2.
        RewardManager.getInstance().preload(activity, "r1")
        RewardManager.getInstance().preload(activity, "r2")
        RewardManager.getInstance().show(activity, "r1")
        looper.idle()
        looper.idleFor(Duration.ofSeconds(3))

        // Only r1 is shown. There is no click event, because nothing was clicked.
        assertEquals(listOf("r1"), shownIds)
        assertEquals(listOf("show", "reward", "SUCCESS"), events)
    }

    @Test
    fun showMadeAfterAPreloadWhileTheConfigIsOnItsWayShowsOnceItArrives() {
        TestSupport.holdAdConfig()
        // The preload starts with the config held, so the show waits and runs once deliverAdConfig
        // initialises the SDK.
        RewardManager.getInstance().preload(activity)
        RewardManager.getInstance().show(activity, recorder)
        TestSupport.deliverAdConfig()
        looper.idle()
        looper.idleFor(Duration.ofSeconds(3))

        assertEquals(listOf("show", "reward", "SUCCESS"), events)
    }

    @Test
    fun switchedOffAnswersSuccessAtOnce() {
        // Empty reward ids turn rewards off, so show answers SUCCESS at once, with no show or
        // reward event.
        AdManager.getInstance().mRewardIds = mutableListOf()
        RewardManager.getInstance().addCallback(recorder)
        RewardManager.getInstance().show(activity, "102237111")

        assertEquals(listOf("SUCCESS"), events)
    }

    @Test
    fun noRewardStartsWhileAnInterstitialShows() {
        InterstitialManager.getInstance().show(activity)
        // Two single tasks take the interstitial just far enough to be showing, without letting it
        // finish.
        looper.runOneTask()
        looper.runOneTask()
        assertTrue(AdManager.isAdShow())

        // A reward asked for now gets no callback at all, not even a finish. After 3 s the
        // interstitial has ended and no reward took its place.
        RewardManager.getInstance().show(activity, recorder)
        looper.idleFor(Duration.ofSeconds(3))
        assertEquals(emptyList<String>(), events)
        assertFalse(AdManager.isAdShow())
    }
}

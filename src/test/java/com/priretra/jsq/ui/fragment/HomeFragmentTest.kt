/*
 * Tests the home grid that MainActivity shows. Picking an app in SelectAppActivity and confirming
 * stores it once in UserInfoConstant with a PNG icon; a second pick of the same app is refused,
 * and a long press removes it. Tapping a stored app goes through LauncherAppActivity to the app's
 * launcher activity only for a VIP who is logged in; otherwise it goes to BuyVipActivity or
 * LoginActivity, depending on the guest and force-login flags. install adds a package com.eg.wx
 * labelled 微信 to the shadow PackageManager before each test, and close destroys the shared
 * MainActivity controller afterwards.
 */
package com.priretra.jsq.ui.fragment

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.calsalix.lib_ad.manager.AdManager
import com.priretra.jsq.BaseApplication
import com.priretra.jsq.R
import com.priretra.jsq.TestSupport
import com.priretra.jsq.constant.UserInfoConstant
import com.priretra.jsq.entity.SelectAppListEntityItemV2
import com.priretra.jsq.ui.activity.BuyVipActivity
import com.priretra.jsq.ui.activity.LauncherAppActivity
import com.priretra.jsq.ui.activity.LoginActivity
import com.priretra.jsq.ui.activity.MainActivity
import com.priretra.jsq.ui.activity.SelectAppActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    /**
     * JUnit makes a new instance of the class for each test, so each test gets its own
     * MainActivity controller; some tests call setup on it, and close destroys it.
     */
    private val main = Robolectric.buildActivity(MainActivity::class.java)
    private val pm = ApplicationProvider.getApplicationContext<android.app.Application>().packageManager

    @Before
    fun install() {
        AdManager.IS_INTERSTITIAL_SHOW = false
        AdManager.IS_REWARD_SHOW = false
        // The package needs an ApplicationInfo with a label, because pickWeixin finds the row by
        // the name 微信 that SelectAppActivity shows.
        shadowOf(pm).installPackage(PackageInfo().apply {
            packageName = "com.eg.wx"
            applicationInfo = ApplicationInfo().also { it.packageName = "com.eg.wx"; it.nonLocalizedLabel = "微信" }
        })
    }

    // Destroying unregisters HomeFragment from the default EventBus, which outlives the test.
    @After
    fun close() {
        main.destroy()
    }

    private fun grid() = main.get().findViewById<RecyclerView>(R.id.mRecyclerView)

    /**
     * Opens SelectAppActivity, waits for its list to load and clicks the 微信 row. Callers check
     * isFinishing on the result: it is true when the pick was accepted and false when it was
     * refused as a duplicate.
     */
    private fun pickWeixin(): SelectAppActivity {
        val select = Robolectric.buildActivity(SelectAppActivity::class.java).setup().get()
        TestSupport.waitUntil { select.mAdapter.data.isNotEmpty() }
        val at = select.mAdapter.data.indexOfFirst { it.appName == "微信" }
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the !!
        // fails the test if the row is off screen.
        select.findViewById<RecyclerView>(R.id.mRvSelectApp).findViewHolderForAdapterPosition(at)!!.itemView.performClick()
        return select
    }

    @Test
    fun importsAPickedAppOnceAndALongPressRemovesIt() {
        ApplicationProvider.getApplicationContext<BaseApplication>().initSdk()
        main.setup()
        assertTrue(pickWeixin().isFinishing)
        // An accepted pick opens a dialog in its own window that shows the app's name; mLlBtn
        // confirms the import, and the stored list is polled for because it is saved
        // asynchronously.
        assertEquals("微信", TestSupport.windowView<TextView>(R.id.mTvAdContent)!!.text.toString())
        TestSupport.windowView<View>(R.id.mLlBtn)!!.performClick()
        TestSupport.waitUntil { UserInfoConstant.getSelectApp() != null }

        val stored = UserInfoConstant.getSelectApp().single()
        assertEquals("com.eg.wx", stored.appPackageName)
        // iconV2 holds the icon as Base64. A PNG file starts with one signature byte followed by
        // the ASCII letters P, N and G, so decoding and reading bytes 1 to 3 shows the icon was
        // stored as PNG.
        val png = Base64.decode(stored.iconV2, Base64.DEFAULT)
        assertEquals("PNG", String(png, 1, 3))
        // Idling the main looper lets the grid rebind from the new list before its first cell is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        val cell = grid().findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("微信", cell.findViewById<TextView>(R.id.mTvTitle).text.toString())

        // The same package picked again is refused with a toast, and SelectAppActivity stays open.
        assertFalse(pickWeixin().isFinishing)
        assertEquals("已添加应用，切勿重复添加", ShadowToast.getTextOfLatestToast())

        // The long press asks for confirmation; after confirming, the stored list is empty rather
        // than null, and the empty view shows.
        cell.performLongClick()
        TestSupport.windowView<View>(R.id.tvConfirm)!!.performClick()
        assertTrue(UserInfoConstant.getSelectApp().isEmpty())
        assertEquals(View.VISIBLE, main.get().findViewById<View>(R.id.mLlEmptyView).visibility)
    }

    @Test
    fun tappingAHiddenAppLaunchesItForALoggedInVipElseAsksToBuyOrLogIn() {
        val launcher = ComponentName("com.eg.wx", "com.eg.wx.Main")
        // A MAIN and LAUNCHER filter on com.eg.wx.Main lets a launcher query for the package find
        // this component, which the last check of the first tap expects to be started.
        shadowOf(pm).addActivityIfNotPresent(launcher)
        shadowOf(pm).addIntentFilterForActivity(launcher,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        // The app is stored directly, so this test skips the pick flow.
        UserInfoConstant.setSelectApp(listOf(SelectAppListEntityItemV2("微信", "W", "", "com.eg.wx")))
        UserInfoConstant.setVIP("1")
        UserInfoConstant.setGuestStatus("1")
        val activity = main.setup().get()
        val cell = grid().findViewHolderForAdapterPosition(0)!!.itemView
        // Clicks the first cell and takes the one intent the click started, so each branch below
        // checks a single destination.
        fun tap() = cell.performClick().let { shadowOf(activity).nextStartedActivity }

        val open = tap()
        assertEquals(LauncherAppActivity::class.java.name, open.component!!.className)
        val bridge = Robolectric.buildActivity(LauncherAppActivity::class.java, open).setup().get()
        // LauncherAppActivity finishes once it has started the app, so the test waits for that
        // before reading its started intent.
        TestSupport.waitUntil { bridge.isFinishing }
        assertEquals(launcher, shadowOf(bridge).nextStartedActivity.component)

        // The branches traced by the taps below: VIP "0", force-login "0" and guest "1" go to
        // BuyVipActivity; guest "0" goes to LoginActivity; force-login "1" with guest still "0"
        // goes to BuyVipActivity again, so that flag sends even a guest to the purchase page.
        UserInfoConstant.setVIP("0")
        UserInfoConstant.setForceLogin("0")
        assertEquals(BuyVipActivity::class.java.name, tap().component!!.className)
        UserInfoConstant.setGuestStatus("0")
        assertEquals(LoginActivity::class.java.name, tap().component!!.className)
        UserInfoConstant.setForceLogin("1")
        assertEquals(BuyVipActivity::class.java.name, tap().component!!.className)
    }

    @Test
    fun leavingWhileTheAuthCodeIsOnItsWayStartsNoAuthorization() {
        TestSupport.startServer()
        TestSupport.login("")
        val fragments = main.setup().get().supportFragmentManager
        val home = fragments.fragments.filterIsInstance<HomeFragment>().single()
        // The mRlHb click starts the request that the test name calls the auth code; the fragment
        // is removed in the same frame, before that request can answer.
        home.requireView().findViewById<View>(R.id.mRlHb).performClick()
        fragments.beginTransaction().remove(home).commitNow()

        // TestSupport.workerCrashesWithin(1500) must report no exception thrown after the fragment
        // is gone.
        assertEquals(emptyList<Throwable>(), TestSupport.workerCrashesWithin(1500))
    }
}

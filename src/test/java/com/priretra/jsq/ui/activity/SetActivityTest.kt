/*
 * Drives SetActivity under Robolectric and checks each settings row. Logging out and closing the
 * account both go through a confirm dialog, then end with a new guest token and both account rows
 * hidden. Clearing the cache deletes files under Glide's disk cache folder, and the about and
 * privacy rows start their own activities. setUp starts TestSupport's server and sets a known
 * ANDROID_ID before every test. openAndConfirm holds the shared wait-click-confirm-wait sequence,
 * and the first two tests log in with a code first so the account rows have a session to act on.
 */
package com.priretra.jsq.ui.activity

import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.priretra.jsq.R
import com.priretra.jsq.TestSupport
import com.priretra.jsq.constant.UserInfoConstant
import com.priretra.jsq.net.RetrofitManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SetActivityTest {

    @Before
    fun setUp() {
        TestSupport.startServer()
        // Writes a known ANDROID_ID, so every test reads the same device id from the secure
        // settings.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
    }

    /**
     * The account rows appear and disappear asynchronously, so the helper polls for the clicked
     * row both times. It checks both rows visible before the click and both gone after, whichever
     * row was clicked, and returns the activity for further checks.
     */
    private fun openAndConfirm(rowId: Int): SetActivity {
        val activity = Robolectric.buildActivity(SetActivity::class.java).setup().get()
        val row = activity.findViewById<TextView>(rowId)
        TestSupport.waitUntil { row.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.mTvLoginOut).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.mTvCloseAccount).visibility)
        row.performClick()
        // The confirm dialog sits in its own window, so its button is looked up through
        // TestSupport.windowView rather than the activity; the !! fails the test if no dialog
        // opened.
        TestSupport.windowView<TextView>(R.id.tvConfirm)!!.performClick()
        TestSupport.waitUntil { row.visibility == View.GONE }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.mTvLoginOut).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.mTvCloseAccount).visibility)
        return activity
    }

    @Test
    fun logOutLogsInAsGuestAndHidesTheAccountRows() {
        val wxToken = TestSupport.login("wx-code")
        openAndConfirm(R.id.mTvLoginOut)
        // The token after confirming must differ from the one the WeChat login stored, so a new
        // session was made.
        assertNotEquals(wxToken, UserInfoConstant.getToken())
        // A fresh getInfo with the current token reports guestStatus "0", which is the value a
        // guest session carries in these tests.
        assertEquals("0", RetrofitManager.getService().getInfo().blockingFirst().content.guestStatus)
    }

    @Test
    fun closeAccountDeletesTheUserThenLogsInAsGuest() {
        val wxToken = TestSupport.login("wx-code")
        openAndConfirm(R.id.mTvCloseAccount)
        val guestToken = UserInfoConstant.getToken()
        assertNotEquals(wxToken, guestToken)
        // Putting the old WeChat token back and getting 401 shows the account was deleted on the
        // server, not only dropped on the device.
        UserInfoConstant.setToken(wxToken)
        assertEquals(401, RetrofitManager.getService().getInfo().blockingFirst().code)
    }

    @Test
    fun withoutTokenTheRefusedCallIsHandledAndLogOutDoesNothing() {
        val activity = Robolectric.buildActivity(SetActivity::class.java).setup().get()
        // With no login, the activity's startup request is refused; waiting for the loading dialog
        // to close shows the refusal was handled.
        val loading = ShadowDialog.getLatestDialog()
        TestSupport.waitUntil { !loading.isShowing }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.mTvLoginOut).visibility)
        // performClick still fires on a GONE view, so this checks that the logout handler itself
        // does nothing without a token.
        activity.findViewById<View>(R.id.mTvLoginOut).performClick()
        // The latest dialog is still the loading one, so the click opened no confirm dialog.
        assertSame(loading, ShadowDialog.getLatestDialog())
    }

    @Test
    fun clearCacheEmptiesGlidesDiskCache() {
        val activity = Robolectric.buildActivity(SetActivity::class.java).setup().get()
        // image_manager_disk_cache is Glide's default disk cache folder under cacheDir; a file is
        // planted there for the row to remove.
        val cached = File(activity.cacheDir, "image_manager_disk_cache/cached.0").apply { parentFile!!.mkdirs(); writeText("x") }
        activity.findViewById<View>(R.id.mTvClearCache).performClick()
        assertEquals("清除缓存成功~", ShadowToast.getTextOfLatestToast())
        // The toast is already shown while the file may still exist, so the deletion is polled for
        // instead of asserted at once.
        TestSupport.waitUntil { !cached.exists() }
    }

    @Test
    fun aboutShowsTheVersionAndPolicyOpensItsPage() {
        val activity = Robolectric.buildActivity(SetActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.mTvAboutUs).performClick()
        // nextStartedActivity returns the intent SetActivity fired; building AboutUsActivity from
        // it runs the target with that intent's extras.
        val about = Robolectric.buildActivity(AboutUsActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // The expected label is the app name followed by "v" and the version name, 1.0 in this
        // build.
        assertEquals(about.getString(R.string.app_name) + "v1.0", about.findViewById<TextView>(R.id.mTvVisionName).text.toString())

        activity.findViewById<View>(R.id.mTvPrivacyPolicy).performClick()
        val web = Robolectric.buildActivity(WebActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals("隐私政策", web.findViewById<TextView>(R.id.mTvTitle).text.toString())
        // Robolectric's WebView shadow records the last URL passed to it, so the check needs no
        // network.
        assertEquals("http://docs.example/com.priretra.jsq/vivo/ysxy.html",
            shadowOf(web.findViewById<WebView>(R.id.mWebView)).lastLoadedUrl)
    }
}

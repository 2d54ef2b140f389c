/*
 * Runs the WeChat login flow end to end against the local server started by TestSupport.
 * answerWeChat clicks the login button, captures the intent sent to WXEntryActivity, optionally
 * edits it, and launches WXEntryActivity with it. The test class subscribes to the default
 * EventBus and waits for the LoginSuccess string event. Each test then asks the server for the
 * user's info to see which kind of login took place.
 */
package com.priretra.jsq.ui.activity

import android.content.Intent
import android.provider.Settings
import android.widget.ImageView
import com.priretra.jsq.BaseApplication
import com.priretra.jsq.R
import com.priretra.jsq.TestSupport
import com.priretra.jsq.constant.UserInfoConstant
import com.priretra.jsq.net.RetrofitManager
import com.priretra.jsq.wxapi.WXEntryActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    /**
     * Every String event posted while this instance is registered, in posting order.
     */
    private val events = ArrayList<String>()
    private lateinit var login: ActivityController<LoginActivity>

    /**
     * EventBus delivers String events here because setUp registers this instance.
     */
    @Subscribe
    fun onEvent(event: String) {
        events.add(event)
    }

    @Before
    fun setUp() {
        TestSupport.startServer()
        val app = RuntimeEnvironment.getApplication()
        // Fixes ANDROID_ID to a known value before any login runs.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        // Clears the cached api before each test.
        BaseApplication.api = null
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        // Destroying the controller ends the LoginActivity; login is assigned in answerWeChat,
        // which every test calls.
        login.destroy()
    }

    /** Taps the WeChat button and lets the stand-in's answer reach WXEntryActivity, [edit]ed first. */
    private fun answerWeChat(edit: (Intent) -> Unit = {}): LoginActivity {
        login = Robolectric.buildActivity(LoginActivity::class.java).setup()
        login.get().findViewById<ImageView>(R.id.mIvWxLogin).performClick()
        // The intent is read from the application's shadow, where the next started activity was
        // recorded.
        val answer = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(WXEntryActivity::class.java.name, answer.component!!.className)
        // edit runs on the intent before WXEntryActivity is built from it.
        Robolectric.buildActivity(WXEntryActivity::class.java, answer.also(edit)).setup()
        // The login finishes asynchronously, so waiting for the event keeps the asserts from
        // racing it.
        TestSupport.waitUntil { events.contains("LoginSuccess") }
        return login.get()
    }

    @Test
    fun weChatLoginStoresTokenAndUserIdAndPostsLoginSuccess() {
        val activity = answerWeChat()
        val info = RetrofitManager.getService().getInfo().blockingFirst().content
        // With a wx_code the account is not a guest: guestStatus is "1", and the stored user id
        // matches the server's.
        assertEquals("1", info.guestStatus)
        assertEquals(info.userId, UserInfoConstant.getUserId())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun weChatAnswerWithoutCodeLogsInAsGuest() {
        // Removing wx_code makes the same flow log in as a guest, so guestStatus is "0".
        answerWeChat { it.removeExtra("wx_code") }
        val info = RetrofitManager.getService().getInfo().blockingFirst().content
        assertEquals("0", info.guestStatus)
        assertEquals(info.userId, UserInfoConstant.getUserId())
    }
}

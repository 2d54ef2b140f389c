/*
 * Checks where StartActivity sends the user on a first launch and on a later one. On a first
 * launch a consent dialog decides the route: agreeing stores the privacy flag and starts
 * AdActivity and then PasswordSetActivity with isWhere true, while declining finishes with nothing
 * started or stored. With consent given, a password stored and the VIP flag set to "1", the launch
 * goes straight to CalculatorActivity. Both accepting routes also end with a token saved, which
 * the tests poll for because it arrives in the background.
 */
package com.priretra.jsq.ui.activity

import android.view.View
import android.widget.TextView
import com.priretra.jsq.R
import com.priretra.jsq.TestSupport
import com.priretra.jsq.constant.UserInfoConstant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartActivityTest {

    /**
     * Each test starts TestSupport's server, since both accepting routes fetch a token.
     */
    @Before
    fun server() = TestSupport.startServer()

    @Test
    fun firstStartAsksConsentAndAgreeingOpensThePasswordKeypad() {
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        TestSupport.windowView<TextView>(R.id.id_btn_agree)!!.performClick()

        assertTrue(UserInfoConstant.getPrivacy())
        // Each nextStartedActivity call takes one recorded intent, so two calls check that both
        // screens were started.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(AdActivity::class.java.name, started.component!!.className)
        val target = shadowOf(activity).nextStartedActivity
        assertEquals(PasswordSetActivity::class.java.name, target.component!!.className)
        assertTrue(target.getBooleanExtra("isWhere", false))
        // The token is saved asynchronously, so the test polls for a non-empty one rather than
        // asserting it at once.
        TestSupport.waitUntil { UserInfoConstant.getToken().isNotEmpty() }
    }

    @Test
    fun decliningClosesAndStoresNothing() {
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        TestSupport.windowView<TextView>(R.id.id_btn_not_agree)!!.performClick()

        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
        // Nothing is written on decline, so both flags keep their first-launch values.
        assertFalse(UserInfoConstant.getPrivacy())
        assertTrue(UserInfoConstant.isFirstStartApp())
    }

    @Test
    fun aStoredPasswordOpensTheCalculatorWithItsHintHiddenAndAMemberGetsNoSplash() {
        // Presetting privacy and first-start skips the consent dialog; setVIP("1") is the member
        // case that the test name says gets no splash.
        UserInfoConstant.setPrivacy(true)
        UserInfoConstant.setFirstStartApp(false)
        UserInfoConstant.setCdPassword("123456")
        UserInfoConstant.setVIP("1")
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()

        val target = shadowOf(activity).nextStartedActivity
        assertEquals(CalculatorActivity::class.java.name, target.component!!.className)
        val calculator = Robolectric.buildActivity(CalculatorActivity::class.java, target).setup().get()
        // With a password already stored, the calculator keeps its password hint hidden.
        assertEquals(View.GONE, calculator.findViewById<View>(R.id.mTvShowPassword).visibility)
        TestSupport.waitUntil { UserInfoConstant.getToken().isNotEmpty() }
    }
}

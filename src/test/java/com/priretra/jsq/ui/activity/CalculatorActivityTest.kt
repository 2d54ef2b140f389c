/*
 * Drives the calculator screen through Robolectric by clicking its on-screen buttons and reading
 * its two text views: the process view shows what was keyed and the result view shows the answer.
 * Every expression goes through result, which clears first and presses equals last, so each
 * assertion starts from an empty entry. The last two tests cover the screen's other role: reaching
 * the main screen with a stored password, and showing a hint of that password.
 */
package com.priretra.jsq.ui.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.priretra.jsq.constant.UserInfoConstant
import kotlinx.android.synthetic.main.activity_calculator.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CalculatorActivityTest {

    /**
     * Extras are copied into the intent only when given, so a plain launch carries no isWhere
     * flag; setup runs the activity through create, start and resume.
     */
    private fun launch(extras: Bundle? = null) = Robolectric.buildActivity(CalculatorActivity::class.java,
        android.content.Intent().apply { extras?.let { putExtras(it) } }).setup().get()

    /** Taps the keys named by [keys], one per character; 'D' is DEL. */
    private fun CalculatorActivity.tap(keys: String) = keys.forEach { c ->
        key(window.decorView, if (c == 'D') "DEL" else c.toString())!!.performClick()
    }

    /**
     * Depth-first search of the view tree that returns the first Button whose text equals text, or
     * null; the !! in tap turns a missing key into a test failure.
     */
    private fun key(view: View, text: String): Button? = when {
        view is Button && view.text == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { key(view.getChildAt(it), text) }
        else -> null
    }

    private fun CalculatorActivity.result(keys: String): String {
        // The leading C wipes whatever earlier calls left behind, so calls on one activity do not
        // leak into each other.
        tap("C$keys=")
        return resultTextView.text.toString()
    }

    @Test
    fun evaluatesWithPrecedenceAndDecimals() {
        val calc = launch()
        // Multiplication binds first: 3.5*2 is 7, and 7 plus 12 gives 19.
        assertEquals("19", calc.result("12+3.5*2"))
        assertEquals("3.5", calc.result("7÷2"))
        assertEquals("1", calc.result("9%4"))
        // Operators of the same rank run left to right: 2-5 is -3, and -3 plus 8 is 5.
        assertEquals("5", calc.result("2-5+8"))
    }

    @Test
    fun entryRulesForOperatorsAndDots() {
        val calc = launch()
        // A trailing operator is dropped, so 5+ evaluates to 5.
        assertEquals("5", calc.result("5+"))
        // The second operator replaces the first, as the process text on the next line shows.
        assertEquals("15", calc.result("5+*3"))
        assertEquals("5*3", calc.processTextView.text.toString())
        // A second dot within one number is ignored, giving 1.23.
        assertEquals("1.23", calc.result("1.2.3"))
        // A leading dot reads as 0.5, and 0.5 times 2 is 1.
        assertEquals("1", calc.result(".5*2"))
        assertEquals("5", calc.result("5+."))
        // A dot typed right after an operator is entered as 0.
        assertEquals("5+0.", calc.processTextView.text.toString())
        assertEquals("5.5", calc.result("5+.5"))
        // DEL removes the +, and the dot is refused because 1.5 already has one.
        calc.tap("C1.5+D.")
        assertEquals("1.5", calc.processTextView.text.toString())
        calc.tap("+2.5=")
        assertEquals("4", calc.resultTextView.text.toString())
    }

    @Test
    fun mCarriesTheResultOn() {
        val calc = launch()
        assertEquals("1.5", calc.result("3÷2"))
        // M carries the last result into the entry; the dot is ignored because 1.5 already holds
        // one, so 1.5*4 gives 6.
        calc.tap("M.")
        assertEquals("1.5", calc.processTextView.text.toString())
        calc.tap("*4=")
        assertEquals("6", calc.resultTextView.text.toString())
        assertEquals("-2", calc.result("3-5"))
        // A negative result carries on as well: -2+1 is -1.
        calc.tap("M+1=")
        assertEquals("-1", calc.resultTextView.text.toString())
    }

    @Test
    fun theStoredPasswordOpensTheMainScreen() {
        UserInfoConstant.setCdPassword("2580")
        // isWhere true hides the hint, and the password is checked as digits are pressed, with no
        // equals key.
        val calc = launch(Bundle().apply { putBoolean("isWhere", true) })
        assertEquals(View.GONE, calc.mTvShowPassword.visibility)
        calc.tap("258")
        // Three of the four digits start nothing; the fourth completes the match, opens
        // MainActivity and finishes the calculator.
        assertEquals(null, shadowOf(calc).nextStartedActivity)
        calc.tap("0")
        assertEquals(MainActivity::class.java.name, shadowOf(calc).nextStartedActivity.component!!.className)
        assertTrue(calc.isFinishing)
    }

    @Test
    fun hintShowsTheStoredPasswordUntilTapped() {
        UserInfoConstant.setCdPassword("2580")
        // With no isWhere extra the hint shows the stored password, and tapping the hint hides it.
        val calc = launch()
        assertEquals(View.VISIBLE, calc.mTvShowPassword.visibility)
        assertEquals("您设置的密码为2580", calc.mTvShowPassword.text.toString())
        calc.mTvShowPassword.performClick()
        assertEquals(View.GONE, calc.mTvShowPassword.visibility)
    }
}

/*
 * Drives the six-digit password keypad by clicking its grid cells and reading its six digit views.
 * The sixth digit stores the password and leaves the screen: it goes to the calculator by default
 * or when isWhere is false, and to the main screen when isWhere is true. Skip stores no password
 * and also goes to the main screen.
 */
package com.priretra.jsq.ui.activity

import android.content.Intent
import com.priretra.jsq.constant.UserInfoConstant
import kotlinx.android.synthetic.main.activity_password_set.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PasswordSetActivityTest {

    private fun launch(isWhere: Boolean? = null) = Robolectric.buildActivity(PasswordSetActivity::class.java,
        Intent().apply { isWhere?.let { putExtra("isWhere", it) } }).setup().get()

    /** Taps keypad cells by position: 0-8 are 1-9, 9 clears, 10 is 0, 11 deletes. */
    private fun PasswordSetActivity.tap(vararg positions: Int) = positions.forEach {
        // Each cell's view comes from the grid adapter, so performItemClick gets the same position
        // and id for the listener.
        mNumbersGridView.performItemClick(mNumbersGridView.adapter.getView(it, null, mNumbersGridView), it, it.toLong())
    }

    /**
     * Concatenates the six slots; empty slots add nothing, so "12345" means five digits entered.
     */
    private fun PasswordSetActivity.shown() = listOf(mNumber1TextView, mNumber2TextView, mNumber3TextView,
        mNumber4TextView, mNumber5TextView, mNumber6TextView).joinToString("") { it.text }

    /**
     * Null when nothing has been started.
     */
    private fun PasswordSetActivity.started() = shadowOf(this).nextStartedActivity?.component?.className

    @Test
    fun sixDigitsStoreThePasswordAndOpenTheCalculator() {
        val keypad = launch()
        keypad.tap(0, 1, 2, 3, 4)
        assertEquals("12345", keypad.shown())
        assertEquals(null, keypad.started())
        // Position 10 is 0, which completes 123450.
        keypad.tap(10)
        assertEquals("123450", UserInfoConstant.getCdPassword())
        assertEquals(CalculatorActivity::class.java.name, keypad.started())
        assertTrue(keypad.isFinishing)

        // isWhere true sends a completed password to MainActivity.
        val first = launch(true)
        first.tap(8, 8, 8, 8, 8, 8)
        assertEquals("999999", UserInfoConstant.getCdPassword())
        assertEquals(MainActivity::class.java.name, first.started())
    }

    @Test
    fun clearAndDelete() {
        val keypad = launch(false)
        // Delete on an empty entry does nothing; then 7, 8 and 9 followed by delete leave 78.
        keypad.tap(11, 6, 7, 8, 11)
        assertEquals("78", keypad.shown())
        // Position 9 clears every digit.
        keypad.tap(9)
        assertEquals("", keypad.shown())
        keypad.tap(2, 3, 4, 5, 6, 7)
        assertEquals("345678", UserInfoConstant.getCdPassword())
        assertEquals(CalculatorActivity::class.java.name, keypad.started())
    }

    @Test
    fun skipOpensTheMainScreen() {
        val keypad = launch(true)
        keypad.mTvSkip.performClick()
        // Skip records SKIP as "1", stores no password and finishes the screen.
        assertEquals("1", UserInfoConstant.getSKIP())
        assertEquals("", UserInfoConstant.getCdPassword())
        assertEquals(MainActivity::class.java.name, keypad.started())
        assertTrue(keypad.isFinishing)
    }
}

/*
 * Checks that the guide banner holds six pages and that its counter shows (position+1/6), so item
 * 1 reads (2/6) and item 5 reads (6/6).
 */
package com.priretra.jsq.ui.activity

import android.widget.TextView
import com.priretra.jsq.R
import com.priretra.jsq.view.bgabanner.BGABanner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NoviceGuideActivityTest {

    @Test
    fun sixPagesAndTheCounter() {
        val guide = Robolectric.buildActivity(NoviceGuideActivity::class.java).setup().get()
        val banner = guide.findViewById<BGABanner>(R.id.mBackgroundBanner)
        assertEquals(6, banner.getItemCount())
        // Setting currentItem alone updates the counter, with no swipe needed.
        banner.currentItem = 1
        assertEquals("(2/6)", guide.findViewById<TextView>(R.id.mTvCount).text.toString())
        banner.currentItem = 5
        assertEquals("(6/6)", guide.findViewById<TextView>(R.id.mTvCount).text.toString())
    }
}

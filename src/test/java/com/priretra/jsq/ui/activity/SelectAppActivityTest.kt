/*
 * Checks the app picker list in three ways. It lists installed non-system apps grouped by a first
 * letter, it filters by search, and the side letter bar jumps the list to a letter. install
 * registers a package through the shadow package manager. The list fills asynchronously, so each
 * test waits until the adapter has data before reading it.
 */
package com.priretra.jsq.ui.activity

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.priretra.jsq.R
import com.priretra.jsq.TestSupport
import com.priretra.jsq.view.SideBarView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SelectAppActivityTest {

    /**
     * Builds a PackageInfo whose ApplicationInfo carries the label as nonLocalizedLabel along with
     * the given flags.
     */
    private fun install(pkg: String, label: String, flags: Int = 0) =
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>().packageManager)
            .installPackage(PackageInfo().apply {
                packageName = pkg
                applicationInfo = ApplicationInfo().also { it.packageName = pkg; it.nonLocalizedLabel = label; it.flags = flags }
            })

    @Test
    fun listsAppsByPinyinFiltersAndJumpsToALetter() {
        install("com.eg.wx", "微信")
        install("com.eg.zfb", "支付宝")
        install("com.eg.bd", "百度")
        install("com.eg.cam", "Camera")
        // FLAG_SYSTEM keeps this app out of the list.
        install("com.eg.sys", "系统设置", ApplicationInfo.FLAG_SYSTEM)
        // Twenty-four names sharing one first character push the later letters down the list, so a
        // jump to them has to scroll.
        repeat(24) { install("com.eg.a$it", "阿%02d".format(it)) }
        val activity = Robolectric.buildActivity(SelectAppActivity::class.java).setup().get()
        TestSupport.waitUntil { activity.mAdapter.data.isNotEmpty() }
        val names = activity.mAdapter.data.map { it.appName }
        // Entries run by letter A, B, J, W, Z, with the Latin-named Camera after them; 计算器 appears
        // although this test did not install it.
        assertEquals((0..23).map { "阿%02d".format(it) } + listOf("百度", "计算器", "微信", "支付宝", "Camera"), names)
        // These are the letters of the last five entries, and Camera's C comes after Z.
        assertEquals(listOf("B", "J", "W", "Z", "C"), activity.mAdapter.data.drop(24).map { it.letter })

        val search = activity.findViewById<EditText>(R.id.mEditSearchApp)
        search.setText("支付")
        // The search keeps only names containing the typed text.
        assertEquals(listOf("支付宝"), activity.mAdapter.data.map { it.appName })
        search.setText("")
        // Clearing the search restores the full list in its original order.
        assertEquals(names, activity.mAdapter.data.map { it.appName })

        val list = activity.findViewById<RecyclerView>(R.id.mRvSelectApp)
        val bar = activity.findViewById<SideBarView>(R.id.mLetterView)
        // The bar is treated as 27 equal bands, and 22.5/27 is the centre of the 23rd band, which
        // the asserts expect to land on W.
        val y = bar.height * 22.5f / 27
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1f, y, 0))
        // Idling lets the posted scroll run.
        shadowOf(Looper.getMainLooper()).idle()
        val grid = list.layoutManager as LinearLayoutManager
        assertTrue(grid.findFirstVisibleItemPosition() > 0)
        // The first W entry, 微信, is now on screen.
        assertTrue(names.indexOf("微信") in grid.findFirstVisibleItemPosition()..grid.findLastVisibleItemPosition())
    }

    @Test
    fun aLetterJumpsWithinTheSearchResult() {
        repeat(12) { install("com.eg.a$it", "阿1%02d".format(it)) }
        // Sixteen names ending in the letters a to p have no digit, so a "1" search drops them,
        // but they sit ahead of the W block in the full list.
        repeat(16) { install("com.eg.p$it", "阿" + ('a' + it)) }
        repeat(12) { install("com.eg.w$it", "微1%02d".format(it)) }
        val activity = Robolectric.buildActivity(SelectAppActivity::class.java).setup().get()
        TestSupport.waitUntil { activity.mAdapter.data.isNotEmpty() }
        // The search "1" keeps the 12 A entries and the 12 W entries, 24 in all.
        activity.findViewById<EditText>(R.id.mEditSearchApp).setText("1")
        val firstW = activity.mAdapter.data.indexOfFirst { it.letter == "W" }
        // In the filtered list W starts at 12, while the full list would place it further down,
        // after the lettered names and 计算器.
        assertEquals(12, firstW)

        val bar = activity.findViewById<SideBarView>(R.id.mLetterView)
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1f, bar.height * 22.5f / 27, 0))
        shadowOf(Looper.getMainLooper()).idle()
        val grid = activity.findViewById<RecyclerView>(R.id.mRvSelectApp).layoutManager as LinearLayoutManager
        assertTrue(grid.findFirstVisibleItemPosition() > 0)
        // Landing on index 12 shows that the jump used positions within the search result.
        assertTrue(firstW in grid.findFirstVisibleItemPosition()..grid.findLastVisibleItemPosition())
    }
}

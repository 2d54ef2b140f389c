/*
 * Checks that an AdNativeView which is detached and attached again does not reuse its old ad. Each
 * show after re-attachment must hand the callback a different ad object.
 */
package com.calsalix.lib_ad.template

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import com.priretra.jsq.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdNativeViewTest {

    @Test
    fun aViewAttachedAgainLoadsAFreshAdOnTheNextShow() {
        (RuntimeEnvironment.getApplication() as BaseApplication).initSdk()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val frame = FrameLayout(activity).also { activity.setContentView(it) }
        val view = AdNativeView(activity).also { frame.addView(it) }
        val shown = mutableListOf<Any>()
        val callback = object : NativeManager.OnNativeCallback {
            override fun onNativeShow(ad: Any) { shown += ad }
            override fun onNativeClick(ad: Any) {}
        }
        view.show(activity, callback)
        shadowOf(Looper.getMainLooper()).idle()
        // The first show yields exactly one ad once the looper has run.
        assertEquals(1, shown.size)

        // Removing and re-adding takes the view through detach and attach, which is what makes the
        // next show load anew.
        frame.removeView(view)
        frame.addView(view)
        view.show(activity, callback)
        shadowOf(Looper.getMainLooper()).idle()
        // distinct compares the ad objects with equals, so 2 means the second show gave a
        // different ad.
        assertEquals(2, shown.distinct().size)
    }
}

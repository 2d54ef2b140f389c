/*
 * Walks the app's cold start the way a launcher does. It resolves the launch intent, builds the
 * activity the alias points to and taps agree on the consent popup. It skips ad screens the tap
 * starts and builds the first other activity started. Both screens are printed as text and saved
 * as PNG.
 */
package com.priretra.jsq

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The README's start command (`mvn -B -q test -Dtest=AppStart`; not part of the test run): starts the server
 * stand-in, launches the app as Android does from its launcher entry, prints what the consent popup shows,
 * agrees, and prints the screen the app lands on once the splash ad ends. PNGs go to target/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        TestSupport.startServer()
        val app = ApplicationProvider.getApplicationContext<BaseApplication>()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The launcher entry resolves to an alias, and its targetActivity gives the class
        // Robolectric has to build.
        val alias = app.packageManager.getActivityInfo(launch.component!!, 0)
        val first = Robolectric.buildActivity(activityClass(alias.targetActivity), launch).setup().get()
        // Idling lets the consent popup, posted to the main looper, appear before the capture.
        shadowOf(Looper.getMainLooper()).idle()
        show("start-1-consent", first.window.decorView)

        // The agree button lives in a popup window, not in the activity's view tree, so it is
        // looked up across all windows.
        TestSupport.windowView<View>(R.id.id_btn_agree)!!.performClick()
        var intent: Intent? = shadowOf(first).nextStartedActivity
        // Every started activity whose class name ends in AdActivity is skipped. If no other
        // activity follows, the !! on the next line throws.
        while (intent != null && intent.component!!.className.endsWith("AdActivity")) intent = shadowOf(first).nextStartedActivity
        val screen = Robolectric.buildActivity(activityClass(intent!!.component!!.className), intent).setup().get()
        // One second of looper time lets the landing screen settle before the capture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        show("start-2-" + screen.javaClass.simpleName, screen.window.decorView)
    }

    @Suppress("UNCHECKED_CAST")
    private fun activityClass(name: String) = Class.forName(name) as Class<Activity>

    /** Prints the texts of every window (popups included) and draws them, in order, into target/<name>.png. */
    private fun show(name: String, decor: View) {
        // Hidden windows are left out. The rest are drawn in order onto one bitmap sized to decor,
        // so later popups paint over earlier windows.
        val roots = TestSupport.windows().filter { it.isShown }
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        println("== $name")
        roots.forEach { it.draw(canvas); texts(it) }
        // The target directory must already exist, or opening the stream throws.
        File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   saved target/$name.png")
    }

    private fun texts(view: View) {
        if (!view.isShown) return
        // Blank texts are skipped, and the isShown check above prunes hidden subtrees.
        if (view is TextView && view.text.isNotBlank()) println("   " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i))
    }
}

package com.priretra.jsq

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** What the jobs' tests share: the server stand-in, waiting for answers, views in popup windows. */
object TestSupport {

    /** Starts the server stand-in afresh (no users, no orders) on the port that res/values/server.xml names. */
    fun startServer() = StubServer.start(StubServer.PORT)

    /** Runs the main looper until [done] holds, giving RxJava's io threads and the server time to answer. */
    fun waitUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(20)
        }
    }

    /** The view with [id] in any window, popups (BasePopupWindow, dialogs) included, newest window first. */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> windowView(id: Int): T? {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        val roots = (field.get(instance) as List<View>).toList()
        return roots.asReversed().firstNotNullOfOrNull { find(it, id) } as T?
    }

    private fun find(view: View, id: Int): View? {
        if (view.id == id) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), id)?.let { return it }
        return null
    }
}

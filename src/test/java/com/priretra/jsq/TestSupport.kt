/*
 * Holds helpers the Robolectric tests share. waitUntil drives the paused main looper in 100 ms
 * steps while real time passes for background threads, and workerCrashesWithin builds on it.
 * holdAdConfig clears the ad SDK's config-loaded flag, and deliverAdConfig initialises the SDK
 * again. windowView and windows reach popup windows through WindowManagerGlobal's view list.
 */
package com.priretra.jsq

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.calsalix.lib_ad.GMAdManagerHolder
import com.priretra.jsq.constant.Constants
import com.priretra.jsq.constant.UserInfoConstant
import com.priretra.jsq.net.RetrofitManager
import com.priretra.jsq.net.exception.RequestParams
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration
import java.util.Collections

/** What the tests share: the server stand-in, waiting for answers, views in popup windows. */
object TestSupport {

    /** Starts the server stand-in afresh (no users, no orders) on the port that res/values/server.xml names. */
    fun startServer() = StubServer.start(StubServer.PORT)

    /** Logs in on the server stand-in as the app does (an empty code makes a guest), stores token and user id, gives the token. */
    fun login(code: String): String {
        val body = RequestParams().put("code", code).put("deviceId", "d1").body
        // blockingFirst waits for the first answer, so token and user id are stored before login
        // returns. An error from the call is thrown here.
        val user = RetrofitManager.getService().wxLogin(body).blockingFirst().content
        UserInfoConstant.setToken(user.authorization)
        UserInfoConstant.setUserId(user.userId)
        return user.authorization
    }

    /**
     * Runs the main looper until [done] holds, giving RxJava's io threads and the server time to answer;
     * the main looper's clock moves on 100 ms a turn, so a shown ad ends as a user waiting sees it end.
     */
    fun waitUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
        // The deadline uses the wall clock, while the looper's clock moves 100 ms every turn. done
        // is checked only after a turn, so a condition already true still costs one turn.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            // The short real sleep gives worker threads time to deliver their answers before the
            // next turn.
            Thread.sleep(20)
        }
    }

    /** What other threads threw, uncaught, while the main looper ran on for [ms]. */
    fun workerCrashesWithin(ms: Long): List<Throwable> {
        val crashes = Collections.synchronizedList(mutableListOf<Throwable>())
        val before = Thread.getDefaultUncaughtExceptionHandler()
        // Replacing the process-wide default handler records exceptions from any thread that has
        // no handler of its own.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            val end = System.currentTimeMillis() + ms
            // Returns at the first crash or once ms has passed. ms must stay under waitUntil's
            // default 10 s, or that timeout throws first.
            waitUntil { crashes.isNotEmpty() || System.currentTimeMillis() > end }
        } finally {
            // Restored in finally, so a timeout does not leave the recording handler installed.
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
        return crashes.toList()
    }

    /** The ad SDK's config is still on its way, as on a slow first start; [deliverAdConfig] brings it. */
    fun holdAdConfig() = GMMediationAdSdk::class.java.getDeclaredField("sConfigLoaded")
        .apply { isAccessible = true }.setBoolean(null, false)

    /**
     * Initialises the SDK again with the same config builder the app code uses, which is how the
     * held config arrives.
     */
    fun deliverAdConfig() = RuntimeEnvironment.getApplication().let {
        GMMediationAdSdk.initialize(it, GMAdManagerHolder.buildV2Config(it, Constants.INIT_CODE_ID, "default", ""))
    }

    /** The view with [id] in any window, popups (BasePopupWindow, dialogs) included, newest window first. */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> windowView(id: Int): T? = windows().asReversed().firstNotNullOfOrNull { find(it, id) } as T?

    /** The root views of all windows, oldest first. */
    @Suppress("UNCHECKED_CAST")
    fun windows(): List<View> {
        // WindowManagerGlobal is hidden API, so it is reached by reflection. mViews holds every
        // window root in the order added, and toList copies it so later window changes do not
        // alter the result.
        val global = Class.forName("android.view.WindowManagerGlobal")
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        return (field.get(global.getMethod("getInstance").invoke(null)) as List<View>).toList()
    }

    private fun find(view: View, id: Int): View? {
        if (view.id == id) return view
        // Depth first: the root itself is checked before its children, and the first match in
        // child order wins.
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), id)?.let { return it }
        return null
    }
}

/*
 * Waits one second, then launches the app whose package name arrives in the "appPageName" extra
 * and closes itself; if no launch intent exists it stays open. The timer subscription is kept so
 * onDestroy can dispose it, which cancels the launch if the screen is closed first.
 */
package com.priretra.jsq.ui.activity

import com.priretra.jsq.R
import com.priretra.jsq.base.BaseActivity
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class LauncherAppActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_launcher_app
    }

    override fun initView() {
        disposable = Observable.timer(1, TimeUnit.SECONDS).subscribe {
            // The extra is required; without it the non-null assertion throws inside the timer
            // callback.
            val launchIntent = packageManager.getLaunchIntentForPackage(intent.getStringExtra("appPageName")!!)
            if (launchIntent != null) {
                startActivity(launchIntent)
                finish()
            }
        }
    }

    private var disposable: Disposable? = null
    override fun onDestroy() {
        super.onDestroy()
        disposable?.let {
            it.dispose()
        }
    }

    override fun initData() {

    }

    override fun initListener() {

    }

    override fun initObserver() {

    }
}

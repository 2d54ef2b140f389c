/*
 * Shows a splash ad full screen and closes itself once the ad ends or cannot be loaded. onCreate
 * builds the display listener, creates the ad manager with that listener and a load callback, then
 * starts the load. A successful load draws the ad into the mFrame container. The listener reports
 * shows and clicks with their eCPM, starts preloading other ads, and finishes on skip or dismiss.
 * Load failure or timeout also finishes, so the screen does not stay open without an ad.
 */
package com.priretra.jsq.ui.activity

import android.os.Bundle
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback
import com.priretra.jsq.R
import com.priretra.jsq.adUtils.AdSplashManager
import com.priretra.jsq.adUtils.AdUtils
import com.priretra.jsq.adUtils.ConstantsPool
import com.priretra.jsq.net.interceptor.LogUtil
import com.gyf.barlibrary.ImmersionBar
import com.calsalix.lib_track.AdType
import io.reactivex.disposables.Disposable

class AdActivity : AppCompatActivity() {
    private var mAdSplashManager: AdSplashManager? = null //开屏广告
    private var mForceLoadBottom: Boolean = false
    private var flag = false
    private var disposable: Disposable? = null;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ad)
        ImmersionBar.with(this)
            .transparentStatusBar()  //透明状态栏
            .init()

        // initAd must run before the load call below because it creates mAdSplashManager; without
        // it the null check would skip loading.
        initAd()
        LogUtil.debug("走到了")


        if (mAdSplashManager != null) {
            mAdSplashManager?.loadSplashAd("YOUR_SPLASH_AD_UNIT_ID")
            LogUtil.debug("load")
        }

    }

    private var mSplashAdListener: GMSplashAdListener? = null

    private fun initAd() {
        mSplashAdListener = object : GMSplashAdListener {
            override fun onAdClicked() {
                LogUtil.debug("onAdClicked")
                // A report is only sent when the shown ad has an eCPM; the first argument is true
                // for a click and false for a show.
                if (mAdSplashManager?.splashAd?.showEcpm != null) {
                    AdUtils.postAd(
                        true,
                        findViewById<RelativeLayout>(R.id.mFrame),
                        mAdSplashManager?.splashAd?.showEcpm,
                        AdType.SPLASH
                    )
                }
            }

            // Preloading starts once the splash is visible, whether or not an eCPM was reported.
            override fun onAdShow() {
                LogUtil.debug("onAdShow")
                if (mAdSplashManager?.splashAd?.showEcpm != null) {
                    AdUtils.postAd(
                        false,
                        findViewById<RelativeLayout>(R.id.mFrame),
                        mAdSplashManager?.splashAd?.showEcpm,
                        AdType.SPLASH
                    )
                }
                //加载广告
                AdUtils.preLoadAd(this@AdActivity, ConstantsPool.PRELOAD_ALL)
            }

            // A failed show starts a fresh load with the same unit id, and its success callback
            // tries to show the ad again.
            override fun onAdShowFail(adError: AdError) {
                LogUtil.debug("onAdShowFail")
                if (mAdSplashManager != null) {
                    mAdSplashManager?.loadSplashAd("YOUR_SPLASH_AD_UNIT_ID")
                }
            }

            override fun onAdSkip() {
                LogUtil.debug("onAdSkip")
                // Clearing the container before finish drops the ad views from the layout.
                findViewById<RelativeLayout>(R.id.mFrame).removeAllViews()
                finish()
            }

            override fun onAdDismiss() {
                LogUtil.debug("onAdDismiss")
                findViewById<RelativeLayout>(R.id.mFrame).removeAllViews()
                finish()
            }

        }
        // Called last so the manager receives the listener already built above; called earlier, it
        // would receive null.
        loadSplashAd()
    }

    private fun loadSplashAd() {
        mAdSplashManager =
            AdSplashManager(this, mForceLoadBottom, object : GMSplashAdLoadCallback {
                override fun onSplashAdLoadFail(adError: AdError) {
                    LogUtil.debug(adError.message)
                    if (mAdSplashManager?.splashAd != null) {
                        LogUtil.debug("ad load infos: " + mAdSplashManager?.splashAd?.adLoadInfoList)
                    }
                    finish()
                }

                override fun onSplashAdLoadSuccess() {
                    LogUtil.debug("load splash ad success ")
                    mAdSplashManager?.printInfo()

                    // The ad is rendered into the same container that the skip and dismiss
                    // callbacks later clear.
                    mAdSplashManager?.splashAd?.showAd(findViewById<RelativeLayout>(R.id.mFrame))
                }

                // A timeout closes the screen, as a load failure does.
                override fun onAdLoadTimeout() {
                    LogUtil.debug("超时")
                    finish()
                }
            }, mSplashAdListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
        // Releases the ad manager when the screen goes away, including after finish is called from
        // any callback.
        mAdSplashManager?.destroy()
    }


}

/*
 * Runs once per process before any activity. It becomes the shared instance, gives the ad manager
 * the app's ids and starts the ad SDK when consent is already stored; StartActivity calls initSdk
 * itself when consent comes later. Its one ViewModelStore keeps view models scoped to it alive as
 * long as the process.
 */
package com.priretra.jsq

import android.app.Application
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.calsalix.lib_ad.GMAdManagerHolder
import com.calsalix.lib_ad.manager.AdManager
import com.priretra.jsq.constant.Constants
import com.priretra.jsq.constant.UserInfoConstant
import com.tencent.mm.opensdk.openapi.IWXAPI

class BaseApplication : Application(), ViewModelStoreOwner {

    private val appViewModelStore = ViewModelStore()

    override fun getViewModelStore(): ViewModelStore = appViewModelStore

    override fun onCreate() {
        super.onCreate()
        // Set first, because preferences, toasts and the network layer read instance, and a
        // lateinit read before this throws.
        instance = this
        val ad = AdManager.getInstance()
        ad.mContext = this
        ad.mSplashId = Constants.SPLASH_CODE_ID
        ad.mRewardIds = mutableListOf(Constants.VIDEO_CODE_ID)
        ad.mInterstitialIds = mutableListOf(Constants.INSERT_CODE_ID)
        ad.mNativeId = mutableListOf(Constants.NATIVE_CODE_ID)
        // The ad SDK starts only after the user agreed to the privacy policy.
        if (UserInfoConstant.getPrivacy()) initSdk()
    }

    fun initSdk() {
        GMAdManagerHolder.init(this, Constants.INIT_CODE_ID, "default", UserInfoConstant.getUserId())
    }

    companion object {
        lateinit var instance: BaseApplication

        var api: IWXAPI? = null

        fun getAppVMContext(): BaseApplication = instance
    }
}

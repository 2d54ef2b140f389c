/*
 * Reports ad impressions and clicks to TrackManager using the showing eCPM info of a loaded ad.
 * showAd and clickAd first check whether the ad is a TTLoadBase or a GMNativeAd and read its
 * showEcpm. They then map the network platform name through convertAdPlatform and forward the ad
 * id, platform and type, plus the eCPM for impressions. Any other ad type, or a null showEcpm, is
 * skipped without reporting. Exceptions from the lookup and tracking calls are caught and logged
 * instead of reaching the caller.
 */
package com.priretra.jsq.utils

import android.text.TextUtils
import android.util.Log
import android.view.View
import com.bytedance.msdk.api.base.TTLoadBase
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.calsalix.lib_track.AdPlatform
import com.calsalix.lib_track.AdType
import com.calsalix.lib_track.TrackManager

class CalcAdUtils {

    companion object {
        private const val TAG = "TO-AdUtils"

        fun showAd(view: View?,adInfo: Any?,adType: AdType) {
            val adClassName = adInfo?.javaClass?.simpleName
            Log.d(TAG, "showAd: $adClassName")
            try {
                // Both ad classes expose showEcpm, and the smart cast lets each branch read it;
                // any other object yields null, so the let block below does nothing.
                val ecpmInfo = if (adInfo is TTLoadBase) {
                    adInfo.showEcpm
                } else if (adInfo is GMNativeAd) {
                    adInfo.showEcpm
                } else {
                    null
                }
                ecpmInfo?.let {
                    val platformName = it.adNetworkPlatformName
                    val platform = convertAdPlatform(platformName)
                    val adId = it.adNetworkRitId
                    // preEcpm is parsed as a double, and a null or unparsable string becomes 0.0,
                    // so "12.5" reports "12.5" while "abc" reports "0.0".
                    val ecpm = it.preEcpm?.toDoubleOrNull() ?: 0.0
                    Log.d(TAG, "showAd: platform: $platform, adId: $adId, ecpm: $ecpm, ")
                    // The impression carries the view and the eCPM converted back to a string
                    // through Double.toString.
                    TrackManager.getInstance().showAd(view,adId,platform,adType,ecpm.toString())
                }
            } catch (e: Exception) {
                // 更详细的错误日志记录，包括异常堆栈跟踪
                Log.e(TAG, "showAd: ", e)
            }
        }

        fun clickAd(adInfo: Any?, adType: AdType) {
            val adClassName = adInfo?.javaClass?.simpleName
            Log.d(TAG, "clickAd: $adClassName")
            try {
                val ecpmInfo = if (adInfo is TTLoadBase) {
                    adInfo.showEcpm
                } else if (adInfo is GMNativeAd) {
                    adInfo.showEcpm
                } else {
                    null
                }
                ecpmInfo?.let {
                    val platformName = it.adNetworkPlatformName
                    val platform = convertAdPlatform(platformName)
                    val adId = it.adNetworkRitId
                    val ecpm = it.preEcpm?.toDoubleOrNull() ?: 0.0
                    Log.d(TAG, "clickAd: platform: $platform, adId: $adId, ecpm: $ecpm, ")
                    // The click report passes neither the view nor the eCPM, so ecpm here is only
                    // logged.
                    TrackManager.getInstance().clickAd(adId,platform,adType)
                }
            } catch (e: Exception) {
                // 更详细的错误日志记录，可以包括异常的堆栈跟踪
                Log.e(TAG, "clickAd: ", e)
            }
        }

        /**
         * Compares the name with TextUtils.equals, and the first matching branch wins. An unknown
         * name falls back to CSJ, the same result "pangle" gives. Several numeric codes map onto
         * YLH, KUAISHOU or BQT alongside the named entries.
         */
        private fun convertAdPlatform(name: String) : AdPlatform {
            var platform = AdPlatform.CSJ
            if (TextUtils.equals("pangle", name)) {
                platform = AdPlatform.CSJ
            } else if (TextUtils.equals("gdt", name)) { //广点通
                platform = AdPlatform.YLH
            } else if (TextUtils.equals("baidu", name)) { //百度
                platform = AdPlatform.BQT
            } else if (TextUtils.equals("ks", name)) { //快手
                platform = AdPlatform.KUAISHOU
            } else if (TextUtils.equals("sigmob", name)) { //sigmob
                platform = AdPlatform.SIGMOB
            } else if (TextUtils.equals("mintegral", name)) {
                platform = AdPlatform.MTG
            } else if (TextUtils.equals("460", name)) {
                platform = AdPlatform.YLH
            } else if (TextUtils.equals("776", name)) {
                platform = AdPlatform.YLH
            } else if (TextUtils.equals("942", name)) {
                platform = AdPlatform.YLH
            } else if (TextUtils.equals("876", name)) {
                platform = AdPlatform.KUAISHOU
            } else if (TextUtils.equals("943", name)) {
                platform = AdPlatform.KUAISHOU
            } else if (TextUtils.equals("744", name)) {
                platform = AdPlatform.BQT
            } else if (TextUtils.equals("777", name)) {
                platform = AdPlatform.BQT
            } else if (TextUtils.equals("944", name)) {
                platform = AdPlatform.BQT
            }
            Log.d(TAG, "convertAdPlatform: $platform, name: $name")
            return platform
        }
    }
}

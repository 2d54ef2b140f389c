/*
 * Checks how CalcAdUtils reports a shown or clicked ad, through the message it logs under
 * TrackManager. The ad network name maps to a platform code, and the eCPM string is parsed as a
 * float, giving 0.0 when it is null or not a number. report clears ShadowLog, makes one call and
 * returns the single TrackManager message, or null when nothing was logged.
 */
package com.priretra.jsq.utils

import com.bytedance.msdk.api.GMAdEcpmInfo
import com.bytedance.msdk.api.base.TTLoadBase
import com.calsalix.lib_track.AdType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class CalcAdUtilsTest {

    /**
     * Builds an ad whose eCPM info reports the given network name and eCPM string.
     */
    private fun ad(name: String, ecpm: String? = "100") = object : TTLoadBase("rit") {
        override fun getShowEcpm() = object : GMAdEcpmInfo("rit") {
            override fun getAdNetworkPlatformName() = name
            override fun getPreEcpm() = ecpm
        }
    }

    private fun report(ad: Any?, click: Boolean = false): String? {
        ShadowLog.clear()
        if (click) CalcAdUtils.clickAd(ad, AdType.INTERSTITIAL) else CalcAdUtils.showAd(null, ad, AdType.INTERSTITIAL)
        return ShadowLog.getLogsForTag("TrackManager").singleOrNull()?.msg
    }

    /**
     * Takes the third word of the message, for example MTG from "showAd: INTERSTITIAL MTG rit ecpm
     * 12.0".
     */
    private fun platform(name: String) = report(ad(name))!!.split(" ")[2]

    @Test
    fun networkNamesMapToPlatformsAndEcpmIsParsed() {
        assertEquals("showAd: INTERSTITIAL MTG rit ecpm 12.0", report(ad("mintegral", "12")))
        assertEquals("showAd: INTERSTITIAL YLH rit ecpm 0.0", report(ad("gdt", "abc")))
        assertEquals("showAd: INTERSTITIAL BQT rit ecpm 0.0", report(ad("baidu", null)))
        assertEquals("clickAd: INTERSTITIAL KUAISHOU rit", report(ad("ks"), click = true))
        // The ids 942, 943 and 944 map to the same codes as gdt, ks and baidu.
        assertEquals("YLH", platform("942"))
        assertEquals("KUAISHOU", platform("943"))
        assertEquals("BQT", platform("944"))
        assertEquals("SIGMOB", platform("sigmob"))
        assertEquals("CSJ", platform("admob"))
        // Input that is not a TTLoadBase, and an ad whose getShowEcpm throws, both log nothing and
        // throw nothing out of the call.
        assertEquals(null, report("not an ad"))
        assertEquals(null, report(object : TTLoadBase("rit") {
            override fun getShowEcpm(): GMAdEcpmInfo = throw IllegalStateException()
        }))
    }
}

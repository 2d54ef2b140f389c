/*
 * Pins how AdUtils.postAd reports an ad event for each network. report clears the log, posts a
 * reward event and returns the single TrackManager log line. It returns null when none or several
 * were logged. platform takes the third word of that line.
 */
package com.priretra.jsq.adUtils

import com.bytedance.msdk.api.GMAdEcpmInfo
import com.calsalix.lib_track.AdType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdUtilsTest {

    private fun info(name: String, id: Int = 0) = object : GMAdEcpmInfo("rit") {
        override fun getAdNetworkPlatformName() = name
        override fun getAdNetworkPlatformId() = id
    }

    private fun report(info: GMAdEcpmInfo?, click: Boolean = false): String? {
        ShadowLog.clear()
        AdUtils.postAd(click, null, info, AdType.REWARD)
        return ShadowLog.getLogsForTag("TrackManager").singleOrNull()?.msg
    }

    private fun platform(name: String, id: Int = 0) = report(info(name, id))!!.split(" ")[2]

    @Test
    fun networkNamesAndIdsMapToPlatforms() {
        // Without ecpm info nothing is logged.
        assertEquals(null, report(null))
        // Show lines carry the rit and an ecpm, while click lines carry no ecpm.
        assertEquals("showAd: REWARD YLH rit ecpm 100", report(info("gdt")))
        assertEquals("clickAd: REWARD BQT rit", report(info("baidu"), click = true))
        // Numeric names map like the network names they sit beside: 460 and 776 give YLH, 777
        // gives BQT, 870 gives KUAISHOU.
        assertEquals("YLH", platform("460"))
        assertEquals("YLH", platform("776"))
        assertEquals("BQT", platform("777"))
        // An unknown name falls back to the id, 6 or 7. A known name still wins over the id, as
        // gdt with id 7 shows.
        assertEquals("BQT", platform("other", 6))
        assertEquals("KUAISHOU", platform("ks"))
        assertEquals("KUAISHOU", platform("870"))
        assertEquals("KUAISHOU", platform("other", 7))
        assertEquals("YLH", platform("gdt", 7))
        assertEquals("CSJ", platform("pangle"))
        assertEquals("SIGMOB", platform("sigmob"))
        assertEquals("ADMOB", platform("admob"))
        // A name with no mapping of its own, with id 0, ends as GROMORE.
        assertEquals("GROMORE", platform("mintegral"))
    }
}

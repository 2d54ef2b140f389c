/*
 * Checks that SelectAppDataUtils.getFillData gives each app a letter taken from the start of its
 * name and returns the apps in letter groups, and that getData keeps only the names matching a
 * query.
 */
package com.priretra.jsq.utils

import com.priretra.jsq.entity.SelectAppListEntityItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SelectAppDataUtilsTest {

    @Test
    fun namesWithoutALeadingLetterGoUnderHashAndTheFilterKeepsMatches() {
        val names = arrayListOf("360安全", "qq", "微信", "微博")
        val items = ArrayList(names.map { SelectAppListEntityItem(appName = it) })
        val utils = SelectAppDataUtils()
        val sorted = utils.getFillData(names, items)

        // 360安全 starts with a digit and gets #, 微 gives W and q gives Q; the result lists the #
        // group, then W with 微博 before 微信, then Q.
        assertEquals(listOf("360安全 #", "微博 W", "微信 W", "qq Q"), sorted.map { "${it.appName} ${it.letter}" })
        assertEquals(listOf("微博", "微信"), utils.getData("微", sorted).map { it.appName })
        // A lowercase query matches qq.
        assertEquals(listOf("qq"), utils.getData("q", sorted).map { it.appName })
    }
}

/*
 * Checks AuthResult's parsing of an auth result map. resultStatus is read as it is; resultCode and
 * authCode come from the &-separated result string, with their quotes removed only when the second
 * argument is true. Without a result entry, both are null.
 */
package com.priretra.jsq.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class AuthResultTest {

    private val raw = mapOf(
        "resultStatus" to "9000",
        "result" to "success=\"true\"&result_code=\"200\"&auth_code=\"A=b\"&user_id=\"2088\"",
        "memo" to ""
    )

    @Test
    fun readsStatusCodeAndAuthCodeStrippingQuotesOnlyWhenAsked() {
        val stripped = AuthResult(raw, true)
        assertEquals("9000", stripped.resultStatus)
        assertEquals("200", stripped.resultCode)
        // The value A=b survives intact, so each pair is split only at its first = sign.
        assertEquals("A=b", stripped.authCode)

        val kept = AuthResult(raw, false)
        assertEquals("\"200\"", kept.resultCode)
        assertEquals("\"A=b\"", kept.authCode)

        val noResult = AuthResult(mapOf("resultStatus" to "6001"), true)
        assertEquals("6001", noResult.resultStatus)
        assertNull(noResult.resultCode)
        assertNull(noResult.authCode)
    }
}

/*
 * Integer codes classifying request outcomes: 0 marks success, and the failure codes run from 1002
 * to 1006.
 */
package com.priretra.jsq.net.exception

object ErrorStatus {
    // 成功
    const val SUCCESS = 0
    // 未知错误
    @JvmField
    val UNKNOWN_ERROR = 1002

    @JvmField
    val SERVER_ERROR = 1003

    @JvmField
    val NETWORK_ERROR = 1004

    @JvmField
    val API_ERROR = 1005

    @JvmField
    val PARSE_ERROR = 1006

}

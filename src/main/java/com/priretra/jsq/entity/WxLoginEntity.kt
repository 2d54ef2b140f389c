/*
 * Plain class, not a data class, so equality is by reference; both fields are mutable.
 */
package com.priretra.jsq.entity

class WxLoginEntity(
    var userId: String,
    var authorization: String
)

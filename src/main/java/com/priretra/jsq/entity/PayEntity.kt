/*
 * Immutable payment record whose seven fields are all non-null strings.
 */
package com.priretra.jsq.entity

data class PayEntity(
    val orderString: String,
    val sign:String,
    val appid:String,
    val partnerid:String,
    val prepayid:String,
    val noncestr:String,
    val timestamp:String
)

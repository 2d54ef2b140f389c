/*
 * Immutable record with two Int prices, text fields, a package name and a type; all required.
 */
package com.priretra.jsq.entity

data class VipInfoDetailsEntity(
    val id: Int,
    val memDesc: String,
    val memRight: String,
    val originalPrice: Int,
    val packageName: String,
    val todayPrice: Int,
    val type: Int
)

/*
 * Immutable record of switch settings; every field is required, with no defaults or nullability.
 */
package com.priretra.jsq.entity

data class SwitchEntity(
    val codeVersion: String,
    val forceLogin: Int,
    val id: Int,
    val packageName: String,
    val showAliBounced: String,
    val splashStatus: Int,
    val type: String
)

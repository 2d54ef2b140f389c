/*
 * Generic envelope that pairs a message and an integer code with typed content.
 */
package com.priretra.jsq.entity

class BaseRequestEntity<T>(
    val message: String,
    val code: Int,
    val content: T
)

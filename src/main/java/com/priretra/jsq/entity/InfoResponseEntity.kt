/*
 * Immutable user-info record: userId, uuid, memberStatus and guestStatus are non-null, and every
 * other field may be null.
 */
package com.priretra.jsq.entity

data class InfoResponseEntity(
    val userId: String,
    val uuid:String,
    val nikeName: String?=null,
    val iconPath: String?=null,
    val memberStatus: String,
    val memberStart: String?=null,
    val memberEnd: String?=null,//会员到期时间
    val guestStatus: String,
    val alipayDrawout:String?=null,
)

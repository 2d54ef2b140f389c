/*
 * Same app entry fields as SelectAppListEntityItem, except the icon is kept as a String.
 */
package com.priretra.jsq.entity

import java.io.Serializable

data class SelectAppListEntityItemV2(
    var appName:String? = null,
    var letter:String? = null,
    var iconV2: String?=null,
    var appPackageName:String? = null
) : Serializable

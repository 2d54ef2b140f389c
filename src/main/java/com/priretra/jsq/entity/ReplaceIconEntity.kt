/*
 * Serializable record: nullable name and Int icon, unselected by default.
 */
package com.priretra.jsq.entity

import java.io.Serializable

data class ReplaceIconEntity(var iconName:String?=null,
                         var icon:Int?=null,
                         var isCheck:Boolean=false):Serializable

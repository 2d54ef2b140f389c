/*
 * Same fields as VipInfoDetailsEntity plus isCheck, the only field that can change after
 * construction.
 */
package com.priretra.jsq.entity

data class VipInfoListEntity(
    val id: Int,
    val originalPrice: Int,
    val todayPrice: Int,
    val type: Int,
    val packageName: String,
    val memRight: String,
    val memDesc:String,
    var isCheck: Boolean //是否选中
)

/*
 * Serializable holder for one app entry; every field is nullable and defaults to null.
 */
package com.priretra.jsq.entity

import android.graphics.drawable.Drawable
import java.io.Serializable

data class SelectAppListEntityItem(
    var appName:String? = null,
    var letter:String? = null,
    var icon:Drawable? = null,
    var appPackageName:String? = null
) : Serializable

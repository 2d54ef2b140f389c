/*
 * Serializable mutable record for one file or folder entry. The selection and edit flags default
 * to false, and every other field defaults to null.
 */
package com.priretra.jsq.entity

import java.io.Serializable

data class FileListEntity(var fileName: String?=null,//文件夹名字或者文件名称
                          var fileAbsolutePath: String?=null, //文件夹地址或者文件路径
                          var path:String?=null,
                          var mimeType:String?=null,
                          var fileTime: String?=null,
                          var isCheck: Boolean=false,//是否被选中
                          var fileType:Int?=null,
                          var isEdit:Boolean=false//是否是编辑状态
):Serializable

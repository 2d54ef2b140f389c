/*
 * Collects compile-time constants that other code reads by name; as const vals inside an object,
 * each value is inlined wherever it is used.
 */
package com.priretra.jsq.constant

object Constants {

    const val APP_ID = "WECHAT_APP_ID_PLACEHOLDER"

    /**
     * login
     */
    const val LOGIN = "login"
    /**
     * userInfo
     */
    const val USER_INFO = "userInfo"
    /**
     * 闪屏 广告id
     */
    const val SPLASH_CODE_ID = "102236819"
    /**
     * 信息流 广告id
     */
    const val NATIVE_CODE_ID = "102236040"
    /**
     * 插屏 广告id
     */
    const val INSERT_CODE_ID = "102236924"
    /**
     * 激励视频 广告id
     */
    const val VIDEO_CODE_ID = "102237111"
    /**
     * 初始化 广告id
     */
    const val INIT_CODE_ID = "AD_APP_ID_PLACEHOLDER"
    /**
     * web
     */
    const val WEB_URL = "loadUrl"
    const val WEB_TITLE = "title"
    /**
     * 刷新
     */
    const val CODE_REFRESH = 100
    /**
     * 加载
     */
    const val CODE_LOAD_MORE = 200
    /**
     * 上传图片
     */
    const val URL_UPLOAD_IMAGE = "url_name:upload_image"
}

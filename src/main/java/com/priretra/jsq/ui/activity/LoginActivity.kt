/*
 * Signs the user in through WeChat. Tapping the WeChat image sends an auth request through the
 * shared BaseApplication.api, and the resulting code arrives later as a String event in
 * wxHandleIntent. That code and a device id are posted to the server; on success the token and
 * user id are stored, "LoginSuccess" is posted on EventBus and the screen closes. Because this
 * class also receives that String event, it filters it out so it does not log in a second time.
 */
package com.priretra.jsq.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.widget.ImageView
import com.priretra.jsq.BaseApplication
import com.priretra.jsq.R
import com.priretra.jsq.base.BaseActivity
import com.priretra.jsq.constant.UserInfoConstant
import com.priretra.jsq.net.RetrofitManager
import com.priretra.jsq.net.exception.RequestParams
import com.priretra.jsq.net.scheduler.SchedulerUtils
import com.priretra.jsq.utils.ToastUtil
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initView() {
        registerEventBus()
        findViewById<ImageView>(R.id.mIvWxLogin).setOnClickListener {
            // The API object is created once and then reused from BaseApplication.
            if (BaseApplication.api == null) {
                BaseApplication.api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
            }
            if (!BaseApplication.api!!.isWXAppInstalled) {
                ToastUtil.showShort("您手机尚未安装微信，请安装后再登录")
            } else {
                BaseApplication.api?.registerApp("YOUR_WECHAT_APP_ID")
                val req = SendAuth.Req()
                //授权读取用户信息
                req.scope = "snsapi_userinfo"
                //自定义信息
                req.state = "wechat_sdk_xb_live_state"
                BaseApplication.api?.sendReq(req)
            }
        }
    }

    override fun initData() {

    }

    override fun initListener() {

    }

    override fun initObserver() {

    }

    /**
     * Receives every String posted to EventBus on the main thread; an empty code still calls
     * weChatLogin with an empty string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun wxHandleIntent(code: String) {
        if (TextUtils.isEmpty(code)) {
            weChatLogin("")
        } else if (code == "LoginSuccess") {
        } else {
            weChatLogin(code)
        }
    }

    /**
     * 微信登录
     */
    private fun weChatLogin(code: String) {
        showLoadingDialog()
        val request = RequestParams()
        request.put("code", code)
        // The device id is an empty string when the phone-state permission is missing.
        request.put("deviceId", getIMEIDeviceId(this))
        RetrofitManager.getService().wxLogin(request.body)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                // The loading dialog is hidden on both success and error.
                hideLoadingDialog()
                UserInfoConstant.setToken(it.content.authorization)
                UserInfoConstant.setUserId(it.content.userId)
                EventBus.getDefault().post("LoginSuccess")
                finish()
            }, {
                hideLoadingDialog()
                ToastUtil.showShort(it.message)
            })
    }

    /**
     * 获取设备ID，Android 10及以上使用ANDROID_ID
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    private fun getIMEIDeviceId(context: Context): String {
        // On Android 10 and later, ANDROID_ID is used. Before that, the TelephonyManager device id
        // is used, and ANDROID_ID is the fallback when it is null. From Android 6, a missing
        // READ_PHONE_STATE permission returns "" instead.
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } else {
            val tm =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return ""
                }

            }
            (tm.deviceId
                ?: Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID))
        }
    }
}

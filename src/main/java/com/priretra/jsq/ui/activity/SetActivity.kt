/*
 * Settings screen that shows or hides the account actions, clears the image cache and opens the
 * about page and the legal web pages. On start getInfo asks the server for the user's info, and
 * the guestStatus it returns decides whether the sign-out and close-account entries are visible.
 * Both sign-out and account deletion end in weLogin, which logs in again with this device's id,
 * stores the new token, posts "refreshInfo" and calls getInfo again so the buttons match the new
 * session. For non-VIP users a feed ad is loaded once the track switch reports ads as on.
 */
package com.priretra.jsq.ui.activity

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.priretra.jsq.R
import com.priretra.jsq.adUtils.FeedAdUtils
import com.priretra.jsq.base.BaseActivity
import com.priretra.jsq.constant.UserInfoConstant
import com.priretra.jsq.net.RetrofitManager
import com.priretra.jsq.net.exception.RequestParams
import com.priretra.jsq.net.scheduler.SchedulerUtils
import com.priretra.jsq.utils.GlideCacheUtil
import com.priretra.jsq.utils.ToastUtil
import com.calsalix.lib_track.TrackManager

import org.greenrobot.eventbus.EventBus

import unnamed.DialogUtils

class SetActivity : BaseActivity() {
    override fun initView() {
        setStatusBarTransparent(findViewById<Toolbar>(R.id.mToolbar))
        findViewById<LinearLayout>(R.id.mLlBack).setOnClickListener{ onBackPressed() }
    }

    override fun initData() {
        getInfo()
        // Ads are shown only when VIP is "0" and the ad switch is "1".
        if (UserInfoConstant.getVIP() == "0") {
            // The callback can fire more than once, so the container is emptied before each showAD
            // call. Without this, ads would pile up in the same frame.
            TrackManager.getInstance().setTrackSwitchCallback { adSwitch, _ -> if (adSwitch == "1"){
                findViewById<FrameLayout>(R.id.mExpressContainer).removeAllViews()
                FeedAdUtils(this)
                    .showAD(findViewById(R.id.mExpressContainer),"YOUR_FEED_AD_ID")
            } }
        }
    }

    override fun initListener() {
        findViewById<TextView>(R.id.mTvLoginOut).setOnClickListener {
            // With an empty token the click does nothing: no dialog is shown and no request is
            // sent.
            if (!TextUtils.isEmpty(UserInfoConstant.getToken())){
                DialogUtils.confirm(this,"确定退出登录吗?"){
                    // The event is posted as soon as the user confirms, before weLogin's request
                    // finishes, so it goes out even if the new login later fails.
                    EventBus.getDefault().post("刷新首页")
                    weLogin()
                }
            }
        }
        // Unlike sign-out, this has no token check, so the confirm dialog always appears.
        findViewById<TextView>(R.id.mTvCloseAccount).setOnClickListener {
            DialogUtils.confirm(this,"确定要注销当前账号吗?"){
                closeAccount()
            }
        }
        findViewById<TextView>(R.id.mTvAboutUs).setOnClickListener { gotoActivity(AboutUsActivity::class.java) }
        findViewById<TextView>(R.id.mTvClearCache).setOnClickListener{
            GlideCacheUtil.getInstance().clearImageAllCache(this)
            ToastUtil.showShort("清除缓存成功~")
        }
        findViewById<TextView>(R.id.mTvPrivacyPolicy).setOnClickListener { val bundle = Bundle()
            bundle.putString("loadUrl","http://docs.example/com.priretra.jsq/vivo/ysxy.html")
            bundle.putString("title","隐私政策")
            gotoActivity(WebActivity::class.java, bundle) }
        findViewById<TextView>(R.id.mTvUserAgreement).setOnClickListener { val bundle = Bundle()
            bundle.putString("loadUrl","http://docs.example/com.priretra.jsq/vivo/yhxy.html")
            bundle.putString("title","用户协议")
            gotoActivity(WebActivity::class.java, bundle) }
    }

    fun closeAccount() {
            showLoadingDialog()
            // The loading dialog opened here is hidden in both the success and the error branch,
            // so a failed request does not leave it on screen.
            RetrofitManager.getService().deleteMyself()
                .compose(SchedulerUtils.ioToMain())
                .subscribe({
                    hideLoadingDialog()
                    // After deletion, weLogin swaps in a fresh token and reloads the info. On
                    // failure the dialog is hidden, the error shown and the token kept.
                    weLogin()
                }, {
                    hideLoadingDialog()
                    ToastUtil.showShort(it.message)
                })
    }

    fun weLogin() {
        // Logging out never clears the token. A wxLogin with an empty code and this device id is
        // sent, and the token it returns replaces the old one. On failure the error is shown and
        // the old token stays.
        val body = RequestParams().put("code","").put ("deviceId",getIMEIDeviceId(this)).body

        RetrofitManager.getService().wxLogin(body).compose(SchedulerUtils.ioToMain())
            .subscribe({
                // The new token is saved before getInfo runs, so the info reload happens after the
                // session has been replaced.
                UserInfoConstant.setToken(it.content.authorization)
                EventBus.getDefault().post("refreshInfo")
                getInfo()
            }, {
                ToastUtil.showShort(it.message)
            })
    }

    private fun getInfo() {
        showLoadingDialog()
        RetrofitManager.getService().getInfo()
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                hideLoadingDialog()
                // Only the exact string "0" hides both entries. Any other value, including null or
                // "1", shows them. For example, guestStatus "1" makes sign-out and close-account
                // visible.
                if (it.content.guestStatus == "0") {
                    findViewById<TextView>(R.id.mTvLoginOut).visibility = View.GONE
                    findViewById<TextView>(R.id.mTvCloseAccount).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.mTvLoginOut).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.mTvCloseAccount).visibility = View.VISIBLE
                }
            }, {
                // On error only the dialog is hidden, so the two entries keep whatever visibility
                // they had, which on the first load is the layout's default.
                hideLoadingDialog()
            })
    }

    // ANDROID_ID on Android 10+, otherwise the IMEI (empty without READ_PHONE_STATE)
    private fun getIMEIDeviceId(context: Context): String {
        val deviceId: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
        } else {
            val tm =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // This check runs only on Android 6 to 9, because Android 10 and later took the branch
            // above. Without the permission the method returns an empty string, and weLogin sends
            // that as the deviceId.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return ""
            }
            // If the telephony id is null, this falls back to ANDROID_ID, so a missing IMEI does
            // not produce a null id.
            if (null != tm.deviceId) tm.deviceId else Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
        }
        return deviceId
    }

    override fun onDestroy() {
        super.onDestroy()
        FeedAdUtils(this).destroy()
    }

    /**
     * Supplies the layout that the base activity inflates for this screen.
     */
    override fun getLayoutId(): Int = R.layout.activity_set

    override fun initObserver() {
    }
}

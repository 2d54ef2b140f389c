/*
 * Shows the controls for setting, removing or changing a stored password, and puts each action
 * behind the user's VIP flag and a remote ad switch. Non-VIP users can either watch a rewarded
 * video or authorize through Alipay. The Alipay path fetches an auth string from the server and
 * runs the blocking AuthTask on a worker thread. mHandler then takes the result on the activity's
 * thread and passes the auth code to drawOut. isSelect carries which button started that path
 * across the asynchronous steps, and onRefreshPassword keeps button visibility in step with
 * whether a password is stored.
 */
package com.priretra.jsq.ui.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View

import com.alipay.sdk.app.AuthTask
import com.priretra.jsq.R
import com.priretra.jsq.adUtils.FeedAdUtils
import com.priretra.jsq.base.BaseActivity
import com.priretra.jsq.constant.UserInfoConstant
import com.priretra.jsq.dialog.AdDialog
import com.priretra.jsq.dialog.ShowWelfareDialog
import com.priretra.jsq.dialog.WelfareTxDialog
import com.priretra.jsq.net.RetrofitManager
import com.priretra.jsq.net.exception.RequestParams
import com.priretra.jsq.net.interceptor.LogUtil
import com.priretra.jsq.net.scheduler.SchedulerUtils
import com.priretra.jsq.utils.AuthResult
import com.priretra.jsq.utils.ToastUtil
import com.calsalix.lib_ad.AdResultStatus
import com.calsalix.lib_ad.interstitial.InterstitialManager
import com.calsalix.lib_ad.reward.RewardManager
import com.calsalix.lib_track.TrackManager

import kotlinx.android.synthetic.main.activity_password_introduce.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PasswordIntroduceActivity : BaseActivity() {

    private var mDialog: ShowWelfareDialog? = null

    /**
     * Which action the Alipay path finishes once drawOut succeeds: "1" set, "2" remove, "3"
     * update. It starts as "0" and is only written in the onZfbClick handlers, never reset, so it
     * keeps the last chosen action.
     */
    internal var isSelect = "0"

    override fun initView() {
        // Registering here lets refreshStatus receive EventBus messages while this screen exists.
        registerEventBus()
        setStatusBarTransparent(mToolbar)
        mLlBack.setOnClickListener { onBackPressed() }
        // Runs before any tap so only the buttons that fit the stored password are visible from
        // the start.
        onRefreshPassword()
        // Feed ads load only when the VIP flag is exactly "0". Any other value skips them,
        // including values that are neither "0" nor "1".
        if (UserInfoConstant.getVIP() == "0") {
            FeedAdUtils(this).loadAd("YOUR_FEED_AD_ID")
        }
    }

    override fun initData() {
        if (UserInfoConstant.getVIP() == "0") {
            // Ad switch "1" shows an interstitial. Any other value shows nothing.
            TrackManager.getInstance().setTrackSwitchCallback { adSwitch, _ ->
                if (adSwitch == "1") {
                    // The interstitial appears only when VIP is "0" and the switch value is "1".
                    InterstitialManager.getInstance().show(this)
                }
            }
        }

    }

    override fun initObserver() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_password_introduce
    }

    override fun initListener() {
        // All three buttons use the same gate. VIP "1" acts at once. Otherwise the track switch
        // decides: adSwitch "1" offers a rewarded video or Alipay authorization before acting, and
        // any other value acts with no ad.
        mTvSetPsd.setOnClickListener {
            // This tests for "1", while initView and initData test for "0". A VIP value that is
            // neither still goes through the ad gate here, yet it loaded no feed ad.
            if (UserInfoConstant.getVIP() == "1") {
                val bundle = Bundle()
                // Every route from this screen to PasswordSetActivity passes isWhere as false.
                bundle.putBoolean("isWhere", false)
                gotoActivity(PasswordSetActivity::class.java, bundle)
            } else {
                // Each tap installs a fresh callback and the decision is made inside it, so the
                // action waits until TrackManager calls it with the switch value.
                TrackManager.getInstance().setTrackSwitchCallback { adSwitch, _ ->
                    if (adSwitch == "1") {
                        // onSureClick is the watch-video choice and onZfbClick the Alipay choice.
                        // The dialog stays open while the video plays and is dismissed only after
                        // a qualifying finish.
                        val dialog = AdDialog(this, "观看视频解锁", "看广告免费生成")
                        dialog.showPopupWindow()
                        dialog.setOnItemClickListener(object : AdDialog.ItemClickListener {
                            override fun onSureClick() {
                                RewardManager.getInstance().show(this@PasswordIntroduceActivity, object : RewardManager.OnRewardCallback {
                                    override fun onRewardShow(id: String?) {

                                    }

                                    override fun onRewardClick() {

                                    }

                                    override fun onRewardFinish(id: String?, result: AdResultStatus?) {
                                        Log.d(TAG, "onRewardFinish: $result")
                                        // Only JUMP blocks the unlock; any other status, including
                                        // null, counts as a full view. For example, a null result
                                        // takes the else branch, which dismisses the dialog and
                                        // opens PasswordSetActivity.
                                        if (result == AdResultStatus.JUMP){
                                            ToastUtil.showShort("未达成奖励,请完整看完视频广告")
                                        }else{
                                            dialog.dismiss()
                                            val bundle = Bundle()
                                            bundle.putBoolean("isWhere", false)
                                            gotoActivity(PasswordSetActivity::class.java, bundle)
                                        }
                                    }

                                    override fun onRewardReward() {

                                    }

                                })
                            }

                            override fun onZfbClick() {
                                dialog.dismiss()
                                // Set before the network call so that drawOut, several
                                // asynchronous steps later, knows to open PasswordSetActivity.
                                isSelect = "1"
                                getCode()
                            }
                        })
                    } else {
                        val bundle = Bundle()
                        bundle.putBoolean("isWhere", false)
                        gotoActivity(PasswordSetActivity::class.java, bundle)
                    }
                }
            }
        }
        mTvRemovePsd.setOnClickListener {
            if (UserInfoConstant.getVIP() == "1") {
                UserInfoConstant.setCdPassword("")
                // The refresh must follow the clear so the visible buttons match the new stored
                // state at once.
                onRefreshPassword()
            } else {
                TrackManager.getInstance().setTrackSwitchCallback { adSwitch, splashValue ->
                    LogUtil.debug("${adSwitch}splashValue==$splashValue")
                    if (adSwitch == "1") {
                        val dialog = AdDialog(this, "观看视频解锁", "看广告免费生成")
                        dialog.showPopupWindow()
                        dialog.setOnItemClickListener(object : AdDialog.ItemClickListener {
                            override fun onSureClick() {
                                RewardManager.getInstance().show(this@PasswordIntroduceActivity, object : RewardManager.OnRewardCallback {
                                    override fun onRewardShow(id: String?) {

                                    }

                                    override fun onRewardClick() {

                                    }

                                    override fun onRewardFinish(id: String?, result: AdResultStatus?) {
                                        Log.d(TAG, "onRewardFinish: $result")
                                        if (result == AdResultStatus.JUMP){
                                            ToastUtil.showShort("未达成奖励,请完整看完视频广告")
                                        }else{
                                            // Example: the user watches the full video, the result
                                            // is not JUMP, and the password is cleared, so only
                                            // mTvSetPsd stays visible.
                                            dialog.dismiss()
                                            UserInfoConstant.setCdPassword("")
                                            onRefreshPassword()
                                        }
                                    }

                                    override fun onRewardReward() {

                                    }

                                })
                            }

                            override fun onZfbClick() {
                                dialog.dismiss()
                                // "2" makes drawOut clear the password and refresh, the same as
                                // the reward path above.
                                isSelect = "2"
                                getCode()
                            }
                        })
                    } else {
                        UserInfoConstant.setCdPassword("")
                        onRefreshPassword()
                    }
                }
            }
        }
        mTvUpdatePsd.setOnClickListener {
            if (UserInfoConstant.getVIP() == "1") {
                val bundle = Bundle()
                bundle.putBoolean("isWhere", false)
                gotoActivity(PasswordSetActivity::class.java, bundle)
            } else {
                TrackManager.getInstance().setTrackSwitchCallback { adSwitch, splashValue ->
                    LogUtil.debug("${adSwitch}splashValue==$splashValue")
                    if (adSwitch == "1") {
                        val dialog = AdDialog(this, "观看视频解锁", "看广告免费生成")
                        dialog.showPopupWindow()
                        dialog.setOnItemClickListener(object : AdDialog.ItemClickListener {
                            override fun onSureClick() {
                                RewardManager.getInstance().show(this@PasswordIntroduceActivity, object : RewardManager.OnRewardCallback {
                                    override fun onRewardShow(id: String?) {

                                    }

                                    override fun onRewardClick() {

                                    }

                                    override fun onRewardFinish(id: String?, result: AdResultStatus?) {
                                        Log.d(TAG, "onRewardFinish: $result")
                                        if (result == AdResultStatus.JUMP){
                                            ToastUtil.showShort("未达成奖励,请完整看完视频广告")
                                        }else{
                                            dialog.dismiss()
                                            val bundle = Bundle()
                                            bundle.putBoolean("isWhere", false)
                                            gotoActivity(PasswordSetActivity::class.java, bundle)
                                        }
                                    }

                                    override fun onRewardReward() {

                                    }

                                })
                            }

                            override fun onZfbClick() {
                                dialog.dismiss()
                                // "3" leads drawOut to the same PasswordSetActivity route as "1".
                                isSelect = "3"
                                getCode()
                            }
                        })
                    } else {
                        val bundle = Bundle()
                        bundle.putBoolean("isWhere", false)
                        gotoActivity(PasswordSetActivity::class.java, bundle)
                    }
                }
            }
        }
    }

    internal fun getCode() {
        // The loading dialog is hidden in both the result callback and the error callback.
        showLoadingDialog()
        // A result code of 100 means success, and entity.content is then passed unchanged to
        // authV2 as the auth info string.
        RetrofitManager.getService().getAuthCode()
                .compose(SchedulerUtils.ioToMain())
                .subscribe({ entity ->
                    hideLoadingDialog()
                    if (entity.code == 100) {
                        // Alipay authorization blocks, so it runs off the main thread
                        val authRunnable = Runnable {
                            val alipay = AuthTask(this)
                            // authV2 blocks the worker thread until the Alipay flow returns its
                            // result map, which is sent on as msg.obj.
                            val result = alipay.authV2(entity.content, true)
                            val msg = Message()
                            // 1 is the only message type mHandler acts on. Any other value falls
                            // through and is ignored.
                            msg.what = 1
                            msg.obj = result
                            // Posting through mHandler moves result handling off the worker thread
                            // to the thread whose Looper the Handler is bound to.
                            mHandler.sendMessage(msg)
                        }
                        val authThread = Thread(authRunnable)
                        authThread.start()
                    } else {
                        ToastUtil.showShort(entity.message)
                    }
                }, { throwable ->
                    hideLoadingDialog()
                    ToastUtil.showShort(throwable.message)
                })
    }

    /**
     * Built with the constructor that takes no Looper while the activity is constructed, so it
     * binds to that thread's Looper. Returning false lets the Handler's own handleMessage run
     * after this callback too.
     */
    private val mHandler = Handler { msg ->
        when (msg.what) {
            1 -> {
                val result = msg.obj as Map<String?, String?>
                val authResult = AuthResult(result, true)
                val resultStatus: String = authResult.resultStatus
                // Both checks must pass. For example, status "9000" with a result code other than
                // "200" still shows the failure toast.
                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.resultCode, "200")) {
                    val authCode = authResult.authCode
                    drawOut(authCode)
                } else {
                    ToastUtil.showShort("授权失败")
                }
            }
        }
        false
    }

    private fun drawOut(code: String) {
        // The auth code goes to the server under the key auth_code. On code 100 a WelfareTxDialog
        // is shown, and only tapping it finishes the chosen action.
        val body = RequestParams().put("auth_code", code).body
        RetrofitManager.getService().drawOut(body)
                .compose(SchedulerUtils.ioToMain())
                .subscribe({ entity ->
                    if (entity.code == 100) {
                        val dialog = WelfareTxDialog(this)
                        dialog.setOnItemClickListener {
                            dialog.dismiss()
                            // ZfbStatus is set to "0" both here and when the server returns the
                            // message matched below, so both outcomes leave the same stored value.
                            UserInfoConstant.setZfbStatus("0")
                            // "1" and "3" both open PasswordSetActivity, and "2" clears and
                            // refreshes. Any other value, such as the initial "0", only dismisses
                            // the dialog and stores ZfbStatus.
                            when (isSelect) {
                                "1" -> {
                                    val bundle = Bundle()
                                    bundle.putBoolean("isWhere", false)
                                    gotoActivity(PasswordSetActivity::class.java, bundle)
                                }
                                "2" -> {
                                    UserInfoConstant.setCdPassword("")
                                    onRefreshPassword()
                                }
                                "3" -> {
                                    val bundle = Bundle()
                                    bundle.putBoolean("isWhere", false)
                                    gotoActivity(PasswordSetActivity::class.java, bundle)
                                }
                            }
                        }
                        dialog.showPopupWindow()
                    } else {
                        // Only an exact match of this server message updates ZfbStatus, and it
                        // does so with no toast. Every other failure message is shown to the user.
                        if (entity.message == "你已提现过!") {
                            UserInfoConstant.setZfbStatus("0")
                        } else {
                            ToastUtil.showShort(entity.message)
                        }
                    }
                }, { throwable ->
                    ToastUtil.showShort(throwable.message)
                })
    }

    /**
     * Delivered on the main thread whatever thread posts it, which onRefreshPassword needs because
     * it changes view visibility. Any message other than "refresh_password_relieve" is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshStatus(message: String) {
        when (message) {
            "refresh_password_relieve" -> {
                onRefreshPassword()
            }
        }
    }

    fun onRefreshPassword() {
        // Example: with no stored password only mTvSetPsd shows. Otherwise mTvRemovePsd and
        // mTvUpdatePsd show and mTvSetPsd hides, so one group is always visible and the other
        // never is.
        if (UserInfoConstant.getCdPassword().isEmpty()) {
            mTvSetPsd.visibility = View.VISIBLE
            mTvRemovePsd.visibility = View.GONE
            mTvUpdatePsd.visibility = View.GONE
        } else {
            mTvSetPsd.visibility = View.GONE
            mTvRemovePsd.visibility = View.VISIBLE
            mTvUpdatePsd.visibility = View.VISIBLE
        }
    }


}

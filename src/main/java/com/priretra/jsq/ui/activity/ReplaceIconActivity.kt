/*
 * Lets the user change the app's launcher icon by enabling one of nine numbered launcher
 * components and disabling the rest through PackageManager. The Select text view opens a
 * ReplaceIconDialog over mList. VIP users (value "1") get it after checkerPermission. Other users
 * reach it according to a remote ad switch: directly, after a rewarded video, or after an Alipay
 * authorization whose auth code is posted to drawOut. getCode fetches an authorization string,
 * runs AuthTask on a worker thread and hands the result to mHandler, which calls drawOut only when
 * both status checks pass. Every picker passes the chosen position to setDefaultAlias, which
 * applies the component changes and then shows SelectIconSuccessDialog, whose click finishes the
 * activity.
 */
package com.priretra.jsq.ui.activity

import android.content.ComponentName
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.alipay.sdk.app.AuthTask
import com.priretra.jsq.R
import com.priretra.jsq.base.BaseActivity
import com.priretra.jsq.constant.UserInfoConstant
import com.priretra.jsq.dialog.AdDialog
import com.priretra.jsq.dialog.ReplaceIconDialog
import com.priretra.jsq.dialog.SelectIconSuccessDialog
import com.priretra.jsq.dialog.WelfareTxDialog
import com.priretra.jsq.entity.ReplaceIconEntity
import com.priretra.jsq.net.RetrofitManager
import com.priretra.jsq.net.exception.RequestParams
import com.priretra.jsq.net.scheduler.SchedulerUtils
import com.priretra.jsq.utils.AuthResult
import com.priretra.jsq.utils.ToastUtil
import com.calsalix.lib_ad.AdResultStatus
import com.calsalix.lib_ad.interstitial.InterstitialManager
import com.calsalix.lib_ad.reward.RewardManager
import com.calsalix.lib_track.TrackManager

/**
 * Overrides BaseActivity's lifecycle hooks (initView, initObserver, initListener, initData,
 * getLayoutId), and the icon flow is wired from those overrides.
 */
class ReplaceIconActivity : BaseActivity() {
    /**
     * Icon entries shared by every ReplaceIconDialog this activity opens; initData fills it with
     * nine entries whose labels and mipmaps are numbered 1 to 9, the same numbers as the component
     * suffixes in setDefaultAlias.
     */
    var mList : ArrayList<ReplaceIconEntity> = arrayListOf()

    /**
     * Only visual setup and back navigation happen here; all icon logic is attached in
     * initListener and initData.
     */
    override fun initView() {
        var mToolbar : Toolbar = findViewById(R.id.mToolbar)
        setStatusBarTransparent(mToolbar)
        // The back row defers to onBackPressed, so any back handling defined up the hierarchy
        // still applies.
        findViewById<LinearLayout>(R.id.mLlBack).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * No observers are registered for this screen, but the override is still needed to satisfy the
     * base class.
     */
    override fun initObserver() {

    }

    /**
     * Every path to the picker starts from this one click listener. Whichever path runs, the
     * picker's item callback calls setDefaultAlias with that same dialog, so it can be dismissed
     * after the components change.
     */
    override fun initListener() {
        findViewById<TextView>(R.id.mTvSelect).setOnClickListener {
            // Only the exact string "1" counts as VIP here; every other value takes the ad-switch
            // path below.
            if (UserInfoConstant.getVIP() == "1") {
                // The picker is built inside checkerPermission's callback, so it appears only when
                // that callback runs; the callback's argument is ignored.
                checkerPermission{ _ ->
                    var dialog = ReplaceIconDialog(this@ReplaceIconActivity,mList)
                    dialog.showPopupWindow()
                    // The callback's argument is the chosen position, forwarded unchanged as pos;
                    // the dialog itself is passed too so setDefaultAlias can close it.
                    dialog.setOnItemClickListener {
                        setDefaultAlias(it,dialog)
                    }
                }
            } else {
                // For non-VIP users the picker opens only from inside this callback: behind an
                // AdDialog when adSwitch is "1", and directly for any other value.
                TrackManager.getInstance().setTrackSwitchCallback { adSwitch, _ -> //0:不展示 1：展示
                    if (adSwitch == "1") {
                        // Offers two routes to the picker: onSureClick plays a rewarded video, and
                        // onZfbClick starts the Alipay authorization in getCode.
                        var dialog = AdDialog(this@ReplaceIconActivity,"观看视频解锁","看广告免费生成")
                        dialog.showPopupWindow()
                        dialog.setOnItemClickListener(object:AdDialog.ItemClickListener{
                            override fun onSureClick() {
                                // The AdDialog stays open while the video plays and is dismissed
                                // only when a finish result other than JUMP arrives, so a skipped
                                // video leaves the offer on screen for another try.
                                RewardManager.getInstance()
                                    .show(this@ReplaceIconActivity, object : RewardManager.OnRewardCallback {
                                        // Show, click and reward events are ignored; only
                                        // onRewardFinish decides whether the picker opens.
                                        override fun onRewardShow(id: String?) {
                                        }

                                        override fun onRewardClick() {
                                        }

                                        override fun onRewardFinish(id: String?, result: AdResultStatus) {
                                            Log.d(TAG, "onRewardFinish: $result");
                                            // JUMP is the only result treated as not earned and
                                            // answered with a toast asking the user to watch the
                                            // whole video; every other AdResultStatus value opens
                                            // the picker.
                                            if (result == AdResultStatus.JUMP) {
                                                ToastUtil.showShort("未达成奖励,请完整看完视频广告")
                                            } else {
                                                // This still refers to the AdDialog, because the
                                                // local declared on the next line shadows the name
                                                // only from its declaration onward; swapping these
                                                // two lines would dismiss the wrong dialog.
                                                dialog.dismiss()
                                                var dialog = ReplaceIconDialog(this@ReplaceIconActivity,mList)
                                                dialog.showPopupWindow()
                                                dialog.setOnItemClickListener {
                                                    setDefaultAlias(it,dialog)
                                                }
                                            }
                                        }

                                        override fun onRewardReward() {
                                        }
                                    })
                            }

                            // The offer is closed before the Alipay route. On this route the
                            // picker opens only from drawOut's success dialog, not here.
                            override fun onZfbClick() {
                                dialog.dismiss()
                                getCode()
                            }
                        })
                    } else {
                        // With the ad switch at any value other than "1", non-VIP users get the
                        // picker with no ad and no authorization.
                        var dialog = ReplaceIconDialog(this@ReplaceIconActivity,mList)
                        dialog.showPopupWindow()
                        dialog.setOnItemClickListener {
                            setDefaultAlias(it,dialog)
                        }
                    }
                }
            }
        }
    }

    /**
     * Seeds mList, then may show an interstitial. Entries are appended, so each call adds another
     * nine to the shared list.
     */
    override fun initData() {
        // Keep this order and count in step with the nine newsLuncherActivity suffixes that
        // setDefaultAlias switches between; labels and mipmaps run 1 to 9 together.
        mList.add(ReplaceIconEntity("计算器1", R.mipmap.ic_icon_1))
        mList.add(ReplaceIconEntity("计算器2", R.mipmap.ic_icon_2))
        mList.add(ReplaceIconEntity("计算器3", R.mipmap.ic_icon_3))
        mList.add(ReplaceIconEntity("计算器4", R.mipmap.ic_icon_4))
        mList.add(ReplaceIconEntity("计算器5", R.mipmap.ic_icon_5))
        mList.add(ReplaceIconEntity("计算器6", R.mipmap.ic_icon_6))
        mList.add(ReplaceIconEntity("计算器7", R.mipmap.ic_icon_7))
        mList.add(ReplaceIconEntity("计算器8", R.mipmap.ic_icon_8))
        mList.add(ReplaceIconEntity("计算器9", R.mipmap.ic_icon_9))

        // The interstitial is shown only when VIP is exactly "0" and adSwitch is "1". Other
        // VIP values show no interstitial here, although initListener treats them as non-VIP.
        if (UserInfoConstant.getVIP() == "0") {
            // The interstitial is requested from inside the switch callback, with this activity as
            // its host.
            TrackManager.getInstance().setTrackSwitchCallback { adSwitch, _ -> //0:不展示 1：展示
                if (adSwitch == "1") {
                    Log.d(TAG, "initData: 展示广告")
                    InterstitialManager.getInstance().show(this)
                }
            }
        }

    }

    /**
     * Requests an authorization string from the server and, on code 100, hands it to the Alipay
     * SDK. The outcome does not come back as a return value; it arrives later as a message on
     * mHandler, which may go on to drawOut.
     */
    fun getCode() {
        // The loading dialog is hidden first in both the success and the error callbacks, before
        // any branching on the response.
        showLoadingDialog()
        // The safe calls mean the chain is built and subscribed only when getAuthCode returns a
        // non-null value.
        RetrofitManager.getService().getAuthCode()?.compose(SchedulerUtils.ioToMain())
            ?.subscribe({
                hideLoadingDialog()
                // Only code 100 proceeds to authorization; any other code shows the server's
                // message as a toast and ends the flow.
                if (it.code== 100) {
                    // authV2 blocks until the Alipay flow returns, so it runs on a new thread. The
                    // result map travels back to the main thread as a Message with what = 1.
                    val runnable =
                        Runnable {
                            val alipay = AuthTask(this)
                            val result: Map<String, String> =
                                alipay.authV2(it.content, true)
                            // what = 1 is the only case mHandler handles; changing it here needs
                            // the same change in the when branch.
                            val msg = Message()
                            msg.what = 1
                            msg.obj = result
                            mHandler.sendMessage(msg)
                        }
                    val authThread = Thread(runnable)
                    authThread.start()
                } else {
                    ToastUtil.showShort(it.message)
                }
            },{
                // Network or mapping failures end the flow with the throwable's message as a
                // toast.
                hideLoadingDialog()
                ToastUtil.showShort(it.message)
            })
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so this Handler
     * binds to that thread's Looper. Its callback, and the drawOut call it makes, therefore run on
     * the main thread.
     */
    private val mHandler =
        Handler { msg ->
            when (msg.what) {
                1 -> {
                    // The cast matches the Map<String, String> that getCode puts into msg.obj; any
                    // other object type would fail here.
                    val authResult = AuthResult(msg.obj as Map<String?, String?>, true)
                    val resultStatus = authResult.resultStatus
                    // Both checks must pass: resultStatus equal to "9000" and resultCode equal to
                    // "200". A mismatch in either, including a null from AuthResult, since
                    // TextUtils.equals returns false against a non-null string, shows the failure
                    // toast.
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.resultCode, "200")) {
                        val authCode = authResult.authCode
                        // The auth code from the parsed result is the only value passed on;
                        // drawOut sends it to the server.
                        drawOut(authCode)
                    } else {
                        ToastUtil.showShort("授权失败")
                    }
                }
            }
            // Returning false marks the message as not consumed. With no Handler subclass, the
            // default handleMessage then runs and does nothing.
            false
        }

    //提现
    private fun drawOut(authCode: String) {
        // Builds a body with the single field auth_code. Unlike getCode, no loading dialog is
        // shown around this request.
        var body = RequestParams()
            .put("auth_code",authCode)
            .body
        RetrofitManager.getService().drawOut(body)
            .compose(SchedulerUtils.ioToMain())
            ?.subscribe({

                // On code 100 a WelfareTxDialog is shown. Its click sets the Alipay status to "0"
                // and opens the icon picker, which is the only way this route reaches
                // setDefaultAlias.
                if (it.code == 100){
                    var dialog = WelfareTxDialog(this)
                    dialog.setOnItemClickListener {
                        // This dismisses the WelfareTxDialog. The local declared two lines below
                        // shadows the name only from that point on, the same pattern as in the
                        // reward callback.
                        dialog.dismiss()
                        // The same "0" is stored on the already-withdrawn reply below, so both
                        // outcomes leave identical stored status.
                        UserInfoConstant.setZfbStatus("0")
                        var dialog = ReplaceIconDialog(this,mList)
                        dialog.showPopupWindow()
                        dialog.setOnItemClickListener {
                            setDefaultAlias(it,dialog)
                        }
                    }
                    // The listener is set before the popup is shown, so the click handler is in
                    // place as soon as it appears.
                    dialog.showPopupWindow()
                } else {
                    // The server message is compared as an exact string; on a match the status is
                    // reset without a toast and without opening the picker. Any change in the
                    // server's wording sends the reply to the toast branch instead.
                    if (it.message == "你已提现过!") {
                        UserInfoConstant.setZfbStatus("0")
                    } else {
                        ToastUtil.showShort(it.message)
                    }

                }

            },{
                // Request errors only show a toast; the stored status is left unchanged and no
                // picker opens.
                ToastUtil.showShort(it.message)
            }
            )

    }
    /**
     * Switches the launcher entry by enabling packageName + ".newsLuncherActivity" + pos, then
     * disabling ".DefaultAlias" and the eight other numbered components. For pos = 3,
     * newsLuncherActivity3 is enabled, then DefaultAlias and 1, 2 and 4 to 9 are disabled. Each
     * name must exist as a component of this package. DONT_KILL_APP asks the system not to kill
     * the process for each change.
     */
    fun setDefaultAlias(pos:Int, replaceIconDialog: ReplaceIconDialog?
    ) {
        //Want use activity to be main entry
        packageManager.setComponentEnabledSetting(
            ComponentName(this, packageName+".newsLuncherActivity" + pos),
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP
        )
        //Unwanted activity are forbidden
        packageManager.setComponentEnabledSetting(
            ComponentName(this, packageName+".DefaultAlias"),
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP
        )

        // Each of the nine branches disables every numbered component except pos, so the one just
        // enabled is never switched back off. For a pos outside 1 to 9, none of these branches
        // matches and only the two calls above run.
        if (pos == 1) {
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity2"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity3"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity4"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity5"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity6"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity7"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity8"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity9"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
        }
        // Same pattern for pos = 2: disables 1 and 3 through 9.
        if (pos == 2) {
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity1"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity3"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity4"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity5"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity6"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity7"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity8"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity9"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
        }

        // pos = 3: disables 1, 2 and 4 through 9. The listing order inside a branch has no effect,
        // since each call is independent.
        if (pos == 3) {
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity2"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity1"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity4"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity5"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity6"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity7"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity8"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity9"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
        }
        // pos = 4: disables 1 through 3 and 5 through 9.
        if (pos == 4) {
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity2"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity3"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity1"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity5"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity6"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity7"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity8"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity9"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
        }
        // pos = 5: disables 1 through 4 and 6 through 9.
        if (pos == 5) {
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity2"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity3"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity4"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity1"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity6"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity7"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity8"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity9"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
        }

        // pos = 6: disables 1 through 5 and 7 through 9.
        if (pos == 6) {
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity2"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity3"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity4"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity5"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity1"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity7"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity8"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity9"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
        }
        // pos = 7: disables 1 through 6, 8 and 9.
        if (pos == 7) {
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity2"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity3"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity4"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity5"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity6"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity1"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity8"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity9"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
        }
        // pos = 8: disables 1 through 7 and 9.
        if (pos == 8) {
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity2"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity3"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity4"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity5"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity6"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity7"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity1"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity9"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
        }

        // pos = 9: disables 1 through 8.
        if (pos == 9) {
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity2"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity3"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity4"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity5"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity6"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity7"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity8"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, packageName+".newsLuncherActivity1"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
        }
        // The dialog is closed only after all component changes are applied. A null argument would
        // throw here after the icon had already switched; every caller in this activity passes the
        // picker it opened.
        replaceIconDialog!!.dismiss()
        // The success dialog's click finishes this activity instead of returning to the picker.
        var dialog = SelectIconSuccessDialog(this)
        dialog.showPopupWindow()
        dialog.setOnItemClickListener {
            this.finish()
        }
    }

    /**
     * Layout resource that this screen reports through the base class's getLayoutId hook.
     */
    override fun getLayoutId(): Int = R.layout.activity_replace_icon
}

/*
 * Renders the user's profile page (membership badge, name, avatar and an Alipay withdrawal row)
 * and routes its buttons to the guide, VIP purchase, login and settings screens. Data arrives
 * through EventBus string events, or through lazyLoad when a token exists: getInfo fetches the
 * profile, stores status flags in UserInfoConstant, then chains to getSwitch, which decides
 * whether mLlZfb shows. Tapping the Alipay image runs getCode, which fetches an authorization
 * string, runs AuthTask on a worker thread and hands the result to mHandler. A passing result
 * feeds drawOut, which submits the auth code and hides the row once the withdrawal is done. The
 * fragment registers on EventBus in initView and unregisters in onDestroy.
 */
package com.priretra.jsq.ui.fragment

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alipay.sdk.app.AuthTask
import com.priretra.jsq.R
import com.priretra.jsq.adUtils.FeedAdUtils
import com.priretra.jsq.constant.Constants
import com.priretra.jsq.constant.UserInfoConstant
import com.priretra.jsq.dialog.ShowWelfareDialog
import com.priretra.jsq.dialog.WelfareTxDialog
import com.priretra.jsq.net.RetrofitManager
import com.priretra.jsq.net.exception.RequestParams
import com.priretra.jsq.net.scheduler.SchedulerUtils
import com.priretra.jsq.ui.activity.BuyVipActivity
import com.priretra.jsq.ui.activity.LoginActivity
import com.priretra.jsq.ui.activity.NoviceGuideActivity
import com.priretra.jsq.ui.activity.SetActivity
import com.priretra.jsq.utils.AuthResult
import com.priretra.jsq.utils.ToastUtil
import com.gyf.barlibrary.ImmersionBar
import com.calsalix.lib_track.TrackManager
import kotlinx.android.synthetic.main.fragment_mine.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.BaseFragment
import unnamed.loadRadius

class MineFragment : BaseFragment() {


    private var mDialog: ShowWelfareDialog? = null

    companion object {
        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }

    override fun initView() {
        // The guard matters because EventBus throws if an already registered subscriber registers
        // again, which would happen if initView ran a second time.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)

    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).titleBar(mRlMine).init()
    }

    override fun getLayoutId(): Int = R.layout.fragment_mine


    override fun initListener() {
        mTvNoviceGuide.setOnClickListener {
            gotoActivity(NoviceGuideActivity::class.java)
        }
        // When forceLogin is "0", only guest status "1" reaches the purchase screen and any other
        // value goes to login. Any forceLogin other than "0" goes straight to purchase; for
        // example, forceLogin "1" with guest "0" opens BuyVipActivity.
        mTvOpenVip.setOnClickListener {
            if (UserInfoConstant.getForceLogin() == "0") {
                if (UserInfoConstant.getGuestStatus() == "1") {
                    gotoActivity(BuyVipActivity::class.java)
                } else {
                    gotoActivity(LoginActivity::class.java)
                }
            } else {
                gotoActivity(BuyVipActivity::class.java)
            }
        }

        mTvNikeName.setOnClickListener {
        }

        mIvHead.setOnClickListener {
        }

        mImageZfb.setOnClickListener {
            getCode()
        }

        IvSet.setOnClickListener {
            gotoActivity(SetActivity::class.java)
        }
    }

    /**
     * The loading dialog is hidden first on both the success and error paths. Only code 100 starts
     * authorization; any other code just toasts the server message.
     */
    private fun getCode() {
        showLoadingDialog()
        RetrofitManager
            .getService()
            .getAuthCode()
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                hideLoadingDialog()
                if (it.code == 100) {
                    // Alipay's authV2 blocks until the user finishes, so it runs on its own thread
                    // and posts the result map to mHandler as what = 1. The activity is taken here,
                    // on the main thread; a screen left meanwhile starts no authorization.
                    val authInfo: String = it.content
                    val activity = activity ?: return@subscribe
                    val authRunnable = Runnable {
                        val authTask = AuthTask(activity)
                        val result: Map<String, String> = authTask.authV2(
                            authInfo, true
                        )
                        val msg = Message()
                        msg.what = 1
                        msg.obj = result
                        mHandler.sendMessage(msg)
                    }
                    val authThread = Thread(authRunnable)
                    authThread.start()
                } else {
                    ToastUtil.showShort(it.message)
                }
            }, {
                hideLoadingDialog()
                ToastUtil.showShort(it.message)
            })
    }

    /**
     * Handler() with no Looper binds to the thread that constructs the fragment, so handleMessage
     * runs there rather than on the auth thread that sends the message.
     */
    private val mHandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {

                1 -> {
                    // Only what = 1 messages reach this cast, and getCode posts those with the
                    // authV2 result map. Both resultStatus "9000" and resultCode "200" must match;
                    // if either differs, the failure toast is shown and drawOut is never called.
                    val authResult = AuthResult(msg.obj as Map<String?, String?>, true)
                    if (TextUtils.equals(
                            authResult.resultStatus,
                            "9000"
                        ) && TextUtils.equals(authResult.resultCode, "200")
                    ) {
                        val authCode = authResult.authCode
                        drawOut(authCode!!)
                    } else {
                        ToastUtil.showShort("授权失败")
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * On code 100 the success dialog is shown, but the row is hidden and zfb status set to "0"
     * only when the user taps the dialog's item. The exact already-withdrawn message hides the row
     * at once. Any other reply or an error only toasts, so the row stays visible.
     */
    private fun drawOut(authCode: String) {
        val body = RequestParams()
            .put("auth_code", authCode)
            .body
        RetrofitManager
            .getService()
            .drawOut(body)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                if (it.code == 100) {
                    mDialog?.dismiss()
                    val welfareTxDialog = WelfareTxDialog(requireContext())
                    welfareTxDialog.setOnItemClickListener {
                        welfareTxDialog.dismiss()
                        UserInfoConstant.setZfbStatus("0")
                        mLlZfb.visibility = View.GONE
                    }
                    welfareTxDialog.showPopupWindow()
                } else if (it.message == "你已提现过!") {
                    // The status is stored as well as the row being hidden, so onResume keeps the
                    // row hidden after the view is rebuilt.
                    UserInfoConstant.setZfbStatus("0")
                    mLlZfb.visibility = View.GONE

                } else {
                    ToastUtil.showShort(it.message)
                }

            }, {
                ToastUtil.showShort(it.message)
            })
    }

    /**
     * These hold the last values getInfo received and stay empty strings until the first response.
     */
    private var mGuestStatus = ""
    private var mMemberStatus = ""

    /**
     * Every String posted on EventBus arrives here on the main thread. Only these three exact
     * strings act, and each of them ends in getInfo, since setLoginStatus(true) and paySuccessUI
     * both call it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginSuccess(message: String) {
        if (message == "LoginSuccess") {
            setLoginStatus(true)
        }
        if (message == "PaySuccess") {
            paySuccessUI()
        }
        if (message == "refreshInfo") {
            getInfo()
        }
    }

    private var mIsLoadedAndShow = false
    private var mLoadSuccess = false

    fun loadVipAd() {
        // Clearing first keeps repeated calls from stacking ads. Members, whose VIP flag is not
        // "0", are left with an empty container.
        if (mExpressContainer != null) mExpressContainer.removeAllViews()
        //非会员时加载信息流广告
        if (UserInfoConstant.getVIP() == "0") {
            // Non-members get the feed ad only if the track switch callback reports adSwitch "1".
            // The activity and container are checked again because the callback can arrive after
            // the fragment has lost its view or activity, and requireActivity would then throw.
            TrackManager.getInstance().setTrackSwitchCallback { adSwitch, _ ->
                if (adSwitch == "1") {
                    if (activity != null) {
                        if (mExpressContainer != null) {
                            val feedAdUtils = FeedAdUtils(requireActivity())
                            feedAdUtils.showAD(mExpressContainer, Constants.NATIVE_CODE_ID)
                        }
                    }

                }

            }
        }

    }


    private fun paySuccessUI() {
        getInfo()
    }

    private fun setLoginStatus(isLogin: Boolean) {

        if (isLogin) {
            getInfo()
        } else {
            // The false branch resets the header to the logged-out placeholder text and the
            // default head image.
            mTvNikeName.text = "未登录"
            mIvHead.setImageResource(R.mipmap.ic_mine_head)
            mTvMineUnVip.visibility = View.VISIBLE
            mTvOpenVip.visibility = View.VISIBLE
        }
    }

    /**
     * Member status "0" shows the upgrade prompt and open button; any other value shows the VIP
     * badge and hides both.
     */
    private fun getInfo() {
        showLoadingDialog()
        RetrofitManager
            .getService()
            .getInfo()
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                hideLoadingDialog()
                val infoResponseEntity = it.content

                mMemberStatus = infoResponseEntity.memberStatus
                mGuestStatus = infoResponseEntity.guestStatus
                if (infoResponseEntity.memberStatus == "0") {

                    mIvMineVip.visibility = View.GONE
                    mTvMineUnVip.text = "开通会员，畅享全部权益"
                    mTvMineUnVip.visibility = View.VISIBLE
                    mTvOpenVip.visibility = View.VISIBLE
                } else {
                    mIvMineVip.visibility = View.VISIBLE
                    mTvMineUnVip.visibility = View.GONE
                    mTvOpenVip.visibility = View.GONE
                }
                UserInfoConstant.setUserId(infoResponseEntity.userId)
                //游客状态
                if (infoResponseEntity.guestStatus == null) {
                    UserInfoConstant.setGuestStatus("0")
                } else {
                    UserInfoConstant.setGuestStatus(mGuestStatus)
                }
                UserInfoConstant.setVIP(mMemberStatus)
                //游客
                if (mGuestStatus == "0") {
                    mTvNikeName.text = "游客登录"
                    mIvHead.setImageResource(R.mipmap.ic_mine_head)
                } else {
                    if (!infoResponseEntity.nikeName.isNullOrEmpty()) mTvNikeName.text =
                        infoResponseEntity.nikeName
                    if (!infoResponseEntity.iconPath.isNullOrEmpty()) mIvHead.loadRadius(
                        requireContext(),
                        infoResponseEntity.iconPath,
                        100
                    )
                }

                // The switch call is chained after the profile reply so it can combine
                // alipayDrawout with the server switch. A null value becomes "", which fails the
                // "0" check and hides the row.
                getSwitch(infoResponseEntity.alipayDrawout ?: "")
            }, {
                hideLoadingDialog()
            })
    }

    private fun getSwitch(alipayDrawout: String) {
        RetrofitManager
            .getService()
            .getSwitch()
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                val switchEntity = it.content
                UserInfoConstant.setForceLogin(switchEntity.forceLogin.toString())
                // The row shows only when both values are "0"; for example, alipayDrawout "0" with
                // showAliBounced "1" hides it and stores zfb status "0". Errors are ignored,
                // leaving visibility and the stored status unchanged.
                if (alipayDrawout == "0" && switchEntity.showAliBounced == "0") {
                    UserInfoConstant.setZfbStatus("1")
                    mLlZfb.visibility = View.VISIBLE
                } else {
                    UserInfoConstant.setZfbStatus("0")
                    mLlZfb.visibility = View.GONE
                }

            }, {

            })
    }

    override fun onResume() {
        super.onResume()
        // This restores the row from the status last stored by getSwitch or drawOut, because a
        // recreated view starts with the layout's own visibility.
        if (UserInfoConstant.getZfbStatus() == "1") {
            mLlZfb.visibility = View.VISIBLE
        } else {
            mLlZfb.visibility = View.GONE
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        //解绑eventbus
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)

    }

    override fun lazyLoad() {
        // Without a token no request is made, so the header keeps its layout defaults until a
        // login event arrives.
        if (!TextUtils.isEmpty(UserInfoConstant.getToken())) getInfo()
    }

    override fun initObserver() {

    }
}

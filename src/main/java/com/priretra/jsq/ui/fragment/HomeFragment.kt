/*
 * Shows the home screen: a four-column grid of the user's chosen apps, shortcuts to other screens,
 * and a red-packet entry that cashes out through Alipay. The app list is kept in UserInfoConstant;
 * refreshAdapter reloads it into mListShow, and onDataChange or delete persist it first and then
 * refresh. Each onResume calls getLoginInfo, which stores member, guest and user data and, while
 * no welfare dialog exists yet, calls getSwitch to decide whether to show that dialog and the
 * red-packet entry. Tapping either one calls getCode, which runs Alipay authorization on a worker
 * thread. mHandler passes the result back, and drawOut redeems it. EventBus String and
 * SelectAppListEntityItem events drive navigation and app import.
 */
package com.priretra.jsq.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alipay.sdk.app.AuthTask
import com.priretra.jsq.R
import com.priretra.jsq.constant.UserInfoConstant
import com.priretra.jsq.dialog.ImportAppDialog
import com.priretra.jsq.dialog.ShowWelfareDialog
import com.priretra.jsq.dialog.WelfareTxDialog
import com.priretra.jsq.entity.BaseRequestEntity
import com.priretra.jsq.entity.InfoResponseEntity
import com.priretra.jsq.entity.SelectAppListEntityItem
import com.priretra.jsq.entity.SelectAppListEntityItemV2
import com.priretra.jsq.net.RetrofitManager
import com.priretra.jsq.net.exception.RequestParams
import com.priretra.jsq.net.interceptor.LogUtil
import com.priretra.jsq.net.scheduler.SchedulerUtils
import com.priretra.jsq.ui.activity.BuyVipActivity
import com.priretra.jsq.ui.activity.FileActivity
import com.priretra.jsq.ui.activity.LauncherAppActivity
import com.priretra.jsq.ui.activity.LoginActivity
import com.priretra.jsq.ui.activity.PasswordIntroduceActivity
import com.priretra.jsq.ui.activity.ReplaceIconActivity
import com.priretra.jsq.ui.activity.SelectAppActivity
import com.priretra.jsq.ui.adapter.HomeAdapter
import com.priretra.jsq.utils.ActivityPageManager
import com.priretra.jsq.utils.AuthResult
import com.priretra.jsq.utils.ToastUtil
import com.gyf.barlibrary.ImmersionBar
import com.calsalix.lib_ad.AdResultStatus
import com.calsalix.lib_ad.interstitial.InterstitialManager
import com.calsalix.lib_track.TrackManager

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.BaseFragment
import unnamed.DialogUtils

/**
 * Routes taps by the stored flags, where "1" means VIP or logged-in guest. VIP with guest "1"
 * opens the launcher. VIP with any other guest value goes to login. Without VIP, forceLogin "0"
 * sends a guest to buy VIP and anyone else to login; any other forceLogin value sends straight to
 * buy VIP.
 */
class HomeFragment : BaseFragment() {

    /**
     * Stays null until getSwitch decides to show the welfare dialog. Once set, getLoginInfo no
     * longer calls getSwitch, so the dialog appears at most once per fragment instance.
     */
    private var mDialog: ShowWelfareDialog? = null

    /**
     * Receives what = 1 messages from the worker thread in getCode. Other message codes are
     * ignored.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = Handler(Handler.Callback { msg ->
        if (msg.what == 1) {
            // authV2 returns its outcome as a String map, which AuthResult parses into status,
            // result code and auth code.
            val result = AuthResult(msg.obj as Map<String?, String?>, true)
            val resultStatus = result.resultStatus
            // 判断resultStatus 为9000且result_code为200则代表授权成功
            if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(
                    result.resultCode,
                    "200"
                )
            ) {
                // Only the auth code is sent on; drawOut exchanges it on the server.
                val authCode = result.authCode
                drawOut(authCode)
            } else {
                // 其他状态值则为授权失败
                ToastUtil.showShort("授权失败")
            }
        }
        // Returning false lets Handler fall through to its own handleMessage, which does nothing
        // here.
        false
    })

    /**
     * Copied from the last getInfo response. Starts empty, so before the first response
     * refreshList treats the user as a non-member.
     */
    private var mMemberStatus = ""
    /**
     * Written alongside mMemberStatus on every successful getInfo response.
     */
    private var mGuestStatus = ""
    private val mList = ArrayList<SelectAppListEntityItem>()
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place, never
     * replaced.
     */
    internal val mListShow = ArrayList<SelectAppListEntityItemV2>()
    /**
     * Lazy because requireContext is only valid once the fragment is attached.
     */
    private val mHomeAdapter: HomeAdapter by lazy {
        HomeAdapter(requireContext(), true, mListShow)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun initView() {
        // initView can run again when the view is recreated, but unregistering happens only in
        // onDestroy, so the check stops a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initAdapter()
    }

    override fun initObserver() {
    }

    override fun initListener() {
    }

    private fun initAdapter() {
        // With four columns, for example, 9 apps fill two full rows plus one cell of a third.
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager =
            GridLayoutManager(requireContext(), 4)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mHomeAdapter

        mHomeAdapter.setOnItemClickListener(object : HomeAdapter.ItemClickListener {
            override fun onItemClick(position: Int) {
                // A cell without a package name does nothing, since the launcher needs the package
                // to start.
                if (TextUtils.isEmpty(mListShow[position].appPackageName)) {
                    return
                }

                if (UserInfoConstant.getVIP() == "1") {
                    //VIP用户直接进入三件套
                    if (UserInfoConstant.getGuestStatus() == "1") {
                        val bundle = Bundle()
                        bundle.putString("appPageName", mListShow[position].appPackageName ?: "")
                        gotoActivity(LauncherAppActivity::class.java, bundle)
                    } else {
                        gotoActivity(LoginActivity::class.java)
                    }

                } else {
                    // Example: non-VIP with forceLogin "1" skips the guest check and goes directly
                    // to BuyVipActivity.
                    when (UserInfoConstant.getForceLogin()) {
                        "0" -> {
                            if (UserInfoConstant.getGuestStatus() == "1") {
                                gotoActivity(BuyVipActivity::class.java)
                            } else {
                                gotoActivity(LoginActivity::class.java)
                            }
                        }
                        else -> {
                            gotoActivity(BuyVipActivity::class.java)
                        }
                    }
                }
            }

            // Reloads the list from storage before opening the picker with
            // REQUEST_SELECT_APP_CODE.
            override fun addImage() {
                refreshAdapter()
                gotoActivityForResult(SelectAppActivity::class.java, REQUEST_SELECT_APP_CODE)
            }

            // On confirmation, the item at the adapter position is removed, the shortened list is
            // saved, and the grid is rebuilt from storage.
            override fun deleteImage(position: Int) {
                DialogUtils.confirm(requireContext(), "确定要删除应用吗?",
                    { v ->
                        mListShow.removeAt(position)
                        UserInfoConstant.setSelectApp(mListShow)
                        refreshAdapter()
                    })
            }
        })

        // Follows the same VIP routing as the non-VIP branch of onItemClick.
        requireView().findViewById<TextView>(R.id.mTvAddIcon).setOnClickListener {
            gotoActivity(SelectAppActivity::class.java)
        }

        requireView().findViewById<RelativeLayout>(R.id.mRlPasswordSet).setOnClickListener {
            gotoActivity(PasswordIntroduceActivity::class.java)
        }

        requireView().findViewById<RelativeLayout>(R.id.mRlHidePhoto).setOnClickListener {
            gotoActivity(FileActivity::class.java)
        }

        requireView().findViewById<RelativeLayout>(R.id.mRlAppIconReplace).setOnClickListener {
            gotoActivity(ReplaceIconActivity::class.java)
        }

        requireView().findViewById<TextView>(R.id.mTvOpenVip).setOnClickListener {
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

        // The red-packet entry; its visibility comes from the stored zfb status.
        requireView().findViewById<RelativeLayout>(R.id.mRlHb).setOnClickListener {
            getCode()
        }
    }

    /**
     * Shows a loading dialog for the request. On failure it only hides the dialog, so earlier
     * fields and stored values stay as they were.
     */
    private fun getLoginInfo() {
        showLoadingDialog()
        RetrofitManager.getService()
            .getInfo()
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ baseResponseEntity: BaseRequestEntity<InfoResponseEntity> ->
                hideLoadingDialog()
                // The member value is saved as the VIP flag that onItemClick, lazyLoad and addIcon
                // read later.
                mMemberStatus = baseResponseEntity.content.memberStatus
                mGuestStatus = baseResponseEntity.content.guestStatus
                UserInfoConstant.setVIP(mMemberStatus)

                // The open-VIP button is hidden only for member status "1".
                if (baseResponseEntity.content.memberStatus == "1") {
                    requireView().findViewById<TextView>(R.id.mTvOpenVip).visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.mTvOpenVip).visibility = View.VISIBLE
                }

                UserInfoConstant.setUserId(baseResponseEntity.content.userId)

                // A missing guest status is stored as "0", meaning not logged in.
                if (baseResponseEntity.content.guestStatus == null) {
                    UserInfoConstant.setGuestStatus("0")
                } else {
                    UserInfoConstant.setGuestStatus(mGuestStatus)
                }

                // A null alipayDrawout becomes "", which fails getSwitch's "0" check, so no
                // welfare dialog is shown.
                if (mDialog == null) {
                    getSwitch(baseResponseEntity.content.alipayDrawout ?: "")
                }
            }) { throwable: Throwable? -> hideLoadingDialog() }
    }

    private fun getCode() {
        // The server returns the authorization info string in content; code 100 means success. Any
        // other code, or a request error, only shows a toast.
        RetrofitManager.getService().getAuthCode()
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ baseResponseEntity: BaseRequestEntity<String> ->
                if (baseResponseEntity.code == 100) {
                    // authV2 blocks until the Alipay flow ends, so it runs on a worker thread. The
                    // result map goes back through mHandler, which was created on the main thread.
                    // The activity is taken on the main thread; a screen left meanwhile starts none.
                    val activity = activity ?: return@subscribe
                    // The worker thread keeps no reference to the fragment except mHandler, which
                    // delivers the result on the main thread.
                    Thread {
                        val authTask = AuthTask(activity)
                        val result = authTask.authV2(baseResponseEntity.content, true)
                        val msg = Message()
                        msg.what = 1
                        msg.obj = result
                        mHandler.sendMessage(msg)
                    }.start()
                } else {
                    ToastUtil.showShort(baseResponseEntity.message)
                }
            }) { throwable ->
                ToastUtil.showShort(throwable.message)
            }
    }

    /**
     * Sends the auth code as auth_code. Both success and the already-withdrawn reply hide the
     * red-packet entry and store zfb status "0", so onResume keeps it hidden.
     */
    private fun drawOut(code: String) {
        val body = RequestParams()
            .put("auth_code", code)
            .body
        RetrofitManager.getService().drawOut(body)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ baseResponseEntity ->
                if (baseResponseEntity.code == 100) {
                    // Closes the welfare dialog, if it was shown, before the success dialog
                    // appears.
                    mDialog?.dismiss()
                    val dialog = WelfareTxDialog(requireContext())
                    // Hiding the entry waits until the user closes the success dialog.
                    dialog.setOnItemClickListener {
                        dialog.dismiss()
                        UserInfoConstant.setZfbStatus("0")
                        requireView().findViewById<RelativeLayout>(R.id.mRlHb).visibility = View.GONE
                    }
                    dialog.showPopupWindow()
                } else if (baseResponseEntity.message == "你已提现过!") {
                    // Matches the server's exact already-withdrawn text; any other message is only
                    // shown as a toast.
                    UserInfoConstant.setZfbStatus("0")
                    requireView().findViewById<RelativeLayout>(R.id.mRlHb).visibility = View.GONE
                } else {
                    ToastUtil.showShort(baseResponseEntity.message)
                }
            }) { throwable ->
                ToastUtil.showShort(throwable.message)
            }
    }

    /**
     * Returns early when the fragment is detached or has no view, because the requireView calls
     * below would throw.
     */
    internal fun refreshAdapter() {
        if (activity == null || view?.findViewById<RecyclerView>(R.id.mRecyclerView) == null) return
        val selectApp = UserInfoConstant.getSelectApp()

        // Stored null or empty lists both leave mListShow empty.
        mListShow.clear()
        if (selectApp != null && selectApp.size > 0) {
            mListShow.addAll(selectApp)
        }
        // Passes the same list object the adapter already holds, after refilling it.
        mHomeAdapter.flushAdapter(mListShow)

        // An empty list swaps the grid for the empty-state layout.
        if (mListShow.size == 0) {
            requireView().findViewById<RecyclerView>(R.id.mRecyclerView).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.mLlEmptyView).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RecyclerView>(R.id.mRecyclerView).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.mLlEmptyView).visibility = View.GONE
        }
    }

    /**
     * Receives String events on the main thread while registered between initView and onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addIcon(message: String) {
        when (message) {
            "addIcon" -> gotoActivity(SelectAppActivity::class.java)
            "LoginSuccess" -> {
                // Only a stored VIP value of exactly "0" opens the purchase screen after login.
                if (UserInfoConstant.getVIP() == "0") {
                    gotoActivity(BuyVipActivity::class.java)
                }
            }
            "PaySuccess" -> {
                // After payment, the purchase screen is closed through the page manager instead of
                // by the fragment.
                LogUtil.debug("支付成功了")
                ActivityPageManager.getInstance()
                    .finishActivity(BuyVipActivity::class.java)
            }
            "刷新首页" -> getLoginInfo()
        }
    }

    /**
     * Apps are matched by appName, not package name, so an app whose name is already in the list
     * is not added again. The icon must not be null; it is stored as a Base64 PNG string.
     */
    internal fun onDataChange(bean: SelectAppListEntityItem) {
        Log.d(TAG, "onDataChange: ")
        val dataList = ArrayList<SelectAppListEntityItemV2>()

        for (responseBean in mListShow) {
            if (TextUtils.equals(responseBean.appName, bean.appName)) {
                dataList.add(responseBean)
            }
        }

        // The new entry is saved before refreshAdapter, because refreshAdapter reloads from
        // storage and would drop anything not yet saved.
        if (dataList.isEmpty()) {
            Log.d(TAG, "onDataChange: 数据没有添加过，可以添加")
            mListShow.add(
                SelectAppListEntityItemV2(
                    bean.appName,
                    bean.letter,
                    setImage(bean.icon!!),
                    bean.appPackageName
                )
            )
            UserInfoConstant.setSelectApp(mListShow)

            refreshAdapter()
        }
    }

    /**
     * Receives a selected app from the picker and asks whether to import it. Cancel only closes
     * the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(selectBean: SelectAppListEntityItem) {
        val dialog = ImportAppDialog(requireContext(), selectBean.appName, selectBean.icon)
        dialog.setOnItemClickListener(object : ImportAppDialog.ItemClickListener {
            override fun onSureClick() {
                // Uses the member status from the last getInfo response, not the stored VIP flag.
                if (mMemberStatus == "1") {
                    onDataChange(selectBean)
                    dialog.dismiss()
                } else {
                    // For non-members the import waits for the track switch callback. Switch "1"
                    // shows an interstitial first; any other value imports at once.
                    TrackManager.getInstance()
                        .setTrackSwitchCallback { adSwitch, _ ->
                            if (adSwitch == "1") {
                                InterstitialManager.getInstance().show(requireActivity(),
                                    object : InterstitialManager.OnInterstitialCallback {
                                        override fun onInterstitialFinish(
                                            interstitialId: String,
                                            status: AdResultStatus
                                        ) {
                                            // The app is imported whatever status the ad ends
                                            // with.
                                            Log.d(TAG, "onInterstitialFinish: $status")
                                            onDataChange(selectBean)
                                            dialog.dismiss()
                                        }

                                        override fun onInterstitialClick() {}
                                        override fun onInterstitialShow(interstitialId: String) {}
                                    })
                            } else {
                                onDataChange(selectBean)
                                dialog.dismiss()
                            }
                        }
                }
            }

            override fun onCancelClick() {
                dialog.dismiss()
            }
        })

        dialog.showPopupWindow()
    }

    /**
     * Synchronized on the fragment instance. The drawable's intrinsic width and height must be
     * positive, since createBitmap rejects zero or negative sizes.
     */
    @Synchronized
    fun setImage(drawable: Drawable): String {
        val width = drawable.intrinsicWidth
        val height = drawable.intrinsicHeight

        val opacity = drawable.opacity

        val bitmap = Bitmap
            .createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        // Bounds are set to the full intrinsic size so the whole drawable is drawn onto the
        // bitmap.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        drawable.draw(canvas)

        // Initial buffer capacity only. For example, a 48x48 icon reserves 48*48*4 = 9216 bytes;
        // the stream grows if the PNG is larger.
        val size = bitmap.width * bitmap.height * 4
        val out = ByteArrayOutputStream(size)
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        val imageByte = out.toByteArray()
        // Base64.DEFAULT wraps the output with line breaks; readers of the stored string must
        // decode it with a compatible decoder.
        return Base64.encodeToString(imageByte, Base64.DEFAULT)
    }

    private fun savePic(selectBean: SelectAppListEntityItem) {
        val path = Environment.getExternalStorageDirectory().absolutePath + "/yyyc/icon/"
        val dir = File(path)
        saveBitmap(
            drawableToBitmap(selectBean.icon!!),
            selectBean.appName + ".jpg",
            Bitmap.CompressFormat.JPEG,
            dir
        )
    }

    private fun idToDrawable(id: Int): Drawable {
        return resources.getDrawable(id)
    }

    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        return (drawable as BitmapDrawable).bitmap
    }

    private fun saveBitmap(bitmap: Bitmap, name: String, format: Bitmap.CompressFormat, dir: File) {
        val file = File(dir, name)
        var out: FileOutputStream? = null
        try {
            out = FileOutputStream(file)
            bitmap.compress(format, 100, out)
            out.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the registration made in initView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes account data on every resume, which may in turn call getSwitch.
        getLoginInfo()

        // Sets the entry from the stored status right away; getSwitch may change it after its
        // response arrives.
        if (UserInfoConstant.getZfbStatus() == "1") {
            requireView().findViewById<RelativeLayout>(R.id.mRlHb).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.mRlHb).visibility = View.GONE
        }
    }

    /**
     * Pads the header layout below the status bar.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .titleBar(requireView().findViewById<LinearLayout>(R.id.mLlHome))
            .init()
    }

    /**
     * Rebuilds the grid from storage. When the stored VIP flag is "0" and the track switch is "1",
     * it shows an interstitial.
     */
    override fun lazyLoad() {
        refreshAdapter()
        // 获取插屏广告
        if (UserInfoConstant.getVIP() == "0") {
            TrackManager.getInstance()
                .setTrackSwitchCallback { adSwitch, _ ->
                    if (adSwitch == "1") {
                        InterstitialManager.getInstance().show(requireActivity())
                    }
                }
        }
    }

    /**
     * Stores forceLogin as a string for the routing checks. A failed request is ignored, leaving
     * the stored flags unchanged.
     */
    private fun getSwitch(alipayDrawout: String) {
        RetrofitManager.getService()
            .getSwitch()
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ switchResponseEntity ->
                UserInfoConstant.setForceLogin(switchResponseEntity.content.forceLogin.toString())

                //0显示 1不显示
                if (alipayDrawout == "0" && switchResponseEntity.content.showAliBounced == "0") {
                    // Status "1" is set only when both flags are "0", for example alipayDrawout
                    // "0" with showAliBounced "0". Any other pair stores "0".
                    UserInfoConstant.setZfbStatus("1")
                    // Creating the dialog here makes mDialog non-null, which stops later
                    // getLoginInfo calls from requesting the switch again.
                    mDialog = ShowWelfareDialog(requireContext())
                    mDialog!!.setOnItemClickListener { getCode() }
                    mDialog?.showPopupWindow()
                } else {
                    UserInfoConstant.setZfbStatus("0")
                }

                // Reads back the status just stored, so the entry matches the branch taken above.
                if (UserInfoConstant.getZfbStatus() == "1") {
                    requireView().findViewById<RelativeLayout>(R.id.mRlHb).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.mRlHb).visibility = View.GONE
                }
            }
            ) { throwable -> }
    }

    companion object {
        /**
         * Request code for the app picker opened from addImage.
         */
        const val REQUEST_SELECT_APP_CODE = 100

        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }
}

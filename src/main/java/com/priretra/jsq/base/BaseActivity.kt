/*
 * Base for screens: onCreate applies the theme, registers the activity with ActivityPageManager,
 * inflates the layout from getLayoutId and makes the status bar transparent. It then calls the
 * subclass hooks initView, initObserver, initData and initListener in that order. onDestroy undoes
 * the shared setup: it unregisters EventBus, removes the activity from the manager, releases
 * ImmersionBar and hides the loading dialog. Subclasses also get helpers for navigation, a single
 * reused loading dialog, soft keyboard control and runtime permission requests. onResume and
 * onPause report to MobclickAgent only when the privacy flag is set.
 */
package com.priretra.jsq.base

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.priretra.jsq.R
import com.priretra.jsq.constant.UserInfoConstant
import com.priretra.jsq.dialog.LoadingDialog
import com.priretra.jsq.utils.ActivityPageManager
import com.priretra.jsq.utils.ToastUtil
import com.gyf.barlibrary.ImmersionBar
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.MobclickAgent
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

abstract class BaseActivity : AppCompatActivity() {



    /**
     * Read only after initView returns, so a subclass must assign it inside initView for its
     * navigation icon to trigger onBackPressed.
     */
    protected var mToolBar: androidx.appcompat.widget.Toolbar? = null

    //定义全局Dialog变量
    private var mDialog: Dialog? = null

    private var mContext: Context? = null

    /**
     * Holds the simple name of the runtime subclass, not of BaseActivity.
     */
    val TAG = this.javaClass.simpleName


    //自定义
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied before setContentView, so the inflated layout is built with AppTheme.
        setTheme(R.style.AppTheme)

        //activity加入堆栈进行管理
        ActivityPageManager.getInstance().addActivity(this)

        // Stored before any hook runs, because gotoActivityForResult builds its intents from this
        // context.
        this.mContext = this
        //设置布局ID
        setContentView(getLayoutId())



        //设置状态栏透明色
        setStatusBarTransparent()


        //初始化View
        initView()

        //添加返回按钮的事件
        mToolBar?.setNavigationOnClickListener {
            onBackPressed()
        }

        //初始化Data
        initObserver()
        // Runs after initObserver, so observers set up there are already in place when initData
        // starts loading.
        initData()
        initListener()
    }

    abstract fun getLayoutId(): Int

    //初始化view
    abstract fun initView()

    // 初始化观察者
    abstract fun initObserver()

    //初始化时候绑定数据
    abstract fun initData()

    //初始化时候绑定事件监听器
    abstract fun initListener()

    //是否使用沉浸式,子类可以override该方法返回false
    protected open fun isImmersionBarEnabled(): Boolean {
        return true
    }

    //沉浸式
    protected open fun initImmersionBar() {
        //在BaseActivity里初始化
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)//状态栏字体是深色，不写默认为白色
            .fitsSystemWindows(true)
            .init()
    }

    /**
     * desc:设置状态栏的透明
     */
    protected open fun setStatusBarTransparent() {
        ImmersionBar.with(this)
            .transparentStatusBar()  //透明状态栏，不写默认透明色
            .init()
    }

    /**
     * desc: 设置toolbar状态栏和颜色
     */
    open fun setStatusBarTransparent(view: View) {
        ImmersionBar.with(this)
            .titleBar(view, true)
            .statusBarDarkFont(true)  //状态栏字体是深色，不写默认为亮色
            .init()
    }

    // 子类若想使用eventbus,则只需要在oncreat里面注册即可
    protected fun registerEventBus() {
        // The guard makes repeated calls harmless, since EventBus rejects registering the same
        // subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only unregisters when registered, so subclasses that never called registerEventBus pass
        // through without error.
        if (EventBus.getDefault().isRegistered(this)) {
            //activity退出Removes EventBus Subscribers from the given subscriber
            EventBus.getDefault().unregister(this)
        }
        //结束Activity&从栈中移除该Activity
        ActivityPageManager.getInstance().finishActivity(this)

        //沉浸式
        ImmersionBar.with(this).destroy()
        // Dismissing here keeps a still-showing loading dialog from outliving the destroyed
        // window.
        hideLoadingDialog()
    }


    open fun showMessageInfo(message: String) {
        ToastUtil.showShort(message)
        // Besides the toast, a message equal to this exact fixed string also closes the activity;
        // any other text only shows the toast.
        if (message == "\u8ba4\u8bc1\u5931\u8d25") {
            finish()
        }
    }


    /**
     * 显示加载对话框
     */
    open fun showLoadingDialog() {
        // Created once on first use and reused afterwards, so repeated calls show the same dialog.
        if (mDialog == null) {
            mDialog = LoadingDialog.createLoadingDialog(this)
        }
        // Dims the content behind the dialog to half strength each time it is shown.
        mDialog?.window!!.setDimAmount(0.5f)
        //显示LoadingDialog
        mDialog?.show()
    }

    /**
     * 隐藏加载对话框
     */
    open fun hideLoadingDialog() {
        //如果LoadingDialog正在显示就隐藏
        if (mDialog != null && mDialog?.isShowing == true) {
            //隐藏LoadingDialog
            mDialog!!.dismiss()
        }
    }

    /**
     * 跳转
     */
    open fun gotoActivity(cla: Class<*>?) {
        cla ?: return
        gotoActivity(cla, null)
    }

    open fun gotoActivity(cla: Class<*>?, bundle: Bundle?) {
        cla ?: return
        // Forwards request code 0, which gotoActivityForResult treats as a plain start with no
        // result expected.
        gotoActivityForResult(cla, bundle, 0)
    }


    /**
     * 带返回值的跳转
     */
    open fun gotoActivityForResult(cla: Class<*>?, requestCode: Int) {
        cla ?: return
        gotoActivityForResult(cla, null, requestCode)
    }

    open fun gotoActivityForResult(cla: Class<*>?, bundle: Bundle?, requestCode: Int) {
        cla ?: return
        val intent = Intent(mContext, cla)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        // Only positive codes ask for a result; 0 from gotoActivity or any negative code goes to
        // startActivity instead.
        if (requestCode > 0) {
            startActivityForResult(intent, requestCode)
        } else {
            startActivity(intent)
        }
    }

    /**
     * 打开键盘
     *
     * @param mEditText 输入框
     * @param mContext  上下文
     */
    fun openKeyBord(mEditText: EditText, mContext: Context) {
        // Uses the context passed in, which shadows the mContext field.
        val imm = mContext.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED)
        imm.toggleSoftInput(
            InputMethodManager.SHOW_FORCED,
            InputMethodManager.HIDE_IMPLICIT_ONLY
        )
    }

    /**
     * 关闭键盘事件
     *
     * @param mEditText 输入框
     * @param mContext  上下文
     */
    fun closeKeyBord(mEditText: EditText, mContext: Context) {
        val imm = mContext.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides by the field's window token with no extra flags, so the field must be attached to
        // a window for this to take effect.
        imm.hideSoftInputFromWindow(mEditText.windowToken, 0)
    }

    /**
     * Candidate permissions; getPermissions keeps only those that the manifest also requests.
     */
    private val needPermissions = arrayOf(
        "android.permission.CAMERA",
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.RECORD_AUDIO",
        "android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"
    )

    private fun getPermissions(): Array<String> {
        val list = mutableListOf<String>()
        val packageManager = this.packageManager
        try {
            val packInfo: PackageInfo = packageManager.getPackageInfo(
                this.packageName,
                PackageManager.GET_PERMISSIONS
            )
            // The nested scan keeps each requested permission that matches a candidate, in
            // manifest order. For example, a manifest with CAMERA and INTERNET yields only CAMERA.
            packInfo.requestedPermissions.forEach {
                needPermissions.forEach { it1 ->
                    if (it == it1) {
                        list.add(it)
                    }
                }
            }
            return list.toTypedArray()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            // If the package lookup fails, every candidate is requested instead.
            return needPermissions.toList().toTypedArray()
        }
    }

    /**
     * With RxPermissions, the listener receives true only when all requested permissions are
     * granted.
     */
    fun checkerPermission(listener: Consumer<Boolean>) {
        RxPermissions(this)
            .request(
                *getPermissions()
            )
            .subscribe(listener)
    }

    override fun onResume() {
        super.onResume()
        // Analytics session calls run only while the privacy flag is set; onPause checks the same
        // flag, so the calls stay paired.
        if (UserInfoConstant.getPrivacy()) {
            MobclickAgent.onResume(this)
        }

    }

    override fun onPause() {
        super.onPause()
        if (UserInfoConstant.getPrivacy()) {
            MobclickAgent.onPause(this)//统计时长
        }
    }

}

/*
 * An abstract fragment base that inflates a subclass's layout, runs the subclass's init hooks once
 * the view exists, and calls lazyLoad at most once per instance. The load waits until both the
 * view is created and the fragment is marked visible through setUserVisibleHint, whichever comes
 * second. It keeps one loading dialog, creates it on first use, reuses it after that, and hides it
 * in onDestroy. The navigation helpers all lead to gotoActivityForResult, which starts the
 * activity.
 */
package unnamed

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.priretra.jsq.dialog.LoadingDialog
import com.priretra.jsq.utils.ToastUtil
import com.gyf.barlibrary.ImmersionFragment

abstract class BaseFragment :
    ImmersionFragment() {

    private var isViewPrepare = false


    private var hasLoadData = false


    val TAG: String = javaClass.simpleName
    private var mDialog: Dialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(getLayoutId(), null)
    }


    /**
     * Viewpager的操作
     * 实现Fragment数据的缓加载
     * UserVisibleHint是Fragment下了Viewpager后,setuservisibleHint来第一次初始化可见
     * 才调用，来进行把Fragment的直接加载变成用户可视才加载
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // This call can come before the view exists, so lazyLoadDataIfPrepared only loads once
            // onViewCreated has set isViewPrepare.
            lazyLoadDataIfPrepared()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewPrepare = true
        initView()
        initListener()
        initObserver()
        // This covers the case where the fragment was already marked visible before its view was
        // created, so the earlier hint call found the view not ready.
        lazyLoadDataIfPrepared()
    }

    //检测是否用户可见，从而加载数据
    private fun lazyLoadDataIfPrepared() {
        // hasLoadData is never reset, so if the view is destroyed and created again, lazyLoad
        // still does not run a second time.
        if (userVisibleHint && isViewPrepare && !hasLoadData) {
            lazyLoad()
            hasLoadData = true //用户懒加载数据，加载过则不加载了
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Closes a loading dialog that is still showing, so it does not outlive the fragment.
        hideLoadingDialog()
    }


    open fun showMessageInfo(message: String) {
        ToastUtil.showShort(message)

    }


    open fun showLoadingDialog() {
        if (mDialog == null) {
            mDialog = LoadingDialog.createLoadingDialog(activity)
        }
        // The dim amount is set again on every show, not only when the dialog is created.
        mDialog?.window!!.setDimAmount(0.5f)
        mDialog?.show()
    }

    open fun hideLoadingDialog() {
        if (mDialog != null) {
            if (mDialog!!.isShowing) {
                mDialog!!.dismiss()
            }
        }
    }

    /**
     * 跳转Activity
     */
    open fun gotoActivity(cla: Class<*>?) {
        if (cla == null) return
        gotoActivity(cla, null)
    }


    protected open fun gotoActivity(cla: Class<*>?, bundle: Bundle?) {
        if (cla == null) return
        // A request code of 0 sends this through the plain startActivity branch below.
        gotoActivityForResult(cla, bundle, 0)
    }


    open fun gotoActivityForResult(cla: Class<*>?, requestCode: Int) {
        if (cla == null) return
        gotoActivityForResult(cla, null, requestCode)
    }

    open fun gotoActivityForResult(cla: Class<*>?, bundle: Bundle?, requestCode: Int) {
        if (cla == null) return
        val intent = Intent(activity, cla)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        // Only positive codes ask for a result. For example, 5 calls startActivityForResult, while
        // 0 or -1 calls startActivity.
        if (requestCode > 0) {
            startActivityForResult(intent, requestCode)
        } else {
            startActivity(intent)
        }

    }



    /**
     * 获取布局文件ID
     */
    abstract fun getLayoutId(): Int

    /**
     * 初始化控件
     */
    abstract fun initView()

    /**
     * 初始化事件监听
     */
    abstract fun initListener()

    /**
     * 初始化数据
     */
    abstract fun lazyLoad()
    /**
     * 初始化观察者对象
     */
    abstract fun initObserver()
}

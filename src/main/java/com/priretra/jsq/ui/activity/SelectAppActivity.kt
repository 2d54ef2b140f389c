/*
 * Lists installed non-system apps in a four-column grid, filters them by search text or jumps to
 * them by letter from a side bar, and posts the tapped app on EventBus before closing. initData
 * waits one second, reads installed packages into mSelectAppList, then on a worker thread passes
 * names and items to SelectAppDataUtils.getFillData and puts the result back on the UI thread as
 * both the full list and the adapter data. The text watcher switches the adapter between that full
 * list and a search result. The scroll listener, side bar and updateView all read the adapter's
 * current data, so they follow whichever list is on screen.
 */
package com.priretra.jsq.ui.activity

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.priretra.jsq.R
import com.priretra.jsq.base.BaseActivity
import com.priretra.jsq.constant.UserInfoConstant
import com.priretra.jsq.entity.SelectAppListEntityItem
import com.priretra.jsq.ui.adapter.SelectListAdapter
import com.priretra.jsq.utils.SelectAppDataUtils
import com.priretra.jsq.utils.ToastUtil
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_select_app.*
import org.greenrobot.eventbus.EventBus

/**
 * 选择app界面
 */
class SelectAppActivity : BaseActivity() {
    private var flag: Boolean = false
    private var disposable: Disposable? = null
    private var gridLayoutManager: GridLayoutManager? = null
    /**
     * Receives the delayed empty message sent on each side-bar touch, and any message hides the
     * centered letter.
     */
    private var handler: Handler? = null
    private var mSelectAppList: ArrayList<SelectAppListEntityItem> = ArrayList()
    /**
     * Holds no data until initData's worker thread delivers the filled list.
     */
    val mAdapter: SelectListAdapter by lazy { SelectListAdapter(R.layout.activity_select_app_adapter_item) }


    override fun getLayoutId() = R.layout.activity_select_app
    override fun initObserver() {}

    override fun initView() {
        setStatusBarTransparent(mLlSearch)
        mLlBack.setOnClickListener {
            onBackPressed()
        }
        // The span count is 4. GridLayoutManager extends LinearLayoutManager, so the casts in the
        // scroll listener and text watcher succeed.
        gridLayoutManager = GridLayoutManager(this, 4)
        mRvSelectApp.layoutManager = gridLayoutManager
        mRvSelectApp.adapter = mAdapter
        //隐藏居中的字母提示
        handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                TvContactsCenter.visibility = View.GONE
            }
        }
    }

    private fun updateView(word: String) {
        // The grid shows the adapter's data, the whole sorted list or a search result, so the
        // position is looked up there.
        if (mAdapter.data.size == 0) {
            return
        }
        for (i in 0 until mAdapter.data.size) {
            // Only the first character is compared, so an item whose letter starts with "C"
            // matches a touch on "C". A null letter or an empty letter throws here.
            var s = mAdapter.data[i].letter
            s = s!!.substring(0, 1)
            if (word == s) {
                // The first match is scrolled to the top with zero offset. If nothing matches, the
                // grid stays where it is.
                gridLayoutManager?.scrollToPositionWithOffset(i, 0)
                return
            }
        }
    }

    override fun initListener() {
        //添加输入监听
        mEditSearchApp.addTextChangedListener(textWatcher)
        //item点击监听
        mAdapter.setOnItemClickListener { _, _, position ->
            if (UserInfoConstant.getSelectApp() == null || UserInfoConstant.getSelectApp().size == 0) {
                EventBus.getDefault().post(mAdapter.data[position])
                finish()
            } else {
                if (getCheckList(mAdapter.data[position])) {
                    ToastUtil.showShort("已添加应用，切勿重复添加")
                } else {
                    EventBus.getDefault().post(mAdapter.data[position])
                    finish()
                }
            }
        }
        //RecyclerView滑动监听
        mRvSelectApp.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // findFirstVisibleItemPosition returns -1 when no item is laid out, which would
                // make the lookup throw, so the catch logs the error instead.
                try {
                    if (mAdapter.data.size > 0) {
                        var manager = mRvSelectApp.layoutManager as LinearLayoutManager
                        val position =
                            manager.findFirstVisibleItemPosition()
                        val sortLetter = mAdapter.data[position].letter
                        mTvContactsLetter.text = sortLetter
                    }
                } catch (e: Exception) {
                    Log.e("Temp", "onScrollStateChanged: ", e)
                }
            }
        })
        mLetterView.setOnSideBarTouchListener { letter, _ ->
            TvContactsCenter.visibility = View.VISIBLE
            // Each touch queues its own hide 1000 ms later.
            handler!!.sendEmptyMessageDelayed(0, 1000)
            mTvContactsLetter.text = letter
            updateView(letter)
            TvContactsCenter.text = letter
        }
    }


    /**
     * 判断app是否已添加
     */
    private fun getCheckList(selectAppListEntityItem: SelectAppListEntityItem): Boolean {
        // Apps are matched by appName only, so two packages with the same label count as
        // duplicates.
        for (v in UserInfoConstant.getSelectApp()) {
            if (v.appName == selectAppListEntityItem.appName) {
                return true
            }
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // This cancels the one-second timer if the screen closes before it fires.
        disposable?.dispose()
    }

    override fun initData() {
        showLoadingDialog()
        // Observable.timer emits once after one second on RxJava's computation scheduler by
        // default, so the package query below runs off the main thread. The loading dialog stays
        // up until the UI-thread block hides it.
        disposable = Observable.timer(1, TimeUnit.SECONDS)
            .subscribe {
                getAllAppInfo(this, true)
                val appNames: ArrayList<String> = ArrayList()
                mSelectAppList.forEach {
                    // Names are added in list order, so appNames[i] is the name of
                    // mSelectAppList[i].
                    appNames.add("${it.appName}")
                }
                Thread(Runnable {
                    var selectDataUtils = SelectAppDataUtils()
                    val mList = selectDataUtils.getFillData(appNames, mSelectAppList)
                    runOnUiThread {
                        // The filled list replaces the raw one, so later searches and the reset on
                        // empty text use it.
                        mSelectAppList = mList
                        mAdapter.setNewData(mList)
                        hideLoadingDialog()
                    }
                }).start()
            }
    }

    /**
     * 获取所有安装的app
     */
    private fun getAllAppInfo(ctx: Context, isFilterSystem: Boolean) {
        val pm: PackageManager = ctx.packageManager
        // Flags 0 requests no extra package details.
        val piList = pm.getInstalledPackages(0)
        for (pi in piList) {
            // Both letter and appName start as the application label.
            val label = pm.getApplicationLabel(pi.applicationInfo).toString()
            val icon = pi.applicationInfo.loadIcon(pm)
            val appName = pm.getApplicationLabel(pi.applicationInfo).toString()
            val pkgName = pi.applicationInfo.packageName
            val selectAppListEntityItem = SelectAppListEntityItem(
                appPackageName = pkgName,
                icon = icon,
                letter = label,
                appName = appName
            )
            // With isFilterSystem true, apps flagged FLAG_SYSTEM are skipped. initData always
            // passes true.
            if ((pi.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0 && isFilterSystem) {
                // filter system apps
            } else {
                mSelectAppList.add(selectAppListEntityItem)
            }
        }
    }

    /**
     * 查询
     */
    private var mList: ArrayList<String> = ArrayList()
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Clearing the search text restores the full list.
            if (TextUtils.isEmpty(s.toString())) {
                mAdapter.setNewData(mSelectAppList)
            } else {
                var mList = SelectAppDataUtils().getData(s.toString(), mSelectAppList)
                mAdapter.setNewData(mList)
            }
            //设置滑动字母提示显示
            if (!TextUtils.isEmpty(s.toString()) && mAdapter.data.size > 0) {
                val manager = mRvSelectApp.layoutManager as LinearLayoutManager
                val firstItemPosition =
                    manager.findFirstVisibleItemPosition()
                // This guards against -1 right after setNewData, when the grid may have no item
                // laid out yet.
                if (firstItemPosition in 0 until mAdapter.data.size) {
                    val sortLetter =
                        mAdapter.data[firstItemPosition].letter
                    mTvContactsLetter.text = sortLetter
                }
            }
        }

        override fun afterTextChanged(s: Editable) {}
    }
}

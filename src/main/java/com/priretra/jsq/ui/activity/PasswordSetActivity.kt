/*
 * Collects a six-digit code from a number grid, shows each entered digit in one of six text views,
 * and once the sixth digit arrives stores the code, posts a refresh event and opens the next
 * screen. Grid positions map to keys: positions 0 to 8 give digits 1 to 9, 10 gives 0, 9 clears
 * and 11 deletes the last digit. The stack holds the entered digits in order, and after every
 * change the six views are redrawn from it. The skip button stores a skip flag and goes straight
 * to MainActivity.
 */
package com.priretra.jsq.ui.activity

import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import com.priretra.jsq.R
import com.priretra.jsq.base.BaseActivity
import com.priretra.jsq.constant.UserInfoConstant
import com.priretra.jsq.ui.adapter.InputPwdNumberAdapter
import com.priretra.jsq.utils.ToastUtil
import java.util.Stack
import kotlinx.android.synthetic.main.activity_password_set.*
import org.greenrobot.eventbus.EventBus

/**
 * 设置密码
 */
class PasswordSetActivity : BaseActivity(), AdapterView.OnItemClickListener {
    /**
     * While false, each filled slot shows the digit itself; when true it shows the symbol instead.
     */
    private var mIsPassword = false
    private val mNumberViewList: ArrayList<TextView> = ArrayList()
    /**
     * Digits in entry order, so its size is the number of filled slots.
     */
    private val mNumberStack = Stack<Int>()
    private val mAdapter: InputPwdNumberAdapter by lazy { InputPwdNumberAdapter(this) }
    private val PASSWORD_NUMBER_SYMBOL = "●"
    private val NUMBER_BUTTON_DELETE = 11
    private val NUMBER_BUTTON_ZERO = 10
    private val NUMBER_BUTTON_CLEAR = 9
    private val NUMBER_COUNT = 6

    override fun getLayoutId(): Int {
        return R.layout.activity_password_set
    }

    override fun initData() {
    }

    override fun initView() {
        setStatusBarTransparent(mToolbar)
        mToolbar?.setNavigationOnClickListener { onBackPressed() }
        mNumbersGridView.adapter = mAdapter
        mNumbersGridView.onItemClickListener = this
        // The order of adding matters, because slot i in refreshNumberViews shows stack element i.
        mNumberViewList.add(mNumber1TextView)
        mNumberViewList.add(mNumber2TextView)
        mNumberViewList.add(mNumber3TextView)
        mNumberViewList.add(mNumber4TextView)
        mNumberViewList.add(mNumber5TextView)
        mNumberViewList.add(mNumber6TextView)
    }

    override fun initListener() {
        mTvSkip.setOnClickListener {
            UserInfoConstant.setSKIP("1")
            gotoActivity(MainActivity::class.java)
            finish()
        }
    }

    override fun initObserver() {
    }

    /**
     * For example, tapping position 4 pushes 5, and tapping position 10 pushes 0.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (position == NUMBER_BUTTON_CLEAR) {
            clearNumber()
            // This returns early because clearNumber already redraws the views, and an empty stack
            // cannot reach the completion check.
            return
        } else if (position == NUMBER_BUTTON_DELETE) {
            // 删除键
            deleteNumber()
        } else if (position == NUMBER_BUTTON_ZERO) {
            // 数字 0
            mNumberStack.push(0)
        } else {
            // 其他数字
            mNumberStack.push(position + 1)
        }
        refreshNumberViews(mNumberStack)
        // For example, the entries 1, 2, 3, 4, 5, 6 are joined bottom-first into "123456" and
        // stored.
        if (mNumberStack.size == NUMBER_COUNT) {
            val builder = StringBuilder()
            for (number in mNumberStack) {
                builder.append(number)
            }
            UserInfoConstant.setCdPassword(builder.toString())
            ToastUtil.showShort("设置密码成功" + builder + ",切勿泄露")
            EventBus.getDefault().post("refresh_password_relieve")
            // If the isWhere extra is true, MainActivity opens; if it is false or there are no
            // extras, CalculatorActivity opens.
            if (intent.extras?.getBoolean("isWhere") == true) {
                gotoActivity(MainActivity::class.java)
            } else {
                gotoActivity(CalculatorActivity::class.java)
            }
            finish()
        }
    }

    private fun clearNumber() {
        mNumberStack.clear()
        refreshNumberViews(mNumberStack)
    }

    /**
     * 刷新数字View
     */
    private fun refreshNumberViews(stack: Stack<Int>) {
        val length = mNumberViewList.size
        for (i in 0 until length) {
            // Slots beyond the stack size are emptied, so after a delete the freed slot is
            // blanked.
            if (i < stack.size) {
                // 获取数字
                if (mIsPassword) {
                    mNumberViewList[i].text = PASSWORD_NUMBER_SYMBOL
                } else {
                    mNumberViewList[i].text = stack[i].toString()
                }
            } else {
                mNumberViewList[i].text = ""
            }
        }
    }

    /**
     * 删除数字
     */
    private fun deleteNumber() {
        // Deleting with nothing entered is a no-op.
        if (mNumberStack.empty()) {
            return
        }
        if (mNumberStack.size > NUMBER_COUNT) {
            return
        }
        // 删除最后一位数字
        mNumberStack.pop()
    }
}

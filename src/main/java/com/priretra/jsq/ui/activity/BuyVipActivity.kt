/*
 * Shows membership plans fetched from the server in a horizontal list, lets the user pick one plan
 * and a payment channel, then orders the plan and passes the returned order to the WeChat or
 * Alipay SDK. The selected plan is held in the isCheck flags of mList, the same list given to the
 * adapter, and the open button reads those flags back into entity before ordering. The Alipay path
 * runs on a worker thread and reports back through mHandler, which posts "PaySuccess" on EventBus
 * and closes the screen on success. The WeChat request is only sent here.
 */
package com.priretra.jsq.ui.activity

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.TextUtils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alipay.sdk.app.PayTask
import com.priretra.jsq.BaseApplication
import com.priretra.jsq.R
import com.priretra.jsq.base.BaseActivity
import com.priretra.jsq.constant.UserInfoConstant
import com.priretra.jsq.entity.PayEntity
import com.priretra.jsq.entity.VipInfoListEntity
import com.priretra.jsq.net.RetrofitManager
import com.priretra.jsq.net.exception.RequestParams
import com.priretra.jsq.net.scheduler.SchedulerUtils
import com.priretra.jsq.ui.adapter.VipListAdapter
import com.priretra.jsq.utils.PayResult
import com.priretra.jsq.utils.ToastUtil
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.activity_buy_vip.*

import org.greenrobot.eventbus.EventBus

class BuyVipActivity : BaseActivity() {
    private val mList = ArrayList<VipInfoListEntity>()
    /**
     * True means WeChat and sends payType "0"; false means Alipay and sends "1".
     */
    private var isWxPay = true
    private val mAdapter by lazy { VipListAdapter(R.layout.activity_buy_vip_item) }
    /**
     * Set by getCheckList; stays null until some checked item is found and is never cleared
     * afterwards.
     */
    private var entity: VipInfoListEntity? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_buy_vip
    }

    override fun initObserver() {
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun initView() {
        setStatusBarTransparent(mToolbar)
        mToolbar?.setNavigationOnClickListener {
            onBackPressed()
        }
        mRvVip.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        mRvVip.adapter = mAdapter
        // Every flag is cleared before the tapped one is negated, so the toggle always ends true:
        // tapping an already selected plan keeps it selected, giving single selection.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            for (item in mList) {
                item.isCheck = false
            }
            mList[position].isCheck = !mList[position].isCheck
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun initData() {
        getVipInfo()
    }

    @SuppressLint("CheckResult")
    private fun getVipInfo() {
        showLoadingDialog()
        RetrofitManager.getService().getMemberDetail()
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ result ->
                hideLoadingDialog()
                setVipData(result.content)
            }, { throwable ->
                hideLoadingDialog()
                ToastUtil.showToast(throwable.message)
            })

    }

    private fun setVipData(content: List<VipInfoListEntity>) {
        mList.clear()
        mList.addAll(content)
        for (item in mList) {
            // Plans of type 4 start preselected; if several had type 4, all would be checked and
            // getCheckList would take the last one.
            if (item.type == 4) {
                item.isCheck = true
            }
        }
        // mList itself is handed to the adapter, and the click listener indexes mList by adapter
        // position, so the two must stay in the same order.
        mAdapter.setNewData(mList)
    }

    override fun initListener() {
        mRlZfbPay.setOnClickListener {
            mRlWxPay.setBackgroundResource(R.mipmap.ic_pay_bg)
            mRlZfbPay.setBackgroundResource(R.mipmap.ic_pay_select)
            isWxPay = false
        }
        mRlWxPay.setOnClickListener {
            mRlWxPay.setBackgroundResource(R.mipmap.ic_pay_select)
            mRlZfbPay.setBackgroundResource(R.mipmap.ic_pay_bg)
            isWxPay = true
        }

        // Ordering is skipped without a message when no plan has ever been checked.
        mTvOpenVip.setOnClickListener {
            getCheckList()
            if (entity == null)
                return@setOnClickListener
            if (isWxPay) {
                buyVip("0")
            } else {
                buyVip("1")
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun buyVip(payType: String) {
        showLoadingDialog()
        // cheapStatus is always "1"; type comes from the chosen plan and payType from the selected
        // channel.
        val body = RequestParams().put("cheapStatus", "1")
            .put("payType", payType).put("type", entity?.type)
            .put("userId", UserInfoConstant.getUserId())
            .body
        RetrofitManager.getService()
            .buyVip(body)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                hideLoadingDialog()
                // The response content carries either an Alipay orderString or the WeChat request
                // fields, depending on the payType that was sent.
                if (payType == "1") {
                    val orderInfo = it.content.orderString
                    zfbPay(orderString = orderInfo)
                } else {
                    wxPay(it.content)
                }
            }, {
                hideLoadingDialog()
                ToastUtil.showToast(it.message)
            })
    }

    private fun getCheckList() {
        // Scans every item and keeps the last checked one; if none is checked, the previous entity
        // remains.
        for (entity in mAdapter.data) {
            if (entity.isCheck) {
                this.entity = entity
            }
        }
    }


    /**
     * The Handler is created with the activity on the main thread, so the toast and finish calls
     * here run there even though the Alipay result comes from a worker thread.
     */
    private val mHandler: Handler = Handler(Handler.Callback { msg ->
        when (msg.what) {
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val result = PayResult(msg.obj as Map<String?, String?>)
                val resultStatus = result.resultStatus
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    ToastUtil.showShort("支付成功")
                    EventBus.getDefault().post("PaySuccess")
                    finish()
                } else {
                    ToastUtil.showShort("支付取消")
                }
            }
        }
        // Returning false lets Handler fall through to its own handleMessage, which is not
        // overridden and does nothing.
        false
    })

    private fun zfbPay(orderString: String) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread, and its result map
        // is passed to mHandler as message 1.
        val runnable = Runnable {
            val alipay = PayTask(this)
            val result = alipay.payV2(orderString, true)

            val msg = Message()
            msg.what = 1
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        val payThread = Thread(runnable)
        payThread.start()
    }

    private fun wxPay(bean: PayEntity) {
        val api = WXAPIFactory.createWXAPI(this, bean.appid)
        // Kept on BaseApplication so the API instance stays reachable after this method returns.
        BaseApplication.api = api
        val request = PayReq()
        request.appId = bean.appid
        request.nonceStr = bean.noncestr
        request.partnerId = bean.partnerid
        request.prepayId = bean.prepayid
        // Fixed package value that the WeChat SDK expects for app payment requests; the other
        // fields are copied unchanged from the server response.
        request.packageValue = "Sign=WXPay"
        request.timeStamp = bean.timestamp
        request.sign = bean.sign
        // Only sends the request; the payment outcome is not handled in this class.
        BaseApplication.api?.sendReq(request)
    }
}

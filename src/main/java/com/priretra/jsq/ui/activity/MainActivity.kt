/*
 * Builds the main screen: a bottom navigation bar switches between a home fragment and a mine
 * fragment, with a center button that broadcasts an event instead of opening a tab. Interstitial
 * and reward ad callbacks are registered on the shared ad managers, and each show or click is
 * reported through CalcAdUtils with the manager's current ad info. Switching tabs may show an
 * interstitial for non-VIP users once the tracking switch callback reports "1". The ad managers
 * are destroyed when this activity is destroyed.
 */
package com.priretra.jsq.ui.activity

import android.graphics.Color
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.BarUtils
import com.priretra.jsq.R
import com.priretra.jsq.base.BaseActivity
import com.priretra.jsq.constant.UserInfoConstant
import com.priretra.jsq.ui.fragment.HomeFragment
import com.priretra.jsq.ui.fragment.MineFragment
import com.priretra.jsq.utils.CalcAdUtils
import com.next.easynavigation.view.EasyNavigationBar
import com.calsalix.lib_ad.AdResultStatus
import com.calsalix.lib_ad.interstitial.InterstitialManager
import com.calsalix.lib_ad.reward.RewardManager
import com.calsalix.lib_track.AdType
import com.calsalix.lib_track.TrackManager
import org.greenrobot.eventbus.EventBus

class MainActivity : BaseActivity() {
    /**
     * Index of the last tab handled by onTabSelectEvent, used to ignore a selection of the tab
     * that is already recorded.
     */
    private var mPosition = 0
    private var fragments: ArrayList<Fragment> = ArrayList()
    /**
     * Titles and both icon arrays line up by index with the fragments list: 0 is home and 1 is
     * mine.
     */
    private var tabText: Array<String> = arrayOf("首页", "我的")
    private val selectIcon = intArrayOf(R.mipmap.ic_tab_home_select, R.mipmap.ic_tab_mine_select)
    private val normalIcon = intArrayOf(R.mipmap.ic_tab_home_unselect, R.mipmap.ic_tab_mine_unselect)
    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initView() {
        initBottomView()
        // The same three bar settings run again in onResume, so they apply each time this screen
        // comes back to the foreground.
        BarUtils.setStatusBarLightMode(this, true)
        BarUtils.setNavBarLightMode(this, true)
        BarUtils.setNavBarColor(this, Color.WHITE)
    }

    override fun initData() {}
    override fun initObserver() {}
    override fun initListener() {
        // Callbacks are added to singleton managers, and each callback reads currentAdInfo at the
        // moment of the event, so it reports whichever ad the manager holds then.
        InterstitialManager.getInstance().addCallback(object : InterstitialManager.OnInterstitialCallback {
            override fun onInterstitialFinish(id: String, result: AdResultStatus) {
                Log.d(TAG, "onInterstitialFinish: $result")
            }

            override fun onInterstitialClick() {
                Log.d(TAG, "onInterstitialClick: ")
                CalcAdUtils.clickAd(
                    InterstitialManager.getInstance().currentAdInfo,
                    AdType.INTERSTITIAL
                )
            }

            override fun onInterstitialShow(id: String) {
                Log.d(TAG, "onInterstitialShow: ")
                // Show reports pass null as the first argument, while click reports take only the
                // ad info and type.
                CalcAdUtils.showAd(
                    null,
                    InterstitialManager.getInstance().currentAdInfo,
                    AdType.INTERSTITIAL
                )
            }

        })
        RewardManager.getInstance().addCallback(object : RewardManager.OnRewardCallback {
            override fun onRewardFinish(id: String, result: AdResultStatus) {
                Log.d(TAG, "onRewardFinish: $result")
            }

            override fun onRewardClick() {
                Log.d(TAG, "onRewardClick: ")
                CalcAdUtils.clickAd(
                    RewardManager.getInstance().currentAdInfo,
                    AdType.REWARD
                )
            }

            override fun onRewardShow(id: String?) {
                Log.d(TAG, "onRewardShow: ")
                CalcAdUtils.showAd(
                    null,
                    RewardManager.getInstance().currentAdInfo,
                    AdType.REWARD
                )
            }

            override fun onRewardReward() {
                Log.d(TAG, "onRewardReward: ")
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both managers are singletons, so destroying them here affects any other screen that uses
        // them.
        InterstitialManager.getInstance().destroy()
        RewardManager.getInstance().destroy()
    }

    override fun isImmersionBarEnabled(): Boolean {
        return false
    }

    override fun onResume() {
        super.onResume()
        BarUtils.setStatusBarLightMode(this, true)
        BarUtils.setNavBarLightMode(this, true)
        BarUtils.setNavBarColor(this, Color.WHITE)
    }

    private fun initBottomView() {
        val homeFragment = HomeFragment.newInstance()
        val mineFragment = MineFragment.newInstance()
        fragments.add(homeFragment)
        fragments.add(mineFragment)
        // mode(1) is used with a center image, and a tap on that center button goes to the center
        // listener rather than the tab listener.
        findViewById<EasyNavigationBar>(R.id.mNavigationBar)
            .titleItems(tabText)
            .normalIconItems(normalIcon) //没有选中的图标
            .selectIconItems(selectIcon) //选中的图标
            .fragmentList(fragments)
            .mode(1)
            .centerTextStr("")
            .centerImageRes(R.mipmap.ic_tab_add)
            .centerIconSize(60)
            .centerLayoutHeight(100)
            .fragmentManager(supportFragmentManager)
            .normalTextColor(Color.parseColor("#333333")) //Tab 未选中状态的字体颜色
            .selectTextColor(Color.parseColor("#06AAF9")) //Tab 选中状态的字体颜色
            .textSizeType(2)
            .tabTextSize(13)
            .smoothScroll(false)
            .navigationBackground(Color.parseColor("#FFFFFF")) //导航栏背景色
            .setOnTabClickListener(object : EasyNavigationBar.OnTabClickListener {
                // For example, with mPosition 0, tapping tab 1 calls loadAd and
                // mineFragment.loadVipAd, sets mPosition to 1 and returns false. Tapping tab 1
                // again returns true early, so no ad is loaded.
                override fun onTabSelectEvent(view: View, position: Int): Boolean {
                    if (mPosition == position) {
                        return true
                    }
                    when (position) {
                        0 -> {
                            loadAd()
                        }

                        1 -> {
                            loadAd()
                            mineFragment.loadVipAd()
                        }
                    }
                    mPosition = position
                    return false
                }

                override fun onTabReSelectEvent(view: View?, position: Int): Boolean {
                    return false
                }
            })
            .setOnCenterTabClickListener {
                // The event is the plain string "addIcon", so subscribers have to subscribe to
                // String events to receive it.
                EventBus.getDefault().post("addIcon")
                false
            }
            .setOnTabLoadListener {

            }
            .build()
    }

    /**
     * Loads nothing directly. For users whose VIP value is "0", it sets the tracking switch
     * callback that may show the interstitial.
     */
    private fun loadAd() {
        //加载全屏广告
        if (UserInfoConstant.getVIP() == "0") {
            // This callback fires only for non-VIP users, and the interstitial is shown only when
            // the ad switch is "1". Each tab switch registers the callback again rather
            // than showing an ad directly.
            TrackManager.getInstance().setTrackSwitchCallback { adSwitch, _ ->
                if (adSwitch == "1") {
                    // The activity is passed as the host for the full-screen ad.
                    InterstitialManager.getInstance()
                        .show(this@MainActivity)
                }
            }
        }
    }
}

/*
 * Builds default request slots for four ad formats and hands them, paired with the ids held by
 * AdManager, to the mediation SDK's batch preload in one call. Callers may pass their own slots,
 * and any slot left null is filled by the matching create method. RewardManager also uses the
 * reward create method for its own loads. The splash slot takes its image size from a root view,
 * and the native slot reads its sizes through AdManager's context, so AdManager must be set up
 * before that slot is built.
 */
package com.calsalix.lib_ad.manager;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.UIUtils;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPreloadRequestInfo;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 广告预加载管理类 统一管理预加载广告
 */
public class PreLoadManager {
    private static final String TAG = "TO-" + PreLoadManager.class.getSimpleName();

    /**
     * Preloads with every slot built from defaults; the root view only sizes the splash image.
     */
    public static void preloadAd(Activity activity, View root) {
        preloadAd(activity, null, null, null, null, root);
    }

    public static void preloadAd(Activity activity,
                                 GMAdSlotSplash gmAdSplash,
                                 GMAdSlotRewardVideo gmAdRewardVideo,
                                 GMAdSlotInterstitialFull gmAdInterstitialFull,
                                 GMAdSlotNative gmAdNative, View root) {
        // Both are required: nothing is preloaded if either is null, even when a splash slot is
        // supplied.
        if (activity == null || root == null) {
            return;
        }
        // Each null slot is replaced on its own, so a caller may supply just the slots it wants to
        // customise.
        if (gmAdSplash == null) {
            gmAdSplash = createSplashSlot(root);
        }
        if (gmAdRewardVideo == null) {
            gmAdRewardVideo = createRewardSlot();
        }
        if (gmAdInterstitialFull == null) {
            gmAdInterstitialFull = createInterstitialSlot();
        }
        if (gmAdNative == null) {
            gmAdNative = createNativeSlot();
        }
        Log.d(TAG, "preloadAd: ");
        // Splash has a single id, so it is wrapped in a one-element list; the reward and
        // interstitial id lists are passed as they stand.
        GMPreloadRequestInfo preloadSplash = new GMPreloadRequestInfo(
                gmAdSplash, Collections.singletonList(AdManager.getInstance().mSplashId));
        GMPreloadRequestInfo preloadReward = new GMPreloadRequestInfo(
                gmAdRewardVideo, AdManager.getInstance().mRewardIds);
        GMPreloadRequestInfo preloadInterstitial = new GMPreloadRequestInfo(
                gmAdInterstitialFull, AdManager.getInstance().mInterstitialIds);
        GMPreloadRequestInfo preloadNative = new GMPreloadRequestInfo(
                gmAdNative, AdManager.getInstance().mNativeId);

        // All four requests go into one list, so one preload call covers every format.
        List<GMPreloadRequestInfo> requestInfoList = new ArrayList<>();
        requestInfoList.add(preloadSplash);
        requestInfoList.add(preloadReward);
        requestInfoList.add(preloadInterstitial);
        requestInfoList.add(preloadNative);
        // 后两个参数：广告加载间隔、开屏并行加载数
        GMMediationAdSdk.preload(activity, requestInfoList, 2, 2);
    }

    /**
     * Sizes the splash image to the root view, falling back to 100 x 100 when no view is given. A
     * view that has not been laid out yet reports 0 for both sides, and that 0 is passed on
     * unchanged.
     */
    public static GMAdSlotSplash createSplashSlot(View root) {
        int width = 100;
        int height = 100;
        if (root != null) {
            width = root.getWidth();
            height = root.getHeight();
        }
        return new  GMAdSlotSplash.Builder()
            .setImageAdSize(width, height)//设置广告图片大小
            .setTimeOut(5000)//设置超时时间，单位ms
            .setSplashPreLoad(true)//设置开屏是否预加载
            .setSplashButtonType(1)//设置开屏点击按钮类型
            .setDownloadType(1)//设置下载类型
            .setBidNotify(true)//开屏广告是否进行竞价上报
            .setSplashShakeButton(true)//设置开屏扭动按钮
            .setSplashPreLoad(true)
            .build();
    }

    /**
     * 创建激励广告所需 slot
     *
     * @return 激励广告所需 slot
     */
    public static GMAdSlotRewardVideo createRewardSlot() {
        // This slot serves both the batch preload and every load RewardManager starts, and it asks
        // for muted portrait playback with default per-network options.
        return new GMAdSlotRewardVideo.Builder()
                .setRewardName("金币")//奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("user123")//用户id
                .setMuted(true)     //设置播放器是否静音
                .setVolume(0f)      //设置音量，取值范围为0～1
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())//优量汇激励广告可选设置
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())//百度激励广告可选设置
                .setOrientation(Configuration.ORIENTATION_PORTRAIT)  //期望视频的播放方向
                .build();
    }

    /**
     * 创建插屏广告所需 slot
     *
     * @return 插屏广告所需 slot
     */
    public static GMAdSlotInterstitialFull createInterstitialSlot() {
        // The height keeps a 2:3 width-to-height ratio: 300 * 3.0 / 2.0 = 450, so the request asks
        // for 300 x 450 dp.
        return new GMAdSlotInterstitialFull.Builder()
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setUserID("user123")//用户id
                .setImageAdSize(300, (int) (300 * 3.0 / 2.0)) // 期望宽高 单位dp
                .setOrientation(Configuration.ORIENTATION_PORTRAIT)//期望视频的播放方向
                .build();
    }

    /**
     * Moves one network's logo into a 40 x 13 dp box at the top-right corner of the ad, converted
     * to pixels with AdManager's context. It asks for one template ad whose width is the screen
     * width in dp, with the height passed as 0.
     */
    public static GMAdSlotNative createNativeSlot() {
        // 广点通 logo 位置自定义，放在右上角
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(
                UIUtils.dip2px(AdManager.getInstance().mContext, 40f),
                UIUtils.dip2px(AdManager.getInstance().mContext, 13f), Gravity.RIGHT
                | Gravity.TOP);
        GMAdSlotGDTOption.Builder builder = GMAdOptionUtil.getGMAdSlotGDTOption()
                .setNativeAdLogoParams(logoParams);

        return new GMAdSlotNative.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(builder.build())
                .setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions())
                .setAdStyleType(1)//模板广告样式
                .setImageAdSize((int) UIUtils.getScreenWidthDp(AdManager.getInstance().mContext), 0) //模板宽高
                .setAdCount(1)//返回原生广告数量
                .setBidNotify(true)//是否进行竞价上报
                .build();
    }
}

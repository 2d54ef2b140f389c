/*
 * Builds ad slot configurations for the bytedance mediation SDK and hands a chosen subset of them
 * to GMMediationAdSdk.preload. It also maps the eCPM info of a shown or clicked ad to an
 * AdPlatform and reports it through TrackManager. preLoadAd builds every slot request on each
 * call, then uses a ConstantsPool preload code to pick which requests to send. postAd does not
 * depend on preloading and reads only the GMAdEcpmInfo it is given.
 */
package com.priretra.jsq.adUtils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.UIUtils;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPreloadRequestInfo;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;
import com.priretra.jsq.constant.Constants;
import com.priretra.jsq.constant.UserInfoConstant;
import com.calsalix.lib_track.AdPlatform;
import com.calsalix.lib_track.AdType;
import com.calsalix.lib_track.TrackManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateless: both methods are static and share no fields, so they can be called in any order.
 */
public class AdUtils {

    /**
     * preloadType should be one of the ConstantsPool PRELOAD_ codes. SPLASH, INNER and REWARD each
     * send one request, FEED sends the two native requests, and ALL sends five requests. The
     * activity supplies the screen size for the splash and native slots and is passed on to the
     * SDK preload call.
     */
    public static void preLoadAd(Activity activity, int preloadType) {
        //开屏广告预加载
        GMAdSlotSplash gmAdSlotSplash = new GMAdSlotSplash.Builder()
                .setImageAdSize(UIUtils.getScreenWidth(activity), UIUtils.getScreenHeight(activity))
                .setSplashPreLoad(true) //开屏广告预加载
                .setMuted(false)
                .setVolume(1)
                .setTimeOut(3000)
                .setSplashButtonType(1)
                .setDownloadType(1)
                .setSplashShakeButton(true)
                .build();
        // Each GMPreloadRequestInfo pairs a slot with a list of ad unit ids; the splash list holds
        // only Constants.SPLASH_CODE_ID.
        List<String> splashPriceLevel = new ArrayList<>();
        splashPriceLevel.add(Constants.SPLASH_CODE_ID);

        GMPreloadRequestInfo gmSplashPreloadRequestInfo = new GMPreloadRequestInfo(gmAdSlotSplash, splashPriceLevel);

        // Per-network custom data keyed by network name; of all the slots built here, only the
        // rewarded-video slot receives this map.
        Map<String, String> customData = new HashMap<>();
        customData.put("pangle", "pangle media_extra");
        customData.put("gdt", "gdt custom data");
        customData.put("ks", "ks custom data");
        customData.put("sigmob", "sigmob custom data");
        customData.put("mintegral", "mintegral custom data");
        customData.put("baidu", "baidu custom data");
        customData.put("gromoreExtra", "gromore serverside verify extra data");

        List<String> rewardVideoPriceLevel = new ArrayList<>();
        rewardVideoPriceLevel.add(Constants.VIDEO_CODE_ID);
        // The rewarded slot is muted at volume 0. Its user id falls back to the literal "user456"
        // whenever UserInfoConstant.getUserId() is null or "", because TextUtils.isEmpty is true
        // for both.
        GMAdSlotRewardVideo gmAdSlotRewardVideo = new GMAdSlotRewardVideo.Builder()
                .setMuted(true)
                .setVolume(0f)
                //广点通自定义广告参数，详见广点通文档
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                //百度自定义广告参数
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setCustomData(customData)
                .setRewardName("金币")
                .setRewardAmount(3)
                .setUserID(TextUtils.isEmpty(UserInfoConstant.getUserId())?"user456":UserInfoConstant.getUserId())
                .setUseSurfaceView(false)
                //竖屏
                .setOrientation(1)
                .setBidNotify(true)
                .build();

        GMPreloadRequestInfo rewardPreloadRequestInfo = new GMPreloadRequestInfo(gmAdSlotRewardVideo, rewardVideoPriceLevel);


        // Unlike the other slots, the full-video unit id is written here as a literal instead of a
        // Constants field.
        List<String> fullVideoPriceLevel = new ArrayList<>();
        fullVideoPriceLevel.add("945493676");
        Map<String, String> fullVideoMedia = new HashMap<>();
        fullVideoMedia.put("gdt", "gdt custom data");

        GMAdSlotFullVideo gmAdSlotFullVideo = new GMAdSlotFullVideo.Builder()
                //广点通自定义广告参数，详见广点通文档
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                //百度自定义广告参数
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setUserID(TextUtils.isEmpty(UserInfoConstant.getUserId())?"user456":UserInfoConstant.getUserId())//用户id,必传参数
                //竖屏
                .setOrientation(1)
                .setRewardName("金币") //必传参数
                .setRewardAmount(3)  //必传参数
                .setCustomData(fullVideoMedia)
                .setBidNotify(true)
                .build();

        GMPreloadRequestInfo fullVideoPreloadRequestInfo = new GMPreloadRequestInfo(gmAdSlotFullVideo, fullVideoPriceLevel);


        List<String> interstitialPriceLevel = new ArrayList<>();
        interstitialPriceLevel.add(Constants.INSERT_CODE_ID);
        // The user id condition is negated compared with the other slots but gives the same
        // result: the real id when it is non-empty, otherwise "user456". The image size is a fixed
        // 600 by 600 and the orientation is 2.
        GMAdSlotInterstitialFull gmAdSlotInterstitialFull = new GMAdSlotInterstitialFull.Builder()
                //百度自定义广告参数
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                //广点通自定义广告参数，详见广点通文档
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setImageAdSize(600, 600)
                .setVolume(0.5f)
                //用户id,必传参数
                .setUserID(!TextUtils.isEmpty(UserInfoConstant.getUserId())?UserInfoConstant.getUserId():"user456")
                //奖励的名称
                .setRewardName("金币")
                //奖励的数量
                .setRewardAmount(3)
                //设置期望视频播放的方向，横屏
                .setOrientation(2)
                .setBidNotify(true)
                .build();

        GMPreloadRequestInfo interPreloadRequestInfo = new GMPreloadRequestInfo(gmAdSlotInterstitialFull, interstitialPriceLevel);

        //信息流
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(UIUtils.getScreenWidth(activity), UIUtils.px2dip(activity, 340), Gravity.TOP | Gravity.RIGHT);
        // The logo layout params are the screen width wide, take their height from
        // px2dip(activity, 340), and are anchored top-right. They reach only this native slot's
        // GDT option.
        GMAdSlotGDTOption.Builder gdtOptionBuilder = GMAdOptionUtil.getGMAdSlotGDTOption().setNativeAdLogoParams(layoutParams);
        // Style type 2, three ads per request. The second native slot below is identical except
        // that it uses style type 1.
        GMAdSlotNative gmAdSlotNative = new GMAdSlotNative.Builder()
                //百度自定义广告参数
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(gdtOptionBuilder.build())
                .setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions())
                .setAdStyleType(2)
                //模板大图广告尺寸（单位dp）
                .setImageAdSize(UIUtils.getScreenWidth(activity), 340)
                //广告数量
                .setAdCount(3)
                .setBidNotify(true)
                .build();

        List<String> feedPriceLevel = new ArrayList<>();
        feedPriceLevel.add(Constants.NATIVE_CODE_ID);
        GMPreloadRequestInfo gmAdSlotNativePreloadRequestInfo = new GMPreloadRequestInfo(gmAdSlotNative, feedPriceLevel);



        //信息流
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(UIUtils.getScreenWidth(activity), UIUtils.px2dip(activity, 340), Gravity.TOP | Gravity.RIGHT);
        // A fresh GDT option builder and layout params are made for the second slot instead of
        // reusing the first slot's builder.
        GMAdSlotGDTOption.Builder gdtOptionBuilder1 = GMAdOptionUtil.getGMAdSlotGDTOption().setNativeAdLogoParams(layoutParams1);
        GMAdSlotNative gmAdSlotNative1 = new GMAdSlotNative.Builder()
                //百度自定义广告参数
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(gdtOptionBuilder1.build())
                .setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions())
                .setAdStyleType(1)
                //模板大图广告尺寸（单位dp）
                .setImageAdSize(UIUtils.getScreenWidth(activity), 340)
                //广告数量
                .setAdCount(3)
                .setBidNotify(true)
                .build();
        // Both native requests carry the same NATIVE_CODE_ID, so FEED preloads that single unit id
        // under two style types.
        ArrayList<String> feedPriceLevel1 = new ArrayList<>();
        feedPriceLevel1.add(Constants.NATIVE_CODE_ID);
        GMPreloadRequestInfo gmAdSlotNativePreloadRequestInfo1 = new GMPreloadRequestInfo(gmAdSlotNative1, feedPriceLevel1);


        // Only requests added to this list are sent. A preloadType outside 1 to 5 matches no case,
        // so the list stays empty and preload is still called with it.
        List<GMPreloadRequestInfo> preloadRequestInfo = new ArrayList<>();
        switch (preloadType) {
            case ConstantsPool.PRELOAD_SPLASH:
                preloadRequestInfo.add(gmSplashPreloadRequestInfo);
                break;
            case ConstantsPool.PRELOAD_INNER:
                preloadRequestInfo.add(interPreloadRequestInfo);
                break;
            case ConstantsPool.PRELOAD_REWARD:
                preloadRequestInfo.add(rewardPreloadRequestInfo);
                break;
            case ConstantsPool.PRELOAD_FEED:
                preloadRequestInfo.add(gmAdSlotNativePreloadRequestInfo);
                preloadRequestInfo.add(gmAdSlotNativePreloadRequestInfo1);
                break;
            case ConstantsPool.PRELOAD_ALL:
                preloadRequestInfo.add(gmAdSlotNativePreloadRequestInfo);
                preloadRequestInfo.add(gmAdSlotNativePreloadRequestInfo1);
                preloadRequestInfo.add(gmSplashPreloadRequestInfo);
                preloadRequestInfo.add(rewardPreloadRequestInfo);
                preloadRequestInfo.add(interPreloadRequestInfo);
                break;
        }
        //调用预加载
        GMMediationAdSdk.preload(activity, preloadRequestInfo, 2, 2);
    }

    //上报广告统计
    public static void postAd(boolean isClick, ViewGroup container, GMAdEcpmInfo adEcpmInfo, AdType adType) {
        // A null eCPM info means there is nothing to report, so neither a click nor a show is
        // tracked.
        if (adEcpmInfo == null) {
            return;
        }
        // The checks run in order and the first match wins, so a name such as "gdt" never reaches
        // the later id tests. Each test calls equals on the literal, so a null name simply fails
        // every string test. For example, an unknown name with platform id 7 gives KUAISHOU, and
        // with id 9 gives GROMORE.
        AdPlatform adPlatform;
        if ("460".equals(adEcpmInfo.getAdNetworkPlatformName()) || "776".equals(adEcpmInfo.getAdNetworkPlatformName()) ||
                "gdt".equals(adEcpmInfo.getAdNetworkPlatformName())) {
            adPlatform = AdPlatform.YLH;
        } else if ("744".equals(adEcpmInfo.getAdNetworkPlatformName()) || "777".equals(adEcpmInfo.getAdNetworkPlatformName()) ||
                "baidu".equals(adEcpmInfo.getAdNetworkPlatformName()) || adEcpmInfo.getAdNetworkPlatformId() == 6) {
            // Platform id 6 selects BQT even when the name matches none of the strings, provided
            // no earlier YLH string matched.
            adPlatform = AdPlatform.BQT;
        } else if ("870".equals(adEcpmInfo.getAdNetworkPlatformName()) || "876".equals(adEcpmInfo.getAdNetworkPlatformName()) ||
                "ks".equals(adEcpmInfo.getAdNetworkPlatformName()) || adEcpmInfo.getAdNetworkPlatformId() == 7) {
            adPlatform = AdPlatform.KUAISHOU;
        } else if ("pangle".equals(adEcpmInfo.getAdNetworkPlatformName())) {
            adPlatform = AdPlatform.CSJ;
        } else if ("sigmob".equals(adEcpmInfo.getAdNetworkPlatformName())) {
            adPlatform = AdPlatform.SIGMOB;
        } else if ("admob".equals(adEcpmInfo.getAdNetworkPlatformName())) {
            adPlatform = AdPlatform.ADMOB;
        } else {
            // Fallback for any name and id pair that none of the tests above matched.
            adPlatform = AdPlatform.GROMORE;
        }

        // A click reports only the ad unit id, platform and type. A show also passes the container
        // view and the getPreEcpm value.
        if (isClick){
            TrackManager.getInstance().clickAd(adEcpmInfo.getAdNetworkRitId(), adPlatform, adType);
        }else {
            TrackManager.getInstance().showAd(container,adEcpmInfo.getAdNetworkRitId(), adPlatform, adType, adEcpmInfo.getPreEcpm());
        }
    }

}

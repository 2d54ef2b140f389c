/*
 * Initializes the mediation ad SDK once per process and builds the configuration it needs. init
 * forwards to doInit, which builds a GMAdConfig through buildV2Config from the caller's app id,
 * channel and user id and passes it to GMMediationAdSdk.initialize. doInit then sets the static
 * sInit flag, so later calls do nothing. The config carries user segment data, the device's
 * Android ID as the publisher device id, options for the Pangle network and a privacy config that
 * reports its answers to the SDK.
 */
package com.calsalix.lib_ad;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMAdConstant;
import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;

import java.util.HashMap;

public class GMAdManagerHolder {

    private static final String TAG = "TO-GMAdManagerHolder";
    /**
     * Set only after GMMediationAdSdk.initialize returns normally; if initialize throws, it stays
     * false and the next init call tries again.
     */
    private static boolean sInit;

    public static void init(Context context, String appId, String channel, String userId) {
        doInit(context, appId, channel, userId);
    }

    private static void doInit(Context context, String appId, String channel, String userId) {
        Log.d(TAG, "doInit: sInit: " + sInit);
        if (!sInit) {
            GMAdConfig config = buildV2Config(context, appId, channel, userId);
            GMMediationAdSdk.initialize(context, config);
            sInit = true;
        }
    }

    /**
     * 聚合配置
     */
    public static GMAdConfig buildV2Config(Context context, String appId, String channel, String userId) {

        GMConfigUserInfoForSegment userInfoForSegment = new GMConfigUserInfoForSegment();
        userInfoForSegment.setUserId(userId);
        userInfoForSegment.setGender("male");
        userInfoForSegment.setChannel(channel);
        // The sub-channel is derived from the channel by a prefix, so channel "store" gives
        // "sub-store".
        userInfoForSegment.setSubChannel("sub-" + channel);
        userInfoForSegment.setAge(999);
        userInfoForSegment.setUserValueGroup("msdk-demo-user-value-group");
        Log.d(TAG, "buildV2Config: channel: " + userInfoForSegment.getChannel());
        //自定义人群信息
        HashMap<String, String> customInfos = new HashMap<>();
        // An empty map is still set, so the segment carries no custom keys.
        userInfoForSegment.setCustomInfos(customInfos);

        //接入方透传信息
        HashMap<String, Object> localExtra = new HashMap<>();

        // The app name sent to the SDK is the package name from the context.
        return new GMAdConfig.Builder().setAppId(appId).setAppName(context.getPackageName())
                .setDebug(true)// Debug模式
                .setPublisherDid(getAndroidId(context))// 设备ID，这里用的是Android Id
                .setOpenAdnTest(false)
                .setConfigUserInfoForSegment(userInfoForSegment)//设置用户画像配置信息
                .setPangleOption(new GMPangleOption.Builder()
                        .setIsPaid(false)//pangle是否是付费用户
                        .setTitleBarTheme(1)//激励视频弹出页的标题栏样式
                        .setAllowShowNotify(true)//是否允许sdk展示通知栏提示
                        .setAllowShowPageWhenScreenLock(true)//是否在锁屏场景支持展示广告落地页
                        .setIsUseTextureView(true)//使用TextureView控件播放视频
                        .setNeedClearTaskReset()
                        .setKeywords("")//在此处设置pangle平台的关键词
                        .build())
                .setPrivacyConfig(new GMPrivacyConfig() {
                    // These answers are fixed and do not depend on any runtime permission check.
                    @Override
                    public boolean isCanUsePhoneState() {
                        return true;
                    }

                    @Override
                    public GMAdConstant.ADULT_STATE getAgeGroup() {
                        //接入方传入是否是成人用户
                        return GMAdConstant.ADULT_STATE.AGE_ADULT;
                    }

                    @Override
                    public String getMacAddress() {
                        return "";
                    }
                })
                .setLocalExtra(localExtra)
                .build();
    }

    /**
     * Returns null when the lookup throws, and that null then becomes the publisher device id in
     * buildV2Config.
     */
    public static String getAndroidId(Context context) {
        String andId = null;
        try {
            // The value is read through the context's content resolver, so the context must still
            // be valid here.
            andId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return andId;
    }

}

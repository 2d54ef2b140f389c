/*
 * Integer preload codes from 1 to 5; preLoadAd switches on them to choose which ad requests to
 * preload.
 */
package com.priretra.jsq.adUtils;

/**
 * 常量集合池
 */
public enum ConstantsPool {
    /**
     * No enum constants are declared; the type only holds static ints.
     */
    ;

    /**
     * 预加载开屏广告
     */
    public static final int PRELOAD_SPLASH = 1;
    /**
     * 预加载插屏广告
     */
    public static final int PRELOAD_INNER = 2;
    /**
     * 预加载激励视频广告
     */
    public static final int PRELOAD_REWARD = 3;
    /**
     * 预加载Feed广告
     */
    public static final int PRELOAD_FEED = 4;

    /**
     * 预加载所有广告
     */
    public static final int PRELOAD_ALL = 5;

}

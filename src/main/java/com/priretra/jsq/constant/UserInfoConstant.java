/*
 * Persists the user's session and settings in one shared SharePreferenceUtils store, with a static
 * getter and setter pair for each key. Most values are kept as strings, so callers test them
 * against literals such as "1" or "0". Privacy consent and first start are booleans, and the
 * selected app list is saved as JSON text. Every accessor goes through the same static sp, so a
 * value written anywhere is read back everywhere this class is used.
 */
package com.priretra.jsq.constant;

import com.priretra.jsq.entity.SelectAppListEntityItemV2;
import com.priretra.jsq.utils.SharePreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class UserInfoConstant {

    private static String SP_NAME_USER_INFO = "SP_NAME_USER_INFO";

    private static String USER_IS_AGREE_PRIVACY = "USER_IS_AGREE_PRIVACY";

    private static String IS_FIRST_START_APP = "IS_FIRST_START_APP";
    private static String USER_TOKEN = "USER_TOKEN";

    private static String SELECT_APP = "SELECT_APP";
    private static String GUEST_STATUS = "GUEST_STATUS";
    private static String ZFB_STATUS = "ZFB_STATUS";

    private static String FORCE_LOGIN = "FORCE_LOGIN";

    private static String USER_ID = "USER_ID";

    private static String VIP = "VIP";

    private static String IS_SKIP = "IS_SKIP";

    private static String CD_PASSWORD = "CD_PASSWORD";

    /**
     * Built during class initialisation, so the store exists before any accessor runs.
     */
    private static SharePreferenceUtils sp = SharePreferenceUtils.getInstance(SP_NAME_USER_INFO);

    /**
     * Like every string getter here, this returns "" for an unset key, so a check such as
     * equals("1") stays false until a value has been stored.
     */
    public static String getSKIP(){
        return sp.getString(IS_SKIP,"");
    }

    public static void setSKIP(String mStatus){
        sp.put(IS_SKIP,mStatus);
    }

    public static String getCdPassword(){
        return sp.getString(CD_PASSWORD,"");
    }

    public static void setCdPassword(String mPassword){
        sp.put(CD_PASSWORD,mPassword);
    }

    public static String getToken(){
        return sp.getString(USER_TOKEN,"");
    }

    /**
     * 获取支付宝设置
     */
    public static String getZfbStatus(){
        return sp.getString(ZFB_STATUS,"");
    }

    public static void setZfbStatus(String zfbStatus){
        sp.put(ZFB_STATUS,zfbStatus);
    }

    public static void setToken(String mToken){
        sp.put(USER_TOKEN,mToken);
    }

    /**
     * 是否是游客登录
     */
    public static String getGuestStatus(){
        return sp.getString(GUEST_STATUS,"");
    }

    public static void setGuestStatus(String isGuest){
        sp.put(GUEST_STATUS,isGuest);
    }

    public static String getForceLogin(){
        return sp.getString(FORCE_LOGIN,"");
    }

    public static void setForceLogin(String forceLogin){
        sp.put(FORCE_LOGIN,forceLogin);
    }

    public static String getUserId(){
        return sp.getString(USER_ID,"");
    }

    public static void setUserId(String mUserId){
        sp.put(USER_ID,mUserId);
    }

    /**
     * AdDialog shows the feed ad only for the exact value "0", so an unset VIP, which reads as "",
     * shows none.
     */
    public static String getVIP(){
        return sp.getString(VIP,"");
    }
    public static void setVIP(String mVIP){
        sp.put(VIP,mVIP);
    }

    /**
     * Decodes the JSON written by setSelectApp back into a list of SelectAppListEntityItemV2, with
     * a new Gson built on each call. The stored text must be a JSON array of that shape.
     */
    public static List<SelectAppListEntityItemV2> getSelectApp(){
        String mSelectApp = sp.getString(SELECT_APP);
        Gson gson = new Gson();
        return gson.fromJson(mSelectApp, new TypeToken<List<SelectAppListEntityItemV2>>() {}.getType());
    }

    public static void setSelectApp(List<SelectAppListEntityItemV2> selectApp){
        Gson gson = new Gson();
        String json = gson.toJson(selectApp);
        sp.put(SELECT_APP,json);
    }


    /**
     * 返回用户是否同意了隐私政策
     */
    public static boolean getPrivacy() {
        // Defaults to false, so consent counts as missing until setPrivacy(true) has been stored.
        return sp.getBoolean(USER_IS_AGREE_PRIVACY, false);
    }

    public static void setPrivacy(boolean agree) {
        sp.put(USER_IS_AGREE_PRIVACY,agree);
    }

    /**
     * 是否首次启动应用
     */
    public static boolean isFirstStartApp() {
        // Defaults to true, so the app reports a first start until setFirstStartApp(false) is
        // stored.
        return sp.getBoolean(IS_FIRST_START_APP, true);
    }

    public static void setFirstStartApp(boolean isSuccess) {
        sp.put(IS_FIRST_START_APP,isSuccess);
    }
}

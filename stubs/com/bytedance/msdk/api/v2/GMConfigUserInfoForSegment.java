// Stand-in for the GroMore ad SDK: user segment info sent with the SDK config (kept for the init log).
package com.bytedance.msdk.api.v2;

import java.util.LinkedHashMap;
import java.util.Map;

public class GMConfigUserInfoForSegment {
    private final Map<String, Object> mInfo = new LinkedHashMap<>();

    public void setUserId(String userId) {
        mInfo.put("user_id", userId);
    }

    public void setGender(String gender) {
        mInfo.put("gender", gender);
    }

    public void setChannel(String channel) {
        mInfo.put("channel", channel);
    }

    public String getChannel() {
        return (String) mInfo.get("channel");
    }

    public void setSubChannel(String subChannel) {
        mInfo.put("sub_channel", subChannel);
    }

    public void setAge(int age) {
        mInfo.put("age", age);
    }

    public void setUserValueGroup(String userValueGroup) {
        mInfo.put("user_value_group", userValueGroup);
    }

    public void setCustomInfos(Map<String, String> customInfos) {
        mInfo.put("custom_infos", customInfos);
    }

    @Override
    public String toString() {
        return mInfo.toString();
    }
}

// Stand-in for the ad SDK's BaiduAction: only the static members the game calls, each writing
// its call and arguments to android.util.Log under the tag "BaiduAction". It reports nothing.
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.Arrays;

public class BaiduAction {
    private static final String TAG = "BaiduAction";

    public static void init(Context context, long appId, String appSecret) {
        Log.d(TAG, "init " + appId + " " + appSecret);
    }

    public static void setActivateInterval(Context context, int days) {
        Log.d(TAG, "setActivateInterval " + days);
    }

    public static void setPrintLog(boolean print) {
        Log.d(TAG, "setPrintLog " + print);
    }

    public static void enableClip(boolean enable) {
        Log.d(TAG, "enableClip " + enable);
    }

    public static void setOaid(String oaid) {
        Log.d(TAG, "setOaid " + oaid);
    }

    public static void setPrivacyStatus(int status) {
        Log.d(TAG, "setPrivacyStatus " + status);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " "
                + Arrays.toString(grantResults));
    }

    public static void logAction(String action) {
        Log.d(TAG, "logAction " + action);
    }

    public static void logAction(String action, JSONObject data) {
        Log.d(TAG, "logAction " + action + " " + data);
    }
}

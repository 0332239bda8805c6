/*
 * A process-wide singleton holding the app id, channel and register type. init fills it from the
 * manifest meta-data, and the request code reads it later. Until init runs, or after it fails to
 * find the package, the getters return null.
 */
package com.galratro.core.common.bean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.galratro.core.utils.LogUtil;

/**
 * The game's ids and settings, read once from the application's meta-data.
 */
public class SdkInfo {
    private static final SdkInfo sInstance = new SdkInfo();
    private String appId;
    private String unionChannel;
    private String registerType;

    public static SdkInfo getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        try {
            // GET_META_DATA is needed; without it the returned ApplicationInfo carries no metaData
            // bundle.
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // aapt stores numeric values as Integer, so they are read as text.
            appId = String.valueOf(metaData.get("ZK_APP_ID"));
            // String.valueOf of a missing key gives the text "null", not a null reference.
            unionChannel = String.valueOf(metaData.get("ZK_CHANNEL"));
            registerType = String.valueOf(metaData.get("ZK_REGISTER_TYPE"));
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo init catch exception, error message:" + e.getMessage());
        }
    }

    public String getAppId() {
        return appId;
    }

    public String getUnionChannel() {
        return unionChannel;
    }

    public String getRegisterType() {
        return registerType;
    }

    /**
     * This returns the manifest label as text; loadLabel falls back to the package name when no
     * label is set.
     */
    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}

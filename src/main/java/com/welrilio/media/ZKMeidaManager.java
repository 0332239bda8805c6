/*
 * Keeps one process-wide attribution channel and forwards the game's events to it. init reads the
 * app's manifest meta-data, builds a BDUtil channel, initialises it and then activates it. Event
 * calls such as register rely on init having succeeded first.
 */
package com.welrilio.media;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.galratro.core.utils.LogUtil;
import com.welrilio.media.bean.MediaInfo;
import com.welrilio.media.util.BDUtil;

/**
 * Hands the game's events on to the attribution channel, BDUtil.
 */
public class ZKMeidaManager {
    /**
     * Created eagerly when the class loads, so getSingleInstance never returns null.
     */
    private static final ZKMeidaManager sInstance = new ZKMeidaManager();
    private IMediaInterface mMedia;

    public static ZKMeidaManager getSingleInstance() {
        return sInstance;
    }

    /** Builds MediaInfo from BD_APP_ID and BD_APP_SECRET, then initialises and activates BDUtil. */
    public void init(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            MediaInfo info = new MediaInfo();
            // A key missing from the manifest makes metaData.get return null, and String.valueOf
            // turns that into the text "null" rather than failing.
            info.setApp_id_content(String.valueOf(metaData.get("BD_APP_ID")));
            info.setApp_secret_key_content(String.valueOf(metaData.get("BD_APP_SECRET")));
            // Each call to init builds a fresh BDUtil and replaces any earlier channel.
            mMedia = new BDUtil();
            mMedia.init(context, info);
            mMedia.active(context);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("media init catch exception, error message:" + e.getMessage());
        }
    }

    /**
     * Passes the varargs array through unchanged, e.g. register("quick", "zk100001") hands on a
     * two-element array. mMedia is set only by a successful init, so init must come first.
     */
    public void register(String... data) {
        mMedia.register(data);
    }
}

/*
 * Declares the calls an attribution channel receives: init with the app id and secret, then
 * active, then account, role, level and payment events, activity pause and resume, exit and
 * permission results. ZKMeidaManager drives init and active once at start and forwards register.
 */
package com.welrilio.media;

import android.app.Activity;
import android.content.Context;

import com.welrilio.media.bean.MediaInfo;
import com.welrilio.media.bean.MediaPayInfo;

/**
 * An ad-attribution channel: the game's events it is told of.
 */
public interface IMediaInterface {
    void init(Context context, MediaInfo info);

    void login(String[] data);

    void register(String[] data);

    void createRole();

    void upgrade(int level);

    void payComplete(MediaPayInfo payInfo);

    void active(Context context);

    void onPause(Activity pActivity);

    void onResume(Activity pActivity);

    void onExit();

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}

/*
 * Reports app events to the Baidu action SDK through the shared media interface. init takes the
 * numeric app id and the secret from MediaInfo, sets the activation interval, turns log printing
 * on and turns clipboard scanning off. register and payComplete each log one conversion event.
 * active reads an oaid saved in the "user" preferences, sets the privacy status and passes the
 * current READ_PHONE_STATE grant to the SDK.
 */
package com.welrilio.media.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.baidu.mobads.action.BaiduAction;
import com.welrilio.media.IMediaInterface;
import com.welrilio.media.bean.MediaInfo;
import com.welrilio.media.bean.MediaPayInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class BDUtil implements IMediaInterface {
    @Override
    public void init(Context context, MediaInfo info) {
        // Long.parseLong throws NumberFormatException when the id content is not a decimal number,
        // so init stops before BaiduAction.init is reached.
        long appId = Long.parseLong(info.getApp_id_content());
        String appSecret = info.getApp_secret_key_content();
        BaiduAction.init(context, appId, appSecret);
        //设置激活时间间隔
        BaiduAction.setActivateInterval(context, 7);
        //打印日志
        BaiduAction.setPrintLog(true); // 开启日志输出
        BaiduAction.enableClip(false); // 关闭粘贴板扫描
    }

    @Override
    public void login(String[] data) {

    }

    @Override
    public void register(String[] data) {
        BaiduAction.logAction("REGISTER");

    }

    @Override
    public void createRole() {

    }

    @Override
    public void upgrade(int level) {
    }

    @Override
    public void payComplete(MediaPayInfo payInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            // If put fails, the stack trace is printed and the PURCHASE event is still logged,
            // with an empty JSON object.
            jsonObject.put("purchase_money",payInfo.getTotal_charge());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaiduAction.logAction("PURCHASE",jsonObject);
    }

    @Override
    public void active(Context context) {
        SharedPreferences setting = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        // When no oaid has been stored, the empty default is what gets passed to setOaid.
        String zkOaid = setting.getString("zkOaid","");
        BaiduAction.setOaid(zkOaid);
        //设置隐私政策状态
        BaiduAction.setPrivacyStatus(1);
        // Runtime permission checks exist only from Android M on, so older devices report the
        // permission as granted.
        int phoneStatePermission = PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            phoneStatePermission = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
        }
        // Builds a permission result by hand with request code 9527, so the SDK sees the current
        // grant state without waiting for a system callback.
        onRequestPermissionResult(9527, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{phoneStatePermission});

        BaiduAction.enableClip(false); // 关闭粘贴板扫描
    }

    @Override
    public void onPause(Activity pActivity) {

    }

    @Override
    public void onResume(Activity pActivity) {

    }

    @Override
    public void onExit() {

    }
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

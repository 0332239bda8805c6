/*
 * Game entry activity: on creation it starts the SDK login screen on top of itself, and it exposes
 * a static hook that passes a string result into the game's Lua.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galratro.ui4.activity.LoginActivtiy;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * The game's entry: it opens the login screen, and stays below it.
 */
public class AppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tests read this very intent to build LoginActivtiy the way the app reaches it.
        startActivity(new Intent(this, LoginActivtiy.class));
    }

    /** Hands the download dialog's result to the game's Lua. */
    public static void callNativeShowDownloadStatusDlg(String result) {
        // Result is passed as the single string argument of that Lua global.
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("onDownloadStatusDlg", result);
    }
}

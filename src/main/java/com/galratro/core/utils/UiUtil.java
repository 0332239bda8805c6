/*
 * UI helpers for the SDK screens: one shared progress dialog, toasts, dp conversion and password
 * masking. The dialog lives in a static field, so show and hide pair across screens: each show
 * replaces the stored dialog, and a hide dismisses whichever one is stored.
 */
package com.galratro.core.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.Toast;

public class UiUtil {
    private static ProgressDialog sProgressDialog;

    public static void showProgressDialog(Context context) {
        // Must be called on the UI thread with an Activity context; only the newest dialog is kept
        // in the field.
        sProgressDialog = ProgressDialog.show(context, null, "请稍候…");
    }

    public static void hideProgressDialogOnUiThread(Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check makes a second hide, or a hide with no show before it, do
                // nothing.
                if (sProgressDialog != null) {
                    sProgressDialog.dismiss();
                    sProgressDialog = null;
                }
            }
        });
    }

    /**
     * The context must be an Activity, or the cast throws; posting the toast to the UI thread lets
     * callers on any thread use this.
     */
    public static void showShortToastOnUiThread(final Context context, final String msg) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 1.5 gives 15.5,
        // which becomes 15, and 3 dp gives 4.5+0.5, which becomes 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void setPasswordVisibility(boolean visible, EditText editText) {
        editText.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // This puts the cursor back at the end of the text, so typing continues after the last
        // character.
        editText.setSelection(editText.length());
    }
}

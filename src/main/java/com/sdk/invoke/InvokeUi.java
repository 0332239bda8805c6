/*
 * Starts the SDK's register, account-login and phone-login screens from whatever Context the
 * caller holds. Each method builds an explicit Intent for one activity class and returns at once,
 * without waiting for a result.
 */
package com.sdk.invoke;

import android.content.Context;
import android.content.Intent;

import com.galratro.ui4.activity.AccountLoginActivity;
import com.galratro.ui4.activity.PhoneLoginActivity;
import com.galratro.ui4.activity.RegisterActivity;

/**
 * Opens the SDK's screens.
 */
public class InvokeUi {
    public void invokeRegister(Context context) {
        context.startActivity(new Intent(context, RegisterActivity.class));
    }

    public void invokeLoginOld(Context context) {
        context.startActivity(new Intent(context, AccountLoginActivity.class));
    }

    public void invokePhoneLogin(Context context) {
        context.startActivity(new Intent(context, PhoneLoginActivity.class));
    }
}

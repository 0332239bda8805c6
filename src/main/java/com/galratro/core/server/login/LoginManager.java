/*
 * Remembers a single login screen through a weak reference, so a successful login can close it
 * later without keeping the screen alive.
 */
package com.galratro.core.server.login;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

public class LoginManager {
    private static WeakReference<Activity> sActivityRedPackage;

    /** Records the login screen, which a successful login closes. */
    public static void setActivityRedPackage(Context context) {
        // A later call replaces the earlier screen; the context must be an Activity, or the cast
        // throws.
        sActivityRedPackage = new WeakReference<>((Activity) context);
    }

    public static void finishActivityRedPackage() {
        final Activity activity = sActivityRedPackage == null ? null : sActivityRedPackage.get();
        if (activity != null) {
            // Posting to the screen's UI thread lets this be called from any thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            });
        }
    }
}

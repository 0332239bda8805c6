/*
 * Drives the app under Robolectric from its launcher intent, building each activity that the
 * previous one starts, until a dialog shows or no new screen starts for a while. It then prints
 * the text of whichever is on top. The loop and print share only top, the last activity built.
 */
package com.galratro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not a test: starts the app from its manifest's launcher, follows the screens it opens and
 * prints the one it settles on. Run with -Dtest=AppStart -Dzk.server=http://127.0.0.1:PORT.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity top = null;
        // Ends when a dialog is showing, or after 150 rounds of 20 ms, about 3 seconds, in which
        // no new activity was started.
        for (int i = 0; i < 150 && !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()); i++) {
            if (intent != null) {
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                top = Robolectric.buildActivity(screen, intent).setup().get();
                // Resetting the counter gives each new screen a full 150 rounds to start its
                // successor.
                i = 0;
            }
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // Null when the top screen started nothing this round, so the next pass only waits and
            // pumps the looper.
            intent = shadowOf(top).getNextStartedActivity();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean onDialog = dialog != null && dialog.isShowing();
        System.out.println("Screen: " + top.getClass().getSimpleName() + (onDialog ? ", with a dialog" : ""));
        // A showing dialog is printed instead of the activity, since it covers the screen.
        print(onDialog ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A hidden view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println(indent + "[" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}

/*
 * A process-wide stack of weak references to the SDK's screens. BaseActivity pushes each screen in
 * onCreate, and a successful login pops the top one to finish it. The weak references let a
 * destroyed screen be collected while it is still listed.
 */
package com.galratro.core.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * The SDK's screens, newest on top.
 */
public class SdkActivityStackManager {
    private static final SdkActivityStackManager sInstance = new SdkActivityStackManager();
    private final Stack<WeakReference<Activity>> mActivities = new Stack<>();

    public static SdkActivityStackManager getInstance() {
        return sInstance;
    }

    public void pushActivity(Activity activity) {
        // Entries leave only through popActivity, so a referent may already be cleared by the time
        // it is popped.
        mActivities.push(new WeakReference<>(activity));
    }

    /** Removes and returns the top screen, or null when there is none. */
    public WeakReference<Activity> popActivity() {
        return mActivities.isEmpty() ? null : mActivities.pop();
    }
}

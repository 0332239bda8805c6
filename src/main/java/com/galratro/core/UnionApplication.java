/*
 * Runs once when the app process starts: it readies SdkInfo from the manifest and ZKMeidaManager
 * with this application, then records in isPhoneReady whether the SIM is ready.
 */
package com.galratro.core;

import android.app.Application;
import android.telephony.TelephonyManager;

import com.galratro.core.common.bean.SdkInfo;
import com.welrilio.media.ZKMeidaManager;

public class UnionApplication extends Application {
    /** Whether the SIM is ready, so that phone login can be offered. */
    public static boolean isPhoneReady = false;

    @Override
    public void onCreate() {
        super.onCreate();
        SdkInfo.getInstance().init(this);
        ZKMeidaManager.getSingleInstance().init(this);
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // This is set only here, in onCreate, so a SIM that becomes ready later is not seen
        // through this flag.
        isPhoneReady = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}

/*
 * Checks that the attribution path reaches the ad SDK by reading what it logs under the
 * BaiduAction tag: init and privacy status at startup, a register action through ZKMeidaManager,
 * and a purchase with its amount through BDUtil directly.
 */
package com.welrilio.media;

import static org.junit.Assert.assertTrue;

import com.welrilio.media.bean.MediaPayInfo;
import com.welrilio.media.util.BDUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ZKMeidaManagerTest {
    private static List<String> logged() {
        return ShadowLog.getLogsForTag("BaiduAction").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void startRegistrationAndPaymentReachTheAdSdk() {
        // Nothing in the test calls init, so these two lines come from the app's own startup.
        assertTrue(logged().contains("init 12345 bd_secret"));
        assertTrue(logged().contains("setPrivacyStatus 1"));
        ZKMeidaManager.getSingleInstance().register("quick", "zk100001");
        assertTrue(logged().contains("logAction REGISTER"));
        MediaPayInfo payInfo = new MediaPayInfo();
        payInfo.setTotal_charge(600);
        // payComplete is called on a fresh BDUtil, and the 600 set above appears as purchase_money
        // in the logged JSON.
        new BDUtil().payComplete(payInfo);
        assertTrue(logged().contains("logAction PURCHASE {\"purchase_money\":600}"));
    }
}

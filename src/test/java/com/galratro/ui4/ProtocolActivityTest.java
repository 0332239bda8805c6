/*
 * Tests the agreement screen, which fetches an agreement from the local server and shows it in a
 * dialog before forwarding to AppActivity. Agreeing stores isAgree and opens the game; disagreeing
 * leads to a confirm text whose exit closes the screen. No agreement, a hidden one, a failed
 * request or a stored isAgree all forward with no dialog. The screen's meta-data, carrier and
 * signature helpers are checked too.
 */
package com.galratro.ui4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.Signature;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.galratro.ServerTestBase;
import com.galratro.core.res.UIManager;
import com.galratro.core.utils.PreferenceUtil;
import com.galratro.ui4.activity.ProtocolActivity;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ProtocolActivityTest extends ServerTestBase {
    private Dialog showAgreement(ProtocolActivity activity) throws InterruptedException {
        // The dialog appears only after the server replies, so the looper is pumped until one
        // exists.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, String id) {
        // Dialog views are looked up through the dialog's own context and UIManager's name lookup.
        return ((TextView) dialog.findViewById(UIManager.getID(dialog.getContext(), id))).getText().toString();
    }

    private static void click(Dialog dialog, String id) {
        dialog.findViewById(UIManager.getID(dialog.getContext(), id)).performClick();
    }

    @Test
    public void agreeingToTheServersAgreementOpensTheGame() throws Exception {
        ProtocolActivity activity = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        Dialog dialog = showAgreement(activity);
        assertEquals("用户协议与隐私政策", text(dialog, "zk_new_protocol_title"));
        assertEquals("同意", text(dialog, "zk_new_protocol_agree"));

        click(dialog, "zk_new_protocol_agree");
        // The choice is stored under isAgree, which the last test shows makes later launches skip
        // the dialog.
        assertTrue(PreferenceUtil.getBoolean(activity, "isAgree"));
        assertEquals(AppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void disagreeTurnsToTheConfirmTextWhoseExitClosesTheScreen() throws Exception {
        ProtocolActivity activity = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        Dialog dialog = showAgreement(activity);
        // Disagree swaps the content for the notice that the agreement is needed to enter the
        // game.
        click(dialog, "zk_new_protocol_disagree");
        assertEquals("您需要同意协议后才能进入游戏。", text(dialog, "zk_new_protocol_content"));
        // Agree on the notice goes back to the agreement rather than agreeing, bringing back the
        // disagree label.
        click(dialog, "zk_new_protocol_agree"); // review
        assertEquals("不同意", text(dialog, "zk_new_protocol_disagree"));
        // Disagree brings the notice back, and disagree on the notice leaves the screen, storing
        // nothing and starting nothing.
        click(dialog, "zk_new_protocol_disagree");
        click(dialog, "zk_new_protocol_disagree"); // exit
        assertTrue(activity.isFinishing());
        assertFalse(PreferenceUtil.getBoolean(activity, "isAgree"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void storedAgreementNoAgreementToShowOrNoNetworkForwards() throws Exception {
        String agreement = server.agreement;
        // A null reply and an agreement with show set to false must both forward straight to the
        // game.
        for (String reply : new String[]{null, agreement.replace("\"show\":true", "\"show\":false")}) {
            // Each pass swaps the body the server replies with.
            server.agreement = reply;
            ProtocolActivity activity = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
            waitFor(activity::isFinishing);
            assertNull(ShadowDialog.getLatestDialog());
            assertEquals(AppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // Restored so the rest of the test sees the usual agreement.
        server.agreement = agreement;
        System.setProperty("zk.server", "http://127.0.0.1:1"); // nothing listens: the request fails
        ProtocolActivity offline = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        waitFor(offline::isFinishing);
        assertEquals(AppActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
        // Points the SDK back at the server for the rest of the test.
        System.setProperty("zk.server", "http://127.0.0.1:" + server.port());

        // A built but not set-up activity serves only as a Context for storing the flag.
        PreferenceUtil.putBoolean(Robolectric.buildActivity(ProtocolActivity.class).get(), "isAgree", true);
        ProtocolActivity activity = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        // With isAgree stored, the screen forwards during setup itself, so no wait is needed.
        assertTrue(activity.isFinishing());
        assertEquals(AppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpersReadMetaDataAndTheSimOperator() {
        PreferenceUtil.putBoolean(Robolectric.buildActivity(ProtocolActivity.class).get(), "isAgree", true);
        ProtocolActivity activity = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        // getMetaData reads the app's meta-data: ZK_APP_ID is 1001 here, and a missing key comes
        // back as the string "null".
        assertEquals("1001", activity.getMetaData(activity, "ZK_APP_ID"));
        assertEquals("null", activity.getMetaData(activity, "NO_SUCH_KEY"));
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimOperator("46011");
        // The operator code maps to a carrier name: 46011 gives 电信, and the unlisted 46099 gives
        // unknown.
        assertEquals("电信", activity.getProvidersName());
        shadowOf(telephony).setSimOperator("46099");
        assertEquals("unknown", activity.getProvidersName());
        // The planted signature gives getSignature something to read; the call passes if it
        // returns without throwing.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[]{new Signature("0a1b")};
        ProtocolActivity.getSignature(activity);
    }
}

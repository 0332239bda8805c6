/*
 * Exercises the SDK login screen as the game opens it: quick registration against the local
 * server, the protocol checkbox that guards every entry, and how SIM state and manifest meta-data
 * choose which entries show. openLogin and view are shared with the other ui4 tests.
 */
package com.galratro.ui4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galratro.ServerTestBase;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.res.UIManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.ui4.activity.AccountLoginActivity;
import com.galratro.ui4.activity.LoginActivtiy;
import com.galratro.ui4.activity.PhoneLoginActivity;
import com.galratro.ui4.activity.RegisterActivity;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class LoginActivtiyTest extends ServerTestBase {
    static LoginActivtiy openLogin() {
        Activity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Builds the game activity so that its onCreate starts the login screen, then builds
        // LoginActivtiy from that very intent, the same way the app reaches it.
        return Robolectric.buildActivity(LoginActivtiy.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    static View view(Activity activity, String id) {
        // Resolves the id from its resource name through UIManager, so tests name views by string.
        return activity.findViewById(UIManager.getID(activity, id));
    }

    @Test
    public void quickRegistrationLogsInSavesThePictureAndClosesTheScreen() throws Exception {
        // Mounted external storage lets the SDK write the account picture that the test reads back
        // below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LoginActivtiy login = openLogin();
        ((CheckBox) view(login, "zk_new_main_cb_quick_protocol")).setChecked(true);
        view(login, "zk_new_main_ll_login_quick").performClick();
        // Quick registration goes through the server asynchronously; the login screen finishes
        // once the login completes.
        waitFor(login::isFinishing);
        String account = UserManager.getInstance().getUserInfo().getUserAccount();
        // The account the server issues starts with "zk".
        assertTrue(account.startsWith("zk"));
        // The picture is saved as the account name plus .png in a fixed subfolder of the app's
        // external Pictures folder, and must not be empty.
        assertTrue(new File(login.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/示例游戏/", account + ".png").length() > 0);
        // The closing toast tells the player the account and password were saved in the game
        // folder.
        assertEquals("账号密码已保存在游戏目录～", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void entriesNeedTheProtocolBoxThenOpenTheirScreens() {
        LoginActivtiy login = openLogin();
        String[] entries = {"zk_new_main_ll_login_phone", "zk_new_main_tv_account_old", "zk_new_main_tv_account_register"};
        Class<?>[] screens = {PhoneLoginActivity.class, AccountLoginActivity.class, RegisterActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // Resetting means each click's toast is read fresh, not one left over from the
            // previous entry.
            ShadowToast.reset();
            view(login, entries[i]).performClick();
            assertEquals("请先阅读并同意协议", ShadowToast.getTextOfLatestToast());
            // No screen may start while the box is unticked.
            assertNull(shadowOf(login).getNextStartedActivity());
        }
        ShadowToast.reset();
        view(login, "zk_new_main_ll_login_quick").performClick();
        assertEquals("请先阅读并同意协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) view(login, "zk_new_main_cb_quick_protocol")).setChecked(true);
        for (int i = 0; i < entries.length; i++) {
            view(login, entries[i]).performClick();
            // getNextStartedActivity consumes each intent, so every click's intent is read in
            // order.
            assertEquals(screens[i].getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void entriesFollowTheSimStateRegisterTypeAndSpecialNeeds() {
        LoginActivtiy login = openLogin();
        for (String id : new String[]{"zk_new_main_ll_login_quick", "zk_new_main_ll_login_phone", "zk_new_main_tv_account_register"}) {
            assertEquals(View.VISIBLE, view(login, id).getVisibility());
        }
        Context app = RuntimeEnvironment.getApplication();
        // An absent SIM together with register type phone must hide the quick, phone and register
        // entries.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        android.os.Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putString("ZK_REGISTER_TYPE", "phone");
        // Re-running the Application's onCreate makes SdkInfo read the changed meta-data again,
        // which the assert on getRegisterType confirms.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("phone", SdkInfo.getInstance().getRegisterType());
        // A fresh login screen is needed, because the earlier one was laid out under the old
        // settings.
        login = openLogin();
        for (String id : new String[]{"zk_new_main_ll_login_quick", "zk_new_main_ll_login_phone", "zk_new_main_tv_account_register"}) {
            assertEquals(View.GONE, view(login, id).getVisibility());
        }

        metaData.putString("ZK_REGISTER_TYPE", "account");
        // With register type account and special_needs 1, quick login shows again but the register
        // entry stays hidden, and the top text becomes the notice that new users register
        // automatically after phone verification.
        metaData.putInt("special_needs", 1);
        RuntimeEnvironment.getApplication().onCreate();
        login = openLogin();
        assertEquals(View.VISIBLE, view(login, "zk_new_main_ll_login_quick").getVisibility());
        assertEquals(View.GONE, view(login, "zk_new_main_tv_account_register").getVisibility());
        assertEquals("新用户手机验证后自动注册", ((TextView) view(login, "zk_new_main_vf_top")).getText().toString());
    }
}

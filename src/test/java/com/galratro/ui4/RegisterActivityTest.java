/*
 * Tests the account registration screen reached from the login screen. Success logs in and closes
 * both screens, while phone numbers, taken accounts and repeat taps are turned away. It also
 * covers the clear icons, the password eye and back handling. The submit helper is reused by
 * LoginScreensTest for the account login screen, which has the same view ids.
 */
package com.galratro.ui4;

import static com.galratro.ui4.LoginActivtiyTest.openLogin;
import static com.galratro.ui4.LoginActivtiyTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.galratro.ServerTestBase;
import com.galratro.core.usercenter.UserManager;
import com.galratro.ui4.activity.LoginActivtiy;
import com.galratro.ui4.activity.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends ServerTestBase {
    /** Opens the screen from the login screen's entry, fills it in and taps its button. */
    static <T extends Activity> T submit(LoginActivtiy login, String entry, Class<T> screen, String account, String password) {
        ((CheckBox) view(login, "zk_new_main_cb_quick_protocol")).setChecked(true);
        view(login, entry).performClick();
        // getNextStartedActivity takes the intent that the entry click just started.
        T activity = Robolectric.buildActivity(screen, shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) view(activity, "zk_new_main_edt_account")).setText(account);
        ((EditText) view(activity, "zk_new_main_edt_pwd")).setText(password);
        ((CheckBox) view(activity, "zk_new_main_cb_quick_protocol")).setChecked(true);
        // Returns without waiting, because the request completes asynchronously; callers wait on a
        // screen finishing or on a toast.
        view(activity, "zk_new_main_tv_account_login").performClick();
        return activity;
    }

    @Test
    public void registeringLogsInAndClosesBothScreens() throws Exception {
        LoginActivtiy login = openLogin();
        RegisterActivity register = submit(login, "zk_new_main_tv_account_register", RegisterActivity.class, "player01", "secret1");
        // Waiting on the login screen covers both screens, since a successful registration closes
        // it along with this one.
        waitFor(login::isFinishing);
        assertTrue(register.isFinishing());
        assertEquals("player01", UserManager.getInstance().getUserInfo().getUserAccount());
    }

    @Test
    public void phoneNumbersTakenAccountsAndDoubleTapsAreTurnedAway() throws Exception {
        submit(openLogin(), "zk_new_main_tv_account_register", RegisterActivity.class, "13800138000", "secret1");
        // A phone number is refused with a toast pointing the player to phone login; the toast is
        // there at once, with no wait.
        assertEquals("手机号无需注册，可直接手机登录", ShadowToast.getTextOfLatestToast());

        RegisterActivity register = submit(openLogin(), "zk_new_main_tv_account_register", RegisterActivity.class, "player02", "secret2");
        // A second tap straight after the first: the first registration finishes, and no
        // taken-account toast appears.
        view(register, "zk_new_main_tv_account_login").performClick();
        waitFor(register::isFinishing);
        assertFalse(ShadowToast.showedToast("账号已存在"));

        // Registering player02 again on a fresh screen gets the taken-account toast and keeps the
        // screen open.
        register = submit(openLogin(), "zk_new_main_tv_account_register", RegisterActivity.class, "player02", "other");
        waitFor(() -> ShadowToast.showedToast("账号已存在"));
        assertFalse(register.isFinishing());
    }

    @Test
    public void fieldsClearIconsEyeAndBackImage() {
        // Built directly, without the login screen, since only the screen's own view behaviour is
        // checked.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        EditText account = (EditText) view(register, "zk_new_main_edt_account");
        EditText pwd = (EditText) view(register, "zk_new_main_edt_pwd");
        account.setText("player03");
        pwd.setText("secret3");
        // A clear icon appears once its field holds text.
        assertEquals(View.VISIBLE, view(register, "zk_new_main_iv_account_close").getVisibility());
        // The eye switches the password between shown and masked.
        view(register, "zk_new_iv_eye").performClick();
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        view(register, "zk_new_iv_eye").performClick();
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Tapping the account field's clear icon empties the password field too and hides both
        // clear icons.
        view(register, "zk_new_main_iv_account_close").performClick();
        assertEquals("", pwd.getText().toString());
        assertEquals(View.GONE, view(register, "zk_new_main_iv_account_close").getVisibility());
        assertEquals(View.GONE, view(register, "zk_new_main_iv_pwd_close").getVisibility());

        // The system back press is ignored; only the screen's own back image closes it.
        register.onBackPressed();
        assertFalse(register.isFinishing());
        view(register, "zk_new_main_redpackage_iv_back").performClick();
        assertTrue(register.isFinishing());
    }
}

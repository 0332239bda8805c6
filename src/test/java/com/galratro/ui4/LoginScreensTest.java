/*
 * Runs the account and phone login screens end to end against the local server. The account test
 * first registers an account through RegisterActivityTest.submit, then logs in with a wrong and
 * then a right password. The phone test reads the SMS code the server prints to standard output
 * and logs in with it.
 */
package com.galratro.ui4;

import static com.galratro.ui4.LoginActivtiyTest.openLogin;
import static com.galratro.ui4.LoginActivtiyTest.view;
import static com.galratro.ui4.RegisterActivityTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;

import com.galratro.ServerTestBase;
import com.galratro.core.usercenter.UserManager;
import com.galratro.ui4.activity.AccountLoginActivity;
import com.galratro.ui4.activity.LoginActivtiy;
import com.galratro.ui4.activity.PhoneLoginActivity;
import com.galratro.ui4.activity.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginScreensTest extends ServerTestBase {
    @Test
    public void accountLoginLogsInAnExistingAccountAndRefusesAWrongPassword() throws Exception {
        LoginActivtiy login = openLogin();
        // Registering logs in and closes the login screen, and it leaves player04 on the server
        // for the logins below.
        submit(login, "zk_new_main_tv_account_register", RegisterActivity.class, "player04", "secret4");
        waitFor(login::isFinishing);

        // A new login screen is needed, because the first one has finished.
        AccountLoginActivity wrong = submit(openLogin(), "zk_new_main_tv_account_old", AccountLoginActivity.class, "player04", "bad");
        waitFor(() -> ShadowToast.showedToast("账号或密码错误"));
        // A refused login keeps the screen open.
        assertFalse(wrong.isFinishing());

        // Clearing the saved user makes the final account check reflect this login rather than the
        // registration.
        UserManager.getInstance().setUserInfo(null);
        login = openLogin();
        AccountLoginActivity right = submit(login, "zk_new_main_tv_account_old", AccountLoginActivity.class, "player04", "secret4");
        waitFor(login::isFinishing);
        assertTrue(right.isFinishing());
        assertEquals("player04", UserManager.getInstance().getUserInfo().getUserAccount());
    }

    @Test
    public void phoneLoginTakesTheSmsCodeAndRefusesWrongCodesAndNumbers() throws Exception {
        LoginActivtiy login = openLogin();
        ((CheckBox) view(login, "zk_new_main_cb_quick_protocol")).setChecked(true);
        view(login, "zk_new_main_ll_login_phone").performClick();
        // Built from the intent the login screen started, as the app would build it.
        PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        EditText number = (EditText) view(phone, "zk_new_main_edt_phone");
        EditText code = (EditText) view(phone, "zk_new_main_edt_code");

        // A five-digit number is refused with a toast.
        number.setText("12345");
        view(phone, "zk_new_main_tv_get_code").performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        number.setText("13912345678");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output is captured as UTF-8 because the server prints the sent code there; the
        // finally block restores it even if the wait fails.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            Thread.sleep(1000); // past the double-tap guard
            view(phone, "zk_new_main_tv_get_code").performClick();
            waitFor(() -> ShadowToast.showedToast("验证码已发送"));
        } finally {
            System.setOut(out);
        }
        // Pulls out the six-digit code the server printed for this number.
        Matcher sent = Pattern.compile("SMS code for 13912345678: (\\d{6})").matcher(printed.toString("UTF-8"));
        assertTrue(sent.find());

        // Picks a code that surely differs from the one sent: 000000, or 111111 when 000000 was
        // the code sent.
        code.setText("000000".equals(sent.group(1)) ? "111111" : "000000");
        view(phone, "zk_new_main_tv_phone_login").performClick();
        waitFor(() -> ShadowToast.showedToast("验证码错误"));

        // Waits out the double-tap guard again before the second login tap.
        Thread.sleep(1000);
        code.setText(sent.group(1));
        view(phone, "zk_new_main_tv_phone_login").performClick();
        waitFor(login::isFinishing);
        // Both screens finish, and the phone number becomes the account name.
        assertTrue(phone.isFinishing());
        assertEquals("13912345678", UserManager.getInstance().getUserInfo().getUserAccount());
    }
}

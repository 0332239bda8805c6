/*
 * Checks how BindPhoneRecordUtil records the first run and install time, and its three rules for
 * prompting phone binding: days since install, once per day on payment, and each user's one-week
 * do-not-disturb record. Tests plant values in the util's preferences file or record directly,
 * then ask the util.
 */
package com.galratro.ui3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.TimeUtil;
import com.galratro.ui3.util.BindPhoneRecordUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneRecordUtilTest {
    private static final long HOUR = 3600L;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The util's own preferences file, opened by name so tests can plant keys such as
     * first_install_time and should_bind_phone.
     */
    private final SharedPreferences record = context.getSharedPreferences("sp_user_data_record", Context.MODE_MULTI_PROCESS);

    @Test
    public void firstRunAndInstallTimesAreRecordedOnce() {
        assertTrue(BindPhoneRecordUtil.isNewUserFirstRun(context));
        assertFalse(BindPhoneRecordUtil.isNewUserFirstRun(context));
        long installed = BindPhoneRecordUtil.getFirstInstallTime(context);
        // Install time is stored in milliseconds and taken at the first query, so it lies within
        // five seconds of now.
        assertTrue(Math.abs(System.currentTimeMillis() - installed) < 5000);
        assertEquals(installed, BindPhoneRecordUtil.getFirstInstallOrUpgradeTime(context));
    }

    private Boolean showOnDay(double days) {
        // Backdates first install by the given days, e.g. 1.5 days is 129,600,000 ms; refreshData
        // reloads the record before the check.
        record.edit().putLong("first_install_time", System.currentTimeMillis() - (long) (days * 24 * HOUR * 1000)).commit();
        BindPhoneRecordUtil.refreshData(context);
        return BindPhoneRecordUtil.isShouldShowBindPhone(context);
    }

    @Test
    public void installDaysDecideTheBindPrompt() {
        // Without the should_bind_phone flag, no day shows the prompt.
        assertFalse(showOnDay(0.5));
        assertFalse(showOnDay(1.5));
        record.edit().putBoolean("should_bind_phone", true).commit();
        // With the flag set, the prompt shows at 1.5 and 2.5 days, a second ask at 2.5 days is
        // refused, so each day shows at most once; it shows again at 5.5 days but not at 6.5.
        assertTrue(showOnDay(1.5));
        assertTrue(showOnDay(2.5));
        assertFalse(showOnDay(2.5));
        assertTrue(showOnDay(5.5));
        assertFalse(showOnDay(6.5));
    }

    @Test
    public void payPromptIsOncePerDayAndStopsAtTheLimit() {
        assertTrue(BindPhoneRecordUtil.isPayAndInvokeBindPhone(context));
        assertFalse(BindPhoneRecordUtil.isPayAndInvokeBindPhone(context));
        // After clearing the file and setting the count to 3, the prompt stays off even on a day
        // with no prompt yet, so three is the limit.
        record.edit().clear().putInt("should_bind_phone_isPayAndInvokeBindPhone", 3).commit();
        assertFalse(BindPhoneRecordUtil.isPayAndInvokeBindPhone(context));
    }

    private Boolean shownAfter(long registeredHoursAgo, long shownHoursAgo, boolean notThisWeek) {
        UserInfo user = new UserInfo();
        // A distinct id per case keeps each case's record apart, e.g. 240, 192, false gives
        // "u240192false".
        user.setUnion_user_id("u" + registeredHoursAgo + shownHoursAgo + notThisWeek);
        UserManager.getInstance().setUserInfo(user);
        long now = TimeUtil.unixTime();
        // The first call records the registration time; the second records the last showing and
        // whether the user chose not this week.
        BindPhoneRecordUtil.setOneWeekNotDisturb(context, now - registeredHoursAgo * HOUR, user.getUnion_user_id(), false);
        BindPhoneRecordUtil.setOneWeekNotDisturb(context, now - shownHoursAgo * HOUR, user.getUnion_user_id(), notThisWeek);
        return BindPhoneRecordUtil.isShouldShowBindPhoneV2(context);
    }

    @Test
    public void notDisturbRecordDecidesThePromptForTheLoggedInUser() {
        UserInfo user = new UserInfo();
        user.setUnion_user_id("new");
        UserManager.getInstance().setUserInfo(user);
        // A user with no record yet gets the prompt.
        assertTrue(BindPhoneRecordUtil.isShouldShowBindPhoneV2(context));
        // The numbers are hours since registration and since the last showing. A not-this-week
        // choice blocks the prompt at 6 days but not at 8. A plain showing blocks it at 23 hours
        // but not at 25 for a two-day-old account, and still blocks at 30 hours for a ten-day-old
        // one and at 8 days for a 22-day-old one.
        assertFalse(shownAfter(22 * 24, 8 * 24, false));
        assertFalse(shownAfter(10 * 24, 6 * 24, true));
        assertTrue(shownAfter(10 * 24, 8 * 24, true));
        assertFalse(shownAfter(48, 23, false));
        assertTrue(shownAfter(48, 25, false));
        assertFalse(shownAfter(10 * 24, 30, false));
    }
}

/*
 * Keeps per-install and per-user records in SharedPreferences that decide when a bind-phone prompt
 * may appear. refreshData stamps the first-launch time once and loads it into static fields. The
 * getters and isShouldShowBindPhone read those fields, so refreshData or a getter must run before
 * the day-based check. The day-based and after-payment checks clear that day's flag when they
 * answer, so asking uses up the prompt. setOneWeekNotDisturb writes one JSON record per union user
 * id, and isShouldShowBindPhoneV2 reads it back for the current user.
 */
package com.galratro.ui3.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.PreferenceUtil;
import com.galratro.core.utils.TimeUtil;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机弹窗记录
 */
public class BindPhoneRecordUtil {
    private static final String SP_USER_DATA_RECORD = "sp_user_data_record";
    private static final String SHOULD_BIND_PHONE = "should_bind_phone";
    private static final String NOT_DISTURB = "not_disturb";
    private static final String FIRST_INSTALL_VERSION = "first_install_version";
    private static final String FIRST_INSTALL_TIME = "first_install_time";
    private static final String INSTALL_AND_UPGRADE_ENTER_TIME = "install_and_upgrade_enter_time";
    private static final String LAST_INSTALL_VERSION = "last_install_version";
    /**
     * Holds the value read by the last isNewUserFirstRun call, before that call overwrote the
     * stored value with 1.
     */
    private static int sLastInstallVersion = 0;
    private static long sFirstInstallTime = 0;
    private static long sFirstEnterTime = 0;
    /**
     * Both getters check this gate, and while it is false they reload the times from preferences
     * on every call.
     */
    private static boolean sRefresh = false;

    public static void refreshData(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_USER_DATA_RECORD, Context.MODE_MULTI_PROCESS);
        // 0 means no record yet, so the current time becomes both the install time and the enter
        // time. Later calls only read these values back.
        if (sp.getLong(FIRST_INSTALL_TIME, 0) == 0) {
            sp.edit().putLong(FIRST_INSTALL_TIME, System.currentTimeMillis()).putLong(INSTALL_AND_UPGRADE_ENTER_TIME, System.currentTimeMillis()).apply();
        }
        sFirstInstallTime = sp.getLong(FIRST_INSTALL_TIME, System.currentTimeMillis());
        sFirstEnterTime = sp.getLong(INSTALL_AND_UPGRADE_ENTER_TIME, System.currentTimeMillis());
    }

    /** 是否是新用户第一个版本第一次启动 */
    public static boolean isNewUserFirstRun(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_USER_DATA_RECORD, Context.MODE_MULTI_PROCESS);
        sLastInstallVersion = sp.getInt(LAST_INSTALL_VERSION, 0);
        // Writing 1 at once means only the first call on this install returns true; every later
        // call reads 1.
        sp.edit().putInt(LAST_INSTALL_VERSION, 1).apply();
        return sLastInstallVersion == 0;
    }

    /** 获取第一次进入版本的时间 */
    public static long getFirstInstallOrUpgradeTime(Context context) {
        if (!sRefresh) {
            refreshData(context);
        }
        return sFirstEnterTime;
    }

    /** 获取最初安装的时间 */
    public static long getFirstInstallTime(Context context) {
        if (!sRefresh) {
            refreshData(context);
        }
        return sFirstInstallTime;
    }


    /**
     * Uses sFirstInstallTime as loaded by refreshData. If it is still 0, the result is hours since
     * the epoch, which falls to the default branch of isShouldShowBindPhone.
     */
    private static int getHoursSinceFirstInstall(){
        long time = System.currentTimeMillis() - sFirstInstallTime;
        return convertMillis2Hour(time);
    }

    /**
     * 判断是否应该展示绑定手机
     * 按最初的安装时间计算：第二天返回已记录的值，第三至第六天每天弹出一次，其余时间不弹出
     */
    public static Boolean isShouldShowBindPhone(Context context) {
        int hour = getHoursSinceFirstInstall();
        SharedPreferences sp = context.getSharedPreferences(SP_USER_DATA_RECORD, Context.MODE_MULTI_PROCESS);

        // The day index comes from whole hours, so 50 hours since install gives 50 / 24 = 2. Hours
        // 0 to 23 give day 0 and return false.
        switch (hour / 24) {
            case 1:
                // Day 1 only reads the plain key and returns false unless that key has been
                // stored.
                return sp.getBoolean(SHOULD_BIND_PHONE, false);

            case 2:
            case 3:
            case 4:
            case 5:
                // Days 2 to 5 each have their own key, such as "should_bind_phone3". The first
                // call that day reads the default true and the next line clears it, so later calls
                // that day return false.
                Boolean result = sp.getBoolean(SHOULD_BIND_PHONE + hour / 24, true);
                sp.edit().putBoolean(SHOULD_BIND_PHONE + hour / 24, false).apply();
                return result;
            default:
                return false;
        }
    }

    /** 毫秒转小时 */
    private static int convertMillis2Hour(long time) {
        // Integer division truncates, so 5,400,000 ms (90 minutes) gives 1 hour.
        return (int) (time / (60 * 60 * 1000));
    }

    /** 秒转小时 */
    private static int convertUnixTime2Hour(long time) {
        // Treats time and TimeUtil.unixTime() as the same seconds unit and returns whole hours
        // since time. A time of 0 yields a very large count.
        return (int) ((TimeUtil.unixTime() - time) / (60 * 60));
    }


    /** 支付后弹出绑定手机：每天最多弹出一次，累计次数达到上限后不再弹出 */
    public static Boolean isPayAndInvokeBindPhone(Context context) {
        // Builds a suffix of the year plus a two-digit month and day, so each calendar day gets
        // its own flag.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        StringBuilder sb = new StringBuilder();
        sb.append(year);
        sb.append(String.format("%02d", month));
        sb.append(String.format("%02d", day));

        SharedPreferences sp = context.getSharedPreferences(SP_USER_DATA_RECORD, Context.MODE_MULTI_PROCESS);
        // The counter starts at 1 and rises once per day that returns true. With the limit of 3,
        // the prompt shows on at most two days: the first day gives true and count 2, another day
        // gives true and count 3, and every call after that returns false.
        int count = sp.getInt(SHOULD_BIND_PHONE + "_isPayAndInvokeBindPhone", 1);
        Boolean result = sp.getBoolean(SHOULD_BIND_PHONE + sb.toString(), true);
        if (count < 3) {
            // The day flag is cleared on every call under the limit, so only the first call of a
            // day can return true. Repeat calls that day leave the count unchanged.
            sp.edit().putBoolean(SHOULD_BIND_PHONE + sb.toString(), false).apply();
            if (result) {
                count++;
                sp.edit().putInt(SHOULD_BIND_PHONE + "_isPayAndInvokeBindPhone", count).apply();
            }
            return result;
        } else {
            LogUtil.d("支付后弹出手机绑定，已经弹了三次了");
            return false;
        }
    }


    /**
     * 设置或存储本周不弹出绑定手机
     *
     * @param time  本次弹出的时间
     * @param uid   union_user_id
     * @param is_alert 是否设置了本周不弹出
     */
    public static void setOneWeekNotDisturb(Context context, long time, String uid, Boolean is_alert) {
        // One record per union user id. Later calls keep the stored user_register_time and
        // overwrite only time, uid and is_alert.
        String key = uid + NOT_DISTURB;
        String json = PreferenceUtil.getString(context, key);
        JSONObject jsonObject = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                jsonObject = new JSONObject(json);
            } else {
                jsonObject = new JSONObject();
                //user_register_time 代表用户注册时间，本地没有则第一次注册登陆
                jsonObject.put("user_register_time", time);
            }

            //time 代表现在弹出的时间
            jsonObject.put("time", time);
            //代表用户union_user_id
            jsonObject.put("uid", uid);
            //is_alert 代表是否设置了本周不弹出
            jsonObject.put("is_alert", is_alert);

            String result = jsonObject.toString();
            PreferenceUtil.putString(context, key, result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 判断是否应该展示绑定手机
     * 什么时候弹出标准：
     * 1、注册超过三周则不弹出
     * 2、设置了本周不弹出，距上次弹出满一周后才弹出
     * 3、注册三天内，距上次弹出满24小时则弹出
     */
    public static Boolean isShouldShowBindPhoneV2(Context context) {
        // The times in this record go through convertUnixTime2Hour, so callers of
        // setOneWeekNotDisturb must pass seconds in the TimeUtil.unixTime unit.
        String key = UserManager.getInstance().getUserInfo().getUnion_user_id() + NOT_DISTURB;
        String json = PreferenceUtil.getString(context, key);
        if (TextUtils.isEmpty(json)) {
            return true;
        }

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            // optLong yields 0 for a missing field, which counts as far in the past and triggers
            // the three-week rule.
            long user_register_time = jsonObject.optLong("user_register_time");
            long time = jsonObject.optLong("time");
            Boolean is_this_week_not_alert = jsonObject.optBoolean("is_alert");

            // 注册时间超过三周，则不弹出
            if (convertUnixTime2Hour(user_register_time) > 7 * 24 * 3) {
                LogUtil.d("用户注册时间大于三周");
                return false;
            }

            //如果本周不弹出，且本周没有过，则不弹出
            if (is_this_week_not_alert && convertUnixTime2Hour(time) < 7 * 24) {
                LogUtil.d("设置了本周不弹出 且上次弹出时间还在本周");
                return false;
            } else if (is_this_week_not_alert && convertUnixTime2Hour(time) >= 7 * 24) {
                LogUtil.d("设置了本周不弹出 且上次弹出时间不在本周");
                //设置了本周不弹出，且本周过了,记录并弹出弹窗
                return true;
            }

            // 注册时间在三天内，每24小时弹一次
            if (convertUnixTime2Hour(user_register_time) < 24 * 3 && convertUnixTime2Hour(time) < 24) {
                LogUtil.d("判断注册时间在三天内，且上一次弹出的时间距离现在小于 24 小时");
                return false;
            } else if (convertUnixTime2Hour(user_register_time) < 24 * 3 && convertUnixTime2Hour(time) >= 24) {
                LogUtil.d("判断注册时间在三天内，且上一次弹出的时间距离现在大于 24 小时");
                return true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Also reached for accounts registered 72 to 504 hours ago without the weekly flag, and
        // after a JSONException.
        LogUtil.d("漏判了条件，不弹出:" + json);
        return false;
    }
}

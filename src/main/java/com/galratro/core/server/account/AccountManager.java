/*
 * Builds, signs and posts every account call, then turns the JSON reply into a callback. Each
 * public method fills a TreeMap with its own fields and hands it to request. request adds game_id,
 * ts and a sign computed over all of them, then posts the form through HttpUtil. The reply is
 * parsed on OkHttp's thread and passed to deliver, which posts the outcome to the main looper. The
 * Reply subclasses turn the data object into the caller's value and pass failures through
 * unchanged.
 */
package com.galratro.core.server.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.ServiceInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.HttpUtil;
import com.galratro.core.utils.TimeUtil;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account requests to the union server. Each reply {"ret":1,"data":{…}} succeeds, any other
 * fails with the server's msg; callbacks run on the main thread.
 */
public class AccountManager {
    /**
     * Each action name is appended to this base as the last path segment.
     */
    private static final String URL = "https://union.example/api/v1/account/";
    /**
     * Bound to the main looper, so every callback, success or failure, runs on the UI thread
     * whatever thread OkHttp replies on.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** The server hands out a free account and password. */
    public void getRegisterInfo(final UnionCallBack cb) {
        // The map starts empty; request still adds game_id, ts and sign to it.
        request("register_info", new TreeMap<String, Object>(), new Reply(cb) {
            @Override
            public void onSuccess(JSONObject data) {
                UserInfo userInfo = new UserInfo();
                // optString gives an empty string for a missing field rather than failing.
                userInfo.setUserAccount(data.optString("account"));
                userInfo.setPassword(data.optString("password"));
                cb.onSuccess(userInfo);
            }
        });
    }

    public void register(final UserInfo userInfo, final UnionCallBack cb) {
        Map<String, Object> params = new TreeMap<>();
        params.put("account", userInfo.getUserAccount());
        params.put("password", userInfo.getPassword());
        request("register", params, new Reply(cb) {
            @Override
            public void onSuccess(JSONObject data) {
                // The reply's data is ignored; the caller gets back the same UserInfo it passed
                // in.
                cb.onSuccess(userInfo);
            }
        });
    }

    /**
     * Type 1 logs in with account and password; type 2 with the phone number as account and the
     * SMS code as password, the server registering a new number.
     */
    public void login(Context context, UserInfo userInfo, int type, final UnionCallBack<LoginResponse> cb) {
        Map<String, Object> params = new TreeMap<>();
        params.put("type", type);
        params.put("account", userInfo.getUserAccount());
        params.put("password", userInfo.getPassword());
        request("login", params, new Reply(cb) {
            @Override
            public void onSuccess(JSONObject data) {
                // A missing is_new reads as false, so a login counts as a registration only when
                // the reply says so.
                cb.onSuccess(new LoginResponse(data.optString("union_user_id"), data.optString("account"),
                        data.optString("token"), data.optBoolean("is_new")));
            }
        });
    }

    /** Asks the server to send an SMS code to the phone. */
    public void getSmsCode(String phone, UnionCallBack cb) {
        Map<String, Object> params = new TreeMap<>();
        params.put("phone", phone);
        // The caller's callback goes straight to request, so its onSuccess receives the reply's
        // data object, which is null when the reply has none.
        request("sms_code", params, cb);
    }

    private void request(String action, Map<String, Object> params, final UnionCallBack<JSONObject> cb) {
        // These are put into the caller's map, so the map passed in is changed and must be
        // mutable.
        params.put("game_id", SdkInfo.getInstance().getAppId());
        params.put("ts", TimeUtil.unixTime());
        // sign must be added last, because getSign hashes everything put so far in key order. For
        // login the hashed text is account=…&game_id=…&password=…&ts=…&type=1, and sign is then
        // posted alongside those fields.
        params.put("sign", ServiceInfo.getSign(params));
        HttpUtil.getInstance().post(URL + action, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure reaches the caller as this fixed message, never as the
                // exception's text.
                deliver(cb, null, "网络异常，请稍后重试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // string() reads the whole body; a body that is not JSON lands in the catch
                    // below and reports the parser's message.
                    JSONObject body = new JSONObject(response.body().string());
                    // A missing ret reads as 0, so only an explicit 1 succeeds; for
                    // {"ret":0,"msg":"x"} the caller's onFailure gets x.
                    if (body.optInt("ret") == 1) {
                        deliver(cb, body.optJSONObject("data"), null);
                    } else {
                        deliver(cb, null, body.optString("msg"));
                    }
                } catch (JSONException e) {
                    deliver(cb, null, e.getMessage());
                }
            }
        });
    }

    /**
     * A null msg is what marks success. A failing reply with no msg still fails, because optString
     * turns the absent msg into an empty string, not null.
     */
    private void deliver(final UnionCallBack<JSONObject> cb, final JSONObject data, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (msg == null) {
                    cb.onSuccess(data);
                } else {
                    cb.onFailure(msg);
                }
            }
        });
    }

    /** Hands a failure on to the caller's callback. */
    private abstract static class Reply implements UnionCallBack<JSONObject> {
        /**
         * Left untyped so one Reply can serve callers of any result type; each subclass supplies
         * onSuccess to convert the data object.
         */
        private final UnionCallBack<?> mCallBack;

        Reply(UnionCallBack<?> callBack) {
            mCallBack = callBack;
        }

        @Override
        public void onFailure(String msg) {
            mCallBack.onFailure(msg);
        }
    }
}

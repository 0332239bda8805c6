/*
 * Decides whether a user agreement must be shown before launching the game's main activity. If the
 * "isAgree" preference is true, start() runs at once. Otherwise onCreate posts a signed request
 * carrying app id, channel, stored client id, a random trace id and a seconds timestamp. The JSON
 * reply either opens a ProtocolDialogV2 filled with server texts or goes straight to start().
 * start() reads the target activity's class name from the "ZK_PROTOCOL_ACT" manifest meta-data,
 * launches it and finishes this activity, so each path except a dialog waiting for input ends
 * there.
 */
package com.galratro.ui4.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.ServiceInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.utils.EncryptUtil;
import com.galratro.core.utils.HttpUtil;
import com.galratro.core.utils.PreferenceUtil;
import com.galratro.ui4.activity.protocol.ProtocolDialogV2;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolActivity extends Activity {
    /**
     * Shared across instances; in the flow below it is told only about network failures, with an
     * empty string.
     */
    public static UnionCallBack callBack = null;
    public static boolean isWeb = false;
    public static boolean isTouch = false;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout is resolved by name at runtime and stays up while the request is pending.
        setContentView(UIManager.getLayout(this, "zk_new_main_protocol_bg"));
        // With the preference already true, no request is sent and no dialog is shown.
        if (PreferenceUtil.getBoolean(this, "isAgree")) {
            start();
        } else {
            // Both ids must be decimal integer strings; Integer.parseInt throws before any request
            // is sent if they are not.
            int game_id = Integer.parseInt(SdkInfo.getInstance().getAppId());
            int ad_id = Integer.parseInt(SdkInfo.getInstance().getUnionChannel());
            String client_id = PreferenceUtil.getString(this, "zkOaid");
            String trace_id = UUID.randomUUID().toString().toLowerCase();
            // Milliseconds are divided down to whole seconds, e.g. 1,700,000,000,123 ms gives
            // 1,700,000,000.
            int timeStamp = (int) (System.currentTimeMillis() / 1000L);
            // A TreeMap iterates in key order (ad_id, client_id, game_id, trace_id, ts), so the
            // signature sees the fields in a fixed order.
            Map<String, Object> params = new TreeMap<>();
            params.put("game_id", game_id);
            params.put("ad_id", ad_id);
            params.put("client_id", client_id);
            params.put("trace_id", trace_id);
            params.put("ts", timeStamp);
            // The signature is computed over the five fields before "sign" is added, so it does
            // not cover itself.
            params.put("sign", ServiceInfo.getSign(params));
            HttpUtil.getInstance().post("https://agreement.example/api/v1/agreement/get", params, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure goes on to the game, as a reply without a dialog does.
                    if (callBack != null) {
                        // callBack is static and may be unset, hence the null check.
                        callBack.onSuccess("");
                    }
                    start();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // string() consumes the body, so it is read once and reused below.
                    String body = response.body().string();
                    Log.d("Union", "response body = " + body);
                    try {
                        JSONObject bodyJson = new JSONObject(body);
                        JSONObject data = bodyJson.optJSONObject("data");
                        // getInt throws JSONException when "ret" is missing or not a number, which
                        // lands in the catch and launches the game; data may be null from
                        // optJSONObject.
                        int ret = bodyJson.getInt("ret");
                        if (ret == 1) {
                            String main_title = data.optString("main_title");
                            String main_content = data.optString("main_content");
                            String agree_button = data.optString("agree_button");
                            String disagree_button = data.optString("disagree_button");
                            String confirm_content = data.optString("confirm_content");
                            String review_button = data.optString("review_button");
                            String exit_button = data.optString("exit_button");
                            // optBoolean gives false when "show" is absent, so a reply without it
                            // launches directly.
                            Boolean show = data.optBoolean("show");
                            if (show){
                                show(main_title,main_content,agree_button,disagree_button,confirm_content,review_button,exit_button);
                            }else {
                                start();
                            }
                        } else {
                            // Any ret other than 1 skips the dialog.
                            start();
                        }
                    } catch (JSONException e) {
                        // An unparsable body is treated like a reply without a dialog.
                        start();
                    }
                }
            });
        }
    }

    /**
     * Called from every branch of onCreate and from the dialog's success callback.
     */
    public void start() {
        try {
            // A missing key comes back as the text "null" from getMetaData; its class lookup then
            // fails and is only logged.
            String ZK_PROTOCOL_ACT = getMetaData(this, "ZK_PROTOCOL_ACT");
            Class clz = Class.forName(ZK_PROTOCOL_ACT);
            Intent main_activity = new Intent(this, clz);
            startActivity(main_activity);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.d("error", e.toString());
        }
        // Runs whether or not the launch worked, so this activity never stays on the stack after
        // start().
        finish();
    }

    //获取签名
    public static void getSignature(Context context) {
        PackageManager manager = context.getPackageManager();
        StringBuilder builder = new StringBuilder();
        try {
            // GET_SIGNATURES returns the package's signing certificates.
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            // Each signature's character form is appended in array order.
            for (Signature s : signatures) {
                builder.append(s.toCharsString());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.d("===Signature", EncryptUtil.md5("07ecbf29a55b0cc3c7d43b24389829f261c9a5b6"));
    }

    //MD5 加密
    private static String md5(byte[] bytes) {
        StringBuffer hexString = new StringBuffer();

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(bytes);
            byte[] hash = digest.digest();
            for (byte b : hash) {
                // Masking with 0xFF turns a signed byte into 0–255, e.g. -1 becomes 255 and "ff";
                // a single hex digit gets a leading zero, e.g. 0x0a gives "0a", so 16 digest bytes
                // give 32 characters.
                if (Integer.toHexString(0xFF & b).length() == 1) {
                    hexString.append("0");
                    hexString.append(Integer.toHexString(0xFF & b));
                } else {
                    hexString.append(Integer.toHexString(0xFF & b));
                }

            }
        } catch (Exception e) {
            // On any exception, whatever has been collected so far is returned, possibly an empty
            // string.
            e.printStackTrace();
        }
        return hexString.toString();
    }

    public String getProvidersName() {
        String providerName = "unknown";
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator returns the MCC+MNC digits of the SIM's operator.
        String simOperator = telephonyManager.getSimOperator();

        // A null or unlisted code leaves "unknown"; each listed code maps to one of three fixed
        // labels.
        if (simOperator != null) {
            if (simOperator.equals("46000") || simOperator.equals("46002") || simOperator.equals("46004") || simOperator.equals("46007")) {
                providerName = "移动";
            } else if (simOperator.equals("46001") || simOperator.equals("46006") || simOperator.equals("46009")) {
                providerName = "联通";
            } else if (simOperator.equals("46003") || simOperator.equals("46005") || simOperator.equals("46011")) {
                providerName = "电信";
            }
        }
        //返回运营商的名字
        return providerName;
    }

    public String getMetaData(Context context, String key) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                // String.valueOf turns any value type into text, e.g. an integer 5 gives "5", and
                // a missing key gives "null"; the method returns null only when there is no
                // metadata bundle or the package lookup fails.
                return String.valueOf(applicationInfo.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void show(String main_title,String main_content,String agree_button,String disagree_button,String confirm_content,String review_button,String exit_button) {
        ProtocolDialogV2 protocolDialogV2 = new ProtocolDialogV2();
        protocolDialogV2.setContext(this);
        protocolDialogV2.setAgree_button(agree_button);
        protocolDialogV2.setMain_content(main_content);
        protocolDialogV2.setMain_title(main_title);
        protocolDialogV2.setDisagree_button(disagree_button);
        protocolDialogV2.setConfirm_content(confirm_content);
        protocolDialogV2.setExit_button(exit_button);
        protocolDialogV2.setReview_button(review_button);
        // Only agreement success continues to start(); onFailure does nothing, so the activity
        // stays showing the dialog.
        protocolDialogV2.setCallBack(new UnionCallBack() {

            @Override
            public void onSuccess(Object t) {
                start();
            }

            @Override
            public void onFailure(String msg) {

            }
        });
        // Shown through the platform fragment manager under the tag "ProtocolDialog".
        protocolDialogV2.show(getFragmentManager(), "ProtocolDialog");
    }
}

/*
 * Shows the login screen and sends each entry (quick registration, phone login, existing-account
 * login, registration) to its flow once the protocol checkbox is ticked. onCreate must set
 * mContext and the layout before initVariable looks up the views and reads settings. initListener
 * runs after that because it uses those view fields. Quick registration chains three asynchronous
 * AccountManager calls: it fetches generated credentials, registers them, then logs in. It then
 * saves an image of the credentials and passes the login response to UnionSDK.sLoginInnerCallback.
 */
package com.galratro.ui4.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.invoke.InvokeUi;
import com.galratro.core.UnionApplication;
import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.base.BaseActivity;
import com.welrilio.media.ZKMeidaManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 登陆界面
 */
public class LoginActivtiy extends BaseActivity {

    /**
     * Set to this activity at the start of onCreate, and every use below assumes that has
     * happened.
     */
    private Context mContext;

    private LinearLayout zk_new_main_ll_login_quick; // 快速登录
    private RelativeLayout zk_new_main_ll_login_phone; // 手机登录
    private TextView zk_new_main_tv_account_old; // 账号登录
    private TextView zk_new_main_tv_account_register; // 账号注册
    private CheckBox zk_new_main_cb_quick_protocol; // 协议复选框
    private TextView zk_new_main_tv_quick_protocol_tip; // 协议提示

    /**
     * Created in initVariable and shared by the quick-registration chain for fetching credentials,
     * registering and logging in.
     */
    private AccountManager accountManager;

    @Override
    protected void initView() {
        
    }

    @Override
    protected void initVariable() {
        // Needs mContext, which onCreate assigns before calling this method.
        LoginManager.setActivityRedPackage(mContext);
        accountManager = new AccountManager();



        // Views are found by name through UIManager, so each name must exist in the layout set in
        // onCreate.
        zk_new_main_ll_login_quick = findViewById(UIManager.getID(this, "zk_new_main_ll_login_quick"));
        zk_new_main_ll_login_phone = findViewById(UIManager.getID(this, "zk_new_main_ll_login_phone"));
        zk_new_main_tv_account_old = findViewById(UIManager.getID(this, "zk_new_main_tv_account_old"));
        zk_new_main_tv_account_register = findViewById(UIManager.getID(this, "zk_new_main_tv_account_register"));
        zk_new_main_cb_quick_protocol = findViewById(UIManager.getID(this, "zk_new_main_cb_quick_protocol"));
        zk_new_main_tv_quick_protocol_tip = findViewById(UIManager.getID(this, "zk_new_main_tv_quick_protocol_tip"));
        TextView topText = findViewById(UIManager.getID(this, "zk_new_main_vf_top"));
        // equals is called on the register type, so it must not be null.
        if (SdkInfo.getInstance().getRegisterType().equals("phone")) { // 手机注册方式下隐藏快速注册入口
            zk_new_main_ll_login_quick.setVisibility(View.GONE);
            zk_new_main_tv_account_register.setVisibility(View.GONE);
        }
        // The helper returns -1 on failure, and Bundle.getInt gives 0 for an absent key. So only
        // an explicit value of 1 hides registration and changes the top text.
        if(getIntegerMetaData("special_needs").intValue() == 1) {
            zk_new_main_tv_account_register.setVisibility(View.GONE);
            topText.setText("新用户手机验证后自动注册");
        }
    }

    /**
     * Reads an integer from the application's manifest meta-data. Returns -1 when the package info
     * cannot be read or there is no meta-data bundle. A missing or non-integer key yields 0.
     */
    private Integer getIntegerMetaData(String key) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return -1;
        }
        if (appInfo.metaData != null) {
            return appInfo.metaData.getInt(key);
        }
        LogUtil.w("sdkinfo metaData is null");
        return -1;

    }

    @Override
    protected void initListener() {
        zk_new_main_tv_quick_protocol_tip.setMovementMethod(LinkMovementMethod.getInstance());//注意，点击跳转协议超连接必须设置
        zk_new_main_tv_quick_protocol_tip.setText(makeProtocolString(mContext, "#50c5f0"));
        //注意：点击事件需要自己的设置如果出现点击无效或者直接退出当前界面，需要设置
        zk_new_main_tv_quick_protocol_tip.setHighlightColor(getResources().getColor(android.R.color.transparent));

        zk_new_main_ll_login_phone.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Every entry checks the protocol box first and stops with a toast if it is
                // unticked, so no flow starts before consent.
                if (!zk_new_main_cb_quick_protocol.isChecked()) {
                    Toast.makeText(LoginActivtiy.this, "请先阅读并同意协议", Toast.LENGTH_LONG).show();
                    return;
                }
                new InvokeUi().invokePhoneLogin(mContext);
            }
        });
        zk_new_main_tv_account_register.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (!zk_new_main_cb_quick_protocol.isChecked()) {
                    Toast.makeText(LoginActivtiy.this, "请先阅读并同意协议", Toast.LENGTH_LONG).show();
                    return;
                }

            }
        });
        zk_new_main_tv_account_old.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (!zk_new_main_cb_quick_protocol.isChecked()) {
                    Toast.makeText(LoginActivtiy.this, "请先阅读并同意协议", Toast.LENGTH_LONG).show();
                    return;
                }
                new InvokeUi().invokeLoginOld(mContext);
            }
        });
        zk_new_main_ll_login_quick.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (!zk_new_main_cb_quick_protocol.isChecked()) {
                    Toast.makeText(LoginActivtiy.this, "请先阅读并同意协议", Toast.LENGTH_LONG).show();
                    return;
                }
                // The dialog stays up across the three network calls. Each failure callback hides
                // it, and the register and login failures also show the message.
                UiUtil.showProgressDialog(mContext);
                accountManager.getRegisterInfo(new UnionCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        final UserInfo userInfo =  (UserInfo) o;
                        if (userInfo != null) {

                            // Registers the generated credentials. On success it reports them to
                            // ZKMeidaManager and logs in with the same UserInfo object.
                            accountManager.register(userInfo, new UnionCallBack() {
                                @Override
                                public void onSuccess(Object o) {
                                    ZKMeidaManager.getSingleInstance().register(new String[]{
                                            "quick",userInfo.getUserAccount()
                                            });
                                    accountManager.login(mContext, userInfo, 1, new UnionCallBack<LoginResponse>() {
                                        @Override
                                        public void onSuccess(LoginResponse loginResponse) {
                                            UiUtil.showShortToastOnUiThread(mContext, "快速注册登录成功～");
                                            UiUtil.hideProgressDialogOnUiThread(mContext);
                                            // Saving inflates and draws views, so it is sent to
                                            // the UI thread. If this callback runs on another
                                            // thread, the save is queued and may finish after
                                            // sLoginInnerCallback has been notified.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    saveAccountToCamera(userInfo.getUserAccount(), userInfo.getPassword());
                                                }
                                            });
                                            // Hands the login result to the SDK's stored login
                                            // callback, which ends the flow started on this
                                            // screen.
                                            UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
                                        }

                                        @Override
                                        public void onFailure(String msg) {
                                            UiUtil.showShortToastOnUiThread(mContext, msg);
                                            UiUtil.hideProgressDialogOnUiThread(mContext);
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(String msg) {
                                    UiUtil.showShortToastOnUiThread(mContext, msg);
                                    UiUtil.hideProgressDialogOnUiThread(mContext);
                                }
                            });

                        }
                    }
                    @Override
                    public void onFailure(String msg) {
                        UiUtil.hideProgressDialogOnUiThread(mContext);
                    }
                });
            }
        });
        zk_new_main_tv_account_register.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (!zk_new_main_cb_quick_protocol.isChecked()) {
                    Toast.makeText(LoginActivtiy.this, "请先阅读并同意协议", Toast.LENGTH_LONG).show();
                    return;
                }
                // Opens the registration flow through InvokeUi once the protocol box is ticked.
                new InvokeUi().invokeRegister(mContext);
            }
        });
    }

    /**
     * Forces the view to the exact pixel size with EXACTLY measure specs, lays it out at the
     * origin and draws it onto a white-filled ARGB_8888 bitmap, so transparent parts come out
     * white. At 4 bytes per pixel, 800 by 800 pixels takes 2,560,000 bytes.
     */
    public Bitmap createBitmap(View v, int width, int height) {
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width,
                View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(height,
                View.MeasureSpec.EXACTLY);
        v.measure(measuredWidth, measuredHeight);

        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        v.draw(c);
        return bmp;
    }

    /**
     * 保存账号密码图片到本应用的图片目录
     */
    private Boolean saveAccountToCamera(String userAccount, String userPwd) {
        // Stays false when external storage is not mounted, when compress fails or when writing
        // throws.
        Boolean isSaveSuccess = false;
        /**保存在SD卡中*/
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //获取SD卡上本应用的图片目录
            String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/示例游戏/";
            //保存为png格式
            File savePathFile = new File(path, userAccount + ".png");
            File file = new File(path);
            // mkdirs creates any missing parent folders before the stream opens the file.
            if (!file.exists()) file.mkdirs();

            // Inflated without a parent and never attached to the window, so createBitmap has to
            // measure and lay it out itself.
            View layout = View.inflate(mContext, UIManager.getLayout(mContext, "zk_new_main_account_camera"), null);
            TextView zk_new_main_account_camera_pwd = layout.findViewById(UIManager.getID(mContext, "zk_new_main_account_camera_pwd"));
            TextView zk_new_main_account_camera_account = layout.findViewById(UIManager.getID(mContext, "zk_new_main_account_camera_account"));
            TextView zk_new_main_account_camera_tip = layout.findViewById(UIManager.getID(mContext, "zk_new_main_account_camera_tip"));
            zk_new_main_account_camera_account.setText("账户：" + userAccount);
            zk_new_main_account_camera_pwd.setText("密码：" + userPwd);
            zk_new_main_account_camera_tip.setText(SdkInfo.getAppName(this));

            layout.setDrawingCacheEnabled(true);
            layout.buildDrawingCache();

            // Both sides are 400 dp converted to pixels for the current screen, which gives a
            // square image.
            Bitmap bitmap = createBitmap(layout, UiUtil.dp2px(this, 400.0F), UiUtil.dp2px(this, 400.0F));
            // try-with-resources closes the stream even when compress or the broadcast throws.
            try (FileOutputStream fos = new FileOutputStream(savePathFile)) {
                // 转换完成
                isSaveSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                UiUtil.showShortToastOnUiThread(mContext, "账号密码已保存在游戏目录～");
                //发送广播
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(savePathFile));
                sendBroadcast(intent);
            } catch (Exception e) {
                // Any failure is logged, and the method returns whatever the flag held at that
                // point.
                LogUtil.d(e.toString());
                e.printStackTrace();
            }
        }
        return isSaveSuccess;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first because initVariable and the helpers read mContext.
        mContext = this;
        // The layout must be set before initVariable looks up its views.
        setContentView(UIManager.getLayout(this, "zk_new_main_account_redpackage_login"));
        initVariable();
        initListener();
        // Runs after initVariable because the phone-login view is only assigned there.
        // isPhoneReady decides whether phone login is offered at all.
        if(!UnionApplication.isPhoneReady){
            zk_new_main_ll_login_phone.setVisibility(View.GONE);
        }else{
            zk_new_main_ll_login_phone.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 屏蔽返回键
    @Override
    public void onBackPressed() {
    }
}

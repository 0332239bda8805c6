/*
 * Quick account registration screen. onCreate stores the context and sets the layout. It then
 * calls initVariable, which binds views by resource name, before initListener wires them, because
 * the listeners use those fields. Submitting checks the agreement box and refuses phone-number
 * accounts. It then registers, reports the account to ZKMeidaManager, and logs in with the same
 * credentials. After a successful login it finishes the top SDK activity and passes the
 * LoginResponse to UnionSDK.sLoginInnerCallback. The hardware back key is ignored, so only the
 * back image leaves the screen.
 */
package com.galratro.ui4.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.utils.ValidatorUtil;
import com.galratro.ui.base.BaseActivity;
import com.galratro.ui3.listener.CommonTextWatcher;
import com.galratro.ui3.listener.ZKViewOnClickListener;
import com.welrilio.media.ZKMeidaManager;

import java.lang.ref.WeakReference;

public class RegisterActivity extends BaseActivity {
    /**
     * Created in initVariable and used for both the register and the login calls.
     */
    private AccountManager mAccountManager;
    /**
     * Assigned in onCreate before initVariable, which already reads it.
     */
    private Context mContext;
    private ImageView zk_new_main_redpackage_iv_back;
    private EditText zk_new_main_edt_quick_account;
    private ImageView zk_new_main_iv_quick_account_close;
    private EditText zk_new_main_edt_quick_pwd;
    private ImageView zk_new_main_iv_quick_pwd_close;
    private CheckBox zk_new_cb_quick_pwd_eye;
    private TextView zk_new_main_tv_account_quick_login;
    private TextView zk_new_main_tv_quick_protocol_tip;
    private CheckBox zk_new_main_cb_quick_protocol;

    @Override
    protected void initView() {

    }

    @Override
    protected void initVariable() {
        mAccountManager = new AccountManager();
        zk_new_main_redpackage_iv_back = findViewById(UIManager.getID(mContext, "zk_new_main_redpackage_iv_back"));
        // Several fields are bound to ids without the "quick" part of their names, e.g.
        // zk_new_main_edt_account.
        zk_new_main_edt_quick_account = findViewById(UIManager.getID(this, "zk_new_main_edt_account"));
        zk_new_main_iv_quick_account_close = findViewById(UIManager.getID(this, "zk_new_main_iv_account_close"));
        zk_new_main_edt_quick_pwd = findViewById(UIManager.getID(this, "zk_new_main_edt_pwd"));
        zk_new_main_iv_quick_pwd_close = findViewById(UIManager.getID(this, "zk_new_main_iv_pwd_close"));
        zk_new_cb_quick_pwd_eye = findViewById(UIManager.getID(this, "zk_new_iv_eye"));
        zk_new_main_tv_account_quick_login = findViewById(UIManager.getID(this, "zk_new_main_tv_account_login"));
        zk_new_main_cb_quick_protocol = findViewById(UIManager.getID(this, "zk_new_main_cb_quick_protocol"));
        zk_new_main_tv_quick_protocol_tip = findViewById(UIManager.getID(this, "zk_new_main_tv_quick_protocol_tip"));
    }

    @Override
    protected void initListener() {
        zk_new_main_tv_account_quick_login.setText(UIManager.getString(this, "zk_new_quick_account_btn"));
        // LinkMovementMethod lets the clickable spans in the agreement text respond to taps.
        zk_new_main_tv_quick_protocol_tip.setMovementMethod(LinkMovementMethod.getInstance());
        // The link color is passed as a hex string.
        zk_new_main_tv_quick_protocol_tip.setText(makeProtocolString(mContext, "#50c5f0"));
        // A transparent highlight hides the pressed background when a link is tapped.
        zk_new_main_tv_quick_protocol_tip.setHighlightColor(getResources().getColor(android.R.color.transparent));
        zk_new_main_edt_quick_account.addTextChangedListener(new CommonTextWatcher(null) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The clear icon shows only while the field has text.
                if (0 != s.length()) {
                    zk_new_main_iv_quick_account_close.setVisibility(View.VISIBLE);
                } else {
                    zk_new_main_iv_quick_account_close.setVisibility(View.GONE);
                }
            }
        });
        zk_new_main_iv_quick_account_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the account also clears the password.
                zk_new_main_edt_quick_account.setText("");
                zk_new_main_edt_quick_pwd.setText("");
            }
        });
        zk_new_main_edt_quick_pwd.addTextChangedListener(new CommonTextWatcher(null) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (0 != s.length()) {
                    zk_new_main_iv_quick_pwd_close.setVisibility(View.VISIBLE);
                } else {
                    zk_new_main_iv_quick_pwd_close.setVisibility(View.GONE);
                }
            }
        });
        zk_new_main_iv_quick_pwd_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zk_new_main_edt_quick_pwd.setText("");
            }
        });
        zk_new_cb_quick_pwd_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked is read after the click has toggled the box, so a checked box reveals
                // the password.
                UiUtil.setPasswordVisibility(zk_new_cb_quick_pwd_eye.isChecked(), zk_new_main_edt_quick_pwd);
            }
        });
        zk_new_main_redpackage_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the top entry of the SDK activity stack; a null reference is skipped.
                WeakReference<Activity> activityWeakReference = SdkActivityStackManager.getInstance().popActivity();
                if (null != activityWeakReference) {
                    activityWeakReference.get().finish();
                }
            }
        });
        // The submit logic runs in the banTouch hook of this listener, after its super call.
        zk_new_main_tv_account_quick_login.setOnClickListener(new ZKViewOnClickListener() {
            @Override
            public void banTouch() {
                super.banTouch();
                // The agreement check comes first, so an unchecked box stops submission before the
                // fields are read.
                if (!zk_new_main_cb_quick_protocol.isChecked()) {
                    UiUtil.showShortToastOnUiThread(mContext, "请先阅读并同意协议");
                    return;
                }
                final UserInfo userInfo = new UserInfo();
                userInfo.setUserAccount(zk_new_main_edt_quick_account.getText().toString());
                userInfo.setPassword(zk_new_main_edt_quick_pwd.getText().toString());
                // An account that validates as a phone number is refused with a toast pointing to
                // phone login, and nothing is sent.
                if (ValidatorUtil.validatePhoneNum(userInfo.getUserAccount())) {
                    UiUtil.showShortToastOnUiThread(mContext, "手机号无需注册，可直接手机登录");
                    return;
                }
                // The dialog shown here is hidden on register failure, login failure and login
                // success.
                UiUtil.showProgressDialog(mContext);
                mAccountManager.register(userInfo, new UnionCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        // Reported under the label "quick" after registration succeeds and before
                        // login.
                        ZKMeidaManager.getSingleInstance().register("quick",userInfo.getUserAccount());
                        // Logs in with the same credentials just registered; the 1 is passed as
                        // is.
                        mAccountManager.login(mContext, userInfo, 1, new UnionCallBack<LoginResponse>() {
                            @Override
                            public void onSuccess(LoginResponse loginResponse) {
                                // The top SDK activity is finished before the game's login
                                // callback is notified.
                                WeakReference<Activity> activityWeakReference = SdkActivityStackManager.getInstance().popActivity();
                                if (null != activityWeakReference) {
                                    activityWeakReference.get().finish();
                                }
                                UiUtil.showShortToastOnUiThread(mContext, "快速注册登录成功～");
                                UiUtil.hideProgressDialogOnUiThread(mContext);
                                UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
                            }
                            @Override
                            public void onFailure(String msg) {
                                // A login failure only hides the dialog; unlike a register
                                // failure, no message is shown.
                                UiUtil.hideProgressDialogOnUiThread(mContext);
                            }
                        });
                    }
                    @Override
                    public void onFailure(String msg) {
                        UiUtil.hideProgressDialogOnUiThread(mContext);
                        UiUtil.showShortToastOnUiThread(mContext, msg);
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(UIManager.getLayout(this, "zk_new_main_redpackage_register"));
        initVariable();
        initListener();
    }

    @Override
    public void onBackPressed() {
        // 重写掉，此处需要禁掉返回键
    }
}

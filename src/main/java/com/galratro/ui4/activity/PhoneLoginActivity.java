/*
 * Phone login screen. onCreate sets the layout, then initVariable finds the views and initListener
 * wires two buttons. One button asks AccountManager for an SMS code. The other logs in with type
 * 2, sending the phone number as the account and the code as the password. Both check the number
 * first with checkPhone, and the login ends in BaseActivity's shared callback.
 */
package com.galratro.ui4.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.utils.ValidatorUtil;
import com.galratro.ui.base.BaseActivity;
import com.galratro.ui3.listener.ZKViewOnClickListener;

/**
 * Phone login: an SMS code logs the number in, the server registering a new number.
 */
public class PhoneLoginActivity extends BaseActivity {
    /**
     * One AccountManager serves both buttons.
     */
    private AccountManager mAccountManager;
    private EditText zk_new_main_edt_phone;
    private EditText zk_new_main_edt_code;
    private TextView zk_new_main_tv_get_code;
    private TextView zk_new_main_tv_phone_login;

    /**
     * Left empty; onCreate does not call it.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initVariable() {
        mAccountManager = new AccountManager();
        // The views are looked up by resource name, so this must run after setContentView.
        zk_new_main_edt_phone = findViewById(UIManager.getID(this, "zk_new_main_edt_phone"));
        zk_new_main_edt_code = findViewById(UIManager.getID(this, "zk_new_main_edt_code"));
        zk_new_main_tv_get_code = findViewById(UIManager.getID(this, "zk_new_main_tv_get_code"));
        zk_new_main_tv_phone_login = findViewById(UIManager.getID(this, "zk_new_main_tv_phone_login"));
    }

    @Override
    protected void initListener() {
        zk_new_main_tv_get_code.setOnClickListener(new ZKViewOnClickListener() {
            @Override
            public void banTouch() {
                // A bad number stops here; checkPhone has already shown the toast.
                if (!checkPhone()) {
                    return;
                }
                // The reply's data object reaches onSuccess and is ignored; a failure shows the
                // server's message as it is.
                mAccountManager.getSmsCode(zk_new_main_edt_phone.getText().toString(), new UnionCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        UiUtil.showShortToastOnUiThread(PhoneLoginActivity.this, "验证码已发送");
                    }

                    @Override
                    public void onFailure(String msg) {
                        UiUtil.showShortToastOnUiThread(PhoneLoginActivity.this, msg);
                    }
                });
            }
        });
        zk_new_main_tv_phone_login.setOnClickListener(new ZKViewOnClickListener() {
            @Override
            public void banTouch() {
                // Only the number is checked; an empty code still goes to the server, which
                // decides.
                if (!checkPhone()) {
                    return;
                }
                UserInfo userInfo = new UserInfo();
                userInfo.setUserAccount(zk_new_main_edt_phone.getText().toString());
                userInfo.setPassword(zk_new_main_edt_code.getText().toString());
                // makeLoginCallBack hides this again on success or failure.
                UiUtil.showProgressDialog(PhoneLoginActivity.this);
                // Type 2 tells the server that the password field holds an SMS code.
                mAccountManager.login(PhoneLoginActivity.this, userInfo, 2, makeLoginCallBack());
            }
        });
    }

    private boolean checkPhone() {
        // For example, 13812345678 passes and the 10-digit 1381234567 fails.
        if (ValidatorUtil.validatePhoneNum(zk_new_main_edt_phone.getText().toString())) {
            return true;
        }
        UiUtil.showShortToastOnUiThread(this, "请输入正确的手机号");
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super pushes this screen onto the SDK stack before the layout is set.
        super.onCreate(savedInstanceState);
        setContentView(UIManager.getLayout(this, "zk_new_main_phone_login"));
        // initVariable must come before initListener, which uses the fields it fills.
        initVariable();
        initListener();
    }
}

/*
 * Reuses RegisterActivity's screen for password login. Once the parent's listeners are set, the
 * same button is relabelled and its click handler replaced, so a tap sends an account login of
 * type 1 through AccountManager instead. The login ends in BaseActivity's shared callback.
 */
package com.galratro.ui4.activity;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui3.listener.ZKViewOnClickListener;

/**
 * Account and password login: the register screen, its button logging in instead.
 */
public class AccountLoginActivity extends RegisterActivity {
    @Override
    protected void initListener() {
        // This must run first: the listener set below replaces any listener the parent put on the
        // same button.
        super.initListener();
        final EditText account = findViewById(UIManager.getID(this, "zk_new_main_edt_account"));
        final EditText pwd = findViewById(UIManager.getID(this, "zk_new_main_edt_pwd"));
        final CheckBox protocol = findViewById(UIManager.getID(this, "zk_new_main_cb_quick_protocol"));
        TextView login = findViewById(UIManager.getID(this, "zk_new_main_tv_account_login"));
        login.setText("登录");
        login.setOnClickListener(new ZKViewOnClickListener() {
            @Override
            public void banTouch() {
                // Nothing is sent until the agreement box is ticked.
                if (!protocol.isChecked()) {
                    UiUtil.showShortToastOnUiThread(AccountLoginActivity.this, "请先阅读并同意协议");
                    return;
                }
                UserInfo userInfo = new UserInfo();
                // Both fields are sent as typed; empty values are not checked here and go to the
                // server.
                userInfo.setUserAccount(account.getText().toString());
                userInfo.setPassword(pwd.getText().toString());
                // The dialog is shown before the request; makeLoginCallBack hides it on either
                // outcome.
                UiUtil.showProgressDialog(AccountLoginActivity.this);
                // A new AccountManager is made for each tap; its callbacks arrive on the main
                // thread.
                new AccountManager().login(AccountLoginActivity.this, userInfo, 1, makeLoginCallBack());
            }
        });
    }
}

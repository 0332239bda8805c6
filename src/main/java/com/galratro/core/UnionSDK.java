/*
 * Holds the one shared callback in which every login screen's successful login ends: the
 * LoginResponse becomes a UserInfo kept by UserManager, and the screen recorded by
 * LoginManager.setActivityRedPackage is closed.
 */
package com.galratro.core;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.login.LoginManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.LogUtil;

public class UnionSDK {
    /**
     * Where each login screen hands a successful login: the user is stored and the login screen
     * closes, leaving the game on top.
     */
    public static UnionCallBack<LoginResponse> sLoginInnerCallback = new UnionCallBack<LoginResponse>() {
        @Override
        public void onSuccess(LoginResponse loginResponse) {
            // Only the account and union_user_id are copied; the response's token and isNew flag
            // are not kept, and the password stays unset.
            UserInfo userInfo = new UserInfo();
            userInfo.setUserAccount(loginResponse.getAccount());
            userInfo.setUnion_user_id(loginResponse.getUnion_user_id());
            UserManager.getInstance().setUserInfo(userInfo);
            // This closes nothing if no login screen was recorded or the recorded one has already
            // been collected.
            LoginManager.finishActivityRedPackage();
        }

        @Override
        public void onFailure(String msg) {
            LogUtil.e("login failure: " + msg);
        }
    };
}

/*
 * A process-wide singleton. UnionSDK's login callback replaces the stored user on each successful
 * login, and getUserInfo returns null until the first one.
 */
package com.galratro.core.usercenter;

import com.galratro.core.common.bean.UserInfo;

/**
 * Holds the logged-in user.
 */
public class UserManager {
    private static final UserManager sInstance = new UserManager();
    private UserInfo mUserInfo;

    public static UserManager getInstance() {
        return sInstance;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
    }
}

/*
 * A plain holder for the account, password and union user id. It serves both as input to
 * AccountManager requests and as the logged-in user kept in UserManager.
 */
package com.galratro.core.common.bean;

public class UserInfo {
    private String userAccount;
    private String password;
    private String union_user_id;

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUnion_user_id() {
        return union_user_id;
    }

    public void setUnion_user_id(String union_user_id) {
        this.union_user_id = union_user_id;
    }
}

/*
 * An immutable result that AccountManager.login builds from the reply's data object. BaseActivity
 * reads isNew and the account; UnionSDK copies the account and union_user_id into a UserInfo.
 * Fields missing from the reply hold empty strings or false.
 */
package com.galratro.core.server.login;

/**
 * What the server returns for a successful login.
 */
public class LoginResponse {
    private final String union_user_id;
    private final String account;
    private final String token;
    private final boolean isNew;

    public LoginResponse(String union_user_id, String account, String token, boolean isNew) {
        this.union_user_id = union_user_id;
        this.account = account;
        this.token = token;
        this.isNew = isNew;
    }

    public String getUnion_user_id() {
        return union_user_id;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    /** Whether this login registered the account. */
    public boolean isNew() {
        return isNew;
    }
}

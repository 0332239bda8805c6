/*
 * AccountManager, the login screens and the agreement dialog use it to report one outcome per
 * call.
 */
package com.galratro.core.interfaces;

/**
 * Result of an SDK call: the value on success, or the server's or network's message on failure.
 */
public interface UnionCallBack<T> {
    void onSuccess(T t);

    void onFailure(String msg);
}

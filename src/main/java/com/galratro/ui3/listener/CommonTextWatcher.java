/*
 * Attached to an EditText; only afterTextChanged acts, once per edit, after the new text is in
 * place.
 */
package com.galratro.ui3.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * A TextWatcher whose clear view, when given, shows only while the field holds text.
 */
public class CommonTextWatcher implements TextWatcher {
    private final View mClearView;

    /**
     * A null view is allowed and makes the watcher do nothing.
     */
    public CommonTextWatcher(View clearView) {
        mClearView = clearView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mClearView != null) {
            // GONE rather than INVISIBLE, so the hidden view frees its space in the layout.
            mClearView.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }
}

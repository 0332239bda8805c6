/*
 * A two-page agreement dialog built from texts set on it before it is shown. The same two buttons
 * serve both pages: mConfirming records which page shows, and showPage swaps the content and both
 * labels together. Every setter, including setContext and setCallBack, must be called before the
 * view is created, because onCreateView uses the context to find resources and the buttons call
 * the callback.
 */
package com.galratro.ui4.activity.protocol;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.utils.PreferenceUtil;

/**
 * The agreement with agree and disagree. Agree stores "isAgree" and calls onSuccess; disagree
 * turns to the confirm text, whose review goes back to the agreement and whose exit calls
 * onFailure and closes the activity.
 */
public class ProtocolDialogV2 extends DialogFragment {
    /**
     * Used for resource and preference lookups instead of getActivity(); it must be set before the
     * dialog is shown.
     */
    private Context context;
    private String main_title;
    private String main_content;
    private String agree_button;
    private String disagree_button;
    private String confirm_content;
    private String review_button;
    private String exit_button;
    /**
     * Raw type; onSuccess and onFailure are each called with an empty string.
     */
    private UnionCallBack callBack;
    private TextView mContent;
    private TextView mAgree;
    private TextView mDisagree;
    /**
     * False shows the agreement page, true the confirm page.
     */
    private boolean mConfirming;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not cancelable, so back presses and outside taps do nothing; only the buttons close the
        // dialog.
        setCancelable(false);
        // Called here, before the dialog receives its content view, as the window requires.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(UIManager.getLayout(context, "zk_new_main_protocol_dialog"), container, false);
        ((TextView) view.findViewById(UIManager.getID(context, "zk_new_protocol_title"))).setText(main_title);
        mContent = view.findViewById(UIManager.getID(context, "zk_new_protocol_content"));
        mAgree = view.findViewById(UIManager.getID(context, "zk_new_protocol_agree"));
        mDisagree = view.findViewById(UIManager.getID(context, "zk_new_protocol_disagree"));
        // The dialog always opens on the agreement page.
        showPage(false);
        mAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the confirm page this button is review: it returns to the agreement without
                // storing anything.
                if (mConfirming) {
                    showPage(false);
                    return;
                }
                // The flag is stored before the callback runs, so code that reads isAgree from the
                // callback sees true.
                PreferenceUtil.putBoolean(context, "isAgree", true);
                dismiss();
                callBack.onSuccess("");
            }
        });
        mDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first disagree only turns the page; only the second, from the confirm page,
                // exits.
                if (!mConfirming) {
                    showPage(true);
                    return;
                }
                dismiss();
                // The callback runs before the host activity is asked to finish.
                callBack.onFailure("");
                getActivity().finish();
            }
        });
        return view;
    }

    private void showPage(boolean confirming) {
        mConfirming = confirming;
        // The three texts change together, so the labels always match the page: true shows
        // confirm_content with review_button and exit_button.
        mContent.setText(confirming ? confirm_content : main_content);
        mAgree.setText(confirming ? review_button : agree_button);
        mDisagree.setText(confirming ? exit_button : disagree_button);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setMain_title(String main_title) {
        this.main_title = main_title;
    }

    public void setMain_content(String main_content) {
        this.main_content = main_content;
    }

    public void setAgree_button(String agree_button) {
        this.agree_button = agree_button;
    }

    public void setDisagree_button(String disagree_button) {
        this.disagree_button = disagree_button;
    }

    public void setConfirm_content(String confirm_content) {
        this.confirm_content = confirm_content;
    }

    public void setReview_button(String review_button) {
        this.review_button = review_button;
    }

    public void setExit_button(String exit_button) {
        this.exit_button = exit_button;
    }

    /**
     * Must be set before any button is tapped, since both handlers call it.
     */
    public void setCallBack(UnionCallBack callBack) {
        this.callBack = callBack;
    }
}

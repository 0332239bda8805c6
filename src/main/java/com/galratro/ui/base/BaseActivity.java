/*
 * Base for the SDK screens. onCreate pushes the screen onto SdkActivityStackManager. The three
 * init methods are declared here but not called here; PhoneLoginActivity calls them itself after
 * setContentView. The class also builds the agreement line, whose titles link to URLs taken from
 * string resources, and the shared login callback. That callback closes the top screen, hides the
 * progress dialog and hands the login to UnionSDK.sLoginInnerCallback.
 */
package com.galratro.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.galratro.core.UnionSDK;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.UiUtil;
import com.welrilio.media.ZKMeidaManager;

import java.lang.ref.WeakReference;

/**
 * An SDK screen: it joins the SDK's activity stack when created.
 */
public abstract class BaseActivity extends Activity {
    protected abstract void initView();

    protected abstract void initVariable();

    protected abstract void initListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is pushed before the subclass sets its layout; it is popped again only by a
        // successful login in makeLoginCallBack.
        SdkActivityStackManager.getInstance().pushActivity(this);
    }

    /** The agreement line, its two titles links in the given colour to their pages. */
    protected SpannableString makeProtocolString(Context context, String colour) {
        // link finds the titles in this text with indexOf, so both must appear in it word for
        // word.
        SpannableString text = new SpannableString("我已阅读并同意《用户协议》和《隐私政策》");
        // colour must be a form that Color.parseColor accepts, such as #RRGGBB; anything else
        // throws.
        link(context, text, "《用户协议》", "zk_user_protocol_url", Color.parseColor(colour));
        link(context, text, "《隐私政策》", "zk_privacy_url", Color.parseColor(colour));
        return text;
    }

    private void link(final Context context, SpannableString text, String title, final String urlName, final int colour) {
        // indexOf takes the first occurrence; a title missing from the text gives -1, which
        // setSpan rejects.
        int start = text.toString().indexOf(title);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The URL is looked up by resource name at tap time, from the host app's strings.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UIManager.getString(context, urlName))));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Only the colour is set, without a call to super, so the link is drawn without
                // ClickableSpan's default underline.
                ds.setColor(colour);
            }
        }, start, start + title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Ends a login screen's request: on success the screen closes and the login goes to
     * UnionSDK; on failure the server's message shows.
     */
    protected UnionCallBack<LoginResponse> makeLoginCallBack() {
        return new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                // Only a phone login registers, when the number is new.
                if (loginResponse.isNew()) {
                    ZKMeidaManager.getSingleInstance().register("phone", loginResponse.getAccount());
                }
                // The top of the stack is the most recently created SDK screen, normally the one
                // that sent this login.
                WeakReference<Activity> activityWeakReference = SdkActivityStackManager.getInstance().popActivity();
                if (null != activityWeakReference) {
                    activityWeakReference.get().finish();
                }
                // The dialog is hidden and the login passed on only after the screen is asked to
                // finish; UnionSDK then stores the user and closes the recorded login screen.
                UiUtil.hideProgressDialogOnUiThread(BaseActivity.this);
                UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
            }

            @Override
            public void onFailure(String msg) {
                // On failure the screen stays open for another try.
                UiUtil.hideProgressDialogOnUiThread(BaseActivity.this);
                UiUtil.showShortToastOnUiThread(BaseActivity.this, msg);
            }
        };
    }
}

/*
 * Shows a full-screen dialog built entirely in code and reports the user's choice to native code.
 * The constructor stores the text, the button labels and the image paths in final fields, and
 * onCreate reads them to build the views. The window background is an image loaded from the assets
 * or from a file path. A centred box holds the message above a row of two buttons. Either button
 * calls endDialog, which dismisses the dialog, stores 0 or 1 in dialogResult and passes "no" or
 * "try" to AppActivity.
 */
package org.cocos2dx.lua;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yile.zk.sgqxz.R;

import java.io.IOException;
import java.io.InputStream;

public class DialogUtils extends Dialog {
    public Handler mHandler;
    public final String content;
    public final String okStr;
    public final String exitStr;
    public final boolean isLock;
    public final boolean isHaveView;
    public final String bgPath;
    public final String configPath;

    private static native void nativeShowDownloadStatusDlg(String result);

    /**
     * Holds 0 after the exit button and 1 after the ok button. It also reads 0 before any button
     * is pressed, because that is the int default.
     */
    public int dialogResult;

    public int getDialogResult() {
        return dialogResult;
    }

    public void setDialogResult(int dialogResult) {
        this.dialogResult = dialogResult;
    }

    public DialogUtils(Context context, String content, String okStr, String exitStr, boolean isLock, boolean isHaveView, String bgPath, String configPath) {
        super(context);
        this.content = content;
        this.okStr = okStr;
        this.exitStr = exitStr;
        this.isLock = isLock;
        this.isHaveView = isHaveView;
        this.bgPath = bgPath;
        this.configPath = configPath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen size in pixels sets the layout: the box is half the width by a third of the
        // height, each button is a fifth of the width, and the button row is a fourteenth of the
        // height.
        WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int screenHeight = outMetrics.heightPixels;
        int screenWidth = outMetrics.widthPixels;
        RelativeLayout.LayoutParams params = null;
        RelativeLayout   backgroundLayout = new RelativeLayout(this.getContext());
        // This horizontal bar is set to 50 of 100 and fills its parent inside margins, but it
        // stays invisible.
        ProgressBar myProgressBar = new ProgressBar(this.getContext(), null, android.R.attr.progressBarStyleHorizontal);
        myProgressBar.setId(R.id.my_progress);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,R.id.my_progress);
        params.setMargins(50, 0, 50, 20);
        myProgressBar.setMax(100);
        myProgressBar.setProgress(50);
        myProgressBar.setVisibility(View.INVISIBLE);
        myProgressBar.setLayoutParams(params);
        backgroundLayout.addView(myProgressBar);
        setContentView(backgroundLayout);
        Bitmap bitmap = null;
        // A path that contains "assets/" is opened from the APK assets using only the part after
        // that marker. For example, "foo/assets/bg.png" gives index 4, so substring(11) yields
        // "bg.png". Any other path is decoded as a file, and the bitmap may be null if decoding
        // fails.
        int pathIndex = this.bgPath.indexOf("assets/");
        if (pathIndex != -1) {
            bitmap = getAssetsBitmap(this.getContext(),this.bgPath.substring(pathIndex + 7));
        } else {
            bitmap = BitmapFactory.decodeFile(this.bgPath);
        }
        // The image becomes the background of the whole window, which is stretched to fill the
        // screen by the attributes set below.
        Drawable drawable = new BitmapDrawable(bitmap);
        getWindow().setBackgroundDrawable(drawable);
        //设置属性等百分比
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;//屏幕去宽的值
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
        // FLAG_FULLSCREEN hides the status bar while the dialog is showing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Only outside touches are blocked here. The back key is not affected by this call.
        this.setCanceledOnTouchOutside(false);
        RelativeLayout box = new RelativeLayout(this.getContext());
        box.setBackground(this.getContext().getResources().getDrawable(R.drawable.box));
        box.setId(R.id.box);
        RelativeLayout.LayoutParams boxLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        TextView tv = new TextView(this.getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setId(R.id.message_tv);
        tv.setText(this.content);
        tv.setTextSize(11);
        tv.setTextColor(this.getContext().getResources().getColor(R.color.blackXXSG));
        boxLp.setMargins(10, 15, 10, 0);
        // Keeps the message above the button row. This relies on btnBox carrying the id
        // R.id.btn_box and sharing the same parent.
        boxLp.addRule(RelativeLayout.ABOVE, R.id.btn_box);
        tv.setLayoutParams(boxLp);

        //exit button

        RelativeLayout.LayoutParams exitBtnLp = new RelativeLayout.LayoutParams(screenWidth / 5, screenHeight / 4);
        // This fixes the exit button at 300 pixels high, replacing the quarter-screen height given
        // above. The ok button keeps the quarter-screen height.
        exitBtnLp.height = 300;
        TextView exitBtn = new TextView(this.getContext());
        exitBtn.setId(R.id.download_btn);
        exitBtn.setText(this.exitStr);
        exitBtn.setBackground(this.getContext().getResources().getDrawable(R.drawable.btn_bg));
        exitBtn.setTextSize(12);
        exitBtn.setGravity(Gravity.CENTER);
        exitBtn.setTextColor(this.getContext().getResources().getColor(R.color.colorPrimaryXXSG));
        exitBtnLp.setMargins(0, 0, 50, 0);
        exitBtnLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        exitBtn.setLayoutParams(exitBtnLp);
        exitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 0 marks the exit choice, which endDialog reports as "no".
                endDialog(0);
            }
        });
        //ok button

        RelativeLayout.LayoutParams okBtnLp = new RelativeLayout.LayoutParams(screenWidth / 5, screenHeight / 4);

        TextView okBtn = new TextView(this.getContext());
        okBtn.setId(R.id.chanel_btn);
        okBtn.setText(this.okStr);
        okBtn.setTextColor(this.getContext().getResources().getColor(R.color.colorPrimaryXXSG));
        okBtn.setBackground(this.getContext().getResources().getDrawable(R.drawable.btn_bg));
        okBtn.setTextSize(12);
        okBtn.setGravity(Gravity.CENTER);
        okBtnLp.setMargins(50, 0, 0, 0);
        okBtnLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Places the ok button to the right of the exit button, found by its id R.id.download_btn.
        okBtnLp.addRule(RelativeLayout.RIGHT_OF,R.id.download_btn);
        okBtn.setLayoutParams(okBtnLp);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                endDialog(1);
            }
        });
        RelativeLayout btnBox = new RelativeLayout(this.getContext());
        // Centre gravity keeps the pair of buttons centred inside the full-width row.
        btnBox.setGravity(Gravity.CENTER);
        btnBox.setId(R.id.btn_box);
        RelativeLayout.LayoutParams btnBoxLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight / 14);
        btnBoxLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btnBoxLp.setMargins(0,0,0,20);
        btnBox.setLayoutParams(btnBoxLp);
        btnBox.addView(exitBtn);
        btnBox.addView(okBtn);
        box.addView(btnBox);
        box.addView(tv);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth / 2, screenHeight / 3);
        // For CENTER_IN_PARENT any non-zero value turns the rule on, so passing the box id simply
        // enables centring.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT,R.id.box);
        lp.setMargins(0,0,0,50);
        box.setLayoutParams(lp);
        backgroundLayout.addView(box);
    }

    /**
     * Any result other than 0 is reported as "try", not only 1. The dialog is dismissed before the
     * result is stored and sent.
     */
    public void endDialog(int result) {
        this.dismiss();
        this.setDialogResult(result);
        if(result == 0) {
            AppActivity.callNativeShowDownloadStatusDlg("no");
        } else {
            AppActivity.callNativeShowDownloadStatusDlg("try");
        }
    }


    /**
     * If the asset cannot be opened, the stream stays null and decodeStream returns null, so
     * callers get a null bitmap rather than an exception. The stream is closed only when it was
     * opened.
     */
    public static Bitmap getAssetsBitmap(Context context, String path) {
        AssetManager assetManager = context.getAssets();
        InputStream is =null;
        try {
            is = assetManager.open(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        try {
            if (is != null) is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}

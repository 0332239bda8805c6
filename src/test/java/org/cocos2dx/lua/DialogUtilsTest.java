/*
 * Opens a DialogUtils update prompt twice over an AppActivity built by Robolectric, with a
 * temporary PNG as its background. Each pass clicks a different button and checks that the dialog
 * closes, reports 0 or 1, and logs the matching onDownloadStatusDlg call through the Lua bridge.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.yile.zk.sgqxz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {
    @Test
    public void exitReportsNoAndOkReportsTry() throws Exception {
        Activity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        File bg = File.createTempFile("dialog_bg", ".png");
        try (FileOutputStream out = new FileOutputStream(bg)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Index 0 clicks download_btn, which shows the fourth argument "退出", so it is the exit
        // path that reports "no".
        int[] buttons = {R.id.download_btn, R.id.chanel_btn};
        String[] reported = {"no", "try"};
        for (int result = 0; result < 2; result++) {
            DialogUtils dialog = new DialogUtils(game, "发现新版本", "更新", "退出", false, false, bg.getPath(), "");
            dialog.show();
            assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.message_tv)).getText().toString());
            assertEquals("退出", ((TextView) dialog.findViewById(R.id.download_btn)).getText().toString());
            dialog.findViewById(buttons[result]).performClick();
            assertFalse(dialog.isShowing());
            assertEquals(result, dialog.getDialogResult());
            // ShadowLog keeps the first pass's entry, so index result picks the message written by
            // this pass's click.
            String last = ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").get(result).msg;
            assertEquals("onDownloadStatusDlg(" + reported[result] + ")", last);
        }
    }
}

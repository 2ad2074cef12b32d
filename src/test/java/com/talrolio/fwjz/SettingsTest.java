/*
 * Drives the settings tab and the pages it opens. Help opens the help screen, and the lock time
 * dialog refuses bad values and stores a good one through SettingUtil. A system reset drops the
 * login and the watchlist, and the site choice writes the DEFAULTIP setting. The other tests list
 * the server's notices and switch help's tabs, checking the call intent with and without the phone
 * permission. The helpers press a dialog button and then run the main looper, so toasts and new
 * dialogs exist before they are read.
 */
package com.talrolio.fwjz;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.talrolio.fwjz.activity.GonggaoActivity;
import com.talrolio.fwjz.activity.HelpActivity;
import com.talrolio.fwjz.bean.DapanInfo;
import com.talrolio.fwjz.tools.Global;
import com.talrolio.fwjz.tools.SettingUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings tab, the notices and the help. */
public class SettingsTest extends AppTestBase {

    @Test
    public void settingsOpenHelpKeepTheLockTimeResetAndChooseTheSite() throws Exception {
        MainActivity main = start(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.tab_setting)).performClick();
        // Runs the tab switch's posted work so the settings views can be found.
        idle();

        main.findViewById(R.id.setting_textsize).performClick();
        follow(main, HelpActivity.class);

        main.findViewById(R.id.lockTime).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With nothing stored, the dialog starts at 60.
        assertEquals("60", lockField(dialog).getText().toString());
        for (String[] refused : new String[][]{{"", "锁屏时间不能为空！"}, {"0", "锁屏时间必须大于0！"}}) {
            lockField(dialog).setText(refused[0]);
            press(dialog, DialogInterface.BUTTON_POSITIVE);
            assertEquals(refused[1], ShadowToast.getTextOfLatestToast());
            // A refused value closes this dialog and opens a new one, so the loop reads the latest
            // dialog before its next try.
            assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
            dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
        }
        lockField(dialog).setText("5");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        // The value is stored under lockTime as an int, and the dialog reopens with it.
        assertEquals(5, SettingUtil.readSettingInt(context, "lockTime", 0));
        main.findViewById(R.id.lockTime).performClick();
        assertEquals("5", lockField(ShadowAlertDialog.getLatestAlertDialog()).getText().toString());

        login("test", "123456");
        loadQuotes();
        // Every loaded quote is put on the watchlist so the reset has something to clear.
        Global.setZixuanDapanInfos(context, new ArrayList<DapanInfo>(Global.getDapanInfos(context)));
        main.findViewById(R.id.resetSystem).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("系统重置成功！", ShadowToast.getTextOfLatestToast());
        assertNull(Global.getUserInfo(context));
        assertTrue(Global.getZixuanDapanInfos(context).isEmpty());

        // only the choice is checked: no request may go to the fixed addresses
        main.findViewById(R.id.chose).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Each item writes its own DEFAULTIP value, and the second click replaces the first.
        assertEquals(Arrays.asList("联通", "移动"), Arrays.asList(shadowOf(dialog).getItems()));
        shadowOf(dialog).clickOnItem(0);
        assertEquals("203.0.113.10", SettingUtil.readSettingString(context, "DEFAULTIP", null));
        shadowOf(dialog).clickOnItem(1);
        assertEquals("203.0.113.20", SettingUtil.readSettingString(context, "DEFAULTIP", null));
    }

    @Test
    public void noticesListTheServersNotices() {
        GonggaoActivity gonggao = start(GonggaoActivity.class);
        final ListView list = (ListView) gonggao.findViewById(R.id.gg_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Three notices are expected, one row each.
                return list.getChildCount() == 3;
            }
        });
        String shown = texts(list);
        assertTrue(shown.contains("交易系统上线公告") && shown.contains("出金规则说明") && shown.contains("交割申请须知"));
        WebView body = (WebView) list.getChildAt(1).findViewById(R.id.itemWebView);
        // Each row's body is loaded into its WebView as data, so the second row's text is read
        // from the loaded data.
        assertTrue(shadowOf(body).getLastLoadData().data.contains("出金金额不得超过"));
    }

    @Test
    public void helpSwitchesTabsAndCalls() {
        HelpActivity help = start(HelpActivity.class);
        View phone = help.findViewById(R.id.tab1), terms = help.findViewById(R.id.tab2);
        help.findViewById(R.id.mianze).performClick();
        assertEquals(View.GONE, phone.getVisibility());
        assertEquals(View.VISIBLE, terms.getVisibility());
        help.findViewById(R.id.dianhua).performClick();
        assertEquals(View.VISIBLE, phone.getVisibility());
        assertEquals(View.GONE, terms.getVisibility());

        // Without the phone permission the dialer opens with the number; with it the call goes out.
        for (String action : new String[]{Intent.ACTION_DIAL, Intent.ACTION_CALL}) {
            // Permission is granted at the end of each pass, so the first press expects
            // ACTION_DIAL and the second ACTION_CALL.
            help.findViewById(R.id.boda).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("确定拨打电话？", shadowOf(dialog).getMessage().toString());
            press(dialog, DialogInterface.BUTTON_POSITIVE);
            Intent call = shadowOf(help).getNextStartedActivity();
            assertEquals(action, call.getAction());
            assertEquals("tel:010-55501234", call.getData().toString());
            shadowOf(help.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        }
    }

    private static EditText lockField(AlertDialog dialog) {
        // The lock time dialog's custom view is the edit field itself.
        return (EditText) shadowOf(dialog).getView();
    }

    private static void press(AlertDialog dialog, int button) {
        // Idling after the click lets the dialog's handlers post their toasts and dialogs before
        // the caller checks them.
        dialog.getButton(button).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

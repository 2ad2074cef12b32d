/*
 * Robolectric tests of the trade area's 其他 list, run against the stub server's data. Each test
 * logs in as test, opens the trade tab of MainActivity, clicks a row of the OtherFragment list,
 * then fills the forms it reaches and checks toasts, dialogs and server state. Answers come later
 * than the click. The helpers toast and confirm therefore record Robolectric's shadow state,
 * click, and waitFor that state to change before reading it.
 */
package com.talrolio.fwjz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talrolio.fwjz.activity.ChangePwdActivity;
import com.talrolio.fwjz.activity.ChujinActivity;
import com.talrolio.fwjz.activity.JiaogeActivity;
import com.talrolio.fwjz.activity.JiaogeshenqingActivity;
import com.talrolio.fwjz.activity.LoginActivity;
import com.talrolio.fwjz.activity.MoreTradeActivity;
import com.talrolio.fwjz.activity.OutCashHistoryActivity;
import com.talrolio.fwjz.bean.ResultDataCustomerItem;
import com.talrolio.fwjz.fragment.OtherFragment;
import com.talrolio.fwjz.tools.Global;
import com.talrolio.fwjz.tools.NetUtil;
import com.talrolio.fwjz.tools.net.MyHttpClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The trade area's 其他 list: delivery application and 更多交易 (password, log out, withdrawals). */
public class AccountTest extends AppTestBase {

    /**
     * Applies to deliver 40 of a holding of 500 by post. The test checks that the confirmation
     * lists every field, then expects the application as the first row of the delivery list, dated
     * without dashes.
     */
    @Test
    public void deliveryApplicationIsRecorded() throws Exception {
        JiaogeshenqingActivity apply = apply();
        // Picking position 1 makes the form fill the product name and holding itself.
        pick(apply, 1);
        assertEquals("青花瓷瓶", text(apply, R.id.mingcheng));
        assertEquals("500", text(apply, R.id.chicangliang));
        ((EditText) apply.findViewById(R.id.jiaogeshuliang)).setText("40");
        ((RadioButton) apply.findViewById(R.id.radioButton)).performClick();
        // Choosing post hides the pickup address block.
        assertEquals(View.GONE, apply.findViewById(R.id.zitidizhilayout).getVisibility());
        ((EditText) apply.findViewById(R.id.youjidizhi)).setText("上海市黄浦区中山东一路2号");
        ((EditText) apply.findViewById(R.id.lianxifangshi)).setText("13900000000");
        ((EditText) apply.findViewById(R.id.shouhuoren)).setText("王五");
        // The date returned by pickDate must be what the field shows.
        String day = pickDate((TextView) apply.findViewById(R.id.jiaogeriqi), 2);
        assertEquals(day, text(apply, R.id.jiaogeriqi));
        apply.findViewById(R.id.email_sign_in_button).performClick();
        assertEquals("产品名称：青花瓷瓶\n产品代码：9160002\n持仓量：500\n交割数量：40\n交割方式：邮寄\n日期：" + day
                + "\n地址：上海市黄浦区中山东一路2号\n联系方式：13900000000\n收货人：王五", message());
        AlertDialog answer = confirm();
        assertEquals("交割申请成功", shadowOf(answer).getMessage());
        press(answer);
        assertTrue(apply.isFinishing());

        assertTrue(rows(start(JiaogeActivity.class)).startsWith(day.replace("-", "")
                + "\n9160002\n数量\n40\n状态\n已申请\n方式\n邮寄\n地址\n上海市黄浦区中山东一路2号\n"));
    }

    /**
     * Walks the form's own checks in order: no product, a quantity that is not a multiple of 20,
     * then each empty postal field and a past date. The quantity of 2000 passes all of these and
     * is refused only by the server.
     */
    @Test
    public void deliveryApplicationRefusals() throws Exception {
        JiaogeshenqingActivity apply = apply();
        View submit = apply.findViewById(R.id.email_sign_in_button);
        assertEquals("请选择产品！", toast(submit));
        pick(apply, 0);
        assertEquals("数量必须是20的整数倍！", toast(submit));
        ((EditText) apply.findViewById(R.id.jiaogeshuliang)).setText("30");
        assertEquals("数量必须是20的整数倍！", toast(submit));
        ((EditText) apply.findViewById(R.id.jiaogeshuliang)).setText("2000");
        ((RadioButton) apply.findViewById(R.id.radioButton)).performClick();
        assertEquals("邮寄地址不能为空！", toast(submit));
        ((EditText) apply.findViewById(R.id.youjidizhi)).setText("上海市");
        assertEquals("联系方式不能为空！", toast(submit));
        ((EditText) apply.findViewById(R.id.lianxifangshi)).setText("13900000000");
        assertEquals("收货人不能为空！", toast(submit));
        ((EditText) apply.findViewById(R.id.shouhuoren)).setText("王五");

        String today = text(apply, R.id.jiaogeriqi);
        // A refused date only adds exactly one toast, and the field keeps the value it had.
        int shown = ShadowToast.shownToastCount();
        pickDate((TextView) apply.findViewById(R.id.jiaogeriqi), -1);
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals("日期必须大于等于当前日期！", ShadowToast.getTextOfLatestToast());
        assertEquals(today, text(apply, R.id.jiaogeriqi));

        // more than the 1000 held: the server refuses and the screen stays
        submit.performClick();
        AlertDialog answer = confirm();
        assertEquals("可用持仓不足", shadowOf(answer).getMessage());
        press(answer);
        // A refusal leaves the form open, unlike the success path.
        assertFalse(apply.isFinishing());
    }

    /**
     * The screen's checks come first: an empty confirmation, a short new password and a mismatch.
     * The server then rejects a wrong old password. Only the accepted change closes the screen,
     * after which logging in with the new password gives id 1.
     */
    @Test
    public void changePasswordChecksThenChanges() throws Exception {
        MoreTradeActivity more = more();
        more.findViewById(R.id.setpwd).performClick();
        ChangePwdActivity pwd = follow(more, ChangePwdActivity.class);
        assertEquals("密码不能为空！", changePwd(pwd, "123456", "abcdef", ""));
        assertEquals("新密码长度不够！", changePwd(pwd, "123456", "abcd", "abcd"));
        assertEquals("确认密码与新密码不同！", changePwd(pwd, "123456", "abcdef", "abcdeg"));
        assertEquals("原密码错误", changePwd(pwd, "654321", "abcdef", "abcdef"));
        assertFalse(pwd.isFinishing());
        assertEquals("密码修改成功", changePwd(pwd, "123456", "abcdef", "abcdef"));
        assertTrue(pwd.isFinishing());
        assertEquals(1, login("test", "abcdef").id);
    }

    /**
     * Logging out clears the stored user and opens the login. A RESULT_OK from that login finishes
     * the 更多交易 screen.
     */
    @Test
    public void logOutDropsTheLogin() throws Exception {
        MoreTradeActivity more = more();
        more.findViewById(R.id.exitLogin).performClick();
        assertNull(Global.getUserInfo(context));
        follow(more, LoginActivity.class);
        shadowOf(more).receiveResult(new Intent(more, LoginActivity.class), Activity.RESULT_OK, null);
        assertTrue(more.isFinishing());
    }

    /**
     * Withdraws 1234.5 and then reads the customer record straight from the server. The cash there
     * drops to 98765.5, compared within 0.001, so it started at 100000.
     */
    @Test
    public void withdrawalLowersTheCash() throws Exception {
        ChujinActivity out = chujin();
        // The view with id newpassword shows the bank account number.
        assertEquals("6217000010000000001", text(out, R.id.newpassword));
        ((EditText) out.findViewById(R.id.okpassword)).setText("1234.5");
        out.findViewById(R.id.email_sign_in_button).performClick();
        assertEquals("出金银行：建设银行\n银行账号：6217000010000000001\n出金金额：1234.5", message());
        AlertDialog answer = confirm();
        assertEquals("出金申请成功", shadowOf(answer).getMessage());
        press(answer);
        assertTrue(out.isFinishing());

        // Id 1 is the id the login for test returns.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", 1);
        assertEquals(98765.5, new Gson().fromJson(MyHttpClient.doPost(NetUtil.customeritemurl, params),
                ResultDataCustomerItem.class).infor.cash.bankroll, 0.001);
    }

    /**
     * Empty, zero and a lone dot are refused on the screen. The input filter allows at most two
     * decimals. 100000.01 passes the screen, but the server refuses it as one cent over the 100000
     * the withdrawal test starts from.
     */
    @Test
    public void withdrawalChecksTheAmount() throws Exception {
        ChujinActivity out = chujin();
        EditText amount = (EditText) out.findViewById(R.id.okpassword);
        View submit = out.findViewById(R.id.email_sign_in_button);
        assertEquals("金额不能为空！", toast(submit));
        amount.setText("0");
        assertEquals("金额必须大于0！", toast(submit));
        amount.setText(".");
        assertEquals("金额必须大于0！", toast(submit));
        // typing: a third decimal is refused, the first after the dot is taken
        amount.setText("12.34");
        // Appending to the Editable runs the field's input filters, as typing would.
        amount.getText().append("5");
        assertEquals("12.34", amount.getText().toString());
        amount.setText("12.");
        amount.getText().append("5");
        assertEquals("12.5", amount.getText().toString());

        amount.setText("100000.01");
        submit.performClick();
        AlertDialog answer = confirm();
        assertEquals("可用资金不足", shadowOf(answer).getMessage());
        press(answer);
        assertFalse(out.isFinishing());
    }

    /**
     * The full history holds a 130942.00 deposit and a 10000.00 withdrawal. After the start date
     * is moved and the search runs, only the withdrawal remains.
     */
    @Test
    public void withdrawalHistoryShowsTheRange() throws Exception {
        MoreTradeActivity more = more();
        more.findViewById(R.id.chujinchaxun).performClick();
        OutCashHistoryActivity history = follow(more, OutCashHistoryActivity.class);
        String all = rows(history);
        assertTrue(all.contains("完成\n130942.00\n建设银行\n6217000010000000001\n入金\n"));
        assertTrue(all.contains("完成\n10000.00\n建设银行\n6217000010000000001\n出金\n"));

        pickDate((TextView) history.findViewById(R.id.startTime), -10);
        history.findViewById(R.id.searchBtn).performClick();
        final ListView list = (ListView) history.findViewById(R.id.chicang_list);
        // The search answers later, so the row count is polled until it is exactly 1.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        assertTrue(texts(list).contains("完成\n10000.00\n"));
    }

    /** Opens the given row of the trade area's 其他 list, logged in as test. */
    private <T extends Activity> T other(int row, Class<T> type) throws Exception {
        // Logging in first keeps the trade tab from opening the login screen.
        login("test", "123456");
        MainActivity main = start(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.tab_trade)).performClick();
        ((RadioButton) main.findViewById(R.id.trade_qt)).performClick();
        // Idling runs the pending fragment work, so the trade area's child fragments exist before
        // they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        // The position also serves as the row id in performItemClick.
        for (Fragment f : main.tradeFragment.getChildFragmentManager().getFragments()) {
            if (f instanceof OtherFragment) {
                ((ListView) f.getView().findViewById(R.id.search_list)).performItemClick(null, row, row);
            }
        }
        return follow(main, type);
    }

    /**
     * Row 1 of 其他 opens 更多交易, and row 0 opens the delivery form used by apply.
     */
    private MoreTradeActivity more() throws Exception {
        return other(1, MoreTradeActivity.class);
    }

    private ChujinActivity chujin() throws Exception {
        MoreTradeActivity more = more();
        // The view with id setting_textsize opens the withdrawal form.
        more.findViewById(R.id.setting_textsize).performClick();
        return follow(more, ChujinActivity.class);
    }

    /** The delivery form, once it has the holdings. */
    private JiaogeshenqingActivity apply() throws Exception {
        loadQuotes();
        final JiaogeshenqingActivity apply = other(0, JiaogeshenqingActivity.class);
        // The form fetches the holdings after it opens. The test waits until stock is set before
        // touching the form.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return apply.stock != null;
            }
        });
        return apply;
    }

    /** Picks the suggestion at the position from the code field's drop-down. */
    private void pick(JiaogeshenqingActivity apply, int position) {
        AutoCompleteTextView daima = (AutoCompleteTextView) apply.findViewById(R.id.daima);
        // The drop-down must be showing, with the looper idled, before a completion can be
        // committed. MyAutoAdapter's filter keeps every entry in order, so position indexes the
        // full suggestion list.
        daima.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        daima.onCommitCompletion(new CompletionInfo(position, position, null));
    }

    private String changePwd(ChangePwdActivity pwd, String old, String now, String again) {
        ((EditText) pwd.findViewById(R.id.oldpassword)).setText(old);
        ((EditText) pwd.findViewById(R.id.newpassword)).setText(now);
        ((EditText) pwd.findViewById(R.id.okpassword)).setText(again);
        return toast(pwd.findViewById(R.id.email_sign_in_button));
    }

    /** Clicks and returns the toast that follows, at once or after the server's answer. */
    private String toast(View button) {
        // The count taken before the click marks which toast is new. Any later toast ends the
        // wait, whether a screen check showed it at once or the server's answer did.
        final int shown = ShadowToast.shownToastCount();
        button.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.shownToastCount() > shown;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    private String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Confirms the latest dialog and returns the server's answer the app shows next. */
    private AlertDialog confirm() {
        // The answer is recognized as a different latest dialog, so the question and the answer
        // must be separate AlertDialog objects.
        final AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        press(question);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != question;
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void press(AlertDialog dialog) {
        // Idling afterwards runs what the click posted to the main looper before the test goes on.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

}

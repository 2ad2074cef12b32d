/*
 * Exercises LoginActivity's form, which checks the captcha before sending anything. One test logs
 * in from MainActivity's trade tab, and the other goes through a series of local refusals and then
 * a refusal from the server. MainActivity is built through its own controller, kept in a field, so
 * the test can pause and stop it while the login screen is in front and restart it afterwards.
 * closeMain tears it down because AppTestBase only closes what start built. type sets the three
 * fields before each click.
 */
package com.talrolio.fwjz;

import android.widget.RadioButton;
import android.widget.TextView;

import com.talrolio.fwjz.activity.LoginActivity;
import com.talrolio.fwjz.tools.Code;
import com.talrolio.fwjz.tools.Global;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class LoginTest extends AppTestBase {
    /**
     * Null in tests that never build MainActivity, which is why closeMain checks it.
     */
    private ActivityController<MainActivity> main;

    @After
    public void closeMain() {
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void logsInFromTheTradeTabRemembersTheNameAndShowsTheHoldings() throws Exception {
        // MainActivity expects quotes in Global, as after AppStart, so they are loaded first.
        loadQuotes();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((RadioButton) main.get().findViewById(R.id.tab_trade)).performClick();
        // With no user kept, the trade tab starts LoginActivity.
        final LoginActivity login = follow(main.get(), LoginActivity.class);
        // This mirrors the main screen going to the background while the login screen covers it.
        main.pause().stop();

        login.findViewById(R.id.checkBox).performClick(); // 记住账号
        // getCode returns the captcha the form currently expects, so this attempt passes the local
        // checks.
        type(login, "test", "123456", Code.getInstance().getCode());
        login.findViewById(R.id.email_sign_in_button).performClick();
        // The login request runs on a real thread, and the activity finishes only after its
        // answer.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // This is the id of the stub's user for test.
        assertEquals(1, Global.getUserInfo(context).id);
        assertEquals("张三", Global.getUserInfo(context).name);

        // Back on the trade tab, the holdings page asks for the new user's account.
        main.restart().resume();
        // The holdings page loads the account asynchronously, so the test waits until the stub
        // account's total appears.
        final TextView total = (TextView) main.get().findViewById(R.id.zongzichan);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "120950.00".equals(total.getText().toString());
            }
        });

        // A fresh login screen is filled with the name remembered through the checkbox ticked
        // above.
        LoginActivity next = start(LoginActivity.class);
        assertEquals("test", ((TextView) next.findViewById(R.id.email)).getText().toString());
    }

    @Test
    public void refusesEmptyFieldsAndAWrongCaptchaAndShowsTheServersRefusal() {
        LoginActivity login = start(LoginActivity.class);
        String code = Code.getInstance().getCode();
        // The captcha is read once, and every attempt below reuses it.
        assertEquals(4, code.length());
        assertEquals("", ((TextView) login.findViewById(R.id.email)).getText().toString());

        // Each row holds the user, password, captcha and expected toast. Empty credentials are
        // reported before the captcha is checked.
        String[][] refused = {
                {"", "123456", code, "账号和密码不能为空！"},
                {"test", "", code, "账号和密码不能为空！"},
                {"test", "123456", "", "验证码不能为空！"},
                {"test", "123456", "0000", "验证码输入错误！"}};
        for (String[] attempt : refused) {
            type(login, attempt[0], attempt[1], attempt[2]);
            login.findViewById(R.id.email_sign_in_button).performClick();
            assertEquals(attempt[3], ShadowToast.getTextOfLatestToast());
        }
        // No request: the loading box of a request never showed.
        assertNull(ShadowDialog.getLatestDialog());

        // The captcha is taken in either case; the server refuses the password.
        type(login, "test", "654321", code.toUpperCase());
        // A wrong password passes every local check, so the failure toast waited for next comes
        // from the server's answer.
        login.findViewById(R.id.email_sign_in_button).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        });
        // After a refusal the screen stays open and Global keeps no user.
        assertFalse(login.isFinishing());
        assertNull(Global.getUserInfo(context));
    }

    /**
     * The text is set directly, without key events, replacing whatever the previous attempt left.
     */
    private static void type(LoginActivity login, String user, String password, String code) {
        ((TextView) login.findViewById(R.id.email)).setText(user);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        ((TextView) login.findViewById(R.id.code)).setText(code);
    }
}

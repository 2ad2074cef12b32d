package com.talrolio.fwjz;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talrolio.fwjz.bean.ResultDataDapan;
import com.talrolio.fwjz.bean.ResultDataLogin;
import com.talrolio.fwjz.bean.UserInfo;
import com.talrolio.fwjz.tools.Global;
import com.talrolio.fwjz.tools.MD5Tools;
import com.talrolio.fwjz.tools.NetUtil;
import com.talrolio.fwjz.tools.SettingUtil;
import com.talrolio.fwjz.tools.net.MyHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts from the server replacement's seed, with the setting DEFAULTIP pointing the app
 * at it and nothing kept from an earlier test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Context context;
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    @Before
    public void startServer() {
        StubServer.start();
        context = RuntimeEnvironment.getApplication();
        SettingUtil.writeSetting(context, "DEFAULTIP", "127.0.0.1");
        NetUtil.defaultIp = "127.0.0.1";
        NetUtil.initIp();
        Global.setUserInfo(context, null);
        Global.setZixuanDapanInfos(context, null);
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed
            }
        }
    }

    /** Starts an activity as the system would, and closes it after the test. */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(context, type));
    }

    /** Builds the activity again from its saved state, as turning the screen does. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T recreate(T activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                return (T) controller.recreate().get();
            }
        }
        throw new AssertionError("not started here");
    }

    /** Starts the activity that the given one started last, as the system would. */
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to be started, got " + next);
        }
        return start(type, next);
    }

    /** Runs the main looper until the condition holds: requests run on real threads. */
    protected void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in at the server replacement and keeps the user as LoginActivity does. */
    protected UserInfo login(String user, String password) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("username", user);
        params.put("passwd", MD5Tools.MD5(password));
        ResultDataLogin result = new Gson().fromJson(MyHttpClient.doPost(NetUtil.loginurl, params), ResultDataLogin.class);
        result.infor.loginTime = System.currentTimeMillis() / 1000;
        Global.setUserInfo(context, result.infor);
        return result.infor;
    }

    /** Loads the quotes into Global as AppStart does. */
    protected void loadQuotes() throws Exception {
        ResultDataDapan result = new Gson().fromJson(MyHttpClient.doPost(NetUtil.dapanurl, new HashMap<String, Object>()), ResultDataDapan.class);
        Global.setDapanInfos(context, result.infor);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The rows the screen's list shows once the server answered. */
    protected String rows(Activity screen) {
        final ListView list = (ListView) screen.findViewById(R.id.chicang_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        return texts(list);
    }

    /** Chooses the day so many days from today in the date field's picker; returns it as yyyy-MM-dd. */
    protected String pickDate(TextView field, int days) {
        field.performClick();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** All text shown in a view tree, one view a line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}

/*
 * Drives the AppStart launch activity against the stub server that AppTestBase starts. A
 * successful quote load fills Global's quote list, and AppStart then hands over to MainActivity.
 * An unreachable DEFAULTIP brings up a site-choice dialog: its positive button retries and its
 * negative button closes without starting anything. Two further tests call NetUtil.post and
 * WebTask directly, to check the callback order on a refused connection and the address a typed
 * request reached. Requests finish on real threads, so every wait pumps the main looper through
 * waitFor.
 */
package com.talrolio.fwjz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.talrolio.fwjz.bean.DapanInfo;
import com.talrolio.fwjz.bean.ResultDataGonggao;
import com.talrolio.fwjz.bean.ResultDataInfo;
import com.talrolio.fwjz.tools.Global;
import com.talrolio.fwjz.tools.NetUtil;
import com.talrolio.fwjz.tools.SettingUtil;
import com.talrolio.fwjz.tools.net.OnReturnListener;
import com.talrolio.fwjz.tools.net.ProgressInterface;
import com.talrolio.fwjz.tools.net.WebTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends AppTestBase {

    /** Loopback too, but nothing listens there: the connection is refused. */
    private static final String NO_SERVER = "127.0.0.2";

    @Test
    public void loadsTheQuotesAndOpensTheMainScreen() {
        // AppStart finishes after starting the next screen, so isFinishing marks the end of the
        // asynchronous load and follow can then read the started intent.
        final AppStart start = start(AppStart.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return start.isFinishing();
            }
        });
        // The stub's seed holds four quotes, the same four rows that MainScreenTest finds in the
        // market list.
        assertEquals(4, Global.getDapanInfos(context).size());
        MainActivity main = follow(start, MainActivity.class);
        // texts collects only visible TextViews, so this confirms that the home grid is actually
        // on screen.
        assertTrue(texts(main.getWindow().getDecorView()).contains("公告提示"));
    }

    @Test
    public void unreachableServerOffersTheSitesAndRetries() {
        // The setting is written before start because AppStart reads it for its very first load.
        SettingUtil.writeSetting(context, "DEFAULTIP", NO_SERVER);
        final AppStart start = start(AppStart.class);
        // The dialog is created only after the refused request comes back on its own thread, so
        // siteDialog polls until Robolectric records it.
        AlertDialog dialog = siteDialog();
        assertEquals("连接服务失败,请选择站点！", shadowOf(dialog).getTitle().toString());
        assertEquals(Arrays.asList("联通", "移动"), Arrays.asList(shadowOf(dialog).getItems()));

        // the user's network comes back: the retry reads the setting again
        Global.setDapanInfos(context, new ArrayList<DapanInfo>());
        SettingUtil.writeSetting(context, "DEFAULTIP", "127.0.0.1");
        // The quote list was emptied just before, so four quotes after finishing can only come
        // from this retry's load.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return start.isFinishing();
            }
        });
        assertEquals(4, Global.getDapanInfos(context).size());
        follow(start, MainActivity.class);
    }

    @Test
    public void unreachableServerCancelCloses() {
        SettingUtil.writeSetting(context, "DEFAULTIP", NO_SERVER);
        AppStart start = start(AppStart.class);
        siteDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The click's handling is posted to the main looper, and idling runs it before the finish
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(start.isFinishing());
        // Null means cancelling started no other activity.
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void requestToAnUnreachableServerReportsNetworkFail() {
        // These are the same two calls AppTestBase makes for the working address, here pointing
        // NetUtil at the refused one.
        NetUtil.defaultIp = NO_SERVER;
        NetUtil.initIp();
        final List<String> calls = new ArrayList<String>();
        NetUtil.post(new ProgressInterface() {
            public void show() {
                calls.add("show");
            }

            public void dismiss() {
                calls.add("dismiss");
            }
        }, new OnReturnListener() {
            public void onSuccess(Object object) {
                calls.add("success");
            }

            public void onNetworkFail(Throwable error, String content) {
                calls.add("fail");
            }

            public void onFinish() {
                calls.add("finish");
            }
        }, NetUtil.gonggaourl, new HashMap<String, Object>(), ResultDataGonggao.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return calls.contains("finish");
            }
        });
        // The progress box is dismissed before the failure callback, onFinish comes last, and
        // onSuccess is never called.
        assertEquals(Arrays.asList("show", "dismiss", "fail", "finish"), calls);
    }

    @Test
    public void taskThatParsesIntoATypeAsksTheGivenAddress() {
        final List<Object> got = new ArrayList<Object>();
        new WebTask(new OnReturnListener() {
            public void onSuccess(Object object) {
                got.add(object);
            }
        }, NetUtil.infourl + "9160001", ResultDataInfo.class).execute();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !got.isEmpty();
            }
        });
        // The stub puts the address the request reached into infor, so this checks both NetUtil's
        // base address and the id appended to infourl.
        assertEquals("http://127.0.0.1:8041/page/9160001", ((ResultDataInfo) got.get(0)).infor);
    }

    /** Waits for the site dialog that a failed load shows. */
    private AlertDialog siteDialog() {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}

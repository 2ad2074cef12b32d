/*
 * Each test seeds Global through AppTestBase's helpers, with quotes or a login, before building
 * MainActivity and working it as a user would. Grid cells and tab buttons are clicked with the
 * main looper idled after each click, lists are read from whichever fragment is visible, and
 * started activities are followed. Server state is changed directly through MyHttpClient to check
 * that the market and watch lists pick up changes. The lock check is driven by rewriting the
 * stored login time. The helpers at the end locate grid cells, the visible page, its list and a
 * row's last price.
 */
package com.talrolio.fwjz;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talrolio.fwjz.activity.GonggaoActivity;
import com.talrolio.fwjz.activity.HangqingActivity;
import com.talrolio.fwjz.activity.HelpActivity;
import com.talrolio.fwjz.activity.LoginActivity;
import com.talrolio.fwjz.bean.DapanInfo;
import com.talrolio.fwjz.bean.UserInfo;
import com.talrolio.fwjz.tools.Global;
import com.talrolio.fwjz.tools.NetUtil;
import com.talrolio.fwjz.tools.SettingUtil;
import com.talrolio.fwjz.tools.net.MyHttpClient;
import com.talrolio.fwjz.view.CHScrollView2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home grid, the market and watch lists of MainActivity, the watch-list button and the auto lock. */
public class MainScreenTest extends AppTestBase {

    @Test
    public void homeGridOpensItsFourEntries() throws Exception {
        loadQuotes();
        // subList(3, 4) keeps only the fourth seeded quote as the watch list, which the watch tab
        // later shows.
        Global.setZixuanDapanInfos(context, new ArrayList<DapanInfo>(Global.getDapanInfos(context).subList(3, 4)));
        MainActivity main = start(MainActivity.class);

        clickCell(main, "公告提示");
        // follow consumes each started intent, so the checks at the end see only what the trade
        // cell started.
        follow(main, GonggaoActivity.class);
        clickCell(main, "帮助说明");
        follow(main, HelpActivity.class);

        clickCell(main, "我的自选");
        assertTrue(((RadioButton) main.findViewById(R.id.tab_zixuan)).isChecked());
        assertEquals(1, list(main).getCount());
        assertTrue(texts(shown(main)).contains("紫砂茶壶"));

        // The home tab is selected again because the grid lives on that page.
        tab(main, R.id.tab_home);
        clickCell(main, "在线交易");
        assertTrue(((RadioButton) main.findViewById(R.id.tab_trade)).isChecked());
        follow(main, LoginActivity.class);
        // Only one LoginActivity was started, since follow already took the single intent.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void marketListScrollsAsOneRefreshesAndOpensTheQuote() throws Exception {
        loadQuotes();
        final MainActivity main = start(MainActivity.class);
        tab(main, R.id.tab_hangqing);
        ListView list = list(main);
        // This is the stub's seed of four quotes. texts puts each view on its own line, so the
        // name and the id appear on consecutive lines.
        assertEquals(4, list.getCount());
        String shownText = texts(shown(main));
        for (String row : new String[]{"金龙纪念币\n9160001", "青花瓷瓶\n9160002", "红木雕件\n9160003", "紫砂茶壶\n9160004"}) {
            assertTrue(shownText.contains(row));
        }

        // dragging one row's right part moves the header and the other rows with it
        CHScrollView2 row0 = (CHScrollView2) list.getChildAt(0).findViewById(R.id.item_chscroll_scroll);
        // The drag runs from x 200 to x 50, a 150 px move to the left, over 150 ms.
        long t = SystemClock.uptimeMillis();
        row0.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 10, 0));
        row0.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 10, 0));
        row0.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 10, 0));
        row0.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 10, 0));
        // The second of idle time lets any scrolling left after the drag settle before the offsets
        // are compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(row0.getScrollX() > 0);
        // The header and every other visible row must share row 0's offset.
        assertEquals(row0.getScrollX(), shown(main).findViewById(R.id.item_scroll_title).getScrollX());
        for (int i = 1; i < list.getChildCount(); i++) {
            assertEquals(row0.getScrollX(), list.getChildAt(i).findViewById(R.id.item_chscroll_scroll).getScrollX());
        }

        // a buy that fills at the ask moves the last price, and the list shows it after a refresh
        assertEquals("10.05", lastPrice(main, 0));
        // A buy of 100 at 10.06, one step above the 10.05 shown, fills, and the stub's last price
        // becomes 10.06.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", login("test", "123456").id);
        params.put("item_id", "9160001");
        params.put("buy_amount", 100);
        params.put("buy_price", "10.06");
        assertTrue(MyHttpClient.doPost(NetUtil.buyurl, params).contains("已成交"));
        // Nothing here triggers a refresh, so the loop waits for the screen's own refresh to show
        // the new price.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "10.06".equals(lastPrice(main, 0));
            }
        });

        // Row 1 is the second seeded quote, which the next lines check by id and name.
        list(main).getChildAt(1).findViewById(R.id.myLayout).performClick();
        HangqingActivity quote = follow(main, HangqingActivity.class);
        assertEquals("9160002", ((TextView) quote.findViewById(R.id.title_num)).getText().toString());
        assertEquals("青花瓷瓶", ((TextView) quote.findViewById(R.id.title_name)).getText().toString());
        // the 金额 column shows the day's turnover, as the quote page does
        assertEquals(text(quote, R.id.jine), ((TextView) list(main).getChildAt(1).findViewById(R.id.item_datav6)).getText().toString());
    }

    @Test
    public void watchListKeepsWhatWasAddedThroughRefreshesAndRemovals() throws Exception {
        loadQuotes();
        final MainActivity main = start(MainActivity.class);
        tab(main, R.id.tab_hangqing);
        // Rows 1 and 3 are added, and the toast checked afterwards comes from the later add.
        for (int row : new int[]{1, 3}) {
            Button zixuan = (Button) openQuote(main, row).findViewById(R.id.hqbtn_zixuan);
            assertEquals("添加自选", zixuan.getText().toString());
            zixuan.performClick();
            assertEquals("删除自选", zixuan.getText().toString());
        }
        assertEquals("紫砂茶壶添加成功！", ShadowToast.getTextOfLatestToast());
        tab(main, R.id.tab_zixuan);
        assertEquals(2, list(main).getCount());
        String shownText = texts(shown(main));
        assertTrue(shownText.contains("青花瓷瓶") && shownText.contains("紫砂茶壶") && !shownText.contains("金龙纪念币"));

        // a quote refresh keeps the entries, as the fresh objects
        loadQuotes();
        assertEquals(2, Global.getZixuanDapanInfos(context).size());
        // After a fresh load the watch list holds the same objects as the new quote list, in the
        // order they were added.
        assertSame(Global.getDapanInfos(context).get(1), Global.getZixuanDapanInfos(context).get(0));
        assertSame(Global.getDapanInfos(context).get(3), Global.getZixuanDapanInfos(context).get(1));

        // Row 0 of the watch tab is the quote added first, so removing it leaves only the other
        // entry.
        Button zixuan = (Button) openQuote(main, 0).findViewById(R.id.hqbtn_zixuan);
        assertEquals("删除自选", zixuan.getText().toString());
        zixuan.performClick();
        assertEquals("添加自选", zixuan.getText().toString());
        assertEquals("青花瓷瓶删除成功！", ShadowToast.getTextOfLatestToast());
        // The watch list shrinks only after the looper runs the removal through.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list(main).getCount() == 1;
            }
        });
        shownText = texts(shown(main));
        assertTrue(shownText.contains("紫砂茶壶") && !shownText.contains("青花瓷瓶"));
    }

    @Test
    public void resumingAfterTheLockTimeDropsTheLogin() throws Exception {
        UserInfo user = login("test", "123456");
        // A lock time of 1 minute means 60 seconds without use.
        SettingUtil.writeSettingInt(context, "lockTime", 1);
        // An idle time of 30 seconds is within the limit, so the trade tab keeps the user and
        // starts nothing.
        user.loginTime = Global.getUnixTime() - 30;
        Global.setUserInfo(context, user);
        // The activity is built by hand so its lifecycle can be driven below, and it is destroyed
        // at the end because AppTestBase does not track it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        tab(controller.get(), R.id.tab_trade);
        assertNotNull(Global.getUserInfo(context));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // back on the trade tab after the lock time: the login screen, once
        user.loginTime = Global.getUnixTime() - 61;
        Global.setUserInfo(context, user);
        // An idle time of 61 seconds is past 60, so resuming drops the user and starts the login
        // screen.
        controller.pause().stop().restart().resume();
        assertNull(Global.getUserInfo(context));
        assertEquals(LoginActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        // A second null confirms the login screen was started only once.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        controller.pause().stop().destroy();
    }

    @Test
    public void lockTimeIsTheSettingInMinutesAndEndsPastIt() throws Exception {
        UserInfo user = login("test", "123456");
        // With no lockTime written, 3600 seconds still keeps the login and 3601 drops it: a limit
        // of 60 minutes that includes its last second.
        assertTrue(keptAfterIdle(user, 3600));
        assertFalse(keptAfterIdle(user, 3601));
        SettingUtil.writeSettingInt(context, "lockTime", 2);
        // With a setting of 2, the limit becomes 2 × 60 = 120 seconds, again inclusive.
        assertTrue(keptAfterIdle(user, 120));
        assertFalse(keptAfterIdle(user, 121));
    }

    /** Whether the kept login survives the lock check after this many seconds without use. */
    private boolean keptAfterIdle(UserInfo user, long seconds) {
        long now;
        boolean kept;
        do { // again if the second turned meanwhile
            now = Global.getUnixTime();
            user.loginTime = now - seconds;
            Global.setUserInfo(context, user);
            Global.checkLockTime(context);
            kept = Global.getUserInfo(context) != null;
        } while (now != Global.getUnixTime());
        return kept;
    }

    private HangqingActivity openQuote(MainActivity main, int row) {
        list(main).getChildAt(row).findViewById(R.id.myLayout).performClick();
        return follow(main, HangqingActivity.class);
    }

    private void clickCell(MainActivity main, String label) {
        GridView grid = (GridView) main.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains(label)) {
                // The child index serves as both position and id, which assumes all grid cells are
                // laid out as children.
                grid.performItemClick(grid.getChildAt(i), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no cell " + label);
    }

    private void tab(MainActivity main, int id) {
        ((RadioButton) main.findViewById(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the page the bottom bar shows now. */
    private static View shown(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // The first visible fragment counts as the page shown, because the bottom bar shows
            // one page at a time.
            if (fragment.isVisible()) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page shown");
    }

    private static ListView list(MainActivity main) {
        return (ListView) shown(main).findViewById(R.id.hlistview_scroll_list);
    }

    private static String lastPrice(MainActivity main, int row) {
        // item_datav1 is the column whose value the buy above moves from 10.05 to 10.06.
        return ((TextView) list(main).getChildAt(row).findViewById(R.id.item_datav1)).getText().toString();
    }
}

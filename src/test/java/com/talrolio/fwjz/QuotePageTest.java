/*
 * Opens the quote page of 9160001 from the main screen with loaded quotes and checks what it shows
 * and where its buttons lead. It covers the header and ladder, the three chart pages of its pager,
 * the fills list, the more page, the buy and sell buttons and the search button. Chart data is
 * private, so it is read by reflection, and pager pages are taken from the
 * FragmentStatePagerAdapter. Results that depend on the server are polled with waitFor. One test
 * places a fill through MyHttpClient and expects the open page to pick it up.
 */
package com.talrolio.fwjz;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talrolio.fwjz.activity.HangqingActivity;
import com.talrolio.fwjz.activity.InfoActivity;
import com.talrolio.fwjz.activity.LoginActivity;
import com.talrolio.fwjz.activity.SearchActivity;
import com.talrolio.fwjz.bean.DapanInfo;
import com.talrolio.fwjz.bean.KLineInfo;
import com.talrolio.fwjz.bean.TimeInfo;
import com.talrolio.fwjz.bean.UserInfo;
import com.talrolio.fwjz.fragment.OnFragmentEventListener;
import com.talrolio.fwjz.tools.Global;
import com.talrolio.fwjz.tools.NetUtil;
import com.talrolio.fwjz.tools.net.HqColor;
import com.talrolio.fwjz.tools.net.MyHttpClient;
import com.talrolio.fwjz.view.GridChartForKCharts;
import com.talrolio.fwjz.view.KChartsView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The quote page of 9160001, opened from the main screen as a tap in the market list does. */
public class QuotePageTest extends AppTestBase {

    /**
     * Finds the loaded quote whose main_3 is 9160001; with duplicates the last one wins, and with
     * none the intent carries null. The Hangqing intent goes to the main screen as its market list
     * would send it, and the quote activity it starts is returned.
     */
    private HangqingActivity openQuote(MainActivity main) {
        DapanInfo info = null;
        for (DapanInfo d : Global.getDapanInfos(context)) {
            if (d.main_3.equals("9160001")) {
                info = d;
            }
        }
        main.onIntentEvent(new Intent(OnFragmentEventListener.Hangqing).putExtra("isZixuan", false).putExtra("DapanInfo", info));
        return follow(main, HangqingActivity.class);
    }

    /**
     * Quotes must be loaded before the main screen starts so that openQuote finds the code.
     */
    private HangqingActivity openQuote() throws Exception {
        loadQuotes();
        return openQuote(start(MainActivity.class));
    }

    /**
     * A fragment without a created view maps to a blank View, so lookups on it return null instead
     * of throwing and polled conditions simply stay false.
     */
    private static View page(ViewPager pager, int position) {
        View view = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position).getView();
        return view == null ? new View(pager.getContext()) : view;
    }

    /**
     * Returns an empty string when the view is absent, so text comparisons inside waitFor keep
     * polling instead of failing.
     */
    private static String text(View parent, int id) {
        View view = parent.findViewById(id);
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    /** The charts keep their data private and offer no getter. */
    private static Object field(Object view, String name) throws Exception {
        // getDeclaredField sees only fields declared on the runtime class itself, not inherited
        // ones, so the name must belong to that exact class.
        Field field = view.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(view);
    }

    @SuppressWarnings("unchecked")
    private static long lastStep(KChartsView chart) throws Exception {
        List<KLineInfo> bars = (List<KLineInfo>) field(chart, "mOHLCData");
        // Time between the last two bars, in seconds, as the 60 expected for minute bars shows;
        // fewer than two bars throws.
        return bars.get(bars.size() - 1).time - bars.get(bars.size() - 2).time;
    }

    @Test
    public void quotePageShowsQuoteLadderChartAndFillsAndFollowsTheServer() throws Exception {
        final HangqingActivity hq = openQuote();
        final View top = hq.getWindow().getDecorView();
        assertEquals("金龙纪念币", text(top, R.id.title_name));
        assertEquals("9160001", text(top, R.id.title_num));
        assertEquals("10.05", text(top, R.id.now_price));
        assertEquals("0.05", text(top, R.id.lift));
        // A lift of 0.05 being 0.50% puts the reference price at 10.00.
        assertEquals("0.50%", text(top, R.id.lift_rate));
        assertEquals("10.04 300 10.00 1000 10.06 200 10.10 900 11.00 9.00",
                text(top, R.id.buy1) + " " + text(top, R.id.buyNum1) + " " + text(top, R.id.buy5) + " " + text(top, R.id.buyNum5)
                        + " " + text(top, R.id.sell1) + " " + text(top, R.id.sellNum1) + " " + text(top, R.id.sell5) + " "
                        + text(top, R.id.sellNum5) + " " + text(top, R.id.zhangting) + " " + text(top, R.id.dieting));
        final View small = page(hq.mViewPager, 0).findViewById(R.id.my_fenshi_view);
        // The small time chart on the first page is ready once its timesList is set.
        waitFor(() -> field(small, "timesList") != null);

        // A fill at the server, then the kept quotes are refreshed: the next 3 s tick shows it.
        UserInfo user = login("test", "123456");
        HashMap<String, Object> buy = new HashMap<String, Object>();
        buy.put("id", user.id);
        buy.put("item_id", "9160001");
        buy.put("buy_amount", 100);
        buy.put("buy_price", "10.06");
        // 100 at 10.06 meets the ask and fills, making 10.06 the last price.
        assertTrue(MyHttpClient.doPost(NetUtil.buyurl, buy).contains("已成交"));
        loadQuotes();
        waitFor(() -> text(top, R.id.now_price).equals("10.06"));
        // Against the same reference of 10.00 the lift becomes 10.06 - 10.00 = 0.06.
        assertEquals("0.06", text(top, R.id.lift));

        // 明细 swaps the ladder for the last 20 fills, newest (ours) first; 盘口 swaps back.
        top.findViewById(R.id.mingxi).performClick();
        final ListView fills = (ListView) top.findViewById(R.id.mingxiList);
        assertEquals(View.GONE, top.findViewById(R.id.pankouLayout).getVisibility());
        waitFor(() -> fills.getAdapter().getCount() == 20);
        // The first row is the newest fill, so it ends with this test's price and amount.
        assertTrue(texts(fills.getAdapter().getView(0, null, fills)).endsWith("\n10.06\n100\n"));
        top.findViewById(R.id.pankou).performClick();
        assertEquals(View.VISIBLE, top.findViewById(R.id.pankouLayout).getVisibility());
        assertEquals(View.GONE, fills.getVisibility());
    }

    @Test
    public void timeChartPageGetsTheDaysPoints() throws Exception {
        HangqingActivity hq = openQuote();
        hq.mViewPager.setCurrentItem(1);
        final View chart = page(hq.mViewPager, 1).findViewById(R.id.my_fenshi_view);
        waitFor(() -> field(chart, "timesList") != null);
        @SuppressWarnings("unchecked")
        List<TimeInfo> points = (List<TimeInfo>) field(chart, "timesList");
        // One point every 4 minutes from midnight; the last one is the current price.
        assertEquals("00:04", points.get(0).time);
        // No fill is placed in this test, so the last point still carries 10.05.
        assertEquals(10.05, points.get(points.size() - 1).price, 1e-9);

        // Turned, the page is rebuilt on the chart, and the chart shown gets the points again.
        hq = recreate(hq);
        // The recreated activity keeps the pager on the time chart instead of returning to page
        // zero.
        assertEquals(1, hq.mViewPager.getCurrentItem());
        final View turned = page(hq.mViewPager, 1).findViewById(R.id.my_fenshi_view);
        waitFor(() -> turned != null && field(turned, "timesList") != null);
    }

    /**
     * LEGACY graphics mode makes ShadowCanvas record the draw calls that the line and rectangle
     * checks read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    @SuppressWarnings("unchecked")
    public void kLinePageLoadsBarsReloadsAnotherPeriodAndDrawsRsi() throws Exception {
        HangqingActivity hq = openQuote();
        hq.mViewPager.setCurrentItem(2);
        final View page = page(hq.mViewPager, 2);
        final KChartsView chart = (KChartsView) page.findViewById(R.id.my_charts_view);
        waitFor(() -> field(chart, "mOHLCData") != null);
        // The daily period loads 100 bars labelled with dates; the 23 to 25 hour window for the
        // last step allows a daylight-saving shift.
        assertEquals(100, ((List<KLineInfo>) field(chart, "mOHLCData")).size());
        assertEquals("yyyyMMdd", field(chart, "mFormat"));
        // Oldest first: the last bar starts today, the one before it a day earlier.
        assertTrue(lastStep(chart) >= 23 * 3600 && lastStep(chart) <= 25 * 3600);

        ((RadioButton) page.findViewById(R.id.trade_cd)).performClick();
        // Pressing trade_cd reloads minute bars from the server, so the new format and the 60 s
        // step are polled, not asserted at once.
        waitFor(() -> "HH:mm".equals(field(chart, "mFormat")) && lastStep(chart) == 60);

        // Drawn on real minute bars, the three RSI lines lie in the lower area.
        chart.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 480, 400);
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 400, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        // The lower area runs from MEDIAL_CHART_TOP for getLowerChartHeight pixels, with half a
        // pixel of slack on each side.
        float top = GridChartForKCharts.MEDIAL_CHART_TOP - 0.5f;
        float bottom = GridChartForKCharts.MEDIAL_CHART_TOP + chart.getLowerChartHeight() + 0.5f;
        Set<Integer> colours = new HashSet<Integer>();
        ShadowCanvas drawn = shadowOf(canvas);
        for (int i = 0; i < drawn.getLinePaintHistoryCount(); i++) {
            ShadowCanvas.LinePaintHistoryEvent line = drawn.getDrawnLine(i);
            int colour = line.paint.getColor();
            // Only lines in the three RSI colours are bounds-checked; every other colour is
            // ignored.
            if (colour == HqColor.colorWhite || colour == HqColor.colorYellow || colour == HqColor.colorBlue) {
                colours.add(colour);
                assertTrue(Math.min(line.startY, line.stopY) >= top && Math.max(line.startY, line.stopY) <= bottom);
            }
        }
        // All three colours must have been drawn, so each RSI line appears at least once.
        assertEquals(3, colours.size());
        assertTrue(drawn.getRectPaintHistoryCount() >= 50);
    }

    @Test
    public void moreOpensThePageWhoseAddressTheServerGives() throws Exception {
        HangqingActivity hq = openQuote();
        hq.findViewById(R.id.hqbtn_more).performClick();
        InfoActivity info = follow(hq, InfoActivity.class);
        final WebView web = (WebView) info.findViewById(R.id.webView);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The loaded address is the one the server gives for this code, which ends in the code.
        assertEquals("http://127.0.0.1:8041/page/9160001", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void buyAndSellOpenTheTradePageWithTheCode() throws Exception {
        loadQuotes();
        // One main screen serves both buttons so the login happens only on the first pass; its
        // lifecycle is driven by hand through the controller.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        int[] buttons = {R.id.hqbtn_buy, R.id.hqbtn_sell};
        for (int k = 0; k < 2; k++) {
            HangqingActivity hq = openQuote(main);
            hq.findViewById(buttons[k]).performClick();
            // The quote page closes with a result, and receiveResult hands it to the main screen
            // as onActivityResult would.
            assertTrue(hq.isFinishing());
            shadowOf(main).receiveResult(hq.getIntent(), shadowOf(hq).getResultCode(), shadowOf(hq).getResultIntent());
            if (k == 0) {
                // logged out: one login screen, and back from it logged in, the buy page
                follow(main, LoginActivity.class);
                assertNull(shadowOf(main).getNextStartedActivity());
                login("test", "123456");
                // Pausing and resuming mimics returning from the login screen, which is when the
                // buy page opens.
                controller.pause().resume();
            }
            assertNull(shadowOf(main).getNextStartedActivity());
            assertTrue(((RadioButton) main.findViewById(R.id.tab_trade)).isChecked());
            final ViewPager trade = (ViewPager) main.findViewById(R.id.trade_pager);
            // Buy leads to trade page 1 and sell to page 2.
            final int item = k + 1;
            assertEquals(item, trade.getCurrentItem());
            waitFor(() -> text(page(trade, item), R.id.daima).equals("9160001"));
            assertEquals("金龙纪念币", text(page(trade, item), R.id.mingcheng));
            // The page lists both seeded holdings.
            waitFor(() -> ((ListView) page(trade, item).findViewById(R.id.chicang_list)).getCount() == 2);
        }
        controller.pause().stop().destroy();
    }

    @Test
    public void searchAsksForALoginFirstThenShowsTheQueries() throws Exception {
        HangqingActivity hq = openQuote();
        // Not logged in: the login screen comes first, and back from it closes the search page.
        hq.findViewById(R.id.title_refresh_btn).performClick();
        Intent next = shadowOf(hq).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        // The search activity is built from the started intent so its lifecycle can be stepped
        // while the login screen covers it.
        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class, next).setup();
        LoginActivity login = follow(search.get(), LoginActivity.class);
        search.pause().stop();
        login.findViewById(R.id.back).performClick();
        assertTrue(login.isFinishing());
        // Returning while still logged out, the search page finishes itself.
        search.restart().resume();
        assertTrue(search.get().isFinishing());
        search.pause().stop().destroy();

        login("test", "123456");
        hq.findViewById(R.id.title_refresh_btn).performClick();
        SearchActivity queries = follow(hq, SearchActivity.class);
        // Logged in, the search page starts no login screen and lists six queries, joined here
        // with spaces.
        assertNull(shadowOf(queries).getNextStartedActivity());
        ListAdapter list = ((ListView) queries.findViewById(R.id.search_list)).getAdapter();
        String shown = "";
        for (int i = 0; i < list.getCount(); i++) {
            shown += list.getItem(i) + " ";
        }
        assertEquals("资金查询 产品持仓 当日订单 当日成交 成交历史 交割申请查询 ", shown);
    }
}

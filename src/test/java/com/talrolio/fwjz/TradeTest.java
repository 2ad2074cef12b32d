/*
 * Drives the trade tab as the logged-in user against the server. It covers the holdings page,
 * buying and selling on the shared order page, cancelling an open order and the checks that refuse
 * an order before any request. tradePage logs in if needed, loads quotes, starts the main screen
 * once per test and returns the view behind a footbar button. pick chooses a code from the code
 * field's suggestions, and order and confirm press the order button and check its toast or dialog.
 * Orders and holdings are then read back from the server with MyHttpClient and Gson.
 */
package com.talrolio.fwjz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talrolio.fwjz.bean.OrderInfo;
import com.talrolio.fwjz.bean.ResultDataCustomerItem;
import com.talrolio.fwjz.bean.ResultDataOrder;
import com.talrolio.fwjz.bean.StockInfo;
import com.talrolio.fwjz.fragment.ChicangFragment;
import com.talrolio.fwjz.fragment.MairuMaichuFragment;
import com.talrolio.fwjz.fragment.OrderFragment;
import com.talrolio.fwjz.fragment.TradeFragment;
import com.talrolio.fwjz.tools.Global;
import com.talrolio.fwjz.tools.NetUtil;
import com.talrolio.fwjz.tools.net.MyHttpClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TradeTest extends AppTestBase {

    @Test
    public void showsTheCashAndHoldingsAfterALogin() throws Exception {
        View page = tradePage(R.id.trade_cc, ChicangFragment.class, true);
        final TextView total = (TextView) page.findViewById(R.id.zongzichan);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return total.getText().length() > 0;
            }
        });
        // cash 100000, market value 1000 x 10.05 + 500 x 21.80
        assertEquals("120950.00", total.getText().toString());
        assertEquals("100000.00", text(page, R.id.zijinyue));
        assertEquals("20950.00", text(page, R.id.shizhi));
        assertEquals("100000.00", text(page, R.id.zijinkequ));
        ListView list = (ListView) page.findViewById(R.id.chicang_list);
        assertEquals(2, list.getCount());
        // The first row's gain is (10.05 - 9.80) / 9.80 = 2.55%; the second's is (21.80 - 21.50) /
        // 21.50 = 1.40%.
        assertEquals("金龙纪念币\n9160001\n盈亏\n2.55%\n总量\n1000\n可用\n1000\n成本\n9.80\n现价\n10.05\n", texts(list.getChildAt(0)));
        assertEquals("青花瓷瓶\n9160002\n盈亏\n1.40%\n总量\n500\n可用\n500\n成本\n21.50\n现价\n21.80\n", texts(list.getChildAt(1)));

        // Turned, the screen holds one trade area, on the holdings page.
        main = recreate(main);
        // Recreating the main screen must not attach a second TradeFragment, and the pager comes
        // back on item 0.
        int areas = 0;
        for (Fragment shown : main.getSupportFragmentManager().getFragments()) {
            areas += shown instanceof TradeFragment ? 1 : 0;
        }
        assertEquals(1, areas);
        assertEquals(0, ((ViewPager) main.findViewById(R.id.trade_pager)).getCurrentItem());
    }

    @Test
    public void buysWithTheLadderPriceAndAShareOfTheBuyableCount() throws Exception {
        View page = tradePage(R.id.trade_mr, MairuMaichuFragment.class, true);
        pick(page, "9160001");
        assertEquals("金龙纪念币", text(page, R.id.mingcheng));
        assertEquals("10.04", text(page, R.id.buy1));
        assertEquals("300", text(page, R.id.buyNum1));
        assertEquals("10.06", text(page, R.id.sell1));
        assertEquals("200", text(page, R.id.sellNum1));
        assertEquals("10.10", text(page, R.id.sell5));
        assertEquals("11.00", text(page, R.id.up));
        assertEquals("9.00", text(page, R.id.low));

        page.findViewById(R.id.sellLayout1).performClick(); // 卖一 gives the price
        assertEquals("10.06", text(page, R.id.jiage));
        // 100000 usable x 0.997 / 10.06, rounded down
        assertEquals("9910", text(page, R.id.kemai));
        page.findViewById(R.id.jianshao).performClick();
        // jianshao lowers the price by one step of 0.01.
        assertEquals("10.05", text(page, R.id.jiage));
        // The lower price raises the count: 99700 / 10.05 = 9920.4, so 9920.
        assertEquals("9920", text(page, R.id.kemai));
        page.findViewById(R.id.zengjia).performClick();
        assertEquals("10.06", text(page, R.id.jiage));

        // The four buttons take the whole, a half, a third and a quarter of 9910, each rounded
        // down: 9910 / 3 = 3303.3 gives 3303 and 9910 / 4 = 2477.5 gives 2477.
        String[] shares = {"9910", "4955", "3303", "2477"};
        int[] buttons = {R.id.button, R.id.button2, R.id.button3, R.id.button4};
        for (int i = 0; i < 4; i++) {
            page.findViewById(buttons[i]).performClick();
            assertEquals(shares[i], text(page, R.id.shuliang));
        }

        // The last share pressed, 2477, is the quantity sent.
        confirm(page, "产品名称：金龙纪念币\n产品代码：9160001\n委托价格：10.06\n委托数量：2477\n委托方向：委托买入",
                "委托成功，已成交");
        List<OrderInfo> orders = orders();
        assertEquals(1, orders.size());
        // The buy is recorded with direction 0.
        assertEquals(0, orders.get(0).direction);
        assertEquals("2477", orders.get(0).commission_amount);
        assertEquals("10.06", orders.get(0).commission_price);
        // The holding grows from the seeded 1000 to 1000 + 2477 = 3477.
        assertEquals("3477", holding("9160001").total);
    }

    @Test
    public void sellsAShareOfTheHeldAmount() throws Exception {
        View page = tradePage(R.id.trade_mc, MairuMaichuFragment.class, false);
        pick(page, "9160001");
        assertEquals("可卖", text(page, R.id.kemaiLable));
        // On the sell page the count is the held amount, 1000, not a cash-based count.
        assertEquals("1000", text(page, R.id.kemai));
        page.findViewById(R.id.buyLayout1).performClick(); // 买一 gives the price
        assertEquals("10.04", text(page, R.id.jiage));
        page.findViewById(R.id.button3).performClick(); // 1/3
        // A third of 1000 rounds down to 333, leaving 1000 - 333 = 667 held after the fill.
        assertEquals("333", text(page, R.id.shuliang));

        confirm(page, "产品名称：金龙纪念币\n产品代码：9160001\n委托价格：10.04\n委托数量：333\n委托方向：委托卖出",
                "委托成功，已成交");
        assertEquals("667", holding("9160001").total);
        // The page's holdings list follows (its rows lie below the screen's end: read its items).
        final ListView list = (ListView) page.findViewById(R.id.chicang_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "667".equals(((StockInfo) list.getItemAtPosition(0)).total);
            }
        });
    }

    @Test
    public void cancelsAnOpenOrder() throws Exception {
        // The open order is placed directly at the server before the page opens, so the page's
        // first load lists it.
        login("test", "123456");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", 1);
        params.put("item_id", "9160001");
        params.put("buy_amount", "100");
        params.put("buy_price", "10.00"); // below the ask 10.06: stays open
        MyHttpClient.doPost(NetUtil.buyurl, params);

        View page = tradePage(R.id.trade_cd, OrderFragment.class, true);
        final ListView list = (ListView) page.findViewById(R.id.chicang_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 1;
            }
        });
        assertTrue(texts(list).startsWith("金龙纪念币\n9160001\n买入\n委托价\n10.00\n剩余\n100\n"));
        list.getChildAt(0).findViewById(R.id.chedanBtn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() == 0;
            }
        });
        assertEquals("撤单成功", ShadowToast.getTextOfLatestToast());
        // After the cancel the list empties and the server reports the order with state 1.
        assertEquals(1, orders().get(0).state);
    }

    @Test
    public void refusesOrdersOutsideTheChecksWithoutARequest() throws Exception {
        View page = tradePage(R.id.trade_mr, MairuMaichuFragment.class, true);
        page.findViewById(R.id.mairumaichu).performClick();
        // With no code chosen the button is refused before any price or amount check.
        assertEquals("请选择正确的产品代码！", ShadowToast.getTextOfLatestToast());

        pick(page, "9160001");
        // The limits of 9160001 are 9.00 and 11.00: 11.01 and 8.99 fall outside, and 0 and a lone
        // dot get the same range message.
        String[][] refused = {
                {"11.01", "100", "价格必须在涨停和跌停价之间！"},
                {"8.99", "100", "价格必须在涨停和跌停价之间！"},
                {"0", "100", "价格必须在涨停和跌停价之间！"},
                {".", "100", "价格必须在涨停和跌停价之间！"},
                {"10.06", "", "数量必须大于0！"},
                {"10.06", "0", "数量必须大于0！"}};
        for (String[] order : refused) {
            order(page, order[0], order[1], order[2]);
        }
        // Only a quote whose lower limit is 0 (none in the seed) lets a price of 0 reach its own check.
        Global.getDapanInfos(context).get(0).extend_23 = 0;
        order(page, "0", "100", "价格必须大于0！");

        // The sell page applies the same range and amount checks.
        View sell = tradePage(R.id.trade_mc, MairuMaichuFragment.class, false);
        pick(sell, "9160001");
        order(sell, "11.01", "100", "价格必须在涨停和跌停价之间！");
        order(sell, "10.04", "0", "数量必须大于0！");
        // No refused order reached the server.
        assertTrue(orders().isEmpty());
    }

    @Test
    public void priceFieldTakesTwoDecimalsAndStepsNotBelowZero() throws Exception {
        View page = tradePage(R.id.trade_mr, MairuMaichuFragment.class, true);
        EditText price = (EditText) page.findViewById(R.id.jiage);
        // Characters go in one at a time, as typing would, so each edit is checked on its own and
        // the third decimal is dropped.
        for (char c : "10.056".toCharArray()) {
            price.getText().append(c);
        }
        assertEquals("10.05", price.getText().toString());
        price.setText("0.01");
        page.findViewById(R.id.jianshao).performClick();
        page.findViewById(R.id.jianshao).performClick();
        // From 0.01 one step gives 0.00, and the second press stays at 0.00 instead of going
        // negative.
        assertEquals("0.00", price.getText().toString());
    }

    /**
     * JUnit creates a new instance for each test, so main starts null in every test and is shared
     * only by the tradePage calls within one test.
     */
    private MainActivity main;

    /** Logs in, opens the trade tab (once), presses the footbar's button and gives that page's view. */
    private View tradePage(int button, Class<? extends Fragment> type, boolean buy) throws Exception {
        // Setup runs once per test; later calls only press another footbar button on the same
        // screen.
        if (main == null) {
            if (Global.getUserInfo(context) == null) {
                login("test", "123456");
            }
            loadQuotes();
            main = start(MainActivity.class);
            ((RadioButton) main.findViewById(R.id.tab_trade)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Already logged in, opening the trade tab must not start a login screen.
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        ((RadioButton) main.findViewById(button)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (final Fragment page : main.tradeFragment.getChildFragmentManager().getFragments()) {
            // Buy and sell share MairuMaichuFragment and are told apart by its isBuy argument;
            // other page types match on class alone.
            if (type.isInstance(page) && (type != MairuMaichuFragment.class || page.getArguments().getBoolean("isBuy") == buy)) {
                if (type == MairuMaichuFragment.class) {
                    // the page's own holdings have come
                    waitFor(new Callable<Boolean>() {
                        public Boolean call() {
                            return ((ListView) page.getView().findViewById(R.id.chicang_list)).getCount() > 0;
                        }
                    });
                }
                return page.getView();
            }
        }
        // No attached page matched the type and direction.
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Picks the code in the code field's suggestions: its position is its index in the quotes. */
    private void pick(View page, String code) {
        AutoCompleteTextView daima = (AutoCompleteTextView) page.findViewById(R.id.daima);
        // Showing the drop-down and idling lets the suggestion adapter fill before it is searched.
        daima.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < daima.getAdapter().getCount(); i++) {
            if (daima.getAdapter().getItem(i).toString().equals(code)) {
                // With duplicate codes the last matching index is selected.
                daima.setListSelection(i);
            }
        }
        // performCompletion puts the selected suggestion into the field, which must then read the
        // code.
        daima.performCompletion();
        assertEquals(code, daima.getText().toString());
    }

    /** An order the checks refuse: its toast, no confirm dialog and so no request. */
    private void order(View page, String price, String amount, String toast) {
        ((TextView) page.findViewById(R.id.jiage)).setText(price);
        ((TextView) page.findViewById(R.id.shuliang)).setText(amount);
        page.findViewById(R.id.mairumaichu).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // getLatestAlertDialog stays null only while no dialog has been shown in the test, so
        // order must run before any confirm.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Presses the order button, checks the confirm dialog, confirms and waits for the server's answer. */
    private void confirm(View page, String message, final String answer) {
        page.findViewById(R.id.mairumaichu).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server's answer arrives in a second dialog, and the wait ends when the latest dialog
        // is showing with the expected message.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
                return latest.isShowing() && answer.equals(shadowOf(latest).getMessage().toString());
            }
        });
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Reads the orders of user id 1 from the server's order list, parsed with Gson into
     * ResultDataOrder.
     */
    private static List<OrderInfo> orders() throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", 1);
        return new Gson().fromJson(MyHttpClient.doPost(NetUtil.orderurl, params), ResultDataOrder.class).infor;
    }

    /**
     * Returns user id 1's holding whose stock_id equals the code, or null when none matches.
     */
    private static StockInfo holding(String code) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", 1);
        for (StockInfo stock : new Gson().fromJson(MyHttpClient.doPost(NetUtil.customeritemurl, params), ResultDataCustomerItem.class).infor.stock) {
            if (stock.stock_id.equals(code)) {
                return stock;
            }
        }
        return null;
    }
}

/*
 * Places one 100-unit buy of 9160001 at 10.06 directly at the server. It then opens the trade
 * tab's query list and clicks its six rows in turn, following each started page. Every figure
 * those pages show is checked against that fill and the seeded account. The history page is also
 * narrowed with a date range and searched again.
 */
package com.talrolio.fwjz;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talrolio.fwjz.activity.ChanpinChicangActivity;
import com.talrolio.fwjz.activity.ChicangActivity;
import com.talrolio.fwjz.activity.DealActivity;
import com.talrolio.fwjz.activity.HistoryDealActivity;
import com.talrolio.fwjz.activity.JiaogeActivity;
import com.talrolio.fwjz.activity.OrderActivity;
import com.talrolio.fwjz.fragment.SearchFragment;
import com.talrolio.fwjz.tools.NetUtil;
import com.talrolio.fwjz.tools.net.MyHttpClient;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QueriesTest extends AppTestBase {

    @Test
    public void queryListShowsTheServersFigures() throws Exception {
        login("test", "123456");
        HashMap<String, Object> buy = new HashMap<String, Object>();
        buy.put("id", 1);
        buy.put("item_id", "9160001");
        buy.put("buy_amount", 100);
        buy.put("buy_price", "10.06");
        // The buy price meets the ask of 10.06, so the fill happens at once; every figure below
        // depends on it.
        assertTrue(MyHttpClient.doPost(NetUtil.buyurl, buy).contains("已成交"));

        MainActivity main = start(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.tab_trade)).performClick();
        ((RadioButton) main.findViewById(R.id.trade_cx)).performClick();
        // Runs the posted work of both tab clicks so the query fragment is attached before its
        // list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView queries = null;
        // With more than one SearchFragment the last one's list is used; with none, queries stays
        // null and the first click fails.
        for (Fragment f : main.tradeFragment.getChildFragmentManager().getFragments()) {
            if (f instanceof SearchFragment) {
                queries = (ListView) f.getView().findViewById(R.id.search_list);
            }
        }

        queries.performItemClick(null, 0, 0);
        final ChicangActivity cash = follow(main, ChicangActivity.class);
        // The cash page shows two dashes until the server's answer is in.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !"--".equals(text(cash, R.id.zzc));
            }
        });
        // Cash 100000 less the fill's 1006 is 98994; market value is 1100 x 10.06 = 11066 plus 500
        // x 21.80 = 10900, so 21966, and the total is 120960.
        assertEquals("120960.00 98994.00 21966.00 98994.00 98994.00", text(cash, R.id.zzc) + " " + text(cash, R.id.zjye)
                + " " + text(cash, R.id.sz) + " " + text(cash, R.id.kyzj) + " " + text(cash, R.id.kqzj));

        queries.performItemClick(null, 1, 1);
        // The new cost is (1000 x 9.80 + 100 x 10.06) / 1100 = 9.8236, shown as 9.82; the gain
        // uses the unrounded cost, (10.06 - 9.8236) / 9.8236 = 2.41%, not the 2.44% that 9.82
        // would give.
        assertEquals("金龙纪念币\n9160001\n盈亏\n2.41%\n总量\n1100\n可用\n1100\n成本\n9.82\n现价\n10.06\n"
                + "青花瓷瓶\n9160002\n盈亏\n1.40%\n总量\n500\n可用\n500\n成本\n21.50\n现价\n21.80\n",
                rows(follow(main, ChanpinChicangActivity.class)));

        queries.performItemClick(null, 2, 2);
        assertEquals("金龙纪念币\n9160001\n买入\n已报\n委托价\n10.06\n委托量\n100\n剩余\n0\n",
                rows(follow(main, OrderActivity.class)));

        queries.performItemClick(null, 3, 3);
        String today = rows(follow(main, DealActivity.class));
        // The time of day varies, so only its shape is matched; 100 x 10.06 gives the amount
        // 1006.00.
        assertTrue(today, today.matches("\\d\\d:\\d\\d:\\d\\d\n金龙纪念币\n9160001\n买入\n10.06\n100\n1006.00\n"));

        // the seeded fills are 10 and 3 days old: a range from 5 days back keeps the second and today's
        queries.performItemClick(null, 4, 4);
        HistoryDealActivity history = follow(main, HistoryDealActivity.class);
        assertTrue(rows(history).contains("9.80\n1040\n10192.00\n"));
        TextView start = (TextView) history.findViewById(R.id.startTime);
        assertEquals(pickDate(start, -5), start.getText().toString());
        history.findViewById(R.id.searchBtn).performClick();
        final ListView list = (ListView) history.findViewById(R.id.chicang_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        String range = texts(list);
        assertTrue(range, range.contains("1006.00\n") && range.contains("青花瓷瓶\n9160002\n买入\n21.50\n500\n10750.00\n"));

        queries.performItemClick(null, 5, 5);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -8);
        // The delivery request is dated eight days back, in the page's yyyyMMdd form.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(c.getTime()) + "\n9160001\n数量\n40\n状态\n完成\n方式\n自提\n地址\n北京市朝阳区建国路1号\n",
                rows(follow(main, JiaogeActivity.class)));
    }

}

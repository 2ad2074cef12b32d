/*
 * Shows a live detail screen for one DapanInfo passed in the "DapanInfo" intent extra, with header
 * text fields, three swipeable pages and buttons for the saved list, buy, sell and info. onCreate
 * wires the views, builds the pages, fills the header once and asks for time data. It then starts
 * a Timer whose task posts to the handler every Global.shuaxinTime milliseconds. On each tick the
 * handler swaps dapanInfo for the matching entry from Global.getDapanInfos, refills the header and
 * the first page, and then refreshes whichever page is showing. dapanInfo must be set from the
 * intent before findView runs, because findView already reads its main_3.
 */
package com.talrolio.fwjz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.fwjz.R;
import com.talrolio.fwjz.bean.DapanInfo;
import com.talrolio.fwjz.bean.ResultDataTime;
import com.talrolio.fwjz.fragment.HangqingDataFragment;
import com.talrolio.fwjz.fragment.KChartsFragment;
import com.talrolio.fwjz.fragment.OnFragmentEventListener;
import com.talrolio.fwjz.fragment.TimesFragment;
import com.talrolio.fwjz.fragment.TradeFragment;
import com.talrolio.fwjz.tools.Global;
import com.talrolio.fwjz.tools.NetUtil;
import com.talrolio.fwjz.tools.net.HqColor;
import com.talrolio.fwjz.tools.net.OnReturnListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

//行情详细页
public class HangqingActivity extends FragmentActivity {
    /**
     * 以下是ViewPager用的变量
     */
    public ViewPager mViewPager;
    /**
     * 页面底部的小圆点
     */
    ImageView[] ovals;

    TextView title, daima, close, open, zuoshou, low, high, huanshou, zongshou, zhangdie, zhangfu;
    Button addZixuan, buyBtn, sellBtn, infoBtn;
    /**
     * The record currently on screen; most methods read it, and the handler replaces it on each
     * refresh tick.
     */
    DapanInfo dapanInfo;
    List<DapanInfo> dapanInfos;
    /**
     * Started in onCreate and cancelled in onDestroy; its task only posts a message, so the real
     * work runs in the handler.
     */
    Timer timer;

    HangqingDataFragment hangqingDataFragment;
    TimesFragment timesFragment;
    KChartsFragment kChartsFragment;

    /**
     * Created with the no-argument constructor while the activity is built, so it is tied to the
     * main thread's looper and handleMessage can touch views even though the timer thread sends
     * the messages.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any exception from the lookup or refill is caught here and dropped, so the page
            // refresh below still runs on that tick.
            try {
                /**
                 * 获取数据
                 */
                for (DapanInfo info : Global.getDapanInfos(getApplicationContext())) {
                    // Matched by main_3 only and the first match wins; if nothing matches, the old
                    // record stays on screen unchanged.
                    if (info.main_3.equals(dapanInfo.main_3)) {
                        dapanInfo = info;
                        fullData();
                        // The first page keeps its own reference, so it is handed the new record
                        // before it redraws.
                        hangqingDataFragment.dapanInfo = dapanInfo;
                        hangqingDataFragment.fullData();
                        break;
                    }
                }
            } catch (Exception e) {
            }
            try {
                int position = mViewPager.getCurrentItem();
                // Pages 0 and 1 both need time data, which getTimeData loads into the first page
                // and TimesFragment together; page 2 reloads its K-line data with false, where
                // onPageSelected passes true.
                switch (position) {
                    case 0:
                        getTimeData();
                        break;
                    case 1:
                        getTimeData();
                        break;
                    case 2:
                        kChartsFragment.getKLineData(false);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages are built anew in initViewPager, so none is restored from a saved state.
        super.onCreate(null);
        setContentView(R.layout.activity_hangqing);
        // Must come before findView, which compares this record's main_3 against the saved list.
        dapanInfo = (DapanInfo) getIntent().getSerializableExtra("DapanInfo");
        findView();
        initViewPager();
        initHead();
        fullData();
        getTimeData();
        timer = new Timer();

        // First run after 1000 ms, then repeated every Global.shuaxinTime milliseconds; each run
        // only sends message 0 to the handler.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 1000, Global.shuaxinTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further timer runs so no new refresh messages are posted after the screen is gone.
        timer.cancel();
    }

    void findView() {
        mViewPager = (ViewPager) findViewById(R.id.hangqing_pager);
        // One dot per page; the length 3 matches the three fragments added in initViewPager,
        // because onPageSelected indexes this array by page position.
        ovals = new ImageView[3];
        ovals[0] = (ImageView) findViewById(R.id.o1);
        ovals[1] = (ImageView) findViewById(R.id.o2);
        ovals[2] = (ImageView) findViewById(R.id.o3);

        title = (TextView) findViewById(R.id.title_name);
        daima = (TextView) findViewById(R.id.title_num);
        close = (TextView) findViewById(R.id.now_price);
        open = (TextView) findViewById(R.id.ysd_close_data);
        zuoshou = (TextView) findViewById(R.id.open_data);
        low = (TextView) findViewById(R.id.low_data);
        high = (TextView) findViewById(R.id.high_data);
        huanshou = (TextView) findViewById(R.id.total_count_data);
        zongshou = (TextView) findViewById(R.id.total_money_data);
        zhangdie = (TextView) findViewById(R.id.lift);
        zhangfu = (TextView) findViewById(R.id.lift_rate);

        addZixuan = (Button) findViewById(R.id.hqbtn_zixuan);
        buyBtn = (Button) findViewById(R.id.hqbtn_buy);
        sellBtn = (Button) findViewById(R.id.hqbtn_sell);
        infoBtn = (Button) findViewById(R.id.hqbtn_more);

        addZixuan.setOnClickListener(onClickListener);
        buyBtn.setOnClickListener(onClickListener);
        sellBtn.setOnClickListener(onClickListener);
        infoBtn.setOnClickListener(onClickListener);

        // The label starts as add and flips to remove if any saved entry has the same main_3 as
        // the current record.
        addZixuan.setText("添加自选");
        List<DapanInfo> zixuanList = Global.getZixuanDapanInfos(getApplicationContext());
        for (DapanInfo dInfo : zixuanList) {
            if (dInfo.main_3.equals(dapanInfo.main_3)) {
                addZixuan.setText("删除自选");
            }
        }
    }

    /**
     * Writes the header from dapanInfo; called once in onCreate and again on each handler tick
     * that finds a matching record.
     */
    public void fullData() {
        title.setText(dapanInfo.main_4);
        daima.setText(dapanInfo.main_3);


        setDataForItem(zuoshou, dapanInfo.main_5);
        // Shown with two decimals and a percent sign, so 1.234 becomes "1.23%".
        huanshou.setText(new DecimalFormat("0.00").format(dapanInfo.extend_24) + "%");
        // The "#" pattern drops the fraction, rounding with DecimalFormat's default half-even
        // mode, so 12345.6 shows as "12346".
        zongshou.setText(new DecimalFormat("#").format(dapanInfo.main_10));

        setDataForItemPrice(close, dapanInfo.main_9);
        setDataForItemPrice(open, dapanInfo.main_6);
        setDataForItemPrice(low, dapanInfo.main_8);
        setDataForItemPrice(high, dapanInfo.main_7);
        // Zero counts as a rise and gets red; only negative values are green.
        if (dapanInfo.main_22 >= 0) {
            zhangdie.setTextColor(HqColor.colorRed);
            zhangfu.setTextColor(HqColor.colorRed);
        } else {
            zhangdie.setTextColor(HqColor.colorGreen);
            zhangfu.setTextColor(HqColor.colorGreen);
        }
        // Built by plain string concatenation, so it keeps Java's default double text, for example
        // "0.5" rather than "0.50".
        zhangdie.setText("" + dapanInfo.main_22);

        zhangfu.setText(new DecimalFormat("0.00").format(dapanInfo.main_24) + "%");
    }

    /**
     * A value of exactly 0 shows as "--"; anything else gets two decimals, so 3.1 becomes "3.10".
     */
    void setDataForItem(TextView textView, double data) {
        textView.setText(data == 0 ? "--" : new DecimalFormat("0.00").format(data));
    }

    /**
     * Colors a price against dapanInfo.main_5. With main_5 at 10.00, both 10.50 and 10.00 are red,
     * 9.80 is green, and 0 is gray and shown as "--".
     */
    void setDataForItemPrice(TextView textView, double data) {
        if (data == 0) {
            textView.setTextColor(HqColor.colorGray);
        } else if (data >= dapanInfo.main_5) {
            textView.setTextColor(HqColor.colorRed);
        } else {
            textView.setTextColor(HqColor.colorGreen);
        }

        textView.setText(data == 0 ? "--" : new DecimalFormat("0.00").format(data));
    }

    void initViewPager() {
        Intent intent = new Intent();
        intent.putExtra("DapanInfo", dapanInfo);
        // The same intent goes to the first and third pages, so both start from the record this
        // screen opened with.
        hangqingDataFragment = HangqingDataFragment.newInstance(intent);
        timesFragment = TimesFragment.newInstance();
        kChartsFragment = KChartsFragment.newInstance(intent);
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(hangqingDataFragment);
        fragments.add(timesFragment);
        fragments.add(kChartsFragment);
        // The order of this list gives the positions used by the dots and by both switch
        // statements: 0 is the first page, 1 is TimesFragment and 2 is KChartsFragment.
        TradeFragment.MyFragmentPagerAdapter mSectionsPagerAdapter = new TradeFragment.MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //变换小圆点的状态
                for (int i = 0; i < ovals.length; i++) {
                    if (i == position) {
                        ovals[i].setImageResource(R.drawable.welcome_oval_white);
                    } else {
                        ovals[i].setImageResource(R.drawable.welcome_oval_blue);
                    }
                }
                switch (position) {
                    case 0:
                        getTimeData();
                        break;
                    case 1:
                        getTimeData();
                        break;
                    case 2:
                        // Passes true here, while the timer refresh passes false.
                        kChartsFragment.getKLineData(true);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    void initHead() {
        View topBtn = findViewById(R.id.title_back_btn);
        topBtn.setVisibility(View.VISIBLE);
        topBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This header button opens SearchActivity.
        View searchBtn = findViewById(R.id.title_refresh_btn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HangqingActivity.this, SearchActivity.class));
            }
        });
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.hqbtn_zixuan:
                    // Toggles the current record in the saved list. A match by main_3 is removed
                    // and saved; otherwise the record is appended and saved. Either way the label
                    // is set to match.
                    List<DapanInfo> zixuanList = Global.getZixuanDapanInfos(getApplicationContext());
                    for (DapanInfo dInfo : zixuanList) {
                        if (dInfo.main_3.equals(dapanInfo.main_3)) {
                            zixuanList.remove(dInfo);
                            Global.setZixuanDapanInfos(getApplicationContext(), zixuanList);
                            Toast.makeText(getApplicationContext(), dInfo.main_4 + "删除成功！", Toast.LENGTH_LONG).show();
                            addZixuan.setText("添加自选");
                            // Returning right after the removal ends the for-each loop before it
                            // reads the modified list again.
                            return;
                        }
                    }
                    zixuanList.add(dapanInfo);
                    Global.setZixuanDapanInfos(getApplicationContext(), zixuanList);
                    Toast.makeText(getApplicationContext(), dapanInfo.main_4 + "添加成功！", Toast.LENGTH_LONG).show();
                    addZixuan.setText("删除自选");
                    break;
                case R.id.hqbtn_buy:
                    // Buy and sell do no trading here; they hand an intent with the matching
                    // action and the "daima" extra back to the caller as the result and close this
                    // screen.
                    Intent intent = new Intent(OnFragmentEventListener.BuyTo);
                    intent.putExtra("daima", dapanInfo.main_3);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case R.id.hqbtn_sell:
                    Intent intent1 = new Intent(OnFragmentEventListener.SellTO);
                    intent1.putExtra("daima", dapanInfo.main_3);
                    setResult(RESULT_OK, intent1);
                    finish();
                    break;
                case R.id.hqbtn_more:
                    Intent intent2 = new Intent(HangqingActivity.this, InfoActivity.class);
                    intent2.putExtra("daima", dapanInfo.main_3);
                    startActivity(intent2);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * True while a time-data request is in flight. It is set in getTimeData and cleared in
     * onFinish, so timer ticks and page changes never start a second request at the same time.
     */
    boolean isTime = false;

    /**
     * Requests time data for the current record and the date from Global.getCurrentDate, then
     * passes the returned infor to both the first page and TimesFragment; a failed result leaves
     * both pages unchanged.
     */
    public void getTimeData() {
        if (!isTime) {
            isTime = true;
            NetUtil.get(null, new OnReturnListener() {
                @Override
                public void onSuccess(Object objDeserialized) {
                    ResultDataTime result = (ResultDataTime) objDeserialized;
                    if (result.success) {
                        hangqingDataFragment.setTimeDate(result.infor);
                        timesFragment.setTimeDate(result.infor);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    isTime = false;
                }
            }, NetUtil.timeurl + dapanInfo.main_3 + "/" + Global.getCurrentDate(), ResultDataTime.class);
        }
    }
}

/*
 * Lists the user's past deals for a date range. Two date labels hold the range as yyyy-MM-dd text,
 * and tapping one opens a date picker. Opening the screen or pressing search posts the range with
 * the user id to the server, and the result replaces the list.
 */
package com.talrolio.fwjz.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolio.fwjz.R;
import com.talrolio.fwjz.bean.ResultDataDeal;
import com.talrolio.fwjz.tools.Global;
import com.talrolio.fwjz.tools.NetUtil;
import com.talrolio.fwjz.tools.net.OnReturnListener;
import com.talrolio.fwjz.view.HistoryDealAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

//历史成交页面
public class HistoryDealActivity extends BaseActivity {
    ListView listView;
    HistoryDealAdapter adapter;
    TextView startTime, endTime;

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both labels share this listener; the tapped view itself is the label to update.
            showTimeDialog((TextView) v);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historydeal);
        startTime = (TextView) findViewById(R.id.startTime);
        endTime = (TextView) findViewById(R.id.endTime);
        startTime.setOnClickListener(onClickListener);
        endTime.setOnClickListener(onClickListener);
        /**
         * 默认开始日期--结束日期
         */
        Date date = new Date();
        // The default range runs from one month before today to today, both in yyyy-MM-dd form,
        // which matches the text the date picker writes.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, -1);//减一个月
        startTime.setText(sdf.format(calendar.getTime()));
        endTime.setText(sdf.format(new Date()));

        findViewById(R.id.searchBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHistoryDealData();
            }
        });
        listView = (ListView) findViewById(R.id.chicang_list);
        adapter = new HistoryDealAdapter(this);
        listView.setAdapter(adapter);
        initHead();
        getHistoryDealData();
    }

    void initHead() {
        ((TextView) findViewById(R.id.main_head_title)).setText("历史成交");
        View topBtn = findViewById(R.id.back);
        topBtn.setVisibility(View.VISIBLE);
        topBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The picker always opens on today's date, not on the date already shown in the label.
     */
    void showTimeDialog(final TextView textView) {
        Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                // DatePicker months count from 0, so 1 is added, and both parts get a leading zero
                // below 10: month 2 and day 5 give "-03-05".
                String time = year + "-" + (month + 1 > 9 ? (month + 1 + "") : ("0" + (month + 1))) + "-" + (dayOfMonth > 9 ? (dayOfMonth + "") : ("0" + dayOfMonth));
                textView.setText(time);
            }
        }, c.get(Calendar.YEAR), // 传入年份
                c.get(Calendar.MONTH), // 传入月份
                c.get(Calendar.DAY_OF_MONTH) // 传入天数
        );
        dialog.show();
    }

    /**
     * Guards against overlapping requests: set before the post and cleared in onFinish, so search
     * taps made while a request runs are ignored.
     */
    boolean isHistoryDealData = false;

    public void getHistoryDealData() {
        if (!isHistoryDealData) {
            isHistoryDealData = true;
            HashMap<String, Object> params = new HashMap<String, Object>();
            // The label text is sent as it stands, so the server receives whatever the label
            // shows, whether the default or a picked date.
            params.put("start_date", startTime.getText());
            params.put("end_date", endTime.getText());
            params.put("id", Global.getUserInfo(this).id);
            params.put("v", Global.getUnixTime());
            NetUtil.post(null, new OnReturnListener() {
                @Override
                public void onSuccess(Object objDeserialized) {
                    ResultDataDeal result = (ResultDataDeal) objDeserialized;
                    if (result.success) {
                        // Old rows are cleared only on success; a failed result keeps the previous
                        // list.
                        adapter.mList.clear();
                        adapter.mList.addAll(result.infor);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    isHistoryDealData = false;
                }
            }, NetUtil.historydealurl, params, ResultDataDeal.class);
        }
    }
}

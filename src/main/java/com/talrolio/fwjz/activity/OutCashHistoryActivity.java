/*
 * Lists the user's cash-out history between two dates. onCreate sets the start field to one month
 * back and the end field to today, both as yyyy-MM-dd. Each date field opens a picker, the search
 * button reruns the query, and one load starts at once. getOutCashData posts both field texts, the
 * user id and a time value to outcashhistoryurl, and on success replaces the rows of the
 * OutCashHistoryAdapter. The isOutCashData flag drops calls made while a request is pending.
 */
package com.talrolio.fwjz.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolio.fwjz.R;
import com.talrolio.fwjz.bean.ResultDataOutCash;
import com.talrolio.fwjz.tools.Global;
import com.talrolio.fwjz.tools.NetUtil;
import com.talrolio.fwjz.tools.net.OnReturnListener;
import com.talrolio.fwjz.view.OutCashHistoryAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class OutCashHistoryActivity extends BaseActivity{
	OutCashHistoryAdapter adapter;
	ListView listView;
	TextView startTime, endTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_outcashhistory);

		startTime = (TextView) findViewById(R.id.startTime);
		endTime = (TextView) findViewById(R.id.endTime);
		startTime.setOnClickListener(onClickListener);
		endTime.setOnClickListener(onClickListener);

		// Calendar clamps the day when it steps back a month, so day 31 in a month that follows a
		// 30-day month becomes day 30.
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.MONTH, -1);
		startTime.setText(sdf.format(calendar.getTime()));
		endTime.setText(sdf.format(new Date()));
		findViewById(R.id.searchBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getOutCashData();
			}
		});

		listView = (ListView) findViewById(R.id.chicang_list);
		adapter = new OutCashHistoryAdapter(this);
		listView.setAdapter(adapter);
		initHead();
		// Runs last because it reads the two date fields and fills the adapter, and both are set
		// up above.
		getOutCashData();
	}

	void initHead() {
		TextView headTitle = (TextView) findViewById(R.id.main_head_title);
		headTitle.setText("出金历史查询");
		View topBtn = findViewById(R.id.back);
		topBtn.setVisibility(View.VISIBLE);
		topBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * The picker always opens at today's date, not at the date already in the field. It writes the
	 * chosen date back in the same yyyy-MM-dd form.
	 */
	void showTimeDialog(final TextView textView) {

		Calendar c = Calendar.getInstance();

		DatePickerDialog dialog = new DatePickerDialog(OutCashHistoryActivity.this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker dp, int year, int month,
							int dayOfMonth) {
						// DatePicker months start at zero, hence month + 1. Values below 10 get a
						// leading zero, so month 2 and day 5 give "-03-05".
						String time = year + "-"
								+ (month + 1 > 9 ? (month + 1) : ("0" + (month + 1)))
								+ "-"
								+ (dayOfMonth > 9 ? dayOfMonth
										: ("0" + dayOfMonth));
						textView.setText(time);
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	/**
	 * Shared by both date fields. It casts the clicked view to TextView, so it may only be
	 * attached to TextViews.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showTimeDialog((TextView) v);
		}
	};
	boolean isOutCashData = false;
	public void getOutCashData() {
		if(isOutCashData) return;
		isOutCashData = true;
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The dates are sent exactly as the fields show them, in the yyyy-MM-dd form that onCreate
		// and the picker write.
		params.put("start_date", startTime.getText());
		params.put("end_date", endTime.getText());
		params.put("id", Global.getUserInfo(this).id);
		params.put("v", Global.getUnixTime());
		NetUtil.post(null, new OnReturnListener() {

			@Override
			public void onSuccess(Object objDeserialized) {
				ResultDataOutCash result = (ResultDataOutCash) objDeserialized;
				// On a failed result the earlier rows stay. Otherwise they are replaced, not
				// appended to.
				if (result.success) {
					adapter.mList.clear();
					adapter.mList.addAll(result.infor);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				isOutCashData = false;
			}
		}, NetUtil.outcashhistoryurl, params, ResultDataOutCash.class);
	}
}

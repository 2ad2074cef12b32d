/*
 * Shows a list of trade records. onCreate binds an empty DealAdapter, then getDealData posts the
 * user id and a timestamp to dealurl and fills the adapter with the reply's infor list.
 */
package com.talrolio.fwjz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolio.fwjz.R;
import com.talrolio.fwjz.bean.ResultDataDeal;
import com.talrolio.fwjz.tools.Global;
import com.talrolio.fwjz.tools.NetUtil;
import com.talrolio.fwjz.tools.net.OnReturnListener;
import com.talrolio.fwjz.view.DealAdapter;

import java.util.HashMap;

public class DealActivity extends BaseActivity {

	DealAdapter adapter;
	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deal);
		listView = (ListView) findViewById(R.id.chicang_list);

		adapter = new DealAdapter(this);
		listView.setAdapter(adapter);

		getDealData();
		initHead();
	}

	/**
	 * Sets the header title and shows a back button that finishes the activity.
	 */
	void initHead() {
		TextView tv = (TextView) findViewById(R.id.main_head_title);
		tv.setText("当日成交");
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
	 * Set while a request runs so repeat calls do nothing; onFinish resets it.
	 */
	boolean isDealData = false;

	public void getDealData() {
		if (!isDealData) {
			isDealData = true;

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("id", Global.getUserInfo(this).id);
			params.put("v", Global.getUnixTime());

			NetUtil.post(null, new OnReturnListener() {
				@Override
				public void onSuccess(Object objDeserialized) {
					ResultDataDeal result = (ResultDataDeal) objDeserialized;
					if (result.success) {
						// The old rows are cleared before adding, so each successful fetch
						// replaces the list; on a failed reply the list stays as it was.
						adapter.mList.clear();
						adapter.mList.addAll(result.infor);
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
					isDealData = false;
				}
			}, NetUtil.dealurl, params, ResultDataDeal.class);
		}
	}
}

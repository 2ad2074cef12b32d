/*
 * Shows the user's stock holdings in a list. onCreate binds an empty ChicangAdapter, then
 * getCustomerItem posts the user id and a timestamp to customeritemurl. On success it replaces the
 * adapter's list with the stock part of the reply.
 */
package com.talrolio.fwjz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolio.fwjz.R;
import com.talrolio.fwjz.bean.ResultDataCustomerItem;
import com.talrolio.fwjz.tools.Global;
import com.talrolio.fwjz.tools.NetUtil;
import com.talrolio.fwjz.tools.net.OnReturnListener;
import com.talrolio.fwjz.view.ChicangAdapter;

import java.util.HashMap;

public class ChanpinChicangActivity extends BaseActivity {

	ChicangAdapter adapter;
	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chanpinchicang);
		listView = (ListView) findViewById(R.id.chicang_list);

		adapter = new ChicangAdapter(this);
		listView.setAdapter(adapter);

		getCustomerItem();
		initHead();
	}

	/**
	 * Sets the header title and makes the back button finish the activity.
	 */
	void initHead() {
		TextView tv = (TextView) findViewById(R.id.main_head_title);
		tv.setText("产品持仓");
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
	 * True while a request is in flight, so getCustomerItem ignores further calls; onFinish clears
	 * it so a later call can fetch again.
	 */
	boolean isCustomerItem = false;

	public void getCustomerItem() {
		if (!isCustomerItem) {
			isCustomerItem = true;

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("id", Global.getUserInfo(this).id);
			params.put("v", Global.getUnixTime());

			NetUtil.post(null, new OnReturnListener() {
				@Override
				public void onSuccess(Object objDeserialized) {
					ResultDataCustomerItem result = (ResultDataCustomerItem) objDeserialized;
					if (result.success) {
						// Clearing first makes a repeat fetch replace the rows rather than append
						// to them; a failed reply leaves the current rows shown.
						adapter.mList.clear();
						adapter.mList.addAll(result.infor.stock);
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
					isCustomerItem = false;
				}
			}, NetUtil.customeritemurl, params, ResultDataCustomerItem.class);
		}
	}
}

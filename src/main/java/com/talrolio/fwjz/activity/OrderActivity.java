/*
 * Shows the current user's orders in a list. onCreate binds an AOrderAdapter to the list view,
 * starts the request and then sets up the header. getOrderData posts the user id and
 * Global.getUnixTime() to NetUtil.orderurl and expects a ResultDataOrder back. On success it
 * replaces the adapter's rows with the returned OrderInfo list and redraws.
 */
package com.talrolio.fwjz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolio.fwjz.R;
import com.talrolio.fwjz.bean.ResultDataOrder;
import com.talrolio.fwjz.tools.Global;
import com.talrolio.fwjz.tools.NetUtil;
import com.talrolio.fwjz.tools.net.OnReturnListener;
import com.talrolio.fwjz.view.AOrderAdapter;

import java.util.HashMap;

public class OrderActivity extends BaseActivity{
	AOrderAdapter adapter;
	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		listView = (ListView)findViewById(R.id.chicang_list);

		// The adapter must exist before getOrderData runs, because the success callback writes
		// into adapter.mList.
		adapter = new AOrderAdapter(this);
		listView.setAdapter(adapter);

		getOrderData();
		
		initHead();
	}
	
	void initHead(){
		TextView headTitle = (TextView) findViewById(R.id.main_head_title);
		headTitle.setText("当日订单");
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
	 * Set when a request starts and cleared in onFinish, so calls made while a request is pending
	 * return at once.
	 */
	boolean isOrderData = false;
	public void getOrderData() {
		if(isOrderData) return;
		isOrderData = true;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", Global.getUserInfo(this).id);
		params.put("v", Global.getUnixTime());
		NetUtil.post(null, new OnReturnListener() {

			@Override
			public void onSuccess(Object objDeserialized) {
				ResultDataOrder result = (ResultDataOrder) objDeserialized;
				// If success is false, the list keeps its earlier rows. Clearing before addAll
				// replaces the rows rather than appending to them.
				if (result.success) {
					adapter.mList.clear();
					adapter.mList.addAll(result.infor);
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				isOrderData = false;
			}

		}, NetUtil.orderurl, params, ResultDataOrder.class);
	}
}

/*
 * Shows the user's funds. On create it posts the user id and a timestamp to customeritemurl. When
 * the reply reports success, it writes five values from the reply's cash part into the matching
 * text views. Unlike the holdings list screen, it has no guard against overlapping requests, and a
 * failed reply leaves the views unchanged.
 */
package com.talrolio.fwjz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talrolio.fwjz.R;
import com.talrolio.fwjz.bean.ResultDataCustomerItem;
import com.talrolio.fwjz.tools.Global;
import com.talrolio.fwjz.tools.NetUtil;
import com.talrolio.fwjz.tools.net.OnReturnListener;

import java.util.HashMap;

public class ChicangActivity extends BaseActivity {

	/**
	 * Each view is filled from one getter of the reply's cash object; zijinkeyong and kequzijin
	 * both show getBankroll_usable.
	 */
	TextView zijinkeyong, kequzijin, zijinyue, zongzichan, shizhi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chicang);
		zongzichan = (TextView) findViewById(R.id.zzc);
		zijinyue = (TextView) findViewById(R.id.zjye);
		shizhi = (TextView) findViewById(R.id.sz);
		zijinkeyong = (TextView) findViewById(R.id.kyzj);
		kequzijin = (TextView) findViewById(R.id.kqzj);
		 // The views must be looked up before the request is sent, since the success callback
		 // writes to them.
		 getCustomerItem();
		initHead();
	}

	/**
	 * Sets the header title and makes the back button close the screen.
	 */
	void initHead() {
		TextView tv = (TextView) findViewById(R.id.main_head_title);
		tv.setText("资金查询");
		View topBtn = findViewById(R.id.back);
		topBtn.setVisibility(View.VISIBLE);
		topBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void getCustomerItem() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", Global.getUserInfo(this).id);
		params.put("v", Global.getUnixTime());

		NetUtil.post(this, new OnReturnListener() {
			@Override
			public void onSuccess(Object objDeserialized) {
				ResultDataCustomerItem result = (ResultDataCustomerItem) objDeserialized;
				if (result.success) {
					zongzichan.setText(result.infor.cash.getTotal());
					zijinyue.setText(result.infor.cash.getBankroll());
					zijinkeyong.setText(result.infor.cash.getBankroll_usable());
					kequzijin.setText(result.infor.cash.getBankroll_usable());
					shizhi.setText(result.infor.cash.getstock_fee());
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		}, NetUtil.customeritemurl, params, ResultDataCustomerItem.class);

	}
}

/*
 * Shows the logged-in customer's account figures and holdings list. onCreateView binds four text
 * views and the list adapter, then starts a POST request. On success the response's infor is
 * stored in chicang, and fullData copies its cash figures into the text views and its stock
 * entries into the adapter.
 */
package com.talrolio.fwjz.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolio.fwjz.R;
import com.talrolio.fwjz.bean.CustomerItemInfo;
import com.talrolio.fwjz.bean.ResultDataCustomerItem;
import com.talrolio.fwjz.tools.Global;
import com.talrolio.fwjz.tools.NetUtil;
import com.talrolio.fwjz.tools.net.OnReturnListener;
import com.talrolio.fwjz.view.ChicangAdapter;

import java.util.HashMap;

public class ChicangFragment extends Fragment {

	/**
	 * Set while a request is running so that repeated calls send nothing more; onFinish clears it.
	 */
	boolean isCustomerItem = false;

	TextView zongzichan;
	TextView zijinyue;
	TextView shizhi;
	TextView zijinkeyong;

	ListView listView;
	ChicangAdapter adapter;

	/**
	 * Stays null until a successful response arrives, so fullData does nothing before then.
	 */
	CustomerItemInfo chicang;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chicang, null);

		zongzichan = (TextView) view.findViewById(R.id.zongzichan);
		zijinyue = (TextView) view.findViewById(R.id.zijinyue);
		shizhi = (TextView) view.findViewById(R.id.shizhi);
		zijinkeyong = (TextView) view.findViewById(R.id.zijinkequ);
		listView = (ListView) view.findViewById(R.id.chicang_list);

		adapter = new ChicangAdapter(getActivity());
		listView.setAdapter(adapter);

		getCustomerItem();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	void fullData() {
		if (chicang != null) {
			zongzichan.setText(chicang.cash.getTotal());
			zijinyue.setText(chicang.cash.getBankroll());
			zijinkeyong.setText(chicang.cash.getBankroll_usable());
			shizhi.setText(chicang.cash.getstock_fee());

			// Rows are replaced rather than appended, so repeated loads don't duplicate holdings.
			adapter.mList.clear();
			adapter.mList.addAll(chicang.stock);
			adapter.notifyDataSetChanged();
		}
	}
	public void getCustomerItem() {
		// Nothing is sent when Global.getUserInfo returns null, and the flag is left unset in that
		// case.
		if (!isCustomerItem && Global.getUserInfo(getActivity()) != null) {
			isCustomerItem = true;
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("id", Global.getUserInfo(getActivity()).id);
			params.put("v", Global.getUnixTime());
			NetUtil.post(null, new OnReturnListener() {
				public void onSuccess(Object objDeserialized) {
					ResultDataCustomerItem result = (ResultDataCustomerItem) objDeserialized;
					if (result.success) {
						chicang = result.infor;
						// Exceptions while filling the views are caught and dropped; chicang still
						// keeps the new data.
						try{
							fullData();
						}catch (Exception e) {
						}
					}
				}
				public void onFinish() {
					super.onFinish();
					isCustomerItem = false;
				}
			}, NetUtil.customeritemurl, params, ResultDataCustomerItem.class);
		}
	}
}

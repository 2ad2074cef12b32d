/*
 * Shows the detail of one quote: an intraday chart, five buy and five sell price/volume rows, two
 * limit fields, a block of figure fields, and a trade-detail list that replaces the rows when its
 * tab is picked. The DapanInfo comes from the creating intent's extras and is read in onCreate.
 * onCreateView binds every view in initHq and then paints them from that object through setHq.
 * Chart points come in from outside through setTimeDate. The detail list is fetched over the
 * network each time its tab is selected.
 */
package com.talrolio.fwjz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolio.fwjz.R;
import com.talrolio.fwjz.bean.DapanInfo;
import com.talrolio.fwjz.bean.ResultDataMingxi;
import com.talrolio.fwjz.bean.TimeInfo;
import com.talrolio.fwjz.tools.NetUtil;
import com.talrolio.fwjz.tools.SettingUtil;
import com.talrolio.fwjz.tools.net.HqColor;
import com.talrolio.fwjz.tools.net.OnReturnListener;
import com.talrolio.fwjz.view.MingxiAdapter;
import com.talrolio.fwjz.view.TimesView;

import java.text.DecimalFormat;
import java.util.List;

public class HangqingDataFragment extends Fragment {

	private TimesView mTimesView;

	/**
	 * Each of the four arrays has five slots, and slot k holds the view whose layout id ends in
	 * k+1.
	 */
	TextView[] buy;
	TextView[] sell;

	TextView[] buyNum;
	TextView[] sellNum;

	TextView upLimit;
	TextView lowLimit;

	TextView weicha;
	TextView weibi;
	TextView xianliang;
	TextView liangbi;
	TextView neipan;
	TextView waipan;
	TextView shizhi;
	TextView zhenfu;
	TextView liutong;
	TextView jine;

	MingxiAdapter adapter;

	/**
	 * Set from the arguments in onCreate and shared with the detail adapter. setHq reads it, so it
	 * has to be non-null by the time onCreateView runs.
	 */
	public DapanInfo dapanInfo;

	View pankouLayout;

	ListView mListView;

	/**
	 * Switches between the price rows and the detail list. Picking the detail tab fetches fresh
	 * rows every time, unless a fetch is already running.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pankou:
				pankouLayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				break;
			case R.id.mingxi:
				mListView.setVisibility(View.VISIBLE);
				pankouLayout.setVisibility(View.GONE);
				getMingxiData();
				break;
			}
		}
	};

	/**
	 * Copies all of the intent's extras into the arguments, which must hold a DapanInfo under the
	 * key "DapanInfo". An intent without extras leaves the arguments null, and getArguments() in
	 * onCreate then throws a NullPointerException.
	 */
	public static HangqingDataFragment newInstance(Intent intent) {
		HangqingDataFragment fragment = new HangqingDataFragment();
		Bundle bundle = intent.getExtras();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dapanInfo = (DapanInfo) getArguments().getSerializable("DapanInfo");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout mainLayout = (LinearLayout) inflater.inflate(R.layout.fragment_hangqing_data, container, false);
		initHq(mainLayout);
		// setHq uses the views bound by initHq, so initHq has to run first.
		fullData();
		return mainLayout;
	}

	/**
	 * Points that come before onCreateView are dropped; the next 3 s tick fetches them again.
	 */
	public void setTimeDate(List<TimeInfo> timesList) {
		if (mTimesView != null)
			mTimesView.setTimesList(timesList);
	}

	void initHq(View mainView) {

		mTimesView = (TimesView) mainView.findViewById(R.id.my_fenshi_view);

		buy = new TextView[5];
		sell = new TextView[5];
		buyNum = new TextView[5];
		sellNum = new TextView[5];
		
		buy[0] = (TextView) mainView.findViewById(R.id.buy1);
		buy[1] = (TextView) mainView.findViewById(R.id.buy2);
		buy[2] = (TextView) mainView.findViewById(R.id.buy3);
		buy[3] = (TextView) mainView.findViewById(R.id.buy4);
		buy[4] = (TextView) mainView.findViewById(R.id.buy5);

		sell[0] = (TextView) mainView.findViewById(R.id.sell1);
		sell[1] = (TextView) mainView.findViewById(R.id.sell2);
		sell[2] = (TextView) mainView.findViewById(R.id.sell3);
		sell[3] = (TextView) mainView.findViewById(R.id.sell4);
		sell[4] = (TextView) mainView.findViewById(R.id.sell5);

		buyNum[0] = (TextView) mainView.findViewById(R.id.buyNum1);
		buyNum[1] = (TextView) mainView.findViewById(R.id.buyNum2);
		buyNum[2] = (TextView) mainView.findViewById(R.id.buyNum3);
		buyNum[3] = (TextView) mainView.findViewById(R.id.buyNum4);
		buyNum[4] = (TextView) mainView.findViewById(R.id.buyNum5);

		sellNum[0] = (TextView) mainView.findViewById(R.id.sellNum1);
		sellNum[1] = (TextView) mainView.findViewById(R.id.sellNum2);
		sellNum[2] = (TextView) mainView.findViewById(R.id.sellNum3);
		sellNum[3] = (TextView) mainView.findViewById(R.id.sellNum4);
		sellNum[4] = (TextView) mainView.findViewById(R.id.sellNum5);

		upLimit = (TextView) mainView.findViewById(R.id.zhangting);
		lowLimit = (TextView) mainView.findViewById(R.id.dieting);

		// Each of these rows must be a LinearLayout whose child at index 1 is a TextView, because
		// hqClickListener casts to both.
		mainView.findViewById(R.id.buyLayout1).setOnClickListener(hqClickListener);
		mainView.findViewById(R.id.buyLayout2).setOnClickListener(hqClickListener);
		mainView.findViewById(R.id.buyLayout3).setOnClickListener(hqClickListener);
		mainView.findViewById(R.id.buyLayout4).setOnClickListener(hqClickListener);
		mainView.findViewById(R.id.buyLayout5).setOnClickListener(hqClickListener);
		mainView.findViewById(R.id.sellLayout1).setOnClickListener(hqClickListener);
		mainView.findViewById(R.id.sellLayout2).setOnClickListener(hqClickListener);
		mainView.findViewById(R.id.sellLayout3).setOnClickListener(hqClickListener);
		mainView.findViewById(R.id.sellLayout4).setOnClickListener(hqClickListener);
		mainView.findViewById(R.id.sellLayout5).setOnClickListener(hqClickListener);

		weicha = (TextView) mainView.findViewById(R.id.weicha);
		weibi = (TextView) mainView.findViewById(R.id.weibi);
		xianliang = (TextView) mainView.findViewById(R.id.xianliang);
		liangbi = (TextView) mainView.findViewById(R.id.liangbi);
		neipan = (TextView) mainView.findViewById(R.id.neipan);
		waipan = (TextView) mainView.findViewById(R.id.waipan);
		shizhi = (TextView) mainView.findViewById(R.id.shizhi);
		zhenfu = (TextView) mainView.findViewById(R.id.zhenfu);
		liutong = (TextView) mainView.findViewById(R.id.liutong);
		jine = (TextView) mainView.findViewById(R.id.jine);

		// The adapter receives the same DapanInfo reference that this fragment holds.
		adapter = new MingxiAdapter(getActivity());
		adapter.dapanInfo = dapanInfo;
		mListView = (ListView) mainView.findViewById(R.id.mingxiList);
		mListView.setAdapter(adapter);

		mainView.findViewById(R.id.pankou).setOnClickListener(clickListener);
		mainView.findViewById(R.id.mingxi).setOnClickListener(clickListener);

		pankouLayout = mainView.findViewById(R.id.pankouLayout);
	}

	/**
	 * Blocks overlapping detail requests; onFinish resets it.
	 */
	boolean isMingxiData = false;

	public void getMingxiData() {
		if (!isMingxiData) {
			isMingxiData = true;
			// The URL is NetUtil.mingxiurl followed by dapanInfo.main_3 and a fixed "/20" segment.
			// A successful result replaces every row in the adapter.
			NetUtil.get(null, new OnReturnListener() {
				public void onSuccess(Object objDeserialized) {
					ResultDataMingxi result = (ResultDataMingxi) objDeserialized;
					if (result.success) {
						adapter.mList.clear();
						adapter.mList.addAll(result.infor);
						adapter.notifyDataSetChanged();
					}
				}

				public void onFinish() {
					super.onFinish();
					isMingxiData = false;
				}
			}, NetUtil.mingxiurl + dapanInfo.main_3 + "/20", ResultDataMingxi.class);
		}
	}

	/**
	 * Can be called again after dapanInfo changes to repaint every field, but only once
	 * onCreateView has bound the views.
	 */
	public void fullData() {
		setHq();
	}

	View.OnClickListener hqClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			LinearLayout layout = (LinearLayout) v;
			// The text read here is what setHq wrote, so "--" marks a slot whose value was zero.
			TextView textView = (TextView) layout.getChildAt(1);

			if (!textView.getText().toString().equals("--")) {
			}
		}
	};

	void setHq() {
		// Buy prices come from extend_1..5 and their volumes from extend_6..10. Sell prices come
		// from extend_11..15 and their volumes from extend_16..20. Slot k takes the k-th field of
		// each block.
		setDataForItemPrice(buy[0], dapanInfo.extend_1);
		setDataForItemPrice(buy[1], dapanInfo.extend_2);
		setDataForItemPrice(buy[2], dapanInfo.extend_3);
		setDataForItemPrice(buy[3], dapanInfo.extend_4);
		setDataForItemPrice(buy[4], dapanInfo.extend_5);

		setDataForItemInt(buyNum[0], dapanInfo.extend_6);
		setDataForItemInt(buyNum[1], dapanInfo.extend_7);
		setDataForItemInt(buyNum[2], dapanInfo.extend_8);
		setDataForItemInt(buyNum[3], dapanInfo.extend_9);
		setDataForItemInt(buyNum[4], dapanInfo.extend_10);

		setDataForItemPrice(sell[0], dapanInfo.extend_11);
		setDataForItemPrice(sell[1], dapanInfo.extend_12);
		setDataForItemPrice(sell[2], dapanInfo.extend_13);
		setDataForItemPrice(sell[3], dapanInfo.extend_14);
		setDataForItemPrice(sell[4], dapanInfo.extend_15);

		setDataForItemInt(sellNum[0], dapanInfo.extend_16);
		setDataForItemInt(sellNum[1], dapanInfo.extend_17);
		setDataForItemInt(sellNum[2], dapanInfo.extend_18);
		setDataForItemInt(sellNum[3], dapanInfo.extend_19);
		setDataForItemInt(sellNum[4], dapanInfo.extend_20);

		setDataForItem(upLimit, dapanInfo.extend_22);
		setDataForItem(lowLimit, dapanInfo.extend_23);

		setDataForItem(weicha, dapanInfo.main_26);
		setDataForItem(weibi, dapanInfo.main_25);

		// The value shown in xianliang and used for shizhi is a stored setting, not a DapanInfo
		// field. A stored 0 is replaced by the same 960000 used as the default.
		int t = SettingUtil.readSettingInt(getActivity(), "result_total", 960000);
		t = t == 0 ? 960000 : t;
		xianliang.setText(t + "");

		setDataForItem(liangbi, dapanInfo.main_27);
		setDataForItem(neipan, dapanInfo.main_18);
		setDataForItem(waipan, dapanInfo.main_19);
		// Example: t = 960000 and main_9 = 10.5 give 96 * 10.5 = 1008, shown as "1008.00万".
		shizhi.setText(new DecimalFormat("0.00").format(t / 10000.0 * dapanInfo.main_9) + "万");
		setDataForItem(zhenfu, dapanInfo.main_23);
		setDataForItem(liutong, dapanInfo.extend_27);
		setDataForItem(jine, dapanInfo.index_6);

	}

	void setDataForItem(TextView textView, double data) {
		// Zero is treated as no data and shown as "--"; any other value gets two decimals, so
		// 3.14159 becomes "3.14".
		textView.setText(data == 0 ? "--" : new DecimalFormat("0.00").format(data));
	}

	void setDataForItemInt(TextView textView, double data) {
		// The "#" pattern prints a whole number, so 1234.6 shows as "1235"; zero shows "--".
		textView.setText(data == 0 ? "--" : (new DecimalFormat("#").format(data)));
	}

	void setDataForItemPrice(TextView textView, double data) {
		// The colour compares the price with dapanInfo.main_5. With main_5 = 10.00, a price of
		// 10.00 or more is red, 9.99 is green, and 0 is grey and shown as "--".
		if (data == 0) {
			textView.setTextColor(HqColor.colorGray);
		} else if (data >= dapanInfo.main_5) {
			textView.setTextColor(HqColor.colorRed);
		} else {
			textView.setTextColor(HqColor.colorGreen);
		}
		textView.setText(data == 0 ? "--" : new DecimalFormat("0.00").format(data));
	}
}

/*
 * An order-entry screen that works in buy or sell mode, chosen by the "isBuy" argument read in
 * onCreate. Picking an item code sets currentP, an index into the list cached in Global, and setHq
 * fills five bid rows, five ask rows and two limit values from that entry. A repeating Timer posts
 * to a Handler, so the quote display refreshes on the main thread. getCustomerItem loads holdings
 * for the list and the usable cash used to compute the quantity figure. Submitting checks price
 * and quantity, asks for confirmation, posts the order and, on success, refetches quotes and
 * holdings.
 */
package com.talrolio.fwjz.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.fwjz.MainActivity;
import com.talrolio.fwjz.R;
import com.talrolio.fwjz.activity.LoginActivity;
import com.talrolio.fwjz.bean.CustomerItemInfo;
import com.talrolio.fwjz.bean.DapanInfo;
import com.talrolio.fwjz.bean.ResultData;
import com.talrolio.fwjz.bean.ResultDataCustomerItem;
import com.talrolio.fwjz.bean.ResultDataDapan;
import com.talrolio.fwjz.bean.StockInfo;
import com.talrolio.fwjz.tools.CommNetUtil;
import com.talrolio.fwjz.tools.Global;
import com.talrolio.fwjz.tools.NetUtil;
import com.talrolio.fwjz.tools.net.HqColor;
import com.talrolio.fwjz.tools.net.OnReturnListener;
import com.talrolio.fwjz.view.ChicangAdapter;
import com.talrolio.fwjz.view.MyAutoAdapter;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MairuMaichuFragment extends Fragment {

	AutoCompleteTextView daima;
	TextView mingcheng;
	/**
	 * Five-slot arrays filled by initHq, with index 0 bound to buy1, sell1 and so on. setHq fills
	 * buy from extend_1..extend_5, buyNum from extend_6..extend_10, sell from extend_11..extend_15
	 * and sellNum from extend_16..extend_20.
	 */
	TextView buy[];
	TextView sell[];
	TextView buyNum[];
	TextView sellNum[];

	/**
	 * These show extend_22 and extend_23, the same values buy() and sell() use as the upper and
	 * lower bounds for the entered price.
	 */
	TextView upLimit;
	TextView lowLimit;

	EditText price;
	EditText number;
	/**
	 * In buy mode kemai holds the quantity the usable cash affords at the entered price, worked
	 * out in the price watcher; in sell mode it holds the summed amount_usable from setHq.
	 * getNumber reads it for the fraction buttons.
	 */
	TextView kemai;

	ListView listView;

	Button b1;
	Button b2;
	Button b3;
	Button b4;

	ChicangAdapter chicangAdapter;
	/**
	 * Last holdings result from getCustomerItem. It stays null until the first successful
	 * response, and while it is null the buy-mode price watcher does nothing.
	 */
	CustomerItemInfo chicang;

	/**
	 * Replaced in onCreate by the fragment arguments, so getArguments must not return null.
	 */
	boolean isBuy = true;

	/**
	 * Index into prouctInfos, with -1 meaning no item is chosen. setHq reloads the list before
	 * reading at this index, so the index is applied to whatever list is cached at that moment.
	 */
	int currentP = -1;
	List<DapanInfo> prouctInfos;

	// Limits the price input to two decimal places
	InputFilter lengthfilter = new InputFilter() {  

		// Caps the price at two decimals by inspecting the text as it reads after this edit. When
		// the fraction would have three digits, len is 1, so the source is shortened by one
		// character: "1.23" plus "4" becomes "1.23". "1.2" plus "4" passes. An empty source (a
		// deletion) or a null return keeps the edit as typed.
		public CharSequence filter(CharSequence source, int start, int end,  
				Spanned dest, int dstart, int dend) {  

			CharSequence ret = null;  

			if (!"".equals(source.toString())) {  
				String dValue = dest.toString().substring(0, dstart) + source.subSequence(start, end)
						+ dest.toString().substring(dend);
				String splitArray[] = dValue.split("\\.");  

				if (splitArray.length > 1) {  
					String dotValue = splitArray[1];  

					// Digits after the dot once the edit is in, minus the two allowed.
					int len = dotValue.length() - 2;  
					if (len > 0) {  
						ret = source.subSequence(start, Math.max(start, end - len));  
					}  
				}  
			}  
			return ret;  
		}  
	};

	/**
	 * Each quote row is a LinearLayout whose child at index 1 holds the value. Tapping a row
	 * copies that value into price, which also runs lengthfilter and the price watcher. The "--"
	 * placeholder written for empty values is ignored.
	 */
	View.OnClickListener hqClickListener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LinearLayout layout=(LinearLayout) v;
			TextView textView=(TextView) layout.getChildAt(1);
			String text=textView.getText().toString();
			if(!text.equals("--")){
				price.setText(text);
			}
		}
	};
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Clears the code, the name and the selection, and resets every quote cell and input
			// through clearHq.
			case R.id.daima_del:
				daima.setText("");
				mingcheng.setText("");
				currentP = -1;
				clearHq();
				break;
			case R.id.jianshao:
				// Steps the price down by 0.01 and stops at zero. For example, "10.00" becomes
				// "9.99" and "0.00" stays "0.00". getPrice throws on text that is not numeric.
				double tempDouble = getPrice() - 0.01;
				if (tempDouble < 0.0d) {
					tempDouble = 0.0d;
				}
				price.setText(""
						+ new DecimalFormat("0.00").format(tempDouble));
				break;
			case R.id.zengjia:
				// Steps the price up by 0.01 with no upper clamp. The price bounds are checked
				// only when the order is submitted.
				price.setText(""
						+ new DecimalFormat("0.00").format(getPrice() + 0.01));
				break;
			case R.id.button:
				// The four buttons highlight themselves and set number to kemai divided by 1, 2, 3
				// or 4, using integer division. With kemai at 10 they give 10, 5, 3 and 2.
				b1.setBackgroundResource(R.drawable.maimaishuliang_select);
				b2.setBackgroundResource(R.drawable.maimaishuliang_default);
				b3.setBackgroundResource(R.drawable.maimaishuliang_default);
				b4.setBackgroundResource(R.drawable.maimaishuliang_default);
				number.setText(""+getNumber());
				break;
			case R.id.button2:
				b1.setBackgroundResource(R.drawable.maimaishuliang_default);
				b2.setBackgroundResource(R.drawable.maimaishuliang_select);
				b3.setBackgroundResource(R.drawable.maimaishuliang_default);
				b4.setBackgroundResource(R.drawable.maimaishuliang_default);
				number.setText(""+getNumber()/2);
				break;
			case R.id.button3:
				b1.setBackgroundResource(R.drawable.maimaishuliang_default);
				b2.setBackgroundResource(R.drawable.maimaishuliang_default);
				b3.setBackgroundResource(R.drawable.maimaishuliang_select);
				b4.setBackgroundResource(R.drawable.maimaishuliang_default);
				number.setText(""+getNumber()/3);
				break;
			case R.id.button4:
				b1.setBackgroundResource(R.drawable.maimaishuliang_default);
				b2.setBackgroundResource(R.drawable.maimaishuliang_default);
				b3.setBackgroundResource(R.drawable.maimaishuliang_default);
				b4.setBackgroundResource(R.drawable.maimaishuliang_select);
				number.setText(""+getNumber()/4);
				break;
			case R.id.mairumaichu:
				// Without stored user info the login screen opens and nothing is submitted. This
				// check is what lets the confirm dialogs read the user id later.
				if (Global.getUserInfo(getActivity()) == null) {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);
					return;
				}

				if(isBuy){
					buy();
				}else{
					sell();
				}

				break;
			default:
				break;
			}
		}
	};

	Timer timer;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String daimaStr = daima.getText().toString();
			if (daimaStr.length() > 0) {
				for (int i = 0; i < prouctInfos.size(); i++) {
					if (daima.getText().toString()
							.equals(prouctInfos.get(i).main_3)) {
						currentP = i;
						break;
					}
				}
			}

			try {
				if (currentP >= 0) {
					setHq();
				}
			} catch (Exception e) {
			}
		};
	};

	/**
	 * Replaces prouctInfos with the list cached in Global. Callers run this before indexing so
	 * that a cache refreshed by refulsh is seen.
	 */
	void initDaimas() {
		prouctInfos = Global.getDapanInfos(getActivity());
	}

	/**
	 * Clears the order inputs, then refetches quotes and holdings once, three seconds later, on a
	 * Timer thread that ends after that run.
	 */
	void refushDapan() {
		price.setText("");
		kemai.setText("");
		number.setText("");
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				refulsh();
				getCustomerItem();
			}
		}, Global.shuaxinTime);
	}
	
	/**
	 * Fetches quotes, stores them in Global, reloads prouctInfos and redraws. When currentP is -1,
	 * setHq throws on get(-1), and the catch swallows it, so only the cache is updated.
	 */
	void refulsh(){
		CommNetUtil.getDapanInfos(new OnReturnListener() {
			@Override
			public void onSuccess(Object objDeserialized) {
				ResultDataDapan result = (ResultDataDapan) objDeserialized;
				if(result.success){
					try{
						Global.setDapanInfos(getActivity(), result.infor);
						initDaimas();
						setHq();
					}catch(Exception e){
						
					}
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isBuy = getArguments().getBoolean("isBuy");
	}

	/**
	 * Selects an item by code from outside the fragment. currentP is set before the views are
	 * touched, so a call made before onCreateView still records the choice; the resulting
	 * null-view exception is swallowed. An unknown code leaves currentP unchanged.
	 */
	public void setCurrentP(String daimaStr) {
		initDaimas();
		for (int i = 0; i < prouctInfos.size(); i++) {
			if (daimaStr.equals(prouctInfos.get(i).main_3)) {
				currentP = i;

				try {
					daima.setText(daimaStr);
					mingcheng.setText(prouctInfos.get(i).main_4);
				} catch (Exception e) {
				}
				break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mrmc, null);
		initHq(view);

		daima = (AutoCompleteTextView) view.findViewById(R.id.daima);
		mingcheng = (TextView) view.findViewById(R.id.mingcheng);
		view.findViewById(R.id.daima_del).setOnClickListener(clickListener);
		view.findViewById(R.id.jianshao).setOnClickListener(clickListener);
		view.findViewById(R.id.zengjia).setOnClickListener(clickListener);
		price = (EditText) view.findViewById(R.id.jiage);
		number = (EditText) view.findViewById(R.id.shuliang);
		kemai = (TextView) view.findViewById(R.id.kemai);
		view.findViewById(R.id.mairumaichu).setOnClickListener(clickListener);
		// Sell mode only restyles the submit button and relabels the kemai caption; the layout is
		// otherwise the same.
		if (!isBuy) {
			Button mairumaichu = (Button) view.findViewById(R.id.mairumaichu);
			mairumaichu.setBackgroundResource(R.drawable.green_btn);
			mairumaichu.setText("卖出");

			((TextView) view.findViewById(R.id.kemaiLable)).setText("可卖");
		}

		b1 = (Button) view.findViewById(R.id.button);
		b2 = (Button) view.findViewById(R.id.button2);
		b3 = (Button) view.findViewById(R.id.button3);
		b4 = (Button) view.findViewById(R.id.button4);
		b1.setOnClickListener(clickListener);
		b2.setOnClickListener(clickListener);
		b3.setOnClickListener(clickListener);
		b4.setOnClickListener(clickListener);

		// The filter trims a third decimal before the watcher runs, so afterTextChanged only sees
		// prices with at most two decimals.
		price.setFilters(new InputFilter[] { lengthfilter });
		price.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Buy mode only. The quantity is floor(usable cash × Global.shouxufei ÷ price).
				// For example, if cash times shouxufei is 1000 and the price is 3.00, then
				// floor(333.33) gives 333. A cash value that cannot be parsed is printed and
				// leaves kemai unchanged.
				if (isBuy) {
					if (chicang == null) {
						return;
					}
					if (getPrice() <= 0) {
						kemai.setText("");
					} else {
						try {
							int num = (int) Math.floor(Double
									.parseDouble(chicang.cash
											.getBankroll_usable())
									* Global.shouxufei
									/ getPrice());
							kemai.setText("" + num);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});

		// The adapter is built from the list cached at this moment. Later cache refreshes replace
		// prouctInfos but do not rebuild the adapter.
		initDaimas();
		MyAutoAdapter adapter = new MyAutoAdapter(prouctInfos, getActivity());
		daima.setAdapter(adapter);
		// The clicked position is used directly as the index into prouctInfos.
		daima.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mingcheng.setText(prouctInfos.get(position).main_4);
				currentP = position;
				setHq();
			}
		});

		listView = (ListView) view.findViewById(R.id.chicang_list);
		chicangAdapter = new ChicangAdapter(getActivity());
		listView.setAdapter(chicangAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Tapping a holding starts a quote refetch, selects the matching code, redraws
				// from the current cache and puts the holding's latest price into price. If no
				// code matches, currentP keeps its previous value.
				refulsh();
				StockInfo info = chicangAdapter.mList.get(position);
				for (int i = 0; i < prouctInfos.size(); i++) {
					if (info.stock_id.equals(prouctInfos.get(i).main_3)) {
						currentP = i;
						break;
					}
				}
				setHq();
				price.setText(info.getLatest());
			}
		});
		// Loads holdings once, then starts the repeating refresh: the first tick comes after one
		// second and later ticks every Global.shuaxinTime milliseconds.
		getCustomerItem();
		startTimer();

		if (isBuy) {
		}
		
		return view;
	}

	/**
	 * An empty field or a lone dot counts as 0. Other non-numeric text throws
	 * NumberFormatException.
	 */
	double getPrice() {
		String p = price.getText().toString().trim();
		return p.equals("") || p.equals(".") ? 0 : Double.parseDouble(p);
	}

	/**
	 * Reads kemai, not the quantity field, and throws NumberFormatException on text that is not an
	 * integer.
	 */
	int getNumber() {
		String p = kemai.getText().toString().trim();
		return p.equals("") ? 0 : Integer.parseInt(p);
	}
	
	/**
	 * The quantity the user entered; buy() and sell() submit this value. Empty text counts as 0.
	 */
	int getRealNumber(){
		String p=number.getText().toString().trim();
		return p.equals("") ? 0 : Integer.parseInt(p);
	}

	void startTimer() {
		timer = new Timer();
		// TimerTask runs on the Timer's own thread, so it only sends a message, and the handler
		// touches the views on the main thread.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 1000, Global.shuaxinTime);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// timer is always set here because onCreateView calls startTimer, so it needs no null
		// check, unlike testtimer.
		timer.cancel();
		if (testtimer != null) {
			testtimer.cancel();
		}
	}

	/**
	 * 行情
	 * @param mainView
	 */
	void initHq(View mainView){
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

		upLimit = (TextView) mainView.findViewById(R.id.up);
		lowLimit = (TextView) mainView.findViewById(R.id.low);

		//点击事件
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
		mainView.findViewById(R.id.upLayout).setOnClickListener(hqClickListener);
		mainView.findViewById(R.id.lowLayout).setOnClickListener(hqClickListener);
	}

	/**
	 * Resets every quote cell to "--" in gray and empties the three inputs. Quantity cells keep
	 * their colour because they are never coloured.
	 */
	void clearHq() {
		for (TextView textView : buy) {
			textView.setText("--");
			textView.setTextColor(HqColor.colorGray);
		}
		for (TextView textView : sell) {
			textView.setText("--");
			textView.setTextColor(HqColor.colorGray);
		}
		for (TextView textView : buyNum) {
			textView.setText("--");
		}
		for (TextView textView : sellNum) {
			textView.setText("--");
		}
		
		upLimit.setText("--");
		lowLimit.setText("--");
		price.setText("");
		kemai.setText("");
		number.setText("");
	}

	void setHq() {
		initDaimas();
		// Throws IndexOutOfBoundsException when currentP is -1. Callers either check for that
		// first or catch it.
		DapanInfo dapanInfo = prouctInfos.get(currentP);
		try {
			if (daima.getText().length() == 0) {
				daima.setText(dapanInfo.main_3);
			}
			mingcheng.setText(dapanInfo.main_4);

			// Sell mode shows the usable amount summed over every holding row with this code. For
			// example, rows of 100 and 200 show 300. A parse error stops the sum and leaves kemai
			// unchanged, and the quote rows below still update because they sit outside the try.
			if (!isBuy) {
				int num = 0;
				for (int i = 0; i < chicangAdapter.mList.size(); i++) {
					if (prouctInfos.get(currentP).main_3
							.equals(chicangAdapter.mList.get(i).stock_id)) {
						num += Integer
								.parseInt(chicangAdapter.mList.get(i).amount_usable);
					}
				}
				kemai.setText("" + num);
			}
		} catch (Exception e) {
		}

		setDataForItemPrice(buy[0],dapanInfo.extend_1,dapanInfo.main_5);
		setDataForItemPrice(buy[1],dapanInfo.extend_2,dapanInfo.main_5);
		setDataForItemPrice(buy[2],dapanInfo.extend_3,dapanInfo.main_5);
		setDataForItemPrice(buy[3],dapanInfo.extend_4,dapanInfo.main_5);
		setDataForItemPrice(buy[4],dapanInfo.extend_5,dapanInfo.main_5);

		setDataForItemInt(buyNum[0],dapanInfo.extend_6);
		setDataForItemInt(buyNum[1],dapanInfo.extend_7);
		setDataForItemInt(buyNum[2],dapanInfo.extend_8);
		setDataForItemInt(buyNum[3],dapanInfo.extend_9);
		setDataForItemInt(buyNum[4],dapanInfo.extend_10);

		setDataForItemPrice(sell[0],dapanInfo.extend_11,dapanInfo.main_5);
		setDataForItemPrice(sell[1],dapanInfo.extend_12,dapanInfo.main_5);
		setDataForItemPrice(sell[2],dapanInfo.extend_13,dapanInfo.main_5);
		setDataForItemPrice(sell[3],dapanInfo.extend_14,dapanInfo.main_5);
		setDataForItemPrice(sell[4],dapanInfo.extend_15,dapanInfo.main_5);

		setDataForItemInt(sellNum[0],dapanInfo.extend_16);
		setDataForItemInt(sellNum[1],dapanInfo.extend_17);
		setDataForItemInt(sellNum[2],dapanInfo.extend_18);
		setDataForItemInt(sellNum[3],dapanInfo.extend_19);
		setDataForItemInt(sellNum[4],dapanInfo.extend_20);

		setDataForItem(upLimit, dapanInfo.extend_22);
		setDataForItem(lowLimit, dapanInfo.extend_23);
	}


	/**
	 * Zero is shown as "--"; other values get two decimals, so 12.3 becomes "12.30".
	 */
	void setDataForItem(TextView textView,double data){
		textView.setText(data == 0 ? "--" : new DecimalFormat("0.00")
		.format(data));
	}

	/**
	 * The "#" pattern rounds to a whole number with DecimalFormat's default half-even rule. For
	 * example, 1500.0 gives "1500" and 2.5 gives "2".
	 */
	void setDataForItemInt(TextView textView,double data){
		textView.setText(data == 0 ? "--" : new DecimalFormat("#")
		.format(data));
	}

	/**
	 * Colours a price against zuoshou, which is main_5 here: at or above it is red, below it is
	 * green, and zero is gray. With main_5 at 10.00, a price of 10.05 is red and 9.98 is green.
	 */
	void setDataForItemPrice(TextView textView,double data,double zuoshou){
		if(data == 0){
			textView.setTextColor(HqColor.colorGray);
		}else{
			if(data >= zuoshou){
				textView.setTextColor(HqColor.colorRed);
			}else{
				textView.setTextColor(HqColor.colorGreen);
			}
		}
		textView.setText(data == 0 ? "--" : new DecimalFormat("0.00")
		.format(data));
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is reloaded before setHq, and the holdings list is refilled from the cached
		// chicang without a network call.
		initDaimas();
		if (currentP != -1) {
			setHq();
		}

		refushChicang();
	}

	public void refushChicang() {
		// Copies chicang.stock into the adapter's list in place and redraws. Nothing changes while
		// chicang is null.
		if (chicang != null) {
			try {
				chicangAdapter.mList.clear();
				chicangAdapter.mList.addAll(chicang.stock);
				chicangAdapter.notifyDataSetChanged();
			} catch (Exception e) {
			}
		}
	}


	/**
	 * 卖出 确认
	 */
	void sell() {
		// Checks run in this order: an item is chosen, the price is within extend_23..extend_22,
		// the price is above zero, the quantity is above zero. A price of 0 with extend_23 also at
		// 0 passes the bound check and is caught by the next one.
		if (currentP == -1) {
			Toast.makeText(getActivity(), "请选择正确的产品代码！", Toast.LENGTH_SHORT)
			.show();
		} else {
			double mP = getPrice();
			int mN=getRealNumber();
			if (mP > prouctInfos.get(currentP).extend_22
					|| mP < prouctInfos.get(currentP).extend_23) {
				Toast.makeText(getActivity(), "价格必须在涨停和跌停价之间！",
						Toast.LENGTH_SHORT).show();
			} else {
				if (mP <= 0) {
					Toast.makeText(getActivity(), "价格必须大于0！",
							Toast.LENGTH_SHORT).show();
				} else if (mN <= 0) {
					Toast.makeText(getActivity(), "数量必须大于0！",
							Toast.LENGTH_SHORT).show();
				} else {
					dialogSell("" + mN,
							prouctInfos.get(currentP).main_3,
							prouctInfos.get(currentP).main_4, "" + mP);
				}
			}
		}
	}

	/**
	 * On confirm, posts the user id, code, amount, price and Global.getUnixTime(). The server's
	 * message is shown afterwards through dialog(msg), and on success quotes and holdings are
	 * refetched.
	 */
	protected void dialogSell(final String shuliang, final String daima,
			String mingcheng, final String price) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("产品名称：" + mingcheng + "\n产品代码：" + daima + "\n委托价格："
				+ price + "\n委托数量：" + shuliang + "\n委托方向：" + "委托卖出");
		builder.setTitle("交易确认");

		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("id", Global.getUserInfo(getActivity()).id);
						params.put("item_id", daima);
						params.put("sell_amount", shuliang);
						params.put("sell_price", price);
						params.put("v", Global.getUnixTime());

						NetUtil.post((MainActivity) getActivity(),
								new OnReturnListener() {

									@Override
									public void onSuccess(Object objDeserialized) {
										ResultData result = (ResultData) objDeserialized;
										dialog(result.msg);
										if (result.success) {
											refushDapan();
											getCustomerItem();
										}
									}
								}, NetUtil.sellurl, params, ResultData.class);

						// The dialog closes right after the request is sent; it does not wait for
						// the response.
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消", null);
		builder.create().show();

	}

	Timer testtimer;
	boolean isSell = false;
	/**
	 * Each message it receives runs one testSellAddBuy call.
	 */
	Handler tesethandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			testSellAddBuy();
		}
	};

	// Alternately posts a random sell or buy order for a fixed item
	void testSellAddBuy() {
		// The loop body runs once. isSell flips on each call, so sell and buy posts alternate.
		// Each post uses an amount from 1 to 10 and a price from 10.00 to 11.00 formatted to two
		// decimals.
		for (int i = 0; i < 1; i++) {
			if (isSell) {
				isSell = false;
				Random random = new Random();
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("id", Global.getUserInfo(getActivity()).id);
				params.put("item_id", "9160001");
				int s = random.nextInt(10) + 1;
				params.put("sell_amount", "" + s);
				params.put("sell_price",
						new DecimalFormat("0.00").format(Math.random() + 10));
				params.put("v", Global.getUnixTime());
				NetUtil.post(null, new OnReturnListener() {

					@Override
					public void onSuccess(Object objDeserialized) {

					}
				}, NetUtil.sellurl, params, ResultData.class);
			} else {
				isSell = true;
				Random random = new Random();
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("id", Global.getUserInfo(getActivity()).id);
				params.put("item_id", "9160001");
				int s = random.nextInt(10) + 1;
				params.put("buy_amount", "" + s);
				params.put("buy_price",
						new DecimalFormat("0.00").format(Math.random() + 10));
				params.put("v", Global.getUnixTime());
				NetUtil.post(null, new OnReturnListener() {

					@Override
					public void onSuccess(Object objDeserialized) {

					}
				}, NetUtil.buyurl, params, ResultData.class);
			}
		}
	}

	/**
	 * 买入 确认
	 */
	void buy() {
		// Applies the same checks in the same order as sell(), then opens the buy confirmation
		// instead.
		if (currentP == -1) {
			Toast.makeText(getActivity(), "请选择正确的产品代码！",
					Toast.LENGTH_SHORT).show();
		} else {
			double mP = getPrice();
			int mN=getRealNumber();
			if (mP > prouctInfos.get(currentP).extend_22
					|| mP < prouctInfos.get(currentP).extend_23) {
				Toast.makeText(getActivity(), "价格必须在涨停和跌停价之间！",
						Toast.LENGTH_SHORT).show();
			} else {
				if (mP <= 0) {
					Toast.makeText(getActivity(), "价格必须大于0！",
							Toast.LENGTH_SHORT).show();
				} else if (mN <= 0) {
					Toast.makeText(getActivity(), "数量必须大于0！",
							Toast.LENGTH_SHORT).show();
				} else {
					dialog("" + mN, prouctInfos.get(currentP).main_3,
							prouctInfos.get(currentP).main_4, "" + mP);
				}
			}
		}
	}

	/**
	 * Shows the server's reply message after a buy or sell request.
	 */
	protected void dialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(msg);
		builder.setTitle("提示");

		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	/**
	 * On confirm, posts the user id, code, buy_amount, buy_price and Global.getUnixTime() to
	 * buyurl. The user id is read without a null check because clickListener checked login before
	 * buy().
	 */
	protected void dialog(final String shuliang, final String daima,
			String mingcheng, final String price) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("产品名称：" + mingcheng + "\n产品代码：" + daima + "\n委托价格："
				+ price + "\n委托数量：" + shuliang + "\n委托方向：" + "委托买入");
		builder.setTitle("交易确认");

		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("id", Global.getUserInfo(getActivity()).id);
						params.put("item_id", daima);
						params.put("buy_amount", shuliang);
						params.put("buy_price", price);
						params.put("v", Global.getUnixTime());

						NetUtil.post((MainActivity) getActivity(),
								new OnReturnListener() {

									@Override
									public void onSuccess(Object objDeserialized) {
										ResultData result = (ResultData) objDeserialized;
										dialog(result.msg);
										if (result.success) {
											refushDapan();
											getCustomerItem();
										}
									}
								}, NetUtil.buyurl, params, ResultData.class);

						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消", null);
		builder.create().show();

	}

	/**
	 * Set while a holdings request is in flight and cleared in onFinish. Calls made in between
	 * return at once instead of starting a second request.
	 */
	boolean isCustomerItem = false;

	/**
	 * Skips the request when one is already running or when no user is logged in. On success it
	 * stores the result in chicang and refills the holdings list; on failure chicang keeps its
	 * previous value.
	 */
	public void getCustomerItem() {
		if (isCustomerItem) {
			return;
		}

		if (Global.getUserInfo(getActivity()) == null) {
			return;
		}

		isCustomerItem = true;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", Global.getUserInfo(getActivity()).id);
		params.put("v", Global.getUnixTime());
		NetUtil.post(null, new OnReturnListener() {

			@Override
			public void onSuccess(Object objDeserialized) {
				ResultDataCustomerItem result = (ResultDataCustomerItem) objDeserialized;
				if (result.success) {
					chicang = result.infor;
					refushChicang();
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

package com.talrolio.fwjz;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.talrolio.fwjz.activity.BaseActivity;
import com.talrolio.fwjz.activity.GonggaoActivity;
import com.talrolio.fwjz.activity.HangqingActivity;
import com.talrolio.fwjz.activity.HelpActivity;
import com.talrolio.fwjz.activity.LoginActivity;
import com.talrolio.fwjz.fragment.HangqingFragment;
import com.talrolio.fwjz.fragment.MainFragment;
import com.talrolio.fwjz.fragment.OnFragmentEventListener;
import com.talrolio.fwjz.fragment.SettingFragment;
import com.talrolio.fwjz.fragment.TradeFragment;
import com.talrolio.fwjz.tools.CommNetUtil;
import com.talrolio.fwjz.tools.Global;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The main screen: a bottom bar switches between the home grid, the market list, the watch list,
 * the trade area and the settings. The pages report their events here.
 */
public class MainActivity extends BaseActivity implements OnFragmentEventListener {

	RadioGroup tabBar;
	MainFragment mainFragment;
	HangqingFragment hangqingFragment, zixuanFragment;
	TradeFragment tradeFragment;
	SettingFragment settingFragment;
	Fragment current;
	Timer timer;
	boolean isLogin = false;
	/** The quote page's 买入 / 卖出, kept while the login that it asks for is open. */
	Intent toTrade;

	/**
	 * Each tick refreshes the kept quotes, and the shown market list takes what is kept.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CommNetUtil.getDapanInfos(getApplicationContext());
			if (current instanceof HangqingFragment) {
				((HangqingFragment) current).refushData();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Every page is built anew here, so none is restored from a saved state.
		super.onCreate(null);
		setContentView(R.layout.activity_main);

		mainFragment = MainFragment.newInstance();
		hangqingFragment = HangqingFragment.newInstance(new Intent().putExtra("iszixuan", false));
		zixuanFragment = HangqingFragment.newInstance(new Intent().putExtra("iszixuan", true));
		tradeFragment = TradeFragment.newInstance();
		settingFragment = SettingFragment.newInstance();

		tabBar = (RadioGroup) findViewById(R.id.main_tab);
		tabBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.tab_home:
						showFragment(mainFragment);
						break;
					case R.id.tab_hangqing:
						showFragment(hangqingFragment);
						break;
					case R.id.tab_zixuan:
						showFragment(zixuanFragment);
						break;
					case R.id.tab_trade:
						// RadioGroup.check() calls this twice: only the call that shows the trade
						// area asks for a login.
						if (!tradeFragment.isVisible() && Global.getUserInfo(MainActivity.this) == null) {
							startActivity(new Intent(MainActivity.this, LoginActivity.class));
						}
						showFragment(tradeFragment);
						break;
					case R.id.tab_setting:
						getSupportFragmentManager().beginTransaction().hide(current).commitNow();
						if (settingFragment.isAdded()) {
							getFragmentManager().beginTransaction().show(settingFragment).commit();
						} else {
							getFragmentManager().beginTransaction().add(R.id.main_content, settingFragment).commit();
						}
						break;
				}
			}
		});
		tabBar.check(R.id.tab_home);

		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, Global.shuaxinTime, Global.shuaxinTime);
	}

	/**
	 * Hides the page shown before and shows this one, adding it the first time.
	 */
	void showFragment(Fragment fragment) {
		if (settingFragment.isAdded()) {
			getFragmentManager().beginTransaction().hide(settingFragment).commit();
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (current != null) {
			transaction.hide(current);
		}
		if (fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			transaction.add(R.id.main_content, fragment);
		}
		// At once, so that the trade area can take toBuy / toSell right after.
		transaction.commitNow();
		current = fragment;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Global.checkLockTime(this);
		// After a login the trade area shows the holdings again.
		boolean login = Global.getUserInfo(this) != null;
		if (login && !isLogin && tradeFragment.isAdded()) {
			tradeFragment.loginFlush();
		}
		if (login && toTrade != null) {
			toTrade();
		} else if (!login && isLogin && tradeFragment.isVisible()) {
			// The lock dropped the login: the trade area asks for it again, as its tab does.
			startActivity(new Intent(this, LoginActivity.class));
		}
		isLogin = login;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}

	@Override
	public Intent onIntentEvent(Intent intent) {
		String action = intent.getAction();
		if (HomeMainSelf.equals(action)) {
			tabBar.check(R.id.tab_zixuan);
		} else if (HomeMainGonggao.equals(action)) {
			startActivity(new Intent(this, GonggaoActivity.class));
		} else if (HomeMainTrade.equals(action)) {
			tabBar.check(R.id.tab_trade);
		} else if (HomeMainHelp.equals(action)) {
			startActivity(new Intent(this, HelpActivity.class));
		} else if (Hangqing.equals(action)) {
			Intent hangqing = new Intent(this, HangqingActivity.class);
			hangqing.putExtras(intent);
			startActivityForResult(hangqing, 0);
		}
		return intent;
	}

	@Override
	public Uri onUriEvent(Uri uri) {
		return uri;
	}

	/**
	 * The quote page's 买入 / 卖出 open the trade area's buy or sell page with that code, after the
	 * login when nobody is logged in.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null && (BuyTo.equals(data.getAction()) || SellTO.equals(data.getAction()))) {
			toTrade = data;
			tabBar.check(R.id.tab_trade);
			if (Global.getUserInfo(this) != null) {
				toTrade();
			}
		}
	}

	void toTrade() {
		if (BuyTo.equals(toTrade.getAction())) {
			tradeFragment.toBuy(toTrade.getStringExtra("daima"));
		} else {
			tradeFragment.toSell(toTrade.getStringExtra("daima"));
		}
		toTrade = null;
	}
}

/*
 * Starts the app by restoring the saved server choice, fetching market data, and on success
 * storing that data and moving to MainActivity. The request is started from a Timer thread that
 * sends an empty message to handler, and handler makes the call. When the reply reports failure or
 * the network fails, showIpDialog lets the user pick a server and saves the pick. It then repeats
 * the same timer-and-handler path, so the loop ends only on success or when the user cancels.
 */
package com.talrolio.fwjz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talrolio.fwjz.bean.ResultDataDapan;
import com.talrolio.fwjz.tools.CommNetUtil;
import com.talrolio.fwjz.tools.Global;
import com.talrolio.fwjz.tools.NetUtil;
import com.talrolio.fwjz.tools.SettingUtil;
import com.talrolio.fwjz.tools.net.OnReturnListener;

import java.util.Timer;
import java.util.TimerTask;

public class AppStart extends Activity {

	/**
	 * Built as a field of the activity, so handleMessage runs on the main thread; every message,
	 * whatever its what value, triggers one data request.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			CommNetUtil.getDapanInfos(new OnReturnListener() {
				@Override
				public void onSuccess(Object objDeserialized) {
					ResultDataDapan result = (ResultDataDapan) objDeserialized;
					if (result.success) {
						Global.setDapanInfos(getApplicationContext(), result.infor);
						redirectTo();
					} else {
						showIpDialog();
					}
				}
				@Override
				public void onNetworkFail(Throwable error, String content) {
					super.onNetworkFail(error, content);
					showIpDialog();
				}
			});
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		// The server address must be set before initIp and before the first request; with nothing
		// saved it falls back to defaultIpUnicom.
		NetUtil.defaultIp = SettingUtil.readSettingString(this, SettingUtil.DEFAULTIP, NetUtil.defaultIpUnicom);
		NetUtil.initIp();
		Timer time = new Timer();
		time.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 0);
	}

	/**
	 * Shows a fixed connection-failure message whose only button closes the activity.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("连接服务失败,请检查网络设置！");
		builder.setTitle("提示");

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});

		builder.create().show();
	}
	
	void showIpDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("连接服务失败,请选择站点！");
		
		String[] choiceStr = new String[]{"联通", "移动"};
		// Any saved address other than defaultIpUnicom preselects the second item.
		NetUtil.defaultIp = SettingUtil.readSettingString(this, SettingUtil.DEFAULTIP, NetUtil.defaultIpUnicom);
		int index = 0;
		if (NetUtil.defaultIp.equals(NetUtil.defaultIpUnicom)) {
			index = 0;
		} else {
			index = 1;
		}
		
		// A tap saves the choice at once, but it only takes effect when the confirm button
		// re-reads the setting and calls initIp.
		builder.setSingleChoiceItems(choiceStr, index, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int pos) {
				if (pos==0) {
					SettingUtil.writeSetting(AppStart.this, SettingUtil.DEFAULTIP, NetUtil.defaultIpUnicom);
				} else {
					SettingUtil.writeSetting(AppStart.this, SettingUtil.DEFAULTIP, NetUtil.defaultIpMove);
				}
			}
		});
		
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				NetUtil.defaultIp = SettingUtil.readSettingString(AppStart.this, SettingUtil.DEFAULTIP, NetUtil.defaultIpUnicom);
				NetUtil.initIp();
				Timer time = new Timer();
				time.schedule(new TimerTask() {
					@Override
					public void run() {
						handler.sendEmptyMessage(0);
					}
				}, 0);
			}
		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		
		builder.show();
	}
	
	private void redirectTo() {
		Intent it = new Intent(this, MainActivity.class);
		startActivity(it);
		// Finishing keeps the start screen off the back stack.
		finish();
	}
}

package com.talrolio.fwjz;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that has none at hand (SettingUtil, the chart views).
 */
public class MyApplication extends Application {
	public static Context appContext;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
	}
}

/*
 * Reads and writes typed values in one private SharedPreferences file named by SP_NAME. Every
 * method falls back to the application context when given null, so it can be called without an
 * Activity. Global.checkLockTime reads its idle limit here through readSettingInt.
 */
package com.talrolio.fwjz.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.talrolio.fwjz.MyApplication;

public class SettingUtil {
	/**
	 * Changing this name makes previously saved settings unreachable.
	 */
	public static final String SP_NAME = "m_fwjz_setting";
	public static final String DEFAULTIP = "DEFAULTIP";
	public static final String USERNAMEKEY = "USERNAMEKEY";
	public static final String ISSAVEUSERNAME = "ISSAVEUSERNAME";

	/**
	 * 存setting设置
	 */
	public static void writeSetting(Context context, String key, String value) {
		context = null == context ? MyApplication.appContext : context;
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		// commit writes to disk synchronously on the calling thread, and its success result is
		// ignored.
		sp.edit().putString(key, value).commit();
	}

	/**
	 * 取setting设置
	 */
	public static String readSettingString(Context context, String key,
			String defaults) {
		context = null == context ? MyApplication.appContext : context;
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(key, defaults);
	}

	/**
	 * 存setting int设置
	 */
	public static void writeSettingInt(Context context, String key, int value) {
		context = null == context ? MyApplication.appContext : context;
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putInt(key, value).commit();
	}

	/**
	 * 取setting int 设置
	 */
	public static int readSettingInt(Context context, String key, int defaults) {
		context = null == context ? MyApplication.appContext : context;
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		// Returns defaults when the key is missing; if the key was stored with another type,
		// getInt throws ClassCastException.
		return sp.getInt(key, defaults);
	}

	/**
	 * 存setting Boolean 设置
	 */
	public static void writeSettingBoolean(Context context, String key,
			boolean value) {
		context = null == context ? MyApplication.appContext : context;
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putBoolean(key, value).commit();
	}

	/**
	 * 取setting Boolean 设置
	 */
	public static boolean readSettingBoolean(Context context, String key,
			boolean defaults) {
		context = null == context ? MyApplication.appContext : context;
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		return sp.getBoolean(key, defaults);
	}
}

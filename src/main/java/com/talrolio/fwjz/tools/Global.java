/*
 * Keeps app-wide state in static fields, each loaded lazily from ObjectSaveReadUtil under a fixed
 * key on first read and saved back on every set, so memory and storage stay in step. The market
 * list and the watch list are linked, because setDapanInfos rebuilds the watch list from each new
 * market list. User info carries a login time in seconds: getUserInfo refreshes it, and
 * checkLockTime compares it against a minutes setting.
 */
package com.talrolio.fwjz.tools;

import android.content.Context;

import com.talrolio.fwjz.bean.DapanInfo;
import com.talrolio.fwjz.bean.ProuctInfo;
import com.talrolio.fwjz.bean.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Global {
	public static final int shuaxinTime = 3000;
	/**
	 * Default idle limit in minutes; checkLockTime multiplies it by 60, so 60 means 3600 seconds.
	 */
	public static final int lockTime = 60;
	public static final float shouxufei = 0.997f;

	private static UserInfo userInfo;

	private static List<ProuctInfo> prouctInfos;
	private static List<DapanInfo> dapanInfos;
	private static List<DapanInfo> zixuanDapanInfos;

	static ObjectSaveReadUtil<UserInfo> objectSaveReadUtil = new ObjectSaveReadUtil<UserInfo>();
	static ObjectSaveReadUtil<List<ProuctInfo>> productUtil = new ObjectSaveReadUtil<List<ProuctInfo>>();
	static ObjectSaveReadUtil<List<DapanInfo>> dapanUtil = new ObjectSaveReadUtil<List<DapanInfo>>();

	public static List<DapanInfo> getZixuanDapanInfos(Context context) {

		if (zixuanDapanInfos == null) {
			zixuanDapanInfos = dapanUtil.readObject(context, "zixuanDapanInfos");
			if (zixuanDapanInfos == null) {
				// Saves an empty list when nothing is stored, so this getter does not return null,
				// unlike getDapanInfos.
				setZixuanDapanInfos(context, new ArrayList<DapanInfo>());
			}
		}
			
		return zixuanDapanInfos;
	}

	public static void setZixuanDapanInfos(Context context, List<DapanInfo> dapanInfos) {
		Global.zixuanDapanInfos = dapanInfos;
		dapanUtil.saveObject(context, dapanInfos, "zixuanDapanInfos");
	}
	
	public static List<DapanInfo> getDapanInfos(Context context) {

		if (dapanInfos == null) {
			dapanInfos = dapanUtil.readObject(context, "dapanInfos");
		}
			
		return dapanInfos;
	}
	
	public static void setDapanInfos(Context context, List<DapanInfo> dapanInfos) {
		Global.dapanInfos = dapanInfos;
		dapanUtil.saveObject(context, dapanInfos, "dapanInfos");
		
		// Keeps only watch entries whose main_3 matches an item in the new list, replacing each
		// with the fresh item. Unmatched entries are dropped, and an entry matching two items adds
		// both.
		List<DapanInfo> zixuanList = getZixuanDapanInfos(context);
		List<DapanInfo> zixuanListT = new ArrayList<DapanInfo>();
		for(DapanInfo dInfo : zixuanList){
			for(DapanInfo gp : dapanInfos){
				if (dInfo.main_3.equals(gp.main_3)) {
					zixuanListT.add(gp);
				}
			}
		}
		setZixuanDapanInfos(context, zixuanListT);
	}
	
	public static List<ProuctInfo> getProuctInfos(Context context) {

		if (prouctInfos == null) {
			prouctInfos = productUtil.readObject(context, "prouctInfos");
		}
			
		return prouctInfos;
	}

	public static void setProuctInfos(Context context, List<ProuctInfo> prouctInfos) {
		Global.prouctInfos = prouctInfos;
		productUtil.saveObject(context, prouctInfos, "prouctInfos");
	}

	public static void checkLockTime(Context context) {
		if (userInfo == null) {
			userInfo = objectSaveReadUtil.readObject(context, "UserInfo");
		}

		if (userInfo != null) {

			long timeNow = System.currentTimeMillis() / 1000;
			long loginTime = userInfo.loginTime;
			long chaoshi = SettingUtil.readSettingInt(context, "lockTime", lockTime) * 60;
			// Example: with the default of 60, a login time 3601 seconds old clears the user from
			// memory and storage. Call this before getUserInfo, which resets the login time.
			if (timeNow - loginTime > chaoshi) {
				setUserInfo(context, null);
			}
		}
	}

	public static UserInfo getUserInfo(Context context) {

		if (userInfo == null) {
			userInfo = objectSaveReadUtil.readObject(context, "UserInfo");
		}

		if (userInfo != null) {

			long timeNow = System.currentTimeMillis() / 1000;
			// Every read counts as activity: the login time is set to now and saved, which
			// restarts the idle timer.
			userInfo.loginTime = timeNow;
			setUserInfo(context, userInfo);
		}
		return userInfo;
	}

	public static void setUserInfo(Context context, UserInfo userInfo) {
		Global.userInfo = userInfo;
		objectSaveReadUtil.saveObject(context, userInfo, "UserInfo");
	}

	public static Long getUnixTime() {
		return System.currentTimeMillis() / 1000;
	}
	
	public static String getCurrentDate(){  
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd"); 
	    Date curDate =  new Date(System.currentTimeMillis()); 
	    return formatter.format(curDate);  
	} 
	
	public static String getCurrentDate(String DATE_FORMAT, long date_time){  
	    SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT); 
	    // date_time is in seconds and is formatted in the device's default time zone.
	    Date curDate =  new Date(date_time * 1000); 
	    return formatter.format(curDate);  
	} 
	
	/**
	 * 根据手机的分辨率从 sp(像素) 的单位 转成为 px
	 */
	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// Adding 0.5 before the cast rounds positive values to the nearest pixel: 10sp at
		// scaledDensity 1.75 gives 17.5 + 0.5, so 18px.
		return (int) (spValue * fontScale + 0.5f);
	}

}

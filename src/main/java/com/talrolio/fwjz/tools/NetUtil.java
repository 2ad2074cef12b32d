/*
 * Holds the server endpoints as static strings built from defaultIp, with account and trading
 * paths on port 8055 and quote paths on port 8041. It also wraps WebTask: get, post and getUnZip
 * each build one task, set its progress handler and request type, and start it. Results go to the
 * given listener, with classOfT passed as the response type. pingIp times one system ping to a
 * host.
 */
package com.talrolio.fwjz.tools;

import com.talrolio.fwjz.tools.net.OnReturnListener;
import com.talrolio.fwjz.tools.net.ProgressInterface;
import com.talrolio.fwjz.tools.net.WebTask;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

public class NetUtil {
	public static final String defaultIpUnicom = "203.0.113.10";
	public static final String defaultIpMove = "203.0.113.20";	//默认移动IP
	/**
	 * Assigning a new value here does not change the URLs below, which are computed once at class
	 * load, so call initIp afterwards.
	 */
	public static String defaultIp = defaultIpUnicom;
	public static String hqbaseurl = "http://" + defaultIp + ":8041/";
	public static String baseurl = "http://" + defaultIp + ":8055/";
	public static String loginurl = baseurl + "api/v1/user/login";
	public static String gonggaourl = baseurl + "api/v1/ad";
	public static String changepwdurl = baseurl + "api/v1/user/update_passwd";
	public static String itemListurl = baseurl + "api/v1/item/list";
	public static String applyurl = baseurl + "api/v1/account/apply";
	public static String customeritemurl = baseurl + "api/v1/customer/item";
	public static String orderurl = baseurl + "api/v1/order/today";
	public static String chedanlisturl = baseurl + "api/v1/order/repeal_list";
	public static String chedanurl = baseurl + "api/v1/order/repeal";
	public static String dealurl = baseurl + "api/v1/trade/today";
	public static String historydealurl = baseurl + "api/v1/trade/history";
	public static String outcashhistoryurl = baseurl + "api/v2/cash/history";
	public static String jiaogelisturl = baseurl + "api/v1/delivery/history";
	public static String jiaogeurl = baseurl + "api/v1/stock/delivery";
	public static String buyurl = baseurl + "api/v1/item/buy";
	public static String sellurl = baseurl + "api/v1/item/sell";
	public static String dapanurl = baseurl + "api/v1/stock/up-to-the-minute";
	public static String klineurl = hqbaseurl + "api/histogram/";
	public static String timeurl = hqbaseurl + "api/timeline/";
	public static String chujinurl = baseurl + "api/v2/account/transfer";
	public static String mingxiurl = hqbaseurl + "api/dealdetail/";
	public static String infourl = hqbaseurl + "api/stockinfo/";
	
	/**
	 * Rebuilds every URL from the current defaultIp using the same paths as the field
	 * initializers; both lists must stay identical when an endpoint is added.
	 */
	public static void initIp() {
		hqbaseurl = "http://" + defaultIp + ":8041/";
		baseurl = "http://" + defaultIp + ":8055/";
		loginurl = baseurl + "api/v1/user/login";
		gonggaourl = baseurl + "api/v1/ad";
		changepwdurl = baseurl + "api/v1/user/update_passwd";
		itemListurl = baseurl + "api/v1/item/list";
		applyurl = baseurl + "api/v1/account/apply";
		customeritemurl = baseurl + "api/v1/customer/item";
		orderurl = baseurl + "api/v1/order/today";
		chedanlisturl = baseurl + "api/v1/order/repeal_list";
		chedanurl = baseurl + "api/v1/order/repeal";
		dealurl = baseurl + "api/v1/trade/today";
		historydealurl = baseurl + "api/v1/trade/history";
		outcashhistoryurl = baseurl + "api/v2/cash/history";
		jiaogelisturl = baseurl + "api/v1/delivery/history";
		jiaogeurl = baseurl + "api/v1/stock/delivery";
		buyurl = baseurl + "api/v1/item/buy";
		sellurl = baseurl + "api/v1/item/sell";
		dapanurl = baseurl + "api/v1/stock/up-to-the-minute";
		klineurl = hqbaseurl + "api/histogram/";
		timeurl = hqbaseurl + "api/timeline/";
		chujinurl = baseurl + "api/v2/account/transfer";
		mingxiurl = hqbaseurl + "api/dealdetail/";
		infourl = hqbaseurl + "api/stockinfo/";
	}
	
	public static void getUnZip(ProgressInterface progressInteface,
			OnReturnListener listener, String url, Class<?> classOfT) {
		// GET variants send no parameters, so params is passed as null.
		WebTask task = new WebTask(listener, url, null, classOfT);
		task.setProgressInteface(progressInteface);
		task.setType(WebTask.RequestType.getUnZip);
		// The empty string is the only execute argument; the URL and params go in through the
		// constructor.
		task.execute("");
	}
	
	public static void get(ProgressInterface progressInteface,
			OnReturnListener listener, String url, Class<?> classOfT) {
		WebTask task = new WebTask(listener, url, null, classOfT);
		task.setProgressInteface(progressInteface);
		task.setType(WebTask.RequestType.get);
		task.execute("");
	}
	
	public static void post(ProgressInterface progressInteface,
			OnReturnListener listener, String url,
			HashMap<String, Object> params, Class<?> classOfT) {
		WebTask task = new WebTask(listener, url, params, classOfT);
		task.setProgressInteface(progressInteface);
		task.setType(WebTask.RequestType.post);
		task.execute("");
	}
	
	public static long pingIp(String ip) {
		Runtime run = Runtime.getRuntime();
		Process proc = null;
		// Stays -1 when ping exits non-zero, the command cannot run, or the wait is interrupted.
		long time = -1;
		try {
			Date d1 = new Date();
			String str = "ping -c 1 -i 0.2 -W 1 " + ip;
			System.out.println(str);
			// the address is passed as a single argument so it cannot add options
			proc = run.exec(new String[]{"ping", "-c", "1", "-i", "0.2", "-W", "1", ip});
			// Blocks the calling thread until ping exits; -W 1 waits up to one second for a reply,
			// so an unreachable host costs about that long.
			int result = proc.waitFor();
			
			if (result == 0) {
				Date d2 = new Date();
				
				// Timing starts before the process is launched, so the result includes process
				// start-up as well as the network round trip.
				time = d2.getTime() - d1.getTime();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (proc != null) {
				// Releases the process in every case, including after an exception.
				proc.destroy();
			}
		}
		return time;
	}
}

/*
 * Fetches the market list from dapanurl by POST, sending only a "v" parameter that holds the
 * current Unix time in seconds. One overload stores a successful result through Global, and the
 * other hands the raw response to the caller's listener.
 */
package com.talrolio.fwjz.tools;

import android.content.Context;

import com.talrolio.fwjz.bean.ResultDataDapan;
import com.talrolio.fwjz.tools.net.OnReturnListener;

import java.util.HashMap;

public class CommNetUtil {
	public static void getDapanInfos(final Context context) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("v", Global.getUnixTime());
		NetUtil.post(null,
				new OnReturnListener() {

					@Override
					public void onSuccess(Object objDeserialized) {
						ResultDataDapan result = (ResultDataDapan) objDeserialized;
						// A failed response leaves the stored lists untouched; setDapanInfos also
						// rebuilds the watch list.
						if (result.success) {
							Global.setDapanInfos(context, result.infor);
						}
					}
				}, NetUtil.dapanurl, params, ResultDataDapan.class);
	}
	
	public static void getDapanInfos(OnReturnListener onReturnListener) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("v", Global.getUnixTime());
		NetUtil.post(null,
				onReturnListener, NetUtil.dapanurl, params, ResultDataDapan.class);
	}
}

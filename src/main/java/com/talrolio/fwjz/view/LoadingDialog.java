package com.talrolio.fwjz.view;

import android.app.Dialog;
import android.content.Context;

import com.talrolio.fwjz.R;

/**
 * The "加载中" box shown while a request runs.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_loading);
	}
}

/*
 * Builds one LoadingDialog per activity on first use and shows or dismisses it on request. Both
 * calls check isShowing, so repeated calls do nothing. initHead fills the shared header and makes
 * its back button close the screen.
 */
package com.talrolio.fwjz.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.talrolio.fwjz.R;
import com.talrolio.fwjz.tools.net.ProgressInterface;
import com.talrolio.fwjz.view.LoadingDialog;

/**
 * Shows a LoadingDialog while a request passed this activity as its progress runs.
 */
public class BaseActivity extends FragmentActivity implements ProgressInterface {
	LoadingDialog loadingDialog;

	@Override
	public void show() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, R.style.LoadingDialog);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	@Override
	public void dismiss() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	//初始化头部导航栏
	void initHead(String title) {
		((TextView) findViewById(R.id.main_head_title)).setText(title);

		// The layout must have a view with id back, or this dereferences null.
		View topBtn = findViewById(R.id.back);
		topBtn.setVisibility(View.VISIBLE);
		topBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

package com.talrolio.fwjz.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.fwjz.R;
import com.talrolio.fwjz.bean.ResultData;
import com.talrolio.fwjz.tools.Global;
import com.talrolio.fwjz.tools.NetUtil;
import com.talrolio.fwjz.tools.net.OnReturnListener;

import java.util.HashMap;

public class ChujinActivity extends BaseActivity {

	private TextView mBankView, mAccountView;
	EditText mAmountView;

	// Limits the amount to two decimal places
	InputFilter lengthfilter = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// An empty source is a deletion, which is always allowed.
			if ("".equals(source.toString())) {
				return null;
			}
			// The text as it reads after this edit is inspected. split drops trailing empty strings,
			// so "12." has no fraction part yet.
			String dValue = dest.toString().substring(0, dstart) + source.subSequence(start, end)
					+ dest.toString().substring(dend);
			String[] splitArray = dValue.split("\\.");
			if (splitArray.length > 1) {
				String dotValue = splitArray[1];
				// diff is how far past two decimals the fraction would go, and the source is cut by
				// that much. Example: "12.3" and a typed "4" give diff 0, so the "4" is kept.
				// "12.34" and a typed "5" give diff 1, so the "5" is cut to nothing.
				int diff = dotValue.length() - 2;
				if (diff > 0) {
					return source.subSequence(start, Math.max(start, end - diff));
				}
			}
			return null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chujin);
		mBankView = (TextView) findViewById(R.id.oldpassword);
		mAccountView = (TextView) findViewById(R.id.newpassword);
		mAmountView = (EditText) findViewById(R.id.okpassword);
		mAccountView.setText(Global.getUserInfo(this).account);
		mAmountView.setFilters(new InputFilter[] { lengthfilter });
		Button submitBtn = (Button) findViewById(R.id.email_sign_in_button);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				attemptChujin();
			}
		});

		initTopBar();
	}

	/**
	 * Validates the amount. Only if it is positive does it ask for confirmation, and nothing is
	 * sent before that.
	 */
	public void attemptChujin() {
		String amount = mAmountView.getText().toString().trim();

		// The empty check must come before parseDouble, which would throw on an empty string. A
		// lone dot, which parseDouble cannot read either, counts as 0.
		if (amount.length() == 0) {
			Toast.makeText(this, "金额不能为空！", Toast.LENGTH_LONG).show();
		} else if (amount.equals(".") || Double.parseDouble(amount) <= 0) {
			Toast.makeText(this, "金额必须大于0！", Toast.LENGTH_LONG).show();

		}else{
			dialog(amount);
		}

	}

	/**
	 * Shows the account and amount for confirmation. The amount is sent as the trimmed text the
	 * user typed, not as a parsed number.
	 */
	protected void dialog(final String amount) {
		StringBuffer sb=new StringBuffer();
		sb.append("出金银行：建设银行");
		sb.append("\n银行账号："+Global.getUserInfo(this).account);
		sb.append("\n出金金额："+amount);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(sb.toString());
		builder.setTitle("出金确认");

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("id", Global.getUserInfo(ChujinActivity.this).id);
				params.put("cash",amount);
				params.put("v", Global.getUnixTime());

				NetUtil.post(ChujinActivity.this, new OnReturnListener() {
					@Override
					public void onSuccess(Object objDeserialized) {
						ResultData result = (ResultData) objDeserialized;
						dialog(result.msg,result.success);
						
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				}, NetUtil.chujinurl, params, ResultData.class);
				// The confirmation dialog closes right away. The server's answer arrives later in
				// a second dialog.
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", null);
		
		
		builder.create().show();
	}

	/**
	 * Result dialog. The screen closes only after a successful withdrawal, so on failure the user
	 * stays and can change the amount.
	 */
	protected void dialog(String msg, final boolean isSuccess) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle("提示");

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isSuccess) {
					finish();
				}
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	void initTopBar() {
		TextView tv = (TextView) findViewById(R.id.main_head_title);
		tv.setText("出金申请");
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

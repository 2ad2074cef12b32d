/*
 * Lets a signed-in user change the password. attemptChangePwd reads the three fields and checks
 * them, then posts to changepwdurl the user id, the MD5 hashes of the old and new passwords, and a
 * timestamp. The server's message is shown either way, and the screen closes only when the reply
 * reports success. The back button in the title bar also closes it.
 */
package com.talrolio.fwjz.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.fwjz.R;
import com.talrolio.fwjz.bean.ResultData;
import com.talrolio.fwjz.tools.Global;
import com.talrolio.fwjz.tools.MD5Tools;
import com.talrolio.fwjz.tools.NetUtil;
import com.talrolio.fwjz.tools.net.OnReturnListener;

import java.util.HashMap;

public class ChangePwdActivity extends BaseActivity {

	private EditText mPasswordView, mNewPasswordView, mNewOkPasswordView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepwd);
		mPasswordView = (EditText) findViewById(R.id.oldpassword);
		mNewPasswordView = (EditText) findViewById(R.id.newpassword);
		mNewOkPasswordView = (EditText) findViewById(R.id.okpassword);

		Button submitBtn = (Button) findViewById(R.id.email_sign_in_button);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				attemptChangePwd();
			}
		});
		
		initTopBar();
	}
	
	/**
	 * Sets the shared header title and shows its back button, which simply finishes the activity.
	 */
	void initTopBar() {
		TextView tv = (TextView) findViewById(R.id.main_head_title);
		tv.setText("修改密码");
		View topBtn = findViewById(R.id.back);
		topBtn.setVisibility(View.VISIBLE);
		topBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Validates the three fields and sends the password change.
	 */
	public void attemptChangePwd() {

		// Fields are trimmed, so leading and trailing spaces never reach the hash and an all-space
		// field counts as empty.
		String password = mPasswordView.getText().toString().trim();
		String newpassword = mNewPasswordView.getText().toString().trim();
		String okpassword = mNewOkPasswordView.getText().toString().trim();

		// Checks run in order and only the first failing one is shown. For example, a new password
		// "abcd" with a matching confirmation fails the length check, since 4 is under 5, before
		// equality is looked at.
		if (TextUtils.isEmpty(password) || TextUtils.isEmpty(newpassword) || TextUtils.isEmpty(okpassword)) {
			Toast.makeText(this, "密码不能为空！", Toast.LENGTH_LONG).show();
		} else if (newpassword.length() < 5) {
			Toast.makeText(this, "新密码长度不够！", Toast.LENGTH_LONG).show();
		} else if (!newpassword.equals(okpassword)) {
			Toast.makeText(this, "确认密码与新密码不同！", Toast.LENGTH_LONG).show();
		} else {
			// Plain passwords are not sent; only their MD5 values go into the parameters.
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("id", Global.getUserInfo(this).id);
			params.put("old_passwd", MD5Tools.MD5(password));
			params.put("new_passwd", MD5Tools.MD5(newpassword));
			params.put("v", Global.getUnixTime());

			NetUtil.post(this, new OnReturnListener() {
				@Override
				public void onSuccess(Object objDeserialized) {
					ResultData result = (ResultData) objDeserialized;
					Toast.makeText(ChangePwdActivity.this, result.msg, Toast.LENGTH_SHORT).show();
					if (result.success) {
						finish();
					}
				}

			}, NetUtil.changepwdurl, params, ResultData.class);
		}

	}
}

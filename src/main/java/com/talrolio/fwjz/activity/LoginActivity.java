/*
 * Login screen that checks input locally before calling the server. It requires a username and
 * password, then a captcha drawn by the shared Code instance, compared without regard to case. It
 * saves or clears the remembered username according to the checkbox. It then posts the username,
 * an MD5 hash of the password and a timestamp to NetUtil.loginurl. On success it stamps the login
 * time in seconds, stores the user info through Global and closes.
 */
package com.talrolio.fwjz.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.fwjz.R;
import com.talrolio.fwjz.bean.ResultDataLogin;
import com.talrolio.fwjz.tools.Code;
import com.talrolio.fwjz.tools.Global;
import com.talrolio.fwjz.tools.MD5Tools;
import com.talrolio.fwjz.tools.NetUtil;
import com.talrolio.fwjz.tools.SettingUtil;
import com.talrolio.fwjz.tools.net.OnReturnListener;

import java.util.HashMap;

/**
 * A login screen that offers login via username/password.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Sizes the captcha from dimension resources before the first createBitmap call, so the
        // first image already uses them.
        code.setWidth(getResources().getDimensionPixelOffset(R.dimen.code_width));
        code.setHeight(getResources().getDimensionPixelOffset(R.dimen.code_height));
        code.setFont_size(getResources().getDimensionPixelOffset(R.dimen.code_font_size));
        code.setPadding(getResources().getDimensionPixelOffset(R.dimen.code_padding));

        mCodeView = (EditText) findViewById(R.id.code);

        code_image = (ImageView) findViewById(R.id.v_code);
        code_image.setImageBitmap(code.createBitmap());

        code_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap draws a new captcha; attemptLogin compares against code.getCode() at
                // submit time.
                code_image.setImageBitmap(code.createBitmap());
            }
        });

        checkBox = (CheckBox) findViewById(R.id.checkBox);
        // Restores the remember-username flag, defaulting to false, and saves each toggle
        // immediately.
        checkBox.setChecked(SettingUtil.readSettingBoolean(this, SettingUtil.ISSAVEUSERNAME, false));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingUtil.writeSettingBoolean(LoginActivity.this, SettingUtil.ISSAVEUSERNAME, isChecked);
            }
        });

        // Set up the login form.
        mUsernameView = (AutoCompleteTextView) findViewById(R.id.email);
        // The saved username is filled in only when the remember flag is on.
        if (checkBox.isChecked()) {
            mUsernameView.setText(SettingUtil.readSettingString(this, SettingUtil.USERNAMEKEY, ""));
        }

        mPasswordView = (EditText) findViewById(R.id.password);
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // The custom login action or IME_NULL, such as the enter key, submits the form and
                // consumes the event; other actions are passed on.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        Button submitBtn = (Button) findViewById(R.id.email_sign_in_button);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        initTopBar();
    }

    //初始化头部导航栏
    void initTopBar() {
        ((TextView) findViewById(R.id.main_head_title)).setText("登录");

        View topBtn = findViewById(R.id.back);
        topBtn.setVisibility(View.VISIBLE);
        topBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private AutoCompleteTextView mUsernameView;
    private EditText mPasswordView;
    /**
     * A shared instance from Code.getInstance, so the image and the check read the same generator.
     */
    Code code = Code.getInstance();
    CheckBox checkBox;
    ImageView code_image;
    private EditText mCodeView;

    public void attemptLogin() {
        String username = mUsernameView.getText().toString();
        String password = mPasswordView.getText().toString();
        // Lowercased here and lowercased again against code.getCode(), so "aB3x" matches "AB3X".
        String codeInput = mCodeView.getText().toString().toLowerCase();

        // Empty username or password is reported before any captcha check.
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(username)) {
            Toast.makeText(LoginActivity.this, "账号和密码不能为空！", Toast.LENGTH_LONG).show();
            return;
        }

        if (TextUtils.isEmpty(codeInput)) {
            Toast.makeText(LoginActivity.this, "验证码不能为空！", Toast.LENGTH_LONG).show();
        } else if (!code.getCode().toLowerCase().equals(codeInput)) {
            Toast.makeText(LoginActivity.this, "验证码输入错误！", Toast.LENGTH_LONG).show();
        } else {

            // The username is saved or cleared only after the captcha passes, before the request
            // is sent; unchecked writes null.
            if (checkBox.isChecked()) {
                SettingUtil.writeSetting(this, SettingUtil.USERNAMEKEY, username);
            } else {
                SettingUtil.writeSetting(this, SettingUtil.USERNAMEKEY, null);
            }
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("username", username);
            // Sends the MD5 hash of the password instead of the plain text.
            params.put("passwd", MD5Tools.MD5(password));
            params.put("v", Global.getUnixTime());

            NetUtil.post(this, new OnReturnListener() {
                @Override
                public void onSuccess(Object objDeserialized) {
                    ResultDataLogin result = (ResultDataLogin) objDeserialized;
                    // The server message is shown whether or not the login succeeded.
                    Toast.makeText(LoginActivity.this, result.msg, Toast.LENGTH_SHORT).show();

                    if (result.success == true) {

                        // Login time is stored in seconds (milliseconds / 1000), set on the
                        // returned info before it is saved.
                        result.infor.loginTime = System.currentTimeMillis() / 1000;
                        Global.setUserInfo(LoginActivity.this, result.infor);

                        finish();
                    }
                }
            }, NetUtil.loginurl, params, ResultDataLogin.class);
        }
    }
}

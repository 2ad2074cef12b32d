/*
 * Menu screen whose entries open other activities: password change, ChujinActivity and
 * OutCashHistoryActivity. Logout first clears the stored user info through Global. It then starts
 * LoginActivity for a result under loginKey. Any result returned under that code closes this
 * screen.
 */
package com.talrolio.fwjz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talrolio.fwjz.R;
import com.talrolio.fwjz.tools.Global;

public class MoreTradeActivity extends BaseActivity {

    /**
     * Request code that tags the login launch, so onActivityResult can recognise its return.
     */
    public static final int loginKey = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_more_trade);

        findViewById(R.id.setpwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreTradeActivity.this, ChangePwdActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.exitLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored user before the login screen opens, so the old session is gone
                // even if the user backs out of login.
                Global.setUserInfo(MoreTradeActivity.this, null);

                Intent newIntent = new Intent(MoreTradeActivity.this, LoginActivity.class);

                startActivityForResult(newIntent, loginKey);
            }
        });

        // Despite its view id, this entry opens ChujinActivity.
        findViewById(R.id.setting_textsize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MoreTradeActivity.this, ChujinActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.chujinchaxun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreTradeActivity.this, OutCashHistoryActivity.class);
                startActivity(intent);
            }
        });

        initHead();
    }

    void initHead() {
        ((TextView) findViewById(R.id.main_head_title)).setText("更多交易");

        View topBtn = findViewById(R.id.back);
        topBtn.setVisibility(View.VISIBLE);
        topBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Closes on any return from the login screen, whatever resultCode is, so the user goes
        // back past this menu whether or not the login succeeded.
        if (requestCode == loginKey) {
            finish();
        }
    }

}

/*
 * Shows a help screen with two tabs switched by two buttons, and a call button that asks for
 * confirmation before phoning a fixed number. One click listener swaps colors and visibility for
 * the tabs and opens the dialog for the call button.
 */
package com.talrolio.fwjz.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talrolio.fwjz.R;

//帮助页面
public class HelpActivity extends BaseActivity {
    Button tab1Btn, tab2Btn;
    View tab1, tab2;
    AlertDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        tab1Btn = (Button) findViewById(R.id.dianhua);
        tab2Btn = (Button) findViewById(R.id.mianze);
        tab1Btn.setOnClickListener(clickListener);
        tab2Btn.setOnClickListener(clickListener);
        tab1 = findViewById(R.id.tab1);
        tab2 = findViewById(R.id.tab2);
        findViewById(R.id.boda).setOnClickListener(clickListener);
        initHead();
    }

    void initHead() {
        ((TextView) findViewById(R.id.main_head_title)).setText("帮助");
        View topBtn = findViewById(R.id.back);
        topBtn.setVisibility(View.VISIBLE);
        topBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The chosen tab button becomes white with black text, and the other takes the
            // dialog_title background with white text. Only the matching content view stays
            // visible; the other is GONE, so it takes no space.
            if (v.getId() == R.id.dianhua) {
                tab1Btn.setBackgroundResource(R.color.white);
                tab2Btn.setBackgroundResource(R.color.dialog_title);
                tab2Btn.setTextColor(getResources().getColor(R.color.white));
                tab1Btn.setTextColor(getResources().getColor(R.color.black));
                tab1.setVisibility(View.VISIBLE);
                tab2.setVisibility(View.GONE);
            } else if (v.getId() == R.id.mianze) {
                tab2Btn.setBackgroundResource(R.color.white);
                tab1Btn.setBackgroundResource(R.color.dialog_title);
                tab1Btn.setTextColor(getResources().getColor(R.color.white));
                tab2Btn.setTextColor(getResources().getColor(R.color.black));
                tab2.setVisibility(View.VISIBLE);
                tab1.setVisibility(View.GONE);
            } else if (v.getId() == R.id.boda) {
                showDialog("确定拨打电话？", "010-55501234");
            }
        }
    };

    /**
     * The builder is created once and kept, so each call overwrites its title, message and both
     * buttons before show builds a new dialog.
     */
    private void showDialog(String msg, final String data) {
        if (builder == null) {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle("提示");
        builder.setMessage(msg);

        // data is final so this inner listener can read it when the button is pressed.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // ACTION_CALL dials straight away without the dialer screen and needs the
                // CALL_PHONE permission. Without that permission the dialer opens with the number.
                Intent intent = new Intent(ContextCompat.checkSelfPermission(HelpActivity.this,
                        Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                        ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + data));
                startActivity(intent);
            }
        });// 用自身的对话框构造类建立一个对话框。设置对话框的标题、设置显示的内容、设置积极按钮

        // Cancel only dismisses the dialog; nothing is dialed.
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });// 对话框的中立按钮

        builder.show();
    }
}

/*
 * Shows product information in a WebView for the code passed as the "daima" extra. It asks the
 * server about that code and, on success, loads the returned infor string as a URL.
 */
package com.talrolio.fwjz.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.talrolio.fwjz.R;
import com.talrolio.fwjz.bean.ResultDataInfo;
import com.talrolio.fwjz.tools.NetUtil;
import com.talrolio.fwjz.tools.net.OnReturnListener;

//产品信息页
public class InfoActivity extends BaseActivity {
    WebView web;
    String daima;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        daima = getIntent().getStringExtra("daima");
        web = (WebView) findViewById(R.id.webView);
        // The page is laid out in one column and zoomed out to fit, with JavaScript and zoom
        // enabled before anything loads.
        web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        web.getSettings().setLoadWithOverviewMode(true);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setSupportZoom(true);
        getInfoData();
        initHead();
    }

    public void getInfoData() {
        // The code is appended directly to infourl; on a failed result nothing is loaded, so the
        // WebView stays empty.
        NetUtil.get(this, new OnReturnListener() {
            @Override
            public void onSuccess(Object objDeserialized) {
                ResultDataInfo result = (ResultDataInfo) objDeserialized;
                if (result.success) {
                    web.loadUrl(result.infor);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        }, NetUtil.infourl + daima, ResultDataInfo.class);
    }

    void initHead() {
        ((TextView) findViewById(R.id.main_head_title)).setText("产品信息");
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

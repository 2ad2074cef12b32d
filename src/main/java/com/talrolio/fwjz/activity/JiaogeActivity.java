/*
 * Shows a list of records fetched for the current user. onCreate binds a JiaogeAdapter to the list
 * view and calls getJiaogeData once. That method posts the user id and a timestamp to
 * NetUtil.jiaogelisturl. On a successful reply it replaces the adapter's rows with the returned
 * items. The isJiaogeData flag stops a second request from starting while one is still
 * outstanding.
 */
package com.talrolio.fwjz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolio.fwjz.R;
import com.talrolio.fwjz.bean.ResultDataJiaoge;
import com.talrolio.fwjz.tools.Global;
import com.talrolio.fwjz.tools.NetUtil;
import com.talrolio.fwjz.tools.net.OnReturnListener;
import com.talrolio.fwjz.view.JiaogeAdapter;

import java.util.HashMap;

/**
 * 交割申请查询
 *
 */
public class JiaogeActivity extends BaseActivity {


    ListView listView;
    JiaogeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiaoge);

        // The adapter is attached before the first request, so onSuccess can fill adapter.mList
        // directly.
        listView = (ListView) findViewById(R.id.chicang_list);
        adapter = new JiaogeAdapter(this);
        listView.setAdapter(adapter);

        getJiaogeData();

        initHead();
    }

    void initHead() {
        ((TextView) findViewById(R.id.main_head_title)).setText("交割申请查询");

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
     * Is true from the moment a request is sent until onFinish runs; calls made in between do
     * nothing.
     */
    boolean isJiaogeData = false;

    public void getJiaogeData() {

        if (!isJiaogeData) {
            isJiaogeData = true;

            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("id", Global.getUserInfo(this).id);
            params.put("v", Global.getUnixTime());

            NetUtil.post(null, new OnReturnListener() {
                @Override
                public void onSuccess(Object objDeserialized) {
                    ResultDataJiaoge result = (ResultDataJiaoge) objDeserialized;

                    // Rows change only when success is true. The list is cleared before addAll, so
                    // a repeated load replaces the rows instead of appending duplicates; on
                    // failure the old rows stay.
                    if (result.success == true) {
                        adapter.mList.clear();
                        adapter.mList.addAll(result.infor);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Reopens the guard so a later call to getJiaogeData can send a new request.
                    isJiaogeData = false;
                }
            }, NetUtil.jiaogelisturl, params, ResultDataJiaoge.class);
        }

    }
}

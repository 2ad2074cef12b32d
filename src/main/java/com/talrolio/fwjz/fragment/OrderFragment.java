/*
 * Shows the user's order list and lets each row send a request for its order. getOrderData posts
 * the user id and a time value to chedanlisturl and copies a successful reply into OrderAdapter's
 * list. The click listener given to the adapter posts the tapped OrderInfo's id with the user id
 * to chedanurl and shows the server's message. On success it reloads the list. isOrderData keeps
 * list loads from overlapping.
 */
package com.talrolio.fwjz.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.talrolio.fwjz.R;
import com.talrolio.fwjz.bean.OrderInfo;
import com.talrolio.fwjz.bean.ResultData;
import com.talrolio.fwjz.bean.ResultDataOrder;
import com.talrolio.fwjz.tools.Global;
import com.talrolio.fwjz.tools.NetUtil;
import com.talrolio.fwjz.tools.net.OnReturnListener;
import com.talrolio.fwjz.tools.net.ProgressInterface;
import com.talrolio.fwjz.view.OrderAdapter;

import java.util.HashMap;

public class OrderFragment extends Fragment {
    ListView listView;
    OrderAdapter adapter;

    public static OrderFragment newInstance() {
        OrderFragment fragment = new OrderFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Guards getOrderData so that only one list request runs at a time.
     */
    public boolean isOrderData = false;

    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = mInflater.inflate(R.layout.fragment_order, null);
        listView = (ListView) view.findViewById(R.id.chicang_list);
        // The listener reads the tapped view's tag as an OrderInfo, so the adapter must tag each
        // clickable view with its order.
        adapter = new OrderAdapter(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderInfo pc = (OrderInfo) view.getTag();
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("id", pc.id);
                params.put("stockholder_id", Global.getUserInfo(getActivity()).id);
                // A time value from Global, sent with each request as v.
                params.put("v", Global.getUnixTime());

                // Unlike the list load, this request casts the activity to ProgressInterface, so
                // the host activity must implement it.
                NetUtil.post((ProgressInterface)getActivity(),
                        new OnReturnListener() {

                            @Override
                            public void onSuccess(Object objDeserialized) {
                                ResultData rr = (ResultData) objDeserialized;
                                Toast.makeText(getActivity(), rr.msg, Toast.LENGTH_LONG).show();
                                if (rr.success) {
                                    // A successful request reloads the list, subject to the
                                    // isOrderData guard.
                                    getOrderData();
                                }
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                            }
                        }, NetUtil.chedanurl, params,
                        ResultData.class);
            }
        });
        // No load starts here or in onResume; rows appear only after getOrderData is called.
        listView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * No progress object is passed, so loading shows no dialog. isOrderData is cleared in
     * onFinish, after both success and failure.
     */
    public void getOrderData() {
        if (!isOrderData) {
            isOrderData = true;
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("id", Global.getUserInfo(getActivity()).id);
            params.put("v", Global.getUnixTime());

            NetUtil.post(null
                    , new OnReturnListener() {

                        @Override
                        public void onSuccess(Object objDeserialized) {
                            ResultDataOrder rr = (ResultDataOrder) objDeserialized;
                            if (rr.success) {
                                try {
                                    // Clears and refills the adapter's list in place. Any
                                    // exception is printed, and the list keeps whatever was done
                                    // before the failure.
                                    adapter.mList.clear();
                                    adapter.mList.addAll(rr.infor);
                                    adapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onNetworkFail(Throwable error, String content) {
                            super.onNetworkFail(error, content);
                            // Shows a short failure notice in addition to the base handling.
                            Toast.makeText(getActivity(), "订单列表加载失败！", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            isOrderData = false;
                        }
                    }, NetUtil.chedanlisturl, params, ResultDataOrder.class);
        }
    }
}

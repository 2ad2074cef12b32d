/*
 * Loads chart candles for one quote and hands them to a KChartsView. The quote comes from the
 * DapanInfo argument. Picking a period in the footer radio group sets currentIndex and a date
 * pattern, clears the isKline guard and requests data. getKLineData fetches klineurl +
 * dapanInfo.main_3 + "/" + currentIndex, reverses the reply's list and passes it with the pattern
 * to the view. The fragment also serves as the ProgressInterface and shows or hides a
 * LoadingDialog.
 */
package com.talrolio.fwjz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.talrolio.fwjz.R;
import com.talrolio.fwjz.bean.DapanInfo;
import com.talrolio.fwjz.bean.KLineInfo;
import com.talrolio.fwjz.bean.ResultDataKLine;
import com.talrolio.fwjz.tools.NetUtil;
import com.talrolio.fwjz.tools.net.OnReturnListener;
import com.talrolio.fwjz.tools.net.ProgressInterface;
import com.talrolio.fwjz.view.KChartsView;
import com.talrolio.fwjz.view.LoadingDialog;

import java.util.Collections;
import java.util.List;

public class KChartsFragment extends Fragment implements ProgressInterface {
    LoadingDialog loadingDialog;
    /**
     * The date pattern passed to the chart along with the data. Periods 8 to 10 use a day pattern,
     * and periods 2 to 6 use clock time.
     */
    String format = "yyyyMMdd";
    private KChartsView mMyChartsView;
    RadioGroup footBar;

    DapanInfo dapanInfo;
    /**
     * Set while a request is in flight so repeated calls are ignored; it is cleared in onFinish.
     */
    public boolean isKline = false;
    /**
     * The period number sent as the last URL segment; 8 matches the trade_cc button.
     */
    int currentIndex = 8;

    RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            switch (i) {
                case R.id.trade_cc:
                    currentIndex = 8;
                    format = "yyyyMMdd";
                    break;
                case R.id.trade_mr:
                    currentIndex = 9;
                    format = "yyyyMMdd";
                    break;
                case R.id.trade_mc:
                    currentIndex = 10;
                    format = "yyyyMMdd";
                    break;
                case R.id.trade_cd:
                    currentIndex = 2;
                    format = "HH:mm";
                    break;
                case R.id.trade_cx:
                    currentIndex = 3;
                    format = "HH:mm";
                    break;
                case R.id.trade_qt:
                    currentIndex = 4;
                    format = "HH:mm";
                    break;
                case R.id.trade_11:
                    currentIndex = 5;
                    format = "HH:mm";
                    break;
                case R.id.trade_12:
                    currentIndex = 6;
                    format = "HH:mm";
                    break;
            }
            // Clearing the guard lets a new request start even while one is running. The older
            // reply is then dropped by the index check in onSuccess.
            isKline = false;
            getKLineData(true);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dapanInfo = (DapanInfo) getArguments().getSerializable("DapanInfo");
    }

    public static KChartsFragment newInstance(Intent intent) {
        KChartsFragment fragment = new KChartsFragment();
        fragment.setArguments(intent.getExtras());
        return fragment;
    }

    public void setKLineDate(List<KLineInfo> timesList) {
        mMyChartsView.setOHLCData(timesList, format);
        mMyChartsView.postInvalidate();
    }

    public void getKLineData(boolean isShow) {
        if (!isKline) {
            isKline = true;
            // Captured at send time so onSuccess can compare it with a period chosen later.
            final int index = currentIndex;
            // Passes this fragment as the progress object, or null when isShow is false.
            NetUtil.get(isShow ? this : null,
                    new OnReturnListener() {

                        @Override
                        public void onSuccess(Object objDeserialized) {
                            ResultDataKLine rr = (ResultDataKLine) objDeserialized;
                            // A reply for a period that is no longer chosen is not plotted.
                            if (index != currentIndex) {
                                return;
                            }
                            // Reversed in place before plotting, so the chart receives the list in
                            // the opposite order from the one the server sent.
                            Collections.reverse(rr.infor);
                            setKLineDate(rr.infor);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Releases the guard so the next call can send.
                            isKline = false;
                        }
                    }, NetUtil.klineurl + dapanInfo.main_3 + "/" + currentIndex,
                    ResultDataKLine.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = mInflater.inflate(R.layout.fragment_kcharts, null);
        loadingDialog = new LoadingDialog(this.getActivity(), R.style.LoadingDialog);
        footBar = (RadioGroup) view.findViewById(R.id.main_footbar);
        mMyChartsView = (KChartsView) view.findViewById(R.id.my_charts_view);
        initFootBar(footBar);
        return view;
    }

    @Override
    public void show() {
        if (loadingDialog != null & !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void dismiss() {
        try {
            // Errors from dismissing are printed, not thrown.
            if (loadingDialog != null & loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only wires the listener and checks no button, so nothing in this class starts a load until
     * the user picks a period.
     */
    private void initFootBar(View view) {
        footBar.setOnCheckedChangeListener(checkedChangeListener);
    }
}

/*
 * Form that submits a delivery request for one product. The user picks a product code from an
 * autocomplete list built from Global.getDapanInfos. The screen then shows the product's name and
 * a usable holding summed from the stock list that getCustomerItem loads in the background. A
 * radio group switches between pick-up fields and mail fields. On submit, attemptJiaoge validates
 * the choice and inputs, the first dialog overload asks for confirmation and posts to
 * NetUtil.jiaogeurl, and the second overload shows the server's message and closes the screen on
 * success. The state shared across these steps is currentP (the selected index), today (the
 * earliest allowed date) and stock.
 */
package com.talrolio.fwjz.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.fwjz.R;
import com.talrolio.fwjz.bean.DapanInfo;
import com.talrolio.fwjz.bean.ResultData;
import com.talrolio.fwjz.bean.ResultDataCustomerItem;
import com.talrolio.fwjz.bean.StockInfo;
import com.talrolio.fwjz.tools.Global;
import com.talrolio.fwjz.tools.NetUtil;
import com.talrolio.fwjz.tools.net.OnReturnListener;
import com.talrolio.fwjz.view.MyAutoAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class JiaogeshenqingActivity extends BaseActivity {


    /**
     * Backs the autocomplete adapter; currentP is used as an index into this list when submitting.
     */
    List<DapanInfo> prouctInfos;

    /**
     * 初始化代码
     */
    void initDaimas() {
        // Must run before the MyAutoAdapter is built in onCreate, because the adapter is given
        // this list.
        prouctInfos = Global.getDapanInfos(this);
    }

    /**
     * Stays null until the getCustomerItem request succeeds; product picks made before then leave
     * the holding text unchanged.
     */
    public List<StockInfo> stock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiaogeshengqing);


        zitiLayout = findViewById(R.id.zitidizhilayout);
        dizhilayout = findViewById(R.id.dizhilayout);
        fangshiLayout = findViewById(R.id.liangxifangshilayout);
        shuohuorenLayout = findViewById(R.id.shouhuorenlayout);

        daima = (AutoCompleteTextView) findViewById(R.id.daima);
        shuliang = (EditText) findViewById(R.id.jiaogeshuliang);
        youjidizhi = (EditText) findViewById(R.id.youjidizhi);
        lianxifangshi = (EditText) findViewById(R.id.lianxifangshi);
        shouhuoren = (EditText) findViewById(R.id.shouhuoren);

        mingcheng = (TextView) findViewById(R.id.mingcheng);
        chicangliang = (TextView) findViewById(R.id.chicangliang);
        riqi = (TextView) findViewById(R.id.jiaogeriqi);
        zitidizhi = (TextView) findViewById(R.id.zitidizhi);

        method = (RadioGroup) findViewById(R.id.method);

        initDaimas();

        MyAutoAdapter adapter = new MyAutoAdapter(prouctInfos, this);
        daima.setAdapter(adapter);

        daima.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // main_4 is shown as the product name, and main_3 is the code matched against
                // stock_id below.
                mingcheng.setText(prouctInfos.get(position).main_4);

                // Remembers the pick so attemptJiaoge and both dialog overloads can read it later.
                currentP = position;

                // Sums amount_usable over every stock entry whose stock_id equals the selected
                // main_3; for example, two matching entries "40" and "20" show 60, and no match
                // shows 0. Integer.parseInt throws NumberFormatException on a non-numeric amount.
                int num = 0;

                if (stock != null) {
                    for (int i = 0; i < stock.size(); i++) {

                        if (prouctInfos.get(position).main_3.equals(stock.get(i).stock_id)) {
                            num += Integer.parseInt(stock.get(i).amount_usable);
                        }


                    }

                    chicangliang.setText("" + num);
                }
            }
        });


        method.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // R.id.radioButton means mail: the pick-up address is hidden and the address,
                // contact and consignee fields are shown. Any other checked id shows only the
                // pick-up address. attemptJiaoge uses the same id test to choose what to send.
                if (checkedId == R.id.radioButton) {
                    zitiLayout.setVisibility(View.GONE);

                    dizhilayout.setVisibility(View.VISIBLE);
                    fangshiLayout.setVisibility(View.VISIBLE);
                    shuohuorenLayout.setVisibility(View.VISIBLE);
                } else {
                    zitiLayout.setVisibility(View.VISIBLE);
                    dizhilayout.setVisibility(View.GONE);
                    fangshiLayout.setVisibility(View.GONE);
                    shuohuorenLayout.setVisibility(View.GONE);
                }

            }
        });

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Stores today's date as yyyy-MM-dd; showTimeDialog uses it as the lower bound, and the
        // date field shows it until the user picks another.
        riqi.setText(today = sdf.format(new Date()));
        riqi.setOnClickListener(onClickListener);

        Button submitBtn = (Button) findViewById(R.id.email_sign_in_button);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptJiaoge();
            }
        });

        initTopBar();
        // Starts loading holdings only after the listeners are wired; the result only takes effect
        // on the next product pick.
        getCustomerItem();
    }

    //初始化头部导航栏
    void initTopBar() {
        ((TextView) findViewById(R.id.main_head_title)).setText("交割申请");

        View topBtn = findViewById(R.id.back);
        topBtn.setVisibility(View.VISIBLE);
        topBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //自提地址
    private TextView zitidizhi;
    //持仓量
    private TextView chicangliang;

    AutoCompleteTextView daima;
    private EditText shuliang;
    private EditText youjidizhi;
    private EditText lianxifangshi;
    private EditText shouhuoren;
    //日期
    private TextView riqi;
    private TextView mingcheng;

    RadioGroup method;
    View zitiLayout;
    View dizhilayout;
    View fangshiLayout;
    View shuohuorenLayout;

    String today;
    /**
     * Casts the clicked view to TextView and writes the chosen date into it; here it is attached
     * only to riqi.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showTimeDialog((TextView) v);
        }
    };

    /**
     * Opens a date picker on the current date and writes the chosen day into textView as
     * zero-padded yyyy-MM-dd.
     */
    void showTimeDialog(final TextView textView) {
        Calendar c = Calendar.getInstance();

        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                // DatePicker months start at 0, hence month + 1; single digits get a leading zero,
                // so month index 8 and day 7 become "-09-07", which matches the format today was
                // written in.
                String time = year + "-" + ((month + 1) > 9 ? ("" + (month + 1)) : ("0" + (month + 1))) + "-" + (dayOfMonth > 9 ? ("" + dayOfMonth) : ("0" + dayOfMonth));

                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date dt1 = df.parse(time);
                    Date dt2 = df.parse(today);

                    // A day before today shows a toast and returns without changing the text;
                    // today itself passes. If parsing throws, the trace is printed and the date is
                    // accepted.
                    if (dt1.getTime() < dt2.getTime()) {
                        Toast.makeText(JiaogeshenqingActivity.this, "日期必须大于等于当前日期！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                textView.setText(time);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        dialog.show();
    }

    /**
     * -1 means no product has been picked; attemptJiaoge refuses to continue until an item click
     * sets it.
     */
    int currentP = -1;

    public void attemptJiaoge() {
        if (currentP < 0) {
            Toast.makeText(this, "请选择产品！", Toast.LENGTH_LONG).show();
        } else {
            final String main_3 = prouctInfos.get(currentP).main_3;
            int amount = 0;

            // Empty or non-numeric input leaves amount at 0, which the next check rejects.
            try {
                amount = Integer.parseInt(shuliang.getText().toString());
            } catch (Exception exception) {

            }

            // Accepts only non-zero multiples of 20: 40 passes, 30 fails because 30 % 20 is 10.
            if (amount == 0 || amount % 20 != 0) {
                Toast.makeText(this, "数量必须是20的整数倍！", Toast.LENGTH_LONG).show();

                return;
            }

            // Contact and consignee stay empty for pick-up but are still put into the request.
            String contact = "";
            String consignee = "";


            String methodStr = "自提";
            String address = "";
            boolean isZiti = true;

            // In mail mode the address, contact and consignee are checked in that order; only the
            // first empty one is reported, and the method returns.
            if (method.getCheckedRadioButtonId() == R.id.radioButton) {
                isZiti = false;
                methodStr = "邮寄";
                address = youjidizhi.getText().toString();
                contact = lianxifangshi.getText().toString();
                consignee = shouhuoren.getText().toString();

                if (address.equals("")) {
                    Toast.makeText(this, "邮寄地址不能为空！", Toast.LENGTH_LONG).show();

                    return;
                }

                if (contact.equals("")) {
                    Toast.makeText(this, "联系方式不能为空！", Toast.LENGTH_LONG).show();

                    return;
                }

                if (consignee.equals("")) {
                    Toast.makeText(this, "收货人不能为空！", Toast.LENGTH_LONG).show();

                    return;
                }
            } else {
                // For pick-up, the address sent is whatever text the pick-up address label
                // currently shows.
                address = zitidizhi.getText().toString();
            }
            // Takes the date shown in the field: today, unless a later day was picked.
            final String add_date = riqi.getText().toString();

            // Sends the parsed integer as text, so input such as "040" is sent as "40".
            dialog(isZiti, "" + amount, methodStr, add_date, address, contact, consignee);


        }
    }

    /**
     * Builds a summary of the request, including the holding text currently displayed, and shows
     * it for confirmation. Only the positive button sends the request; the negative button just
     * closes the dialog. Contact and consignee lines appear only for mail.
     */
    protected void dialog(boolean isZiti, final String amount, final String methodStr, final String add_date, final String dizhi, final String contact, final String consignee) {
        StringBuffer sb = new StringBuffer();
        sb.append("产品名称：" + prouctInfos.get(currentP).main_4);
        sb.append("\n产品代码：" + prouctInfos.get(currentP).main_3);
        sb.append("\n持仓量：" + chicangliang.getText().toString());
        sb.append("\n交割数量：" + amount);
        sb.append("\n交割方式：" + methodStr);
        sb.append("\n日期：" + add_date);
        sb.append("\n地址：" + dizhi);

        if (!isZiti) {
            sb.append("\n联系方式：" + contact);
            sb.append("\n收货人：" + consignee);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(sb.toString());
        builder.setTitle("交割确认");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("id", Global.getUserInfo(JiaogeshenqingActivity.this).id);
                // The product code is read again from prouctInfos at currentP when the button is
                // pressed.
                params.put("stock_id", prouctInfos.get(currentP).main_3);
                params.put("amount", amount);
                params.put("method", methodStr);
                params.put("add_date", add_date);
                params.put("address", dizhi);
                params.put("contact", contact);
                params.put("consignee", consignee);

                params.put("v", "" + Global.getUnixTime());

                NetUtil.post(JiaogeshenqingActivity.this, new OnReturnListener() {
                    @Override
                    public void onSuccess(Object objDeserialized) {
                        ResultData result = (ResultData) objDeserialized;
                        // Passes the server message and success flag to the result overload, which
                        // decides whether the screen closes.
                        JiaogeshenqingActivity.this.dialog(result.msg, result.success);
                    }

                    @Override
                    public void onNetworkFail(Throwable error, String content) {
                        super.onNetworkFail(error, content);
                        Toast.makeText(JiaogeshenqingActivity.this, "连接服务器失败！", Toast.LENGTH_SHORT).show();
                    }
                }, NetUtil.jiaogeurl, params, ResultData.class);

                // The confirmation closes as soon as the request is sent, without waiting for the
                // reply.
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    /**
     * Result dialog: confirming closes the activity only when success is true; otherwise the form
     * stays open so the user can correct it.
     */
    protected void dialog(String msg, final boolean success) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (success) {
                    finish();
                }

                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Loads the user's holdings into stock, only when the reply reports success; the result is
     * used to total usable amounts when a product is picked.
     */
    public void getCustomerItem() {

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", Global.getUserInfo(this).id);
        params.put("v", Global.getUnixTime());

        NetUtil.post(this, new OnReturnListener() {
            @Override
            public void onSuccess(Object objDeserialized) {
                ResultDataCustomerItem result = (ResultDataCustomerItem) objDeserialized;

                if (result.success == true) {
                    stock = result.infor.stock;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        }, NetUtil.customeritemurl, params, ResultDataCustomerItem.class);

    }
}

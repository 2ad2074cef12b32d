/*
 * Adapter that shows OrderInfo orders in list_order_item rows, each with a button that passes
 * clicks to the listener given at construction. Row views are recycled through a ViewHolder kept
 * in the view tag. Each bind stores the row's OrderInfo as the button's tag, so the one shared
 * listener can tell which order was clicked. Text colors and the button background follow the
 * order's direction.
 */
package com.talrolio.fwjz.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.talrolio.fwjz.R;
import com.talrolio.fwjz.bean.OrderInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter {
    /**
     * Shared by every row's button; it is attached only when a row is inflated, so recycled rows
     * keep the same listener.
     */
    View.OnClickListener onClickListener;
    private Context context;
    public List<OrderInfo> mList = new ArrayList<>();

    /**
     * onClickListener is attached to each row's button when the row is inflated.
     */
    public OrderAdapter(Context mContext , View.OnClickListener onClickListener) {
        this.context = mContext;
        this.onClickListener = onClickListener;

    }


    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        ViewHolder holder;
        // New rows are inflated and wired once; recycled rows get their holder back from the tag.
        if (view == null) {
            view = View.inflate(context, R.layout.list_order_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.daima = (TextView) view.findViewById(R.id.daima);
            holder.zhuangtai = (TextView) view.findViewById(R.id.zhuangtai);
            holder.fangxiang = (TextView) view.findViewById(R.id.fangxiang);
            holder.jiage = (TextView) view.findViewById(R.id.jiage);
            holder.shuliang = (TextView) view.findViewById(R.id.shuliang);
            holder.button = (Button) view.findViewById(R.id.chedanBtn);
            holder.button.setOnClickListener(onClickListener);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        OrderInfo pc = mList.get(i);
        // direction 0 uses the red-stroke button background and main_head_bg text, labelled 买入;
        // any other value uses the green-stroke background and green text, labelled 卖出.
        if (pc.direction == 0) {
            holder.button.setBackgroundResource(R.drawable.red_stoke_btn);
            holder.button.setTextColor(context.getResources().getColor(R.color.main_head_bg));
            holder.name.setTextColor(context.getResources().getColor(R.color.main_head_bg));
            holder.daima.setTextColor(context.getResources().getColor(R.color.main_head_bg));
            holder.fangxiang.setTextColor(context.getResources().getColor(R.color.main_head_bg));
            holder.jiage.setTextColor(context.getResources().getColor(R.color.main_head_bg));
            holder.shuliang.setTextColor(context.getResources().getColor(R.color.main_head_bg));
            holder.zhuangtai.setTextColor(context.getResources().getColor(R.color.main_head_bg));
        } else {
            holder.button.setBackgroundResource(R.drawable.green_stoke_btn);
            holder.button.setTextColor(context.getResources().getColor(R.color.green));
            holder.name.setTextColor(context.getResources().getColor(R.color.green));
            holder.daima.setTextColor(context.getResources().getColor(R.color.green));
            holder.fangxiang.setTextColor(context.getResources().getColor(R.color.green));
            holder.jiage.setTextColor(context.getResources().getColor(R.color.green));
            holder.shuliang.setTextColor(context.getResources().getColor(R.color.green));
            holder.zhuangtai.setTextColor(context.getResources().getColor(R.color.green));
        }
        // Set on every bind because a recycled button would otherwise keep the previous row's
        // order; a click handler reads this tag to find the order.
        holder.button.setTag(pc);
        holder.name.setText(pc.name);
        holder.daima.setText(pc.stock_id);
        holder.fangxiang.setText(pc.direction==0?"买入":"卖出");
        holder.jiage.setText(pc.commission_price);
        // The quantity column shows the order's remaining amount.
        holder.shuliang.setText(pc.remain);
        return view;

    }

    static class ViewHolder {
        public TextView name;
        public TextView daima;
        public TextView zhuangtai;
        public TextView fangxiang;
        public TextView jiage;
        public TextView shuliang;
        public Button button;
    }
}

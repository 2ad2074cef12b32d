/*
 * List adapter that renders order rows from the public mList into list_b_order_item views. Callers
 * fill or replace mList and then refresh the list. getView reuses recycled rows through a
 * ViewHolder kept in the view's tag, colors every field by trade direction, and fills the text
 * from the matching OrderInfo.
 */
package com.talrolio.fwjz.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrolio.fwjz.R;
import com.talrolio.fwjz.bean.OrderInfo;

import java.util.ArrayList;
import java.util.List;

public class AOrderAdapter extends BaseAdapter {
    /**
     * Public, so callers mutate it directly; getCount tolerates a null list by reporting zero
     * rows.
     */
    public List<OrderInfo> mList = new ArrayList<OrderInfo>();

    public AOrderAdapter(Context context) {
        this.context = context;

    }

    private Context context;

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws for a position outside the list, as List.get does.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids follow list order rather than the order
        // itself.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A null view means nothing to recycle: inflate once and cache the seven lookups in a
        // ViewHolder so later binds skip findViewById.
        if (view == null) {
            view = View.inflate(context, R.layout.list_b_order_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.daima = (TextView) view.findViewById(R.id.daima);
            holder.zhuangtai = (TextView) view
                    .findViewById(R.id.zhuangtai);
            holder.fangxiang = (TextView) view.findViewById(R.id.fangxiang);
            holder.jiage = (TextView) view.findViewById(R.id.jiage);
            holder.shuliang = (TextView) view.findViewById(R.id.shuliang);
            holder.zongshuliang = (TextView) view.findViewById(R.id.zongshuliang);

            view.setTag(holder);
        } else {

            holder = (ViewHolder) view.getTag();
        }

        OrderInfo pc = mList.get(position);
        // Both branches set every color because a recycled row keeps whatever color its previous
        // item left; direction 0 uses main_head_bg and any other value uses green.
        if (pc.direction == 0) {
            holder.name.setTextColor(context.getResources().getColor(
                    R.color.main_head_bg));
            holder.daima.setTextColor(context.getResources().getColor(
                    R.color.main_head_bg));
            holder.fangxiang.setTextColor(context.getResources().getColor(
                    R.color.main_head_bg));
            holder.jiage.setTextColor(context.getResources().getColor(
                    R.color.main_head_bg));
            holder.shuliang.setTextColor(context.getResources().getColor(
                    R.color.main_head_bg));
            holder.zhuangtai.setTextColor(context.getResources()
                    .getColor(R.color.main_head_bg));
            holder.zongshuliang.setTextColor(context.getResources().getColor(R.color.main_head_bg));
        } else {
            holder.name.setTextColor(context.getResources().getColor(
                    R.color.green));
            holder.daima.setTextColor(context.getResources().getColor(
                    R.color.green));
            holder.fangxiang.setTextColor(context.getResources().getColor(
                    R.color.green));
            holder.jiage.setTextColor(context.getResources().getColor(
                    R.color.green));
            holder.shuliang.setTextColor(context.getResources().getColor(
                    R.color.green));
            holder.zhuangtai.setTextColor(context.getResources()
                    .getColor(R.color.green));
            holder.zongshuliang.setTextColor(context.getResources().getColor(R.color.green));
        }

        holder.name.setText(pc.name);
        holder.daima.setText(pc.stock_id);
        // Direction 0 shows as buy (买入) and any other value as sell (卖出), matching the color
        // choice above.
        holder.fangxiang.setText(pc.direction == 0 ? "买入" : "卖出");
        holder.jiage.setText(pc.commission_price);
        // shuliang shows the remaining quantity, while zongshuliang shows the full commissioned
        // amount.
        holder.shuliang.setText(pc.remain);
        holder.zongshuliang.setText(pc.commission_amount);
        // Only state 1 reads as cancelled (已撤单); every other state shows as reported (已报).
        holder.zhuangtai.setText(pc.state == 1 ? "已撤单" : "已报");

        return view;
    }

    /**
     * Holds the row's TextViews so getView looks them up once per inflated view.
     */
    static class ViewHolder {
        public TextView name;
        public TextView daima;
        public TextView zhuangtai;
        public TextView fangxiang;
        public TextView jiage;
        public TextView shuliang;
        public TextView zongshuliang;
    }

}

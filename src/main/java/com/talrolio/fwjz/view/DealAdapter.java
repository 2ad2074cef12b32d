/*
 * List adapter for history deal rows, binding each DealInfo in mList to a recycled
 * list_history_deal_item view. Like the order adapter, it caches view lookups in a ViewHolder held
 * in the view's tag and colors rows by direction. The mapping from each holder field to a view id
 * and a displayed value is fixed only by the binding lines in getView, so check them before
 * editing.
 */
package com.talrolio.fwjz.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrolio.fwjz.R;
import com.talrolio.fwjz.bean.DealInfo;

import java.util.ArrayList;
import java.util.List;

public class DealAdapter extends BaseAdapter {
    public List<DealInfo> mList = new ArrayList<DealInfo>();

    public DealAdapter(Context context) {
        this.context = context;

    }

    private Context context;

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.list_history_deal_item, null);
            holder = new ViewHolder();

            holder.name = (TextView) view.findViewById(R.id.name);
            holder.daima = (TextView) view.findViewById(R.id.daima);
            // chanpinshuliang is bound to the zhuangtai view and later shows the deal price; the
            // next three fields are bound in the same way to the fangxiang, jiage and shuliang
            // views.
            holder.chanpinshuliang = (TextView) view
                    .findViewById(R.id.zhuangtai);
            holder.kemaishuliang = (TextView) view.findViewById(R.id.fangxiang);
            holder.chengbenjia = (TextView) view.findViewById(R.id.jiage);
            holder.xianjia = (TextView) view.findViewById(R.id.shuliang);
            holder.time = (TextView) view.findViewById(R.id.item_time);

            view.setTag(holder);
        } else {

            holder = (ViewHolder) view.getTag();
        }

        DealInfo pc = mList.get(position);
        // Every colored field is set in both branches so a recycled row does not keep the previous
        // item's color; time is never recolored and keeps the layout's color.
        if (pc.direction == 0) {
            holder.name.setTextColor(context.getResources().getColor(
                    R.color.main_head_bg));
            holder.daima.setTextColor(context.getResources().getColor(
                    R.color.main_head_bg));
            holder.kemaishuliang.setTextColor(context.getResources().getColor(
                    R.color.main_head_bg));
            holder.chengbenjia.setTextColor(context.getResources().getColor(
                    R.color.main_head_bg));
            holder.xianjia.setTextColor(context.getResources().getColor(
                    R.color.main_head_bg));
            holder.chanpinshuliang.setTextColor(context.getResources()
                    .getColor(R.color.main_head_bg));
        } else {
            holder.name.setTextColor(context.getResources().getColor(
                    R.color.green));
            holder.daima.setTextColor(context.getResources().getColor(
                    R.color.green));
            holder.kemaishuliang.setTextColor(context.getResources().getColor(
                    R.color.green));
            holder.chengbenjia.setTextColor(context.getResources().getColor(
                    R.color.green));
            holder.xianjia.setTextColor(context.getResources().getColor(
                    R.color.green));
            holder.chanpinshuliang.setTextColor(context.getResources()
                    .getColor(R.color.green));
        }
        // Passes the HH:mm:ss pattern to DealInfo for the time column.
        holder.time.setText(pc.getTrade_time("HH:mm:ss"));
        holder.name.setText(pc.name);
        holder.daima.setText(pc.stock_id);
        holder.chanpinshuliang.setText(pc.getDeal_price());
        // kemaishuliang shows the dealt amount, chengbenjia shows buy (买入) for direction 0 and
        // sell (卖出) otherwise, and xianjia shows the dealt value.
        holder.kemaishuliang.setText(pc.dealed_amount);
        holder.chengbenjia.setText(pc.direction == 0 ? "买入" : "卖出");
        holder.xianjia.setText(pc.getDealed_value());

        return view;
    }

    /**
     * Caches the row's seven TextViews, including time, so getView resolves them once per inflated
     * view.
     */
    static class ViewHolder {
        public TextView name;
        public TextView daima;
        public TextView chanpinshuliang;
        public TextView kemaishuliang;
        public TextView chengbenjia;
        public TextView xianjia;
        public TextView time;
    }

}

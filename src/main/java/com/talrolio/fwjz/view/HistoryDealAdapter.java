/*
 * Adapter that shows a list of DealInfo trades, inflating one list_history_deal_item row per entry
 * and recycling row views through a ViewHolder stored in the view tag. Callers fill the public
 * mList, then the list asks for rows. A trade-time header is shown only where the time changes
 * from the row before, so entries are expected to be grouped by time.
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

public class HistoryDealAdapter extends BaseAdapter {
    private Context context;
    /**
     * Public so callers can fill or replace it; getCount reports 0 if it is set to null.
     */
    public List<DealInfo> mList = new ArrayList<>();


    public HistoryDealAdapter(Context mContext) {
        this.context = mContext;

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
        // Views are inflated and looked up once per new row; recycled rows get their holder back
        // from the tag, which avoids repeated findViewById calls.
        if (view == null) {
            view = View.inflate(context, R.layout.list_history_deal_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.daima = (TextView) view.findViewById(R.id.daima);
            // Several holder fields are bound to ids with other names, e.g. chanpinshuliang to
            // zhuangtai and chengbenjia to jiage. The text set below follows the holder field, not
            // the id name.
            holder.chanpinshuliang = (TextView) view.findViewById(R.id.zhuangtai);
            holder.kemaishuliang = (TextView) view.findViewById(R.id.fangxiang);
            holder.chengbenjia = (TextView) view.findViewById(R.id.jiage);
            holder.xianjia = (TextView) view.findViewById(R.id.shuliang);
            holder.time = (TextView) view.findViewById(R.id.item_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        DealInfo pc = mList.get(i);
        // The header shows on the first row or where the time differs from the previous row: times
        // A, A, B show headers on rows 0 and 2 only. VISIBLE must be set again because a recycled
        // view may still be GONE.
        if (i==0 || !pc.getTrade_time().equals(mList.get(i-1).getTrade_time())) {
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(pc.getTrade_time());
        } else {
            holder.time.setVisibility(View.GONE);
        }
        // direction 0 colors every text field main_head_bg and labels the row 买入; any other value
        // uses green and 卖出.
        if (pc.direction == 0) {
            holder.name.setTextColor(context.getResources().getColor(R.color.main_head_bg));
            holder.daima.setTextColor(context.getResources().getColor(R.color.main_head_bg));
            holder.kemaishuliang.setTextColor(context.getResources().getColor(R.color.main_head_bg));
            holder.chengbenjia.setTextColor(context.getResources().getColor(R.color.main_head_bg));
            holder.xianjia.setTextColor(context.getResources().getColor(R.color.main_head_bg));
            holder.chanpinshuliang.setTextColor(context.getResources().getColor(R.color.main_head_bg));
        } else {
            holder.name.setTextColor(context.getResources().getColor(R.color.green));
            holder.daima.setTextColor(context.getResources().getColor(R.color.green));
            holder.kemaishuliang.setTextColor(context.getResources().getColor(R.color.green));
            holder.chengbenjia.setTextColor(context.getResources().getColor(R.color.green));
            holder.xianjia.setTextColor(context.getResources().getColor(R.color.green));
            holder.chanpinshuliang.setTextColor(context.getResources().getColor(R.color.green));

        }
        holder.name.setText(pc.name);
        holder.daima.setText(pc.stock_id);
        holder.chanpinshuliang.setText(pc.getDeal_price());
        holder.kemaishuliang.setText(pc.dealed_amount);
        holder.chengbenjia.setText(pc.direction==0?"买入":"卖出");
        holder.xianjia.setText(pc.getDealed_value());

        return view;

    }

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

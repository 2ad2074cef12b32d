/*
 * Feeds the holdings list. A row view is inflated once, its seven text fields are cached in a
 * ViewHolder kept as the view's tag, and a recycled row is refilled from the StockInfo at that
 * position. mList is public and starts empty. This adapter does not call notifyDataSetChanged
 * itself.
 */
package com.talrolio.fwjz.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrolio.fwjz.R;
import com.talrolio.fwjz.bean.StockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the holdings, one row each; the profit is red when not below 0, else green.
 */
public class ChicangAdapter extends BaseAdapter {
    private Context context;
    public List<StockInfo> mList = new ArrayList<>();

    public ChicangAdapter(Context mContext) {
        this.context = mContext;
    }

    @Override
    public int getCount() {
        // A null mList counts as an empty list.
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
        // Only a new row pays for inflate and findViewById. A recycled convertView reuses the
        // holder from its tag.
        if (view == null) {
            view = View.inflate(context, R.layout.list_chicang_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.daima = (TextView) view.findViewById(R.id.daima);
            holder.chanpinshuliang = (TextView) view.findViewById(R.id.chanpinshuliang);
            holder.kemaishuliang = (TextView) view.findViewById(R.id.kemaishuliang);
            holder.chengbenjia = (TextView) view.findViewById(R.id.chengbenjia);
            holder.xianjia = (TextView) view.findViewById(R.id.xianjia);
            holder.yingkui = (TextView) view.findViewById(R.id.yingkui);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        StockInfo pc = mList.get(i);
        holder.name.setText(pc.name);
        holder.daima.setText(pc.stock_id);
        holder.chanpinshuliang.setText(pc.total);
        holder.kemaishuliang.setText(pc.amount_usable);
        holder.chengbenjia.setText(pc.getCostprice());
        holder.xianjia.setText(pc.getLatest());
        // Only a leading minus sign picks green. For example, "-1.5" shows "-1.5%" in green, while
        // "0" or "2.3" show in main_head_bg.
        holder.yingkui.setText(pc.profits_per + "%");
        holder.yingkui.setTextColor(context.getResources().getColor(
                pc.profits_per.startsWith("-") ? R.color.green : R.color.main_head_bg));
        return view;
    }

    /**
     * It is static, so it holds no reference to the adapter.
     */
    static class ViewHolder {
        public TextView name;
        public TextView daima;
        public TextView chanpinshuliang;
        public TextView kemaishuliang;
        public TextView chengbenjia;
        public TextView xianjia;
        public TextView yingkui;
    }
}

package com.talrolio.fwjz.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.talrolio.fwjz.bean.DapanInfo;

import java.util.List;

/**
 * Suggestions for a code field: code and name a row. The filter keeps every entry in its order,
 * because the callers take the clicked position as an index into the list they handed in. A
 * picked row puts its code (DapanInfo.toString) into the field.
 */
public class MyAutoAdapter extends BaseAdapter implements Filterable {
    private Context context;
    private List<DapanInfo> mList;

    public MyAutoAdapter(List<DapanInfo> list, Context mContext) {
        this.mList = list;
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
        if (view == null) {
            view = View.inflate(context, android.R.layout.simple_dropdown_item_1line, null);
        }
        ((TextView) view).setText(mList.get(i).main_3 + "  " + mList.get(i).main_4);
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.values = mList;
                results.count = getCount();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }
        };
    }
}

/*
 * Adapter that lists MingxiInfo entries as time, price and volume rows, coloring each price
 * against a reference value from dapanInfo. Callers set dapanInfo and fill mList before the list
 * draws rows.
 */
package com.talrolio.fwjz.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrolio.fwjz.R;
import com.talrolio.fwjz.bean.DapanInfo;
import com.talrolio.fwjz.bean.MingxiInfo;
import com.talrolio.fwjz.tools.net.HqColor;

import java.util.ArrayList;
import java.util.List;

public class MingxiAdapter extends BaseAdapter {
    private Context context;
    public List<MingxiInfo> mList = new ArrayList<>();
    /**
     * Must be non-null before any row is bound, because getView reads its main_5 for every row.
     */
    public DapanInfo dapanInfo;

    public MingxiAdapter(Context mContext) {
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
        // Views are found once per new row and reused through the holder in the tag.
        if (view == null) {
            view = View.inflate(context, R.layout.list_mingxi_item, null);
            holder = new ViewHolder();
            holder.time = (TextView) view.findViewById(R.id.item_time);
            holder.price = (TextView) view.findViewById(R.id.price);
            holder.vol = (TextView) view.findViewById(R.id.vol);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        MingxiInfo pc = mList.get(i);
        // Prices at or above main_5 show red, lower prices green; with main_5 at 10.00, 10.00 is
        // red and 9.99 green.
        if(pc.price>=dapanInfo.main_5){
            holder.price.setTextColor(HqColor.colorRed);
        }else{
            holder.price.setTextColor(HqColor.colorGreen);
        }
        holder.time.setText(pc.getTime());
        holder.price.setText(pc.getPrice());
        // Appending an empty string turns the volume into text.
        holder.vol.setText(pc.getVol()+"");

        return view;

    }

    static class ViewHolder {
        public TextView time;
        public TextView price;
        public TextView vol;
        public TextView kemaishuliang;
        public TextView chengbenjia;
        public TextView xianjia;
    }
}

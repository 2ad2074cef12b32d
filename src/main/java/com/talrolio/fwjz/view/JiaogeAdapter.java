/*
 * Adapter that shows JiaogeInfo entries in jiaoge_item rows, recycling views through a ViewHolder
 * kept in the view tag. Callers fill the public mList. Each row shows the add date formatted as
 * yyyyMMdd, the stock id, the amount, a status label, the method and the address.
 */
package com.talrolio.fwjz.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrolio.fwjz.R;
import com.talrolio.fwjz.bean.JiaogeInfo;
import com.talrolio.fwjz.tools.Global;

import java.util.ArrayList;
import java.util.List;

public class JiaogeAdapter extends BaseAdapter {
    private Context context;
    public List<JiaogeInfo> mList = new ArrayList<>();


    public JiaogeAdapter(Context mContext) {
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
        // Views are inflated and found only for new rows; recycled rows reuse the holder from the
        // tag.
        if(view==null){
            view = View.inflate(context, R.layout.jiaoge_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.daima = (TextView) view.findViewById(R.id.daima);
            holder.chanpinshuliang = (TextView) view.findViewById(R.id.chanpinshuliang);
            holder.kemaishuliang = (TextView) view.findViewById(R.id.kemaishuliang);
            holder.chengbenjia = (TextView) view.findViewById(R.id.chengbenjia);
            holder.xianjia = (TextView) view.findViewById(R.id.xianjia);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        JiaogeInfo pc = mList.get(i);
        // The holder's name field carries the formatted add date, not a name.
        holder.name.setText(Global.getCurrentDate("yyyyMMdd", pc.add_date)) ;
        holder.daima.setText(pc.stock_id);
        // Appending an empty string turns amount into text.
        holder.chanpinshuliang.setText(pc.amount+"");
        // Status 0 shows 已申请; every other value shows 完成.
        holder.kemaishuliang.setText(pc.status == 0 ? "已申请" : "完成");
        holder.chengbenjia.setText(pc.method);
        holder.xianjia.setText(pc.address);

        return view;

    }
    static class ViewHolder {
        public TextView name;
        public TextView daima;
        public TextView chanpinshuliang;
        public TextView kemaishuliang;
        public TextView chengbenjia;
        public TextView xianjia;
    }
}

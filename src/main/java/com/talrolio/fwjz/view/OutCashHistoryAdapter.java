/*
 * Shows OutCashInfo records in an Android list view. Callers fill the public mList directly.
 * getView inflates a row layout only when there is no recycled view, and caches the row's
 * TextViews in a ViewHolder stored as the view's tag. It then fills the row from the record at
 * that position. A time header appears only when a record's add time differs from the previous
 * record's, so consecutive records with equal times share one header.
 */
package com.talrolio.fwjz.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrolio.fwjz.R;
import com.talrolio.fwjz.bean.OutCashInfo;

import java.util.ArrayList;
import java.util.List;

public class OutCashHistoryAdapter extends BaseAdapter {
	/**
	 * The adapter reads this list in place and never copies it, so callers edit it directly. Rows
	 * show the changes only after the list view asks the adapter for its data again.
	 */
	public List<OutCashInfo> mList = new ArrayList<OutCashInfo>();
	private Context context;

	public OutCashHistoryAdapter(Context context) {
		super();
		this.context = context;

	}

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
		// The id is just the position, so ids change whenever items are inserted or removed ahead
		// of a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflation and the findViewById lookups run only for new rows; recycled rows reuse
			// the holder taken from the tag below.
			view = View.inflate(context, R.layout.list_history_deal_item, null);
			holder = new ViewHolder();
			holder.name = ((TextView) view.findViewById(R.id.name));
			holder.daima = ((TextView) view.findViewById(R.id.daima));
			holder.chanpinshuliang = ((TextView) view.findViewById(R.id.zhuangtai));
			holder.kemaishuliang = ((TextView) view.findViewById(R.id.fangxiang));
			holder.chengbenjia = ((TextView) view.findViewById(R.id.jiage));
			holder.xianjia = ((TextView) view.findViewById(R.id.shuliang));
			holder.time = (TextView) view.findViewById(R.id.item_time);
			// A marquee scrolls only while the TextView is selected and single-line; a repeat
			// limit of -1 makes it scroll without end.
			holder.kemaishuliang.setFocusable(true);
			holder.kemaishuliang.setSelected(true);
			holder.kemaishuliang.setSingleLine(true);
			holder.kemaishuliang.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			holder.kemaishuliang.setHorizontallyScrolling(true);
			holder.kemaishuliang.setMarqueeRepeatLimit(-1);
			view.setTag(holder);

		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		OutCashInfo pc = mList.get(position);
		// This works because equal times sit next to each other in the list. For example, times A,
		// A, B show the header on rows 0 and 2 and hide it on row 1. The else branch is needed
		// because a recycled row keeps its previous visibility.
		if (position == 0 || !pc.getAdd_time().equals(mList.get(position - 1).getAdd_time())) {
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(pc.getAdd_time());

		} else {
			holder.time.setVisibility(View.GONE);
		}
		if (pc.direction == 0) {
			holder.name.setTextColor(context.getResources().getColor(R.color.black_text_color));
			holder.daima.setTextColor(context.getResources().getColor(R.color.black_text_color));
			holder.kemaishuliang.setTextColor(context.getResources().getColor(R.color.black_text_color));
			holder.chengbenjia.setTextColor(context.getResources().getColor(R.color.black_text_color));
			holder.xianjia.setTextColor(context.getResources().getColor(R.color.black_text_color));
			holder.chanpinshuliang.setTextColor(context.getResources().getColor(R.color.black_text_color));
		} else {
			holder.name.setTextColor(context.getResources().getColor(R.color.black_text_color));
			holder.daima.setTextColor(context.getResources().getColor(R.color.black_text_color));
			holder.kemaishuliang.setTextColor(context.getResources().getColor(R.color.black_text_color));
			holder.chengbenjia.setTextColor(context.getResources().getColor(R.color.black_text_color));
			holder.xianjia.setTextColor(context.getResources().getColor(R.color.black_text_color));
			holder.chanpinshuliang.setTextColor(context.getResources().getColor(R.color.black_text_color));
		}
		holder.name.setText(pc.getAdd_time());
		// A status of 1 shows "完成"; any other value shows "未完成".
		holder.daima.setText(pc.status == 1 ? "完成" : "未完成");
		holder.chanpinshuliang.setText("建设银行");
		holder.kemaishuliang.setText(pc.account);
		holder.chengbenjia.setText(pc.getCash());
		// A direction of 0 shows "入金"; any other value shows "出金".
		holder.xianjia.setText(pc.direction == 0 ? "入金" : "出金");
		return view;
	}

	/**
	 * Holds one row's TextViews so each lookup runs once per inflated view rather than on every
	 * bind.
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

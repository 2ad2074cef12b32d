/*
 * Shows notices as a list. getDataGonggao posts a timestamp to gonggaourl and, on success, appends
 * the returned items to the inner adapter. The adapter draws each item as a title plus its HTML
 * remark rendered in a WebView. A failed reply shows the server's message in a toast instead.
 */
package com.talrolio.fwjz.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.fwjz.R;
import com.talrolio.fwjz.bean.GonggaoInfo;
import com.talrolio.fwjz.bean.ResultDataGonggao;
import com.talrolio.fwjz.tools.Global;
import com.talrolio.fwjz.tools.NetUtil;
import com.talrolio.fwjz.tools.net.OnReturnListener;

import java.util.ArrayList;
import java.util.HashMap;

public class GonggaoActivity extends BaseActivity {

	MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gonggao);
		ListView mListView = (ListView) findViewById(R.id.gg_list);

		adapter = new MyAdapter(this);
		mListView.setAdapter(adapter);

		getDataGonggao();
		initHead("公告");
	}

	void getDataGonggao() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("v", Global.getUnixTime());

		NetUtil.post(this, new OnReturnListener() {
			@Override
			public void onSuccess(Object objDeserialized) {
				ResultDataGonggao result = (ResultDataGonggao) objDeserialized;
				if (result.success) {
					// Items are appended, not replaced, so calling this again would add the
					// returned notices after the existing ones.
					adapter.infosList.addAll(result.infor);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(GonggaoActivity.this, result.msg, Toast.LENGTH_SHORT).show();
				}
			}
		}, NetUtil.gonggaourl, params, ResultDataGonggao.class);
	}

	class MyAdapter extends BaseAdapter {

		public ArrayList<GonggaoInfo> infosList = new ArrayList<GonggaoInfo>();
		Context context;
		/**
		 * One holder field is shared by all rows; getView reassigns it from the row's tag on every
		 * call before using it.
		 */
		ViewHolder holder;

		public MyAdapter(Context context) {
			super();
			this.context = context;
		}

		@Override
		public int getCount() {
			// The count follows infosList, so notifyDataSetChanged must be called after that list
			// changes.
			return infosList.size();
		}

		@Override
		public Object getItem(int position) {
			return infosList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row already carries its holder as its tag, so inflation and view lookups
			// happen only for new rows.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.list_gonggao_item, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.itemText);
				holder.webView = (WebView) convertView.findViewById(R.id.itemWebView);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();

			holder.title.setText(infosList.get(position).title);
			holder.webView.getSettings().setDefaultTextEncodingName("utf-8");
			// The remark string is loaded as HTML, with UTF-8 declared in the MIME type.
			holder.webView.loadData(infosList.get(position).remark, "text/html; charset=UTF-8", null);
			return convertView;
		}

		class ViewHolder {
			public TextView title;
			public WebView webView;
			public TextView count;
		}

	}

}

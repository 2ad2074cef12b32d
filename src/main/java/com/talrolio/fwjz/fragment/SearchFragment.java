/*
 * Shows a fixed list of six labels in the search_list view and starts one query activity for the
 * tapped row. The position passed to the click listener selects the activity: 0 ChicangActivity, 1
 * ChanpinChicangActivity, 2 OrderActivity, 3 DealActivity, 4 HistoryDealActivity, 5
 * JiaogeActivity. TradeFragment places this fragment as the fifth page of its pager.
 */
package com.talrolio.fwjz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talrolio.fwjz.R;
import com.talrolio.fwjz.activity.ChanpinChicangActivity;
import com.talrolio.fwjz.activity.ChicangActivity;
import com.talrolio.fwjz.activity.DealActivity;
import com.talrolio.fwjz.activity.HistoryDealActivity;
import com.talrolio.fwjz.activity.JiaogeActivity;
import com.talrolio.fwjz.activity.OrderActivity;

import java.util.ArrayList;

public class SearchFragment extends Fragment {

	ListView mListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainLayout = inflater.inflate(R.layout.fragment_search, null);
		mListView = (ListView) mainLayout.findViewById(R.id.search_list);
		// The order of these labels is the position order the switch below relies on; inserting or
		// reordering a label without moving its case opens the wrong activity.
		final ArrayList<String> data = new ArrayList<String>();
		data.add("资金查询");
		data.add("产品持仓");
		data.add("当日订单");
		data.add("当日成交");
		data.add("成交历史");
		data.add("交割申请查询");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.list_search_item, R.id.itemText, data);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = null;
				// position is the zero-based row index from the adapter; for example, tapping the
				// third row gives 2 and opens OrderActivity.
				switch (position) {
				case 0:
					intent = new Intent(getActivity(), ChicangActivity.class);
					startActivity(intent);
					break;
				case 1:
					intent = new Intent(getActivity(), ChanpinChicangActivity.class);
					startActivity(intent);
					break;
				case 2:
					intent = new Intent(getActivity(), OrderActivity.class);
					startActivity(intent);
					break;
				case 3:
					intent = new Intent(getActivity(), DealActivity.class);
					startActivity(intent);
					break;
				case 4:
					intent = new Intent(getActivity(),
							HistoryDealActivity.class);
					startActivity(intent);
					break;
				case 5:
					 intent = new Intent(getActivity(),
							JiaogeActivity.class);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
		return mainLayout;
	}
}

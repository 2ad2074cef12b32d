/*
 * Shows a fixed list of two labels in the search_list view of fragment_search and starts an
 * activity for the tapped row. The click handler maps the row position to JiaogeshenqingActivity
 * or MoreTradeActivity, so the order of entries in data and the switch cases are tied together.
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
import com.talrolio.fwjz.activity.JiaogeshenqingActivity;
import com.talrolio.fwjz.activity.MoreTradeActivity;

import java.util.ArrayList;

public class OtherFragment extends Fragment {

	ListView mListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout parameters of the root of fragment_search are
		// not resolved against the container.
		View mainLayout = inflater.inflate(R.layout.fragment_search, null);
		mListView = (ListView) mainLayout.findViewById(R.id.search_list);
		final ArrayList<String> data = new ArrayList<String>();
		data.add("交割申请");
		data.add("更多交易");
		// Each label fills the itemText view of one list_other_item row.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.list_other_item, R.id.itemText, data);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = null;
				// Each case must match the index of its entry in data.
				switch (position) {
				case 0:
					intent = new Intent(getActivity(),
							JiaogeshenqingActivity.class);
					startActivity(intent);
					break;
				case 1:
					intent = new Intent(getActivity(),
							MoreTradeActivity.class);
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

/*
 * Home screen grid of four shortcut tiles, each with an icon and a label. initGridData builds one
 * map per tile, keyed by gridText, and SimpleAdapter binds each map to the image and text views of
 * grid_item. A tap turns the tile's position into an intent action and passes it to mListener,
 * which decides what opens.
 */
package com.talrolio.fwjz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.talrolio.fwjz.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MainFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Map keys for the icon and the label, in the same order as the view ids given to
     * SimpleAdapter.
     */
    private String gridText[] = new String[]{"ItemImage", "ItemText"};

    public static MainFragment newInstance() {
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout mainLayout = (LinearLayout) inflater.inflate(R.layout.fragment_main_page, container, false);
        GridView gridview = (GridView) mainLayout.findViewById(R.id.gridView);
        // A transparent selector hides the default highlight on press.
        gridview.setSelector(R.color.transparent);
        SimpleAdapter saImageItems = new SimpleAdapter(getActivity(), initGridData(),
                R.layout.grid_item,
                gridText,
                new int[]{R.id.itemImage, R.id.itemText});
        gridview.setAdapter(saImageItems);
        gridview.setOnItemClickListener(this);
        return mainLayout;
    }

    private ArrayList<HashMap<String, Object>> initGridData() {
        // Labels in tile order; their positions must match the cases in onItemClick.
        String[] gridValue = new String[]{"我的自选", "公告提示", "在线交易", "帮助说明"};
        ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
        // Each map pairs a drawable id with a label. The order in which maps are added fixes the
        // tile positions 0 to 3.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(gridText[0], R.drawable.home_main_my);
        map.put(gridText[1], gridValue[0]);
        lstImageItem.add(map);
        HashMap<String, Object> map1 = new HashMap<String, Object>();
        map1.put(gridText[0], R.drawable.home_main_news);
        map1.put(gridText[1], gridValue[1]);
        lstImageItem.add(map1);
        HashMap<String, Object> map2 = new HashMap<String, Object>();
        map2.put(gridText[0], R.drawable.home_main_trade);
        map2.put(gridText[1], gridValue[2]);
        lstImageItem.add(map2);
        HashMap<String, Object> map3 = new HashMap<String, Object>();
        map3.put(gridText[0], R.drawable.home_main_help);
        map3.put(gridText[1], gridValue[3]);
        lstImageItem.add(map3);
        return lstImageItem;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Positions 0 to 3 map to HomeMainSelf, HomeMainGonggao, HomeMainTrade and HomeMainHelp;
        // any other position sends nothing.
        switch (i) {
            case 0:
                mListener.onIntentEvent(new Intent(OnFragmentEventListener.HomeMainSelf));
                break;
            case 1:
                mListener.onIntentEvent(new Intent(OnFragmentEventListener.HomeMainGonggao));
                break;
            case 2:
                mListener.onIntentEvent(new Intent(OnFragmentEventListener.HomeMainTrade));
                break;
            case 3:
                mListener.onIntentEvent(new Intent(OnFragmentEventListener.HomeMainHelp));
                break;
        }
    }
}

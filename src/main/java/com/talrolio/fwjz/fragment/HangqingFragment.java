/*
 * Shows a list of market quotes (DapanInfo) as rows whose eleven data columns sit in horizontal
 * scroll views kept in step with a header row. refushData fills the shared datas list from Global,
 * on create and on each resume. It picks the watchlist variant when the "iszixuan" argument is
 * true, and it notifies the adapter once the adapter exists. onCreateView registers the header
 * scroll view first, and the adapter registers each newly inflated row through addHViews. Each
 * registered view gets this fragment in its fragment field. onScrollChanged moves every registered
 * view except mTouchView to the given offset, and tapping a row hands its DapanInfo to the
 * listener as a Hangqing intent.
 */
package com.talrolio.fwjz.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolio.fwjz.R;
import com.talrolio.fwjz.bean.DapanInfo;
import com.talrolio.fwjz.tools.Global;
import com.talrolio.fwjz.tools.net.HqColor;
import com.talrolio.fwjz.view.CHScrollView2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HangqingFragment extends BaseFragment {
    private ListView mListView;
    private ScrollAdapter mAdapter;
    /**
     * Holds the header scroll view at index 0, followed by one entry per inflated row. Rows are
     * added only when a new row view is inflated, so recycled rows are not added twice.
     */
    protected List<CHScrollView2> mHScrollViews = new ArrayList<CHScrollView2>();
    /**
     * The one view onScrollChanged leaves in place while moving the others; when it is null, every
     * registered view is moved.
     */
    public HorizontalScrollView mTouchView;
    /**
     * Twelve keys, matching the twelve view ids given to ScrollAdapter in onCreateView.
     */
    private String[] cols = new String[]{
            "title", "data_1", "data_2",
            "data_3", "data_4", "data_5", "data_6", "data_7",
            "data_8", "data_9", "data_10", "data_11"};

    /**
     * Read from the arguments in onCreate; true loads the watchlist quotes instead of all quotes.
     */
    boolean iszixuan = false;

    /**
     * Shared by refushData and ScrollAdapter. It is cleared and refilled in place, so the adapter
     * always reads the same list object.
     */
    private List<DapanInfo> datas = new ArrayList<DapanInfo>();

    // Keeps all row scroll views in sync with the one being touched
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        for (CHScrollView2 scrollView : mHScrollViews) {
            // Compares references, so every registered view, header included, is moved to (l, t)
            // except the touched one.
            if (mTouchView != scrollView)
                scrollView.smoothScrollTo(l, t);
        }
    }

    public static HangqingFragment newInstance(Intent args) {
        HangqingFragment fragment = new HangqingFragment();
        // Only the intent's extras become the arguments; onCreate reads iszixuan from them.
        fragment.setArguments(args.getExtras());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key gives false, so the full quote list is the default.
        iszixuan = getArguments().getBoolean("iszixuan");
        // On first creation this runs before onCreateView, while mAdapter is still null, so only
        // the list is filled.
        refushData();
    }

    public void refushData() {
        datas.clear();
        if (iszixuan) {
            datas.addAll(Global.getZixuanDapanInfos(getActivity()));
        } else {
            datas.addAll(Global.getDapanInfos(getActivity()));
        }
        // mAdapter is null until onCreateView has run.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout mainLayout = (LinearLayout) inflater.inflate(R.layout.fragment_hangqing,
                container, false);

        // Registered before any row, so addHViews always has a reference offset to copy. Views of an
        // earlier onCreateView are dropped.
        mHScrollViews.clear();
        CHScrollView2 headerScroll = (CHScrollView2) mainLayout.findViewById(R.id.item_scroll_title);
        // Points the header back at this fragment, as addHViews does for each row.
        headerScroll.fragment = this;
        mHScrollViews.add(headerScroll);

        mListView = (ListView) mainLayout.findViewById(R.id.hlistview_scroll_list);
        // The twelve ids line up with cols and with the holders indices used in getView: 0 is the
        // title, 1 to 11 are the data columns.
        mAdapter = new ScrollAdapter(this.getActivity(), R.layout.common_item_hlistview, cols,
                new int[]{R.id.item_titlev, R.id.item_datav1,
                        R.id.item_datav2, R.id.item_datav3, R.id.item_datav4,
                        R.id.item_datav5, R.id.item_datav6, R.id.item_datav7, R.id.item_datav8,
                        R.id.item_datav9, R.id.item_datav10, R.id.item_datav11});
        mListView.setAdapter(mAdapter);
        return mainLayout;
    }

    private void initViews() {

    }

    // Registers a row scroll view and aligns it with the current scroll position
    public void addHViews(final CHScrollView2 hScrollView) {
        hScrollView.fragment = this;
        // Copies the offset of the last registered view, which is the header when this is the
        // first row. For example, after a scroll to 240, a newly inflated row is also set to 240.
        if (!mHScrollViews.isEmpty()) {
            int size = mHScrollViews.size();
            CHScrollView2 scrollView = mHScrollViews.get(size - 1);
            final int scrollPos = scrollView.getScrollX();
            if (scrollPos != 0) {
                // Posted to the list's queue so the scroll applies after the new row is attached.
                // An offset of 0 needs no post, because a new view starts there.
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        hScrollView.scrollTo(scrollPos, 0);
                    }
                });
            }
        }
        // Added only after the last entry was read, so a view never copies its own offset.
        mHScrollViews.add(hScrollView);
    }

    /**
     * Reads rows straight from the fragment's datas list; from, to and res are supplied by
     * onCreateView.
     */
    class ScrollAdapter extends BaseAdapter {
        private String[] from;
        private Context context;
        private int[] to;
        private int res;

        public ScrollAdapter(Context context, int resource, String[] from, int[] to) {
            this.context = context;
            this.res = resource;
            this.from = from;
            this.to = to;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int arg0) {
            return datas.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // The position doubles as the id.
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Setup happens only for a fresh view: it registers the row's scroll view, caches the
            // twelve child views in a ViewHolder stored as the tag, and attaches listeners. A
            // recycled convertView keeps all of this and only receives new data below.
            if (v == null) {
                v = LayoutInflater.from(context).inflate(res, null);
                addHViews((CHScrollView2) v.findViewById(R.id.item_chscroll_scroll));
                final ViewHolder holder = new ViewHolder();
                holder.views = new View[to.length];
                for (int i = 0; i < to.length; i++) {
                    holder.views[i] = v.findViewById(to[i]);
                }
                v.setTag(holder);
                // Reads the holder at click time, so it opens whichever quote the recycled row
                // shows now; it then resets the row background.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewHolder holder = (ViewHolder) v.getTag();
                        if (holder.info != null) {
                            intentTo(holder.info);
                        }
                        v.setBackgroundResource(R.drawable.hq_item_bg);
                    }
                });

                // The inner layout gets its own click handler. It opens the same quote through the
                // holder captured at inflation, which is the same object as the view's tag.
                v.findViewById(R.id.myLayout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder.info != null) {
                            intentTo(holder.info);
                        }
                    }
                });

                final View tempV = v;
                // Highlights the whole row while pressed and clears the highlight on any other
                // action, such as move, up or cancel. Returning false lets the event go on to the
                // click listener.
                v.findViewById(R.id.myLayout).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            tempV.setBackgroundResource(R.color.hqlist_divider);
                        } else {
                            tempV.setBackgroundResource(R.color.transparent);
                        }
                        return false;
                    }
                });
            }
            ViewHolder holder = (ViewHolder) v.getTag();
            View[] holders = holder.views;
            // Stored so the click handlers open the quote currently bound to this row.
            holder.info = datas.get(position);
            ((TextView) holders[0]).setText(datas.get(position).main_4 + "\n" + datas.get(position).main_3);

            // Column 1 is red when main_9 is at or above main_5 and green when below; for example,
            // 10.50 against 10.20 is red. Columns 7 and 8 compare main_7 and main_8 with main_5
            // the same way.
            if (datas.get(position).main_9 >= datas.get(position).main_5) {
                ((TextView) holders[1]).setTextColor(HqColor.colorRed);
            } else {
                ((TextView) holders[1]).setTextColor(HqColor.colorGreen);
            }

            if (datas.get(position).main_7 >= datas.get(position).main_5) {
                ((TextView) holders[7]).setTextColor(HqColor.colorRed);
            } else {
                ((TextView) holders[7]).setTextColor(HqColor.colorGreen);
            }

            if (datas.get(position).main_8 >= datas.get(position).main_5) {
                ((TextView) holders[8]).setTextColor(HqColor.colorRed);
            } else {
                ((TextView) holders[8]).setTextColor(HqColor.colorGreen);
            }

            // Columns 2 and 3 share one color, chosen by the sign of main_22; zero counts as red.
            if (datas.get(position).main_22 >= 0) {
                ((TextView) holders[2]).setTextColor(HqColor.colorRed);
                ((TextView) holders[3]).setTextColor(HqColor.colorRed);
            } else {
                ((TextView) holders[2]).setTextColor(HqColor.colorGreen);
                ((TextView) holders[3]).setTextColor(HqColor.colorGreen);
            }

            // Columns 1, 2, 4, 6, 7, 8 and 10 show two decimals. Columns 3, 9 and 11 add a percent
            // sign, and column 5 shows a whole number.
            setDataForItem(holders[1], datas.get(position).main_9);
            setDataForItem(holders[2], datas.get(position).main_22);
            setDataForItemL(holders[3], datas.get(position).main_24);
            setDataForItem(holders[4], datas.get(position).main_5);
            setDataForItemInt(holders[5], datas.get(position).main_10);
            setDataForItem(holders[6], datas.get(position).main_11);
            setDataForItem(holders[7], datas.get(position).main_7);
            setDataForItem(holders[8], datas.get(position).main_8);
            setDataForItemL(holders[9], datas.get(position).main_23);
            setDataForItem(holders[10], datas.get(position).main_27);
            setDataForItemL(holders[11], datas.get(position).extend_24);
            return v;
        }

        class ViewHolder {
            View[] views;
            DapanInfo info;
        }
    }

    void setDataForItem(View view, double dis) {
        TextView textView = (TextView) view;
        // Uses two decimals, rounded half-even by DecimalFormat; for example, 3.14159 shows as
        // 3.14 and 2.5 as 2.50.
        DecimalFormat df = new DecimalFormat("0.00");
        textView.setText(df.format(dis));
    }

    void setDataForItemInt(View view, double dis) {
        TextView textView = (TextView) view;
        // Shows no decimals and no grouping; for example, 12345.6 shows as 12346.
        DecimalFormat df = new DecimalFormat("#");
        textView.setText(df.format(dis));
    }

    void setDataForItemL(View view, double dis) {
        TextView textView = (TextView) view;
        DecimalFormat df = new DecimalFormat("0.00");
        // The value is printed as given with a percent sign appended, not multiplied by 100; for
        // example, 1.5 shows as 1.50%.
        textView.setText(df.format(dis) + "%");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, so changes made elsewhere to the stored quotes
        // show up.
        refushData();
    }

    void intentTo(DapanInfo info) {
        // Sends isZixuan as false, and the quote travels as the DapanInfo extra.
        Intent intent = new Intent(OnFragmentEventListener.Hangqing);
        intent.putExtra("isZixuan", false);
        intent.putExtra("DapanInfo", info);
        // mListener is inherited from BaseFragment; the receiver decides what opens for the
        // Hangqing action.
        mListener.onIntentEvent(intent);
    }
}

/*
 * Keeps the latest 分时 points and gives them to its TimesView. setTimeDate always stores the list,
 * and whichever of setTimeDate and onCreateView runs last passes it on.
 */
package com.talrolio.fwjz.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrolio.fwjz.R;
import com.talrolio.fwjz.bean.TimeInfo;
import com.talrolio.fwjz.view.TimesView;

import java.util.List;

/**
 * 分时页: page 1 of the quote page, a full-size TimesView.
 */
public class TimesFragment extends Fragment {
    private TimesView mTimesView;
    /**
     * Points that came before the view existed; handed over in onCreateView.
     */
    private List<TimeInfo> timesList;

    public static TimesFragment newInstance() {
        return new TimesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_times, container, false);
        mTimesView = (TimesView) view.findViewById(R.id.my_fenshi_view);
        // This passes null when no points have come yet.
        mTimesView.setTimesList(timesList);
        return view;
    }

    public void setTimeDate(List<TimeInfo> timesList) {
        this.timesList = timesList;
        // The view is null until onCreateView has run, and the stored list covers that case.
        if (mTimesView != null) {
            mTimesView.setTimesList(timesList);
        }
    }
}

package com.talrolio.fwjz.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * A page that reports its events to the host activity, which implements OnFragmentEventListener.
 */
public class BaseFragment extends Fragment {
    protected OnFragmentEventListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (OnFragmentEventListener) context;
    }
}

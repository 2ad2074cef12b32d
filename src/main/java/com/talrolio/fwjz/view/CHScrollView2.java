package com.talrolio.fwjz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.talrolio.fwjz.fragment.HangqingFragment;

/**
 * The sideways part of a market table row. The one being touched reports its scrolling to the
 * fragment, which moves the header and the other rows with it.
 */
public class CHScrollView2 extends HorizontalScrollView {

    public HangqingFragment fragment;

    public CHScrollView2(Context context) {
        super(context);
    }

    public CHScrollView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CHScrollView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        fragment.mTouchView = this;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (fragment.mTouchView == this) {
            fragment.onScrollChanged(l, t, oldl, oldt);
        }
    }
}

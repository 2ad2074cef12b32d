/*
 * Hosts a six-page ViewPager of trading screens and keeps it in step with a footer RadioGroup. The
 * pages are ChicangFragment, a buying and a selling MairuMaichuFragment, OrderFragment,
 * SearchFragment and OtherFragment, in that index order. Selecting a page sends the user to
 * LoginActivity when Global has no user info; otherwise it refreshes that page and checks the
 * matching footer button. Checking a footer button moves the pager to its index. loginFlush, toBuy
 * and toSell let callers jump to a page, and they rely on onCreateView having built the pages
 * first.
 */
package com.talrolio.fwjz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.talrolio.fwjz.R;
import com.talrolio.fwjz.activity.LoginActivity;
import com.talrolio.fwjz.tools.Global;

import java.util.ArrayList;
import java.util.List;

public class TradeFragment extends BaseFragment {

    ViewPager mViewPager;
    RadioGroup footBar;
    /**
     * These page fields are set in initViewPager and used by loginFlush, toBuy, toSell and the
     * page listener; they stay null until onCreateView runs.
     */
    ChicangFragment chicangFragment;
    MairuMaichuFragment mairu, maichu;
    OrderFragment orderFragment;

    public static TradeFragment newInstance() {
        TradeFragment fragment = new TradeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trade, null);
        footBar = (RadioGroup) view.findViewById(R.id.main_footbar);
        mViewPager = (ViewPager) view.findViewById(R.id.trade_pager);
        initViewPager(view);
        initFootBar(view);
        return view;
    }

    /**
     * Shows page 0 and reloads its data. When page 0 is already current, setCurrentItem is
     * skipped, so no page-change callback fires and the direct getCustomerItem call is what
     * refreshes it.
     */
    public void loginFlush(){
        if(mViewPager.getCurrentItem() !=0){
            mViewPager.setCurrentItem(0);
        }
        chicangFragment.getCustomerItem();
    }

    /**
     * The code is passed to the buying page before the pager moves to index 1; toSell does the
     * same with the selling page and index 2.
     */
    public void toBuy(String daima){
        mairu.setCurrentP(daima);
        mViewPager.setCurrentItem(1);
    }

    public void toSell(String daima){
        maichu.setCurrentP(daima);
        mViewPager.setCurrentItem(2);
    }

    private void initViewPager(View view) {
        List<Fragment> fragments = new ArrayList<Fragment>();
        chicangFragment = new ChicangFragment();

        mairu = new MairuMaichuFragment();
        maichu = new MairuMaichuFragment();

        // The two MairuMaichuFragment instances differ only in their isBuy argument: false for
        // maichu, true for mairu.
        Bundle args=new Bundle();
        args.putBoolean("isBuy", false);
        maichu.setArguments(args);
        Bundle argsa=new Bundle();
        argsa.putBoolean("isBuy", true);
        mairu.setArguments(argsa);

        orderFragment = OrderFragment.newInstance();

        // The add order fixes the page indexes used by the page listener, the footer listener,
        // loginFlush, toBuy and toSell.
        fragments.add(chicangFragment);
        fragments.add(mairu);
        fragments.add(maichu);
        fragments.add(orderFragment);
        fragments.add(new SearchFragment());
        fragments.add(new OtherFragment());

        // Uses the child fragment manager so the pages are nested inside this fragment rather than
        // in the activity.
        MyFragmentPagerAdapter mSectionsPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Without stored user info every page change only opens LoginActivity; the page
                // stays selected, but it is not refreshed and the footer is not updated.
                if (Global.getUserInfo(getActivity()) == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    switch (position) {
                        case 0:
                            chicangFragment.getCustomerItem();
                            // Checking the footer button triggers checkedChangeListener, which
                            // asks the pager for the index it is already on.
                            footBar.check(R.id.trade_cc);
                            break;
                        case 1:
                            mairu.getCustomerItem();
                            footBar.check(R.id.trade_mr);
                            break;
                        case 2:
                            maichu.getCustomerItem();
                            footBar.check(R.id.trade_mc);
                            break;
                        case 3:
                            orderFragment.getOrderData();
                            footBar.check(R.id.trade_cd);
                            break;
                        // The search and other pages are not refreshed, only marked in the footer.
                        case 4:
                            footBar.check(R.id.trade_cx);
                            break;
                        case 5:
                            footBar.check(R.id.trade_qt);
                            break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initFootBar(View view) {
        footBar.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * Maps each footer button id to its page index; moving to a different page then runs
     * onPageSelected, which performs the login check and the refresh.
     */
    RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            switch (i) {
                case R.id.trade_cc:
                    //            持仓
                    mViewPager.setCurrentItem(0);
                    break;
                case R.id.trade_mr:
                    //            买入
                    mViewPager.setCurrentItem(1);
                    break;
                case R.id.trade_mc:
                    //            卖出
                    mViewPager.setCurrentItem(2);
                    break;
                case R.id.trade_cd:
                    //            撤单
                    mViewPager.setCurrentItem(3);
                    break;
                case R.id.trade_cx:
                    //            查询
                    mViewPager.setCurrentItem(4);
                    break;
                case R.id.trade_qt:
                    //            其他
                    mViewPager.setCurrentItem(5);
                    break;
            }
        }
    };

    /**
     * getItem returns the instances built in initViewPager instead of new ones. The fields of
     * TradeFragment therefore refer to the same objects the pager shows, and no saved page is
     * handed back in their place.
     */
    public static class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The same list built in initViewPager, held by reference rather than copied; its order is
         * the page order.
         */
        private List<Fragment> mFragments;

        FragmentManager fm;

        public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fm = fm;
            mFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

    }
}

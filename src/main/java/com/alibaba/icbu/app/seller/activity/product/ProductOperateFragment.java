/*
 * Hosts two tabs, the effective and the ineffective product lists, in a view pager linked to a tab
 * strip. Both child fragments get the same overview, taken from this fragment's arguments. Setup
 * runs in onViewCreated, but only after the overview passes the month, day and week checks that
 * InEffectiveProductListFragment also makes; otherwise the host activity is finished. Each page
 * change sends a click tracking event.
 */
package com.alibaba.icbu.app.seller.activity.product;

import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.track.base.BusinessTrackInterface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.datamanager.api.DataOverView;
import com.alibaba.intl.android.graphics.widget.ViewPagerNoCrash;

import java.util.ArrayList;

/**
 * 产品操作tab页，包含有效产品操作列表、无效产品操作列表
 */

public class ProductOperateFragment extends FragmentParentBase{

    private DataOverView mDataOverView;
    private TabLayout mTabLayout;
    private ViewPagerNoCrash mViewPagerNoCrash;
    private ViewPagerAdapter mViewPagerAdapter;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    private View mNullLayout;
    private Button mNullBtn;
    public ProductOperateFragment() {
    }

    public static Fragment newInstance(DataOverView dataOverView) {
        Fragment fragmentProductOper = new ProductOperateFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_data", dataOverView);
        fragmentProductOper.setArguments(bundle);
        return fragmentProductOper;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_product_oper_tab, container, false);
        mTabLayout = (TabLayout) view.findViewById(R.id.id_tab_layout_product_oper_tab);
        mViewPagerNoCrash = (ViewPagerNoCrash) view.findViewById(R.id.vp_tab_content_layout_product_oper_tab);
        mNullLayout = view.findViewById(R.id.view_null_layout_product_oper_tab);
        mNullBtn = (Button) view.findViewById(R.id.refresh);
        mNullLayout.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(getArguments() != null) {
            mDataOverView = (DataOverView) getArguments().getSerializable("key_data");
        }

        // A missing or empty list finishes the activity and returns before the pager is built, so
        // no child fragment is created.
        if (mDataOverView == null || mDataOverView.getStaffAllowedMonth() == null || mDataOverView.getStaffAllowedMonth().size() == 0
                || mDataOverView.getStaffAllowedDays() == null || mDataOverView.getStaffAllowedDays().size() == 0
                || mDataOverView.getStaffAllowedWeeks() == null || mDataOverView.getStaffAllowedWeeks().size() == 0) {
            finishActivity();
            return;
        }

        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page 0 is the effective list and page 1 the ineffective one, matching the order
                // setOverView adds them. Each event names the page being left as its source.
                switch (i) {
                    case 0:
                        BusinessTrackInterface.getInstance().onClickEvent("InEffectiveProductList", "to_Effective_list", null);
                        break;
                    case 1:
                        BusinessTrackInterface.getInstance().onClickEvent("EffectiveProductList", "to_InEffective_list", null);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };
        // A limit of 2 keeps both tab fragments alive while the other tab is shown, so each list
        // keeps its loaded pages when the user switches tabs.
        mViewPagerNoCrash.setOffscreenPageLimit(2);
        mViewPagerNoCrash.addOnPageChangeListener(mPageChangeListener);
        mViewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        // The pages must be added before setAdapter and setupWithViewPager, because those read the
        // count and titles to build the tabs.
        mViewPagerAdapter.setOverView();
        mViewPagerNoCrash.setAdapter(mViewPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPagerNoCrash);

        reportFullyDisplayed();
    }

    /**
     * Pairs a page fragment with its tab title.
     */
    static class FragmentPagerContent {
        private Fragment fragment;
        private String title;

        public FragmentPagerContent(Fragment fragment, String title) {
            this.fragment = fragment;
            this.title = title;
        }
    }

    /**
     * An inner class, so setOverView can read the outer mDataOverView and resources. getItem
     * returns the instance created once in setOverView for each position.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<FragmentPagerContent> mList = new ArrayList<>();
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
            if (mList == null) {
                mList = new ArrayList<>();
            }
        }

        @Override
        public Fragment getItem(int position) {
            return mList.get(position).fragment;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mList.get(position).title;
        }

        /**
         * Appends both pages on every call, so it is called once, before the adapter is attached;
         * a second call would add duplicate tabs.
         */
        public void setOverView() {
            mList.add(new FragmentPagerContent(EffectiveProductListFragment.newInstance(mDataOverView), getResources().getString(R.string.data_my_product_effect)));
            mList.add(new FragmentPagerContent(InEffectiveProductListFragment.newInstance(mDataOverView), getResources().getString(R.string.data_my_product_no_effect)));
        }
    }
}

/*
 * Hosts a three-tab pager of business history for one chat partner: inquiries, quotations and an
 * orders page provided by FlutterInterface. The target ids passed to newInstance are read in
 * onCreate. They are then handed to the child pages when initBindView builds TabPagerAdapter
 * during onCreateView. Clicking a tab header moves the pager. The page-change listener then
 * updates which header looks selected, resumes the page, reports a tracking event and forwards the
 * position to a registered callback.
 */
package com.alibaba.hermes.im.profile.fragment;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.ParentBaseFragment;
import android.alibaba.support.func.AFunc1;
import android.alibaba.track.base.BusinessTrackInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.intl.teldrassil.base.FlutterInterface;
import com.alibaba.hermes.im.util.ImBizAbUtils;
import com.alibaba.icbu.app.seller.R;

public class FragmentBusinessHistory extends ParentBaseFragment implements View.OnClickListener {

    /**
     * TAG is a public name for this fragment, usable for example as a fragment tag.
     */
    public static final String TAG = "FragmentBusinessHistory";

    /** Inquiries tab index. */
    private static final int TAB_INQUIRIES_INDEX = 0;

    /** Quotes tab index. */
    private static final int TAB_QUOTATIONS_INDEX = 1;

    /** Orders tab index. */
    public static final int TAB_ORDERS_INDEX = 2;

    /**
     * How many tabs.
     */
    private static final int TAB_SIZE = 3;

    private View rootView;
    private LinearLayout mInquiriesTab;
    private LinearLayout mQuotationsTab;
    private LinearLayout mOrdersTab;
    private ViewPager mViewPager;

    private FragmentPagerAdapter mPagerAdapter;

    /**
     * This callback receives the pager position on every page selection. It stays null until
     * registerViewPagerShowCallback is called.
     */
    private AFunc1<Integer> callback;
    private String mTargetAliId;
    private String mChatToken;
    /**
     * Kept only to build the orders page URL and to pass to the child fragments. onCreate turns a
     * null value into an empty string.
     */
    @Deprecated
    private String mTargetLoginId;

    /**
     * This method runs from onCreateView, after onCreate has read the arguments. TabPagerAdapter
     * copies mTargetAliId, mChatToken and mTargetLoginId when it is built, so later changes to
     * them do not reach the pages.
     */
    private void initBindView() {
        mInquiriesTab = (LinearLayout) rootView.findViewById(R.id.ll_business_history_inquiries_tab);
        mInquiriesTab.setOnClickListener(this);
        mQuotationsTab = (LinearLayout) rootView.findViewById(R.id.ll_business_history_quotations_tab);
        mQuotationsTab.setOnClickListener(this);
        mOrdersTab = (LinearLayout) rootView.findViewById(R.id.ll_business_history_orders_tab);
        mOrdersTab.setOnClickListener(this);

        mViewPager = (ViewPager) rootView.findViewById(R.id.id_view_pager_business_opportunity_history_content);

        mPagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // When the flag is on, all three pages are kept alive offscreen, so the orders page is not
        // torn down when the inquiries tab is shown. Otherwise only the direct neighbours of the
        // current page are kept.
        if (ImBizAbUtils.fixProfileOrderList()) {
            mViewPager.setOffscreenPageLimit(TAB_SIZE);
        } else {
            mViewPager.setOffscreenPageLimit(1);
        }

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Each branch sets the selected state on exactly one header's icon and title and
            // clears the other two. A selector drawable or colour can then style the active tab.
            @Override
            public void onPageSelected(int position) {
                if (null != callback) {
                    callback.call(position);
                }
                if (position == TAB_INQUIRIES_INDEX) {
                    mInquiriesTab.findViewById(R.id.iv_business_history_inquiries_tab_ic).setSelected(true);
                    mInquiriesTab.findViewById(R.id.tv_business_history_inquiries_tab_title).setSelected(true);

                    mQuotationsTab.findViewById(R.id.iv_business_history_quotations_tab_ic).setSelected(false);
                    mQuotationsTab.findViewById(R.id.tv_business_history_quotations_tab_title).setSelected(false);

                    mOrdersTab.findViewById(R.id.iv_business_history_orders_tab_ic).setSelected(false);
                    mOrdersTab.findViewById(R.id.tv_business_history_orders_tab_title).setSelected(false);

                    // The inquiries and quotations pages get onResume called directly on every
                    // selection, which lets them react to being shown. The orders branch does not
                    // do this.
                    mPagerAdapter.getItem(position).onResume();

                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "InquiryTab");

                } else if (TAB_QUOTATIONS_INDEX == position) {
                    mInquiriesTab.findViewById(R.id.iv_business_history_inquiries_tab_ic).setSelected(false);
                    mInquiriesTab.findViewById(R.id.tv_business_history_inquiries_tab_title).setSelected(false);

                    mQuotationsTab.findViewById(R.id.iv_business_history_quotations_tab_ic).setSelected(true);
                    mQuotationsTab.findViewById(R.id.tv_business_history_quotations_tab_title).setSelected(true);

                    mOrdersTab.findViewById(R.id.iv_business_history_orders_tab_ic).setSelected(false);
                    mOrdersTab.findViewById(R.id.tv_business_history_orders_tab_title).setSelected(false);

                    mPagerAdapter.getItem(position).onResume();

                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "QuotationTab");
                } else if (TAB_ORDERS_INDEX == position) {
                    mInquiriesTab.findViewById(R.id.iv_business_history_inquiries_tab_ic).setSelected(false);
                    mInquiriesTab.findViewById(R.id.tv_business_history_inquiries_tab_title).setSelected(false);

                    mQuotationsTab.findViewById(R.id.iv_business_history_quotations_tab_ic).setSelected(false);
                    mQuotationsTab.findViewById(R.id.tv_business_history_quotations_tab_title).setSelected(false);

                    mOrdersTab.findViewById(R.id.iv_business_history_orders_tab_ic).setSelected(true);
                    mOrdersTab.findViewById(R.id.tv_business_history_orders_tab_title).setSelected(true);

                    // The event name is sent exactly as written, and tracking reports may depend
                    // on it.
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "OderTab");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Selecting the index the pager already holds does not fire onPageSelected, so the
        // inquiries header is marked selected by hand below.
        mViewPager.setCurrentItem(TAB_INQUIRIES_INDEX);

        mInquiriesTab.findViewById(R.id.iv_business_history_inquiries_tab_ic).setSelected(true);
        mInquiriesTab.findViewById(R.id.tv_business_history_inquiries_tab_title).setSelected(true);

        mQuotationsTab.findViewById(R.id.iv_business_history_quotations_tab_ic).setSelected(false);
        mQuotationsTab.findViewById(R.id.tv_business_history_quotations_tab_title).setSelected(false);

        mOrdersTab.findViewById(R.id.iv_business_history_orders_tab_ic).setSelected(false);
        mOrdersTab.findViewById(R.id.tv_business_history_orders_tab_title).setSelected(false);
    }

    /**
     * The three values are stored under fixed keys that onCreate reads back. A null targetLoginId
     * is allowed.
     */
    public static FragmentBusinessHistory newInstance(String targetAliId, String chatToken, @Deprecated String targetLoginId) {
        Bundle args = new Bundle();
        args.putString("targetAliId", targetAliId);
        args.putString("chatToken", chatToken);
        args.putString("targetLoginId", targetLoginId);
        FragmentBusinessHistory mFragment = new FragmentBusinessHistory();
        mFragment.setArguments(args);
        return mFragment;
    }

    /**
     * The literal indices 0, 1 and 2 match TAB_INQUIRIES_INDEX, TAB_QUOTATIONS_INDEX and
     * TAB_ORDERS_INDEX. The pager's listener then does the header and tracking work.
     */
    @Override
    public void onClick(View v) {
        if (R.id.ll_business_history_inquiries_tab == v.getId()) {
            mViewPager.setCurrentItem(0);
        } else if (R.id.ll_business_history_quotations_tab == v.getId()) {
            mViewPager.setCurrentItem(1);
        } else if (R.id.ll_business_history_orders_tab == v.getId()) {
            mViewPager.setCurrentItem(2);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null != getArguments()) {
            mTargetAliId = getArguments().getString("targetAliId");
            mChatToken = getArguments().getString("chatToken");
            mTargetLoginId = getArguments().getString("targetLoginId");
        }

        // Without this, string concatenation would put the text "null" into the orders URL.
        // mTargetAliId and mChatToken get no such default.
        if (null == mTargetLoginId) {
            mTargetLoginId = "";
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_business_history_in_business_card, null);

        initBindView();

        return rootView;
    }

    /**
     * The tracking info is created on first use and then reused. Every tab click event in this
     * fragment is reported against this page name.
     */
    @Override
    public PageTrackInfo getPageInfo() {
        if (null == mPageTrackInfo) {
            mPageTrackInfo = new PageTrackInfo("BusinessCard");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    public void registerViewPagerShowCallback(AFunc1<Integer> callback) {
        this.callback = callback;
    }

    /**
     * All three child fragments are created once in the constructor. getItem hands back the same
     * instances, so the direct onResume calls in the listener reach the fragments the pager shows.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        private FragmentBusinessHistoryInquiries mFragmentInquiries;
        private FragmentBusinessHistoryQuotations mFragmentQuotations;
        private Fragment mFragmentOrders;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            mFragmentInquiries = FragmentBusinessHistoryInquiries.newInstance(mTargetAliId, mChatToken, mTargetLoginId);
            mFragmentQuotations = FragmentBusinessHistoryQuotations.newInstance(mTargetAliId, mChatToken, mTargetLoginId);
            // The order list is opened by URL through FlutterInterface. The supplier ids are
            // concatenated into the query string as they are, without encoding.
            mFragmentOrders = FlutterInterface.getInstance()
                    .createFragment("enalibaba://orderList_flutterview?supplierLoginId=" + mTargetLoginId + "&scenario=business&supplierAliId=" + mTargetAliId)
                 .getFragment();
        }

        @Override
        public Fragment getItem(int position) {
            if (position == TAB_INQUIRIES_INDEX) {
                return mFragmentInquiries;
            } else if (TAB_QUOTATIONS_INDEX == position) {
                return mFragmentQuotations;
            } else if (TAB_ORDERS_INDEX == position) {
                return mFragmentOrders;
            }
            // Positions outside 0 to 2 give null. getCount limits the pager to TAB_SIZE pages, so
            // such positions are not requested by the pager itself.
            return null;
        }

        @Override
        public int getCount() {
            return TAB_SIZE;
        }
    }
}

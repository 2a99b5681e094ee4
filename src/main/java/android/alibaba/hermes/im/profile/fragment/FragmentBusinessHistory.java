/*
 * Shows a seller's business history as three swipeable tabs (inquiries, quotations and orders)
 * under a strip of three clickable headers. onCreate reads the account id from the arguments, and
 * onCreateView then builds the TabPagerAdapter, which hands that id to the pages, so the id must
 * be read first. Header clicks move the ViewPager. Page changes set the headers' icon and title
 * selection, resume the page for the first two tabs and log a click event. The first header's
 * selected state is set by hand at start-up, because selecting the page that is already current
 * fires no page change.
 */
package android.alibaba.hermes.im.profile.fragment;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.ParentBaseFragment;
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
import com.alibaba.icbu.app.seller.R;

public class FragmentBusinessHistory extends ParentBaseFragment implements View.OnClickListener{

    /**
     * Page count returned by TabPagerAdapter.getCount. The three indices below fix both the page
     * order and which header each page belongs to.
     */
    private static final int TAB_SIZE = 3;
    private static final int TAB_INQUIRIES_INDEX = 0;
    private static final int TAB_QUOTATIONS_INDEX = 1;
    private static final int TAB_ORDERS_INDEX = 2;

    public final static String TAG = "FragmentBusinessHistory";
    private View rootView;
    private ViewPager mViewPager;
    private FragmentPagerAdapter mPagerAdapter;
    private LinearLayout mInquiriesTab, mQuotationsTab, mOrdersTab;
    /**
     * Account id from the "_account_id" argument. It is passed to the inquiry and quotation pages
     * and put into the orders page's route.
     */
    String mAccountId;

    public static FragmentBusinessHistory newInstance(Bundle args) {
        FragmentBusinessHistory fragment = new FragmentBusinessHistory();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays empty without arguments. With arguments but no such key, Bundle.getString returns
        // null and replaces it.
        mAccountId = "";
        if(getArguments() != null) {
            mAccountId = getArguments().getString("_account_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_business_history_in_business_card, null);
        // initBindView looks up every view from rootView, so rootView must be assigned first.
        initBindView();
        return rootView;
    }

    private void initBindView() {
        mInquiriesTab = (LinearLayout) rootView.findViewById(R.id.ll_business_history_inquiries_tab);
        mInquiriesTab.setOnClickListener(this);

        mQuotationsTab = (LinearLayout) rootView.findViewById(R.id.ll_business_history_quotations_tab);
        mQuotationsTab.setOnClickListener(this);

        mOrdersTab = (LinearLayout) rootView.findViewById(R.id.ll_business_history_orders_tab);
        mOrdersTab.setOnClickListener(this);

        mViewPager = (ViewPager) rootView.findViewById(R.id.id_view_pager_business_opportunity_history_content);
        // Uses the child fragment manager, so the pages belong to this fragment.
        mPagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // Keeps one page on each side alive; from the middle tab, all three pages are held.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                if (i == TAB_INQUIRIES_INDEX) {
                    mInquiriesTab.findViewById(R.id.iv_business_history_inquiries_tab_ic).setSelected(true);
                    mInquiriesTab.findViewById(R.id.tv_business_history_inquiries_tab_title).setSelected(true);
                    mQuotationsTab.findViewById(R.id.iv_business_history_quotations_tab_ic).setSelected(false);
                    mQuotationsTab.findViewById(R.id.tv_business_history_quotations_tab_title).setSelected(false);
                    mOrdersTab.findViewById(R.id.iv_business_history_orders_tab_ic).setSelected(false);
                    mOrdersTab.findViewById(R.id.tv_business_history_orders_tab_title).setSelected(false);
                    // getItem returns the adapter's cached page, which instantiateItem keeps in
                    // step with the one the pager holds, so onResume reaches the page on screen.
                    mPagerAdapter.getItem(i).onResume();
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "InquiryTab");

                } else if (TAB_QUOTATIONS_INDEX == i) {
                    mInquiriesTab.findViewById(R.id.iv_business_history_inquiries_tab_ic).setSelected(false);
                    mInquiriesTab.findViewById(R.id.tv_business_history_inquiries_tab_title).setSelected(false);
                    mQuotationsTab.findViewById(R.id.iv_business_history_quotations_tab_ic).setSelected(true);
                    mQuotationsTab.findViewById(R.id.tv_business_history_quotations_tab_title).setSelected(true);
                    mOrdersTab.findViewById(R.id.iv_business_history_orders_tab_ic).setSelected(false);
                    mOrdersTab.findViewById(R.id.tv_business_history_orders_tab_title).setSelected(false);
                    mPagerAdapter.getItem(i).onResume();
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "QuotationTab");
                } else if (TAB_ORDERS_INDEX == i) {
                    mInquiriesTab.findViewById(R.id.iv_business_history_inquiries_tab_ic).setSelected(false);
                    mInquiriesTab.findViewById(R.id.tv_business_history_inquiries_tab_title).setSelected(false);
                    mQuotationsTab.findViewById(R.id.iv_business_history_quotations_tab_ic).setSelected(false);
                    mQuotationsTab.findViewById(R.id.tv_business_history_quotations_tab_title).setSelected(false);
                    mOrdersTab.findViewById(R.id.iv_business_history_orders_tab_ic).setSelected(true);
                    mOrdersTab.findViewById(R.id.tv_business_history_orders_tab_title).setSelected(true);
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "OderTab");
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // A fresh pager already has item 0 as current, so this fires no onPageSelected; the lines
        // below set the first header's selection directly.
        mViewPager.setCurrentItem(TAB_INQUIRIES_INDEX);

        mInquiriesTab.findViewById(R.id.iv_business_history_inquiries_tab_ic).setSelected(true);
        mInquiriesTab.findViewById(R.id.tv_business_history_inquiries_tab_title).setSelected(true);
        mQuotationsTab.findViewById(R.id.iv_business_history_quotations_tab_ic).setSelected(false);
        mQuotationsTab.findViewById(R.id.tv_business_history_quotations_tab_title).setSelected(false);
        mOrdersTab.findViewById(R.id.iv_business_history_orders_tab_ic).setSelected(false);
        mOrdersTab.findViewById(R.id.tv_business_history_orders_tab_title).setSelected(false);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created on first call and cached in the inherited mPageTrackInfo, with Behavix turned
        // off.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("BusinessCard");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    @Override
    public void onClick(View view) {
        // Each header id maps to its tab index. Moving to a different page then fires
        // onPageSelected, which updates the headers.
        if (R.id.ll_business_history_inquiries_tab == view.getId()) {
            mViewPager.setCurrentItem(TAB_INQUIRIES_INDEX);
        } else if (R.id.ll_business_history_quotations_tab == view.getId()) {
            mViewPager.setCurrentItem(TAB_QUOTATIONS_INDEX);
        } else if (R.id.ll_business_history_orders_tab == view.getId()) {
            mViewPager.setCurrentItem(TAB_ORDERS_INDEX);
        }
    }

    /**
     * mAccountId must be set before construction, because the constructor passes it to all three
     * pages.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * All three pages are created once per adapter. instantiateItem replaces a field with the
         * page the fragment manager restored, and getItem returns the fields.
         */
        private FragmentBusinessHistoryInquiries mFragmentInquiries = new FragmentBusinessHistoryInquiries();

        private FragmentBusinessHistoryQuotations mFragmentQuotations;

        private Fragment mFragmentOrders;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            mFragmentInquiries.setSellerMemberId(mAccountId);
            mFragmentQuotations = new FragmentBusinessHistoryQuotations();
            mFragmentQuotations.setSellerMemberId(mAccountId);
            // The orders page is a Flutter fragment whose route carries the account id as
            // supplierLoginId, with a fixed business scenario. For example, id abc ends the route
            // with supplierLoginId=abc&scenario=business.
            mFragmentOrders = FlutterInterface.getInstance().createFragment("enalibaba://orderList_flutterview?supplierLoginId=" + mAccountId + "&scenario=business").getFragment();
        }

        @Override
        public Fragment getItem(int i) {
            if (i == TAB_INQUIRIES_INDEX) {
                return mFragmentInquiries;
            } else if (TAB_QUOTATIONS_INDEX == i) {
                return mFragmentQuotations;
            } else if (TAB_ORDERS_INDEX == i) {
                return mFragmentOrders;
            }
            // Not reached while getCount returns TAB_SIZE, since the pager only asks for indices 0
            // to 2.
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page restored by the fragment manager replaces the instance made here.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == TAB_INQUIRIES_INDEX) {
                mFragmentInquiries = (FragmentBusinessHistoryInquiries) fragment;
                // The id is set again, because a page restored by the fragment manager was not set
                // up by this adapter's constructor.
                mFragmentInquiries.setSellerMemberId(mAccountId);
            } else if (TAB_QUOTATIONS_INDEX == position) {
                mFragmentQuotations = (FragmentBusinessHistoryQuotations) fragment;
                mFragmentQuotations.setSellerMemberId(mAccountId);
            } else if (TAB_ORDERS_INDEX == position) {
                // The orders page is only recorded; no id is passed to it here.
                mFragmentOrders = fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return TAB_SIZE;
        }
    }
}

/*
 * Shows the seller's data overview as swipeable tabs. initBodyControl binds the views, creates the
 * presenter, installs a page listener that sends one analytics event per selected tab, and asks
 * for the first load; the retry button asks again. When the presenter delivers an overview, a new
 * adapter builds up to four tabs from it and the tab strip is tied to the pager; a null overview
 * shows the empty layout instead. Each view callback finishes and returns at once if the activity
 * is already finishing.
 */
package com.alibaba.icbu.app.seller.activity.datamanager;

import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.content.Intent;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.Button;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseSellerActivity;
import com.alibaba.icbu.app.seller.activity.datamanager.api.DataDate;
import com.alibaba.icbu.app.seller.activity.datamanager.api.DataOverView;
import com.alibaba.icbu.app.seller.activity.datamanager.fragment.DMBusinessFragment;
import com.alibaba.icbu.app.seller.activity.datamanager.fragment.DMCompanyFragment;
import com.alibaba.icbu.app.seller.activity.datamanager.fragment.DMStaffFragment;
import com.alibaba.icbu.app.seller.activity.product.ProductOperateFragment;
import com.alibaba.intl.android.graphics.widget.ViewPagerNoCrash;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RouteScheme(scheme_host = "MyDataOverview")
public class MyDataManagerActivity extends BaseSellerActivity implements
    MyDataManagerPresenter.MyDataManagerView {
    private TabLayout mTabLayout;
    private ViewPagerNoCrash mViewPagerNoCrash;
    private MyDataManagerPresenter mDataManagerPresenter;

    private View mNullLayout;
    private Button mNullBtn;

    private ViewPagerAdapter mViewPagerAdapter;
    /**
     * Last overview delivered; the page listener uses it to tell whether the business tab exists,
     * and the adapter reads its dates and time zone.
     */
    private DataOverView mDataOverView;

    private ViewPager.OnPageChangeListener mPageChangeListener;

    public static Intent getIntentLaunch(Context context) {
        return new Intent(context, MyDataManagerActivity.class);
    }

    @Override protected int getLayoutContent() {
        return R.layout.activity_my_data_manager;
    }

    @Override protected int getAppbarLayout() {
        return R.layout.appbar_no_shadow;
    }

    @Override public String getActivityNavTitle() {
        return getString(R.string.data_manager);
    }

    @Override protected void initBodyControl() {
        super.initBodyControl();
        initBindView();
        mDataManagerPresenter = new MyDataManagerPresenter(this);
        mPageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {

            }

            // Positions shift when the business tab is absent: with no overview allowed date,
            // position 0 is the product tab, so tab becomes 1 and the product event fires. The
            // company tab can only be missing from the end, so it needs no shift.
            @Override public void onPageSelected(int position) {
                int tab = position;
                if (mDataOverView != null && mDataOverView.getOverviewAllowedDate() == null) {
                    tab++;
                }
                switch (tab) {
                    case 0:
                        AnalyticsTrackerUtil.onAnalyticsTrackEventSPM(getPageInfo(),
                            "business_result", null, 0);
                        break;
                    case 1:
                        AnalyticsTrackerUtil.onAnalyticsTrackEventSPM(getPageInfo(),
                            "product", null, 0);
                        break;
                    case 2:
                        AnalyticsTrackerUtil.onAnalyticsTrackEventSPM(getPageInfo(),
                            "employee", null, 0);
                        break;
                    case 3:
                        AnalyticsTrackerUtil.onAnalyticsTrackEventSPM(getPageInfo(),
                            "company", null, 0);
                        break;
                }
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        };

        // With at most four tabs, a limit of three keeps every page alive whichever tab is
        // selected.
        mViewPagerNoCrash.setOffscreenPageLimit(3);
        mViewPagerNoCrash.addOnPageChangeListener(mPageChangeListener);
        mNullBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (mDataManagerPresenter != null) {
                    mDataManagerPresenter.loadDataOverView();
                }
            }
        });
        // First load; the retry button above repeats the same call after a failed load.
        mDataManagerPresenter.loadDataOverView();
    }

    private void initBindView() {
        mTabLayout = (TabLayout) findViewById(R.id.my_data_manager_tl);
        mViewPagerNoCrash = (ViewPagerNoCrash) findViewById(R.id.my_data_manager_vp);
        mNullLayout = findViewById(R.id.my_data_manager_null_layout);
        mNullBtn = (Button) findViewById(R.id.refresh);
        // Hidden until a load returns null.
        mNullLayout.setVisibility(View.GONE);
    }

    /**
     * Removes the listener added in initBodyControl.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        if (mViewPagerNoCrash != null && mPageChangeListener != null) {
            mViewPagerNoCrash.removeOnPageChangeListener(mPageChangeListener);
        }
    }

    @Override
    public void loadDataOverView(DataOverView dataOverView) {
        if (isFinishing()) {
            finish();
            return;
        }
        // A null overview, which the presenter delivers on any load failure, shows the retry
        // layout and leaves any earlier tabs as they were.
        if (dataOverView == null) {
            mNullLayout.setVisibility(View.VISIBLE);
            return;
        }
        mNullLayout.setVisibility(View.GONE);
        mDataOverView = dataOverView;
        // A fresh adapter on every successful load, so reloading rebuilds the tab list instead of
        // appending to it. mDataOverView must be assigned before setOverView, because the business
        // and company tabs read it rather than the parameter.
        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPagerAdapter.setOverView(mDataOverView);
        mViewPagerNoCrash.setAdapter(mViewPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPagerNoCrash);
        reportFullyDisplayed();
    }

    @Override public void showToast(String message) {
        if (isFinishing()) {
            finish();
            return;
        }
    }

    @Override public void showWaitLoading() {
        if (isFinishing()) {
            finish();
            return;
        }
        showDialogLoading();
    }

    @Override public void dismissLoading() {
        if (isFinishing()) {
            finish();
            return;
        }
        dismissDialogLoading();
    }

    /**
     * Created once on first call and reused; its page name and spm id go with every analytics
     * event sent by the page listener.
     */
    @Override public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("DataHome");
            mPageTrackInfo.setSpmId("a271x.8127118");
        }
        return mPageTrackInfo;
    }

    /**
     * Pairs a tab's fragment with its title.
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
     * getCount, getItem and getPageTitle all read mList, which stays empty until setOverView is
     * called, so the adapter shows no tabs before that.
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
         * Adds tabs in a fixed order: business only when the overview allowed date is non-null,
         * product and staff always, company only when the company date list is non-empty.
         * onPageSelected's index mapping relies on this order.
         */
        public void setOverView(DataOverView dataOverView) {
            if (dataOverView != null) {
                //业务成果
                if (dataOverView.getOverviewAllowedDate() != null) {
                    mList.add(new FragmentPagerContent(DMBusinessFragment
                        .newInstance(mDataOverView.getOverviewAllowedDate(),
                            mDataOverView.getTimeZone()),
                        getResources().getString(R.string.data_manager_title_business)));
                }
                //我的商品
                mList.add(new FragmentPagerContent(
                    ProductOperateFragment.newInstance(dataOverView),
                    getResources().getString(R.string.data_my_product)));
                //员工行为
                mList.add(new FragmentPagerContent(DMStaffFragment.newInstance(dataOverView),
                    getResources().getString(R.string.data_manager_title_staff)));
                //公司店铺
                if (dataOverView.getCompanyAllowedDate() != null
                    && dataOverView.getCompanyAllowedDate().size() > 0) {
                    List<DataDate> dates = dataOverView.getCompanyAllowedDate();
                    // Reverses the returned list in place; the date passed as current is the last
                    // element after reversing, which was the first before it. For [d1, d2, d3] the
                    // list becomes [d3, d2, d1] and d1 is passed along with it.
                    Collections.reverse(dates);
                    mList.add(new FragmentPagerContent(
                        DMCompanyFragment
                            .newInstance(dates.get(dates.size() - 1), mDataOverView.getTimeZone(),
                                dates),
                        getResources().getString(R.string.data_manager_title_company)));
                }

            }
        }
    }
}

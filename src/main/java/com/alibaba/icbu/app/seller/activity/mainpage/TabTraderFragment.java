/*
 * Hosts the information tab: a ViewPager with four fixed pages, a market trend page followed by
 * three web pages, under a TabLayout. View creation builds the pages and the placeholder titles.
 * After the activity is created, the presenter fetches tab names and URLs. Either
 * onRequestGetInfoUrlData or the default callback then sets the titles, gives the first three URLs
 * to pages 1 to 3, and only after that attaches the adapter and the tabs. changeTitlePostion lets
 * MainActivity request a starting page once. On destruction, the presenter is detached before the
 * page listener is removed.
 */
package com.alibaba.icbu.app.seller.activity.mainpage;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.base.TabFragment;
import com.alibaba.icbu.app.seller.activity.mainpage.information.InformationWebFragment;
import com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo.InforUrlData;
import com.alibaba.information.channel.trend.FragmentTrend;

import java.util.ArrayList;
import java.util.List;

public class TabTraderFragment extends TabFragment {
    /**
     * Titles by page index. The adapter's getPageTitle reads this array, so it needs one entry for
     * each of the four pages once the adapter is attached.
     */
    private String[] fragmentTitles;
    /**
     * URLs for the web pages only; entry 0 belongs to page 1.
     */
    private String[] fragmentUrls;
    private TabLayout mTabLayout;
    private TextView mTitle;
    private ViewPager mViewPager;
    private ViewPagerAdapter mViewPagerAdapter;
    private PresenterTraderFrag mPresenter = null;
    private boolean isFirst = true;
    private ViewPager.OnPageChangeListener mPageChangeListener = null;

    @Override
    protected View doCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_tab_trader, null);
        this.mTabLayout = (TabLayout) inflate.findViewById(R.id.fragment_tab_trader_tl);
        this.mViewPager = (ViewPager) inflate.findViewById(R.id.fragment_tab_trader_vp);
        this.mTitle = (TextView) inflate.findViewById(R.id.id_tv_title_fragment_tab_trader);
        // 0 is View.VISIBLE. The plain title stays shown until setDataToView hides it.
        this.mTitle.setVisibility(0);
        this.fragmentTitles = new String[]{getString(R.string.market_trends_title), getString(R.string.information_title_forum), getString(R.string.information_title_news), getString(R.string.information_title_training)};
        // The page order is fixed: index 0 is the trend page, and indexes 1 to 3 are the web pages
        // that setDataToView and the reselect handler address by index.
        this.mViewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager()).addFragment(FragmentTrend.create()).addFragment(InformationWebFragment.create()).addFragment(InformationWebFragment.create()).addFragment(InformationWebFragment.create());
        // With four pages, a limit of 3 keeps every page alive, so web pages are not rebuilt when
        // the user swipes away and back.
        this.mViewPager.setOffscreenPageLimit(3);
        this.mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float f, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Each page index logs its own click event; indexes above 3 log nothing.
                if (i == 0) {
                    BusinessTrackInterface.getInstance().onClickEvent(TabTraderFragment.this.getPageInfo(), "market_click", null);
                } else if (i == 1) {
                    BusinessTrackInterface.getInstance().onClickEvent(TabTraderFragment.this.getPageInfo(), "wmq_click", null);
                } else if (i == 2) {
                    BusinessTrackInterface.getInstance().onClickEvent(TabTraderFragment.this.getPageInfo(), "news_click", null);
                } else if (i == 3) {
                    BusinessTrackInterface.getInstance().onClickEvent(TabTraderFragment.this.getPageInfo(), "training_click", null);
                }
            }
        };
        this.mViewPager.addOnPageChangeListener(this.mPageChangeListener);
        return inflate;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Created before the view, so it already exists when onActivityCreated fires the request.
        this.mPresenter = new PresenterTraderFrag(this);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The fetch starts only once the activity exists; the pager has no adapter until a
        // callback arrives.
        this.mPresenter.requestGetInfoUrlData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        changeTitlePostion();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        changeTitlePostion();
    }

    @Override
    protected void doActivityCreated(Bundle bundle) {
    }

    /**
     * Fallback: restores the four built-in titles and the three built-in URLs.
     */
    public void onRequestGetInfoUrlDataDefault() {
        this.fragmentTitles = new String[]{getString(R.string.market_trends_title), getString(R.string.information_title_forum), getString(R.string.information_title_news), getString(R.string.information_title_training)};
        this.fragmentUrls = new String[]{"http://waimaoquan.alibaba.com/bbs/bbs-mforumlist-run.html?tracelog=aliseller", "http://waimaoquan.alibaba.com/wmqw/toutiao_mobile.html?tracelog=aliseller", "https://peixun.alibaba.com/h5/home.htm?tracelog=aliseller"};
        setDataToView(this.fragmentTitles, this.fragmentUrls);
    }

    public void onRequestGetInfoUrlData(ArrayList<InforUrlData> arrayList) {
        // Fewer than three server entries cannot fill the three web pages, so the defaults are
        // used instead.
        if (arrayList == null || arrayList.size() < 3) {
            onRequestGetInfoUrlDataDefault();
            return;
        }
        int size = arrayList.size();
        // Titles get one extra slot for the trend page. With 3 entries, titles has length 4 and
        // urls length 3; entry k goes to titles[k+1] and urls[k].
        this.fragmentTitles = new String[size + 1];
        this.fragmentUrls = new String[size];
        // The first tab is the market trend page, so titles are shifted by one.
        this.fragmentTitles[0] = getString(R.string.market_trends_title);
        int index = 0;
        int urlIndex = 0;
        int titleIndex = 1;
        while (index < arrayList.size()) {
            // A missing name or URL becomes an empty string rather than null.
            this.fragmentTitles[titleIndex] = TextUtils.isEmpty(arrayList.get(index).name) ? "" : arrayList.get(index).name;
            this.fragmentUrls[urlIndex] = TextUtils.isEmpty(arrayList.get(index).url) ? "" : arrayList.get(index).url;
            index++;
            titleIndex++;
            urlIndex++;
        }
        if (this.fragmentUrls.length < 3) {
            onRequestGetInfoUrlDataDefault();
        } else {
            setDataToView(this.fragmentTitles, this.fragmentUrls);
        }
    }

    private void setDataToView(String[] titles, String[] urls) {
        // 8 is View.GONE; the placeholder title is hidden once the tabs are ready.
        this.mTitle.setVisibility(8);
        ((AutoLoginWebFragment) this.mViewPagerAdapter.getFragmentList().get(1)).setURL(urls[0]);
        ((AutoLoginWebFragment) this.mViewPagerAdapter.getFragmentList().get(2)).setURL(urls[1]);
        ((AutoLoginWebFragment) this.mViewPagerAdapter.getFragmentList().get(3)).setURL(urls[2]);
        // Only the first three URLs and the first four titles are ever used, because the adapter
        // holds four pages; any further server entries are ignored.
        this.fragmentTitles = titles;
        // The adapter is attached only now, after the titles are final, so setupWithViewPager
        // reads the right page titles.
        this.mViewPager.setAdapter(this.mViewPagerAdapter);
        this.mTabLayout.setupWithViewPager(this.mViewPager);
        this.mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Remembers the last selected tab so that a reselect can be matched to it. It starts
            // at 0, the trend tab, which never reloads.
            private int mTabIndex = 0;

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TabTraderFragment.this.mViewPager.setCurrentItem(tab.getPosition());
                this.mTabIndex = tab.getPosition();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Reselecting a web tab reloads its page.
                if (this.mTabIndex == position && (this.mTabIndex == 1 || this.mTabIndex == 2 || this.mTabIndex == 3)) {
                    ((AutoLoginWebFragment) TabTraderFragment.this.mViewPagerAdapter.getFragmentList().get(position)).reloadURL();
                }
            }
        });
        // Applies any pending page request now that the pager has its adapter.
        changeTitlePostion();
    }

    public void changeTitlePostion() {
        if (getActivity() instanceof MainActivity) {
            int needPosition = ((MainActivity) getActivity()).mInformationNeedPostion;
            // The request is used only when it is non-zero, within both the titles and the adapter
            // range, and not the current page; it is then cleared so it applies once. For example,
            // a request for 2 while page 0 is showing switches to page 2.
            if (needPosition != 0 && needPosition < this.fragmentTitles.length && needPosition != this.mViewPager.getCurrentItem() && needPosition < this.mViewPagerAdapter.getCount()) {
                ((MainActivity) getActivity()).mInformationNeedPostion = 0;
                this.mViewPager.setCurrentItem(needPosition);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is detached first, so a request that is still running finds no viewer and
        // skips its callbacks.
        if (this.mPresenter != null) {
            this.mPresenter.onViewerDestroy();
        }
        super.onDestroy();
        if (this.mViewPager != null && this.mPageChangeListener != null) {
            this.mViewPager.removeOnPageChangeListener(this.mPageChangeListener);
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Built once, then cached in the inherited field for later calls.
        if (this.mPageTrackInfo == null) {
            this.mPageTrackInfo = new PageTrackInfo("Information");
            this.mPageTrackInfo.setSpmId("a271x.8066718");
        }
        return this.mPageTrackInfo;
    }

    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Holds the pages in the order they were added; getItem and getFragmentList use the same
         * indexes.
         */
        private List<Fragment> mFragmentList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        private ViewPagerAdapter addFragment(Fragment fragment) {
            this.mFragmentList.add(fragment);
            return this;
        }

        public List<Fragment> getFragmentList() {
            return this.mFragmentList;
        }

        @Override
        public Fragment getItem(int i) {
            return this.mFragmentList.get(i);
        }

        @Override
        public int getCount() {
            return this.mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int i) {
            // Reads the fragment's current titles array, so titles replaced by setDataToView show
            // up when the tab layout refreshes.
            return TabTraderFragment.this.fragmentTitles[i];
        }
    }
}

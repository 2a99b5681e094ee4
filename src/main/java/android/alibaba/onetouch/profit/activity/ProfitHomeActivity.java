/*
 * Profit home screen with two swipeable tabs, current progress and history, shown in a ViewPager
 * fed from mFragmentList and mirrored by a FundsTabIndicator. A tab tap and a page swipe both go
 * to tabSelect. tabSelect colours the chosen title with the primary colour, writes the other title
 * back as plain text, and logs a pageSelect event with the page type. A tips menu item opens a
 * confirm dialog with custom content and logs the click.
 */
package android.alibaba.onetouch.profit.activity;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.profit.fragment.HistoryProfitFragment;
import android.alibaba.onetouch.profit.fragment.PredictProfitFragment;
import android.alibaba.onetouch.profit.view.FundsTabIndicator;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also reachable through the route scheme host "partner_profit".
 */
@RouteScheme(scheme_host = "partner_profit")
public class ProfitHomeActivity extends ActivityParentSecondary {

    /**
     * The order of this list fixes the tab positions: index 0 is the current-progress fragment and
     * index 1 is the history fragment. These are the two indices tabSelect handles.
     */
    protected List<Fragment> mFragmentList = new ArrayList<>();
    protected ViewPager mViewPager;
    protected FundsTabIndicator mIndicator;
    private MenuItem mMenuItem;
    private DialogConfirm dialogConfirm;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Back", "", 0);
    }

    @Override
    public boolean isMaterialDesign() {
        return true;
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_profit_home;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.otp_partner_profits_home_title_my_profit);
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        // Both fragments are added before the adapter is set, because getCount and getItem read
        // this list.
        mFragmentList.add(new PredictProfitFragment()); //当期进度
        mFragmentList.add(new HistoryProfitFragment());       //历史盈利
        mIndicator = (FundsTabIndicator) findViewById(R.id.tab_indicator_profit_home);
        mViewPager = (ViewPager) findViewById(R.id.pager_profit_home);
        mViewPager.setAdapter(new ProfitPagerAdapter(getSupportFragmentManager()));
        // The indicator is bound to the pager only after the adapter is set, so it sees both
        // pages.
        mIndicator.setViewPager(mViewPager);

        // Called once directly so that the first tab is highlighted and a pageSelect event is
        // logged before the user does anything.
        tabSelect(0);
        mIndicator.setOnTabSelectListener(new FundsTabIndicator.OnTabSelectListener() {
            @Override
            public void onTabSelect(int previousIndex, int newIndex) {
                tabSelect(newIndex);
            }
        });

        mIndicator.onPageSelected(0);
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabSelect(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Positions other than 0 and 1 are ignored. Example: on a swipe to page 1, the history title
     * is coloured, the current title goes back to plain text, and pageSelect is logged with
     * pageType "history".
     */
    public void tabSelect(int position) {
        if (position == 0) {
            String content = getString(R.string.otp_partner_profits_home_title_current);
            SpannableString spanString = new SpannableString(content);
            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary))
                    , 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mIndicator.setTitleText(0, spanString);
            // The other title is set as a plain string so that colour from an earlier selection is
            // removed.
            mIndicator.setTitleText(1, getString(R.string.otp_partner_profits_home_title_history));

            Map<String, String> params = new HashMap<String, String>(1);
            params.put("pageType", "current");
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "pageSelect", params, 0);
        } else if (position == 1) {
            String content = getString(R.string.otp_partner_profits_home_title_history);
            SpannableString spanString = new SpannableString(content);
            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary))
                    , 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mIndicator.setTitleText(1, spanString);
            mIndicator.setTitleText(0, getString(R.string.otp_partner_profits_home_title_current));

            Map<String, String> params = new HashMap<String, String>(1);
            params.put("pageType", "history");
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "pageSelect", params, 0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profit_home_tips, menu);
        // Looked up after inflation so that it matches the id checked in onOptionsItemSelected.
        mMenuItem = menu.findItem(R.id.profit_tips);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.profit_tips == item.getItemId()) {
            // A new dialog is built on every tap. setCancelable(false) stops the back key from
            // closing it.
            dialogConfirm = new DialogConfirm(this);
            dialogConfirm.setConfirmLabel(getString(R.string.otp_common_ok));
            dialogConfirm.setCancelable(false);
            dialogConfirm.setConfirmPositiveColorRes(R.color.color_standard_N2_4);
            dialogConfirm.setCustomContent(getLayoutInflater().inflate(R.layout.profit_menu_tips_view, null));
            dialogConfirm.show();

            // The map stays empty, so the tipsClick event carries no parameters.
            HashMap<String, String> parms = new HashMap<>(1);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "tipsClick", parms, 0);
            // Returning true marks the item as handled and skips the superclass.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("myProfit", "P01");
        }
        return this.mPageTrackInfo;
    }

    /**
     * Serves fragments straight from mFragmentList by position. The page count is the size of that
     * list, so positions 0 and 1 map to the two fragments added in initBodyControl.
     */
    public class ProfitPagerAdapter extends FragmentPagerAdapter {

        public ProfitPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }
}

/*
 * Hosts two FavorListFragment pages, products then suppliers, in a ViewPager tied to a TabLayout.
 * Both fragments get the send-card flag and a count listener, and each count is shown in its tab
 * title. changeToSelectable starts selection mode in the shown page and enables a back callback.
 * Back or a page change calls leaveSelection, which ends selection mode in every attached
 * fragment, disables the callback and restores the title. Selection mode is never started in
 * send-card mode.
 */
package android.alibaba.products.overview.activity;

import android.alibaba.products.R;
import android.alibaba.products.overview.fragment.FavorListFragment;
import android.alibaba.products.overview.fragment.FragmentCompanyFavorList;
import android.alibaba.products.overview.fragment.FragmentProductFavorList;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.net.Uri;
import android.text.TextUtils;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * The buyer's favorites: a tab of favorite products and a tab of favorite suppliers, each with
 * its count. A long press on a row starts selection mode in the shown tab; back or a tab change
 * leaves it. Opened from a chat (extra "_from_page"), a tap sends the row as a card instead.
 * The query parameter "tab=company" opens on the suppliers.
 */
public class ActFavorite extends ActivityParentSecondary {

    /**
     * Reports the total count of favorites of a list once it is loaded.
     */
    public interface GetFavorCountListener {
        /**
         * The count is stored per tab and redrawn in that tab's title.
         */
        void onGetCount(int count);
    }

    /**
     * Tab indexes double as indexes into mFragments and mCounts and as pager positions.
     */
    private static final int TAB_PRODUCT = 0;
    private static final int TAB_COMPANY = 1;

    private boolean mIsSendCard;
    private int mInitialTab = TAB_PRODUCT;
    private final FavorListFragment<?>[] mFragments = new FavorListFragment<?>[2];
    /**
     * -1 means no count has been reported yet, and the tab title then shows no number.
     */
    private final int[] mCounts = {-1, -1};
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    /**
     * Starts disabled, so back behaves normally until selection mode turns it on.
     */
    private final OnBackPressedCallback mLeaveSelectionCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            leaveSelection();
        }
    };

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_favorite;
    }

    @Override
    public String getActivityNavTitle() {
        return getOriginalActivityNavTitle();
    }

    /**
     * The title outside selection mode.
     */
    public String getOriginalActivityNavTitle() {
        return getString(mIsSendCard ? R.string.str_send_favorite_title : R.string.str_favorites);
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        if (getIntent() == null) {
            return;
        }
        // Any non-empty "_from_page" switches to send-card mode.
        mIsSendCard = !TextUtils.isEmpty(getIntent().getStringExtra("_from_page"));
        Uri data = getIntent().getData();
        String tab = data == null ? null : data.getQueryParameter("tab");
        // "supplier" is accepted as well as "company"; any other value, or no data URI, keeps the
        // products tab.
        if ("company".equals(tab) || "supplier".equals(tab)) {
            mInitialTab = TAB_COMPANY;
        }
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        // Fresh fragments are made first and are swapped for any the fragment manager restored.
        mFragments[TAB_PRODUCT] = new FragmentProductFavorList();
        mFragments[TAB_COMPANY] = new FragmentCompanyFavorList();
        for (int i = 0; i < mFragments.length; i++) {
            final int tab = i;
            // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>" and
            // reuses a fragment found under that tag instead of calling getItem. Without this
            // swap, the flag and listener below would go to instances that are never shown.
            Fragment restored = getSupportFragmentManager().findFragmentByTag(
                    "android:switcher:" + R.id.favorite_view_pager + ":" + i);
            if (restored instanceof FavorListFragment) {
                mFragments[i] = (FavorListFragment<?>) restored;
            }
            // The flag and listener are set on whichever instance is kept, restored or new.
            mFragments[i].setSendCard(mIsSendCard);
            mFragments[i].setOnGetFavorCountListener(new GetFavorCountListener() {
                @Override
                public void onGetCount(int count) {
                    // The count is stored before redrawing, so later getPageTitle calls show it as
                    // well.
                    mCounts[tab] = count;
                    renderTabTitle(tab);
                }
            });
        }

        mTabLayout = (TabLayout) findViewById(R.id.favorite_tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.favorite_view_pager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }

            @Override
            public int getCount() {
                return mFragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitle(position);
            }
        });
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selection mode ends before the newly shown fragment is told it was selected.
                leaveSelection();
                mFragments[position].onFragmentSelected();
            }
        });
        // No animation. Jumping to the suppliers tab fires onPageSelected, since the listener is
        // already added; staying on products fires nothing.
        mViewPager.setCurrentItem(mInitialTab, false);
        // The callback is registered once here; its enabled flag alone decides whether it handles
        // back.
        addBackPressedCallback(mLeaveSelectionCallback);
    }

    /**
     * Starts selection mode in the shown tab (not while picking a card to send).
     */
    public void changeToSelectable() {
        // Also does nothing before initBodyControl has created the pager.
        if (mIsSendCard || mViewPager == null) {
            return;
        }
        // Only the page on screen enters selection mode.
        mFragments[mViewPager.getCurrentItem()].changeSelectable(true);
        mLeaveSelectionCallback.setEnabled(true);
    }

    private void leaveSelection() {
        for (FavorListFragment<?> fragment : mFragments) {
            // Fragments not attached, or not in selection mode, are skipped.
            if (fragment != null && fragment.isAdded() && fragment.isSeletable()) {
                fragment.changeUnSelectable();
            }
        }
        mLeaveSelectionCallback.setEnabled(false);
        setActivityNavTitle(getOriginalActivityNavTitle());
    }

    private String tabTitle(int tab) {
        String title = getString(tab == TAB_PRODUCT ? R.string.favorite_tab_products : R.string.favorite_tab_suppliers);
        // A count of 12 gives the tab label followed by " (12)"; -1 gives the label alone.
        return mCounts[tab] >= 0 ? title + " (" + mCounts[tab] + ")" : title;
    }

    private void renderTabTitle(int tab) {
        // Does nothing until the tabs exist, so a count reported earlier shows up through
        // getPageTitle when the tabs are built.
        TabLayout.Tab tabView = mTabLayout == null ? null : mTabLayout.getTabAt(tab);
        if (tabView != null) {
            tabView.setText(tabTitle(tab));
        }
    }
}

/*
 * Hosts an "all results" and a "just for you" search fragment as ViewPager pages, with tabs taken
 * from the host activity's TabLayout. A bitmask display flag read from the arguments selects which
 * children become pages; when only one is selected the tab strip is hidden. Search, new-intent,
 * argument and activity-result calls are forwarded to whichever children are present, and each
 * child receives a research callback that pushes a new keyword to both. Both children are built in
 * the constructor so that setArguments, which the framework or newInstance may call before any
 * view exists, can pass the same bundle on to them.
 */
package android.alibaba.products.searcher.fragment;

import android.alibaba.products.R;
import android.alibaba.products.category.sdk.pojo.CategoryInfo;
import android.alibaba.products.compare.activity.ActivityProductCompareList;
import android.alibaba.products.compare.sdk.biz.BizCompare;
import android.alibaba.products.searcher.activity.ActSearchFinder;
import android.alibaba.products.searcher.sdk.pojo.Location;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.func.AFunc1;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.intl.android.i18n.base.LanguageInterface;

import java.util.ArrayList;

public class FragmentSearchProductContainer extends FragmentParentBase{

    /**
     * Argument key holding the int bitmask of pages to show.
     */
    public static final String EXTRA_DISPLAY_FLAG     = "extra_display_flag";

    /**
     * Bit values are combined with OR: 1 shows only all results, 2 only just-for-you, 3 both
     * pages.
     */
    public static final int    FLAG_SEARCH_PRODUCT_ALL  = 1;
    public static final int    FLAG_SEARCH_JUST_FOR_YOU = 2;
    /**
     * Defaults to all results when no arguments or no flag were given.
     */
    private             int    mFragmentDisplayFlag  = FLAG_SEARCH_PRODUCT_ALL;

    FragmentSearchProductAllResult  mFragmentSearchProductAllResult;
    FragmentSearchProductJustForYou mFragmentSearchProductJustForYou;
    /**
     * Page order and titles for the pager; position 0 is all results whenever that page is shown.
     */
    ArrayList<Pair<String, Fragment>> mTitleAndFragmentPairs;

    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    /**
     * Handed to both children so a re-search started in either one is applied to both, keeping
     * their keywords in step.
     */
    AFunc1<String> mResearchCallback = new AFunc1<String>(){
        @Override
        public void call(String pValue) {
            if(mFragmentSearchProductAllResult != null){
                mFragmentSearchProductAllResult.doResearch(pValue);
            }

            if(mFragmentSearchProductJustForYou != null){
                mFragmentSearchProductJustForYou.doResearch(pValue);
            }
        }
    };

    /**
     * setArguments here also reaches both children, because the constructor has already created
     * them.
     */
    public static FragmentSearchProductContainer newInstance(int displayFlag) {
        FragmentSearchProductContainer fragment = new FragmentSearchProductContainer();

        Bundle args = new Bundle();
        args.putInt(EXTRA_DISPLAY_FLAG, displayFlag);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Children are created eagerly so that setArguments and the research callback can be wired
     * before onCreateView decides which ones are kept.
     */
    public FragmentSearchProductContainer() {
        mFragmentSearchProductAllResult = FragmentSearchProductAllResult.newInstanceFragment(null);
        mFragmentSearchProductAllResult.setResearchAFunc1(mResearchCallback);

        mFragmentSearchProductJustForYou = FragmentSearchProductJustForYou.newInstance();
        mFragmentSearchProductJustForYou.setResearchAFunc1(mResearchCallback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_search_product_container, container,  false);

        if(getArguments() == null){
            mFragmentDisplayFlag = FLAG_SEARCH_PRODUCT_ALL;
        } else {
            mFragmentDisplayFlag = getArguments().getInt(EXTRA_DISPLAY_FLAG, FLAG_SEARCH_PRODUCT_ALL);
        }
        mTitleAndFragmentPairs = new ArrayList<>();
        // Children not selected by the flag are set to null, so every forwarding method below
        // skips them.
        mFragmentSearchProductAllResult = isDisplayAllResult() ? mFragmentSearchProductAllResult : null;
        mFragmentSearchProductJustForYou = isDisplayJustForYou() ? mFragmentSearchProductJustForYou : null;

        // Adds all results before just-for-you, which fixes their tab order.
        if(mFragmentSearchProductAllResult != null && isDisplayAllResult()) {
            mTitleAndFragmentPairs.add(new Pair<>(getString(R.string.refine_optimization_all_results), (Fragment) mFragmentSearchProductAllResult));
        }
        if(mFragmentSearchProductJustForYou != null && isDisplayJustForYou()) {
            mTitleAndFragmentPairs.add(new Pair<>(getString(R.string.refine_optimization_just_for_you), (Fragment) mFragmentSearchProductJustForYou));
        }

        // Assumes the host activity is ActSearchFinder; the tabs live in its layout, not in this
        // fragment's.
        mTabLayout = ((ActSearchFinder) getActivity()).getTabLayout();
        // Example: flag 2 yields one pair, so the tabs are hidden; flag 3 yields two pairs and
        // shows them.
        if(mTitleAndFragmentPairs.size() == 1) {
            mTabLayout.setVisibility(View.GONE);
        } else {
            mTabLayout.setVisibility(View.VISIBLE);
        }

        mViewPager = (ViewPager) rootView.findViewById(R.id.id_view_pager_fragment_search_product_container);
        // A limit of 2 keeps both pages alive while swiping, so neither reloads its results on
        // return.
        mViewPager.setOffscreenPageLimit(2);
        mTabLayout.setupWithViewPager(mViewPager);
        // Pages come from the child fragment manager so they are scoped to this fragment and
        // restored with it.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()){
            @Override
            public Fragment getItem(int position) {
                return mTitleAndFragmentPairs.get(position).second;
            }

            @Override
            public int getCount() {
                return mTitleAndFragmentPairs.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitleAndFragmentPairs.get(position).first;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After recreation the pager may return a restored child instead of calling
                // getItem, so the fields and pairs follow the page actually attached.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                if (fragment instanceof FragmentSearchProductJustForYou) {
                    mFragmentSearchProductJustForYou = (FragmentSearchProductJustForYou) fragment;
                    mFragmentSearchProductJustForYou.setResearchAFunc1(mResearchCallback);
                } else if (fragment instanceof FragmentSearchProductAllResult) {
                    mFragmentSearchProductAllResult = (FragmentSearchProductAllResult) fragment;
                    mFragmentSearchProductAllResult.setResearchAFunc1(mResearchCallback);
                }
                // The pair is replaced as well, so activity results forwarded through the pairs
                // reach the attached instance.
                mTitleAndFragmentPairs.set(position, new Pair<>(mTitleAndFragmentPairs.get(position).first, fragment));
                return fragment;
            }
        } );

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 7009 is the request code used when opening the compare list from the menu; its result is
        // passed on to every page.
        if (requestCode == 7009) {
            for(Pair<String,Fragment> pair : mTitleAndFragmentPairs) {
                if(pair != null && pair.second != null) {
                    pair.second.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The compare item is inflated before the superclass adds its own items.
        inflater.inflate(R.menu.menu_compare, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The compare action and its badge are offered only in the default language; otherwise the
        // item is hidden.
        if(LanguageInterface.getInstance().isDefaultLanguage()) {
            if (menu != null && menu.findItem(R.id.menu_compare) != null) {
                menu.findItem(R.id.menu_compare).setVisible(true);
                showCompareBadgeView();
            }
        } else {
            if (menu != null && menu.findItem(R.id.menu_compare) != null) {
                menu.findItem(R.id.menu_compare).setVisible(false);
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // CLEAR_TOP reuses an existing compare-list activity; the press is logged, and the event
        // still falls through to the superclass.
        if(item.getItemId() == R.id.menu_compare){
            Intent intent = new Intent(getActivity(), ActivityProductCompareList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 7009);

            AnalyticsTrackerUtil.onAnalyticsTrackEvent(
                    getPageInfo().getPageName(),
                    "SearchList_CompareList",
                    "",
                    0
            );
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * 更新对比列表Badge的内容
     */
    public void showCompareBadgeView() {

        // The badge shows the current compare-list length, and only hosts of type
        // ActivityParentSecondary can display it.
        if(getActivity() instanceof ActivityParentSecondary) {
            ((ActivityParentSecondary) getActivity()).displayActionBarBadgeCount(R.id.menu_compare,
                BizCompare.getInstance().getCompareListLength());
        }
    }

    /**
     * 发起检索任务
     *
     * @param keyword
     * @param category
     * @param location
     * @param hasCertification
     * @param availableRepertory
     * @param flagGold
     * @param minOrder
     * @param minPayment
     * @param supply_source
     * @param extra_mapStr
     *
     */
    public void onAsyncSearchTaskAction(String keyword, CategoryInfo category,
                                        Location location, boolean hasCertification,
                                        boolean availableRepertory, boolean flagGold,
                                        String minOrder,

                                        int minPayment,
                                        String supply_source, String extra_mapStr, String title,
                                        String hasOnline) {
        // The full filter set goes to the all-results child only; just-for-you uses
        // onAsyncSearchTaskActionJustForYou.
        if(mFragmentSearchProductAllResult != null) {
            mFragmentSearchProductAllResult.onAsyncSearchTaskAction(keyword, category,
                    location, hasCertification,
                    availableRepertory, flagGold,
                    minOrder,

                    minPayment,
                    supply_source, extra_mapStr, title,
                    hasOnline);
        }
    }

    /**
     * 发起检索任务,JustForYou
     *
     * @param keyword
     */
    public void onAsyncSearchTaskActionJustForYou(String keyword, int minPayment) {
        // Just-for-you searches by keyword and minimum payment only; every other filter is passed
        // as null or false.
        if(mFragmentSearchProductJustForYou != null) {
            mFragmentSearchProductJustForYou.onAsyncSearchTaskAction(keyword, null, null,
                    false, false, false, null,

                    minPayment,
                    null, null, null, null);
        }
    }

    @Override
    public void setArguments(Bundle args) {
        // Keeps both children's arguments in step with the container's, including the bundle set
        // by newInstance.
        super.setArguments(args);
        if(mFragmentSearchProductAllResult != null){
            mFragmentSearchProductAllResult.setArguments(args);
        }

        if(mFragmentSearchProductJustForYou != null){
            mFragmentSearchProductJustForYou.setArguments(args);
        }
    }

    public void onNewIntent(){
        // Each child that is present handles the new intent itself.
        if(mFragmentSearchProductAllResult != null) {
            mFragmentSearchProductAllResult.onNewIntent();
        }

        if(mFragmentSearchProductJustForYou != null) {
            mFragmentSearchProductJustForYou.onNewIntent();
        }
    }

    public void onOpenBuyingRequestAction(){
        // Posting a buying request is offered only from the all-results page.
        if(mFragmentSearchProductAllResult != null){
            mFragmentSearchProductAllResult.onOpenBuyingRequestAction();
        }
    }

    public Fragment getFragment() {
        return this;
    }

    public boolean isDisplayAllResult(){
        // Example: flag 3 & 1 equals 1, so all results is shown; flag 2 & 1 is 0, so it is not.
        return (mFragmentDisplayFlag & FLAG_SEARCH_PRODUCT_ALL) == FLAG_SEARCH_PRODUCT_ALL;
    }

    public boolean isDisplayJustForYou(){
        // Example: flag 3 & 2 equals 2, so just-for-you is shown; flag 1 & 2 is 0, so it is not.
        return (mFragmentDisplayFlag & FLAG_SEARCH_JUST_FOR_YOU) == FLAG_SEARCH_JUST_FOR_YOU;
    }
}

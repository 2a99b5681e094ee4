/*
 * Shows the trend detail for one category in a four-column grid with pull-to-refresh, and passes
 * itself to a TrendDetailPresenter as its viewer. The category id and name come from intent extras
 * or else from the data URI query, and onRefresh asks the presenter for that category's detail.
 * The viewer methods it implements fill the adapter, toggle the spinner and report follow and
 * unfollow outcomes. Follow and unfollow taps remember the tapped card so that later success
 * callbacks and sign-in results can update it. Each page is pushed on ActivityStack so the close
 * menu item can finish the stacked pages together. It always returns RESULT_REFRESH_TRENDS to
 * whatever opened it.
 */
package com.alibaba.information.channel.trendDetail;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.util.AppTypeHelper;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.nirvana.core.bus.route.RouteBus;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.alibaba.information.channel.R;
import com.alibaba.information.channel.sdk.pojo.base.CategoryInfo;
import com.alibaba.information.channel.sdk.pojo.trendDetail.CategoryDetailCard;
import com.alibaba.information.channel.utils.ActivityStack;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Market Trend的详情页面
 */

@RouteScheme(scheme_host = "marketTrendsDetail")
public class ActivityTrendDetail extends ActivityParentSecondary implements SwipeRefreshLayout.OnRefreshListener,
        TrendDetailViewer {

    /**
     * Request code for the sign-in page opened by jumpToSingIn; on RESULT_OK, onActivityResult
     * repeats the follow on the remembered card.
     */
    private static final int REQUEST_CODE_FOR_FOLLOW = 9001;
    /**
     * On RESULT_OK for this code, onActivityResult repeats the unfollow on the remembered unfollow
     * card.
     */
    private static final int REQUEST_CODE_FOR_UN_FOLLOW = 9002;
    /**
     * Request code for nested detail pages opened by jumpToDetailForResult.
     */
    private static final int ACT_RESULT_FOR_DETAIL = 9003;
    // 通知刷新与趋势
    private static final int RESULT_REFRESH_TRENDS = 9004;

    private AdapterTrendDetail mAdapterInformationDetail;
    private TrendDetailPresenter mTrendDetailPresenter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Card from the last follow tap; onFollowSuccess and a successful sign-in result both act on
     * it.
     */
    private CategoryDetailCard mCurrentFollowCategoryCard;
    /**
     * Card from the last unfollow tap; onUnFollowSuccess and the unfollow result code act on it.
     */
    private CategoryDetailCard mCurrentUnFollowCategoryCard;
    /**
     * Stays empty when the intent has neither a categoryId extra nor data.
     */
    private String mCategoryId = "";
    private String mCategoryName;

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_trend_detail;
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        Intent intent = getIntent();
        // Extras take priority: when a categoryId extra exists, the URI is not read at all, so a
        // name carried in the URI is ignored.
        if (intent.hasExtra("categoryId")) {
            mCategoryId = getIntent().getStringExtra("categoryId");
            mCategoryName = getIntent().getStringExtra("categoryName");
        } else if (intent.getData() != null) {
            mCategoryId = intent.getData().getQueryParameter("categoryId");
            mCategoryName = intent.getData().getQueryParameter("categoryName");
        }

        // Builds the title: a name such as Shoes becomes Shoes plus a space plus the trends
        // string, and with no name only the trends string is used.
        if (TextUtils.isEmpty(mCategoryName)) {
            mCategoryName = getResources().getString(R.string.market_trends_title_trends);
        } else {
            mCategoryName = mCategoryName + " " + getResources().getString(R.string.market_trends_title_trends);
        }
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        // Pushed so ActivityStack can finish this page with the others from the close menu item;
        // onBackPressed pops it.
        ActivityStack.getInstance().pushActivity(this);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_refresh_layout);
        if (AppTypeHelper.isSellerAppStyle()) {
            mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.content_blue));
        } else {
            mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.orange));
        }
        mSwipeRefreshLayout.setOnRefreshListener(this);

        RecyclerViewExtended informationRecyclerView = (RecyclerViewExtended) findViewById(R.id.id_information_recycler_view);
        mAdapterInformationDetail = new AdapterTrendDetail(this);
        mAdapterInformationDetail.setTrendDetailView(this);
        informationRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Four spans per row; the adapter's span size lookup decides how many spans each item
        // takes.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        informationRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(mAdapterInformationDetail.mSpanSizeLookUp);
        informationRecyclerView.setAdapter(mAdapterInformationDetail);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(mCategoryName);
        }
        // The presenter must exist before onRefresh, which uses it for the first load.
        mTrendDetailPresenter = new TrendDetailPresenter(this);
        onRefresh();
        // Set up front, so the caller is told to refresh its trends however this page is left.
        setResult(RESULT_REFRESH_TRENDS);
    }

    @Override
    public void onRefresh() {
        // Offline, it shows the network-unavailable view and stops the spinner instead of sending
        // a request.
        if (isNetworkConnected()) {
            mTrendDetailPresenter.getMarketTrendsDetail(this, mCategoryId);
        } else {
            displayNetworkUnavailable(null);
            showSwipeRefreshLayout(false);
        }
    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        // Opts in to the parent's network-unavailable view, which onRefresh shows when offline.
        return true;
    }

    @Override
    public void onCallRefreshAction() {
        // Runs the same connectivity check and load as pull-to-refresh.
        super.onCallRefreshAction();
        onRefresh();
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily and cached in the inherited field, so every tracking event uses the same
        // page name.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("MarketTrendsCategoryDetail");
        }
        return mPageTrackInfo;
    }

    @Override
    public TrackMap getAnalyticsTrackPageEnterParams() {
        // The name logged here is the built title, so it already carries the trends suffix.
        TrackMap trackMap = new TrackMap();
        trackMap.put("categoryId", mCategoryId);
        trackMap.put("categoryName", mCategoryName);
        return trackMap;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_trend_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean hasProcess = false;
        // The close item logs the tap and has ActivityStack finish the stacked pages; other items
        // go to the parent, whose return value is passed on.
        if (item.getItemId() == R.id.menu_close) {
            hasProcess = true;
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "backToHomeButtonDidTap ", "categoryId=" + mCategoryId, 0);
            ActivityStack.getInstance().finishActivities();
        } else {
            hasProcess = super.onOptionsItemSelected(item);
        }
        return hasProcess;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Pops this page after the parent handles back, matching the push in initBodyControl.
        ActivityStack.getInstance().popActivity();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "backButtonDidTap ", "categoryId=" + mCategoryId, 0);
    }

    @Override
    public void showToastMessage(String message) {
        showToastMessage(message, Toast.LENGTH_SHORT);
    }

    @Override
    public void showSwipeRefreshLayout(boolean isShow) {
        if (isShow) {
            // Both states are posted to the layout's message queue, so the change runs on the UI
            // thread and callers need not be on it.
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            });
        } else {
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    @Override
    public void changeBtnFollowingStatus(View view, boolean isFollowing) {
        // The null check covers calls that arrive before initBodyControl creates the adapter.
        if (mAdapterInformationDetail != null) {
            mAdapterInformationDetail.changeFollowBtnStatus(view, isFollowing);
        }
    }

    @Override
    public void jumpToSingIn() {
        MemberInterface.getInstance().startMemberSignInPageForResult(this, REQUEST_CODE_FOR_FOLLOW);
    }

    @Override
    public RecyclerViewBaseAdapter getAdapter() {
        return mAdapterInformationDetail;
    }

    @Override
    public void notifyDataSetChanged() {
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void setArrayList(ArrayList arrayList) {
        getAdapter().setArrayList(arrayList);
        // Reports the page as fully displayed each time data reaches the adapter, refresh results
        // included.
        reportFullyDisplayed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getSupportActionBar() != null) {
            // initRuntimeEnv always builds a name, so the literal fallback applies only if that
            // name is empty.
            if (TextUtils.isEmpty(mCategoryName)) {
                getSupportActionBar().setTitle("Trend");
            } else {
                getSupportActionBar().setTitle(mCategoryName);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With RESULT_OK, each of the two follow codes repeats its action on the card remembered
        // from the last tap and keeps the refresh result for the caller.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_FOR_FOLLOW) {
                if (mCurrentFollowCategoryCard != null) {
                    CategoryInfo categoryInfo = mCurrentFollowCategoryCard.getCategoryInfo();
                    if (categoryInfo != null) {
                        mTrendDetailPresenter.onFollowAction(categoryInfo.getCategoryId());
                        // 通知刷新与趋势
                        setResult(RESULT_REFRESH_TRENDS);
                    }
                }
            } else if (requestCode == REQUEST_CODE_FOR_UN_FOLLOW) {
                if (mCurrentUnFollowCategoryCard != null) {
                    CategoryInfo categoryInfo = mCurrentUnFollowCategoryCard.getCategoryInfo();
                    if (categoryInfo != null) {
                        mTrendDetailPresenter.onUnFollowAction(categoryInfo.getCategoryId());
                        // 通知刷新与趋势
                        setResult(RESULT_REFRESH_TRENDS);
                    }
                }
            }
        } else {
            // A nested detail page that returned RESULT_REFRESH_TRENDS has it passed up, so a
            // chain of detail pages carries the refresh back to the first caller.
            if (requestCode == ACT_RESULT_FOR_DETAIL) {
                if (resultCode == RESULT_REFRESH_TRENDS) {
                    // 通知刷新与趋势
                    setResult(RESULT_REFRESH_TRENDS);
                }
            }
        }

    }

    @Override
    public void jumpToDetailForResult(String categoryName, String categoryId, int type) {
        // Opens another instance of this activity with extras, which initRuntimeEnv reads before
        // any URI.
        Intent jumpIntent = new Intent(this, ActivityTrendDetail.class);
        jumpIntent.putExtra("categoryName", categoryName);
        jumpIntent.putExtra("categoryId", categoryId);
        startActivityForResult(jumpIntent, ACT_RESULT_FOR_DETAIL);
        HashMap<String, String> map = new HashMap<>();
        map.put("categoryId", categoryId);
        String typeInt = null;
        // Maps type to a tracking label, 0 to main, 1 to sub and 2 to similar; any other value
        // leaves out the type key, so type 5 logs only categoryId.
        switch (type) {
            case 0:
                typeInt = "main";
                break;
            case 1:
                typeInt = "sub";
                break;
            case 2:
                typeInt = "similar";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(typeInt)) {
            map.put("type", typeInt);
        }
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "relatedCategoriesDidTap", map, 0);
    }

    @Override
    public void jumpToProduct(String productId) {
        // Opens the product page through RouteBus with the id in the URL query, then logs both the
        // category and the product id.
        RouteBus.getInstance().jumpToAndroidSchemeUrl(this, "enalibaba://detail?id=" + productId);
        HashMap<String, String> map = new HashMap<>();
        map.put("categoryId", mCategoryId);
        map.put("productId", productId);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "recommendProductDidTap", map, 0);
    }

    @Override
    public void onFollowButtonClick(View view, CategoryDetailCard category) {
        // The card is stored before the request, so the success callback and a sign-in result act
        // on it; a later tap replaces it.
        mCurrentFollowCategoryCard = category;
        mTrendDetailPresenter.onFollowAction(category.getCategoryInfo().getCategoryId());
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "followButtonDidTap", "categoryId=" + category.getCategoryInfo().getCategoryId(), 0);
    }

    @Override
    public void onCancelFollowButtonClick(View view, CategoryDetailCard category) {
        mCurrentUnFollowCategoryCard = category;
        mTrendDetailPresenter.onUnFollowAction(category.getCategoryInfo().getCategoryId());
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "unfollowButtonDidTap", "categoryId=" + category.getCategoryInfo().getCategoryId(), 0);
    }

    @Override
    public void onMoreButtonClick(int position) {
        String name;
        // Only position 2 logs expanded=true; every other position logs false.
        if (position == 2) {
            name = "true";
        } else {
            name = "false";
        }
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "showMoreButtonDidTap", "expanded=" + name, 0);
    }


    @Override
    public void onFollowSuccess(String categoryId) {
        // Flips the remembered card's flag and redraws the whole list so its button shows the new
        // state.
        mCurrentFollowCategoryCard.setSubscribed(true);
        notifyDataSetChanged();
        showToastMessage(getResources().getString(R.string.market_trends_follow_tip));
    }

    @Override
    public void onFollowFail() {
        showToastMessage(getResources().getString(R.string.market_trends_net_error));
    }

    @Override
    public void onFollowFailByLimit() {
        // Being over the follow limit gets its own message, separate from the network error.
        showToastMessage(getResources().getString(R.string.market_trends_limit));
    }

    @Override
    public void onUnFollowSuccess(String categoryId) {
        // Clears the remembered card's flag and redraws the list, mirroring onFollowSuccess.
        mCurrentUnFollowCategoryCard.setSubscribed(false);
        notifyDataSetChanged();
        showToastMessage(getResources().getString(R.string.market_trends_unfollow_tip));
    }

    @Override
    public void onUnFollowFail() {
        showToastMessage(getResources().getString(R.string.market_trends_net_error));
    }

    @Override
    public void onDestroy() {
        // Tells the presenter its viewer is gone before the parent's teardown runs.
        mTrendDetailPresenter.onViewerDestroy();
        super.onDestroy();
    }
}

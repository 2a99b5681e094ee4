/*
 * Shows the market trends list and handles its taps. initBodyControl wires the refresh layout, an
 * AdapterTrend on a DEFAULT_GIRD_COLUMN_COUNT-column grid and a TrendPresenter that gets this
 * activity as its TrendViewer, then loads once through onRefresh. Through the TrendViewer
 * overrides the presenter can fill the adapter, drive the spinner, show toasts and report follow
 * results. A follow or unfollow tap records the card and asks the presenter; success flips the
 * card's flag at once, then reloads the list. onActivityResult reloads after a sign-in or a
 * changed detail page, and onDestroy tells the presenter first.
 */
package com.alibaba.information.channel.trend;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.util.AppTypeHelper;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.information.channel.R;
import com.alibaba.information.channel.constants.MarketTrendsConstants;
import com.alibaba.information.channel.sdk.pojo.trend.CategoryCard;
import com.alibaba.information.channel.trendDetail.ActivityTrendDetail;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.ArrayList;

/**
 * The market trends list: followed and recommended category cards and the category tags. A card
 * or tag opens its ActivityTrendDetail; a detail page that followed or unfollowed something
 * asks this list to refresh.
 */
@RouteScheme(scheme_host = "marketTrends")
public class ActivityTrend extends ActivityParentSecondary implements SwipeRefreshLayout.OnRefreshListener, TrendViewer {

    private AdapterTrend mAdapterTrend;
    private TrendPresenter mTrendPresenter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * The card whose follow button was tapped last; onFollowSuccess flips its subscribed flag.
     * Only one is held, so a second follow tap before the first reply replaces it.
     */
    private CategoryCard mCurrentFollowCategoryCard;
    /**
     * Same as above for the unfollow button, read by onUnFollowSuccess.
     */
    private CategoryCard mCurrentUnFollowCategoryCard;

    @Override
    protected int getLayoutContent() {
        // Reuses the trend detail layout; initBodyControl looks up its swipe refresh layout and
        // recycler view by id.
        return R.layout.activity_trend_detail;
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_refresh_layout);
        // The spinner color follows the app style: blue for the seller style, orange otherwise.
        if (AppTypeHelper.isSellerAppStyle()) {
            mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.content_blue));
        } else {
            mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.orange));
        }
        mSwipeRefreshLayout.setOnRefreshListener(this);

        RecyclerViewExtended recyclerView = (RecyclerViewExtended) findViewById(R.id.id_information_recycler_view);
        mAdapterTrend = new AdapterTrend(this);
        // The adapter sends card, tag and follow taps back here through TrendViewer.
        mAdapterTrend.setTrendView(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        GridLayoutManager layoutManager = new GridLayoutManager(this, MarketTrendsConstants.DEFAULT_GIRD_COLUMN_COUNT);
        // The adapter's span lookup decides how many of the grid's columns each row takes, so
        // cards and tags can have different widths.
        layoutManager.setSpanSizeLookup(mAdapterTrend.mSpanSizeLookUp);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapterTrend);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.market_trends_title);
        }
        // The presenter must exist before onRefresh, which calls getMarketTrends on it when
        // online; swapping these two lines would dereference a null presenter.
        mTrendPresenter = new TrendPresenter(this);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Offline, no request is made: the network-unavailable display is asked for and the
        // spinner is stopped.
        if (isNetworkConnected()) {
            showSwipeRefreshLayout(true);
            mTrendPresenter.getMarketTrends();
        } else {
            displayNetworkUnavailable(null);
            showSwipeRefreshLayout(false);
        }
    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }

    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();
        onRefresh();
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Built on first use and then reused for the page name every tracking event sends.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo(MarketTrendsConstants.PageInfoConstants._PAGE_TREND);
        }
        return mPageTrackInfo;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showToastMessage(String message) {
        showToastMessage(message, Toast.LENGTH_SHORT);
    }

    @Override
    public void showSwipeRefreshLayout(final boolean show) {
        // Posted to the view's queue, so setRefreshing runs on the main thread after pending work,
        // whichever thread called this.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(show);
            }
        });
    }

    @Override
    public void notifyDataSetChanged() {
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void setArrayList(ArrayList arrayList) {
        getAdapter().setArrayList(arrayList);
        reportFullyDisplayed();
    }

    @Override
    public RecyclerViewBaseAdapter getAdapter() {
        return mAdapterTrend;
    }

    /**
     * Shows the guide images one after another over the page, once per install; a tap moves to
     * the next image and the last tap removes the guide.
     */
    @Override
    public void displayGuide(final String... paths) {
        // The flag key is per class, so each subclass keeps its own shown-once state.
        String key = "user_guide_" + getClass().getSimpleName();
        // Nothing is shown for no paths, a closing activity, or a flag already set by an earlier
        // guide.
        if (paths == null || paths.length == 0 || isFinishing()
                || AppCacheSharedPreferences.getCacheBoolean(this, key, false)) {
            return;
        }
        // The flag is written before any image loads, so leaving the page mid-guide still counts
        // as shown.
        AppCacheSharedPreferences.putCacheBoolean(this, key, true);
        final ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        final LoadableImageView guide = new LoadableImageView(this);
        guide.setScaleType(ImageView.ScaleType.FIT_XY);
        // A one-slot array lets the listener move the index. With three paths, taps one and two
        // load paths[1] and paths[2]; tap three removes the guide.
        final int[] index = {0};
        guide.load(paths[0]);
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index[0] < paths.length - 1) {
                    index[0]++;
                    guide.load(paths[index[0]]);
                } else {
                    decor.removeView(guide);
                }
            }
        });
        // Added to the decor view at full size, so the guide covers the whole window including the
        // action bar.
        decor.addView(guide, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void jumpToDetailForResult(String categoryName, String categoryId, int clickType) {
        Intent intent = new Intent(this, ActivityTrendDetail.class);
        intent.putExtra("categoryName", categoryName);
        intent.putExtra("categoryId", categoryId);
        // The request code lets onActivityResult tell a detail return from a sign-in return.
        startActivityForResult(intent, MarketTrendsConstants.RequestCodeConstants._REQUEST_DETAIL_OPEN);
        // Tag taps log the tag action; every other click type, cards included, logs the card
        // action.
        String action = clickType == MarketTrendsConstants.ClickType._CLICK_FROM_CATEGORY_TAG
                ? MarketTrendsConstants.ActionInfoConstants._ACTION_CATEGORY_TAG_DID_TAP
                : MarketTrendsConstants.ActionInfoConstants._ACTION_CATEGORY_CARD_DID_TAP;
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), action, "categoryId=" + categoryId, 0);
    }

    @Override
    public void jumpToSingIn() {
        // The sign-in result comes back under _REQUEST_SUBSCRIBE_LOGIN, which onActivityResult
        // answers with a reload.
        MemberInterface.getInstance().startMemberSignInPageForResult(this,
                MarketTrendsConstants.RequestCodeConstants._REQUEST_SUBSCRIBE_LOGIN);
    }

    @Override
    public void onFollowButtonClick(View view, CategoryCard categoryCard) {
        // Stored first so the success callback knows which card to update; AdapterTrend's follow
        // listener already returns when the category info is null.
        mCurrentFollowCategoryCard = categoryCard;
        mTrendPresenter.onFollowAction(categoryCard.getCategoryInfo().getCategoryId());
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                MarketTrendsConstants.ActionInfoConstants._ACTION_FOLLOW_BUTTON_DID_TAP,
                "categoryId=" + categoryCard.getCategoryInfo().getCategoryId(), 0);
    }

    @Override
    public void onCancelFollowButtonClick(View view, CategoryCard categoryCard) {
        // Same order as for follow: store the card, then ask the presenter.
        mCurrentUnFollowCategoryCard = categoryCard;
        mTrendPresenter.onUnFollowAction(categoryCard.getCategoryInfo().getCategoryId());
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                MarketTrendsConstants.ActionInfoConstants._ACTION_UNFOLLOW_BUTTON_DID_TAP,
                "categoryId=" + categoryCard.getCategoryInfo().getCategoryId(), 0);
    }

    @Override
    public void changeBtnFollowingStatus(View view, boolean isFollowing) {
        // The adapter exists only after initBodyControl, hence the null check.
        if (mAdapterTrend != null) {
            mAdapterTrend.changeFollowBtnStatus(view, isFollowing);
        }
    }

    /**
     * The list is loaded again, since following moves the card into the followed group.
     */
    @Override
    public void onFollowSuccess(String categoryId) {
        // The local flag flip plus notify updates the button before the reload below returns.
        if (mCurrentFollowCategoryCard != null) {
            mCurrentFollowCategoryCard.setSubscribed(true);
            notifyDataSetChanged();
        }
        showToastMessage(getResources().getString(R.string.market_trends_follow_tip));
        onRefresh();
    }

    @Override
    public void onFollowFail() {
        // A failed follow and a failed unfollow show the same network error text.
        showToastMessage(getResources().getString(R.string.market_trends_net_error));
    }

    @Override
    public void onFollowFailByLimit() {
        showToastMessage(getResources().getString(R.string.market_trends_limit));
    }

    @Override
    public void onUnFollowSuccess(String categoryId) {
        if (mCurrentUnFollowCategoryCard != null) {
            mCurrentUnFollowCategoryCard.setSubscribed(false);
            notifyDataSetChanged();
        }
        showToastMessage(getResources().getString(R.string.market_trends_unfollow_tip));
        onRefresh();
    }

    @Override
    public void onUnFollowFail() {
        showToastMessage(getResources().getString(R.string.market_trends_net_error));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful sign-in reloads; a cancelled one changes nothing.
        if (requestCode == MarketTrendsConstants.RequestCodeConstants._REQUEST_SUBSCRIBE_LOGIN
                && resultCode == Activity.RESULT_OK) {
            // Signed in for a follow or an unfollow: the list is loaded for the new account.
            onRefresh();
        } else if (requestCode == MarketTrendsConstants.RequestCodeConstants._REQUEST_DETAIL_OPEN
                && resultCode == MarketTrendsConstants.RequestCodeConstants._RESULT_BACK_ONFRESH) {
            onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        if (mTrendPresenter != null) {
            // The presenter is told before the activity finishes tearing down; the null check
            // covers a destroy before initBodyControl ran.
            mTrendPresenter.onViewerDestroy();
        }
        super.onDestroy();
    }
}

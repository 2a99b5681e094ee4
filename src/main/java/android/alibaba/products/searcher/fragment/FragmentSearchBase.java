/*
 * Abstract base for search-result list fragments that page results into a RecyclerViewExtended
 * under a pull-to-refresh layout. onLoadMore increments mPageIndex and calls loadFromNet, which
 * subclasses override to do the actual fetch, while onCallRefreshAction resets paging to page 1
 * and calls onRefresh. If isCallAsyncSearch is already true when the activity is created,
 * onActivityCreated starts that first refresh itself. setSearchZeroResult replaces the list with a
 * lazily inflated empty-result view.
 */
package android.alibaba.products.searcher.fragment;

import android.alibaba.products.R;
import android.alibaba.support.base.fragment.FragmentMaterialParentBase;
import android.os.Bundle;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

public abstract class FragmentSearchBase extends FragmentMaterialParentBase implements SwipeRefreshLayout.OnRefreshListener, RecyclerViewExtended.OnLoadMoreListener {

    private static final String  TAG = "FragmentSearchBase";

    //分页加载的大小
    public int    mPageIndex = 1;
    /**
     * Number of results requested per page; subclasses pass it with mPageIndex to their search
     * call.
     */
    public int    mPageSize = 20;
    /**
     * Stays null until the first zero-result case inflates mViewStubZeroResult.
     */
    protected View mNoResultView;

    protected RecyclerViewExtended mPullListView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected ViewStub mViewStubZeroResult;
    /**
     * Set by onLoadMore while a next page is requested; while it is true, further load-more events
     * are ignored.
     */
    public boolean isUpPulling = false;
    /**
     * Set once onActivityCreated runs; subclasses check it before touching views that need the
     * activity.
     */
    public boolean isAttachActivity;
    /**
     * When true at onActivityCreated, a refresh is started there instead of waiting for a user
     * pull.
     */
    public boolean isCallAsyncSearch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initBodyControl(View view) {
        super.initBodyControl(view);
        mPullListView = (RecyclerViewExtended) view.findViewById(R.id.id_list_frag_products_content);
        // The isNetworkDisplayed flag checked next decides whether pull-to-refresh must be
        // switched off.
        displayNetworkUnavailable(view,
                1,
                CoordinatorLayout.class);

        if(isNetworkDisplayed && mSwipeRefreshLayout != null) {
            //若是存在网络错误页面，把下拉刷新事件去掉。
            mSwipeRefreshLayout.setEnabled(false);
        }
    }

    @Override
    public void initBottomControl(ViewGroup rootView) {
        // Inflated with attachToRoot false and then added by hand to mFragmentView, so it becomes
        // the last child of that view.
        mBottomBar = (ViewGroup) getActivity().getLayoutInflater().inflate(getBottomBarLayout(), (ViewGroup) mFragmentView, false);
        if(mBottomBar != null) {
            ((ViewGroup) mFragmentView).addView(mBottomBar);
        }
    }
    @Override
    public void refreshBottomLayout() {
    }

    @Override
    public void onLoadMore() {
        // Debounces repeated scroll-to-end events so one page is not requested twice.
        if (!isUpPulling) {
            isUpPulling = true;
            // For example, after page 1 is shown, this requests page 2 with the same mPageSize.
            mPageIndex++;
            loadFromNet();
        }
    }

    public void loadFromNet(){

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isAttachActivity = true;
        // The deferred search runs only when no network-error page is showing.
        if(isCallAsyncSearch && !isNetworkDisplayed) {
            if(mSwipeRefreshLayout != null){
                // Posted to the view's message queue so the spinner is set after the layout is
                // attached; the refresh itself starts immediately below.
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                });
            }
            onRefresh();
        }
    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }

    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();
        // A manual refresh always restarts from the first page, dropping any load-more progress.
        mPageIndex = 1;
        if(mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(true);
            mSwipeRefreshLayout.setRefreshing(true);
        }

        onRefresh();
    }

    protected void setSearchZeroResult() {
        if(mNoResultView == null){
            // A ViewStub can be inflated only once, so later calls reuse the stored view.
            mNoResultView = mViewStubZeroResult .inflate();
        }

        if(mPullListView != null) {
            mPullListView.setEmptyView(mNoResultView);
            mPullListView.setVisibility(View.GONE);
            mNoResultView.setVisibility(View.VISIBLE);
            // Pull-to-refresh is disabled so the empty state cannot be dragged.
            mSwipeRefreshLayout.setEnabled(false);
        }
    }
}

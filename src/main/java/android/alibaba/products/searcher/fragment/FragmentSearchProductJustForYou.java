/*
 * Specialises the all-results search fragment for the "just for you" page. It keeps the parent's
 * search pipeline but routes the query to BizSearcher's just-for-you call, supplies its own
 * layout, page name and empty-state text, and switches off the related-search, RFQ, notice,
 * refine-bar and zero-result-header features. The first page loads when the page becomes visible
 * and the network is up, and loadFromNet starts a SearcherAsyncTask or, when offline, shows the
 * network-error view. An empty first page replaces the whole list with the empty view, while later
 * pages go through the parent's handling.
 */
package android.alibaba.products.searcher.fragment;

import android.alibaba.products.R;
import android.alibaba.products.category.sdk.pojo.CategoryInfo;
import android.alibaba.products.searcher.sdk.biz.BizSearcher;
import android.alibaba.products.searcher.sdk.pojo.Location;
import android.alibaba.products.searcher.sdk.pojo.SearchProductList;
import android.alibaba.support.analytics.PageTrackInfo;
import android.os.Bundle;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import android.view.View;
import android.widget.TextView;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

public class FragmentSearchProductJustForYou extends FragmentSearchProductAllResult{

    public static FragmentSearchProductJustForYou newInstance() {
        FragmentSearchProductJustForYou fragment = new FragmentSearchProductJustForYou();
        return fragment;
    }

    public FragmentSearchProductJustForYou() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // While still on page 1, each time the page becomes visible with the network connected, a
        // refresh with spinner is started.
        if (mPageIndex == 1 && isVisibleToUser) {
            if(isNetworkConnected()) {
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
                onRefresh();
            }
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily and cached, so every later call returns the same tracking object.
        if(mPageTrackInfo == null){
            mPageTrackInfo = new PageTrackInfo("Search_JustForYou");
        }
        return mPageTrackInfo;
    }

    @Override
    public int getBottomBarLayout() {
        // Returns 0, meaning no layout id is supplied for a bottom bar.
        return 0;
    }

    @Override
    public int getLayoutContent() {
        return R.layout.layout_frag_products_content_just_for_u;
    }

    @Override
    public void zeroResult(SearchProductList searchProductList) {
        //需要处理第一页是空的时候，整页空。
        if(isActivityAvaiable() && mPageIndex == 1
                && (searchProductList == null || searchProductList.getSearchProductList() == null || searchProductList.getSearchProductList().isEmpty())){
            setSearchZeroResult();
        } else {
            super.zeroResult(searchProductList);
            // Hides an empty view left over from an earlier empty result once the parent has
            // handled non-empty data.
            if(mNoResultView != null) {
                mNoResultView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void setSearchZeroResultHeader(SearchProductList product, int headerType) {
        //do nothing
    }

    @Override
    protected void setSearchZeroResult() {
        // Skipped when the fragment is detached or not yet created, because inflating and using
        // resources need an attached fragment.
        if(!isAttachActivity || !isAdded()){
            return;
        }

        if(mNoResultView == null){
            View          inflatedView = mViewStubZeroResult .inflate();
            // The stub's parent is kept as mNoResultView, so showing or hiding it toggles the
            // whole empty container, whose title is replaced once with the just-for-you message.
            mNoResultView = (View) inflatedView.getParent();
            TextView      titleView = (TextView) mNoResultView.findViewById(R.id.id_title);
            titleView.setText(R.string.refine_optimization_just_for_you_no_result);
        }

        if(mPullListView != null) {
            mPullListView.setVisibility(View.GONE);
            mNoResultView.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setEnabled(false);
        }

        if(mNoResultView != null){
            // Requests a redraw from any thread so the visibility change is drawn.
            mNoResultView.postInvalidate();
        }
    }

    @Override
    public void loadFromNet() {
        // Online, the error view is cleared and the list shown while the task runs; offline, the
        // list is hidden and the spinner stopped so it does not spin forever.
        if(isNetworkConnected()) {
            dismissNetworkUnavailable();
            new SearcherAsyncTask().execute(2);
            mPullListView.setVisibility(View.VISIBLE);
        } else {
            displayNetworkUnavailable(mFragmentView, 1, CoordinatorLayout.class);
            mPullListView.setVisibility(View.GONE);
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public SearchProductList searcherProductBySearchWord(String key, CategoryInfo category,
                                                         Location location, boolean hasCertification, boolean availableRepertory,
                                                         boolean hasPictureGifFlag, String minOrder, int page, int size,
                                                         String extra_mapStr, String extra_regionId) throws ServerStatusException, InvokeException {
        // The query is built from the fragment's fields (mSearcherKeywordInfact,
        // mSearcherCategory, mSearcherLocation, mMinOrder, mPageIndex, mPageSize) rather than from
        // key, category, location, minOrder, page and size.
        return BizSearcher.getInstance().searcherProductBySearchWordWithJustForU(mSearcherKeywordInfact,
                mSearcherCategory,
                mSearcherLocation,
                hasCertification,
                availableRepertory,
                hasPictureGifFlag,
                mMinOrder, mPageIndex, mPageSize,
                extra_mapStr, "",
                extra_regionId);
    }

    @Override
    public boolean isNeedShowRelatedSearch() {
        return false;
    }

    @Override
    public boolean isNeedShowRfqPost() {
        return false;
    }

    @Override
    protected boolean isNeedShowTextNotice(){
        return false;
    }
    @Override
    protected boolean useRefineBar(){
        return false;
    }

    @Override
    public void afterBindSearchResult(SearchProductList data) {
    }
}

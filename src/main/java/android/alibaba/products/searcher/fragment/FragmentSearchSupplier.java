/*
 * Runs supplier searches and shows the results in a pull-to-load list, with trade-assurance,
 * category and location refine buttons in a bottom bar. Each search runs in two steps. First,
 * SearcherAsyncTask sends the keyword, category id, country key, province, trade-assurance flag
 * and page to BizSearcher and keeps the total count in productCount. On success it starts
 * SearcherAsyncTaskCursor, which fetches the result Cursor (plus related searches on page 1) and
 * hands it to AdapterSearchSupplier. Both tasks read the shared fields mPageIndex, mSearchKeyword,
 * mSearchCategory, mSearchCountry and mIsTradeAssurance, so these must be set before onRefresh or
 * loadFromNet is called. The colours of the refine buttons come from SearchRefineManager instance
 * 0, not from the local fields.
 */
package android.alibaba.products.searcher.fragment;

import android.alibaba.products.R;
import android.alibaba.products.category.sdk.pojo.CategoryInfo;
import android.alibaba.products.searcher.SearchRefineManager;
import android.alibaba.products.searcher.activity.ActSearchCategory;
import android.alibaba.products.searcher.activity.ActSearchFinder;
import android.alibaba.products.searcher.activity.ActSearchSupplierLocation;
import android.alibaba.products.searcher.activity.ActSupplierLocationMap;
import android.alibaba.products.searcher.adapter.AdapterSearchSupplier;
import android.alibaba.products.searcher.sdk.biz.BizSearcher;
import android.alibaba.products.searcher.sdk.pojo.Location;
import android.alibaba.products.searcher.sdk.pojo.RelatedSearch;
import android.alibaba.products.searcher.sdk.pojo.SearchSupplierList;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.track.base.model.TrackMap;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.alibaba.intl.android.material.recyclerview.DividerItemDecoration;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.util.StringUtil;
import com.facebook.appevents.AppEventsLogger;

/**
 * Listens for clicks on the three refine buttons; every other click source is ignored by onClick.
 */
public class FragmentSearchSupplier extends FragmentSearchBase
    implements View.OnClickListener {
    /**
     * Container of the refine bar. setSearchZeroResult hides it, and
     * SearcherAsyncTask.onPreExecute shows it again before every search.
     */
    private View mLayoutGroup;
    private TextView mTradeAssuranceButton;
    private TextView mLocationButton;
    private TextView mCategoryButton;

    /**
     * Search parameters read by both background tasks. A null category or country means no filter
     * and is sent to BizSearcher as an empty string.
     */
    private String mSearchKeyword;
    private CategoryInfo mSearchCategory;
    private Location mSearchCountry;
    private boolean mIsTradeAssurance;
    private AdapterSearchSupplier mAdapterSupplier;

    /**
     * Total result count from the last count request that returned a list. It is written on the
     * background thread and later read in SearcherAsyncTaskCursor.onPostExecute to choose between
     * the list and the zero-result view.
     */
    private long productCount = 0;

    /**
     * Created on the first call to getPageInfo and reused afterwards.
     */
    private PageTrackInfo mPageTrackInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getBottomBarLayout() {
        return R.layout.layout_bottom_search_supplier;
    }

    @Override
    public int getLayoutContent() {
        return R.layout.fragment_search_supplier;
    }

    @Override
    public void initBottomControl(final ViewGroup parentView) {
        super.initBottomControl(parentView);
        mLayoutGroup = parentView.findViewById(R.id.id_layout_supplier_content);
        mTradeAssuranceButton = (TextView) parentView.findViewById(R.id.id_btn_supplier_assurance_trade_content);
        // The button is hidden for languages without trade assurance, but its click listener is
        // still attached below.
        if(!LanguageInterface.getInstance().isTradeAssuranceEnabled4CurrentLanguage()){
            mTradeAssuranceButton.setVisibility(View.GONE);
        }

        mTradeAssuranceButton.setOnClickListener(this);
        mCategoryButton = (TextView) parentView.findViewById(R.id.id_btn_supplier_category_content);
        mCategoryButton.setOnClickListener(this);
        mLocationButton = (TextView) parentView.findViewById(R.id.id_btn_supplier_location_content);
        mLocationButton.setOnClickListener(this);
    }

    @Override
    public void initBodyControl(final View view) {
        super.initBodyControl(view);

        // setHasOptionsMenu lets onCreateOptionsMenu add the map item. The cast that follows
        // requires the host to be ActSearchFinder; any other host throws ClassCastException here.
        setHasOptionsMenu(true);
        ((ActSearchFinder) getActivity()).getTabLayout().setVisibility(View.GONE);
        // Starts with no cursor; SearcherAsyncTaskCursor supplies one later through changeCursor.
        mAdapterSupplier = new AdapterSearchSupplier(getActivity(), null, 0);
        mAdapterSupplier
                .setOnRelateSearchClickListener(new AdapterSearchSupplier.OnRelateSearchClickListener() {
                    @Override
                    public void onRelateSearchClicked(String searchkey) {
                        // A related-search click replaces the whole query: it sets the new keyword
                        // and page 1 and clears the category, country and trade-assurance filters.
                        mSearchKeyword = searchkey;
                        mPageIndex = 1;

                        // clear category information
                        mSearchCategory = null;

                        // clear country information
                        mSearchCountry = null;
                        mIsTradeAssurance = false;

                        // Only an ActSearchFinder host gets its search box and user refinements
                        // updated. The buttons are then recoloured from SearchRefineManager.
                        if (getActivity() instanceof ActSearchFinder) {
                            ((ActSearchFinder) getActivity()).setEditSearchBox(mSearchKeyword);
                            ((ActSearchFinder) getActivity())
                                    .clearUserRefine();
                            setTadeAssuranceAndCategoryAndLocationBackgroundColor();
                        }
                        // setRefreshing is posted to the view's queue instead of being called
                        // directly, so the spinner is set on the UI thread once pending view work
                        // has run.
                        mSwipeRefreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeRefreshLayout.setRefreshing(true);
                            }
                        });
                        onRefresh();

                        // The event value joins the name and the keyword, for example
                        // "related_search_clk1=shoes".
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent(
                                getPageInfo().getPageName(), "related_search_clk1", "related_search_clk1"
                                        + "=" + searchkey, 0);
                    }
                });

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_supplier_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.orange);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The adapter is registered as its own item click listener.
        mAdapterSupplier.setOnItemClickLitener(mAdapterSupplier);

        LinearLayoutManager _layout = new LinearLayoutManager(this.getActivity());
        mPullListView.setLayoutManager(_layout);
        DividerItemDecoration dDecoration = new DividerItemDecoration(this.getActivity(), 1, R.drawable.divider_recyclerview);
        mPullListView.addItemDecoration(dDecoration);
        mPullListView.setItemAnimator(new DefaultItemAnimator());

        mPullListView.setOnLoadMoreListener(this);
        mPullListView.setAdapter(mAdapterSupplier);
        mViewStubZeroResult = (ViewStub) view.findViewById(R.id.id_empty_frag_search_content);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is inflated, and super is called, only while the activity is available;
        // otherwise the menu stays unchanged.
        if(isActivityAvaiable()) {
            getActivity().getMenuInflater().inflate(R.menu.menu_search_finder_company, menu);
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The map item opens the map screen, and the item still goes on to super, whose result is
        // returned.
        if(item.getItemId() == R.id.menu_map) {
            onSupplierMapAction();
        }
        return super.onOptionsItemSelected(item);
    }

    private void onSupplierMapAction() {
        Intent intent = new Intent();
        // Only the keyword is passed to the map; the category, location and trade-assurance
        // filters are not.
        intent.putExtra("_name_search_key", mSearchKeyword);
        intent.setClass(getActivity(),ActSupplierLocationMap.class);
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        // The do-while(false) lets each matching branch break out, so at most one action runs per
        // click.
        do {
            if(v.getId() == R.id.id_btn_supplier_assurance_trade_content) {
                // Toggles the trade-assurance filter and its colour, stores the new state in
                // SearchRefineManager, and then calls onCallRefreshAction.
                if(mIsTradeAssurance) {
                    mTradeAssuranceButton.setTextColor(getResources().getColor(R.color.color_standard_N2_3));
                    mIsTradeAssurance = false;
                } else {
                    mTradeAssuranceButton.setTextColor(getResources().getColor(R.color.orange));
                    mIsTradeAssurance = true;
                }
                SearchRefineManager.getInstance(0).setTradeAssurance(mIsTradeAssurance);
                onCallRefreshAction();
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(
                        getPageInfo().getPageName(), "TA", "", 0);
                break;
            }

            if(v.getId() == R.id.id_btn_supplier_category_content) {
                onSearchSupplierCategoryAction();
                break;
            }

            if(v.getId() == R.id.id_btn_supplier_location_content) {
                onSearchSupplierLocationAction();
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(
                        getPageInfo().getPageName(), "Location", "", 0);
                break;
            }
        } while(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recolours on every resume, so the buttons show whatever SearchRefineManager holds when
        // the fragment comes back, for example after the category or location screen started below
        // closes.
        setTadeAssuranceAndCategoryAndLocationBackgroundColor();
    }

    private void onSearchSupplierLocationAction() {
        Intent intent = new Intent();
        intent.putExtra("_name_is_search_product", false);
        intent.putExtra("_name_search_key", mSearchKeyword);
        // The location screen gets fromPage 9901 and the category screen gets 9902; both are told
        // this is a supplier search, not a product search.
        intent.putExtra("fromPage", 9901);
        intent.setClass(getActivity(),ActSearchSupplierLocation.class);
        startActivity(intent);
    }

    private void onSearchSupplierCategoryAction() {
        Intent intent = new Intent();
        intent.putExtra("_name_is_search_product", false);
        intent.putExtra("_name_search_key", mSearchKeyword);
        intent.putExtra("fromPage", 9902);
        intent.setClass(getActivity(), ActSearchCategory.class);
        startActivity(intent);
    }

    /**
     * Colours each button on its own terms: orange when its refinement is set in
     * SearchRefineManager, otherwise color_standard_N2_3.
     */
    private void setTadeAssuranceAndCategoryAndLocationBackgroundColor() {
        if (isLocation()) {
            mLocationButton.setTextColor(getResources().getColor(R.color.orange));
        } else {
            mLocationButton.setTextColor(getResources().getColor(
                    R.color.color_standard_N2_3));
        }

        if (isCategory()) {
            mCategoryButton.setTextColor(getResources().getColor(R.color.orange));
        } else {
            mCategoryButton.setTextColor(getResources().getColor(
                    R.color.color_standard_N2_3));
        }

        if (isTradeAssurance()) {
            mTradeAssuranceButton   .setTextColor(getResources().getColor(R.color.orange));
        } else {
            mTradeAssuranceButton.setTextColor(getResources().getColor(
                    R.color.color_standard_N2_3));
        }
    }

    private boolean isLocation() {
        // True when SearchRefineManager holds a country, false when it holds null.
        return SearchRefineManager.getInstance(0).getCountry() == null ? false
                : true;
    }

    private boolean isCategory() {
        // True when SearchRefineManager holds a category pair.
        return SearchRefineManager.getInstance(0).getCategoryPair() == null ? false
                : true;
    }

    private boolean isTradeAssurance() {
        return SearchRefineManager.getInstance(0).isTradeAssurance();
    }

    /**
     * Stores the given query in the fields. If the fragment is attached and isNetworkDisplayed is
     * false, the search starts at once through onRefresh, which resets mPageIndex to 1: a call
     * with pageIndex 3 still loads page 1. Otherwise isCallAsyncSearch records that a search was
     * requested.
     */
    public void onActionSearchSupplier(String mSearchKeyword,
                                       CategoryInfo mSearchCategory, Location mSearchCountry,
                                       boolean mIsTradeAssurance, int pageIndex) {
        this.mPageIndex =  pageIndex;
        this.mSearchKeyword =  mSearchKeyword;
        this.mSearchCategory =  mSearchCategory;
        this.mSearchCountry =  mSearchCountry;
        this.mIsTradeAssurance =  mIsTradeAssurance;
        if (isAttachActivity &&!isNetworkDisplayed) {
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                });


            onRefresh();
        }
        else{
            isCallAsyncSearch = true;
        }
    }

    @Override
    protected void setSearchZeroResult() {
        super.setSearchZeroResult();

        if (mAdapterSupplier != null) {
            // The refine bar is hidden only when the list is empty and no category, location or
            // trade-assurance refinement is active. A refined search with zero results keeps the
            // bar, so the user can still change the filters.
            if (mAdapterSupplier.getItemCount() == 0 && !isCategory() && !isLocation() && !isTradeAssurance()) {
                mLayoutGroup.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the adapter's cursor when the view is torn down and skips one that is already
        // closed.
        if (mAdapterSupplier != null) {
            Cursor _cursor = mAdapterSupplier.getCursor();
            if (_cursor != null && !_cursor.isClosed()) {
                _cursor.close();
            }
        }
    }

    /**
     * A failure on page 1 (or below) empties the list and shows the zero-result view. On later
     * pages the items already loaded are kept and only the toast appears.
     */
    private void showErrorInfo(String info) {
        dismisLoadingControl();
        if (mPageIndex <= 1) {
            mAdapterSupplier.changeCursor(null, true);
            setSearchZeroResult();
        }

        showToastMessage(info, 1);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("SupplierSearchList");
        }

        return mPageTrackInfo;
    }

    @Override
    public TrackMap getAnalyticsTrackPageEnterParams() {
        TrackMap _params = null;
        if (getActivity() != null) {
            _params = ((ActivityParentBase) getActivity()).getAnalyticsTrackPageEnterParams();
        }
        return _params;
    }

    /**
     * Every refresh starts again from page 1.
     */
    @Override
    public void onRefresh() {
        mPageIndex = 1;
        loadFromNet();
    }

    @Override
    public void loadFromNet() {
        // A new task object is created for each load.
        SearcherAsyncTask asyncTask = new SearcherAsyncTask() ;
        asyncTask.execute(2, new Void[0]);
    }

    /**
     * Call Search interface which return supplier data in Cursor
     */
    class SearcherAsyncTaskCursor extends AsyncTask<Void, Void, Cursor> {

        /**
         * Filled only for page 1 and stays null if that request throws.
         */
        RelatedSearch relatedSearch = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Cursor doInBackground(Void... params) {
            Cursor _cursor = null;
            // Related searches are fetched only for page 1. Any failure is printed and swallowed,
            // so the supplier cursor is still loaded.
            if(mPageIndex == 1){
                try {
                    relatedSearch = BizSearcher.getInstance().getRelatedSearch(mSearchCategory, mSearchKeyword);
                } catch (ServerStatusException e) {
                    e.printStackTrace();
                } catch (InvokeException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Called with no arguments and outside the try block, so an exception thrown here is
            // not caught in this method.
            _cursor = BizSearcher.getInstance().searchSupplierSearch();
            return _cursor;
        }

        @Override
        protected void onPostExecute(Cursor result) {

            // When the activity is gone, the cursor is closed here and the method returns, because
            // it never reaches the adapter, which would otherwise own and later close it.
            if(!isActivityAvaiable()) {
                if (result != null && (!result.isClosed())) {
                    result.close();
                }
                return;
            }
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false); // scroll bar disappear after swipe down refresh
            }
            dismisLoadingControl();
            // Page 1 installs the related-search data and its position in the adapter. Later pages
            // instead tell the adapter to skip related-search click tracking during binding.
            if(mPageIndex == 1) {
                if (relatedSearch != null) {
                    mAdapterSupplier.setRSPositionConfig(relatedSearch.getPosition());
                    mAdapterSupplier.setRelatedSearch(relatedSearch);
                }
            } else {
                mAdapterSupplier.setIfSkipTrackRelatedSearchClkByBindView(true);
            }

            //If mPageIndex is one mean time we refresh the ListView,set true ,else set
            //false,mean we are append data to listView
            mAdapterSupplier.changeCursor(result, mPageIndex == 1);

            // Jumps to the top unless this load came from pulling up for more. The flag is cleared
            // afterwards so the next load scrolls again unless it is set anew.
            if (!isUpPulling) {
                mPullListView.scrollToPosition(0);
            }
            isUpPulling = false;


            // Uses the count from the preceding SearcherAsyncTask. Zero shows the zero-result
            // view; anything else shows the list, hides the no-result view and re-enables swipe
            // refresh.
            if(productCount==0)
            {
                setSearchZeroResult();

            }
            else
            {
                mPullListView.setVisibility(View.VISIBLE);
                if(mNoResultView!=null)
                    mNoResultView.setVisibility(View.GONE);

                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setEnabled(true);
                }
            }
            super.onPostExecute(result);

            // Reported only after the cursor is in the adapter and the result view is chosen.
            reportFullyDisplayed();
        }
    }

    /**
     * Searches suppliers by keyword and filters and returns the total count
     * */
    class SearcherAsyncTask extends AsyncTask<Void, Void, Long> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the refine bar again before every search, since an earlier empty result may
            // have hidden it.
            if(mLayoutGroup.getVisibility() == View.GONE) {
                mLayoutGroup.setVisibility(View.VISIBLE);
            }
            if(mPageIndex == 1 && isAdded()) {
            }
        }

        @Override
        protected Long doInBackground(Void... params) {
            // A missing category or country becomes an empty id or key.
            String _categoryID = mSearchCategory == null ? "" :mSearchCategory.getCategoryId();
            String _countryKey = mSearchCountry == null ? "" : mSearchCountry.getKey();
            String _province = mSearchCountry == null ? "" : mSearchCountry.getProvince();

            // A province of "all" is sent as an empty string. For example, a Location with key
            // "CN" and province "all" sends "CN" and "".
            if (!StringUtil.isEmptyOrNull(_province) && _province.equals("all")) {
                _province = "";
            }
            SearchSupplierList _cursor = null;
            try {
                _cursor = BizSearcher.getInstance().searcherSupplierBySearchword(
                        mSearchKeyword, _categoryID, _countryKey, _province, mIsTradeAssurance,
                        mPageIndex, mPageSize);

                // productCount changes only when a list comes back. The method returns that field
                // rather than a local value.
                if (_cursor != null) {
                    productCount = _cursor.totalCount;
                }

            } catch (ServerStatusException e) {
                e.printStackTrace();
                return null;
            } catch (InvokeException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            return productCount;
        }

        @Override
        protected void onPostExecute(Long result) {
            // Nothing is shown, and the Facebook event below is not logged, when the host is
            // missing or finishing.
            if(getActivity() ==  null || getActivity().isFinishing()){
                return;
            }

            // A null or negative count is handled as a server error. onLoadCompletedAction gets
            // the zero-based page and the page size, plus 0 on page 1 or mPageSize on later pages.
            // For example, a failure on page 3 with mPageSize 20 passes (2, 20, 20).
            if (result == null || result < 0) {// server error
                String error = getString(R.string.str_server_status_err);
                showErrorInfo(error);

                if (mPageIndex == 1) {
                    mPullListView.onLoadCompletedAction(mPageIndex - 1, mPageSize, 0);
                } else {
                    mPullListView.onLoadCompletedAction(mPageIndex - 1, mPageSize, mPageSize);
                }
            } else {
                // Zero and positive counts take the same steps: report the count to the list, then
                // start the cursor task, whose onPostExecute picks the zero-result or list view
                // from productCount.
                if (result == 0) {// no result, still load the cursor to show the zero result page
                    mPullListView.onLoadCompletedAction(mPageIndex - 1, mPageSize,
                            result.intValue());

                    new SearcherAsyncTaskCursor().execute(1, new Void[0]);
                } else if (result > 0) {
                    mPullListView.onLoadCompletedAction(mPageIndex - 1, mPageSize,
                            result.intValue());

                    new SearcherAsyncTaskCursor().execute(1, new Void[0]);
                }
            }
            super.onPostExecute(result);
            // facebook analytics

            try {
                if (getActivity() != null) {
                    AppEventsLogger _logger = AppEventsLogger.c(getActivity());
                    _logger.a("fb_mobile_search");
                }
            } catch (Throwable e) {
                Log.i(FragmentSearchSupplier.class.getSimpleName(), "", e);
            }
        }
    }
}

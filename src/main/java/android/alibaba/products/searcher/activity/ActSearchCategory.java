/*
 * Shows a category picker for product search and records the user's choice. On each resume it
 * takes the RefineSearch passed in the intent, or fetches one from BizSearcher in the background,
 * and renders its category groups in an expandable list below an "all categories" header row.
 * Picking a child category or the header writes the choice into the SearchRefineManager chosen by
 * the type_refine_from extra. It then starts ActSearchProductRefine for from-page codes 9907 and
 * 9906, or ActSearchFinder for other codes. The fromPage extra also decides the back icon, the
 * tracking page name and which extras are forwarded.
 */
package android.alibaba.products.searcher.activity;

import android.alibaba.products.R;
import android.alibaba.products.category.sdk.pojo.CategoryGroup;
import android.alibaba.products.category.sdk.pojo.CategoryInfo;
import android.alibaba.products.searcher.SearchRefineManager;
import android.alibaba.products.searcher.adapter.AdapterSearchProductCategory;
import android.alibaba.products.searcher.sdk.biz.BizSearcher;
import android.alibaba.products.searcher.sdk.pojo.Location;
import android.alibaba.products.searcher.sdk.pojo.Province;
import android.alibaba.products.searcher.sdk.pojo.RefineSearch;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.util.StringUtil;

import java.util.ArrayList;

public class ActSearchCategory extends ActivityParentSecondary implements View.OnClickListener,
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

    /**
     * Page code read from the fromPage extra; 9902, 9906, 9907 and 9909 get specific handling
     * below, and any other code follows the default branches.
     */
    protected int mFromPage;
    protected ExpandableListView mListView;
    protected LinearLayout mAllCategories;
    /**
     * Category passed in only for codes 9909 and 9907; it supplies the request's category id, is
     * forwarded to the next screen and renames a lone group in render.
     */
    protected CategoryInfo mSearchCategory;
    protected TextView mHeadTitle;
    protected AdapterSearchProductCategory mAdapter;
    protected RadioButton mRBAllRight;
    protected String mSearchKeywords;
    /**
     * These defaults hold unless the intent carries _name_is_search_product, in which case
     * initRuntimeEnv overwrites them.
     */
    protected boolean mIsSearchProduct = true;
    protected boolean mIsSearchTA = false;
    protected boolean mIsTradeAssurance = false;
    /**
     * Preloaded refine result; when non-null the background task returns it instead of querying.
     */
    private RefineSearch mRefineSearch;
    /**
     * Shared refine state chosen by the type_refine_from extra, defaulting to 0; category choices
     * are written here rather than returned as activity results.
     */
    private SearchRefineManager mSearchRefineManager;
    /**
     * Built lazily and cached in getPageInfo, so the page name stays fixed once first read.
     */
    private PageTrackInfo mPageTrackInfo;
    private int mTypeSearchRefineManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListView = (ExpandableListView) findViewById(R.id.id_list_search_product_category);
        mListView.setOnGroupClickListener(this);
        mListView.setOnChildClickListener(this);

        initHeadView();
        startAnimationWindowIn();
    }

    @Override
    protected void initRuntimeEnv() {
        Intent intent = getIntent();
        mRefineSearch = (RefineSearch) intent.getSerializableExtra("type_refine_search_conditions");
        mTypeSearchRefineManager = intent.getIntExtra("type_refine_from", 0);
        mSearchRefineManager = SearchRefineManager.getInstance(mTypeSearchRefineManager);
        mSearchKeywords = intent.getStringExtra("_name_search_key");
        mFromPage = intent.getIntExtra("fromPage", 0);
        // Only codes 9909 and 9907 read the category extra, and for them its name becomes the nav
        // title.
        if (mFromPage == 9909
                || mFromPage == 9907) {
            mSearchCategory = (CategoryInfo) intent.getSerializableExtra("_name_category_muti");
            if (mSearchCategory != null) {
                setActivityNavTitle(mSearchCategory.getCategoryName());
            }
        }
        // Both trade-assurance flags copy the manager's current state, so this relies on
        // mSearchRefineManager being set above.
        if (intent.hasExtra("_name_is_search_product")) {
            mIsSearchProduct = intent.getBooleanExtra("_name_is_search_product", true);
            mIsSearchTA = isTradeAssurance();
            mIsTradeAssurance = mIsSearchTA;
        }
    }

    @Override
    public boolean isNavIconLeftBack() {
        // 9907 and 9906 force a back icon, 9909 and 9902 force none, and any other code defers to
        // the parent class.
        return (mFromPage == 9907 || mFromPage == 9906) ? true
                : (mFromPage == 9909 || mFromPage == 9902) ? false
                        : super.isNavIconLeftBack();
    }

    /**
     * 是否是ta标识 true ta false 普通
     */
    private boolean isTradeAssurance() {
        return mSearchRefineManager.isTradeAssurance();
    }

    @SuppressLint("InflateParams")
    private void initHeadView() {
        // Inflated with a null parent and added as the list's header row; taps on its all-products
        // layout reach onClick.
        View headView = getLayoutInflater().inflate(R.layout.layout_item_head_search_refine_list, null);
        mHeadTitle = (TextView) headView.findViewById(R.id.id_tv_head_search_refine_list);
        mRBAllRight = (RadioButton) headView.findViewById(R.id.id_right_item_search_refine_list);
        mAllCategories = (LinearLayout) headView.findViewById(R.id.id_layout_all_product_refine_list);
        mAllCategories.setOnClickListener(this);
        mListView.addHeaderView(headView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, then checks the "all" radio only when the manager has no parent
        // category (empty, null or "all") and no temp category pair. For example, parent "all"
        // with a stored pair leaves it unchecked.
        onLoadTaskAction();
        String parentCategory = mSearchRefineManager.getParentCategory();
        Pair<String, String> categoryPair = mSearchRefineManager.getTempCategoryPair();

        if (StringUtil.isEmptyOrNull(parentCategory) || parentCategory.equals("all")) {
            if (categoryPair != null) {
                mRBAllRight.setChecked(false);

            } else {
                mRBAllRight.setChecked(true);
            }
        } else {
            mRBAllRight.setChecked(false);
        }

    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (this.mPageTrackInfo != null) {
            return this.mPageTrackInfo;
        }

        // 9906 and 9907 map to RefineCategory; 9902, 9909 and any other code map to
        // PreposeCategory.
        switch (mFromPage) {
            case 9902:
                this.mPageTrackInfo = new PageTrackInfo("PreposeCategory");
                break;
            case 9906:
                this.mPageTrackInfo = new PageTrackInfo("RefineCategory");
                break;
            case 9907:
                this.mPageTrackInfo = new PageTrackInfo("RefineCategory");
                break;
            case 9909:
                this.mPageTrackInfo = new PageTrackInfo("PreposeCategory");
                break;
            default:
                this.mPageTrackInfo = new PageTrackInfo("PreposeCategory");
                break;
        }

        return this.mPageTrackInfo;
    }

    @Override
    public void onBackPressed() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Back", "", 0);
        super.onBackPressed();
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.layout_activity_product_category;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.refine_category_title);
    }

    public void onLoadTaskAction() {
        // Each call seeds a new task with the intent's RefineSearch; the task keeps its result in
        // its own field, so when the intent had none the query runs again on every resume.
        new LoadAsyncTask(mRefineSearch).execute(0);
    }

    /**
     * 根据fromPage设置相应的公共参数
     * 
     */
    private void setCommonSearchCategoryParamByFromPage(Intent intent) {
        // 9907 and 9909 forward the category object, while 9906 and 9902 forward the keyword and
        // search-type flag; every code forwards fromPage so the next screen sees the same page
        // code.
        if (mFromPage == 9907
                || mFromPage == 9909) {
            intent.putExtra("_name_category_muti", mSearchCategory);
        } else if (mFromPage == 9906
                || mFromPage == 9902) {
            intent.putExtra("_name_search_key", mSearchKeywords);
            intent.putExtra("_name_is_search_product", mIsSearchProduct);
        }
        intent.putExtra("fromPage", mFromPage);
    }

    /**
     * 子分类项选中后的处理：记录所选分类并跳转到对应页面
     * 
     * @param view 选中的分类
     */
    private void onSearchChildrenCategoryCheckedAction(CategoryInfo view) {
        Intent intent = new Intent();
        // Refine flows stage the choice as temp state and clear the temp parent; other flows
        // commit the pair directly and pass the manager type along.
        if (mFromPage == 9907
                || mFromPage == 9906) {
            mSearchRefineManager.setTempParentCategory(null);
            mSearchRefineManager.setTempCategoryPair(new Pair<String, String>(view.getKey(), view.getName()));

            intent.setClass(ActSearchCategory.this, ActSearchProductRefine.class);
        } else {
            mSearchRefineManager.setCategoryPair(new Pair<String, String>(view.getKey(), view.getName()));
            intent.putExtra("_name_is_from_refine", mTypeSearchRefineManager);
            intent.setClass(ActSearchCategory.this, ActSearchFinder.class);
        }

        // The picked CategoryInfo travels as _category_checked on both paths; CLEAR_TOP together
        // with finish() removes this picker from the back stack.
        intent.putExtra("_category_checked", view);
        setCommonSearchCategoryParamByFromPage(intent);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        CategoryInfo viewTag = mAdapter.getChild(groupPosition, childPosition);
        // A null child means nothing to select, so returning false leaves the click to the list's
        // default handling.
        if (viewTag == null) {
            return false;
        }
        String action;
        // Refine codes log RefineCategorySelect and all others log PreposeCategorySelect, each
        // with the child's category id.
        switch (mFromPage) {
            case 9907:
            case 9906:
                action = "RefineCategorySelect";
                break;
            case 9902:
            case 9909:
            default:
                action = "PreposeCategorySelect";
                break;
        }
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), action, "refinecategory_id="
                + viewTag.getCategoryId(), 0);

        onSearchChildrenCategoryCheckedAction(viewTag);
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        CategoryGroup viewTag = mAdapter.getGroup(groupPosition);
        if (viewTag == null) {
            return false;
        }

        // Group taps always log PreposeCategorySelect whatever the fromPage, then toggle the
        // group; returning true stops the list's own expand handling.
        String action = "PreposeCategorySelect";
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), action, "refinecategory_id="
                + viewTag.getGroupId(), 0);

        if (mListView.isGroupExpanded(groupPosition)) {
            mListView.collapseGroup(groupPosition);
        } else {
            // The animated expandGroup overload exists only from ICE_CREAM_SANDWICH (API 14), so
            // older versions use the plain call.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
 
                mListView.expandGroup(groupPosition, true);
            } else {
 
                mListView.expandGroup(groupPosition);
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.id_layout_all_product_refine_list) {
            mRBAllRight.setChecked(true);
            Intent intent = new Intent();
            // Refine flows store the temp parent as "all" with no temp pair, which onResume reads
            // back as the checked state; other flows clear both committed values. This path adds
            // no _category_checked extra and does not call finish().
            if (mFromPage == 9907
                    || mFromPage == 9906) {
                mSearchRefineManager.setTempCategoryPair(null);
                mSearchRefineManager.setTempParentCategory("all");
                intent.setClass(ActSearchCategory.this, ActSearchProductRefine.class);
            } else {
                mSearchRefineManager.setCategoryPair(null);
                mSearchRefineManager.setParentCategory(null);
                intent.putExtra("_name_is_from_refine", mTypeSearchRefineManager);
                intent.setClass(ActSearchCategory.this, ActSearchFinder.class);
            }

            setCommonSearchCategoryParamByFromPage(intent);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    public void render(RefineSearch refineSearch) {

        ArrayList<CategoryGroup> arrayGroups = refineSearch.getCategoryGroups();
        // A null group list switches the header to the plain "all" text; the adapter is rebuilt on
        // each render and bound before its data is set.
        if (arrayGroups == null) {
            mHeadTitle.setText(getString(R.string.refine_all));
        } else {
            mHeadTitle.setText(getString(R.string.refine_category_all_categories));
        }
        mAdapter = new AdapterSearchProductCategory(ActSearchCategory.this, mSearchRefineManager);
        mAdapter.setIsSearchProduct(mIsSearchProduct);
        mListView.setAdapter(mAdapter);
        mAdapter.setArrayList(arrayGroups);
        // With exactly one group, that group is expanded, and if a category was passed in the
        // group takes its name; e.g. from 9909 with one returned group, the group shows the passed
        // category's name.
        if (arrayGroups != null && arrayGroups.size() == 1) {
            if (mSearchCategory != null && arrayGroups.get(0) != null) {
                mAdapter.getGroup(0).setName(mSearchCategory.getName());
            }
            mListView.expandGroup(0);
        }
    }

    /**
     * Runs the refine query off the UI thread; a seeded result, when present, short-circuits the
     * query.
     */
    public class LoadAsyncTask extends AsyncTask<Void, Void, RefineSearch> {
        RefineSearch refineSearch = null;

        public LoadAsyncTask(RefineSearch mRefineSearch) {
            this.refineSearch = mRefineSearch;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected RefineSearch doInBackground(Void... arg0) {
            if (refineSearch != null) {
                return refineSearch;
            }
            try {
                Location mLocationKey = mSearchRefineManager.getTempCountry();
                Province mProvince = mSearchRefineManager.getTempProvince();
                // Country key and province value become query strings, and both stay null when the
                // manager holds none.
                String country = mLocationKey == null ? null : mLocationKey.getKey();
                String province = mProvince == null ? null : String.valueOf(mProvince.getValue());
                String categoryId = null;
                // For 9909 and 9907 the search runs by category alone: mSearchKeywords is cleared
                // for good and the id comes from the passed category, or from setThirdCategory()
                // when that id is empty.
                if (mFromPage == 9909
                        || mFromPage == 9907) {
                    categoryId = mSearchCategory == null ? null : mSearchCategory.getCategoryId();
                    if (StringUtil.isEmptyOrNull(categoryId)) {
                        categoryId = mSearchRefineManager.setThirdCategory();
                    }
                    mSearchKeywords = "";
                }
                if (!StringUtil.isEmptyOrNull(country)) {
                    country = Uri.encode(country);
                }
                // A province named "all" is sent as an empty string; any chosen province is
                // URI-encoded, like a non-empty country.
                if (mProvince != null) {
                    if (TextUtils.equals(mProvince.getName(), "all")) {
                        province = "";
                    }
                    province = Uri.encode(province);
                }

                String propertyParams = mSearchRefineManager.getPropertyParams();
                // The product flag is inverted for this call; any exception is printed and leaves
                // the result null.
                refineSearch = BizSearcher.getInstance().categoryRefine(mSearchKeywords, categoryId, country,
                        province, !mIsSearchProduct, mIsSearchTA, mIsTradeAssurance, propertyParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return refineSearch;
        }

        protected void onPostExecute(final RefineSearch result) {
            // The loading dialog is dismissed even on failure; a finishing activity or a null
            // result skips rendering, so the list keeps its last content.
            dismissDialogLoading();
            if (isFinishing() || result == null) {
                return;
            }
            render(result);
            super.onPostExecute(result);
        }
    }
}

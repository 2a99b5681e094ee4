/*
 * Shows supplier countries for a search, lets the user pick one country, a province of China, or
 * all countries, and sends that choice to the next screen. On create, a LoadAsyncTask with
 * position -1 either reuses the RefineSearch from the intent or fetches one through BizSearcher,
 * and render fills the adapter's groups. For a product search, tapping the China group loads its
 * provinces with that group's position, and render then adds them as children and expands the
 * group. mFromPage chooses the analytics names and the target. With 9904/9905 a choice is stored
 * as SearchRefineManager's temporary location and goes to ActSearchProductRefine; any other value
 * stores the committed location and goes to ActSearchFinder.
 */
package android.alibaba.products.searcher.activity;

import android.alibaba.products.R;
import android.alibaba.products.category.sdk.pojo.CategoryInfo;
import android.alibaba.products.searcher.SearchRefineManager;
import android.alibaba.products.searcher.adapter.AdapterSearchProductSupplierLocation;
import android.alibaba.products.searcher.sdk.biz.BizSearcher;
import android.alibaba.products.searcher.sdk.pojo.Location;
import android.alibaba.products.searcher.sdk.pojo.Province;
import android.alibaba.products.searcher.sdk.pojo.RefineSearch;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.AsyncTask;

import java.util.ArrayList;

public class ActSearchProductSupplierLocation extends ActivityParentSecondary
        implements View.OnClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {
    /**
     * With these defaults the screen runs a product search without trade assurance; a subclass may
     * change them. mIsSearchProduct is sent to categoryRefine negated, and it also decides whether
     * China can expand into provinces.
     */
    protected boolean mIsSearchProduct = true;
    protected boolean mIsSearchTA = false;
    protected boolean mIsTradeAssurance = false;
    protected ExpandableListView mSupplierLocationList;
    protected AdapterSearchProductSupplierLocation mAdapter;
    protected int mFromPage;
    protected String mSearchKeywords;
    protected CategoryInfo mSearchCategory;
    protected LinearLayout mAllCountries;
    protected TextView mHead;
    protected RadioButton mRBAllRight;
    private SearchRefineManager mSearchRefineManager;
    private RefineSearch mRefineSearch;
    private int mTypeSearchRefineManager;

    private PageTrackInfo mPageTrackInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Position -1 marks the first country load: no loading dialog is shown, and a RefineSearch
        // carried by the intent is used without a network call.
        onLoadTaskAction(-1);
        startAnimationWindowIn();
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        Intent data = getIntent();
        mRefineSearch = (RefineSearch) data.getSerializableExtra("type_refine_search_conditions");
        mSearchKeywords = data.getStringExtra("_name_search_key");
        mSearchCategory = (CategoryInfo) data.getSerializableExtra("_name_category_muti");
        mFromPage = data.getIntExtra("fromPage", 0);

        // This value picks which SearchRefineManager instance holds the refine state, and it is
        // written back into outgoing intents so the next screen uses the same instance.
        mTypeSearchRefineManager = data.getIntExtra("type_refine_from", 0);
        mSearchRefineManager = SearchRefineManager.getInstance(mTypeSearchRefineManager);
    }

    @Override
    public boolean isNavIconLeftBack() {
        // 9904/9905: opened from refine; 9901/9908: opened from prepose search
        switch (mFromPage) {
            case 9904:
            case 9905:
                return true;
            case 9901:
            case 9908:
                return false;
            default:
                return super.isNavIconLeftBack();
        }
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mSupplierLocationList = (ExpandableListView) findViewById(R.id.id_list_search_product_supplier_location_list);
        // Older Android versions require header views to be added to a ListView before setAdapter,
        // so the header is built first.
        addHeadView();
        mAdapter = new AdapterSearchProductSupplierLocation(this, mSearchRefineManager);
        mSupplierLocationList.setAdapter(mAdapter);
        mSupplierLocationList.setOnGroupClickListener(this);
        mSupplierLocationList.setOnChildClickListener(this);
    }

    /**
     * Builds the "all countries" header row. render checks its radio button when no specific
     * country is stored, and a tap on the row is handled by onClick.
     */
    public void addHeadView() {
        View view = getLayoutInflater().inflate(R.layout.layout_item_head_search_refine_list, null);
        mHead = (TextView) view.findViewById(R.id.id_tv_head_search_refine_list);
        mRBAllRight = (RadioButton) view.findViewById(R.id.id_right_item_search_refine_list);
        mAllCountries = (LinearLayout) view.findViewById(R.id.id_layout_all_product_refine_list);
        mAllCountries.setOnClickListener(this);
        mSupplierLocationList.addHeaderView(view);
    }

    /**
     * Copies the extras the next screen needs: fromPage every time, the category only for
     * 9905/9908, and the keywords and product flag only for 9901/9904. CLEAR_TOP brings back an
     * existing instance of the target in the task rather than stacking a new one.
     */
    private void setSearchSupplierLocationCommonParamByFromPage(Intent intent) {
        intent.putExtra("fromPage", mFromPage);
        switch (mFromPage) {
            case 9905:
            case 9908:
                intent.putExtra("_name_category_muti", mSearchCategory);
                break;
            default:
                break;
        }
        switch (mFromPage) {
            case 9901:
            case 9904:
                intent.putExtra("_name_search_key", mSearchKeywords);
                intent.putExtra("_name_is_search_product", mIsSearchProduct);
                break;
            default:
                break;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // The result is cached on first use, because mFromPage does not change after
        // initRuntimeEnv. For example, 9901 with a supplier search gives
        // "SupplierSearchList_Location".
        if (mPageTrackInfo != null) {
            return mPageTrackInfo;
        }
        switch (mFromPage) {
            case 9901:
                if (mIsSearchProduct) {
                    mPageTrackInfo = new PageTrackInfo("PreposeSupplierLocation");
                } else {
                    mPageTrackInfo = new PageTrackInfo("SupplierSearchList_Location");
                }
                break;
            case 9904:
            case 9905:
                mPageTrackInfo = new PageTrackInfo("RefineSupplierLocation");
                break;
            // 9908 and any unlisted value both get the "Prepose" page name.
            case 9908:
            default:
                mPageTrackInfo = new PageTrackInfo("PreposeSupplierLocation");
        }
        return mPageTrackInfo;
    }

    @Override
    public void onBackPressed() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(
                getPageInfo().getPageName(),
                "Back",
                "",
                0);
        super.onBackPressed();
    }

    @Override
    public boolean isNeedFlipAnimation() {
        return true;
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.layout_activity_product_supplier_location;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.suppliersearch_supplierlist_location);
    }

    /**
     * Pass -1 to load the country list, or a group index to load that country's provinces.
     */
    public void onLoadTaskAction(int position) {
        new LoadAsyncTask(position, mRefineSearch).execute(0);
    }

    public class LoadAsyncTask extends AsyncTask<Void, Void, RefineSearch> {

        private int groupPosition = -1;
        RefineSearch refineSearch = null;

        public LoadAsyncTask(int groupPosition, RefineSearch refineSearch) {
            this.groupPosition = groupPosition;
            this.refineSearch = refineSearch;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog appears only for province loads, while onPostExecute dismisses it in both
            // cases.
            if (groupPosition > -1)
                showDialogLoading();
        }

        @Override
        protected RefineSearch doInBackground(Void... params) {
            RefineSearch result = null;
            // Only the first load with a RefineSearch already in the intent skips the request.
            // Otherwise the category comes from the manager's temporary pair, then from
            // mSearchCategory, and last from setThirdCategory.
            if (groupPosition == -1 && refineSearch != null) {
                result = refineSearch;
            } else {
                try {
                    Pair<String, String> categoryTemp = mSearchRefineManager.getTempCategoryPair();
                    String categoryId;
                    if(categoryTemp!=null){
                        categoryId = categoryTemp.first;
                    }else{
                        categoryId = mSearchCategory != null ? mSearchCategory.getCategoryId() : mSearchRefineManager.setThirdCategory();
                    }
                    // The first load asks with no country. A province load sends the tapped
                    // group's key, for example "CN".
                    String countryId = groupPosition > -1 ? mAdapter.getGroup(groupPosition).getKey() : null;
                    String propertyIds = mSearchRefineManager.getPropertyParams();
                    refineSearch = BizSearcher.getInstance().categoryRefine(mSearchKeywords, categoryId, countryId, null, !mIsSearchProduct, mIsSearchTA, mIsTradeAssurance, propertyIds);
                } catch (Exception e) {
                    e.printStackTrace();
                    refineSearch = null;
                }
                result = refineSearch;
            }

            return result;
        }

        @Override
        protected void onPostExecute(RefineSearch result) {
            dismissDialogLoading();
            // Results that arrive after the activity starts finishing are dropped, so views being
            // torn down are never touched.
            if (!isFinishing()) {
                if (result != null) {
                    render(result, groupPosition);
                    super.onPostExecute(result);
                }
            }
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // A missing group returns false, which leaves the click to the list's default handling.
        Location location = mAdapter.getGroup(groupPosition);
        if (location == null) {
            return false;
        }
        String trackEventName = "";
        switch (mFromPage) {
            case 9904:
            case 9905:
                trackEventName = "RefineSupplierLocationSelect";
                break;
            default:
                trackEventName = "PreposeSupplierLocationSelect";
                break;
        }
        StringBuilder paramsBuilder = new StringBuilder();
        paramsBuilder.append("country=").append(location.getKey());
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(
                getPageInfo().getPageName()
                , trackEventName
                , paramsBuilder.toString()
                , 0);
        // China expands into its provinces, loading them first if needed
        if (location.getKey().equals("CN") && mIsSearchProduct) {
            // On the first tap there are no provinces yet, so they are loaded and render expands
            // the group. Later taps only toggle expansion.
            ArrayList<Province> provinces = mAdapter.getGroup(groupPosition).getProvinces();
            if (provinces == null || provinces.isEmpty()) {
                onLoadTaskAction(groupPosition);
            } else {
                if (mSupplierLocationList.isGroupExpanded(groupPosition)) {
                    mSupplierLocationList.collapseGroup(groupPosition);
                } else {
                    // The animated expandGroup(int, boolean) overload needs API 14, so older
                    // devices use the plain call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        mSupplierLocationList.expandGroup(groupPosition, true);
                    } else {
                        mSupplierLocationList.expandGroup(groupPosition);
                    }
                }
            }
        } else {
            Intent intent = new Intent();
            // A country without provinces, or any country in a supplier search, is chosen right
            // away with a null province.
            switch (mFromPage) {
                case 9904:
                case 9905:
                    mSearchRefineManager.setTempLocation(location, null);
                    intent.putExtra("type_refine_from", mTypeSearchRefineManager);
                    intent.setClass(this, ActSearchProductRefine.class);
                    break;
                default:
                    mSearchRefineManager.setLocation(location, null);
                    intent.setClass(this, ActSearchFinder.class);
                    intent.putExtra("_name_is_from_refine", mTypeSearchRefineManager);
                    break;
            }
            intent.putExtra("_name_supplier_location", location);
            setSearchSupplierLocationCommonParamByFromPage(intent);
            startActivity(intent);
        }
        // Returning true stops the list's own expand/collapse, because expansion is handled above.
        return true;
    }

    @Override
    public void onClick(View v) {
        // With "All", refine flows store the default Location as the temporary value; other flows
        // clear the committed location by passing null.
        if (v.getId() == R.id.id_layout_all_product_refine_list) {
            mRBAllRight.setChecked(true);
            Intent intent = new Intent();
            switch (mFromPage) {
                case 9904:
                case 9905:
                    Location defaultLocation = Location.getDefaultLocation();
                    mSearchRefineManager.setTempLocation(defaultLocation, null);
                    intent.putExtra("type_refine_from", mTypeSearchRefineManager);
                    intent.setClass(this, ActSearchProductRefine.class);
                    break;
                default:
                    mSearchRefineManager.setLocation(null, null);
                    intent.putExtra("_name_is_from_refine", mTypeSearchRefineManager);
                    intent.setClass(this, ActSearchFinder.class);
                    break;
            }
            setSearchSupplierLocationCommonParamByFromPage(intent);
            startActivity(intent);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Both the group and the child must exist; otherwise false hands the click back to the
        // list.
        Location location = mAdapter.getGroup(groupPosition);
        Province province = mAdapter.getChild(groupPosition, childPosition);
        if (location == null || province == null) {
            return false;
        }
        String trackEventName = "";
        switch (mFromPage) {
            case 9904:
            case 9905:
                trackEventName = "RefineSupplierLocationSelect";
                break;
            default:
                trackEventName = "PreposeSupplierLocationSelect";
                break;
        }
        StringBuilder paramsBuilder = new StringBuilder();
        paramsBuilder.append("province=").append(province.getValue());
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(
                getPageInfo().getPageName()
                , trackEventName
                , paramsBuilder.toString()
                , 0);
        Intent intent = new Intent();
        switch (mFromPage) {
            case 9904:
            case 9905:
                mSearchRefineManager.setTempLocation(location, province);
                intent.setClass(this, ActSearchProductRefine.class);
                intent.putExtra("type_refine_from", mTypeSearchRefineManager);
                break;
            default:
                mSearchRefineManager.setLocation(location, province);
                intent.putExtra("_name_is_from_refine", mTypeSearchRefineManager);
                intent.setClass(this, ActSearchFinder.class);
                break;
        }
        intent.putExtra("fromPage", mFromPage);
        // The province name is set on the Location before it is put into the intent, so the next
        // screen gets country and province in one object.
        location.setProvince(province.getName());
        intent.putExtra("_name_supplier_location", location);
        // These extras match the shared helper, except that _name_is_search_product is not sent
        // here.
        switch (mFromPage) {
            case 9905:
            case 9908:
                intent.putExtra("_name_category_muti", mSearchCategory);
                break;
            default:
                break;
        }
        switch (mFromPage) {
            case 9901:
            case 9904:
                intent.putExtra("_name_search_key", mSearchKeywords);
                break;
            default:
                break;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        return false;
    }

    /**
     * With groupPosition -1 the result's locations replace all groups. Otherwise the result's
     * provinces become the children of that group and the group is expanded.
     */
    public void render(RefineSearch result, int groupPosition) {
        ArrayList<Location> locations = result.getLocations();
        if (groupPosition > -1) {
            ArrayList<Province> provinces = result.getProvinces();
            if (provinces == null) {
                provinces = new ArrayList<Province>();
            }
            // A synthetic "all" province with id 0 is put at index 0, so three fetched provinces
            // become four children with "all" first. A null list still gets this single entry.
            Province allProvince = new Province();
            allProvince.setName("all");
            allProvince.setId(0);
            provinces.add(0, allProvince);
            mAdapter.setChildArrayList(groupPosition, provinces);
            mSupplierLocationList.expandGroup(groupPosition, true);
        } else {
            mAdapter.setArrayList(locations);
        }
        mAdapter.setIsSearchProduct(mIsSearchProduct);
        // The "all" radio is checked when there is no temporary country, or when its key is empty
        // or "All"; any other key unchecks it.
        Location location = mSearchRefineManager.getTempCountry();
        if (location != null) {
            String tmpKey = location.getKey();
            if (TextUtils.isEmpty(tmpKey) || tmpKey.equals("All")) {
                mRBAllRight.setChecked(true);
            } else {
                mRBAllRight.setChecked(false);
            }
        } else {
            mRBAllRight.setChecked(true);
        }
    }
}

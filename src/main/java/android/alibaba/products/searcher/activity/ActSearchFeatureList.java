/*
 * Shows the values of one product feature taken from a refine-search result and lets the user pick
 * among them. start() packs the refine result, the feature's position, the keywords, the category
 * and a refine-manager type into the intent, and initRuntimeEnv unpacks them. Each selection calls
 * reloadRefine, which rebuilds the query on the network queue from the SearchRefineManager's
 * temporary country, province, category and selected properties. It then carries the earlier
 * selections over to the new result. The caller gets the chosen list back through getInentResult
 * once setResult has stored it.
 */
package android.alibaba.products.searcher.activity;

import android.alibaba.products.R;
import android.alibaba.products.category.sdk.pojo.CategoryInfo;
import android.alibaba.products.searcher.SearchRefineManager;
import android.alibaba.products.searcher.adapter.AdapterRefineFeatureItem;
import android.alibaba.products.searcher.sdk.biz.BizSearcher;
import android.alibaba.products.searcher.sdk.pojo.Location;
import android.alibaba.products.searcher.sdk.pojo.ProductFeatureList;
import android.alibaba.products.searcher.sdk.pojo.Province;
import android.alibaba.products.searcher.sdk.pojo.RefineProductFeature;
import android.alibaba.products.searcher.sdk.pojo.RefineSearch;
import android.alibaba.products.searcher.view.IViewHolderRefineFeatureSelection;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.intl.android.network.util.StringUtil;

import java.util.ArrayList;

/**
 * 属性values页
 */
public class ActSearchFeatureList extends ActivityParentSecondary implements
    IViewHolderRefineFeatureSelection.RefineFeatureItemSelectListener {

  public static final String REFINE_KEY = "REFINE_KEY";
  private static final String FEATURE_LIST_KEY = "FEATURE_LIST_KEY";
  /**
   * Holds the position in the refine result's featureList of the feature this page edits.
   */
  private static final String FEATURE_LIST_INDEX = "FEATURE_LIST_INDEX";

  private RefineSearch mRefineSearch;
  /**
   * The feature shown on the page; after each reload it is replaced by the entry with the same id
   * in the new result, and it can become null.
   */
  private ProductFeatureList mInfo;
  private RecyclerView mRecyclerView;
  private AdapterRefineFeatureItem mAdapterRefineFeatureItem;
  private CategoryInfo mSearchCategory;
  private String mSearchKeywords;
  public static final String SEARCH_REFINE_MANAGER_TYPE = "SEARCH_REFINE_MANAGER_TYPE";
  /**
   * Obtained by the type passed in the intent; supplies the temporary filters and the selected
   * properties used to rebuild each query.
   */
  private SearchRefineManager mSearchRefineManager;

  /**
   * 启动
   */
  public static void start(Activity activity, String searchKeywords, CategoryInfo categoryInfo, int searchRefineManagerType,
      int position, RefineSearch refineSearch, int requstCode) {
    // The keys "_name_search_key" and "_name_category_muti" must match the ones read back in
    // initRuntimeEnv.
    Intent intent = new Intent(activity, ActSearchFeatureList.class);
    intent.putExtra(REFINE_KEY, refineSearch);
    intent.putExtra("_name_search_key", searchKeywords);
    intent.putExtra(FEATURE_LIST_INDEX, position);
    intent.putExtra(SEARCH_REFINE_MANAGER_TYPE, searchRefineManagerType);
    intent.putExtra("_name_category_muti", categoryInfo);
    activity.startActivityForResult(intent, requstCode);
  }

  /**
   * Returns null when data is null or lacks the result key, for example when the page closed
   * before setResult ran.
   */
  public static ProductFeatureList getInentResult(Intent data) {
    if (data != null) {
      if (data.hasExtra(FEATURE_LIST_KEY)) {
        return (ProductFeatureList) data.getSerializableExtra(FEATURE_LIST_KEY);
      }
    }

    return null;
  }

  @Override protected void initRuntimeEnv() {
    super.initRuntimeEnv();
    mRefineSearch = (RefineSearch) getIntent().getSerializableExtra(REFINE_KEY);
    // A missing extra defaults to 0, which picks the first feature.
    int index = getIntent().getIntExtra(FEATURE_LIST_INDEX, 0);
    // Finishes the page when the refine result is missing or empty or the index is out of range;
    // for example, index 3 with three features finishes and leaves all fields null.
    if (mRefineSearch != null
        && mRefineSearch.featureList != null
        && !mRefineSearch.featureList.isEmpty()
        && index < mRefineSearch.featureList.size()) {
      mInfo = mRefineSearch.featureList.get(index);
      mSearchRefineManager = SearchRefineManager.getInstance(getIntent().getIntExtra
          (SEARCH_REFINE_MANAGER_TYPE, 0));
      mSearchCategory = (CategoryInfo) getIntent().getSerializableExtra("_name_category_muti");
      mSearchKeywords = getIntent().getStringExtra("_name_search_key");
    } else {
      finish();
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override protected int getLayoutContent() {
    return R.layout.activity_product_refine_feature;
  }

  @Override protected void initBodyControl() {
    super.initBodyControl();
    mRecyclerView = (RecyclerView) findViewById(R.id.activity_product_refine_feature_rcv);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    // Relies on mInfo having been chosen in initRuntimeEnv.
    mAdapterRefineFeatureItem = new AdapterRefineFeatureItem(mInfo, this, getPageInfo());
    mRecyclerView.setAdapter(mAdapterRefineFeatureItem);
  }

  @Override public String getActivityNavTitle() {
    // Falls back to the app name when no feature was found.
    return mInfo == null ? getResources().getString(R.string.app_name) : mInfo.name;
  }

  @Override public PageTrackInfo getPageInfo() {
    // Created lazily once and reused by the adapter and by trackDone.
    if (mPageTrackInfo == null) {
      mPageTrackInfo = new PageTrackInfo("RefineFeatureSelect");
    }
    return mPageTrackInfo;
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.menu_done) {
      // The result is stored before the page closes so that the caller receives the picked values.
      setResult();
      finishActivity();
      trackDone();
    }
    return super.onOptionsItemSelected(item);
  }

  public void setResult() {
    Intent intent = new Intent();
    // The adapter's refreshed feature list is the payload that getInentResult reads.
    intent.putExtra(FEATURE_LIST_KEY, mAdapterRefineFeatureItem.refreshWithTempSelected());
    setResult(Activity.RESULT_OK, intent);
  }

  private void trackDone() {
    if (getPageInfo() != null) {
      BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Done",
          new TrackMap());
    }
  }

  @Override
  public void onSelect(IViewHolderRefineFeatureSelection holder) {
      // Every selection triggers a network reload so that the other features' values reflect the
      // current choice.
      reloadRefine();
  }

  /**
   * 属性项变化后需要更新其他侧边栏中的属性信息
   */
  public void reloadRefine() {
    showDialogLoading(false);//加载refine前显示loading
    Async.on(this, new Job<RefineSearch>() {
      @Override public RefineSearch doJob() throws Exception {
          //加载refine
          Location location = mSearchRefineManager.getTempCountry();
          Province province = mSearchRefineManager.getTempProvince();
          // An absent country becomes an empty string, which is then left unencoded.
          String countryStr = (location == null) ? "" : location.getKey();
          // The value is turned into a string by concatenation, so a null value yields the text
          // "null".
          String provinceStr = (province == null) ? "" : province.getValue() + "";

          String categoryId = null;
          if (mSearchCategory != null) {
            categoryId = mSearchCategory.getCategoryId();
          }

          // Falls back to the first element of the manager's temporary category pair when the
          // page's category gives no id.
          if (StringUtil.isEmptyOrNull(categoryId) && mSearchRefineManager.getTempCategoryPair() != null) {
            categoryId = mSearchRefineManager.getTempCategoryPair().first;
          }

          if (!StringUtil.isEmptyOrNull(countryStr)) {
            countryStr = Uri.encode(countryStr);
          }

          // "all" province means no province filter
          if (province != null) {
            // A province named "all" sends an empty value, so no province filter is applied.
            provinceStr = Uri.encode(TextUtils.equals(province.getName(), "all") ? "" : provinceStr);
          }

          boolean isTa = mSearchRefineManager.isTradeAssurance();
          // Both flags come from the same trade-assurance setting.
          boolean needQuery = mSearchRefineManager.isTradeAssurance();
          // Selected properties are drawn from the current, pre-reload feature lists and turned
          // into one parameter string.
          ArrayList<RefineProductFeature> selectedProperties =
              mSearchRefineManager.getSelectedProperties(mRefineSearch.featureList);
          String propertyParams = mSearchRefineManager.getPropertyParams (selectedProperties);

          return BizSearcher.getInstance()
              .categoryRefine(mSearchKeywords, categoryId, countryStr, provinceStr,
                  false, needQuery, isTa, propertyParams);
      }
    }).success(new Success<RefineSearch>() {
      @Override public void result(RefineSearch refineSearch) {
        dismissDialogLoading();
        // Selections are read from the old result before it is replaced and are then marked on the
        // new one, so the user's choices survive the reload.
        ArrayList<ProductFeatureList> refineProductFeatures = null;
        if (mRefineSearch != null) {
          refineProductFeatures = mRefineSearch.featureList;
        }
        ArrayList<RefineProductFeature> selectedFeatures =
            mSearchRefineManager.getSelectedProperties(refineProductFeatures);

        mSearchRefineManager.markSelected(refineSearch != null? refineSearch.featureList : null, selectedFeatures);
        mRefineSearch = refineSearch;
        // Finds the current feature in the new result by id; the result is null if the new result
        // no longer contains it.
        mInfo = getCurrentFeature(mRefineSearch != null? mRefineSearch.featureList : null, mInfo);

          //刷新本页
          mAdapterRefineFeatureItem.initWith(mInfo);
          mAdapterRefineFeatureItem.notifyDataSetChanged();
          // Stores the result again so that it matches the reloaded data even if the user leaves
          // without pressing done.
          setResult();//更新refine
      }
    }).error(new android.nirvana.core.async.contracts.Error() {
      @Override public void error(Exception e) {
        // On failure only the loading dialog closes, and the page keeps its previous data.
        dismissDialogLoading();
      }
    }).setPriority(5).fire(Queues.obtainNetworkQueue());
  }

  /**
   * Linear search by id; returns null when either argument is null or when no entry matches.
   */
  public ProductFeatureList getCurrentFeature(ArrayList<ProductFeatureList> featuresLists, ProductFeatureList
      currentFeatureList) {
    if(featuresLists != null && currentFeatureList != null) {
      for (ProductFeatureList featureList : featuresLists) {
        if (featureList != null && TextUtils.equals(featureList.id, currentFeatureList.id)) {
          return featureList;
        }
      }
    }
    return null;
  }
}

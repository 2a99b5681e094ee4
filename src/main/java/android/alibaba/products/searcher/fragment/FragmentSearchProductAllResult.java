/*
 * Shows product search results in a 12-span grid and runs paged keyword or category searches,
 * refine filters, zero-result handling and extra rows inserted into the list. A search starts in
 * onAsyncSearchTaskAction, doResearch or a refine-tab change. Each of these sets the shared
 * keyword, category, location and supplier-flag fields and then loads through onRefresh or
 * loadFromNet. loadFromNet fetches refine conditions on page 1 and runs SearcherAsyncTask. That
 * task's progress step binds the products or hands off to zeroResult, which may swap in a
 * suggested keyword and search again. Its post step inserts RFQ or ad rows, a related-search row
 * and OreoManager slot rows at fixed list indices, while item taps open details, contact forms or
 * the compare list and several trackers receive events.
 */
package android.alibaba.products.searcher.fragment;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.oreo.OreoManager;
import android.alibaba.oreo.pojo.OptBannerInfo;
import android.alibaba.oreo.pojo.OptCloseBanner;
import android.alibaba.products.AliSourcingProductsRouteImpl;
import android.alibaba.products.AppIndexingApiPresenter;
import android.alibaba.products.R;
import android.alibaba.products.category.sdk.pojo.CategoryInfo;
import android.alibaba.products.compare.activity.ActivityProductCompareList;
import android.alibaba.products.compare.sdk.biz.BizCompare;
import android.alibaba.products.compare.sdk.pojo.CompareListItem;
import android.alibaba.products.overview.activity.ActivityProductOverview;
import android.alibaba.products.overview.sdk.pojo.Company;
import android.alibaba.inquirybase.pojo.FeedbackMessageForm;
import android.alibaba.products.overview.sdk.pojo.ImageInfo;
import android.alibaba.products.overview.sdk.pojo.ProductInfo;
import android.alibaba.products.overview.sdk.pojo.Search2DetailAnalyticsData;
import android.alibaba.products.overview.ui.interestedproducts.AnalyticsTrackerInterestedProducts;
import android.alibaba.products.searcher.SearchRefineManager;
import android.alibaba.products.searcher.activity.ActSearchCategory;
import android.alibaba.products.searcher.activity.ActSearchFinder;
import android.alibaba.products.searcher.activity.ActSearchProductRefine;
import android.alibaba.products.searcher.activity.ActSearchProductSupplierLocation;
import android.alibaba.products.searcher.ad.SearchAdUtils;
import android.alibaba.products.searcher.adapter.AdapterSearchProduct;
import android.alibaba.products.searcher.sdk.biz.BizSearcher;
import android.alibaba.products.searcher.sdk.pojo.InterestedRecommendProduct;
import android.alibaba.products.searcher.sdk.pojo.InterestedRecommendProducts;
import android.alibaba.products.searcher.sdk.pojo.Location;
import android.alibaba.products.searcher.sdk.pojo.ModelSearchProduct;
import android.alibaba.products.searcher.sdk.pojo.ProductFeatureList;
import android.alibaba.products.searcher.sdk.pojo.Province;
import android.alibaba.products.searcher.sdk.pojo.QuotationCountInfo;
import android.alibaba.products.searcher.sdk.pojo.RefineProductFeature;
import android.alibaba.products.searcher.sdk.pojo.RefineSearch;
import android.alibaba.products.searcher.sdk.pojo.RelatedSearch;
import android.alibaba.products.searcher.sdk.pojo.SearchProduct;
import android.alibaba.products.searcher.sdk.pojo.SearchProductList;
import android.alibaba.products.searcher.sdk.pojo.SimilarProduct;
import android.alibaba.products.searcher.track.AnalyticsTrackerSearchProducts;
import android.alibaba.products.searcher.view.RefineConditionLayout;
import android.alibaba.products.searcher.view.RefineFilterTabLayout;
import android.alibaba.products.searcher.view.ViewFeatureDiscovery;
import android.alibaba.products.searcher.view.ViewSimilarProductsGuide;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.control.ppc.FbPPCHelper;
import android.alibaba.support.func.AFunc1;
import android.alibaba.support.util.EaseCubicInterpolator;
import android.alibaba.support.util.ViewUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.AsyncContract;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.util.StringUtil;
import com.alibaba.intl.android.rate.base.RateInterface;
import com.tmall.oreo.OreoContext;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Random;

import unnamed.fp;
import unnamed.fs;

/**
 * Acts as its own listener for adapter callbacks (slot close, RFQ post, similar products), for
 * view clicks and for item clicks. The search fields below are written on the UI thread and read
 * again inside SearcherAsyncTask.doInBackground, so a change between scheduling and running a task
 * is seen by that task.
 */
public class FragmentSearchProductAllResult extends FragmentSearchBase implements AdapterSearchProduct.OnOreoClickListener, AdapterSearchProduct.OnRfqPostClickListener, AdapterSearchProduct.OnSimilarProductListener, View.OnClickListener, OnItemClickListener {

    public static final String FLAG_SHOW_TRADE_ASSURANCE_INTRODUCE = "flag_show_trade_assurance_introduce";
    /**
     * Preference key for the one-time similar-products guide. It defaults to true and is set to
     * false only when displaySimilarProductsNewUserGuide finds a list row to point at.
     */
    public static final String SHARED_SHOW_TRADE_ASSURANCE_INTRODUCE = "shared_show_trade_assurance_introduce";
    protected AdapterSearchProduct mAdapterProduct;
    private AnalyticsTrackerInterestedProducts mAnalyticsTrackerInterestedProducts;
    private AnalyticsTrackerSearchProducts mAnalyticsTrackerSearchProducts;
    private AppIndexingApiPresenter mAppIndexingApiPresenter;
    private boolean mTracked;
    /**
     * The page this search came from, from the "fromPage" argument (3 a search, 1 a category).
     */
    private int fromPage;
    TextView mTextViewNotice;
    private RefineSearch mRefineSearch;
    /**
     * Eight avatar drawable ids filled in onCreate. setSearchZeroResult draws four distinct ones
     * at random from a copy, so this list itself is never shortened.
     */
    private LinkedList<Integer> mSupplierImages;
    /**
     * Receiver id and contact form from the last contact-supplier tap. They are kept so that
     * onActivityResult can resume the send after sign-in with request code 9101.
     */
    private String mCurrentMemberId;
    private FeedbackMessageForm mCurrentForm;
    /**
     * Both page infos are created together on the first getPageInfo call. Which one is used
     * depends on fromPage at the time of each call.
     */
    private PageTrackInfo mCategoryTrackPageInfo;
    private PageTrackInfo mSearchTrackPageInfo;
    /**
     * Latest quotation-count request. Each zero-result view cancels the previous request before
     * starting a new one, so only the most recent keyword's counts are asked for.
     */
    private GetQuoCountByKeywordTask mAsyncGetQuoCountInfo;
    TextView mKeywordNotice;
    private TextView mGetQuoAvgTime;
    private TextView mKeywordNoticeHeader;
    private TextView supplierNumHeader;
    private TextView supplierNum;
    private TextView mTextViewHeaderOr;
    private TextView refine;
    private LinearLayout mRefineLayout;
    private LinearLayout mRefineSetting;
    private ImageView mRefineIndicatorIv;
    private TextView category;
    private TextView supplierLocation;
    private View mViewGetQuotations;
    private View mViewGetQuotationsHeader;
    private View mViewRecommendTitleHeader;
    private View mViewQrwHeader;
    private View mViewZeroHeader;
    /**
     * Formats supplier counts with the default locale's grouping. For example, 12345 is shown as
     * "12,345" in an English locale.
     */
    private NumberFormat numberFormat = NumberFormat.getInstance();
    /**
     * Told after each non-empty result binding whether the similar-products guide was scheduled.
     */
    private AFunc1<Boolean> mDisplayGuideCallback;
    /**
     * When set, taps on related-search and suggestion entries hand the keyword to this callback
     * instead of running doResearch here.
     */
    private AFunc1<String> mResearchAFunc1;
    /**
     * Keyword shown to the user and put in the search box. mSearcherKeywordInfact is the keyword
     * actually sent with the request. The two differ only after zeroResult swaps in the first
     * suggested keyword, and reloadData, doResearch and onAsyncSearchTaskAction make them equal
     * again.
     */
    private String mSearcherKeywordApparent;
    Location mSearcherLocation;
    /**
     * mSearchCategory is the starting category read from the intent and passed to the refine,
     * category and location screens on the category-page path. mSearcherCategory is the active
     * filter sent with each search, and doResearch clears it.
     */
    CategoryInfo mSearchCategory;
    CategoryInfo mSearcherCategory;
    String mSearcherKeywordInfact;
    String mMinOrder;
    String mQueryTagId;
    /**
     * One-shot identifiers from onAsyncSearchTaskAction. searcherProductBySearchWord sends them
     * with the next request and then sets them to null, so later pages and refreshes go without
     * them.
     */
    private String mProductId;
    private String mAliImageMaterialId;
    private String mAliCreativeId;
    /**
     * Property filter string copied from SearchRefineManager by loadRefineSearchConditions.
     * loadFromNet runs that copy before starting a first-page search, so the search carries the
     * current feature choices.
     */
    String mSearcherFeatureProperties;
    private LinearLayout mRefineBarLayout;
    private LinearLayout mRefineBtnLayout;
    private RefineFilterTabLayout mRefineFilterTab;
    private TextView mRefineBtnTextView;
    private Handler mHandler;
    /**
     * Kept so that onCloseClicked can put the RFQ or ad row back at its index once the slot row
     * that replaced it is closed.
     */
    private ModelSearchProduct mRfqOrAdFirstModel;//rfq 或者 ad范式的产品
    private ModelSearchProduct mRfqOrAdSecondModel;//rfq 或者 ad范式的产品

    /**
     * Set by the OreoManager load callbacks. setOreoView puts these rows in at the two slot
     * indices after every result binding, and onCloseClicked sets a field to null so its row is
     * not reinserted.
     */
    private ModelSearchProduct mOreoFirstModel;// oreo位置1的产品
    private ModelSearchProduct mOreoSecondModel;// oreo位置2的产品

    /**
     * List indices of the inserted rows. The second index is used as 38 when a related-search row
     * sits at 25 and as 37 otherwise, so 36 products come before it either way. With the related
     * row: 12 products, slot at 12, 12 products, related row at 25, 12 products, slot at 38.
     * Without it: 12 products, slot at 12, 24 products, slot at 37.
     */
    private int mRFQDefaultPosition1 = 12;
    private int mRFQDefaultPosition2 = 38;
    private int mRAConfigPosition = 25;
    /**
     * Product count of the latest response. It is null before any response or when the response
     * was null. zeroResult and the zero header's visibility read it.
     */
    private Long productCount = null;

    /**
     * Stays -1 until a response arrives. It is sent with detail-page analytics and with click
     * events.
     */
    public long mResultProductNumber = -1;

    /**
     * Index of the list item that shows similar products, or -1 when none does.
     */
    private int mCurrentSimilarProductPosition = -1;

    /**
     * 相关搜索的数据
     */
    RelatedSearch relatedSearch = null;

    /**
     * True once the related-search row has been inserted for the current first page.
     * doInBackground resets it before fetching related searches for page 1, and the second slot
     * index reads it to know whether to shift by one.
     */
    boolean isAddRelatedSearch = false;


    /**
     * 用于标识第一页搜索的次数
     */
    private int mSearchInitSize = 0;

    /**
     * Creates the fragment with the guide callback. No arguments bundle is set here, so fromPage
     * keeps its default 0 and the search (non-category) paths apply unless the caller adds
     * arguments.
     */
    public static FragmentSearchProductAllResult newInstanceFragment(AFunc1<Boolean> displayGuideCallback) {
        FragmentSearchProductAllResult f = new FragmentSearchProductAllResult();
        f.setDisplayGuideCallback(displayGuideCallback);
        return f;
    }

    public void setResearchAFunc1(AFunc1<String> researchAFunc1) {
        this.mResearchAFunc1 = researchAFunc1;
    }

    /**
     * Both view destruction and fragment destruction tell the shared OreoManager instance to
     * destroy. onActivityCreated resumes it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        OreoManager.getInstance().onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        OreoManager.getInstance().onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OreoManager.getInstance().onDestroy();
    }

    /**
     * Builds the adapter and the indexing presenter before any view exists, because
     * initBodyControl attaches this adapter to the list. Intent extras supply the starting
     * category and keyword, and both keyword fields start out equal.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        mAdapterProduct = new AdapterSearchProduct(getActivity());
        mAdapterProduct.setPageTrackInfo(getPageInfo());
        mAdapterProduct.setSimilarProductListener(this);
        mAppIndexingApiPresenter = new AppIndexingApiPresenter(getActivity());
        mAppIndexingApiPresenter.trackReferrer("SearchProduct");
        Intent intent = getActivity().getIntent();
        // The extras are read inside a try, so a failed read only logs the error and leaves the
        // fields null.
        try {
            if (intent.hasExtra("_name_category_muti")) {
                mSearchCategory = (CategoryInfo) intent.getSerializableExtra("_name_category_muti");
            }

            if (intent.hasExtra("_name_search_key")) {
                mSearcherKeywordApparent = intent.getStringExtra("_name_search_key");
                mSearcherKeywordInfact = mSearcherKeywordApparent;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // setFromPageForTrack does nothing while the search tracker is null, so initBodyControl
        // calls it again after creating the tracker.
        if (getArguments() != null && getArguments().containsKey("fromPage")) {
            fromPage = getArguments().getInt("fromPage");
            setFromPageForTrack();
        }

        mSupplierImages = new LinkedList<>();
        // The eight ids are taken as the first avatar drawable id plus 0 through 7.
        for (int i = 0, size = 8; i < size; i++) {
            mSupplierImages.add(R.drawable.rfq_supplier_avator01 + i);
        }
    }

    private void setFromPageForTrack() {
        if (mAnalyticsTrackerSearchProducts != null) {
            mAnalyticsTrackerSearchProducts.setFromPage(fromPage);
        }
    }

    /**
     * Builds the indexing action passed to the presenter on start and on stop. Its title is the
     * sent keyword with a fixed suffix, and its app link carries the shown keyword as the keyword
     * query parameter. The action is rebuilt from the current fields on each call.
     */
    public fp getAction() {
        final String title = mSearcherKeywordInfact + "(Search in Alibaba.com)";
        final String url = "android-app://com.alibaba.intl.android.apps.poseidon/enalibaba/sc-productList?"
                + "keyword=" + mSearcherKeywordApparent;
        final fs object = new fs.a().c(title).b(Uri.parse(url)).b();
        final fp action = new fp.a("http://schema.org/SearchAction").a(object)
                .b("http://schema.org/CompletedActionStatus").a();
        return action;
    }

    @Override
    public void onStart() {
        super.onStart();
        mAppIndexingApiPresenter.start(getAction());
    }

    @Override
    public void onStop() {
        mAppIndexingApiPresenter.end(getAction());
        super.onStop();
    }

    public Fragment getFragment() {
        return this;
    }

    @Override
    public int getLayoutContent() {
        return R.layout.layout_frag_products_content_new;
    }

    @Override
    public int getBottomBarLayout() {
        return 0;
    }

    /**
     * Looks up the refine, category and supplier-location buttons. Any lookup may return null, and
     * only the views that are found get this fragment as their click listener.
     */
    @Override
    public void initBottomControl(ViewGroup mFragmentView) {
        super.initBottomControl(mFragmentView);
        mRefineSetting = (LinearLayout) mFragmentView.findViewById(R.id.id_refine_setting_products_content);
        refine = (TextView) mFragmentView.findViewById(R.id.id_btn_refine_products_content);
        mRefineLayout = (LinearLayout) mFragmentView.findViewById(R.id.ly_refine_products_content);
        category = (TextView) mFragmentView.findViewById(R.id.id_btn_category_products_content);
        supplierLocation = (TextView) mFragmentView.findViewById(R.id.id_btn_supplier_location_products_content);
        if (mRefineSetting != null)
            mRefineSetting.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                // Runs after layout, when the text layouts exist. If any of the three buttons ends
                // in an ellipsis, all three drop to the caption size so they stay the same. The
                // listener removes itself only while the fragment is added, so a layout pass while
                // detached leaves it in place for the next pass; below Jelly Bean the older
                // removal method is used.
                @Override
                public void onGlobalLayout() {
                    if (isActivityAvaiable() && isAdded()) {
                        if (isEllipsized(refine) || isEllipsized(category) || isEllipsized(supplierLocation)) {
                            refine.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_md_text_size_caption));
                            category.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_md_text_size_caption));
                            supplierLocation.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_md_text_size_caption));
                        }
                        if (mRefineSetting.getViewTreeObserver().isAlive()) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                mRefineSetting.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                mRefineSetting.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        }
                    }
                }
            });
        if (refine != null) {
            refine.setOnClickListener(this);
        }
        if (mRefineLayout != null) {
            mRefineLayout.setOnClickListener(this);
        }
        if (category != null) {
            category.setOnClickListener(this);
        }
        if (supplierLocation != null) {
            supplierLocation.setOnClickListener(this);
        }
    }

    /**
     * True when the last line of the text layout has ellipsized characters. A null view, a view
     * not laid out yet (null layout) or a layout with zero lines all give false.
     */
    private boolean isEllipsized(TextView textView) {
        boolean result = false;
        if (textView != null) {
            Layout mLayout = textView.getLayout();
            if (mLayout != null) {
                int lines = mLayout.getLineCount();
                if (lines > 0) {
                    if (mLayout.getEllipsisCount(lines - 1) > 0) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Rereads fromPage from the arguments when the host gets a new intent, so that page tracking
     * and the refine screens follow the new source page.
     */
    public void onNewIntent() {
        if (getArguments() != null && getArguments().containsKey("fromPage")) {
            fromPage = getArguments().getInt("fromPage");
            setFromPageForTrack();
        }
    }

    /**
     * Sets up the list: the saved compare list goes into the adapter, along with swipe-to-refresh
     * and a 12-span grid whose item widths come from the adapter's span lookup. It also sets
     * load-more paging and two trackers registered as child and view attach listeners, so they see
     * rows attach and detach.
     */
    @Override
    public void initBodyControl(View mFragmentView) {
        super.initBodyControl(mFragmentView);
        mCompareList = BizCompare.getInstance().getCompareList();
        mAdapterProduct.setCompareList(mCompareList);
        mAdapterProduct.setOnRelateSearchClickListener(new AdapterSearchProduct.OnRelateSearchClickListener() {

            @Override
            public void onRelateSearchClicked(String query) {
                research(query);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "related_search_clk", "related_search_clk=" + query, 0);
            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) mFragmentView.findViewById(R.id.id_swipe_product_list);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.orange);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 12);
        mPullListView.setLayoutManager(mGridLayoutManager);

        // The notice view is inflated with the list as layout parent but not attached.
        // setTextNotice adds it as a header later.
        mTextViewNotice = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_header_search_notice, mPullListView, false);

        mGridLayoutManager.setSpanSizeLookup(mAdapterProduct.mSpanSizeLookUp);
        mPullListView.setItemAnimator(new DefaultItemAnimator());
        mPullListView.setOnLoadMoreListener(this);
        mAdapterProduct.setOnItemClickListener(this);
        mPullListView.setAdapter(mAdapterProduct);
        mAdapterProduct.setOnRfqPostClickListener(this);
        mAdapterProduct.setOnOreoClickListener(this);
        mViewStubZeroResult = (ViewStub) mFragmentView.findViewById(R.id.id_empty_frag_products_content);
        mAnalyticsTrackerInterestedProducts = new AnalyticsTrackerInterestedProducts(mPullListView,
                mAdapterProduct, getPageInfo(), "search_recommend");
        mPullListView.addOnChildAttachStateChangeListener(mAnalyticsTrackerInterestedProducts);
        mPullListView.addOnAttachStateChangeListener(mAnalyticsTrackerInterestedProducts);

        mAnalyticsTrackerSearchProducts = new AnalyticsTrackerSearchProducts(mPullListView,
                mAdapterProduct, getPageInfo());
        // The tracker gets the one-shot ids here, before searcherProductBySearchWord clears them
        // on the first request.
        mAnalyticsTrackerSearchProducts.setProductId(mProductId);
        mAnalyticsTrackerSearchProducts.setAliCreativeId(mAliCreativeId);
        mAnalyticsTrackerSearchProducts.setAliImageMaterialId(mAliImageMaterialId);

        mPullListView.addOnChildAttachStateChangeListener(mAnalyticsTrackerSearchProducts);
        mPullListView.addOnAttachStateChangeListener(mAnalyticsTrackerSearchProducts);
        setFromPageForTrack();

        mRefineBarLayout = (LinearLayout) mFragmentView.findViewById(R.id.refine_bar_layout);
        // Without the refine bar layout the method stops here and leaves the refine tab and button
        // text null. setRefineBtnColor, onPause and the refine-result callback check these for
        // null.
        if (mRefineBarLayout == null) {
            return;
        }
        if (useRefineBar()) {
            mRefineBtnLayout = (LinearLayout) mFragmentView.findViewById(R.id.refine_btn_frag_products_content);
            mRefineBtnLayout.setOnClickListener(this);
            mRefineBtnTextView = (TextView) mFragmentView.findViewById(R.id.refine_btn_text_view);
            mRefineFilterTab = (RefineFilterTabLayout) mFragmentView.findViewById(R.id.refine_tabs_frag_products_content);
            mRefineFilterTab.setPageInfo(getPageInfo());
            final RefineConditionLayout refineConditionLayout
                    = (RefineConditionLayout) mFragmentView.findViewById(R.id.refine_condition_tags_layout);
            refineConditionLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // Uses a small elevation while the condition tags are visible and the standard
                    // one otherwise. It is skipped once the fragment is detached.
                    if (mRefineBarLayout == null || !isActivityAvaiable() || !isAdded()) {
                        return;
                    }

                    if (refineConditionLayout.getVisibility() == View.VISIBLE) {
                        ViewCompat.setElevation(mRefineBarLayout, getResources().getDimension(R.dimen.dimen_1_dp));
                    } else {
                        ViewCompat.setElevation(mRefineBarLayout, getResources().getDimension(R.dimen.dimen_standard_s1));
                    }
                }
            });
            mRefineFilterTab.setRefineConditionLayout(refineConditionLayout);
            mRefineFilterTab.setRefineChangedListener(new RefineFilterTabLayout.OnRefineChangedListener() {

                @Override
                public void onLocationChanged(Location newLocation) {
                    //刷新数据
                    SearchRefineManager.getInstance(getRefineType()).setLocation(newLocation, null);
                    mSearcherLocation = newLocation;
                    setRefineBtnColor();
                    showLoadingControl();
                    reloadData();
                }

                @Override
                public void onCategoryChanged(CategoryInfo newCategoryInfo) {
                    //刷新数据
                    if (newCategoryInfo == null) {
                        SearchRefineManager.getInstance(getRefineType()).setCategoryPair(null);
                        SearchRefineManager.getInstance(getRefineType()).setTempCategoryPair(null);
                    } else {
                        SearchRefineManager.getInstance(getRefineType()).setCategoryPair(
                                new Pair<String, String>(newCategoryInfo.getKey(), newCategoryInfo.getName()));
                    }

                    mSearcherCategory = newCategoryInfo;
                    setRefineBtnColor();
                    showLoadingControl();
                    reloadData();
                }

                @Override
                public void onProductFeatureChanged(ProductFeatureList productFeatureLists) {
                    // The feature choices are stored from the last refine result's feature list,
                    // not from the argument. With no refine result yet, only the loading state and
                    // the reload happen.
                    if (mRefineSearch != null) {
                        SearchRefineManager.getInstance(0).setProductFeatureLists(mRefineSearch.featureList);
                        setRefineBtnColor();
                    }
                    showLoadingControl();
                    reloadData();
                }
            });
        }
    }

    /**
     * Sends a keyword to the host callback when one is set, otherwise to doResearch.
     */
    private void research(String keyword) {
        if (mResearchAFunc1 != null) {
            mResearchAFunc1.call(keyword);
        } else {
            doResearch(keyword);
        }
    }

    /**
     * Ignores a null or empty keyword. Otherwise both keyword fields take the new keyword, paging
     * restarts at 1, and the category, location, audit and trade-assurance filters are dropped.
     * When the host is ActSearchFinder, its search box text and refine state are reset before
     * reloading.
     */
    public void doResearch(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            mSearcherKeywordApparent = keyword;
            mSearcherKeywordInfact = mSearcherKeywordApparent;
            mPageIndex = 1;
            // 清除已选条件.
            mSearcherCategory = null;
            mSearcherLocation = null;
            isAudit = false;
            isTradeAssurance = false;

            if (getActivity() instanceof ActSearchFinder) {
                ((ActSearchFinder) getActivity()).setEditSearchBox(mSearcherKeywordApparent);
                ((ActSearchFinder) getActivity()).clearUserRefine();
                setRefineBtnColor();
            }

            reloadData();
        }
    }

    private void reloadData() {
        // Resetting the sent keyword to the shown one drops any suggestion swap from an earlier
        // zero result. The spinner is set through post so it runs from the view's message queue;
        // then onRefresh loads page 1 and the list scrolls to the top.
        mSearcherKeywordInfact = mSearcherKeywordApparent;
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
        onRefresh();
        mPullListView.scrollToPosition(0);
    }

    @Override
    public void onScreenRotate(int newOrientation) {
        super.onScreenRotate(newOrientation);
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initOreoFirst(true);
                }
            }, 100);
        }
        if (mAdapterProduct != null) {
            ((GridLayoutManager) mPullListView.getLayoutManager()).setSpanCount(12);
            ((GridLayoutManager) mPullListView.getLayoutManager()).setSpanSizeLookup(mAdapterProduct.mSpanSizeLookUp);
            mAdapterProduct.onScreenRotate();
        }
    }

    @Override
    public String getPerformancePageName() {
        return "PageList";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ly_refine_products_content ||
                v.getId() == R.id.id_btn_refine_products_content ||
                v.getId() == R.id.refine_btn_frag_products_content) {
            onSearchRefineAction();
        } else if (v.getId() == R.id.id_btn_category_products_content) {
            onSearchCategoryAction();
        } else if (v.getId() == R.id.id_btn_supplier_location_products_content) {
            onSearchSupplierLocationAction();
        } else if ((v.getId() == R.id.id_text_replace_1 || v.getId() == R.id.id_text_replace_2) && v.getTag() != null) {
            research((String) v.getTag());
            HashMap<String, String> tagMap = new HashMap<>();
            tagMap.put("keyword", mSearcherKeywordInfact);
            tagMap.put("qrw", (String) v.getTag());
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "QrwClick", tagMap, 0);
        }
    }

    /**
     * Always passes the current supplier location. On the category page it also passes the
     * starting category; otherwise it passes the shown keyword, each with its own fromPage code.
     * The refine type and the last refine result are passed as well.
     */
    private void onSearchRefineAction() {
        Intent mIntentSearch = new Intent();
        mIntentSearch.putExtra("_name_supplier_location", mSearcherLocation);
        if (fromPage == _FROM_CATEGORY_PAGE) {
            mIntentSearch.putExtra("_name_category_muti", mSearchCategory);
            mIntentSearch.putExtra("fromPage", 9910);
            AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(getPageInfo().getPageName(), "Refine ", "", 0);
        } else {
            mIntentSearch.putExtra("_name_search_key", mSearcherKeywordApparent);
            mIntentSearch.putExtra("fromPage", 9903);
            AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(getPageInfo().getPageName(), "Refine ", "", 0);
        }

        mIntentSearch.putExtra("type_refine_from", getRefineType());
        mIntentSearch.putExtra("type_refine_search_conditions",
                mRefineSearch);
        mIntentSearch.setClass(getActivity(), ActSearchProductRefine.class);
        startActivity(mIntentSearch);
    }

    /**
     * Opens the category chooser with the starting category on the category page, or the shown
     * keyword otherwise. The fromPage code differs between the two paths.
     */
    private void onSearchCategoryAction() {
        Intent mIntentCategory = new Intent();
        if (fromPage == _FROM_CATEGORY_PAGE) {
            mIntentCategory.putExtra("_name_category_muti", mSearchCategory);
            mIntentCategory.putExtra("fromPage", 9909);
        } else {
            mIntentCategory.putExtra("_name_search_key", mSearcherKeywordApparent);
            mIntentCategory.putExtra("fromPage", 9902);
        }
        mIntentCategory.setClass(getActivity(), ActSearchCategory.class);
        mIntentCategory.putExtra("type_refine_from", getRefineType());
        startActivity(mIntentCategory);
    }

    /**
     * Opens the supplier-location chooser and chooses its extras by fromPage the same way as the
     * category action, with its own pair of fromPage codes.
     */
    private void onSearchSupplierLocationAction() {
        Intent mIntentLocation = new Intent();
        if (fromPage == _FROM_CATEGORY_PAGE) {
            mIntentLocation.putExtra("_name_category_muti", mSearchCategory);
            mIntentLocation.putExtra("fromPage", 9908);
        } else {
            mIntentLocation.putExtra("_name_search_key", mSearcherKeywordApparent);
            mIntentLocation.putExtra("fromPage", 9901);
        }
        mIntentLocation.setClass(getActivity(), ActSearchProductSupplierLocation.class);
        mIntentLocation.putExtra("type_refine_from", getRefineType());
        startActivity(mIntentLocation);
    }

    /**
     * The page-enter event is sent once until unTrack clears mTracked, so repeated resume and
     * visibility calls do not send it twice. The product tracker is enabled on every call.
     */
    private void track() {
        if (!mTracked) {
            onTrackPageEnter();
            mTracked = true;
        }
        if (mAnalyticsTrackerSearchProducts != null) {
            mAnalyticsTrackerSearchProducts.setEnabled(true);
        }
    }

    private void unTrack() {
        if (mTracked) {
            onTrackPageLeave();
            mTracked = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mAnalyticsTrackerSearchProducts != null) {
            mAnalyticsTrackerSearchProducts.forceCommit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            track();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            unTrack();
        }
        if (mAnalyticsTrackerSearchProducts != null) {
            mAnalyticsTrackerSearchProducts.forceCommit();
        }
        if (mRefineFilterTab != null) {
            mRefineFilterTab.resetFilter();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            track();
        } else {
            if (mRefineFilterTab != null) {
                mRefineFilterTab.resetFilter();
            }
            if (getUserVisibleHint()) {
                unTrack();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
        if (isActivityAvaiable() && isVisibleToUser) {
            setRefineBtnColor();
            setRefineBackgroundColorByTradeAssurance();
            ArrayList<CompareListItem> compareList = BizCompare.getInstance().getCompareList();
            if (mCompareList == null || !compareList.equals(mCompareList)) {
                mCompareList = compareList;
                mAdapterProduct.setCompareList(mCompareList);
                mAdapterProduct.notifyDataSetChanged();
                showCompareBadgeView();
            }
        }
    }

    /**
     * Orange text and icon while any refine filter is active, dark otherwise. Nothing happens
     * before the refine bar is set up or while detached.
     */
    protected void setRefineBtnColor() {
        if (mRefineBtnTextView == null || getActivity() == null || !isAdded()) {
            return;
        }
        if (isRefine()) {
            mRefineBtnTextView.setTextColor(getResources().getColor(R.color.color_standard_B1_6));
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(mRefineBtnTextView, R.drawable.ic_refine_orange, 0, 0, 0);
        } else {
            mRefineBtnTextView.setTextColor(getResources().getColor(R.color.color_value_6));
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(mRefineBtnTextView, R.drawable.ic_refine_dark, 0, 0, 0);
        }
    }

    public int getRefineType() {
        return 0;
    }

    private static final int _FROM_CATEGORY_PAGE = 1;
    private boolean isTradeAssuranceChecked;
    private boolean isAudit;
    private boolean isTradeAssurance;
    private boolean isGoldSupplier;

    private void setRefineBackgroundColorByTradeAssurance() {
        // Only stores the trade-assurance flag. isRefine updates the same field as well.
        isTradeAssuranceChecked = SearchRefineManager.getInstance(getRefineType()).isTradeAssurance();
    }

    /**
     * True when any filter is set in SearchRefineManager: a location, a category, selected
     * features, a non-empty minimum order, or the assessed, trade-assurance or gold-supplier
     * flags. It also stores the trade-assurance flag in isTradeAssuranceChecked as a side effect.
     */
    private boolean isRefine() {
        boolean isAssesedSuppliers = SearchRefineManager.getInstance(getRefineType()).isAssesedSuppliers();
        isTradeAssuranceChecked = SearchRefineManager.getInstance(getRefineType()).isTradeAssurance();
        boolean isGoldSupplier = SearchRefineManager.getInstance(getRefineType()).isGoldSupplier();
        String minOrder = SearchRefineManager.getInstance(getRefineType()).getMinOrder();
        return isLocation() || isCategory() || isRefineProductFeature() || !StringUtil.isEmptyOrNull(minOrder)
                || isAssesedSuppliers || isTradeAssuranceChecked || isGoldSupplier;
    }

    /**
     * A country counts as a filter only when it is set and its name is not "All".
     */
    private boolean isLocation() {
        return SearchRefineManager.getInstance(getRefineType()).getCountry() != null
                && !TextUtils.equals(SearchRefineManager.getInstance(getRefineType()).getCountry().getName(), "All");
    }

    private boolean isCategory() {
        return SearchRefineManager.getInstance(getRefineType()).getCategoryPair() != null;
    }

    /**
     * Selected properties count only when the list exists and has at least one entry.
     */
    private boolean isRefineProductFeature() {
        return SearchRefineManager.getInstance(getRefineType()).getSelectedProperties() != null
                && SearchRefineManager.getInstance(getRefineType()).getSelectedProperties().size() > 0;
    }

    @Override
    public TrackMap getAnalyticsTrackPageEnterParams() {
        TrackMap params = null;
        if (getActivity() == null) {
            params = null;
        } else {
            params = ((ActivityParentBase) getActivity()).getAnalyticsTrackPageEnterParams();
        }
        if (params == null) {
            params = new TrackMap();
        }
        if (fromPage == 3) {
            params.put("keyword", mSearcherKeywordApparent);
        }
        return params;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("fromPage")) {
            fromPage = bundle.getInt("fromPage");
        }

        if (mSearchTrackPageInfo == null || mCategoryTrackPageInfo == null) {
            mCategoryTrackPageInfo = new PageTrackInfo("CategoryList");
            mSearchTrackPageInfo = new PageTrackInfo("SearchList");
        }

        if (fromPage == _FROM_CATEGORY_PAGE) {
            mPageTrackInfo = mCategoryTrackPageInfo;
        } else {
            mPageTrackInfo = mSearchTrackPageInfo;
        }

        return mPageTrackInfo;
    }

    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();
        AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(getPageInfo().getPageName(), "searchList_LoadingAgain", "", 0);
    }

    @Override
    protected void setSearchZeroResult() {
        if (!isAttachActivity || !isAdded()) {
            return;
        }
        String notice = mSearcherKeywordApparent;
        if (StringUtil.isEmptyOrNull(notice) && mSearcherCategory != null) {
            notice = mSearcherCategory.getCategoryName();
        }
        dismisLoadingControl();

        if (mViewGetQuotations == null) {
            mViewGetQuotations = mViewStubZeroResult.inflate();
            mKeywordNotice = (TextView) mViewGetQuotations.findViewById(R.id.id_match_keyword_view_get_quotations_search);
            mGetQuoAvgTime = (TextView) mViewGetQuotations.findViewById(R.id.id_get_quo_time_view_get_quotations_search);
            // The average-time line starts as the notice followed by a default time, with the time
            // part colored orange. GetQuoCountByKeywordTask replaces it once a server value
            // arrives.
            String notice1 = getResources().getString(R.string.str_view_get_quot_get_avg_notice);
            String time = getResources().getString(R.string.str_view_get_quot_get_avg_time);
            String totalStr = notice1 + time;
            SpannableStringBuilder spannableString = new SpannableStringBuilder(totalStr);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)),
                    notice1.length(), totalStr.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (mGetQuoAvgTime != null) {
                mGetQuoAvgTime.setText(spannableString);
            }
            if (mViewGetQuotations != null) {
                supplierNum = (TextView) mViewGetQuotations.findViewById(R.id.id_supplier_num_view_get_quotations_search);
                ImageView supplierImg1 = (ImageView) mViewGetQuotations.findViewById(R.id.id_supplier_img1_view_get_quotations_search);
                ImageView supplierImg2 = (ImageView) mViewGetQuotations.findViewById(R.id.id_supplier_img2_view_get_quotations_search);
                ImageView supplierImg3 = (ImageView) mViewGetQuotations.findViewById(R.id.id_supplier_img3_view_get_quotations_search);
                ImageView supplierImg4 = (ImageView) mViewGetQuotations.findViewById(R.id.id_supplier_img4_view_get_quotations_search);

                // Draws four distinct avatars. Each draw removes the chosen id from a copy of the
                // eight, so the pool shrinks 8, 7, 6, 5 and no id repeats; the seed is the current
                // thread time.
                Random random = new Random(SystemClock
                        .currentThreadTimeMillis());
                LinkedList<Integer> temp = (LinkedList<Integer>) mSupplierImages.clone();
                final int[] images = new int[4];
                for (int i = 0; i < images.length; i++) {
                    images[i] = temp.remove(random.nextInt(temp.size()));
                }
                if (supplierImg1 != null)
                    supplierImg1.setImageResource(images[0]);
                if (supplierImg2 != null)
                    supplierImg2.setImageResource(images[1]);
                if (supplierImg3 != null)
                    supplierImg3.setImageResource(images[2]);
                if (supplierImg4 != null)
                    supplierImg4.setImageResource(images[3]);

                TextView mRfqPost = (TextView) mViewGetQuotations.findViewById(R.id.id_tv_post_rfq_view_get_quotations_search);
                if (mRfqPost != null)
                    mRfqPost.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            onOpenBuyingRequestAction();
                        }
                    });
            }
        }

        // Cancels any count request still running, so only the latest keyword's request is active.
        if (mAsyncGetQuoCountInfo != null) {
            mAsyncGetQuoCountInfo.cancel(true);
        }
        mAsyncGetQuoCountInfo = new GetQuoCountByKeywordTask();
        mAsyncGetQuoCountInfo.execute(2, notice);

        if (notice != null) {
            if (mKeywordNotice != null) {
                mKeywordNotice.setText(
                        getString(R.string.str_view_get_quot_no_match_notice).replace("{{%s}}", notice));
            }
        }

        if (mPullListView != null) {
            mPullListView.setVisibility(View.GONE);
            mViewGetQuotations.setVisibility(View.VISIBLE);
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(false);
        }
        if (mRefineSetting != null && !isRefine() && mAdapterProduct.getItemCount() == 0) {
            mRefineSetting.setVisibility(View.GONE);
        }

    }

    /**
     * Header variant used while the list stays visible. It is inflated once, added as a list
     * header only when the list has no header and the view has no parent, then filled with the
     * notice, quotation counts and up to the number of suggestions given by qrwModel.
     */
    protected void setSearchZeroResultHeader(SearchProductList pSearcherProuctList, int qrwModel) {
        //qrwModel 0 表示不显示qrw，1 表示显示一个qrw，2 表示显示两个qrw
        if (!isAttachActivity || !isAdded()) {
            return;
        }
        String notice = mSearcherKeywordApparent;

        if (StringUtil.isEmptyOrNull(notice) && mSearcherCategory != null) {
            notice = mSearcherCategory.getCategoryName();
        }
        dismisLoadingControl();

        if (mViewGetQuotationsHeader == null) {
            mViewGetQuotationsHeader = getLayoutInflater(null).inflate(R.layout.view_product_header_result_zero, null);
            mViewZeroHeader = mViewGetQuotationsHeader.findViewById(R.id.layout_product_header_zero);
            mKeywordNoticeHeader = (TextView) mViewGetQuotationsHeader.findViewById(R.id.id_match_keyword_view_get_quotations_search);
            supplierNumHeader = (TextView) mViewGetQuotationsHeader.findViewById(R.id.id_supplier_num_view_get_quotations_search);
            mTextViewHeaderOr = (TextView) mViewGetQuotationsHeader.findViewById(R.id.id_tv_search_zero_label_or);
            mViewRecommendTitleHeader = mViewGetQuotationsHeader.findViewById(R.id.layout_product_header_recommend_title);
            mViewQrwHeader = mViewGetQuotationsHeader.findViewById(R.id.layout_product_header_qrw);
            TextView mRfqPost = (TextView) mViewGetQuotationsHeader.findViewById(R.id.id_tv_post_rfq_view_get_quotations_search);
            mRfqPost.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onOpenBuyingRequestAction();
                }
            });
        }

        if (mPullListView.getHeaderViewsCount() < 1 && mViewGetQuotationsHeader.getParent() == null) {
            mPullListView.addHeaderView(mViewGetQuotationsHeader);
            // The span lookup is set again after the header is added, as it is after every header
            // change in this class.
            GridLayoutManager manager = (GridLayoutManager) mPullListView.getLayoutManager();
            manager.setSpanSizeLookup(mAdapterProduct.mSpanSizeLookUp);
        }
        TextView qrwText1 = (TextView) mViewGetQuotationsHeader.findViewById(R.id.id_text_replace_1);
        TextView qrwText2 = (TextView) mViewGetQuotationsHeader.findViewById(R.id.id_text_replace_2);
        qrwText1.setOnClickListener(this);
        qrwText2.setOnClickListener(this);
        if (mAsyncGetQuoCountInfo != null) {
            mAsyncGetQuoCountInfo.cancel(true);
        }
        mAsyncGetQuoCountInfo = new GetQuoCountByKeywordTask();
        mAsyncGetQuoCountInfo.execute(2, notice);

        if (notice != null) {
            mKeywordNoticeHeader.setText(
                    getString(R.string.str_view_get_quot_no_match_notice).replace("{{%s}}", notice));
        }

        if (mRefineSetting != null && !isRefine() && mAdapterProduct.getItemCount() == 0) {
            mRefineSetting.setVisibility(View.GONE);
        }

        if (mViewZeroHeader != null) {
            // The no-match block shows when the count is null, 0 or at least 20, and hides for 1
            // to 19. For example, 5 results hide it while the suggestion row can still show.
            if (productCount == null || productCount == 0 || productCount >= 20) {
                mViewZeroHeader.setVisibility(View.VISIBLE);
            } else {
                mViewZeroHeader.setVisibility(View.GONE);
            }
        }
        if (pSearcherProuctList != null && pSearcherProuctList.qrwKwList != null) {
            if (mViewQrwHeader != null) {
                mViewQrwHeader.setVisibility(qrwModel == 0 ? View.GONE : View.VISIBLE);
            }
            // One suggestion is shown when the list holds one entry or qrwModel is 1. Two are
            // shown only when at least two exist and qrwModel is 2. With qrwModel 0 and several
            // suggestions neither branch runs, but the suggestion row was already hidden above.
            if (pSearcherProuctList.qrwKwList.size() == 1 || qrwModel == 1) {
                setQrwSpannable(qrwText1, pSearcherProuctList.qrwKwList.get(0));
                qrwText2.setVisibility(View.GONE);
            } else if (pSearcherProuctList.qrwKwList.size() > 1 && qrwModel == 2) {
                setQrwSpannable(qrwText1, pSearcherProuctList.qrwKwList.get(0));
                setQrwSpannable(qrwText2, pSearcherProuctList.qrwKwList.get(1));
                qrwText2.setVisibility(View.VISIBLE);
            }
            if (mPullListView != null) {
                mPullListView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The tag stores the suggestion so onClick can search it later.
     */
    public void setQrwSpannable(TextView textView, String content) {
        textView.setText(content);
        textView.setTag(content);
    }

    /**
     * Logs the event and opens the post-RFQ page with the shown keyword, only while attached to an
     * activity.
     */
    public void onOpenBuyingRequestAction() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "NoResult_PostRFQ", "", 0);
        if (getActivity() != null) {
            AliSourcingProductsRouteImpl.getInstance().jumpToPagePostRFQ(getActivity(), mSearcherKeywordApparent, null, null, null, null, null, "list");
        }
    }

    /**
     * Fetches quotation statistics for the zero-result views. doInBackground gets the keyword as
     * params[0], makes no request for an empty keyword and returns null when the request throws.
     */
    public class GetQuoCountByKeywordTask extends AsyncTask<String, Void, QuotationCountInfo> {

        @Override
        protected QuotationCountInfo doInBackground(String... params) {
            QuotationCountInfo quoCountInfo = null;
            String keyword = params[0];
            if (!StringUtil.isEmptyOrNull(keyword)) {
                try {
                    quoCountInfo = BizSearcher.getInstance().quotationCountByKeyword(keyword);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return quoCountInfo;
        }

        @Override
        protected void onPostExecute(QuotationCountInfo result) {
            super.onPostExecute(result);
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (result != null) {
                if (mGetQuoAvgTime != null) {
                    String time = result.getAvgQuotedTime();
                    if (!StringUtil.isEmptyOrNull(time)) {
                        String notice = getResources().getString(R.string.str_view_get_quot_get_avg_notice);
                        String totalStr = notice + time;
                        SpannableStringBuilder spannableString = new SpannableStringBuilder(totalStr);
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)),
                                notice.length(), totalStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mGetQuoAvgTime.setText(spannableString);
                    }
                }
                if (supplierNum != null) {
                    supplierNum.setText(numberFormat.format(result.getSupplierQuantity()));
                }
                if (supplierNumHeader != null) {
                    supplierNumHeader.setText(numberFormat.format(result.getSupplierQuantity()));
                }
            }
        }
    }

    public void setDisplayGuideCallback(AFunc1<Boolean> callback) {
        this.mDisplayGuideCallback = callback;
    }

    /**
     * Entry point for a complete search from the host. A changed shown keyword clears all refine
     * choices first, and then all fields are replaced. If the fragment is not attached or the
     * network-error view is showing, only isCallAsyncSearch is set and nothing loads here.
     * Otherwise it loads with the given page index (or shows the network error) and logs a
     * search-action string and a refine string.
     */
    public void onAsyncSearchTaskAction(final String query, final CategoryInfo category, final Location location,
                                        final boolean isAudit, final boolean isTradeAssurance, final boolean isGoldSupplier, final String minOrder,
                                        int pageIndex, String productId, String aliImageMaterialId, String aliCreativeId, String queryTagId) {
        this.mPageIndex = pageIndex;
        //query 与当前不同时清除筛选条件
        if (!TextUtils.equals(mSearcherKeywordApparent, query)) {
            SearchRefineManager.getInstance(0).clearRefine();
            setRefineBtnColor();
        }
        this.mSearcherKeywordApparent = query;
        mSearcherKeywordInfact = mSearcherKeywordApparent;
        mQueryTagId = queryTagId;
        this.mSearcherCategory = category;
        this.mSearcherLocation = location;
        this.mMinOrder = minOrder;
        this.isAudit = isAudit;
        this.isTradeAssurance = isTradeAssurance;
        this.isGoldSupplier = isGoldSupplier;
        this.mProductId = productId;
        this.mAliImageMaterialId = aliImageMaterialId;
        this.mAliCreativeId = aliCreativeId;
        if (!isAttachActivity || isNetworkDisplayed) {
            isCallAsyncSearch = true;
        } else {
            if (isNetworkConnected()) {
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                });
                loadFromNet();
                mPullListView.setVisibility(View.VISIBLE);
            } else {
                displayNetworkUnavailable(mFragmentView, 1, CoordinatorLayout.class);
                mPullListView.setVisibility(View.GONE);
            }
            // Only parts that are set are appended. For example, keyword lamp with no category,
            // location or minimum order gives "search_action,keyword=lamp,audited=false".
            String strSearchAction = "search_action";
            StringBuilder param = new StringBuilder();
            if (!StringUtil.isEmptyOrNull(mSearcherKeywordApparent))
                strSearchAction += ",keyword=" + mSearcherKeywordApparent;
            if (mSearcherCategory != null) {
                strSearchAction += ",category_id=" + mSearcherCategory.getCategoryId();
                param.append("Categories=");
                param.append(mSearcherCategory.getCategoryId());
                param.append(",");
            }
            if (mSearcherLocation != null) {
                strSearchAction += ",location_name=" + mSearcherLocation.getName();
                param.append("Supplier_location=");
                param.append(mSearcherLocation.getName());
                param.append(",");
            }
            if (!TextUtils.isEmpty(mMinOrder)) {
                strSearchAction += ", miniOrder=" + mMinOrder;
                param.append("miniOrder=");
                param.append(mMinOrder);
                param.append(",");
            }
            strSearchAction += ",audited=" + isAudit;
            param.append("assessed_suppliers=").append(isAudit ? "Y" : "N")
                    .append("Trade_assurance=").append(isTradeAssurance ? "Y" : "N")
                    .append("goldSupplier=").append(isGoldSupplier ? "Y" : "N");
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Search_Action", strSearchAction, 0);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Refine ", param.toString(), 0);
        }
    }

    ArrayList<CompareListItem> mCompareList;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_compare, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        boolean showAction = LanguageInterface.getInstance().isDefaultLanguage();
        if (showAction) {
            menu.findItem(R.id.menu_compare).setVisible(true);
            showCompareBadgeView();
        } else {
            menu.findItem(R.id.menu_compare).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_compare) {
            Intent intent = new Intent(getActivity(), ActivityProductCompareList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 7009);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "SearchList_CompareList", "", 0);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The badge count comes from BizCompare and is drawn only when the host is
     * ActivityParentSecondary.
     */
    public void showCompareBadgeView() {

        if (getActivity() instanceof ActivityParentSecondary) {
            ((ActivityParentSecondary) getActivity()).displayActionBarBadgeCount(R.id.menu_compare, BizCompare.getInstance()
                    .getCompareListLength());
        }
    }

    private boolean displayIntroduce() {
        return true;
    }

    @SuppressWarnings("unused")
    private boolean getShowIntroduceFlag() {
        return AppCacheSharedPreferences.getCacheBoolean(getActivity(),
                FLAG_SHOW_TRADE_ASSURANCE_INTRODUCE, true);
    }

    @Override
    public void onRfqPostClicked() {
        if (isAdded()) {
            if (fromPage == _FROM_CATEGORY_PAGE) {
                AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(getPageInfo().getPageName(), "PostRFQ", "category_id=" + (mSearcherCategory == null ? "" : mSearcherCategory.getCategoryId()), 0);
            } else {
                AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(getPageInfo().getPageName(), "PostRFQ", "keyword=" + mSearcherKeywordApparent, 0);
            }
            AliSourcingProductsRouteImpl.getInstance().jumpToPagePostRFQ(getActivity(),
                    mSearcherKeywordApparent, null, null, null, null, null, "list");
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (view.getId() == R.id.id_tv_item_contact_supplier) {
            // A new form is made on each tap and replaces any form kept for a pending sign-in.
            // Items without a search product return after this.
            mCurrentForm = new FeedbackMessageForm();
            if (mAdapterProduct.getItem(position) == null) {
                return;
            }
            SearchProduct searchProduct = mAdapterProduct.getItem(position).getSearchProduct();
            if (searchProduct == null) {
                return;
            }
            // Increments the contact-supplier counter stored under the search page key.
            int count = AppCacheSharedPreferences.getCacheInteger(getActivity(),
                    "_sp_page_contact_supplier_count",
                    "_sp_key_page_search", 0);
            AppCacheSharedPreferences.putCacheInteger(getActivity(),
                    "_sp_page_contact_supplier_count",
                    "_sp_key_page_search", count + 1);
            ProductInfo productInfo = new ProductInfo();
            productInfo.setId(searchProduct.productId);
            // Highlight tags around matched words are removed, so "Red <strong>lamp</strong>"
            // becomes "Red lamp" in the subject and default message.
            productInfo.setSubject(searchProduct.title.replace("<strong>", "").replace("</strong>", ""));
            productInfo.setSummImagePath(searchProduct.imageSumm);
            productInfo.setP4pId(searchProduct.p4pId);
            productInfo.setOwenerMemberId(searchProduct.ownerMemberId);
            mCurrentForm.setProductInfo(productInfo);
            mCurrentForm.setTo(searchProduct.companyName);
            String contactSupplierDefaultContent = getString(R.string.contact_supplier_i_interested_in_your_product)
                    + " " + productInfo.getSubject()
                    + getString(R.string.contact_supplier_contact_supplier_default_content);
            mCurrentForm.setDefaultContent(contactSupplierDefaultContent);
            mCurrentForm
                    .setIsLastPrice(false);
            mCurrentForm.setPageForm("list");
            mCurrentForm.setProductId(searchProduct.productId);
            mCurrentMemberId = productInfo.getOwenerMemberId();
            String companyId  = searchProduct.companyId;
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "SearchList_ContactSupplier", String.format("product_id=%s,company_id=%s", productInfo.getId(),companyId), 0);
            // Without a logged-in account the sign-in page opens for request code 9101, and
            // onActivityResult sends the saved form. Otherwise the send page opens now.
            if (!MemberInterface.getInstance().hasAccountLogin()) {
                MemberInterface.getInstance().startMemberSignInPageForResult(this,
                        9101);
            } else {
                try {
                    AliSourcingProductsRouteImpl.getInstance().jumpToPageFeedbackMessageSend(getActivity(),
                            mCurrentForm, mCurrentMemberId, null, "list-cs");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (view.getId() == R.id.id_tv_item_compare) {
            addToCompare((TextView) view, position);
        } else {
            if (mAdapterProduct.getItem(position) == null) {
                return;
            }
            SearchProduct searchProduct = mAdapterProduct.getItem(position).getSearchProduct();
            // Reports the paid click before the detail page opens, then builds the detail info
            // from a search product or, failing that, from a recommended product.
            BizSearcher.getInstance().p4pClick(searchProduct);
            InterestedRecommendProduct searchRecommendProduct = mAdapterProduct.getItem(position).getInterestedRecommendProduct();
            ProductInfo product = new ProductInfo();
            if (searchProduct != null) {
                boolean isMarketGoods = searchProduct.isMarketGoods;
                String productDetailUrl = searchProduct.productDetailUrl;
                // The detail URL and market flag are passed only when the URL is non-empty, the
                // product is market goods and wholesale is enabled for the current language.
                if (!TextUtils.isEmpty(productDetailUrl)
                        && isMarketGoods
                        && LanguageInterface.getInstance().isWholeSaleEnabled4CurrentLanguage()) {
                    product.isMarketGoods = isMarketGoods;
                    product.setProductDetailUrl(productDetailUrl);
                }
                product.setId(searchProduct.productId);
                product.setSubject(searchProduct.title);
                product.setSummImagePath(searchProduct.imageSumm);
                product.setFob_price(searchProduct.fob);
                product.setP4P(searchProduct.isP4P);
                product.setP4pId(searchProduct.p4pId);
                product.setP4pEurl(searchProduct.eurl);
                Company company = new Company();
                company.setCountry(searchProduct.countryName);
                product.setCompany(company);
            } else if (searchRecommendProduct != null) {
                product.setId(searchRecommendProduct.getProductId());
                product.setSubject(searchRecommendProduct.getSubject());
                product.setSummImagePath(searchRecommendProduct.getImagePath());
                product.setFob_price(searchRecommendProduct
                        .getFobPrice());
                // Only recommended products report their click to the interested-products tracker.
                mAnalyticsTrackerInterestedProducts.onClick(searchRecommendProduct, position);
            }
            Search2DetailAnalyticsData data = new Search2DetailAnalyticsData();
            data.keywords = mSearcherKeywordApparent;
            data.result_number = mResultProductNumber;
            onNextPageStart("MainDetail");
            Intent i = new Intent();
            i.setClass(getActivity(), ActivityProductOverview.class);
            i.putExtra("_product_info", product);
            i.putExtra("_product_analytics_data", data);
            // The host activity's id is forwarded only when the host is ActivityParentBase and the
            // id is non-empty.
            if (getActivity() instanceof ActivityParentBase
                    && !StringUtil.isEmptyOrNull(((ActivityParentBase) getActivity()).getActivityId())) {
                i.putExtra("activity_id", ((ActivityParentBase) getActivity()).getActivityId());
            }
            startActivityForResult(i, 7010);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("product_id", product.getId());
            if (searchProduct != null) {
                map.put("isP4P", String.valueOf(searchProduct.isP4P));
            }
            if (fromPage == _FROM_CATEGORY_PAGE) {

                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "SearchList_Click", map, 0);
            } else {
                // True when the sent keyword differs from the shown one, which means the results
                // came from a suggestion swap.
                boolean isQrw = !TextUtils.equals(mSearcherKeywordApparent, mSearcherKeywordInfact);
                map.put("isQrwSearchProduct", String.valueOf(isQrw));
                //buyer keyword
                map.put("keyword", mSearcherKeywordApparent);
                map.put("result_number", String.valueOf(mResultProductNumber));
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "SearchList_Click", map, 0);
            }
            // The paid-click event reuses the map already sent above and adds the product's event
            // URL to it.
            if (searchProduct != null && searchProduct.isP4P) {
                map.put("url", searchProduct.eurl);
                AnalyticsTrackerUtil.onCommitAnalyticsTrackEvent("p4pSendEurlClick", map);
            }
        }
    }

    /**
     * Toggles a product in the compare list. Index -1 from isProductInCompareList means the
     * product is absent: it is added with an icon animation if room remains. Any other index
     * removes that entry, saves the list and resets the button and badge.
     */
    public void addToCompare(final TextView compareView, int position) {
        if (mAdapterProduct.getItem(position) == null) {
            return;
        }
        SearchProduct searchProduct = mAdapterProduct.getItem(position).getSearchProduct();
        if (searchProduct == null) {
            return;
        }
        String companyId = searchProduct.companyId;
        String supplierName = searchProduct.companyName;
        String p4pId = searchProduct.p4pId;
        String productId = searchProduct.productId;
        String subject = searchProduct.title;
        String fob_price = searchProduct.fob;
        String productDetailUrl = searchProduct.productDetailUrl;
        ImageInfo imgInfo = searchProduct.screenFitImgInfo;
        CompareListItem compareItem = new CompareListItem();
        compareItem.setProductId(productId);
        compareItem.setTitle(subject.replace("<strong>", "").replace("</strong>", ""));
        compareItem.setDetailUrl(productDetailUrl);
        compareItem.setNormalFobPrice(fob_price);
        compareItem.setIsChecked(true);
        compareItem.setCompanyId(companyId);
        compareItem.setCompanyName(supplierName);
        compareItem.setP4pId(p4pId);
        if (imgInfo != null) {
            compareItem.setImgInfo(imgInfo);
        }

        try {
            int index = BizCompare.getInstance().isProductInCompareList(String.valueOf(compareItem.getProductId()), mCompareList);
            boolean flag = index == -1;
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "SearchList_AddCompare", String.format("product_id=%s,isAddCompareList=%b", productId, flag), 0);

            if (index > -1) {
                mCompareList.remove(index);
                BizCompare.getInstance().saveCompareList(mCompareList);
                compareView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_product_add, 0, 0, 0);
                compareView.setTextColor(getResources().getColor(R.color.color_standard_N2_2));
                if (getActivity() instanceof ActivityParentSecondary) {
                    ((ActivityParentSecondary) getActivity()).displayActionBarBadgeCount(R.id.menu_compare, mCompareList.size());
                }

            } else {
                // Holds at most eight items. With seven saved, a tap adds the eighth; with eight,
                // it shows the limit toast.
                if (mCompareList.size() < 8) {
                    mCompareList.add(compareItem);
                    BizCompare.getInstance().saveCompareList(mCompareList);
                    compareView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_product_added, 0, 0, 0);
                    compareView.setTextColor(getResources().getColor(R.color.orange));
                    // The button stays disabled until the animation ends, so a second tap cannot
                    // add the product again during the 600 ms flight.
                    compareView.setEnabled(false);
                    int[] parentLocation = new int[2];
                    int[] compareLocation = new int[2];
                    // The icon starts at the compare button's window position and ends at the
                    // badge view's. The end stays at 0,0 when the host has no badge view.
                    compareView.getLocationInWindow(parentLocation);
                    final ImageView mAddAnimatorView = new ImageView(getActivity());
                    mAddAnimatorView.setImageResource(R.drawable.ic_product_add_orange);
                    LinearLayout mViewCompareAnimator = (LinearLayout) BizCompare.getInstance().createAnimLayout(getActivity());
                    mViewCompareAnimator.addView(mAddAnimatorView);
                    // The badge position is the animation target.
                    if (((ActivityParentSecondary) getActivity()).getBadgeViewCustom() != null) {
                        ((ActivityParentSecondary) getActivity()).getBadgeViewCustom()
                                .getLocationInWindow(compareLocation);
                    }
                    // Only the vertical move uses this easing curve, and the horizontal move keeps
                    // the default interpolator.
                    EaseCubicInterpolator easeCubicInterpolator = new EaseCubicInterpolator(.0f, 1f,
                            1f, 1f);
                    ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(mAddAnimatorView,
                            "translationX", parentLocation[0], compareLocation[0]);
                    ValueAnimator translationYAnimator = ObjectAnimator.ofFloat(mAddAnimatorView,
                            "translationY", parentLocation[1], compareLocation[1]);
                    translationYAnimator.setInterpolator(easeCubicInterpolator);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(translationXAnimator).with(translationYAnimator);
                    animatorSet.setDuration(600);
                    animatorSet.start();
                    animatorSet.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            showCompareBadgeView();
                            compareView.setEnabled(true);
                            mAddAnimatorView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                } else {
                    showToastMessage(getString(R.string.most_compare_amount_tips),
                            Toast.LENGTH_SHORT);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        if (mCurrentSimilarProductPosition == position) {
            return false;
        }
        ModelSearchProduct modelSearchProduct = mAdapterProduct.getItem(position);
        if (mCurrentSimilarProductPosition > -1 && mCurrentSimilarProductPosition < mAdapterProduct.getItemCount()) {
            ModelSearchProduct temp = mAdapterProduct.getItem(mCurrentSimilarProductPosition);
            if (temp != null) {
                temp.setDisplaySimilarProduct(false);
            }
        } else {
            mCurrentSimilarProductPosition = -1;
        }

        if (modelSearchProduct != null) {
            modelSearchProduct.setDisplaySimilarProduct(true);
            SearchProduct searchProduct = modelSearchProduct.getSearchProduct();
            if (searchProduct != null) {
                mAnalyticsTrackerSearchProducts.onSimilarProductsShow(
                        searchProduct.productId, searchProduct.companyId);
            }
        }
        mAdapterProduct.notifyDataSetChanged();
        mCurrentSimilarProductPosition = position;
        return true;
    }

    @Override
    public void onRefresh() {
        mPageIndex = 1;
        loadFromNet();
        if (mAnalyticsTrackerSearchProducts != null) {
            mAnalyticsTrackerSearchProducts.forceCommit();
        }
    }

    @Override
    public void loadFromNet() {
        if (isNetworkConnected()) {
            if (TextUtils.equals(mSearcherKeywordApparent, mSearcherKeywordInfact)) {
                new SaveSearchKeywordTask(mSearcherKeywordInfact).execute(1);
            }
            setRefineBtnColor();
            if (mPageIndex == 1) {
                loadRefineSearchConditions();
            }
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 7009:
            case 7010:
                if (resultCode == Activity.RESULT_OK) {
                    mCompareList = BizCompare.getInstance().getCompareList();
                    showCompareBadgeView();
                    mAdapterProduct.setCompareList(mCompareList);
                    mAdapterProduct.notifyDataSetChanged();
                }
                break;
            // The send is retried only when an account is logged in after sign-in, using the form
            // saved when the item was tapped.
            case 9101:
                if (!MemberInterface.getInstance().hasAccountLogin()) {
                    break;
                }
                try {
                    AliSourcingProductsRouteImpl.getInstance().jumpToPageFeedbackMessageSend(getActivity(),
                            mCurrentForm, mCurrentMemberId, null, "list-cs");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onSimilarProductResult(boolean isVisible) {
        if (!isVisible) {
            mCurrentSimilarProductPosition = -1;
        }
    }

    @Override
    public void onSimilarProductShow(final ArrayList<SimilarProduct> list) {
        if (list != null && !list.isEmpty()) {
            Async.on(new AsyncContract<Void>() {

                @Override
                public Void doJob() throws Exception {
                    mAnalyticsTrackerSearchProducts.onSimilarProductsShowSuccess(list);
                    return null;
                }

                @Override
                public void result(Void result) {

                }

                @Override
                public void error(Exception e) {

                }
            }).fire();
        }

    }

    @Override
    public void onCloseClicked(final OptBannerInfo mOreoDegradeData, final int position) {
        if (mOreoDegradeData == null || mOreoDegradeData.degradeData == null || mOreoDegradeData.degradeData.routeSchemeStr == null) {
            return;
        }
        final String sceneNumStr = mOreoDegradeData.getSceneNumberStr();
        if (TextUtils.isEmpty(sceneNumStr)) {
            return;
        }
        OreoManager.closeOptActivityBanner(sceneNumStr, new OreoManager.OreoCloseOptBannerCallBack() {
            @Override
            public void onSuccess(OptCloseBanner mCloseOptBanner) {
                ArrayList<ModelSearchProduct> data = mAdapterProduct.getArrayList();
                if (data != null && data.size() > position) {
                    ModelSearchProduct mModelSearchProduct = data.get(position);
                    if (mModelSearchProduct.type == 5) {
                        data.remove(mModelSearchProduct);

                        if (position == mRFQDefaultPosition1) {
                            if (mRfqOrAdFirstModel != null) {
                                data.add(position, mRfqOrAdFirstModel);
                            }
                            mOreoFirstModel = null;
                            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "SkyEye_Position1_Close1", new TrackMap("scence_id", sceneNumStr));
                        } else if (position == mRFQDefaultPosition2 - (isAddRelatedSearch ? 0 : 1)) {
                            if (mRfqOrAdSecondModel != null) {
                                data.add(position, mRfqOrAdSecondModel);
                            }
                            mOreoSecondModel = null;

                            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "SkyEye_Position2_Close1", new TrackMap("scence_id", sceneNumStr));
                        }
                    }
                }
                mAdapterProduct.notifyDataSetChanged();

            }

            @Override
            public void onError(Exception mException) {
            }
        });
    }

    /**
     * Suggestion row and "or" label show for a zero-result state, and the recommended-products
     * title shows in its place otherwise.
     */
    public void setZeroHeaderZeroResultVisible(boolean isZeroResult) {
        if (mViewQrwHeader != null) {
            mViewQrwHeader.setVisibility(isZeroResult ? View.VISIBLE : View.GONE);
        }
        if (mTextViewHeaderOr != null) {
            mTextViewHeaderOr.setVisibility(isZeroResult ? View.VISIBLE : View.GONE);
        }
        if (mViewRecommendTitleHeader != null) {
            mViewRecommendTitleHeader.setVisibility(isZeroResult ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Loads one search page. doInBackground runs the search, publishProgress binds it on the UI
     * thread, and onPostExecute inserts extra rows and slot rows once the products are in the
     * adapter.
     */
    public class SearcherAsyncTask extends AsyncTask<Void, SearchProductList, SearchProductList> {
        /**
         * Adapter item count read in doInBackground before this page is bound. The row inserts use
         * it to tell whether their index was crossed by this page.
         */
        int preSize = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the refine row again if a previous zero result hid it.
            if (mRefineSetting != null && mRefineSetting.getVisibility() == View.GONE) {
                mRefineSetting.setVisibility(View.VISIBLE);
            }
            onRequestNetStart();
        }

        @Override
        protected SearchProductList doInBackground(Void... params) {
            // A first-page load resets the similar-products index, because the items it pointed to
            // are about to be replaced.
            if (mPageIndex == 1) {
                mCurrentSimilarProductPosition = -1;
            }
            SearchProductList mProductList = null;
            try {
                this.preSize = mAdapterProduct.getItemCount();
                RateInterface interfaceR = RateInterface.getInstance();
                String currencyStr = "";
                if (interfaceR != null) {
                    currencyStr = interfaceR.getSelectCurrencySettings(getActivity());
                }
                mProductList = searcherProductBySearchWord(mSearcherKeywordInfact, mSearcherCategory,
                        mSearcherLocation, isAudit, isTradeAssurance, isGoldSupplier, mMinOrder,
                        mPageIndex, mPageSize, currencyStr, mQueryTagId);

                if (mProductList != null) {
                    mResultProductNumber = mProductList.productNum;
                    if (mProductList.getSearchProductList() != null) {
                        for (ModelSearchProduct model : mProductList.getSearchProductList()) {
                            if (model != null) {
                                // Highlighted titles are built here on the worker thread, before
                                // the list reaches the adapter.
                                model.createSearchProductTitleWithSpannable();
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Publishing here binds the products without waiting for the related-search request
            // below. A failed search publishes null.
            publishProgress(mProductList);
            try {
                // Related searches are fetched only for the first page of a keyword search
                // (fromPage 3), after resetting the inserted flag.
                if (mPageIndex == 1 && fromPage == 3) {
                    isAddRelatedSearch = false;
                    if (isNeedShowRelatedSearch()) {
                        relatedSearch = BizSearcher.getInstance().getRelatedSearch(mSearcherCategory, mSearcherKeywordInfact);
                    }
                }
            } catch (ServerStatusException | InvokeException e) {
                e.printStackTrace();
            }
            return mProductList;
        }

        @Override
        protected void onPostExecute(SearchProductList data) {
            super.onPostExecute(data);
            // Nothing is inserted for a null or empty page or a missing adapter list.
            if (!isActivityAvaiable() || data == null || data.getSearchProductList() == null || data.getSearchProductList().isEmpty() || mAdapterProduct == null || mAdapterProduct.getArrayList() == null) {
                return;
            }
            int dataSize = mAdapterProduct.getItemCount();
            ArrayList<ModelSearchProduct> searchProductList = mAdapterProduct.getArrayList();

            // Inserts the first row at 12 once the list reaches 12 items, either on page 1 or when
            // this page crossed index 12. For example, preSize 10 and 30 items after binding
            // passes both checks. When the first list ad is enabled the row is type 4 with its ad
            // info; otherwise it is type 2.
            if (isNeedShowRfqPost() && (this.preSize < mRFQDefaultPosition1 || mPageIndex == 1)
                    && dataSize >= mRFQDefaultPosition1) {
                ModelSearchProduct mRfqOrAdFirstModel = new ModelSearchProduct();
                if (SearchAdUtils.isFirstSearchListAdEnabled()) {
                    mRfqOrAdFirstModel.type = 4;
                    mRfqOrAdFirstModel.searchAdInfo = SearchAdUtils.getFirstSearchListAdInfo();
                    searchProductList.add(mRFQDefaultPosition1, mRfqOrAdFirstModel);
                } else {
                    mRfqOrAdFirstModel.type = 2;
                    searchProductList.add(mRFQDefaultPosition1, mRfqOrAdFirstModel);
                }
                FragmentSearchProductAllResult.this.mRfqOrAdFirstModel = mRfqOrAdFirstModel;

            }

            // Inserts the related-search row (type 3) at 25 under the same crossing rule and marks
            // it inserted, which shifts the second slot index.
            if (isNeedShowRelatedSearch() && fromPage == 3
                    && relatedSearch != null && data != null && data.getSearchProductList() != null
                    && (this.preSize < mRAConfigPosition || mPageIndex == 1) && dataSize >= mRAConfigPosition) {
                ModelSearchProduct relatedSearchModel = new ModelSearchProduct();
                relatedSearchModel.type = 3;
                relatedSearchModel.relatedSearch = relatedSearch;
                searchProductList.add(mRAConfigPosition, relatedSearchModel);
                isAddRelatedSearch = true;
            }

            // Second RFQ or ad row, at 38 with a related row or 37 without. It uses the same
            // crossing rule against 38, so a later page with preSize 32 and 52 items inserts it.
            if (isNeedShowRfqPost() && (this.preSize < mRFQDefaultPosition2 || mPageIndex == 1)
                    && dataSize >= mRFQDefaultPosition2) {

                ModelSearchProduct mRfqOrAdSecondModel = new ModelSearchProduct();
                if (SearchAdUtils.isSecondSearchListAdEnabled()) {
                    mRfqOrAdSecondModel.type = 4;
                    mRfqOrAdSecondModel.searchAdInfo = SearchAdUtils.getSecondSearchListAdInfo();
                    searchProductList.add(mRFQDefaultPosition2 - (isAddRelatedSearch ? 0 : 1), mRfqOrAdSecondModel);
                } else {
                    mRfqOrAdSecondModel.type = 2;
                    searchProductList.add(mRFQDefaultPosition2 - (isAddRelatedSearch ? 0 : 1), mRfqOrAdSecondModel);
                }

                FragmentSearchProductAllResult.this.mRfqOrAdSecondModel = mRfqOrAdSecondModel;
            }

            // With results, page 1 scrolls to the top, slot rows are put back at their indices and
            // then requested again, which reruns both slot loads.
            if (data.productNum > 0) {
                if (mPageIndex == 1 && mPullListView != null) {
                    mPullListView.scrollToPosition(0);
                }

                if (mPageIndex != 1 || relatedSearch == null) {
                    mAdapterProduct.setIfSkipTrackRelatedSearchClkByBindView(true);
                }
                setOreoView();
                mAdapterProduct.notifyDataSetChanged();
                initOreoFirst(true);
            }

        }

        @Override
        protected void onProgressUpdate(SearchProductList... values) {
            super.onProgressUpdate(values);
            if (values == null || values.length < 1) {
                return;
            }
            SearchProductList data = values[0];
            if (isActivityAvaiable()) {
                dismisLoadingControl();
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                onRequestNetFinished();
                onRenderStart();

                if (data == null) {
                    productCount = null;
                } else {
                    productCount = data.productNum;
                }

                if (data != null && data.productNum >= 0) {
                    if (data.productNum == 0) {
                        // A zero count reports an empty load, runs zeroResult while the old items
                        // are still in the adapter, and then clears the adapter.
                        mPullListView.onLoadCompletedAction(mPageIndex - 1, mPageSize, 0);
                        // Zero result.
                        zeroResult(data);
                        mAdapterProduct.setArrayList(null);
                        hideTextNotice();
                    } else {
                        if (data.productNum > 0) {
                            if (mPageIndex != 1 || relatedSearch == null) {
                                mAdapterProduct.setIfSkipTrackRelatedSearchClkByBindView(true);
                            }

                        }

                        if (TextUtils.isEmpty(data.remind)) {
                            hideTextNotice();
                        } else {
                            setTextNotice(data.remind);
                        }

                        // Reports the zero-based page index, the page size and how many items
                        // arrived.
                        mPullListView.onLoadCompletedAction(mPageIndex - 1, mPageSize,
                                data.getSearchProductList() == null ? 0 : data.getSearchProductList().size());
                        zeroResult(data);
                        // Page 1 replaces the adapter list, and later pages append to it.
                        if (mPageIndex == 1) {
                            mAdapterProduct.setArrayList(data.getSearchProductList());
                            reportFullyDisplayed();
                        } else {
                            mAdapterProduct.addArrayList(data.getSearchProductList());
                        }
                    }
                } else {
                    // A null response or negative count shows an error. Page 1 reports zero items
                    // and later pages report a full page.
                    onErrorExecute(getString(R.string.str_server_status_err));
                    if (mPageIndex == 1) {
                        mPullListView.onLoadCompletedAction(mPageIndex - 1, mPageSize, 0);
                    } else {
                        mPullListView.onLoadCompletedAction(mPageIndex - 1, mPageSize, mPageSize);
                    }
                    hideTextNotice();
                }
                onRenderFinished();
                onPageLoadFinished();

                afterBindSearchResult(data);

                int qrwCount = 0;
                boolean isMultiLanguage = false;

                if (!LanguageInterface.getInstance().isDefaultLanguage()) {
                    isMultiLanguage = true;
                } else {
                    isMultiLanguage = false;
                }
                if (data != null && data.qrwKwList != null) {
                    qrwCount = data.qrwKwList.size();
                }

                HashMap<String, String> customParams = new HashMap<>();
                // A null productCount is written as the string "null".
                customParams.put("result_number", String.valueOf(productCount));
                customParams.put("qrw_number", String.valueOf(qrwCount));
                customParams.put("is_multi_language", String.valueOf(isMultiLanguage));
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Result", customParams, 0);
            }
        }

        /**
         * Execute error tips.
         */
        private void onErrorExecute(String errorTips) {
            // The zero-result view replaces the list only for the first page. Later pages keep
            // their items and show a toast.
            if (mPageIndex <= 1) {
                setSearchZeroResult();
            }
            dismisLoadingControl();
            showToastMessage(errorTips, Toast.LENGTH_LONG);
        }

    }

    /**
     * Copies the one-shot click ids into locals and clears them, so only this request sends them.
     * Each first-page search increments mSearchInitSize, and from the second first-page search on
     * the PPC uri is cleared. The request is built from the fragment fields together with the
     * currency and queryTagId arguments.
     */
    public SearchProductList searcherProductBySearchWord(String query, CategoryInfo category, Location location,
                                                         boolean isAudit, boolean isTradeAssurance, boolean isGoldSupplier, String minOrder, int pageIndex, int pageSize,
                                                         String currencySymbo, String queryTagId) throws ServerStatusException,
            InvokeException {
        String productIdClick = mProductId;
        String aliImageMaterialId = mAliImageMaterialId;
        String aliCreativeId = mAliCreativeId;
        mProductId = null;
        mAliImageMaterialId = null;
        mAliCreativeId = null;
        if (pageIndex == 1) {
            mSearchInitSize++;

            if (mSearchInitSize > 1) {
                FbPPCHelper.getInstance().setUri(null);
            }
        }
        return BizSearcher.getInstance().searcherProductBySearchword(
                mSearcherKeywordInfact, mSearcherCategory, mSearcherLocation, isAudit, isTradeAssurance, isGoldSupplier, mMinOrder,
                mPageIndex, mPageSize, currencySymbo, productIdClick, aliImageMaterialId, aliCreativeId, mSearcherFeatureProperties, queryTagId);
    }

    public boolean isNeedShowRelatedSearch() {
        return true;
    }

    public boolean isNeedShowRfqPost() {
        return true;
    }

    public void afterBindSearchResult(SearchProductList data) {
        // Only a non-empty product page may schedule the guide, and the callback hears whether it
        // was scheduled.
        if (data != null && data.getSearchProductList() != null && data.getSearchProductList().size() > 0) {
            boolean result = displaySimilarProductsNewUserGuide();
            if (mDisplayGuideCallback != null) {
                mDisplayGuideCallback.call(result);
            }
        }
    }


    /**
     * Removes the notice header and resets the span lookup for the changed header set.
     */
    void hideTextNotice() {
        if (mTextViewNotice != null) {
            mPullListView.removeHeaderView(mTextViewNotice);
            mTextViewNotice.setVisibility(View.GONE);
            if (mPullListView.getLayoutManager() instanceof GridLayoutManager) {
                ((GridLayoutManager) mPullListView.getLayoutManager()).setSpanSizeLookup(mAdapterProduct.mSpanSizeLookUp);
            }
        }
    }

    /**
     * The notice is removed before it is added, so it appears at most once among the headers. When
     * notices are turned off it is only hidden and removed.
     */
    void setTextNotice(String text) {
        if (mTextViewNotice != null) {
            if (FragmentSearchProductAllResult.this.isNeedShowTextNotice()) {
                mTextViewNotice.setVisibility(View.VISIBLE);
                mTextViewNotice.setText(text);
                mPullListView.removeHeaderView(mTextViewNotice);
                mPullListView.addHeaderView(mTextViewNotice);
            } else {
                mTextViewNotice.setVisibility(View.GONE);
                mPullListView.removeHeaderView(mTextViewNotice);
            }
            if (mPullListView.getLayoutManager() instanceof GridLayoutManager) {
                ((GridLayoutManager) mPullListView.getLayoutManager()).setSpanSizeLookup(mAdapterProduct.mSpanSizeLookUp);
            }
        }
    }

    protected boolean isNeedShowTextNotice() {
        return true;
    }

    /**
     * Saves the keyword to search history in the background. As a static nested class it holds no
     * reference to the fragment, and failures are only logged.
     */
    public static class SaveSearchKeywordTask extends AsyncTask<Void, Void, Void> {
        String mKeyword;

        public SaveSearchKeywordTask(String keyword) {
            mKeyword = keyword;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                BizSearcher.getInstance().saveSearchHistory(mKeyword);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Requests the first slot view from OreoManager. Success and degrade both build a type-5 row
     * (degrade without a view) and put it in the list. When asked, it then requests the second
     * slot, so the second load always starts after the first returns. Errors leave the slot empty.
     */
    private void initOreoFirst(final boolean isInitSecond) {
        OreoManager.getInstance().loadView(getActivity(), "2001005", getPageInfo(),
                new OreoManager.OreoLoadViewCallBack() {
                    @Override
                    public void onLoadOreoSuccess(String pSceneNumString, OptBannerInfo mOreoDegradeData, View mOreoSuccessView, OreoContext mOreoContext) {
                        ModelSearchProduct mission = new ModelSearchProduct();
                        mission.type = 5;
                        mission.mOreoSuccessView = mOreoSuccessView;
                        mission.mOreoDegradeData = mOreoDegradeData;
                        mOreoFirstModel = mission;
                        setOreoView();
                        if (isInitSecond) {
                            initOreoSecond();
                        }

                    }

                    @Override
                    public void onLoadOreoError(Exception e) {

                    }

                    @Override
                    public void onLoadOreoDegrade(OptBannerInfo mOreoDegradeData) {
                        ModelSearchProduct mission = new ModelSearchProduct();
                        mission.type = 5;
                        mission.mOreoSuccessView = null;
                        mission.mOreoDegradeData = mOreoDegradeData;
                        mOreoFirstModel = mission;
                        setOreoView();
                        if (isInitSecond) {
                            initOreoSecond();
                        }
                    }
                });
    }

    /**
     * Requests the second slot and builds its type-5 row the same way, without chaining further.
     */
    private void initOreoSecond() {
        OreoManager.getInstance().loadView(getActivity(), "2001006", getPageInfo(),
                new OreoManager.OreoLoadViewCallBack() {
                    @Override
                    public void onLoadOreoSuccess(String pSceneNumString, OptBannerInfo mOreoDegradeData, View mOreoSuccessView, OreoContext mOreoContext) {
                        ModelSearchProduct mission = new ModelSearchProduct();
                        mission.type = 5;
                        mission.mOreoSuccessView = mOreoSuccessView;
                        mission.mOreoDegradeData = mOreoDegradeData;
                        mOreoSecondModel = mission;
                        setOreoView();
                    }

                    @Override
                    public void onLoadOreoError(Exception e) {
                    }

                    @Override
                    public void onLoadOreoDegrade(OptBannerInfo mOreoDegradeData) {
                        ModelSearchProduct mission = new ModelSearchProduct();
                        mission.type = 5;
                        mission.mOreoSuccessView = null;
                        mission.mOreoDegradeData = mOreoDegradeData;
                        mOreoSecondModel = mission;
                        setOreoView();
                    }
                });
    }

    /**
     * Places each loaded slot row at its index, replacing a type 2, 4 or 5 row already there and
     * inserting otherwise. For example, with 30 items and a type-2 row at 12, that row is swapped
     * and the size stays 30. With exactly 12 items nothing sits at 12, so the slot row is appended
     * at the end. Nothing happens below the index.
     */
    public void setOreoView() {
        if (mOreoFirstModel == null && mOreoSecondModel == null) {
            return;
        }

        boolean containFirst = false;
        boolean containSecond = false;

        if (mAdapterProduct == null || mAdapterProduct.getArrayList() == null) {
            return;
        }
        ArrayList<ModelSearchProduct> data = mAdapterProduct.getArrayList();
        int dataSize = mAdapterProduct.getItemCount();

        if (mOreoFirstModel != null) {
            if (dataSize >= mRFQDefaultPosition1) {
                if (dataSize > mRFQDefaultPosition1) {
                    ModelSearchProduct model = data.get(mRFQDefaultPosition1);
                    if (model.type == 4
                            || model.type == 2
                            || model.type == 5) {
                        data.remove(mRFQDefaultPosition1);
                    }
                }

                data.add(mRFQDefaultPosition1, mOreoFirstModel);
                containFirst = true;
            }
        }

        if (mOreoSecondModel != null) {
            if (dataSize >= mRFQDefaultPosition2 - (isAddRelatedSearch ? 0 : 1)) {
                if (dataSize > mRFQDefaultPosition2 - (isAddRelatedSearch ? 0 : 1)) {
                    ModelSearchProduct model = data.get(mRFQDefaultPosition2 - (isAddRelatedSearch ? 0 : 1));
                    if (model.type == 4
                            || model.type == 2
                            || model.type == 5) {
                        data.remove(mRFQDefaultPosition2 - (isAddRelatedSearch ? 0 : 1));
                    }
                }

                data.add(mRFQDefaultPosition2 - (isAddRelatedSearch ? 0 : 1), mOreoSecondModel);
                containSecond = true;
            }
        }

        if (containFirst || containSecond) {
            mAdapterProduct.notifyDataSetChanged();
        }
    }

    /**
     * Decides how to show a response. For a count of 1 to 19 with an unswapped keyword it keeps
     * the list and, in the default language, shows two suggestions or removes the header. For 20
     * or more, or a swapped keyword, it keeps the list. With no results it shows the full view in
     * other languages, the header plus recommendations when there are no suggestions or the
     * keyword was already swapped, and otherwise swaps in the first suggestion and searches again.
     */
    public void zeroResult(SearchProductList data) {
        isUpPulling = false;
        if (productCount != null && productCount != 0) {
            if (productCount < 20 && TextUtils.equals(mSearcherKeywordApparent, mSearcherKeywordInfact)) {
                mPullListView.setVisibility(View.VISIBLE);
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setEnabled(true);
                }
                if (LanguageInterface.getInstance().isDefaultLanguage()) {
                    if (data.qrwKwList == null || data.qrwKwList.isEmpty()) {
                        mPullListView.removeHeaderView(mViewGetQuotationsHeader);
                    } else {
                        setSearchZeroResultHeader(data, 2);
                        setZeroHeaderZeroResultVisible(true);
                    }
                }
            } else {
                if (TextUtils.equals(mSearcherKeywordApparent, mSearcherKeywordInfact)) {
                    mPullListView.removeHeaderView(mViewGetQuotationsHeader);
                }
                mPullListView.setVisibility(View.VISIBLE);
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setEnabled(true);
                }
            }

        } else if (!LanguageInterface.getInstance().isDefaultLanguage()) {
            setSearchZeroResult();
        } else if (data.qrwKwList == null || data.qrwKwList.isEmpty() || !TextUtils.equals(mSearcherKeywordApparent, mSearcherKeywordInfact)) {
            setSearchZeroResultHeader(data, 0);
            RecommendSearcherAsyncTask recommendSearcherAsyncTask = new RecommendSearcherAsyncTask();
            recommendSearcherAsyncTask.execute(2);
        } else {
            if (TextUtils.equals(mSearcherKeywordApparent, mSearcherKeywordInfact)) {
                setSearchZeroResultHeader(data, 1);
                // The first suggestion becomes the sent keyword and the current page is loaded
                // again. For example, lampp with no results and suggestion lamp searches lamp. If
                // that also returns nothing, the keywords now differ and recommendations load
                // instead, so the swap happens at most once per shown keyword.
                mSearcherKeywordInfact = data.qrwKwList.get(0);
                loadFromNet();
                setZeroHeaderZeroResultVisible(true);
            } else {
                setSearchZeroResultHeader(data, 0);
                RecommendSearcherAsyncTask recommendSearcherAsyncTask = new RecommendSearcherAsyncTask();
                recommendSearcherAsyncTask.execute(2);
            }

        }
    }

    /**
     * Fills an empty result with recommended products. onPreExecute switches the header to the
     * recommendation title, doInBackground wraps each product as a type-1 row and passes the click
     * and expose ids to the tracker, and onPostExecute replaces the adapter list only when rows
     * came back.
     */
    public class RecommendSearcherAsyncTask extends AsyncTask<Void, ArrayList<ModelSearchProduct>, ArrayList<ModelSearchProduct>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setZeroHeaderZeroResultVisible(false);
        }

        @Override
        protected ArrayList<ModelSearchProduct> doInBackground(Void... voids) {
            InterestedRecommendProducts interestedRecommendProducts = BizSearcher.getInstance().getProductLessSearchRecommended();
            ArrayList<ModelSearchProduct> modelSearchProducts = new ArrayList<ModelSearchProduct>();
            if (interestedRecommendProducts != null) {
                if (interestedRecommendProducts.productList != null) {
                    for (InterestedRecommendProduct interestedRecommendProduct : interestedRecommendProducts.productList) {
                        ModelSearchProduct mModelSearchProduct = new ModelSearchProduct();
                        mModelSearchProduct.setInterestedRecommendProduct(interestedRecommendProduct);
                        mModelSearchProduct.setType(1);
                        modelSearchProducts.add(mModelSearchProduct);
                    }
                }
                mAnalyticsTrackerInterestedProducts.setClickCid(interestedRecommendProducts.clickCid);
                mAnalyticsTrackerInterestedProducts.setExposeCid(interestedRecommendProducts.exposeCid);
            }
            return modelSearchProducts;
        }

        @Override
        protected void onPostExecute(ArrayList<ModelSearchProduct> modelSearchProducts) {
            super.onPostExecute(modelSearchProducts);
            if (!isActivityAvaiable()) {
                return;
            }

            if (modelSearchProducts != null && !modelSearchProducts.isEmpty()) {
                mAdapterProduct.setArrayList(modelSearchProducts);
                mPullListView.setVisibility(View.VISIBLE);
            }
        }
    }

    //初始化新手引导
    public boolean displaySimilarProductsNewUserGuide() {
        final boolean result;
        if (isActivityAvaiable() && AppCacheSharedPreferences.getCacheBoolean(getActivity(), SHARED_SHOW_TRADE_ASSURANCE_INTRODUCE, true)) {
            result = true;
            mPullListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isActivityAvaiable()) {
                        final View childView = mPullListView.getChildAt(mPullListView.getHeaderViewsCount());
                        if (childView != null) {
                            AppCacheSharedPreferences.putCacheBoolean(getActivity(), SHARED_SHOW_TRADE_ASSURANCE_INTRODUCE, false);
                            final LinearLayout contentView = (LinearLayout) ViewUtil.createAnimLayout(getActivity());
                            ViewFeatureDiscovery similarProductsGuide = new ViewFeatureDiscovery(getActivity());
                            similarProductsGuide.setOnDrawCompleteListener(new ViewSimilarProductsGuide.OnDrawCompleteListener() {
                                @Override
                                public void onDrawComplete() {
                                    if (isActivityAvaiable() && ViewCompat.isAttachedToWindow(childView)) {
                                        contentView.setVisibility(View.GONE);
                                        childView.performLongClick();
                                    }
                                }
                            });
                            contentView.addView(similarProductsGuide);
                            int location[] = new int[2];
                            childView.getLocationOnScreen(location);
                            similarProductsGuide.setYAndHeight(location[1], childView.getHeight());
                            similarProductsGuide.setLayoutParams(new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            // Any down, move, up or cancel hides the overlay. Returning false
                            // leaves the event unconsumed.
                            contentView.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    if (event.getAction() == MotionEvent.ACTION_MOVE
                                            || event.getAction() == MotionEvent.ACTION_DOWN
                                            || event.getAction() == MotionEvent.ACTION_UP
                                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                                        v.setVisibility(View.GONE);
                                    }
                                    return false;
                                }
                            });
                        }
                    }
                }
            }, 500);
        } else {
            result = false;
        }
        return result;
    }


    /**
     * Copies the country, category, province and property filter on the UI thread, and stores the
     * property filter for the search started next. It fetches the refine conditions on the network
     * queue, where empty strings stand in for a missing category or country and the province stays
     * null. Selected features are marked in the new list and stored in SearchRefineManager; the
     * result shows the refine bar, and a null result or error hides it.
     */
    private void loadRefineSearchConditions() {
        if (useRefineBar()) {
            SearchRefineManager mSearchRefineManager = SearchRefineManager
                    .getInstance(0);
            final Location location = mSearchRefineManager.getCountry();
            final CategoryInfo category = mSearcherCategory;
            final String refineProperty = mSearchRefineManager.getPropertyParams();
            final Province province = mSearchRefineManager.getProvince();
            Log.d("FeatureRefine", "feature params: " + refineProperty);
            mSearcherFeatureProperties = refineProperty;
            Async.on(new AsyncContract<RefineSearch>() {
                @Override
                public RefineSearch doJob() throws Exception {
                    String categoryId = "";
                    if (category != null) {
                        categoryId = category.getCategoryId();
                    }
                    String countryMark = "";
                    if (location != null) {
                        countryMark = location.getKey();
                    }
                    String provinceValue = null;
                    if (province != null) {
                        provinceValue = String.valueOf(province.getValue());
                    }
                    RefineSearch refineConditions = BizSearcher.getInstance().categoryRefine(mSearcherKeywordApparent, categoryId, countryMark, provinceValue, false, SearchRefineManager.getInstance(0).isGoldSupplier(), SearchRefineManager.getInstance(0).isTradeAssurance(), refineProperty);
                    ArrayList<RefineProductFeature> selectedFeatures = SearchRefineManager.getInstance(0).getSelectedProperties();
                    SearchRefineManager.getInstance(0).markSelected(refineConditions.featureList, selectedFeatures);
                    SearchRefineManager.getInstance(0).setProductFeatureLists(refineConditions.featureList);
                    return refineConditions;
                }

                @Override
                public void result(RefineSearch result) {
                    dismisLoadingControl();
                    mRefineSearch = result;
                    if (mRefineBarLayout == null) {
                        return;
                    }
                    if (mRefineSearch != null) {
                        mRefineBarLayout.setVisibility(View.VISIBLE);
                        // The category tab shows only for keyword searches (fromPage 3).
                        mRefineFilterTab.setRefineCondition(mRefineSearch, shouldShowCategoryRefineTab());
                    } else {
                        mRefineBarLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void error(Exception e) {
                    dismisLoadingControl();
                    mRefineSearch = null;
                    if (mRefineBarLayout != null) {
                        mRefineBarLayout.setVisibility(View.GONE);
                    }
                }
            }).fire(Queues.obtainNetworkQueue());
        }
    }

    protected boolean useRefineBar() {
        return true;
    }

    private boolean shouldShowCategoryRefineTab() {
        return (3 == fromPage);
    }

}

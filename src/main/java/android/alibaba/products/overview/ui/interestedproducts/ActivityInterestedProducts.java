/*
 * Shows a grid of recommended products after an inquiry, with a header that holds an optional
 * promo banner, a "you may also like" tip and buttons to post a buying request or open a chat.
 * After super.onCreate, onCreate creates the presenter, reads the product and tracking data from
 * the intent extras or its URI query, and asks the presenter for recommendations. The presenter
 * reports back through onLoadInterestProducts, which fills the product adapter. The fields set
 * while reading the intent (product, images, login id, activity id, content) are later read by the
 * buy-request, chat and page-tracking methods.
 */
package android.alibaba.products.overview.ui.interestedproducts;

import android.alibaba.oreo.OreoManager;
import android.alibaba.oreo.pojo.OptBannerInfo;
import android.alibaba.oreo.pojo.OptCloseBanner;
import android.alibaba.products.AliSourcingProductsRouteImpl;
import android.alibaba.products.R;
import android.alibaba.products.overview.adapter.AdapterJoinedRubikList;
import android.alibaba.products.overview.sdk.pojo.ProductInfo;
import android.alibaba.products.overview.ui.interestedproducts.adapter.AdapterInterestedRv;
import android.alibaba.products.searcher.sdk.pojo.InterestedRecommendProduct;
import android.alibaba.products.searcher.sdk.pojo.InterestedRecommendProducts;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.nirvana.core.bus.route.Router;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.ItemOffsetDecoration;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import com.tmall.oreo.OreoContext;

import java.util.ArrayList;

@RouteScheme ( scheme_host = "interestedProduct")
public class ActivityInterestedProducts extends ActivityParentSecondary
        implements ViewerInterestedProducts, View.OnClickListener, OnItemClickListener {

    private static final String TAG = ActivityInterestedProducts.class.getSimpleName();

    // Created with this activity as its viewer, so loaded results come back through
    // onLoadInterestProducts.
    private PresenterInterestedProducts mPresenter;

    private RecyclerViewExtended mProductsRv;
    private AdapterInterestedRv mAdapter;
    // Wraps mAdapter and is the adapter actually set on the RecyclerView; mAdapter holds the
    // recommended product rows and is used for item lookup.
    AdapterJoinedRubikList adapterJoinedRubikList;

    // Listens to the list's attach events and gets the expose and click cids once data arrives.
    private AnalyticsTrackerInterestedProducts mAnalyticsTracker;

    // oreo
    private FrameLayout mOreoGroup;
    private TextView mSkyTitleTv;
    private LoadableImageView mDegradeView;
    private ImageView mCloseImageView;

    private TextView mTipsYouMayAlsoLikeTv;
    private Button mPostBuyingRequestBtn, mChatBtn;

    // These four are filled by getProductIdFromIntent from extras or URI query parameters and may
    // stay null.
    private String mAlgorithmId;
    private String mSceneryId;
    private String h5ActivityId;
    private String loginId;

    private String contentDetail;
    // Product images; postBuyingRequest attaches at most the first three.
    private ArrayList<String> images;

    // Set from a serialized extra, built from a product id extra, or built from the URI query;
    // left unchanged when the intent supplies none of these.
    private ProductInfo productInfo;

    // True only when getProductIdFromIntent ended with a non-null productInfo, so code guarded by
    // it can call productInfo.getId() directly.
    private boolean mIfHasProductInfo;

    // Created lazily by getPageInfo, so every tracking call shares one instance.
    private PageTrackInfo mPageTrackInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = new PresenterInterestedProducts(this);
        // Computed here and refreshed by onNewIntent, so onCallLoadAsyncTask uses the value from
        // the latest intent.
        mIfHasProductInfo = getProductIdFromIntent();

        // Loads even without product info; the presenter then gets an empty product id.
        onCallLoadAsyncTask();
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        mProductsRv = (RecyclerViewExtended) findViewById(R.id.id_layout_activity_interested_products_rv);
        // A span count from resources that is not positive falls back to 2, which also keeps the
        // item width division below from dividing by zero.
        int gridSpanCount = getResources().getInteger(R.integer.gird_span_count);
        if (gridSpanCount <= 0) {
            gridSpanCount = 2;
        }
        GridLayoutManager glm = new GridLayoutManager(this, gridSpanCount);
        mProductsRv.setLayoutManager(glm);

        // Inflated without a parent and added as a RecyclerView header, so it sits before the
        // product rows.
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_activity_interested_products_header, null);
        mOreoGroup = (FrameLayout) headerView.findViewById(R.id.id_oreo_group);
        mSkyTitleTv = (TextView) headerView.findViewById(R.id.id_sky_eye_title);
        mDegradeView = (LoadableImageView) headerView.findViewById(R.id.id_oreo_degrade_view);
        mDegradeView.setOnClickListener(this);

        mCloseImageView = (ImageView) headerView.findViewById(R.id.id_close_iv);
        mCloseImageView.setOnClickListener(this);

        mTipsYouMayAlsoLikeTv = (TextView) headerView.findViewById(R.id.id_interest_title_activity_interested_products_header);

        mPostBuyingRequestBtn = (Button) headerView.findViewById(R.id.id_interest_post_buying_request_btn);
        mPostBuyingRequestBtn.setOnClickListener(this);
        mChatBtn = (Button) headerView.findViewById(R.id.id_interest_chat_now_btn);
        mChatBtn.setOnClickListener(this);

        mProductsRv.addHeaderView(headerView);
        int deviceWidth = ScreenSizeUtil.getDeviceWidth(this);
        // Each item is given an equal share of the screen width, e.g. 1080 px across 2 spans gives
        // 540 px per item.
        mAdapter = new AdapterInterestedRv(this, this, deviceWidth / gridSpanCount);
        mAdapter.setRecyclerViewExtended(mProductsRv);

        // The same scene id is used when the banner is closed in onClick.
        initOreo(this, "2001002");

        adapterJoinedRubikList = new AdapterJoinedRubikList(mAdapter, this, true, false);
        // Takes the span count straight from the resource; onConfigurationChanged repeats this
        // call so the joined list follows the current configuration.
        adapterJoinedRubikList.reproxyAfterAll(1, 30, getResources().getInteger(R.integer.gird_span_count), this, mProductsRv, getPageInfo());

        mProductsRv.setAdapter(adapterJoinedRubikList);

        // One dp of spacing between grid items, converted to pixels for this screen.
        int space = DensityUtil.dip2px(this, 1.0F);

        // don't count headerView
        mProductsRv.addItemDecoration(new ItemOffsetDecoration(gridSpanCount, space, mProductsRv.getHeaderViewsCount(), false));

        // 埋点处理
        mAnalyticsTracker = new AnalyticsTrackerInterestedProducts(mProductsRv, mAdapter, getPageInfo(), "inquiry_recommend");
        // Registered for both child and view attach events so the tracker sees rows appear and the
        // list itself attach or detach.
        mProductsRv.addOnChildAttachStateChangeListener(mAnalyticsTracker);
        mProductsRv.addOnAttachStateChangeListener(mAnalyticsTracker);

        adapterJoinedRubikList.onLoadBrowseHistoryRubik();
    }

    // Asks OreoManager for the banner of the given scene. On success the loaded view is configured
    // into the header; on degrade a null view is passed with the banner info so the fallback image
    // view can be used. Both paths record an exposure event, while a load error does nothing and
    // the header keeps its current state.
    public void initOreo(Activity activity, final String sceneId) {
        OreoManager.getInstance().loadView(activity, sceneId, getPageInfo(),

                new OreoManager.OreoLoadViewCallBack() {
                    @Override
                    public void onLoadOreoSuccess(String sceneNumber, OptBannerInfo optBannerInfo, View oreo, OreoContext oc) {
                        OreoManager.configOreo(oreo, mOreoGroup, mCloseImageView, mSkyTitleTv, optBannerInfo, mDegradeView);
                        trackExposureOreo(sceneId);
                    }

                    @Override
                    public void onLoadOreoError(Exception e) {
                    }

                    @Override
                    public void onLoadOreoDegrade(OptBannerInfo optBannerInfo) {
                        OreoManager.configOreo(null, mOreoGroup, mCloseImageView, mSkyTitleTv, optBannerInfo, mDegradeView);
                        trackExposureOreo(sceneId);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        OreoManager.getInstance().onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OreoManager.getInstance().onDestroy();
    }

    // Skipped while the joined adapter has not been created yet.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adapterJoinedRubikList != null) {
            adapterJoinedRubikList.reproxyAfterAll(1, 30, getResources().getInteger(R.integer.gird_span_count), this, mProductsRv, getPageInfo());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mIfHasProductInfo = getProductIdFromIntent();
        if (mIfHasProductInfo) {
            onCallLoadAsyncTask();
        }
    }

    /**
     * 发起Post Buying Request
     */
    protected void postBuyingRequest() {
        // Tracks the tap, then passes up to three images, a quantity and the subject to the
        // post-buying-request page and closes this screen.
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "postRFQ", "", 0);

        Intent intent = new Intent();
        if (images != null && images.size() > 0) {
            // With five images, minSize is 3 and only images 0 to 2 are copied; with none, no
            // image extra is added.
            int minSize = Math.min(3, images.size());
            String[] array = new String[minSize];
            for (int index = 0; index < minSize; index++) {
                array[index] = images.get(index);
            }
            intent.putExtra("_name_rfq_attach_images", array);
        }

        String quantity = null;

        if (productInfo != null) {
            String orderQuantity = productInfo.getMin_order_quantity();
            if (!TextUtils.isEmpty(orderQuantity)) {
                // The quantity is the text before the first space, e.g. "100 Pieces" gives "100".
                String[] secStrList = orderQuantity.split(" ");
                quantity = secStrList[0];
            }
        }

        AliSourcingProductsRouteImpl.getInstance().jumpToPagePostRFQ(this,
                getSubjectOrFirstKeyWord(), quantity,
                contentDetail, null, h5ActivityId, null, "inquirysuccess", intent);
        finishActivity();
    }

    /**
     * 获取标题
     * @return 标题
     */
    private String getSubjectOrFirstKeyWord() {
        // Falls back to the first keyword when the subject is empty; with no product, null is
        // passed on as the subject.
        if (productInfo == null) {
            return null;
        }
        if (!TextUtils.isEmpty(productInfo.getSubject())) {
            return productInfo.getSubject();
        } else {
            return productInfo.getFirstKeyWord();
        }
    }

    protected void openAtmTalk() {
        onNextPageStart("Chat");

        // 拼接 URL
        StringBuilder builder = new StringBuilder();
        builder.append("enalibaba://im_chatting");
        builder.append("?");
        builder.append("memberId");
        builder.append("=");
        builder.append(loginId);
        String imChatting = builder.toString();
        AliSourcingProductsRouteImpl.getInstance().jumpToPageHermesChatting(this,
                imChatting, getPageInfo().getPageName());

        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "ATM", "", 0);

        finishActivity();
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.layout_activity_interested_products;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.product_detail_send_inquiry);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Page name "Feedback_Success" with its second value is reused by all tracking and by the
        // banner load.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("Feedback_Success", "E03");
        }
        return mPageTrackInfo;
    }

    @Override
    public TrackMap getAnalyticsTrackPageEnterParams() {
        TrackMap trackMap = new TrackMap();
        // mIfHasProductInfo guarantees productInfo is non-null here; the optional ids are added
        // only when non-empty.
        if (mIfHasProductInfo) {
            trackMap.put("product_id", productInfo.getId());
            if (!TextUtils.isEmpty(mAlgorithmId)) {
                trackMap.put("algorithm_id", mAlgorithmId);
            }
            if (!TextUtils.isEmpty(mSceneryId)) {
                trackMap.put("scenery_id", mSceneryId);
            }
            if (!TextUtils.isEmpty(h5ActivityId)) {
                trackMap.put("activity_id", h5ActivityId);
            }
        }
        return trackMap;
    }

    // The three banner tracking methods below differ only in event name; each sends the scene id
    // under the key "scence_id".
    public void trackExposureOreo(String sceneId) {

        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "SkyEye_Show1", new TrackMap("scence_id", sceneId));
    }

    public void trackCloseOreo(String sceneId) {

        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "SkyEye_Close1", new TrackMap("scence_id", sceneId));
    }

    public void trackClickOreo(String sceneId) {

        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "SkyEye_Click1", new TrackMap("scence_id", sceneId));
    }

    /**
     * 抽取productId
     */
    protected boolean getProductIdFromIntent() {
        // Reads from one of two sources: extras, when any of "_product_info", "_product_id" or
        // "_name_login_id" is present, otherwise the intent's URI query. Returns true only when a
        // ProductInfo ends up set.
        if (getIntent() == null) {
            return false;
        }
        if (getIntent().hasExtra("_product_info")
                || getIntent().hasExtra("_product_id")
                || getIntent().hasExtra("_name_login_id")) {
            mAlgorithmId = getIntent().getStringExtra("algorithm_id");
            mSceneryId = getIntent().getStringExtra("scenery_id");
            h5ActivityId = getIntent().getStringExtra("activity_id");
            loginId = getIntent().getStringExtra("_name_login_id");
            // Images come as a string list extra here, but as a JSON array in the URI branch.
            images = getIntent().getStringArrayListExtra("_product_image");

            contentDetail = getIntent().getStringExtra("_name_rfq_content");

            // The chat button is hidden whenever this extra exists, whatever its value, and only
            // if the button has already been found.
            if (getIntent().hasExtra("_name_display_chat")) {
                if (mChatBtn != null) {
                    mChatBtn.setVisibility(View.GONE);
                }
            }

            if (getIntent().hasExtra("_product_info")) {
                ProductInfo dataInIntent = (ProductInfo) getIntent().getSerializableExtra("_product_info");
                // A "_product_info" extra that deserializes to null ends the call with false, and
                // the id-based path below is not tried.
                if (dataInIntent == null) {
                    return false;
                }
                productInfo = dataInIntent;
            }

            // A ProductInfo is built from "_product_id" when the intent carries no "_product_info".
            if (!getIntent().hasExtra("_product_info") && getIntent().hasExtra("_product_id")) {
                String produceId = getIntent().getStringExtra("_product_id");
                String firstKeyWord = getIntent().getStringExtra("_first_keyword");
                String nameSubject = getIntent().getStringExtra("_name_subject");
                // An empty or missing id returns false without touching productInfo.
                if (TextUtils.isEmpty(produceId)) {
                    return false;
                }
                productInfo = new ProductInfo();
                productInfo.setId(produceId);
                productInfo.setFirstKeyWord(firstKeyWord);
                productInfo.setSubject(nameSubject);
            }
        } else {
            // With neither the product extras nor a URI there is nothing to read.
            if (getIntent().getData() == null) {
                return false;
            }
            mAlgorithmId = getIntent().getData().getQueryParameter("algorithm_id");
            mSceneryId = getIntent().getData().getQueryParameter("scenery_id");
            h5ActivityId = getIntent().getData().getQueryParameter("activity_id");
            loginId = getIntent().getData().getQueryParameter("_name_login_id");

            String produceId = getIntent().getData().getQueryParameter("_product_id");
            String firstKeyWord = getIntent().getData().getQueryParameter("_first_keyword");
            // Subject and content still come from extras even in the URI branch.
            String nameSubject = getIntent().getStringExtra("_name_subject");
            if (TextUtils.isEmpty(produceId)) {
                return false;
            }
            productInfo = new ProductInfo();
            productInfo.setId(produceId);
            productInfo.setFirstKeyWord(firstKeyWord);
            productInfo.setSubject(nameSubject);

            // The "_product_image" query value is parsed as a JSON list of strings; a missing
            // value is handed to the parser as null.
            String query = getIntent().getData().getQueryParameter("_product_image");
            try {
                // If parsing fails, images is cleared and the error is printed.
                images = JsonMapper.string2PojoList(query, String.class);
            } catch (Exception e) {
                images = null;
                e.printStackTrace();
            }

            contentDetail = getIntent().getStringExtra("_name_rfq_content");

        }
        // When only "_name_login_id" was given, this reports whatever productInfo held before.
        return productInfo != null;
    }

    protected void onCallLoadAsyncTask() {
        // Uses the product id when product info was found, otherwise an empty string.
        String produceId = mIfHasProductInfo ? productInfo.getId() : "";
        mPresenter.loadInterestedProduct(produceId);
    }

    @Override
    public void onLoadInterestProducts(InterestedRecommendProducts data) {
        // Results that arrive after the screen began finishing are dropped.
        if (isFinishing()) {
            return;
        }
        // No data or a total count of zero or less empties the list and hides the tip.
        if (data == null || data.totalCount <= 0) {

            mAdapter.setArrayList(new ArrayList<InterestedRecommendProduct>());
            mTipsYouMayAlsoLikeTv.setVisibility(View.GONE);
        } else {
            // init analytics tracker
            mAnalyticsTracker.setExposeCid(data.exposeCid);
            mAnalyticsTracker.setClickCid(data.clickCid);
            mTipsYouMayAlsoLikeTv.setVisibility(View.VISIBLE);
            mAdapter.setArrayList(data.productList);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position is looked up in the product adapter; a null item does nothing.
        InterestedRecommendProduct product = mAdapter.getItem(position);
        if (product != null) {
            mAnalyticsTracker.onClick(product, position);
            AliSourcingProductsRouteImpl.getInstance().jumpToProductDetail(this, product.getProductId(),
                    product.getAlgId(), product.getSceneId());
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // Long clicks are not consumed.
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_interest_post_buying_request_btn) {
            postBuyingRequest();
        } else if (id == R.id.id_interest_chat_now_btn) {
            openAtmTalk();
        } else if (id == R.id.id_close_iv) {
            // The close icon is disabled at once so repeated taps send no further close requests;
            // on an error it stays disabled.
            mCloseImageView.setClickable(false);

            // The view's tag holds the banner info; with no tag, no close request is sent.
            OptBannerInfo optBannerInfo = (OptBannerInfo) v.getTag();
            if (optBannerInfo != null) {
                final String sceneId = optBannerInfo.getSceneNumberStr();
                OreoManager.closeOptActivityBanner("2001002", new OreoManager.OreoCloseOptBannerCallBack() {
                    @Override
                    public void onSuccess(OptCloseBanner optCloseBanner) {
                        // The whole banner group is hidden only after the close succeeds.
                        mOreoGroup.setVisibility(View.GONE);
                        trackCloseOreo(sceneId);
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
            }
        } else if (id == R.id.id_oreo_degrade_view) {
            // Tapping the fallback banner image opens the route scheme from its degrade data,
            // tracked with the banner's scene number.
            OptBannerInfo optBannerInfo = (OptBannerInfo) v.getTag();
            if (optBannerInfo != null && optBannerInfo.getDegradeData() != null) {
                trackClickOreo(optBannerInfo.getSceneNumberStr());
                Router.getInstance().getRouteApi().jumpPage(this, optBannerInfo.getDegradeData().routeSchemeStr);
            }
        }
    }
}

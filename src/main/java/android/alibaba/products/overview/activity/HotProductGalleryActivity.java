/*
 * Shows a supplier's hot products as an overlay gallery of scaled pages with a position indicator.
 * The company and login ids come from intent extras, or from URI query parameters if the
 * company-id extra is absent. Without a company id or network the page is finished, although
 * onCreate still goes on to set the layout and bind views. Otherwise initRuntimeEnv creates the
 * adapter, computes the page width and starts a job on the network queue. Its success callback
 * dims the background, reveals the controls and binds the adapter using views found in
 * initBodyControl. A tap on an item opens the product overview, and "view all" opens the company
 * product search.
 */
package android.alibaba.products.overview.activity;

import android.alibaba.products.R;
import android.alibaba.products.overview.adapter.HotProductGalleryAdapter;
import android.alibaba.products.overview.sdk.biz.BizMinisite;
import android.alibaba.products.overview.sdk.pojo.HotProductInfo;
import android.alibaba.products.searcher.activity.ActSearchCompanyFinder;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

@RouteScheme(scheme_host = "companyHotProductGallery")
public class HotProductGalleryActivity extends ActivityParentBase implements HotProductGalleryAdapter.OnItemClickListener, View.OnClickListener {
    /**
     * Indicator text as "current/total", for example "3/8".
     */
    private static final String INDICATOR_FORMAT = "%d/%d";

    private ViewPager mViewPager;
    private TextView mIndicatorText;
    private TextView mViewAllText;
    private View mCloseView;
    private RelativeLayout mRelativeLayout;
    /**
     * Pager width in pixels, computed once in initRuntimeEnv before initBodyControl applies it to
     * the layout params.
     */
    private int mImageWidth;
    private HotProductGalleryAdapter mHotProductGalleryAdapter;
    private String mCompanyId;
    private String mLoginId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRuntimeEnv();
        setContentView(R.layout.activity_hot_product_gallery);
        initBodyControl();
        overridePendingTransition(0, 0);
    }

    protected void initRuntimeEnv() {
        Intent intent = getIntent();
        // Extras take precedence; the URI query is read only when the "_company_id" extra is
        // missing.
        if (intent.hasExtra("_company_id")) {
            mCompanyId = intent.getStringExtra("_company_id");
            mLoginId = intent.getStringExtra("_name_login_id");
        } else {
            Uri uri = intent.getData();
            if (uri != null) {
                mCompanyId = uri.getQueryParameter("companyId");
                mLoginId = uri.getQueryParameter("loginId");
            }
        }

        // Covers both a missing source and an empty value.
        if (TextUtils.isEmpty(mCompanyId)) {
            finishActivity();
            return;
        }

        if (!isNetworkConnected()) {
            showToastMessage(R.string.common_network_error, Toast.LENGTH_SHORT);
            finishActivity();
        } else {
            mHotProductGalleryAdapter = new HotProductGalleryAdapter(this, this);
            // Same 0.85 factor as ZoomOutPageTransformer.MIN_SCALE.
            mHotProductGalleryAdapter.setScale(0.85f);

            int deviceWidth = ScreenSizeUtil.getDeviceWidth(this);
            // The pad check comes first, so a pad in any orientation gets a sixth of the width. On
            // a 1080 px wide phone this gives 1080*3/5 = 648 in portrait; in landscape it gives a
            // quarter of the device width. The arithmetic is integer division.
            mImageWidth = ScreenSizeUtil.isPad() ? deviceWidth / 6 : (ScreenSizeUtil.isLand() ? deviceWidth / 4 : deviceWidth * 3 / 5);
            onLoadData();
        }
    }

    protected void initBodyControl() {
        mRelativeLayout = (RelativeLayout) findViewById(R.id.id_container_hot_product_gallery);
        mIndicatorText = (TextView) findViewById(R.id.id_indicator_text_hot_product_gallery);
        mViewAllText = (TextView) findViewById(R.id.id_view_all_hot_product_gallery);
        mCloseView = findViewById(R.id.id_close_hot_product_gallery);
        mViewPager = (ViewPager) findViewById(R.id.id_pager_hot_product_gallery);

        mViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.dimen_standard_s4));
        mViewPager.setPageTransformer(false, new ZoomOutPageTransformer());
        // Keeps up to four pages on each side of the current one alive, so the neighbouring scaled
        // pages stay rendered.
        mViewPager.setOffscreenPageLimit(4);
        // The pager is narrower than the screen, and its height is the image width plus 120 dp
        // converted to pixels.
        mViewPager.getLayoutParams().width = mImageWidth;
        mViewPager.getLayoutParams().height = mImageWidth + DensityUtil.dip2px(this, 120);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onRecyclerViewIdle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Touches on the wider container are forwarded to the pager, so swipes beside the narrow
        // pager still move it.
        findViewById(R.id.id_pager_container_hot_product_gallery).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mViewPager.dispatchTouchEvent(event);
            }
        });

        mRelativeLayout.setOnClickListener(this);
        mViewAllText.setOnClickListener(this);
        mCloseView.setOnClickListener(this);
    }

    void onRecyclerViewIdle() {
        // getCurrentItem is zero-based, so one is added for display.
        int position = mViewPager.getCurrentItem() + 1;
        mIndicatorText.setText(String.format(INDICATOR_FORMAT, position, mHotProductGalleryAdapter.getCount()));
    }

    @Override
    public int getScreenOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.id_view_all_hot_product_gallery) {
            onViewAllHotProduct();
        } else if (id == R.id.id_close_hot_product_gallery) {
            onCloseHostProductPage();
        } else if (id == R.id.id_container_hot_product_gallery) {
            onCloseHostProductPage();
        }
    }

    @Override
    public void onItemClicked(View view, int position) {
        // A null item is ignored.
        HotProductInfo hotProductInfo = mHotProductGalleryAdapter.getItem(position);
        if (hotProductInfo != null) {
            Intent intent = new Intent(this, ActivityProductOverview.class);
            intent.putExtra("_product_id", hotProductInfo.id);
            intent.putExtra("_name_login_id", mLoginId);
            intent.putExtra("_name_send_by_chat", true);
            startActivity(intent);
            BusinessTrackInterface.getInstance().onClickEvent("Chat", "HotProductDetail", null);
        }
    }

    @Override
    public void onDialogLoadingCancel() {
        super.onDialogLoadingCancel();
        // Cancelling the loading dialog closes the whole page.
        finishActivity();
    }

    private void onLoadData() {
        showDialogLoading(false);
        // The fetch runs on the network queue, and both the error and success callbacks dismiss
        // the loading dialog.
        Async.on(this, new Job<List<HotProductInfo>>() {
            @Override
            public List<HotProductInfo> doJob() throws Exception {
                return BizMinisite.getInstance().getSupplierHotProducts(mCompanyId);
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                dismissDialogLoading();
                showToastMessage(R.string.common_error, Toast.LENGTH_SHORT);
            }
        }).success(new Success<List<HotProductInfo>>() {
            @Override
            public void result(List<HotProductInfo> result) {
                dismissDialogLoading();
                if (result == null || result.isEmpty()) {
                    // 没有热销品的时候.
                    showToastMessage(R.string.chat_hotproducts_empty, Toast.LENGTH_SHORT);
                    finishActivity();
                } else {
                    // The dim background and controls appear only once products arrive.
                    mRelativeLayout.setBackgroundColor(Color.parseColor("#77000000"));
                    mIndicatorText.setVisibility(View.VISIBLE);
                    mViewAllText.setVisibility(View.VISIBLE);
                    mCloseView.setVisibility(View.VISIBLE);

                    // The adapter receives a fresh ArrayList holding the fetched items.
                    mHotProductGalleryAdapter.setHotProductInfos(new ArrayList<>(result));
                    mViewPager.setAdapter(mHotProductGalleryAdapter);
                    // The initial indicator is set directly, for example "1/5" for five products,
                    // because onPageSelected updates it only after a page change.
                    mIndicatorText.setText(String.format(INDICATOR_FORMAT, 1, mHotProductGalleryAdapter.getCount()));
                    reportFullyDisplayed();
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    private void onViewAllHotProduct() {
        Intent intent = new Intent();
        intent.setClass(this, ActSearchCompanyFinder.class);
        if (mCompanyId != null) {
            intent.putExtra("_name_company_id_search_company_product", mCompanyId);
        }
        int tabId = 9923;
        intent.putExtra("fromPage", tabId);
        startActivity(intent);
        BusinessTrackInterface.getInstance().onClickEvent("Chat", "HotProductViewAll", null);
    }

    private void onCloseHostProductPage() {
        BusinessTrackInterface.getInstance().onClickEvent("Chat", "HotProductBack", null);
        finishActivity();
    }
    /**
     * Pages within one page width of the centre shrink with distance, down to MIN_SCALE, and are
     * shifted toward the centre. Pages farther away keep whatever transform they last had.
     */
    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        public static final float MIN_ALPHA = 0.5f;
        public static final float MIN_SCALE = 0.85f;

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();
            if (position < -1) {
            } else if (position <= 1) {
                // Example: at position 0.1 on a 600x800 page, the scale is max(0.85, 0.9) = 0.9,
                // vertMargin is 40, horzMargin is 30, and the translation is -30 + 20 = -10. From
                // |position| 0.15 onward the scale stays at 0.85.
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                // Pages to the left move right and pages to the right move left by horzMargin
                // minus half of vertMargin.
                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            }
        }
    }
}

/*
 * Drives the wholesale product detail screen. initControlOverviewBasePresenter finds and wires the
 * views once. Each later bindControlOverviewBasePresenter call fills the image pager, subject,
 * price tiers, promotion countdown, order quantities, coupon and SKU rows, shipping place and
 * cost, trade assurance tips and quick details from one ProductContent. Two background jobs feed
 * the screen: a logistics cost request for the selected place and quantity, and a place inventory
 * request whose result (mEntity) decides whether the floating buy-now button is enabled and is
 * handed to the SKU dialog. Buying, chat and reseller sign-up first send a signed-out user to
 * sign-in with a request code, and onActivityResult resumes the pending action and also takes back
 * the place chosen on the shipping screen. Init must run before bind, and onDestroy cancels the
 * countdown timer that bind starts.
 */
package android.alibaba.products.overview.activity.presenter;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.products.AliSourcingProductsRouteImpl;
import android.alibaba.products.R;
import android.alibaba.products.X86Helper;
import android.alibaba.products.overview.activity.ActivityShippingFrom;
import android.alibaba.products.overview.adapter.AdapterImagePager;
import android.alibaba.products.overview.adapter.AdapterWholesalePrice;
import android.alibaba.products.overview.sdk.biz.BizProduct;
import android.alibaba.products.overview.sdk.pojo.Company;
import android.alibaba.products.overview.sdk.pojo.ImageInfo;
import android.alibaba.products.overview.sdk.pojo.LogisticsCost;
import android.alibaba.products.overview.sdk.pojo.MarketProductView;
import android.alibaba.products.overview.sdk.pojo.MobilePlacesInfo;
import android.alibaba.products.overview.sdk.pojo.PlaceInventoryInfoEntity;
import android.alibaba.products.overview.sdk.pojo.ProductContent;
import android.alibaba.products.overview.sdk.pojo.ProductInfo;
import android.alibaba.products.overview.sdk.pojo.QuickDetail;
import android.alibaba.products.overview.ui.buynow.dialog.MultiSKUManager;
import android.alibaba.products.overview.ui.buynow.dialog.MultiSkuDialog;
import android.alibaba.products.overview.ui.buynow.view.BuyNowView;
import android.alibaba.products.overview.ui.coupon.CouponListDialog;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.support.util.NetworkUtil;
import android.alibaba.support.util.UrlImageGetter;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.async.extension.Job1;
import android.os.CountDownTimer;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.intl.android.graphics.widget.VerticalImageSpan;
import com.alibaba.intl.android.material.pagerindicator.MaterialStylePagerIndicator;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.network.util.StringUtil;
import com.alibaba.intl.android.nirvanacoredpl.control.ButtonDPL;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductWholesaleInfoPresenter extends BaseProductOverviewPresenter implements BuyNowView.LoginChecker, View.OnClickListener {
    /**
     * Placeholder text put at the start of the subject. formatDrawableSubject covers exactly its
     * characters with an image span, so the tag string is not shown as text.
     */
    public static final String     RESELLER_NAME_TAG                 = "reseller_name_tag";

    /**
     * Request code for the shipping place screen started by onChangeShipmentCountry.
     * onActivityResult matches it to read back the place list.
     */
    public static final int _REQUEST_CHANGE_SHIPPING_COUNTRY = 202;
    // VIEW POJO
    private ViewPager mViewPagerImage;

    private MaterialStylePagerIndicator mIndicator;

    private TextView mTextViewSubject;

    private TextView mGrossMarginV;

    private TextView mBecomeSellerV;

    private RecyclerViewExtended mRecyclerViewExtended;

    private GridLayoutManager mGridLayoutManager;

    private AdapterWholesalePrice mAdapterWholesalePrice;

    private View mDiscountLayout; // 优惠区域

    private CountDownTimer mCountDownTimer;

    private LoadableImageView mDiscountImage;

    private TextView mDiscountOffText;

    private TextView mDiscountCountDownText;

    private View mTaTagView;

    private GridLayout mTaTipsView;

    private View mCouponView; // 优惠券区域

    private ViewStub mCouponViewStub;

    private TextView mMinOrderText;

    private TextView mEachLotsText;

    private TextView mTotalStockText;

    private TextView mShippmentCountryText;

    private View mShipmentCountryLayout;

    private View mShipmentCountryBorder;

    private View mShipmentCountryDivider;

    private View mEatimatedCostLayout;

    private View mEatimatedCostDivider;

    private TextView mEatimatedCostText;

    private View mFreeShippingView;

    private View mChooseSkuView;

    private TextView mChooseSkuText;

    private View mChooseSkuLayout;

    private ViewStub mChooseSkuViewStub;

    private LinearLayout mLinearLayoutItemDesc;

    private View mFloatView;

    private ButtonDPL mBuyNowBtn;

    private CouponListDialog mCouponListDialog;

    private MultiSkuDialog mBuyNowDialog;

    // DATA OR POJO
    private MobilePlacesInfo mCurrentPlaceInfo;

    /**
     * Inventory for the current product and selected place. asyncFetchPlaceInventoryInfo sets it,
     * and it is reset to null on every bind and before every fetch. While it is null,
     * checkInventoryValiable falls back to the product's stock count.
     */
    private PlaceInventoryInfoEntity mEntity;

    private AdapterImagePager mAdapterImage;

    private LayoutInflater mLayoutInflater;

    private ProductInfo mProductInfo;

    private ProductContent mProductContent;

    /**
     * Screen width in pixels given to init. It sizes the image pager, and doSetPrice falls back to
     * it when the price recycler measures to zero.
     */
    private int mDeviceWidth;

    private boolean mHasDivaView = false;

    private Context mContext;

    private ProductContext mProductContext;

    /**
     * Last promotion limit-over tip shown in a dialog. Bind shows the dialog again only when the
     * tip text differs, so a refresh carrying the same tip stays silent.
     */
    private String mLastPromotionLimitOverTip = null;

    /**
     * Country name the user picked on the shipping screen. The next bind reselects it in the new
     * place list, or clears it if that list no longer offers it.
     */
    private String mLastShippingCountry = null;

    /**
     * Guard that lets only one place inventory request run at a time. Both the success and the
     * error callback reset it.
     */
    private boolean mFetchPlaceInventoryInfoDoing = false;

    /**
     * Tracking arguments from setArguments. They are also passed to the quick detail page, and
     * h5ActivityId is added to the chat link.
     */
    private String algorithmId;

    private String sceneryId;

    private String h5ActivityId;

    /**
     * When true, every bind whose market view has coupons opens the coupon dialog.
     */
    private boolean mOpenCoupon;

    /**
     * Buy-now label waiting to be used. A later, non-first bind opens the SKU dialog with it once
     * and then clears it.
     */
    private String  mOpenBuyNowText;

    /**
     * Label of the last SKU dialog opened. It is reused when the dialog is reopened after login or
     * after new inventory arrives.
     */
    private String mLastSkuText;

    /**
     * Shared tracking map built by buildTrackParams. getTrackParams hands out this same instance
     * without copying it.
     */
    private HashMap<String, String> mTrackParams;

    /**
     * Width of mTaTipsView at the last autoListProtection run. The layout listener compares
     * against it, so only a change in width triggers a new arrangement.
     */
    long mLastWidth;

    /**
     * The context is later cast to Activity and to FragmentActivity to start pages and run async
     * jobs, so it must be one. openBuyNowText may be null.
     */
    public ProductWholesaleInfoPresenter(Context context, ProductContext productContext, @Nullable String openBuyNowText) {
        mContext = context;
        mProductContext = productContext;
        mOpenBuyNowText = openBuyNowText;
    }

    /**
     * Null until the SKU dialog has been opened once.
     */
    public String getLastSkuText() {
        return mLastSkuText;
    }

    /**
     * Cancels the countdown so it stops writing to the views and its onFinish cannot rebind
     * prices. Then it lets the SKU dialog release its resources; the dialog reference itself is
     * kept.
     */
    @Override
    public void onDestroy() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        if(mBuyNowDialog != null){
            mBuyNowDialog.onDestory();
        }
    }

    /**
     * Rebuilds the tracking map at once. login_id is therefore included only if product content
     * was already bound, because a later bind does not rebuild the map.
     */
    @Override
    public void setArguments(String algorithmId, String sceneryId, String h5ActivityId) {
        this.algorithmId = algorithmId;
        this.sceneryId = sceneryId;
        this.h5ActivityId = h5ActivityId;
        buildTrackParams();
    }


    /**
     * Reuses the map instance, so references already handed out by getTrackParams see the new
     * values. Empty arguments are left out rather than stored. Example: algorithmId "a1", an empty
     * sceneryId and no bound content give {algorithm_id=a1}.
     */
    private void buildTrackParams(){
        if (null == mTrackParams) {
            mTrackParams = new HashMap<>();
        } else {
            mTrackParams.clear();
        }

        if (!TextUtils.isEmpty(algorithmId)) {
            mTrackParams.put("algorithm_id", algorithmId);
        }

        if (!TextUtils.isEmpty(sceneryId)) {
            mTrackParams.put("scenery_id", sceneryId);
        }

        if (!TextUtils.isEmpty(h5ActivityId)) {
            mTrackParams.put("activity_id", h5ActivityId);
        }

        if (null != mProductContent && null != mProductContent.getSupplier() && !TextUtils.isEmpty(mProductContent.getSupplier().getOwner_memberid())) {
            mTrackParams.put("login_id", mProductContent.getSupplier().getOwner_memberid());
        }

    }

    /**
     * Only dismisses the dialog. The instance stays cached for reuse by onShowSkuDialog.
     */
    public void closeBuyNowDialog() {
        if (mBuyNowDialog != null && mBuyNowDialog.isShowing()) {
            mBuyNowDialog.dismiss();
        }
    }

    /**
     * Must run before bindControlOverviewBasePresenter, which uses every view found here. The
     * ProductInfo passed in becomes mProductInfo, the source of getProductId.
     */
    public void initControlOverviewBasePresenter(Activity act, ProductInfo productInfo, int devicreWidth, boolean bShowCoupon) {
        mProductInfo = productInfo;
        mDeviceWidth = devicreWidth;
        // The pager is full width at a 3:2 ratio, e.g. width 1080 gives height 720. The image
        // adapter gets the same size.
        int height = (int) (mDeviceWidth * 1.0 / 1.5);
        mOpenCoupon = bShowCoupon;

        mViewPagerImage = (ViewPager) act.findViewById(R.id.pager);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mViewPagerImage.getLayoutParams();
        layoutParams.width = mDeviceWidth;
        layoutParams.height = height;
        mViewPagerImage.setLayoutParams(layoutParams);

        mAdapterImage = new AdapterImagePager(act.getApplicationContext());
        mAdapterImage.setImageSize(devicreWidth, height);
        // Click routing. With a panorama video, the gallery opens in panorama mode and is passed
        // the panorama URL unless the tapped item is the first panorama cover. Otherwise, with a
        // product video, the gallery opens with that video. Otherwise the plain image browser
        // opens. Each branch sends its own tracking event when the product is known.
        mAdapterImage.setOnImageItemClickListener(new AdapterImagePager.OnImageItemClickListener() {
            @Override
            public void onImageClicked(AdapterImagePager adapterImagePager, int index, boolean isFirstDivaItem) {
                if (null != mProductContent && null != mProductContent.panorama && !TextUtils.isEmpty(mProductContent.panorama.videoUrl)) {
                    AliSourcingProductsRouteImpl.getInstance().jumpToPageVideoImageGallery(act,
                            adapterImagePager.getArrayCacheFile(), index,
                            null != mProductContent.productVideo ? mProductContent.productVideo.srcUrl : null,
                            isFirstDivaItem ? null : mProductContent.panorama.videoUrl, true);
                    if (null != mProductContent && null != mProductContent.getProduct()) {
                        AnalyticsTrackerUtil.onAnalyticsTrackEventPierced("ProductDetail", "divaclick", "product_id=" + mProductContent.getProduct().getId(), 0);
                    }
                } else if (null != mProductContent && null != mProductContent.productVideo && !TextUtils.isEmpty(mProductContent.productVideo.srcUrl)) {
                    AliSourcingProductsRouteImpl.getInstance().jumpToPageVideoImageGallery(act,
                            adapterImagePager.getArrayCacheFile(), index, mProductContent.productVideo.srcUrl, null, false);
                    if (null != mProductContent && null != mProductContent.getProduct()) {
                        AnalyticsTrackerUtil.onAnalyticsTrackEventPierced("ProductDetail", "videoclick", "product_id=" + mProductContent.getProduct().getId(), 0);
                    }
                } else {
                    AliSourcingProductsRouteImpl.getInstance().jumpToPageImageGalleryBrowserExt(act, adapterImagePager.getArrayCacheFile(), index);
                    if (null != mProductContent && null != mProductContent.getProduct()) {
                        AnalyticsTrackerUtil.onAnalyticsTrackEventPierced("MainDetail", "large_image", "product_id=" + mProductContent.getProduct().getId(), 0);
                    }
                }
            }

            // Acts only when panorama content exists, making the same gallery call as the panorama
            // branch above. Taps on other items are ignored here.
            @Override
            public void onDivaViewClicked(AdapterImagePager adapterImagePager, int index, boolean isFirstDivaItem) {
                if (null != mProductContent && null != mProductContent.panorama && !TextUtils.isEmpty(mProductContent.panorama.videoUrl)) {
                    AliSourcingProductsRouteImpl.getInstance().jumpToPageVideoImageGallery(act,
                            adapterImagePager.getArrayCacheFile(), index,
                            null != mProductContent.productVideo ? mProductContent.productVideo.srcUrl : null,
                            isFirstDivaItem ? null : mProductContent.panorama.videoUrl, true);
                    if (null != mProductContent && null != mProductContent.getProduct()) {
                        AnalyticsTrackerUtil.onAnalyticsTrackEventPierced("ProductDetail", "divaclick", "product_id=" + mProductContent.getProduct().getId(), 0);
                    }
                }
            }
        });

        mViewPagerImage.setAdapter(mAdapterImage);

        mIndicator = (MaterialStylePagerIndicator) act.findViewById(R.id.indicator);
        mIndicator.setViewPager(mViewPagerImage);
        // Hidden until bind knows the item count. Bind shows it only for two or more items.
        mIndicator.setVisibility(View.GONE);

        mTextViewSubject = (TextView) act.findViewById(R.id.name);
        mGrossMarginV = (TextView) act.findViewById(R.id.id_gross_margin_v);

        mBecomeSellerV = (TextView) act.findViewById(R.id.id_become_seller_v);
        // Handled in onClick, which sends a signed-out user to sign-in before anything else.
        mBecomeSellerV.setOnClickListener(this);

        // INIT PRICES LAYOUT
        mRecyclerViewExtended = (RecyclerViewExtended) act.findViewById(R.id.id_wholesale_price_recycler_view);
        // Nested scrolling is off so the tier grid does not scroll on its own inside the page.
        mRecyclerViewExtended.setNestedScrollingEnabled(false);
        // Starts with one span. doSetPrice sets the real span count through
        // adjustGridLayoutManager before each fill.
        mGridLayoutManager = new GridLayoutManager(act, 1);

        mAdapterWholesalePrice = new AdapterWholesalePrice(act);
        mRecyclerViewExtended.setAdapter(mAdapterWholesalePrice);

        // INIT DISCOUNT VIEW
        mDiscountLayout = act.findViewById(R.id.id_discount_layout);
        mDiscountImage = (LoadableImageView) act.findViewById(R.id.id_discount_img);
        mDiscountOffText = (TextView) act.findViewById(R.id.id_discount_off);
        mDiscountCountDownText = (TextView) act.findViewById(R.id.id_discount_count_down);

        // MIN ORDER LOT, TOTAL STOCK
        mMinOrderText = (TextView) act.findViewById(R.id.id_min_order);
        mEachLotsText = (TextView) act.findViewById(R.id.id_each_lots);
        mTotalStockText = (TextView) act.findViewById(R.id.id_total_stock);

        // TA VIEW
        mTaTagView = act.findViewById(R.id.id_ta_tag);
        mTaTipsView = (GridLayout) act.findViewById(R.id.id_ta_tips_layout);

        // Installed here, after mTaTipsView is found, because registerViewChanged does nothing
        // while that view is null.
        registerViewChanged();

        // INIT COUPON VIEW
        mCouponViewStub = (ViewStub) act.findViewById(R.id.id_coupon_view_stub);

        // The coupon container is found here only if the stub was already inflated. If it is
        // absent, setCoupon inflates the stub when coupons first appear and sets the same click
        // listener.
        mCouponView = act.findViewById(R.id.id_coupon_layout_container);
        if (null != mCouponView) {
            mCouponView.findViewById(R.id.id_coupon_layout).setOnClickListener(this);
        }

        // INIT SHIPMENT COST
        mShippmentCountryText = (TextView) act.findViewById(R.id.id_shipment_country);
        mShipmentCountryLayout = act.findViewById(R.id.id_shipment_layout);
        mShipmentCountryDivider = act.findViewById(R.id.id_shipment_divider);
        mShipmentCountryBorder = act.findViewById(R.id.id_shipment_border);

        mEatimatedCostDivider = act.findViewById(R.id.id_shipment_cost_divider);
        mEatimatedCostLayout = act.findViewById(R.id.id_shipment_cost_layout);
        mEatimatedCostText = (TextView) act.findViewById(R.id.id_shipment_cost);
        mFreeShippingView = act.findViewById(R.id.id_shipment_cost_free_shpping);


        // INIT CHOOSE SKU
        mChooseSkuViewStub = (ViewStub) act.findViewById(R.id.id_choose_sku_view_stub);
        // Same pattern as the coupon row. If the SKU container is not inflated yet, setSkuAttr
        // inflates the stub later and wires mChooseSkuLayout the same way.
        mChooseSkuView = act.findViewById(R.id.id_choose_sku_layout_container);
        if (null != mChooseSkuView) {
            mChooseSkuLayout = mChooseSkuView.findViewById(R.id.id_choose_sku_layout);
            mChooseSkuText = (TextView) mChooseSkuView.findViewById(R.id.id_choose_sku);

            mChooseSkuLayout.setOnClickListener(this);
        }

        // INIT PRODUCT DETAIL / ITEM DESCRIPTION
        mLinearLayoutItemDesc = (LinearLayout) act.findViewById(R.id.group_product_item_desc);
        act.findViewById(R.id.item_desc_title).setOnClickListener(this);
        act.findViewById(R.id.product_item_desc_view_all).setOnClickListener(this);
        // The quote request card inside the product content is hidden here and is not shown again
        // by this class.
        act.findViewById(R.id.id_card_rfq_text_ctrl_product_content).setVisibility(View.GONE);


        // Without product info the pager stays empty until bind supplies images.
        if (null != productInfo) {
            ArrayList<ImageInfo> arrayListImages = new ArrayList<>(productInfo.getFitImgUrls());
            // When there are no fit images, the summary image, if it is set, becomes the only
            // image.
            if (null == arrayListImages || 0 == arrayListImages.size()) {
                arrayListImages = new ArrayList<>();
                if (!TextUtils.isEmpty(mProductInfo.getSummImagePath())) {
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.imgUrl = mProductInfo.getSummImagePath();
                    imageInfo.webpImgUrl = mProductInfo.getSummImagePath();
                    arrayListImages.add(imageInfo);
                }
            }

            // Covers are added only when product content is already bound. While mProductContent
            // is still null, as before the first bind, no cover is added here and bind adds them.
            if (null != arrayListImages && !arrayListImages.isEmpty() && null != mProductContent) {
                if (null != mProductContent.productVideo && !TextUtils.isEmpty(mProductContent.productVideo.srcUrl)) {
                    // Each cover clones the current first image. Type 0 is set on the video cover
                    // and type 1 on the panorama cover; the adapter tells the items apart by this
                    // type.
                    ImageInfo videoImageInfo = arrayListImages.get(0).clone();
                    videoImageInfo.type = 0;
                    arrayListImages.add(0, videoImageInfo);
                }

                if (null != mProductContent.panorama && !TextUtils.isEmpty(mProductContent.panorama.videoUrl)) {
                    mHasDivaView = true;

                    ImageInfo divaImageInfo = arrayListImages.get(0).clone();
                    divaImageInfo.type = 1;
                    arrayListImages.add(0, divaImageInfo);

                    mAdapterImage.setDivaVideoUrl(mProductContent.panorama);
                }
            }

            mAdapterImage.setArrayListImageInfos(arrayListImages);

            setSubject(productInfo);
        }

        // Inflated with the content view as parent only to get layout params, and not attached.
        // The host places it through getBottomFloatView.
        mFloatView = LayoutInflater.from(act).inflate(R.layout.view_product_wholesale_float_view, (ViewGroup) act.findViewById(R.id.id_content_activity_product_overview), false);

        mFloatView.findViewById(R.id.id_chat_float_view).setOnClickListener(this);
        mBuyNowBtn = (ButtonDPL) mFloatView.findViewById(R.id.id_buy_now_float_view);
        mBuyNowBtn.setOnClickListener(this);
    }

    /**
     * The listener fires on every layout pass but rearranges only when the width has changed. This
     * matters because autoListProtection requests another layout itself and would otherwise
     * trigger itself again.
     */
    public void registerViewChanged() {
        // We must wait for the width of the view to be final before laying out
        if (null != mTaTipsView) {
            mTaTipsView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (mLastWidth != mTaTipsView.getWidth()) {
                        autoListProtection();
                    }
                }
            });
        }
    }

    /**
     * All three tips span both columns starting at column 0, one tip per line.
     */
    private void setColumnSpan1Line(GridLayout gl) {
        setColumnSpan(gl, 2, 0, 0);
        setColumnSpan(gl, 2, 1, 0);
        setColumnSpan(gl, 2, 2, 0);
    }

    /**
     * Each tip spans one column. Tips 0 and 2 are in column 0 and tip 1 in column 1, so tips 0 and
     * 1 share a line and tip 2 goes below.
     */
    private void setColumnSpan2Line(GridLayout gl) {
        setColumnSpan(gl, 1, 0, 0);
        setColumnSpan(gl, 1, 1, 1);
        setColumnSpan(gl, 1, 2, 0);
    }

    /**
     * rowIdx is passed as the start column of the column spec, with weight 1 so the cells share
     * spare width. A child whose params are not GridLayout params is left alone. The child at the
     * index must exist.
     */
    private void setColumnSpan(GridLayout gridLayout, int colSpan, int index, int rowIdx) {
        View child = gridLayout.getChildAt(index);
        if (child.getLayoutParams() instanceof GridLayout.LayoutParams) {
            GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) child.getLayoutParams();
            layoutParams.columnSpec = GridLayout.spec(rowIdx, colSpan, 1f);
            child.setLayoutParams(layoutParams);
        }
    }

    /**
     * Only a grid of exactly three tips is rearranged. If tips 0 and 1 plus the standard s8
     * spacing are wider than the grid, all three stack; otherwise the two-column layout is used.
     * Example: children of 300 and 400 px with 24 px spacing in a 700 px grid give 724 > 700, so
     * the tips stack.
     */
    public void autoListProtection() {
        if (null == mTaTipsView) {
            return;
        }
        // Set up our rows
        mLastWidth = mTaTipsView.getWidth();
        if (mTaTipsView.getChildCount() == 3) {

            int childWidth0 = mTaTipsView.getChildAt(0).getWidth();
            int childWidth1 = mTaTipsView.getChildAt(1).getWidth();
            float margin = getContext().getResources().getDimension(R.dimen.dimen_standard_s8);
            int tipsViewWidth = (int) (childWidth0 + childWidth1 + margin);

            if (tipsViewWidth > mTaTipsView.getWidth()) {
                setColumnSpan1Line(mTaTipsView);
            } else {
                setColumnSpan2Line(mTaTipsView);
            }


            // Each child and then the grid are asked to lay out again so the new column specs take
            // effect.
            mTaTipsView.getChildAt(0).requestLayout();
            mTaTipsView.getChildAt(1).requestLayout();
            mTaTipsView.getChildAt(2).requestLayout();
        }
        mTaTipsView.requestLayout();
        mTaTipsView.postInvalidate();
    }


    /**
     * Acts only on RESULT_OK. Code 9502 comes from checkAndLogin: an existing dialog submits the
     * pending order, otherwise the SKU dialog opens. Code 9801 comes from onChatNowAction and
     * reruns chat with the saved auto-send flag. The shipping place result is applied, but the
     * method still returns false for it.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean bHandled = false;

        if (resultCode == Activity.RESULT_OK) {
            // RESULTS FROM CHECK LOGIN, NOW BUYER LOGIN SUCCESSFULLY!
            if (requestCode == 9502 && null != mBuyNowDialog) {
                mBuyNowDialog.doSubmit();
                bHandled = true;
            } else if (requestCode == 9502) {
                onShowSkuDialog();
                bHandled = true;
            } else if (requestCode == 9801) {
                onChatNowAction("chat", mAutoSendProduct, null);
                bHandled = true;
            } else if(requestCode == _REQUEST_CHANGE_SHIPPING_COUNTRY){
                // The shipping screen returns the list under the same key used when starting it,
                // with the chosen entry marked isSelected.
                ArrayList<MobilePlacesInfo> countryList = data.getParcelableArrayListExtra("_name_shipping_country_list");

                onChangeShippingCountry(countryList);
            }
        }

        return bHandled;
    }

    /**
     * Each call replaces mProductContent and redraws every section; null content is ignored. Only
     * calls after the first go on to reopen or open the SKU dialog or to refetch inventory. The
     * first bind therefore leaves mEntity null, and the buy-now check falls back to the stock
     * count.
     */
    @Override
    public void bindControlOverviewBasePresenter(Activity act, ProductContent productContent) {
        if (null != productContent) {
            // Decided before mProductContent is replaced. It is true only when no content had been
            // bound yet.
            boolean isFirstFetch = (null == mProductContent) ? true : false;

            mProductContent = productContent;
            // On x86 CPUs the video is dropped from the content, so no video cover or video click
            // path is built, and a monitor event records this.
            if (null != mProductContent && null != mProductContent.productVideo && X86Helper.checkIfCPUx86()) {
                mProductContent.productVideo = null;
                MonitorTrackInterface.getInstance().sendCustomEvent("videoX86clean", new TrackMap());
            }
            // New content invalidates the cached SKU data for this product and the fetched
            // inventory.
            MultiSKUManager.getInstance().remove(getProductId());
            mEntity = null;

            // Keeps the user's earlier place across refreshes. If the new list still has a place
            // with that country name, it becomes the only selected place; otherwise the remembered
            // choice is dropped and the server's selection stands. Example: last choice US and a
            // new list of CN (selected) and US leave CN unselected and US selected.
            if (!TextUtils.isEmpty(mLastShippingCountry) && null != mProductContent && null != mProductContent.mobilePlacesInfo) {
                boolean bSelectedChanged = false;
                for (MobilePlacesInfo mobilePlaceInfo : mProductContent.mobilePlacesInfo) {
                    if (TextUtils.equals(mobilePlaceInfo.countryName, mLastShippingCountry)) {
                        bSelectedChanged = true;
                        break;
                    }
                }

                if (bSelectedChanged) {
                    for (MobilePlacesInfo mobilePlaceInfo : mProductContent.mobilePlacesInfo) {
                        if (TextUtils.equals(mobilePlaceInfo.countryName, mLastShippingCountry)) {
                            mobilePlaceInfo.isSelected = true;
                        } else {
                            mobilePlaceInfo.isSelected = false;
                        }
                    }
                } else {
                    mLastShippingCountry = null;
                }
            }

            if (null != mProductContent
                    && null != mProductContent.marketProductView
                    && null != mProductContent.marketProductView
                    && !TextUtils.isEmpty(mProductContent.marketProductView.promotionLimitOverTip)
                    && !TextUtils.equals(mProductContent.marketProductView.promotionLimitOverTip, mLastPromotionLimitOverTip)) {
                // Shown once per distinct tip text. mLastPromotionLimitOverTip is updated right
                // after, so the same tip on the next bind does not appear again.
                new DialogConfirm(getContext())
                        .setTextContent(mProductContent.marketProductView.promotionLimitOverTip)
                        .setConfirmLabel(getContext().getResources().getString(R.string.common_confirm))
                        .show();

                mLastPromotionLimitOverTip = mProductContent.marketProductView.promotionLimitOverTip;
            }

            // Forces the product's id to the one this presenter was opened with, so later requests
            // and tracking use a single id.
            if (null != mProductContent && null != mProductContent.getProduct() && !TextUtils.isEmpty(getProductId())) {
                mProductContent.getProduct().setId(getProductId());
            }

            // Runs before the sections below so that mProductInfo exists and carries the latest
            // subject and company for getProductId and later requests.
            onFillProductInfo(mProductContent);


            // Video and panorama covers are clones of the first image, each inserted at index 0.
            // The panorama goes in last, so the order is panorama, video, then the images. Without
            // fit images the summary image, if any, is the first image; with no image at all no
            // cover is added.
            if (mProductContent.getProduct() != null) {
                ArrayList<ImageInfo> arrayListImages = new ArrayList<>(mProductContent.getProduct().getFitImgUrls());
                if (arrayListImages.isEmpty() && null != mProductInfo && !TextUtils.isEmpty(mProductInfo.getSummImagePath())) {
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.imgUrl = mProductInfo.getSummImagePath();
                    imageInfo.webpImgUrl = mProductInfo.getSummImagePath();
                    arrayListImages.add(imageInfo);
                }
                if (!arrayListImages.isEmpty() && null != mProductContent.productVideo && !TextUtils.isEmpty(mProductContent.productVideo.srcUrl)) {
                    ImageInfo videoImageInfo = arrayListImages.get(0).clone();
                    videoImageInfo.type = 0;
                    arrayListImages.add(0, videoImageInfo);
                }

                if (!arrayListImages.isEmpty() && null != mProductContent.panorama && !TextUtils.isEmpty(mProductContent.panorama.videoUrl)) {
                    ImageInfo divaImageInfo = arrayListImages.get(0).clone();
                    divaImageInfo.type = 1;
                    arrayListImages.add(0, divaImageInfo);

                    mAdapterImage.setDivaVideoUrl(mProductContent.panorama);
                }

                // Replaces the pager's items on every bind, so covers from an earlier bind do not
                // pile up.
                mAdapterImage.setArrayListImageInfos(arrayListImages);

                // The indicator appears only with two or more pages, e.g. one image plus a video
                // cover.
                if (null == arrayListImages || arrayListImages.size() <= 1) {
                    mIndicator.setVisibility(View.GONE);
                } else {
                    mIndicator.setVisibility(View.VISIBLE);
                }
            }

            setSubject(mProductContent.getProduct());

            // setPrice only posts the tier fill to the recycler, so the tiers are drawn after the
            // calls below have run.
            setPrice(productContent);

            // Cancels any running countdown and starts a new one from the new content.
            setDiscountCutDownTimer(productContent);

            setPieces(productContent);

            setCoupon(productContent.marketProductView);

            setShipmentCost(productContent);

            setSkuAttr(productContent.marketProductView);

            setTaView(productContent);

            setButtonBuyNow(productContent.marketProductView);

            bindQuickDetails(mProductContent.quickDetail);


            // The become-reseller link shows only when the product asks for it and is hidden
            // otherwise on each bind.
            if (null != productContent.getProduct() && productContent.getProduct().isDisplayBecomeReseller()) {
                mBecomeSellerV.setText(R.string.wholesaler_product_detail_hint_become_a_reseller);
                mBecomeSellerV.setVisibility(View.VISIBLE);
            } else {
                mBecomeSellerV.setVisibility(View.GONE);
            }

            // Runs after setButtonBuyNow and setSkuAttr so it can override the button text and
            // hide the SKU row when stock is too low.
            checkInventoryValiable();

            // On later binds, an open SKU dialog is refreshed with the last label, or a pending
            // label opens the dialog once, or else inventory for the selected place is fetched.
            // The pending label is cleared in the branches that consume it.
            if (!isFirstFetch) {
                if (null != mBuyNowDialog && mBuyNowDialog.isShowing()) {
                    onShowSkuDialog();       // BUY NOW
                    mOpenBuyNowText = null;
                } else if (!TextUtils.isEmpty(mOpenBuyNowText)) {
                    onShowSkuDialog(mOpenBuyNowText);    // BUY NOW
                    mOpenBuyNowText = null;
                } else {
                    asyncFetchPlaceInventoryInfo(getProductId());
                }
            }
        }
    }

    /**
     * Sample offers get the get-sample label. A null market view leaves the current label.
     */
    private void setButtonBuyNow(MarketProductView marketProductView) {
        if(null != marketProductView){
            if(marketProductView.asSample){
                mBuyNowBtn.setText(getContext().getString(R.string.wholesale_detail_get_sample));
            }else{
                mBuyNowBtn.setText(getContext().getString(R.string.wholesale_detail_buyer_now));
            }
        }
    }

    /**
     * Nothing changes when the subject is empty. The prefix is chosen in order: the first activity
     * icon URL, then the reseller drawable for reseller products, then no prefix.
     */
    private void setSubject(ProductInfo productInfo) {
        if (null == productInfo || TextUtils.isEmpty(productInfo.getSubject())) {
            return;
        }

        //是否过滤icon
        String icon = null;
        if (null != mProductContent && null != mProductContent.getProduct() && null != mProductContent.getProduct().activityIconImgUrls
                && !mProductContent.getProduct().activityIconImgUrls.isEmpty() && !TextUtils.isEmpty(mProductContent.getProduct().activityIconImgUrls.get(0).imgUrl)) {
            icon = mProductContent.getProduct().activityIconImgUrls.get(0).imgUrl;
            formatProductSubject(getContext(), mTextViewSubject, productInfo.getSubject(), icon);
        } else if (null != productInfo.getResellerProduct() && productInfo.getResellerProduct()) {
            formatDrawableSubject(productInfo.getSubject(), R.drawable.ic_reseller);
        } else {
            mTextViewSubject.setText(productInfo.getSubject());
        }


        // A promotion limit tip takes the place of the gross margin in the same view, so only one
        // of the two is shown.
        if (null != mProductContent && null != mProductContent.marketProductView && !TextUtils.isEmpty(mProductContent.marketProductView.promotionLimitTip)) {
            showBuyLimited();
        } else {                                                 //buylimited | grossmargin
            showGrossMargin(productInfo);
        }
    }

    /**
     * Appends the tag, a space and the subject parsed as HTML. The tag's characters are then drawn
     * as the drawable through a VerticalImageSpan covering exactly them.
     */
    public void formatDrawableSubject(String subjct, int imgResId) {

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(RESELLER_NAME_TAG).append(" ");

        ssb.setSpan(new VerticalImageSpan(getContext().getApplicationContext(), imgResId, 1), 0, RESELLER_NAME_TAG.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.append(Html.fromHtml(subjct));
        mTextViewSubject.setText(ssb);
    }


    /**
     * Builds an HTML img tag with the icon URL before the subject. UrlImageGetter loads the image
     * for this TextView, and the subject is parsed as HTML, so markup in it is rendered.
     */
    public static void formatProductSubject(Context context, TextView textView, String subject, String imageTag) {
        StringBuilder sbTitle = new StringBuilder(255);
        sbTitle.append("<img src='").append(imageTag).append("'/>").append(" ").append(subject);
        textView.setText(Html.fromHtml(sbTitle.toString(), new UrlImageGetter(context, textView), null));
    }

    /**
     * The label's {per} placeholder is removed, and the percent is appended and coloured instead.
     * Example: a profit of "25" gives the label followed by 25%, with only 25% coloured. Without a
     * profit value the view is hidden.
     */
    public void showGrossMargin(ProductInfo productInfo) {
        if (null != productInfo && !TextUtils.isEmpty(productInfo.getResellerProfitPer())) {
            mGrossMarginV.setVisibility(View.VISIBLE);
            SpannableStringBuilder sb = new SpannableStringBuilder();
            String gm = getContext().getResources().getString(R.string.wholesaler_product_detail_gross_margin).replace("{per}", "");
            sb.append(gm);
            int iSetSpanStart = sb.length();
            sb.append(productInfo.getResellerProfitPer()).append("%");
            sb.setSpan(new ForegroundColorSpan(mGrossMarginV.getResources().getColor(R.color.color_standard_B1_6)), iSetSpanStart, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mGrossMarginV.setText(sb);
        } else {
            mGrossMarginV.setVisibility(View.GONE);
        }
    }

    /**
     * Reads mProductContent without a null check. setSubject calls it only after checking that
     * content and its tip exist.
     */
    public void showBuyLimited() {

        if (null != mProductContent.marketProductView && !TextUtils.isEmpty(mProductContent.marketProductView.promotionLimitTip)) {
            mGrossMarginV.setVisibility(View.VISIBLE);
            mGrossMarginV.setText(mProductContent.marketProductView.promotionLimitTip);
        } else {
            mGrossMarginV.setVisibility(View.GONE);
        }
    }

    /**
     * Posting to the recycler delays the fill until the current layout pass has run, so doSetPrice
     * can measure a real width.
     */
    private void setPrice(final ProductContent productContent) {
        mRecyclerViewExtended.post(new Runnable() {
            @Override
            public void run() {
                doSetPrice(productContent);
            }
        });


    }

    /**
     * Fills the tier grid from the wholesale price DTO, or hides the grid when there is none.
     * Ladder prices are shown as given, while fixed and float prices each become a single tier.
     */
    private void doSetPrice(ProductContent productContent) {
        if (null != productContent.marketProductView && null != productContent.marketProductView.mobileWholesalePriceDTO) {
            mRecyclerViewExtended.setVisibility(View.VISIBLE);

            int computeWidth = mDeviceWidth;
            // measure(0, 0) is an UNSPECIFIED measure in both directions and gives the content's
            // natural width. When that width is zero, the device width is kept.
            mRecyclerViewExtended.measure(0, 0);
            if (mRecyclerViewExtended.getMeasuredWidth() > 0) {
                computeWidth = mRecyclerViewExtended.getMeasuredWidth();
            }

            mRecyclerViewExtended.setLayoutManager(adjustGridLayoutManager(mContext, computeWidth, productContent.marketProductView));
            mAdapterWholesalePrice.setShowReseller(productContent.marketProductView.mobileWholesalePriceDTO.hasResellerPrice);
            mAdapterWholesalePrice.setDisplayOriginPrice(productContent.marketProductView.mobileWholesalePriceDTO.hasDiscountPrice());

            if (productContent.marketProductView.mobileWholesalePriceDTO.isLadderPriceType()) {
                mAdapterWholesalePrice.setArrayList(productContent.marketProductView.mobileWholesalePriceDTO.ladderPriceList);
            } else if (productContent.marketProductView.mobileWholesalePriceDTO.isFixedPriceType()) {
                // originalPrice is set only when the DTO reports a discount, so it stays empty for
                // plain fixed prices.
                MarketProductView.LadderPrice fixedPrice = new MarketProductView.LadderPrice();
                if (productContent.marketProductView.mobileWholesalePriceDTO.hasDiscountPrice()) {
                    fixedPrice.originalPrice = productContent.marketProductView.mobileWholesalePriceDTO.originalPrice;
                }
                fixedPrice.formatPrice = productContent.marketProductView.mobileWholesalePriceDTO.formatPrice;
                fixedPrice.price = productContent.marketProductView.mobileWholesalePriceDTO.fixedPrice;

                ArrayList<MarketProductView.LadderPrice> arrayLadderPrice = new ArrayList<>();
                arrayLadderPrice.add(fixedPrice);
                mAdapterWholesalePrice.setArrayList(arrayLadderPrice);
            } else if (productContent.marketProductView.mobileWholesalePriceDTO.isFloatPriceType()) {
                MarketProductView.LadderPrice fixedPrice = new MarketProductView.LadderPrice();
                if (productContent.marketProductView.mobileWholesalePriceDTO.hasDiscountPrice()) {
                    // Equal bounds collapse to one value, otherwise the range is joined with " -
                    // ". Example: from 1.20 to 3.50 gives "1.20 - 3.50", and from 2.00 to 2.00
                    // gives "2.00".
                    if (TextUtils.equals(productContent.marketProductView.mobileWholesalePriceDTO.originalFloatPriceFrom, productContent.marketProductView.mobileWholesalePriceDTO.originalFloatPriceTO)) {
                        fixedPrice.originalPrice = productContent.marketProductView.mobileWholesalePriceDTO.originalFloatPriceFrom;
                    } else {
                        fixedPrice.originalPrice = productContent.marketProductView.mobileWholesalePriceDTO.originalFloatPriceFrom + " - " + productContent.marketProductView.mobileWholesalePriceDTO.originalFloatPriceTO;
                    }
                }

                if (TextUtils.equals(productContent.marketProductView.mobileWholesalePriceDTO.floatPriceFrom, productContent.marketProductView.mobileWholesalePriceDTO.floatPriceTO)) {
                    fixedPrice.formatPrice = productContent.marketProductView.mobileWholesalePriceDTO.floatPriceFrom;
                } else {
                    fixedPrice.formatPrice = productContent.marketProductView.mobileWholesalePriceDTO.floatPriceFrom + " - " + productContent.marketProductView.mobileWholesalePriceDTO.floatPriceTO;
                }

                ArrayList<MarketProductView.LadderPrice> arrayLadderPrice = new ArrayList<>();
                arrayLadderPrice.add(fixedPrice);
                mAdapterWholesalePrice.setArrayList(arrayLadderPrice);
            }

            // The singular and plural unit names for tier quantities are set for every price type.
            mAdapterWholesalePrice.setQuantityUnitOdd(productContent.marketProductView.quantityUnitOdd);
            mAdapterWholesalePrice.setQuantityUnitComplex(productContent.marketProductView.quantityUnitComplex);
        } else {
            mRecyclerViewExtended.setVisibility(View.GONE);
        }

    }

    /**
     * The trade assurance tag and tips show together or hide together.
     */
    private void setTaView(ProductContent productContent) {
        if (null != productContent && null != productContent.getProduct() && productContent.getProduct().isTradeAssurance()) {
            mTaTipsView.setVisibility(View.VISIBLE);
            mTaTagView.setVisibility(View.VISIBLE);
        } else {
            mTaTipsView.setVisibility(View.GONE);
            mTaTagView.setVisibility(View.GONE);
        }
    }

    /**
     * An empty or null list leaves the rows from an earlier bind in place. Each row's value is the
     * detail's values joined with ", ", or "-" when there are none. Example: ["red", "blue"]
     * builds ", red, blue", and substring(2) drops the leading separator to give "red, blue".
     */
    private void bindQuickDetails(List<QuickDetail> mQuickDetails) {
        if (null != mQuickDetails && !mQuickDetails.isEmpty()) {
            mLinearLayoutItemDesc.removeAllViews();

            int quickDetailsCount = mQuickDetails.size();
            QuickDetail quickDetail = null;

            StringBuilder sbName = new StringBuilder();
            StringBuilder sbValue = new StringBuilder();

            String value = null;
            for (int i = 0; i < quickDetailsCount; ++i) {
                sbName.setLength(0);
                sbValue.setLength(0);

                quickDetail = mQuickDetails.get(i);
                sbName.append(quickDetail.getName());

                if (null == quickDetail.getValue() || (quickDetail.getValue().length < 1)) {
                    value = "-";
                } else {
                    for (String v : quickDetail.getValue()) {
                        sbValue.append(", ").append(v);
                    }

                    if (sbValue.length() > 0) {
                        value = sbValue.substring(2);
                    } else {
                        value = "-";
                    }
                }

                bindViewProductItemDescProperty(getContext(), sbName.toString(), value);
            }
        }
    }

    /**
     * Rows are inflated without a parent and tagged with the property name. Child 0 gets the name
     * and child 1 the value when they are TextViews. An empty value adds no row: a detail whose
     * only value is an empty string joins to ", ", which trims to empty.
     */
    private void bindViewProductItemDescProperty(Context context, String name, String value) {
        if (null == mLayoutInflater) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        // REMOVE VALUE EMPTY ITEM
        if (!TextUtils.isEmpty(value)) {
            LinearLayout tempL = (LinearLayout) mLayoutInflater.inflate(R.layout.item_product_detail_property, null);
            tempL.setTag(name);

            if (tempL.getChildAt(0) instanceof TextView) {
                ((TextView) tempL.getChildAt(0)).setText(name);
            }

            if (tempL.getChildAt(1) instanceof TextView) {
                ((TextView) tempL.getChildAt(1)).setText(value);
            }

            mLinearLayoutItemDesc.addView(tempL);
        }
    }

    /**
     * A null market view leaves the coupon row as it was. The stub is inflated only the first time
     * coupons exist; later binds only toggle visibility.
     */
    private void setCoupon(MarketProductView marketProductView) {
        if (null != marketProductView) {
            if (marketProductView.hasCoupon) {
                if (null == mCouponView) {
                    mCouponView = mCouponViewStub.inflate();
                    mCouponView.findViewById(R.id.id_coupon_layout).setOnClickListener(this);
                }

                mCouponView.setVisibility(View.VISIBLE);

                // With mOpenCoupon set, the dialog opens on every bind that has coupons, not only
                // the first.
                if (mOpenCoupon) {
                    showCoupon();
                }
            } else if (null != mCouponView) {
                mCouponView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the row title from the SKU attribute names, e.g. Color and Size give "Choose Color &
     * Size". Without attributes, the row is hidden if it was ever inflated.
     */
    private void setSkuAttr(MarketProductView marketProductView) {
        if (null != marketProductView && null != marketProductView.mobileWholesalePriceDTO && null != marketProductView.mobileWholesalePriceDTO.skuAttrs && !marketProductView.mobileWholesalePriceDTO.skuAttrs.isEmpty()) {
            if (null == mChooseSkuView) {
                mChooseSkuView = mChooseSkuViewStub.inflate();
                mChooseSkuLayout = mChooseSkuView.findViewById(R.id.id_choose_sku_layout);
                mChooseSkuText = (TextView) mChooseSkuView.findViewById(R.id.id_choose_sku);

                mChooseSkuLayout.setOnClickListener(this);
            }
            mChooseSkuView.setVisibility(View.VISIBLE);

            StringBuilder chooseSkuTitle = new StringBuilder(40);
            chooseSkuTitle.append("Choose ");
            if(marketProductView.mobileWholesalePriceDTO.skuAttrs.size() > 1){
            }
            for (int i = 0, size = marketProductView.mobileWholesalePriceDTO.skuAttrs.size(); i < size; ++i) {
                if (i != 0) {
                    chooseSkuTitle.append(" & ");
                }
                chooseSkuTitle.append(marketProductView.mobileWholesalePriceDTO.skuAttrs.get(i).getName());
            }

            mChooseSkuText.setText(chooseSkuTitle);
        } else if (null != mChooseSkuView) {
            mChooseSkuView.setVisibility(View.GONE);
        }
    }

    /**
     * With no places nothing changes, and no cost request is made. More than one place shows an
     * arrow and enables the row; a single place shows neither. The first selected place becomes
     * mCurrentPlaceInfo, or the previous one is kept if none is selected. The cost is then
     * requested for it.
     */
    private void setShipmentCost(ProductContent productContent) {
        if (null != productContent && null != productContent.mobilePlacesInfo && !productContent.mobilePlacesInfo.isEmpty()) {
                mShipmentCountryLayout.setOnClickListener(this);

                if (productContent.mobilePlacesInfo.size() > 1) {
                    mShippmentCountryText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right_gray, 0);
                    mShipmentCountryLayout.setEnabled(true);
                } else {
                    mShippmentCountryText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mShipmentCountryLayout.setEnabled(false);
                }

                for (MobilePlacesInfo placesInfo : productContent.mobilePlacesInfo) {
                    if (placesInfo.isSelected) {
                        mCurrentPlaceInfo = placesInfo;

                        if (null != mCurrentPlaceInfo) {
                            mShippmentCountryText.setText(mCurrentPlaceInfo.countryFullName);
                        }

                        break;
                    }
                }
                onGetLogisticsCost();
        }
    }

    /**
     * Casts mContext to Activity. The result comes back to onActivityResult under
     * _REQUEST_CHANGE_SHIPPING_COUNTRY.
     */
    private void onChangeShipmentCountry() {
        Intent intent = new Intent(mContext, ActivityShippingFrom.class);
        intent.putParcelableArrayListExtra("_name_shipping_country_list", mProductContent.mobilePlacesInfo);

        ((Activity)mContext).startActivityForResult(intent, _REQUEST_CHANGE_SHIPPING_COUNTRY);

        AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(mProductContext.getPageInfo().getPageName(), "oversea_shipping", getTrackParams(), 0);
    }

    /**
     * Remembers the chosen country name so the next bind reselects it, then swaps in the returned
     * list. It redraws the quantities and shipping cost and refetches inventory for the new place.
     * An empty result changes nothing.
     */
    private void onChangeShippingCountry(ArrayList<MobilePlacesInfo> mobilePlacesInfoList){
        if(null == mobilePlacesInfoList || mobilePlacesInfoList.isEmpty()){
            return;
        }

        for (MobilePlacesInfo placesInfo : mobilePlacesInfoList) {
            if (placesInfo.isSelected) {
                mLastShippingCountry = placesInfo.countryName;
                break;
            }
        }

        mProductContent.mobilePlacesInfo = mobilePlacesInfoList;
        setPieces(mProductContent);
        setShipmentCost(mProductContent);

        AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(mProductContext.getPageInfo().getPageName(), "oversea_shipping_selected", getTrackParams(), 0);

        asyncFetchPlaceInventoryInfo(getProductId());
    }

    /**
     * Skipped when offline, which leaves the cost views as they were. The place defaults to CN
     * when none is selected. The quantity is the SKU dialog's when above zero; otherwise normal
     * sales use the minimum order, batch sales use lots times lot size, and other sale types keep
     * 1. Example: a batch sale with minLotQuantity 2 and batchNum 10 requests 20.
     */
    private void onGetLogisticsCost(){
        if(NetworkUtil.isNetworkConnected()){

            final String dispatchLocation = mCurrentPlaceInfo == null ? "CN" : mCurrentPlaceInfo.countryName;
            final int productCount;
            int quantity=0;
            if(null != mBuyNowDialog){
                quantity=mBuyNowDialog.getQuantity();
            }

            int _tempQuantity=1;
            if(quantity>0){
                _tempQuantity = quantity;
            }

            if (quantity <=0 && null != mProductContent.marketProductView) {
                if(mProductContent.marketProductView.isNormalSaleType()){
                    _tempQuantity = mProductContent.marketProductView.bbMinOrderQuantity;
                }else  if(mProductContent.marketProductView.isBatchSaleType()){
                    _tempQuantity = mProductContent.marketProductView.minLotQuantity * mProductContent.marketProductView.batchNum;
                }
            }


            productCount = _tempQuantity;

            Logistics logistics = new Logistics(productCount,dispatchLocation, mProductInfo.getId());
            // The job reads productId from the Logistics input, and the count and place from the
            // captured finals. Results arrive through onChangeLogisticsCost and failures through
            // onLogisticsCostError.
            Async.on((FragmentActivity) mContext, new Job1<LogisticsCost, Logistics>(logistics) {
                @Override
                public LogisticsCost doJob(Logistics input) throws Exception {

                    return BizProduct.getInstance().getLogisticsCost(input.productId, productCount, dispatchLocation);
                }
            }).error(new android.nirvana.core.async.contracts.Error() {
                @Override
                public void error(Exception e) {
                    onLogisticsCostError();
                }
            }).success(new Success<LogisticsCost>() {
                @Override
                public void result(LogisticsCost logistics) {
                    onChangeLogisticsCost(logistics);
                }
            }).fire(Queues.obtainNetworkQueue());
        }
    }

    /**
     * Holder for one cost request. Its fields are private and set only by the constructor.
     */
    public static class Logistics{
        private int productCount;
        private String dispatchLocation;
        private String productId;
        public Logistics(int count , String addr , String id){
            productCount=count;
            dispatchLocation=addr;
            productId=id;
        }
    }

    /**
     * A null result changes nothing. A negative cost shows the no-cost text, zero shows the free
     * shipping view, and a positive cost shows the unit directly followed by the amount with no
     * separator.
     */
    void onChangeLogisticsCost(LogisticsCost logisticsCost){
        if(null == logisticsCost){
            return;
        }

        if(logisticsCost.logisticsCost < 0){
            onLogisticsCostError();
        }else if(logisticsCost.logisticsCost == 0){
            mFreeShippingView.setVisibility(View.VISIBLE);
            mEatimatedCostText.setVisibility(View.GONE);
        }else{
            mFreeShippingView.setVisibility(View.GONE);
            mEatimatedCostText.setVisibility(View.VISIBLE);
            mEatimatedCostText.setText(logisticsCost.monetaryUnit+logisticsCost.logisticsCost);
        }
    }

    /**
     * Shared by failed requests and negative costs. It hides the free shipping view in favour of
     * the text.
     */
    void onLogisticsCostError(){
        mFreeShippingView.setVisibility(View.GONE);
        mEatimatedCostText.setVisibility(View.VISIBLE);
        mEatimatedCostText.setText(R.string.wholesale_place_order_no_shipping_cost);
    }

    /**
     * Writes the minimum order, per-lot size and total stock lines. Normal sales hide the per-lot
     * line, batch sales count the minimum order in lots, and a stock of -1 hides the stock line.
     * If either secondary line is visible, each text puts its label and value on separate lines;
     * otherwise they share one line.
     */
    private void setPieces(ProductContent productContent) {
        if (null != productContent && null != productContent.marketProductView && null != productContent.marketProductView.mobileWholesalePriceDTO) {
            MarketProductView marketProductView = productContent.marketProductView;
            // Index 0 is the singular unit and index 1 the plural.
            String[] quantityUnitArray = {marketProductView.quantityUnitOdd, marketProductView.quantityUnitComplex};
            // Units for the min order text; batch sales count in lots
            String[] minOrderUnitArray = quantityUnitArray;

            mEachLotsText.setVisibility(View.VISIBLE);
            if (marketProductView.isNormalSaleType()) {
                mEachLotsText.setVisibility(View.GONE);
            } else if (marketProductView.isBatchSaleType()) {
                minOrderUnitArray = new String[]{"lot", "lots"};
            }

            // fetch quantity
            int quantity = productContent.getStock();

            boolean isShowTwoText = false;
            if (quantity == -1) {
                mTotalStockText.setVisibility(View.GONE);
            } else {
                mTotalStockText.setVisibility(View.VISIBLE);
            }

            if (mEachLotsText.getVisibility() == View.GONE && mTotalStockText.getVisibility() == View.GONE) {
                isShowTwoText = false;
            } else {
                isShowTwoText = true;
            }

            SpannableStringBuilder sb = new SpannableStringBuilder();
            // The plural unit is used only for counts above 1, so 0 and 1 take the singular.
            // Example: a normal sale with a minimum of 2 and units piece/pieces gives the value "2
            // pieces ".
            int minOrderPieceCount = mProductContent.marketProductView.bbMinOrderQuantity;

            // A sale type that is neither normal nor batch leaves the minimum order text untouched
            // and keeps the per-lot line visible.
            if (marketProductView.isNormalSaleType()) {
                setPieceText(
                        sb,
                        mMinOrderText,
                        isShowTwoText,
                        mContext.getString(R.string.compare_detail_spec_minOrder),
                        String.valueOf(minOrderPieceCount),
                        minOrderPieceCount > 1 ? minOrderUnitArray[1] : minOrderUnitArray[0]
                );
            } else if (marketProductView.isBatchSaleType()) {
                setPieceText(
                        sb,
                        mMinOrderText,
                        isShowTwoText,
                        mContext.getString(R.string.compare_detail_spec_minOrder),
                        String.valueOf(mProductContent.marketProductView.minLotQuantity),
                        marketProductView.minLotQuantity > 1 ? minOrderUnitArray[1] : minOrderUnitArray[0]
                );
            }

            if (mEachLotsText.getVisibility() == View.VISIBLE) {
                setPieceText(
                        sb,
                        mEachLotsText,
                        isShowTwoText,
                        mContext.getString(R.string.wholesaler_each_lot),
                        String.valueOf(marketProductView.batchNum),
                        marketProductView.batchNum > 1 ? quantityUnitArray[1] : quantityUnitArray[0]
                );
            }

            if (mTotalStockText.getVisibility() == View.VISIBLE) {
                setPieceText(
                        sb,
                        mTotalStockText,
                        isShowTwoText,
                        mContext.getString(R.string.wholesaler_total_stock),
                        String.valueOf(quantity),
                        quantity > 1 ? quantityUnitArray[1] : quantityUnitArray[0]
                );
            }
        }
    }

    /**
     * Reuses the caller's builder, clearing it first. suffixText is written first and is the only
     * coloured part; the varargs follow, each with a trailing space, and null pieces are skipped.
     * Example: "Min order" with the newline separator and pieces "2" and "pieces" gives "Min
     * order", a line break, then "2 pieces ".
     */
    private void setPieceText(SpannableStringBuilder sb, TextView textView, boolean isShowTwoText, String suffixText, String... frontText) {
        sb.clear();
        sb.append(suffixText);
        int prefixLength = sb.length();
        if (isShowTwoText) {
            sb.append("\n");
        } else {
            sb.append(" ");
        }

        if (null != frontText) {
            for (String pieceText : frontText) {
                if (null != pieceText) {
                    sb.append(pieceText).append(" ");
                }
            }
        }

        sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_standard_N2_2)), 0, prefixLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(sb);
    }

    /**
     * Starts by cancelling the old timer, so a new bind does not leave two timers writing the
     * countdown. The layout is hidden when there is no product, no market view (also reported as a
     * monitor event), no promotion, or less than a second left.
     */
    private void setDiscountCutDownTimer(ProductContent productContent) {
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        if (null != productContent && null != productContent.getProduct()) {
            if (null == productContent.marketProductView) {
                MonitorTrackInterface.getInstance().sendCustomEvent("ProductMarketProductViewEmpty", new TrackMap("id", getProductId()));
                mDiscountLayout.setVisibility(View.GONE);
                return;
            }

            if (null == productContent.marketProductView.mobileWholesalePriceDTO || !productContent.marketProductView.mobileWholesalePriceDTO.hasPromotion) {
                mDiscountLayout.setVisibility(View.GONE);
                return;
            }

            mDiscountLayout.setVisibility(View.VISIBLE);

            // Fetch promotion time.
            long promotionTime = getDiscountDuration(productContent.marketProductView);
            // Less than 1000 ms leaves no full second to show, e.g. 800 ms hides the layout
            // instead of starting a timer.
            if (promotionTime < 1000) {
                mDiscountLayout.setVisibility(View.GONE);
            } else {
                // Running or warm-up promotions show the discount icon if one is given and use one
                // colour set. Any other state hides the icon, puts the phone drawable before the
                // discount text and uses another colour set.
                if (productContent.marketProductView.mobileWholesalePriceDTO.isActivityInProcess() || productContent.marketProductView.mobileWholesalePriceDTO.isActivityInWarmUp()) {
                    if (null != productContent.getProduct() && null != productContent.getProduct().discountIconImgUrls && !productContent.getProduct().discountIconImgUrls.isEmpty()
                            && !TextUtils.isEmpty(productContent.getProduct().discountIconImgUrls.get(0).imgUrl)) {
                        mDiscountImage.setVisibility(View.VISIBLE);
                        mDiscountImage.load(productContent.getProduct().discountIconImgUrls.get(0).imgUrl);
                    } else {
                        mDiscountImage.setVisibility(View.GONE);
                    }
                    mDiscountOffText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                    mDiscountOffText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_standard_B3_6));
                    mDiscountCountDownText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_standard_N2_3));
                } else {
                    mDiscountImage.setVisibility(View.GONE);
                    mDiscountOffText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mobile_phone, 0, 0, 0);

                    mDiscountOffText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_standard_B2_4));
                    mDiscountCountDownText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_standard_B2_4));
                }

                // Example: a promotionContentKey of 15 gives "15% OFF".
                mDiscountOffText.setText(productContent.marketProductView.mobileWholesalePriceDTO.promotionContentKey + "% OFF");

                final String promotionText;
                // Warm-up gets its own label and counts down to the warm-up end, as in
                // getDiscountDuration. Other states count down to the activity end.
                if (productContent.marketProductView.mobileWholesalePriceDTO.isActivityInWarmUp()) {
                    promotionText = mContext.getString(R.string.detail_warm_up_discount_label);
                } else {
                    promotionText = mContext.getString(R.string.wholesale_detail_promotion_time);
                }

                CharSequence spannable = getDiscountCutDownTimeString(promotionText, promotionTime);
                if (!TextUtils.isEmpty(spannable)) {
                    mDiscountCountDownText.setText(spannable);
                } else {
                    return;
                }



                // Any previous timer was already cancelled on entry to this method. Only
                // one timer may write to mDiscountCountDownText, and a stale one must not fire
                // onFinish on old content.
                if (null != mCountDownTimer) {
                    mCountDownTimer.cancel();
                    mCountDownTimer = null;
                }


                // Ticks once a second over the whole remaining time. Each tick passes the time
                // left, which is formatted the same way as the first text.
                mCountDownTimer = new CountDownTimer(promotionTime, 1000) {
                    @Override
                    public void onTick(long l) {
                        // With less than a second left, the countdown text is hidden rather than
                        // showing zero.
                        if (l < 1000) {
                            mDiscountCountDownText.setVisibility(View.GONE);
                        } else {
                            CharSequence spannable = getDiscountCutDownTimeString(promotionText, l);
                            if (!TextUtils.isEmpty(spannable)) {
                                mDiscountCountDownText.setText(spannable);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The promotion is marked over and serverTime is moved to activityEndTime.
                        // With hasPromotion now false, the
                        // recursive call hides the layout instead of starting another timer.
                        // setPrice redraws the tiers from the updated DTO.
                        mProductContent.marketProductView.mobileWholesalePriceDTO.hasPromotion = false;
                        mProductContent.marketProductView.mobileWholesalePriceDTO.serverTime = mProductContent.marketProductView.mobileWholesalePriceDTO.activityEndTime;
                        setPrice(mProductContent);
                        setDiscountCutDownTimer(mProductContent);
                    }
                };

                mCountDownTimer.start();
            }
        } else {
            mDiscountLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Formats milliseconds as the trimmed label, a space, then the units from the largest non-zero
     * one down, always ending in seconds. Once a larger unit is shown, every smaller one follows
     * even when zero. Example: 90,061,000 ms gives "label 1d:1h:1m:1s", and 65,000 ms gives "label
     * :1m:5s".
     */
    private CharSequence getDiscountCutDownTimeString(String promotionText, long promotionTime) {
        StringBuilder sbTag = new StringBuilder(40);
        sbTag.append(promotionText.trim()).append(" ");

        // Compute days
        int iDays = (int) (promotionTime / (1000 * 3600 * 24));
        if (iDays > 0) {
            sbTag.append(iDays).append("d");
        }

        // Compute hours
        long lTemp = promotionTime % (1000 * 3600 * 24);
        int iHours = (int) (lTemp / (1000 * 3600));
        if (iHours > 0 || iDays > 0) {
            sbTag.append(":").append(iHours).append("h");
        }

        // compute minutes
        lTemp = lTemp % (1000 * 3600);
        int iTemp = (int) (lTemp / (1000 * 60));
        if (iTemp > 0 || iHours > 0 || iDays > 0) {
            sbTag.append(":").append(iTemp).append("m");
        }

        // compute seconds.
        lTemp = lTemp % (1000 * 60);
        iTemp = (int) (lTemp / (1000));
        sbTag.append(":").append(iTemp).append("s");

        return sbTag;
    }

    /**
     * Remaining milliseconds counted from the server's time, not the device clock. During warm-up
     * it is the warm-up end minus server time, otherwise the activity end minus server time.
     * Without a DTO it returns 0, which the caller treats as under a second. Example: end
     * 1,000,000 and server time 400,000 give 600,000 ms, ten minutes.
     */
    private long getDiscountDuration(MarketProductView marketProductView) {
        if (null != marketProductView && null != marketProductView.mobileWholesalePriceDTO) {

            if (marketProductView.mobileWholesalePriceDTO.isActivityInWarmUp()) {     //预热
                return marketProductView.mobileWholesalePriceDTO.activityWarmUpEndTime - marketProductView.mobileWholesalePriceDTO.serverTime;
            } else {
                return marketProductView.mobileWholesalePriceDTO.activityEndTime - marketProductView.mobileWholesalePriceDTO.serverTime;
            }
        }
        return 0;
    }

    /**
     * Keeps mProductInfo in step with the bound content for later requests and tracking. It reads
     * mProductContent rather than the parameter; bind passes the same object. Creating a missing
     * mProductInfo takes the id from the content's product, so that product must be present.
     */
    public void onFillProductInfo(ProductContent productContent) {
        if (null == mProductInfo) {
            mProductInfo = new ProductInfo();
            mProductInfo.setId(productContent.getProduct().getId());
        }

        if (null != mProductContent.getProduct()) {
            if (null != mProductContent.getProduct().getSubject()) {
                mProductInfo.setSubject(mProductContent.getProduct().getSubject());
            }

            // Fill FirstKeyWord
            mProductInfo.firstKeyWord = mProductContent.getProduct().firstKeyWord;

            // Company data comes from the product's company when present, with join years and gold
            // status from the supplier. Otherwise the supplier supplies id, country abbreviation,
            // join years and gold status. An existing Company object is updated in place rather
            // than replaced.
            if (null != mProductContent.getProduct().getCompany()) {
                Company company = mProductInfo.getCompany();
                if (null == company) {
                    company = new Company();
                }

                company.setCompanyId(mProductContent.getProduct().getCompany().getCompanyId());
                company.setCountry(mProductContent.getProduct().getCompany().getCountry());
                company.setSimpleCountry(mProductContent.getProduct().getCompany().getSimpleCountry());

                mProductInfo.setCompany(company);

                if (null != mProductContent.getSupplier()) {
                    company.setJoinYears(String.valueOf(mProductContent.getSupplier().getJoinYears()));

                    mProductInfo.setGoldSupplier(mProductContent.getSupplier().isGoldSupplier());
                }
            } else if (null != mProductContent.getSupplier()) {
                if (null != mProductInfo.getCompany() && 0 == mProductInfo.getCompany().getCompanyId()) {
                    mProductInfo.getCompany().setCompanyId(mProductContent.getSupplier().getId());
                }

                Company company = mProductInfo.getCompany();
                if (null == company) {
                    company = new Company();
                }

                company.setCompanyId(mProductContent.getSupplier().getId());
                company.setCountry(mProductContent.getSupplier().getCountryAbbr());

                mProductInfo.setCompany(company);

                company.setJoinYears(String.valueOf(mProductContent.getSupplier().getJoinYears()));

                mProductInfo.setGoldSupplier(mProductContent.getSupplier().isGoldSupplier());
            }
        }
    }

    /**
     * Picks a column count for the tiers; spcount is how many 120 dp cells fit. A list that fits
     * gets one column per tier; otherwise an even count uses 2, a multiple of 3 uses 3, and any
     * other count uses spcount. Example: 1080 px at density 3 fits 3, so 2 tiers give 2 columns, 4
     * give 2, 9 give 3 and 5 give 3. A missing or empty ladder list leaves the count unchanged.
     */
    private GridLayoutManager adjustGridLayoutManager(Context context, int parentWidth, MarketProductView marketProductView) {
        if (null != marketProductView && null != marketProductView.mobileWholesalePriceDTO) {
            List<MarketProductView.LadderPrice> listLadderPrices = marketProductView.mobileWholesalePriceDTO.ladderPriceList;

            if (null != listLadderPrices && !listLadderPrices.isEmpty()) {
                int spcount = parentWidth / DensityUtil.dip2px(context, 120);
                if (listLadderPrices.size() <= spcount) {
                    mGridLayoutManager.setSpanCount(listLadderPrices.size());
                } else if (listLadderPrices.size() % 2 == 0) {
                    mGridLayoutManager.setSpanCount(2);
                } else if (listLadderPrices.size() % 3 == 0) {
                    mGridLayoutManager.setSpanCount(3);
                } else {
                    mGridLayoutManager.setSpanCount(spcount);
                }
                return mGridLayoutManager;
            }
        }

        return mGridLayoutManager;
    }

    /**
     * The chat button follows the base class's mActionButtonsEnabled flag.
     */
    @Override
    protected void invalidActionButtons() {
        mFloatView.findViewById(R.id.id_chat_float_view).setVisibility(mActionButtonsEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public View getViewPagerImage() {
        return mViewPagerImage;
    }

    /**
     * Routes clicks from every listener set in init and in the lazily inflated rows. The SKU row
     * and the floating buy-now button both open the SKU dialog, with different labels and tracking
     * names.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_coupon_layout) {
            showCoupon();
        } else if (id == R.id.id_choose_sku_layout) {
            onShowSkuDialog(getContext().getString(R.string.wholesale_detail_buyer_now));
            // getTrackParams returns the shared map, so the product_id put here stays in it for
            // later events until buildTrackParams clears it.
            HashMap<String, String> params = getTrackParams();
            params.put("product_id" , getProductId());
            AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(mProductContext.getPageInfo().getPageName(), "color_size", params, 0);
        } else if (id == R.id.id_buy_now_float_view) {
            onShowSkuDialog(getContext().getString(R.string.wholesale_detail_buyer_now_continue));
            HashMap<String, String> params = getTrackParams();
            params.put("product_id", getProductId());
            AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(mProductContext.getPageInfo().getPageName(), "buynow", params, 0);
        } else if (id == R.id.id_chat_float_view) {
            onChatNowAction("chat", false, null);
        } else if (id == R.id.item_desc_title || id == R.id.product_item_desc_view_all) {
            onViewQuickDetail(mProductContent, 1);
        } else if (id == R.id.id_shipment_layout) {
            onChangeShipmentCountry();
        } else if(id == R.id.id_become_seller_v){
            MemberInterface memberInterface = MemberInterface.getInstance();
            if(!memberInterface.hasAccountLogin()){
                memberInterface.startMemberSignInPageForResult((Activity) getContext(), 7013);
                AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(mProductContext.getPageInfo().getPageName(), "login_for_reseller_discount", getTrackParams(), 0);
            }else{
                if(null != mProductInfo.getResellerBuyer() && mProductInfo.getResellerBuyer()){
                    return;
                }else{
                    jumpBecomeReseller();
                    AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(mProductContext.getPageInfo().getPageName(), "become_reseller", getTrackParams(), 0);
                }
            }
        }
    }

    /**
     * Opens the sign-up page in the hybrid web view. With an Activity context it is started for
     * result 7014, otherwise as a plain page.
     */
    public void jumpBecomeReseller(){
        HybridRequest request = new HybridRequest("https://market.alibaba.com/registration/resellerSettledInMobile.htm");
        request.mTitle = mContext.getString(R.string.wholesaler_product_detail_title_become_a_reseller);
        request.mPageTrackName = "wholesalerBecomeReseller";
        if(getContext() instanceof Activity) {
            HybridInterface.getInstance().navToCommonWebViewForResult((Activity) getContext(), request, 7014);
        } else {
            HybridInterface.getInstance().navToCommonWebView(getContext(),request);
        }
    }


    /**
     * Sends view_item_detail before and productdetail_viewall after the navigation, both even when
     * productContent is null and nothing opens. An Activity context opens the quick detail page
     * for result 12037, passing the tracking arguments and the index.
     */
    @Override
    public void onViewQuickDetail(ProductContent productContent, int index) {
        AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(mProductContext.getPageInfo().getPageName(), "view_item_detail", getTrackParams(), 0);

        if (null != productContent) {
            if (getContext() instanceof Activity) {
                AliSourcingProductsRouteImpl.getInstance().jumpToPageQuickDetailForResult(
                        (Activity) getContext(),
                        getProductId(), productContent,
                        algorithmId, sceneryId, h5ActivityId, index,
                        12037);
            } else {
                AliSourcingProductsRouteImpl.getInstance().jumpToPageQuickDetail(
                        getContext(),  getProductId(),
                        productContent, algorithmId, sceneryId, h5ActivityId, index);
            }
        }

        AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(mProductContext.getPageInfo().getPageName(), "productdetail_viewall", getTrackParams(), 0);
    }

    /**
     * Created once with the product id at that moment and reused on later opens.
     */
    public void showCoupon(){
        if (null == mCouponListDialog) {
            mCouponListDialog = new CouponListDialog(mContext, getProductId() , mProductContext);
        }
        mCouponListDialog.show();
        AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(mProductContext.getPageInfo().getPageName(), "coupons", getTrackParams(), 0);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Builds the map on first use when setArguments has not run.
     */
    private HashMap<String, String> getTrackParams() {
        if (null == mTrackParams) {
            buildTrackParams();
        }

        return mTrackParams;
    }

    /**
     * Null until init or bind supplies product info.
     */
    public String getProductId() {
        return (null != mProductInfo) ? mProductInfo.getId() : null;
    }

    /**
     * The auto-send flag is stored before the login check so request 9801 can rerun chat with it
     * after sign-in. Nothing opens when the supplier has no owner member id. The chat link carries
     * the member id (a non-empty toId wins), product id, an empty default message, the activity id
     * when set, autoSendCard when requested, and the source page.
     */
    @Override
    public void onChatNowAction(String linkPageName, boolean isAutoSendProduct, String toId) {
        mAutoSendProduct = isAutoSendProduct;

        MemberInterface memberInterface = MemberInterface.getInstance();
        if(!memberInterface.hasAccountLogin()){
            memberInterface.startMemberSignInPageForResult((Activity) getContext(), 9801);
        }else{
            String productId = getProductId();

            AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(mProductContext.getPageInfo().getPageName(), linkPageName, getTrackParams(), 0);

            if (null != mProductContent && null != mProductContent.getSupplier() && null != mProductContent.getSupplier().getOwner_memberid()) {
                // Tells the hosting base activity which page comes next before navigating.
                if (getContext() instanceof ActivityParentBase) {
                    ((ActivityParentBase)  getContext()).onNextPageStart("Chat");
                }

                StringBuilder sbUri = new StringBuilder("enalibaba://im_chatting");
                sbUri.append("?");

                sbUri.append("memberId=").append(TextUtils.isEmpty(toId) ? mProductContent.getSupplier().getOwner_memberid() : toId);
                sbUri.append("&").append("productId=").append(productId);

                sbUri.append("&").append("defaultMsg=").append("");

                if (!StringUtil.isEmptyOrNull(h5ActivityId)) {
                    sbUri.append("&").append("activity_id=").append(h5ActivityId);
                }

                if (isAutoSendProduct) {
                    sbUri.append("&autoSendCard=true");
                }
                sbUri.append("&").append("fromPage=").append("detail");
                AliSourcingProductsRouteImpl.getInstance().jumpToPageHermesChatting(getContext(), sbUri.toString(), "MainDetail");
            }
        }
    }

    @Override
    public View getTopFloatView() {
        return null;
    }

    @Override
    public View getBottomFloatView() {
        return mFloatView;
    }

    /**
     * Reopens with the last label, or with the default buy-now label when none has been used yet.
     */
    private void onShowSkuDialog() {
        if (!TextUtils.isEmpty(mLastSkuText)) {
            onShowSkuDialog(mLastSkuText);
        }else{
            onShowSkuDialog(getContext().getString(R.string.wholesale_detail_buyer_now));
        }
    }

    /**
     * Creates the dialog once and requests the shipping cost again on each dismiss, because the
     * dialog's quantity feeds onGetLogisticsCost. Each call hands the dialog the current content,
     * the inventory (possibly null) and the country before it shows or buys.
     */
    private void onShowSkuDialog(String buyNowText) {
        mLastSkuText = buyNowText;

        if (null == mBuyNowDialog) {
            mBuyNowDialog = new MultiSkuDialog(mContext, getProductId() , mProductContext.getPageInfo());

            mBuyNowDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onGetLogisticsCost();
                }
            });
        }

        mBuyNowDialog.setPojo(mProductContent, mEntity,getSelectCountryName()).showOrBuyNow(this,mLastSkuText);
    }

    /**
     * Country name of the selected place, or CN when none is chosen, the same default
     * onGetLogisticsCost uses. It keys the inventory request and the SKU dialog.
     */
    public String getSelectCountryName() {
        return mCurrentPlaceInfo == null ? "CN" : mCurrentPlaceInfo.countryName;
    }


    /**
     * If Not Login, call startMemberSignIn, return false.
     */
    @Override
    public boolean checkAndLogin() {
        // On successful sign-in, request 9502 returns through onActivityResult, which submits from
        // the dialog or opens it.
        boolean bLogin=true;

        MemberInterface memberInterface = MemberInterface.getInstance();
        if(!memberInterface.hasAccountLogin()){
            memberInterface.startMemberSignInPageForResult((Activity) getContext(),
                    9502);
            bLogin=false;
        }

        return bLogin;
    }

    /**
     * Lets the SKU dialog ask for inventory. The call is dropped while a fetch is already running.
     */
    @Override
    public void requestEntity() {
        asyncFetchPlaceInventoryInfo(getProductId());
    }

    /**
     * Check to see if the inventory is sufficient.
     */
    private void checkInventoryValiable() {
        // Buy-now is disabled with the out-of-stock label in three cases: a known availability
        // (not null or -1) below the minimum order; an unknown availability with a minimum order
        // above the purchase limit; or, with no inventory yet, a known stock below the minimum
        // order. Otherwise it is enabled and the sample label is reapplied. Example: available 5
        // with MOQ 10 disables, while -1 with MOQ 10 and a limit of 500 enables.
        if (null != mEntity && null != mProductContent) {
            // 判断库存
            if (null == mEntity.getAvailableTotalQ() || mEntity.getAvailableTotalQ() == -1) {
                int moq = mProductContent.getMoq();
                int buyLimit = mProductContent.marketProductView.maxOrderQuantity;
                if (moq > buyLimit) {
                    disableBuyNow(getContext().getResources().getString(R.string.wholesale_product_status_out));
                    return;
                }
            } else if (mEntity.getAvailableTotalQ() < mProductContent.getMoq()) {
                disableBuyNow(getContext().getResources().getString(R.string.wholesale_product_status_out));
                return;
            }
        } else if (null != mProductInfo) {
            int totalQuatty = mProductContent.getStock();
            if (-1 != totalQuatty && totalQuatty < mProductContent.getMoq()) {
                disableBuyNow(getContext().getResources().getString(R.string.wholesale_product_status_out));
                return;
            }
        }

        enableBuyNow();

        if(null != mProductContent){
            setButtonBuyNow(mProductContent.marketProductView);
        }
    }

    /**
     * Calls made while a fetch runs are dropped rather than queued. The old inventory and the
     * cached SKU data for the product and country are cleared before the request. A null result
     * only resets the guard.
     */
    public void asyncFetchPlaceInventoryInfo(final String productId) {
        if (!mFetchPlaceInventoryInfoDoing) {
            mFetchPlaceInventoryInfoDoing = true;

            // The country is read now, so the result belongs to the place selected at call time.
            final String countryName = getSelectCountryName();

            mEntity = null;
            MultiSKUManager.getInstance().remove(getProductId(), countryName);

            Job<PlaceInventoryInfoEntity> job = new Job<PlaceInventoryInfoEntity>() {
                @Override
                public PlaceInventoryInfoEntity doJob() throws Exception {
                    return BizProduct.getInstance().getPlaceInventoryInfo(productId, countryName);
                }
            };

            Async.on((FragmentActivity) mContext, job).success(new Success<PlaceInventoryInfoEntity>() {
                @Override
                public void result(PlaceInventoryInfoEntity entity) {
                    mFetchPlaceInventoryInfoDoing = false;
                    if (null != entity) {
                        mEntity = entity;

                        // The float view exists only after init. Without it, the button state is
                        // left for a later check.
                        if (null != mFloatView) {
                            checkInventoryValiable();
                        }

                        // An open dialog is refreshed at once with the last label. A closed one
                        // gets markNeedInit instead.
                        if (null != mBuyNowDialog) {
                            if (mBuyNowDialog.isShowing()) {
                                onShowSkuDialog();
                            } else {
                                mBuyNowDialog.markNeedInit();
                            }
                        }
                    }
                }
            }).error(new android.nirvana.core.async.contracts.Error() {
                @Override
                public void error(Exception e) {
                    mFetchPlaceInventoryInfoDoing = false;
                }
            }).fire(Queues.obtainNetworkQueue());
        }
    }

    /**
     * Disabling also hides the SKU row. A null or empty text falls back to the sold-out label.
     */
    private void disableBuyNow(@Nullable String text) {
        TextView textView = (TextView) mFloatView.findViewById(R.id.id_buy_now_float_view);
        textView.setEnabled(false);
        if (TextUtils.isEmpty(text)) {
            textView.setText(R.string.wholesale_detail_sold_out);
        } else {
            textView.setText(text);
        }

        if (null != mChooseSkuView) {
            mChooseSkuView.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the label to the default buy-now text. checkInventoryValiable then applies the sample
     * label where needed.
     */
    public void enableBuyNow() {
        TextView textView = (TextView) mFloatView.findViewById(R.id.id_buy_now_float_view);
        textView.setEnabled(true);
        textView.setText(R.string.wholesale_detail_buyer_now);

        if (null != mChooseSkuView) {
            mChooseSkuView.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    private Integer getBuyLimit() {
        Integer limit = null;
        if (null != mProductContent) {
            if (null != mProductContent.marketProductView) {
                limit = mProductContent.marketProductView.getPromotionLimitCount();
            }
        }

        return limit;
    }

    /**
     * Forwards resume only to a dialog that is showing.
     */
    @Override
    public void onResume() {
        if(null != mBuyNowDialog && mBuyNowDialog.isShowing()){
            mBuyNowDialog.onResume();
        }
    }

    /**
     * Only closes the SKU dialog. The countdown timer keeps running until onDestroy.
     */
    public void clean() {
        closeBuyNowDialog();
    }
}

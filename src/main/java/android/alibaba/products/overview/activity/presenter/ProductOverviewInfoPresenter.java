/*
 * Drives the overview section of a product detail screen. It fills the image and video pager,
 * subject, price, minimum order, trade-assurance rating and view and inquiry counts, the property
 * list and the action buttons, and it sends clicks to the inquiry, chat, quick quotation, RFQ and
 * start-order flows. Data arrives in two steps: initControlOverviewBasePresenter looks up views
 * and shows the summary ProductInfo, then bindControlOverviewBasePresenter gets the full
 * ProductContent and draws the screen again, so init must run first. Both models are shared state
 * that most handlers read after null checks. Actions that need sign-in start it with a request
 * code, and onActivityResult maps each code back to the same action.
 */
package android.alibaba.products.overview.activity.presenter;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.base.models.MemberRequestParams;
import android.alibaba.member.base.models.PurposeOrderAuthResult;
import android.alibaba.products.AliSourcingProductsRouteImpl;
import android.alibaba.products.ProductionABTestConfig;
import android.alibaba.products.R;
import android.alibaba.products.X86Helper;
import android.alibaba.products.overview.adapter.AdapterImagePager;
import android.alibaba.products.overview.fragment.FragmentQuickQuotation;
import android.alibaba.products.overview.fragment.FragmentQuickQuotationSuccess;
import android.alibaba.products.overview.sdk.pojo.Company;
import android.alibaba.inquirybase.pojo.FeedbackMessageForm;
import android.alibaba.products.overview.sdk.pojo.ImageInfo;
import android.alibaba.products.overview.sdk.pojo.ProductContent;
import android.alibaba.products.overview.sdk.pojo.ProductInfo;
import android.alibaba.products.overview.sdk.pojo.ProductSupplierQuantity;
import android.alibaba.products.overview.sdk.pojo.QuickDetail;
import android.alibaba.products.overview.sdk.pojo.SupplierInfo;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageRouteUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.util.SpannableStringUtils;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import androidx.gridlayout.widget.GridLayout;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.graphics.util.AndroidUtil;
import com.alibaba.intl.android.material.pagerindicator.MaterialStylePagerIndicator;
import com.alibaba.intl.android.network.util.StringUtil;
import com.alibaba.intl.android.nirvanacoredpl.control.ButtonDPL;
import com.alibaba.intl.android.rate.base.RateInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Serves as the quick quotation dialog callback and as the one click listener for every clickable
 * view it binds; onClick tells them apart by view id.
 */
public class ProductOverviewInfoPresenter extends BaseProductOverviewPresenter implements FragmentQuickQuotation.QuickQuotationCallback, View.OnClickListener {


    /**
     * Key prefix for the flag that says the currency toast was shown; the app version code is
     * appended, so the toast shows once per version code.
     */
    private static final String CURRENCY_IS_DISPLAYED = "currency_is_displayed";

    private final Activity mActivity;
    private ViewPager mViewPagerImage;
    private AdapterImagePager mAdapterImage;
    private TextView mTextViewSubject;
    private TextView mTextViewPrice;
    private TextView mTextViewMiniOrder;

    /**
     * Full product detail from bindControlOverviewBasePresenter; null until then, which is why
     * most handlers check it.
     */
    private ProductContent mProductContent;
    /**
     * Summary passed to init. When init got null, onFillProductInfo creates it from the bound
     * content, and it backs getProductId and the feedback form.
     */
    private ProductInfo mProductInfo;

    /**
     * Inline row of contact buttons inside the page. The footer bar below copies its labels and is
     * shown only while this row has scrolled above the screen.
     */
    private View mActionViewGroup;
    /**
     * Floating footer bar inflated in init without a parent; the host gets it through
     * getBottomFloatView.
     */
    private View mBottomActionView;
    private ButtonDPL mBottomLeftActionBtn;
    private ButtonDPL mBottomRightActionBtn;

    private TextView mViewLeft;
    private TextView mViewRight;

    private MaterialStylePagerIndicator mIndicator;

    private View mTAGroup;
    private RatingBar mRatingBarTA;
    private TextView mTextViewTa;
    private TextView mTextViewViews;
    private TextView mTextViewInquiries;
    private View mViewRFQCard;
    private TextView mTextPostRfq;

    private View mViewLineGroupCSTop;
    private LinearLayout mLinearLayoutItemDesc;

    private TextView mQuickQuotationTv;


    private ViewStub mProductStartOrderProtectionVs;
    private GridLayout mProtectionLayout;

    private LayoutInflater mLayoutInflater;
    /**
     * Set from ProductContent.isKnockProduct() in onKnockStateSet. While true, the quick quotation
     * button replaces the RFQ card and the get-latest-price view, and the minimum order text is
     * anchored left of the knock button.
     */
    private boolean isDisplayGroupKnock = false;
    private FragmentManager mFragmentManager;
    private PageTrackInfo mPageTrackInfo;
    /**
     * Shared parameters sent with most analytics events here; filled by buildTrackParams and built
     * lazily by getTrackParams when still null.
     */
    private HashMap<String, String> mTrackParams;
    private String algorithmId;
    private String sceneryId;
    private String h5ActivityId;
    /**
     * Cleared on each contact-supplier action; when true, onChatNowAction puts a default message
     * into the chat link.
     */
    private boolean isAtmWithGLP;
    /**
     * Created on the thread that builds the presenter; used to dismiss the quick quotation success
     * fragment after a delay.
     */
    private Handler mHandler;
    /**
     * Set once a panorama entry is placed at the front of the image list; the contact and chat
     * actions then send an extra panorama click event.
     */
    private boolean mHasDivaView = false;

    private View mViewGLP;

    public ProductOverviewInfoPresenter(Activity activity, FragmentManager fm, PageTrackInfo pageTrackInfo) {
        mActivity = activity;
        mHandler = new Handler();
        mFragmentManager = fm;
        mPageTrackInfo = pageTrackInfo;
    }

    /**
     * Returns false (order mode) only when both models are present, the content's product is
     * trade-assured and the AB config turns on product place order. Before content is bound it
     * returns true, so the common labels and track type are used.
     */
    private boolean isCommonDetail() {
        boolean commonDetail = true;
        if (mProductInfo != null && mProductContent != null && mProductContent.getProduct() != null) {
            if (mProductContent != null && mProductContent.getProduct() != null) {
                if (mProductContent.getProduct().isTradeAssurance() && ProductionABTestConfig.getInstance().isProductPlaceOrder()) {
                    commonDetail = false;
                }
            } else if (mProductInfo != null) {
                if (mProductInfo.isTradeAssurance() && ProductionABTestConfig.getInstance().isProductPlaceOrder()) {
                    commonDetail = false;
                }
            }
        }
        return commonDetail;
    }


    /**
     * Order: relabel the buttons, show or inflate the protection grid, then update the track type.
     * Each step reads isCommonDetail, which needs both models set.
     */
    private void onProductContentChanged() {
        onProductContentChangedButton();
        onProductContentChangedProtectionUp();
        onProductChangeTrack();
    }


    private void onProductContentChangedButton() {
        setActionButtons();
    }

    @Override
    protected void invalidActionButtons() {
        // mActionButtonsEnabled comes from the base presenter. The RFQ card and get-latest-price
        // view follow it only outside knock state, and the quick quotation button only inside it,
        // so the alternative that onKnockStateSet hid stays hidden.
        int visibility = mActionButtonsEnabled ? View.VISIBLE : View.GONE;
        if (mViewRFQCard != null && !isDisplayGroupKnock)
            mViewRFQCard.setVisibility(visibility);

        if (mBottomActionView != null) {
            // This shows the footer even while the inline row is on screen; updateActionView sets
            // it again on the next scroll.
            mBottomActionView.setVisibility(visibility);
        }
        if (mActionViewGroup != null) {
            mActionViewGroup.setVisibility(visibility);
        }
        if (isDisplayGroupKnock)
            mQuickQuotationTv.setVisibility(visibility);
        if (!isDisplayGroupKnock && mViewGLP != null)
            mViewGLP.setVisibility(visibility);
    }


    @Override
    public void initControlOverviewBasePresenter(final Activity activity, ProductInfo info, int width) {
        mProductInfo = info;

        final int productImgWidth = width;
        mViewPagerImage = (ViewPager) activity.findViewById(R.id.pager);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mViewPagerImage.getLayoutParams();
        params.width = productImgWidth;
        // The pager keeps a 3:2 ratio: height = width / 1.5, so a 1080 px width gives 720 px. The
        // adapter is given the same size so its images match the pager.
        double div = 1.5;
        params.height = (int) (productImgWidth * 1.0 / div);

        mViewPagerImage.setLayoutParams(params);

        mAdapterImage = new AdapterImagePager(activity.getApplicationContext());
        mAdapterImage.setImageSize(productImgWidth, (int) (productImgWidth * 1.0 / div));
        // Routes an image tap three ways. With a panorama URL it opens the video gallery with the
        // panorama flag, the product video URL (may be null) and the panorama URL, unless the
        // tapped item is the panorama entry itself. With only a product video it opens the gallery
        // with that video. Otherwise it opens the plain image browser. Each branch logs an event
        // with the product id when the content's product is known.
        mAdapterImage.setOnImageItemClickListener(new AdapterImagePager.OnImageItemClickListener() {
            @Override
            public void onImageClicked(AdapterImagePager adapterImagePager, int position, boolean isDivaVideo) {
                if (mProductContent != null && mProductContent.panorama != null && !TextUtils.isEmpty(mProductContent.panorama.videoUrl)) {
                    String videoUrl = null;
                    if (mProductContent.productVideo != null) {
                        videoUrl = mProductContent.productVideo.srcUrl;
                    }
                    String extraDiva = null;
                    if (!isDivaVideo) {
                        extraDiva = mProductContent.panorama.videoUrl;
                    }
                    AliSourcingProductsRouteImpl.getInstance().jumpToPageVideoImageGallery(activity, adapterImagePager.getArrayCacheFile(), position, videoUrl,
                            extraDiva, true);
                    if (mProductContent != null && mProductContent.getProduct() != null) {
                        AnalyticsTrackerUtil.onAnalyticsTrackEventPierced("ProductDetail", "divaclick", "product_id=" + mProductContent.getProduct().getId(), 0);
                    }

                } else if (mProductContent != null && mProductContent.productVideo != null && !TextUtils.isEmpty(mProductContent.productVideo.srcUrl)) {
                    AliSourcingProductsRouteImpl.getInstance().jumpToPageVideoImageGallery(activity, adapterImagePager.getArrayCacheFile(), position, mProductContent.productVideo.srcUrl, null, false);
                    if (mProductContent != null && mProductContent.getProduct() != null) {
                        AnalyticsTrackerUtil.onAnalyticsTrackEventPierced("ProductDetail", "videoclick", "product_id=" + mProductContent.getProduct().getId(), 0);
                    }
                } else {
                    AliSourcingProductsRouteImpl.getInstance().jumpToPageImageGalleryBrowserExt(activity, adapterImagePager.getArrayCacheFile(), position);
                    if (mProductContent != null && mProductContent.getProduct() != null) {
                        AnalyticsTrackerUtil.onAnalyticsTrackEventPierced("MainDetail", "large_image", "product_id=" + mProductContent.getProduct().getId(), 0);
                    }
                }
            }

            @Override
            public void onDivaViewClicked(AdapterImagePager adapterImagePager, int position, boolean isDivaVideo) {
                if (mProductContent != null && mProductContent.panorama != null && !TextUtils.isEmpty(mProductContent.panorama.videoUrl)) {
                    String videoUrl = null;
                    if (mProductContent.productVideo != null) {
                        videoUrl = mProductContent.productVideo.srcUrl;
                    }
                    String extraDiva = null;
                    if (!isDivaVideo) {
                        extraDiva = mProductContent.panorama.videoUrl;
                    }
                    AliSourcingProductsRouteImpl.getInstance().jumpToPageVideoImageGallery(activity, adapterImagePager.getArrayCacheFile(), position, videoUrl,
                            extraDiva, true);
                    if (mProductContent != null && mProductContent.getProduct() != null) {
                        AnalyticsTrackerUtil.onAnalyticsTrackEventPierced("ProductDetail", "divaclick", "product_id=" + mProductContent.getProduct().getId(), 0);
                    }
                }
            }
        });
        mViewPagerImage.setAdapter(mAdapterImage);

        mIndicator = (MaterialStylePagerIndicator) activity.findViewById(R.id.indicator);
        mIndicator.setViewPager(mViewPagerImage);
        // Hidden until bind knows the final list; it is shown only when there is more than one
        // entry.
        mIndicator.setVisibility(View.GONE);

        mTextViewSubject = (TextView) activity.findViewById(R.id.name);
        mTextViewPrice = (TextView) activity.findViewById(R.id.price);
        String currentSelectedCurrency = "";
        RateInterface rateInterface = RateInterface.getInstance();
        if (rateInterface != null) {
            currentSelectedCurrency = rateInterface.getSelectCurrencySettings(mActivity);
        }
        // The price is clickable only when a non-USD currency is selected. That is the case in
        // which displayFobPriceSpannable shows the converted price with an info icon, and the
        // click shows the currency disclaimer toast.
        if (!TextUtils.isEmpty(currentSelectedCurrency) && !TextUtils.equals(currentSelectedCurrency, "USD")) {
            mTextViewPrice.setOnClickListener(this);
        }
        mTextViewMiniOrder = (TextView) activity.findViewById(R.id.min_order);


        mTAGroup = activity.findViewById(R.id.overview_ta_group);
        mRatingBarTA = (RatingBar) activity.findViewById(R.id.overview_ta_ratingbar);
        mTextViewTa = (TextView) activity.findViewById(R.id.overview_ta_key);
        mTextViewViews = (TextView) activity.findViewById(R.id.overview_view_key);
        mTextViewInquiries = (TextView) activity.findViewById(R.id.overview_inquries_key);

        mViewLineGroupCSTop = activity.findViewById(R.id.line_group_cs_top);
        mActionViewGroup = activity.findViewById(R.id.group_contact_supplier);
        mViewLeft = (TextView) activity.findViewById(R.id.view_left);
        mViewRight = (TextView) activity.findViewById(R.id.view_right);

        mViewGLP = activity.findViewById(R.id.id_get_latest_price);
        mQuickQuotationTv = (TextView) activity.findViewById(R.id.knock_button);
        if (mViewGLP != null)
            mViewGLP.setOnClickListener(this);
        mViewLeft.setOnClickListener(this);
        mViewRight.setOnClickListener(this);


        mViewRFQCard = activity.findViewById(R.id.id_card_rfq_text_ctrl_product_content);
        mViewRFQCard.setOnClickListener(this);
        mTextPostRfq = (TextView) activity.findViewById(R.id.id_rfq_text_ctrl_product_content);
        // Placeholder RFQ prompt; onSetProductSupplierQuantity replaces it when a positive
        // supplier count arrives.
        StringBuilder text = new StringBuilder();
        text.append(getContext().getResources().getString(R.string.detail_quotation_fastest_way_find_suppliers));
        mTextPostRfq.setText(text.toString());


        mLinearLayoutItemDesc = (LinearLayout) activity.findViewById(R.id.group_product_item_desc);
        View labelTitle = activity.findViewById(R.id.item_desc_title);
        labelTitle.setOnClickListener(this);
        View view = activity.findViewById(R.id.product_item_desc_view_all);
        view.setOnClickListener(this);
        // Inflated on first use by onProductContentChangedProtectionUp, only in order mode.
        mProductStartOrderProtectionVs = (ViewStub) activity.findViewById(R.id.id_vs_abtest_start_order_buyer_protection);
        if (mProductInfo != null) {
            // Copying into a new ArrayList lets entries be added below without changing the
            // ProductInfo's own list. If it is empty, a single entry built from the summary image
            // path is used, or the list stays empty.
            List<ImageInfo> list = new ArrayList<ImageInfo>(mProductInfo.getFitImgUrls());
            if (list == null || list.size() == 0) {
                list = new ArrayList<ImageInfo>();
                if (!TextUtils.isEmpty(mProductInfo.getSummImagePath())) {
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.imgUrl = mProductInfo.getSummImagePath();
                    imageInfo.webpImgUrl = mProductInfo.getSummImagePath();
                    list.add(imageInfo);
                }
            }
            // Extra entries are added here only if content was already bound; bind repeats the
            // same insertion for the content's images.
            if (list != null && !list.isEmpty() && mProductContent != null) {
                if (mProductContent.productVideo != null && !TextUtils.isEmpty(mProductContent.productVideo.srcUrl)) {
                    // Each extra entry is a clone of the current first image with type 0 (product
                    // video) or 1 (panorama), inserted at index 0. The panorama goes in last, so
                    // it ends up first: [a, b] becomes [v(a), a, b], then [p(a), v(a), a, b].
                    ImageInfo imageInfo = list.get(0).clone();
                    imageInfo.type = 0;
                    list.add(0, imageInfo);
                }
                if (mProductContent.panorama != null && !TextUtils.isEmpty(mProductContent.panorama.videoUrl)) {
                    mHasDivaView = true;
                    ImageInfo imageInfo = list.get(0).clone();
                    imageInfo.type = 1;
                    list.add(0, imageInfo);
                    mAdapterImage.setDivaVideoUrl(mProductContent.panorama);
                }
            }
            mAdapterImage.setArrayListImageInfos(list);
            if (!TextUtils.isEmpty(mProductInfo.getSubject())) {
                mTextViewSubject.setText(Html.fromHtml(mProductInfo.getSubject()));
            }
            // Shows the summary price right away; bind redraws it from the content's product.
            displayFobPriceSpannable(activity.getApplicationContext(), mProductInfo.getFob_price(), mProductInfo.getConvertedFobPrice(), mTextViewPrice);
        }

        // Starts hidden; updateActionView shows it while the buttons are enabled and the inline
        // row is scrolled away.
        mBottomActionView = LayoutInflater.from(activity).inflate(R.layout.view_product_overview_footer_bar, null);
        mBottomLeftActionBtn = (ButtonDPL) mBottomActionView.findViewById(R.id.footer_view_left);
        mBottomRightActionBtn = (ButtonDPL) mBottomActionView.findViewById(R.id.footer_view_right);

        mBottomActionView.setVisibility(View.GONE);
        mBottomLeftActionBtn.setOnClickListener(this);
        mBottomRightActionBtn.setOnClickListener(this);

        // Before content is bound isCommonDetail gives true here, so the common inquiry and chat
        // labels are shown first.
        setActionButtons();

        setCurrencyToast();
    }

    /**
     * Shows the currency tip toast once per app version code, then records that it was shown.
     */
    private void setCurrencyToast() {

        if (!haveDisplayedDialog(getContext())) {
            Toast.makeText(getContext(), getContext().getString(R.string.currency_setting_tip_for_product_detail), Toast.LENGTH_LONG).show();
            saveCurrencyDialogDisplayed(getContext(), true);
        }
    }

    private void saveCurrencyDialogDisplayed(Context context, boolean isDisplayed) {
        // Writes only while no flag is stored yet, so a stored true is never replaced.
        if (!haveDisplayedDialog(context))
            AppCacheSharedPreferences.putCacheBoolean(context, CURRENCY_IS_DISPLAYED + AndroidUtil.getVerCode(context), isDisplayed);
    }

    private boolean haveDisplayedDialog(Context context) {
        return AppCacheSharedPreferences.getCacheBoolean(context, CURRENCY_IS_DISPLAYED + AndroidUtil.getVerCode(context), false);
    }

    /**
     * The labels set here are also the dispatch keys: onActionButtonClicked compares the clicked
     * text with the same string resources, so a label change needs a matching change there. Common
     * mode: inquiry left, chat right. Order mode: chat left, start order right. The inline and
     * footer pairs always match.
     */
    private void setActionButtons() {
        if (isCommonDetail()) {
            mViewLeft.setText(R.string.product_detail_send_inquiry);
            mBottomLeftActionBtn.setText(R.string.product_detail_send_inquiry);

            mViewRight.setText(R.string.product_detail_message_supplier);
            mBottomRightActionBtn.setText(R.string.product_detail_message_supplier);
        } else {
            mViewLeft.setText(R.string.product_detail_message_supplier);
            mBottomLeftActionBtn.setText(R.string.product_detail_message_supplier);

            mViewRight.setText(R.string.common_start_order);
            mBottomRightActionBtn.setText(R.string.common_start_order);
        }
    }

    @Override
    public View getBottomFloatView() {
        return mBottomActionView;
    }


    @Override
    public void onScrollChanged(int l, int t) {
        super.onScrollChanged(l, t);
        if (mActionButtonsEnabled)
            updateActionView();
    }

    /**
     * The footer shows once the inline row's bottom edge is above the top of the screen. Top -130
     * with height 120 gives -10 < 0, so it shows; top -100 gives 20, so it stays hidden.
     */
    private void updateActionView() {
        if (mActionViewGroup != null) {
            boolean visible = getTopInScreen(mActionViewGroup) + mActionViewGroup.getHeight() < 0;
            mBottomActionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns the y of the view's top edge in screen coordinates.
     */
    private int getTopInScreen(View view) {
        int[] inScreenLocation = new int[2];
        view.getLocationOnScreen(inScreenLocation);
        return inScreenLocation[1];
    }

    /**
     * Gap between the screen tops of two views, minus the standard s6 dimension; the bottom
     * variant adds the view's height to this value.
     */
    private int getTopRelativeToTargetInScreen(View view, View targetView) {
        int[] inScreenLocation = new int[2];
        int[] targetLocation = new int[2];
        view.getLocationOnScreen(inScreenLocation);
        targetView.getLocationOnScreen(targetLocation);
        return (inScreenLocation[1] - targetLocation[1]) - getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_standard_s6);
    }

    private int getBottomRelativeToTargetInScreen(View view, View targetView) {
        int topValue = getTopRelativeToTargetInScreen(view, targetView);
        return topValue + view.getHeight();
    }


    /**
     * Hides the grid when neither model is set. In order mode it shows the protection grid,
     * inflating the stub on the first call and registering the width listener when the grid is
     * found.
     */
    public void onProductContentChangedProtectionUp() {
        if (mProductInfo == null && mProductContent == null) {
            if (mProtectionLayout != null)
                mProtectionLayout.setVisibility(View.GONE);
            return;
        } else {
            if (!isCommonDetail() && mProductStartOrderProtectionVs != null) {
                if (mProtectionLayout != null) {
                    mProtectionLayout.setVisibility(View.VISIBLE);
                } else {
                    // A ViewStub can be inflated only once, so later calls reuse mProtectionLayout
                    // instead of the stub.
                    mProductStartOrderProtectionVs.inflate();
                    mProtectionLayout = (GridLayout) mActivity.findViewById(R.id.grid_protections_gl);
                    if (mProtectionLayout != null) {
                        registerViewChanged();
                    }
                }
            }
        }
    }


    public void registerViewChanged() {
        if (mProtectionLayout != null) {
            // Runs the span layout only when the grid width differs from the width stored at the
            // last run. The requestLayout calls in autoListProtection trigger this listener again,
            // and the width check keeps them from looping.
            mProtectionLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                    if (mLastWidth != mProtectionLayout.getWidth()) {
                        autoListProtection();
                    }
                }
            });
        }
    }

    /**
     * Grid width at the last autoListProtection; starts at 0, so the first layout with a real
     * width starts the span decision.
     */
    long mLastWidth;

    /**
     * Each of the three children spans two columns from column 0, so they stack one per row.
     */
    private void setColumnSpan1Line(GridLayout gridLayout) {
        setColumnSpan(gridLayout, 2, 0, 0);
        setColumnSpan(gridLayout, 2, 1, 0);
        setColumnSpan(gridLayout, 2, 2, 0);

    }

    /**
     * Children 0 and 1 sit side by side in columns 0 and 1, and child 2 moves to column 0 of the
     * next row.
     */
    private void setColumnSpan2Line(GridLayout gridLayout) {
        setColumnSpan(gridLayout, 1, 0, 0);
        setColumnSpan(gridLayout, 1, 1, 1);
        setColumnSpan(gridLayout, 1, 2, 0);
    }

    /**
     * Replaces the child's column spec with the given start column and span and a weight of 1.0,
     * so the columns share extra width. Children whose params are not GridLayout params are left
     * alone.
     */
    private void setColumnSpan(GridLayout gridLayout, int span, int position, int column) {
        View view = gridLayout.getChildAt(position);
        if (view.getLayoutParams() instanceof GridLayout.LayoutParams) {
            GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) view.getLayoutParams();
            layoutParams.columnSpec = GridLayout.spec(column, span, 1.0f);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * With exactly three children, adds the first two widths and the s8 gap. If the sum is wider
     * than the grid, each child goes on its own row; if not, the first two share a row. Widths 300
     * and 280 with a gap of 32 give 612: a 600 px grid stacks them, a 700 px grid puts two per
     * row.
     */
    public void autoListProtection() {
        if (mProtectionLayout != null) {
            mLastWidth = mProtectionLayout.getWidth();
            if (mProtectionLayout.getChildCount() == 3) {
                int width1 = mProtectionLayout.getChildAt(0).getWidth();
                int width2 = mProtectionLayout.getChildAt(1).getWidth();

                int total = (int) (width1 + width2 + getContext().getResources().getDimension(R.dimen.dimen_standard_s8));
                if (total > mProtectionLayout.getWidth()) {
                    setColumnSpan1Line(mProtectionLayout);

                } else {
                    setColumnSpan2Line(mProtectionLayout);
                }
                mProtectionLayout.getChildAt(0).requestLayout();
                mProtectionLayout.getChildAt(1).requestLayout();
                mProtectionLayout.getChildAt(2).requestLayout();
            }
            mProtectionLayout.getChildAt(0).requestLayout();
            mProtectionLayout.getChildAt(1).requestLayout();
            mProtectionLayout.getChildAt(2).requestLayout();
        }
        // Lays out the grid again so the new column specs take effect.
        mProtectionLayout.requestLayout();
        mProtectionLayout.postInvalidate();
    }


    @Override
    public void setArguments(String algorithmId, String sceneryId, String h5ActivityId) {
        this.algorithmId = algorithmId;
        this.sceneryId = sceneryId;
        this.h5ActivityId = h5ActivityId;
        buildTrackParams();
    }

    /**
     * Clears and refills the map so old ids do not linger; only non-empty values are added.
     * login_id comes from the supplier's owner member id, so a map built before content is bound
     * has no login_id until setArguments runs again, because onProductChangeTrack updates only the
     * detail type.
     */
    private void buildTrackParams() {
        if (mTrackParams == null) {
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

        if (mProductContent != null && mProductContent.getSupplier() != null) {
            if (!TextUtils.isEmpty(mProductContent.getSupplier().getOwner_memberid())) {
                mTrackParams.put("login_id", mProductContent.getSupplier().getOwner_memberid());
            }
        }

        if (!TextUtils.isEmpty(getProductId())) {
            mTrackParams.put("product_id", getProductId());
        }

        if (isCommonDetail()) {
            mTrackParams.put("productdetail_type", "commendetail");
        } else {
            mTrackParams.put("productdetail_type", "orderdetail");
        }
    }

    /**
     * Updates the product detail type in the track params.
     */
    private void onProductChangeTrack() {
        if (isCommonDetail()) {
            getTrackParams().put("productdetail_type", "commendetail");
        } else {
            getTrackParams().put("productdetail_type", "orderdetail");
        }
    }

    /**
     * Builds the map on first use; callers get the shared instance, and changes to it reach every
     * later event.
     */
    private HashMap<String, String> getTrackParams() {
        if (mTrackParams == null) {
            buildTrackParams();
        }
        return mTrackParams;
    }

    @Override
    public View getViewPagerImage() {
        return mViewPagerImage;
    }


    /**
     * Also attaches the click listener to the knock button when entering knock state; leaving it
     * only hides the button.
     */
    private void onKnockStateSet(boolean isKnockState) {
        isDisplayGroupKnock = isKnockState;
        mViewRFQCard.setVisibility(isDisplayGroupKnock ? View.GONE : View.VISIBLE);
        mViewGLP.setVisibility(isDisplayGroupKnock ? View.GONE : View.VISIBLE);
        if (isDisplayGroupKnock) {
            if (mQuickQuotationTv != null) {
                mQuickQuotationTv.setOnClickListener(this);
                mQuickQuotationTv.setVisibility(View.VISIBLE);
            }
        } else {
            if (mQuickQuotationTv != null) {
                mQuickQuotationTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the RFQ form from the content's product: subject, specificationSummary as the target
     * price, and the first space-separated token of the minimum order as the quantity, so "100
     * Pieces" gives "100". Without content all three are null.
     */
    private void onOpenPostRfqPage() {
        String subject, quantity, target_price;
        subject = null;
        quantity = null;
        target_price = null;
        if (mProductContent != null && mProductContent.getProduct() != null) {
            ProductInfo productInfo = mProductContent.getProduct();
            subject = productInfo.getSubject();
            target_price = productInfo.specificationSummary;
            String orderQuantity = productInfo.getMin_order_quantity();
            if (!TextUtils.isEmpty(orderQuantity)) {
                quantity = orderQuantity.split(" ")[0];
            }
        }
        AliSourcingProductsRouteImpl.getInstance().jumpToPagePostRFQ(getContext(), subject, quantity, target_price, null, null, h5ActivityId,
                "detail");
        AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(mPageTrackInfo.getPageName(), "PostRFQ", "", 0);
    }

    /**
     * Runs only for a positive count. The first string is the count plus the "offering" text, with
     * [start, end) covering the count digits (25 gives 0 to 2). The second is the uppercased call
     * to action with its full range. Both go to SpannableStringUtils.addForeColorSpan in orange
     * after the view is cleared.
     */
    public void onSetProductSupplierQuantity(ProductSupplierQuantity quantity) {
        if (quantity != null && quantity.supplierQuantity > 0) {
            mTextPostRfq.setText("");
            StringBuilder text = new StringBuilder();
            int start = text.length();
            text.append(quantity.supplierQuantity);
            int end = text.length();
            text.append(" ").append(getContext().getString(R.string.detail_quotation_suppliers_offering_product));
            text.append("\n");

            StringBuilder anotherText = new StringBuilder();
            int anotherStart = anotherText.length();
            anotherText.append(getContext().getString(R.string.detail_get_quo_now));
            int anotherEnd = anotherText.length();
            int color = getContext().getResources().getColor(R.color.orange);
            SpannableStringUtils.addForeColorSpan(mTextPostRfq, text.toString(), color, start, end);
            SpannableStringUtils.addForeColorSpan(mTextPostRfq, anotherText.toString().toUpperCase(), color, anotherStart, anotherEnd);
        }
    }

    /**
     * Matches the clicked label against the same strings setActionButtons uses; empty or unmatched
     * text does nothing.
     */
    private void onActionButtonClicked(String title) {
        if (!TextUtils.isEmpty(title) && getContext() != null) {
            if (TextUtils.equals(title, getContext().getString(R.string.product_detail_send_inquiry))) {
                onContactSupplierAction(false, algorithmId, sceneryId, h5ActivityId, "detail-cs");
            } else if (TextUtils.equals(title, getContext().getString(R.string.product_detail_message_supplier))) {
                onChatNowAction("chat", false, null);
            } else if (TextUtils.equals(title, getContext().getString(R.string.common_start_order))) {
                onAssuranceStartOrderAction("PopupTAform");
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Buttons with labels are sent by their text so that one handler serves both label
        // layouts; a price click shows the currency disclaimer toast.
        int id = v.getId();
        if (id == R.id.view_left || id == R.id.view_right || id == R.id.footer_view_left
                || id == R.id.footer_view_right) {
            TextView textView = (TextView) v;
            onActionButtonClicked(textView.getText().toString());
        } else if (id == R.id.knock_button || id == R.id.pinned_knock_button) {
            onQuickQuotation();
        } else if (id == R.id.item_desc_title || id == R.id.product_item_desc_view_all) {
            onViewQuickDetail(mProductContent);
        } else if (id == R.id.id_get_latest_price) {
            onContactSupplierAction(true, algorithmId, sceneryId, h5ActivityId, "detail-glp");
        } else if (id == R.id.id_card_rfq_text_ctrl_product_content) {
            onOpenPostRfqPage();
        } else if (id == R.id.price) {
            openCurrencyNoticeToast();
        }
    }

    /**
     * Created on first use and kept, so later calls only show or dismiss it.
     */
    PopupWindow mPopWindowCurrency;

    /**
     * Toggles: a call while it is showing dismisses it. It is placed at x = anchor left - popup
     * width + anchor width, which lines its right edge up with the anchor's right edge, and y =
     * anchor top + half the popup height. The background drawable is set so touches outside can
     * dismiss it.
     */
    public void onOpenCurrencyNoticePopupWindow(View anchorView) {
        if (mPopWindowCurrency == null) {
            View contentView = LayoutInflater.from(mActivity).inflate(R.layout.layout_popup_window_product_currency, (ViewGroup) mActivity.getWindow().getDecorView(), false);
            mPopWindowCurrency = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopWindowCurrency.setAnimationStyle(R.style.PopupStyle);
            mPopWindowCurrency.setTouchable(false);
            mPopWindowCurrency.setOutsideTouchable(true);
            mPopWindowCurrency.setBackgroundDrawable(new BitmapDrawable(mActivity.getResources(), (Bitmap) null));
            mPopWindowCurrency.getContentView().setFocusableInTouchMode(true);
            mPopWindowCurrency.getContentView().setFocusable(true);
        }

        if (mPopWindowCurrency.isShowing()) {
            mPopWindowCurrency.dismiss();
        } else {
            mPopWindowCurrency.getContentView().setTag(anchorView);
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            mPopWindowCurrency.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] - mPopWindowCurrency.getWidth() + anchorView.getWidth(), location[1] + mPopWindowCurrency.getHeight() / 2);
        }
    }

    public void openCurrencyNoticeToast() {
        if (mActivity != null) {
            Toast.makeText(mActivity, mActivity.getString(R.string.currency_detail_tip_disclaimer), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses mLayoutInflater, which bindViewProductItemDescProperty assigns during bind. The popup
     * is centered in the container and not focusable; a failure to show is reported to the monitor
     * instead of being thrown.
     */
    private void showCannotQuickQuotation(String text) {
        if (mActivity != null && !mActivity.isFinishing()) {
            ViewGroup parent = (ViewGroup) mActivity.findViewById(R.id.id_container);
            if (parent != null) {
                View cannotQuotationView = mLayoutInflater.inflate(R.layout.fragment_product_quick_quotation_error, parent, false);
                PopupWindow popupWindow = new PopupWindow(cannotQuotationView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                TextView mWarnningInfo = (TextView) cannotQuotationView.findViewById(R.id.warnning_tv);
                mWarnningInfo.setText(text);
                popupWindow.setFocusable(false);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                try {
                    popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
                } catch (Exception e) {
                    AliMonitorConfig.unexceptedAction("product_over_view_cannot_quick_quotation_error");
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * The event is logged even when the content is null; the navigation runs only with content.
     */
    public void onViewQuickDetail(ProductContent mContent) {
        AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(mPageTrackInfo.getPageName(), "view_item_detail", getTrackParams(), 0);
        if (mContent != null) {
            AliSourcingProductsRouteImpl.getInstance().jumpToPageQuickDetail(getContext(), getProductId(), mContent, algorithmId, sceneryId, h5ActivityId, 0);
        }
    }

    public void onQuickQuotation() {
        doQuickQuotation();
        AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(mPageTrackInfo.getPageName(), "quick_quotation", getTrackParams(), 0);
    }

    /**
     * Needs content with a supplier; the fragment then reports through onQuickQuotationStart,
     * onQuickQuotationSuccess and onQuickQuotationFailed.
     */
    private void doQuickQuotation() {
        if (mProductContent != null) {
            SupplierInfo supplierInfo = mProductContent.getSupplier();
            if (supplierInfo != null) {
                FragmentQuickQuotation fragmentQuickQuotation = FragmentQuickQuotation.newInstance(mPageTrackInfo, supplierInfo, getProductId());
                fragmentQuickQuotation.setQuickQuotationCallback(this);
                fragmentQuickQuotation.show(mFragmentManager, null);
            }
        }
    }

    @Override
    public void onQuickQuotationStart(FragmentQuickQuotation fragmentQuickQuotation) {
        AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(mPageTrackInfo.getPageName(), "quick_quotation_send", getTrackParams(), 0);
        if (getContext() instanceof ActivityParentBase) {
            ActivityParentBase activityParentBase = (ActivityParentBase) getContext();
            activityParentBase.showDialogLoading();
        }
    }

    /**
     * The product_id and "track" entries are added to a copy of the shared track params, so later
     * events do not carry them.
     */
    @Override
    public void onQuickQuotationSuccess(FragmentQuickQuotation fragmentQuickQuotation) {
        HashMap<String, String> trackParamsClone = new HashMap<>(getTrackParams());
        trackParamsClone.put("product_id", getProductId());
        trackParamsClone.put("track", PageRouteUtil.getInstance().getPageRoute());
        AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(mPageTrackInfo.getPageName(), "quick_quotation_sent_success", trackParamsClone, 0);

        if (getContext() instanceof ActivityParentBase) {
            ActivityParentBase activityParentBase = (ActivityParentBase) getContext();
            activityParentBase.dismissDialogLoading();
        }
        // Dismisses only while the activity is alive, with state loss allowed because the callback
        // may come after state was saved.
        if (!mActivity.isFinishing()) {
            if (mActivity.getFragmentManager() != null
                    ) {
                fragmentQuickQuotation.dismissAllowingStateLoss();
            }
        }
        showQuickQuotationSuccessTips();
    }

    @Override
    public void onQuickQuotationFailed(FragmentQuickQuotation fragmentQuickQuotation, String reason) {
        AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(mPageTrackInfo.getPageName(), "quick_quotation_sent_failed", getTrackParams(), 0);
        if (getContext() instanceof ActivityParentBase) {
            ActivityParentBase activityParentBase = (ActivityParentBase) getContext();
            activityParentBase.dismissDialogLoading();
        }
        // The error popup is shown only when a reason is given; otherwise the failure only logs an
        // event.
        if (!TextUtils.isEmpty(reason)) {
            showCannotQuickQuotation(reason);
        }
    }


    /**
     * The success fragment dismisses itself 3000 ms later through the handler, unless the activity
     * is finishing by then.
     */
    private void showQuickQuotationSuccessTips() {
        final FragmentQuickQuotationSuccess successFragment = FragmentQuickQuotationSuccess.newInstance(mPageTrackInfo);
        successFragment.show(mFragmentManager, null);
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!mActivity.isFinishing()) {
                    if (mActivity.getFragmentManager() != null
                            ) {
                        successFragment.dismissAllowingStateLoss();
                    }
                }
            }
        }, 3000);
    }

    @Override
    public void onContactSupplierAction(boolean hasGLP, String algoritm_id, String sceneryId, String acitivityId, String pageFrom) {
        if (mProductContent != null) {
            int count = AppCacheSharedPreferences.getCacheInteger(getContext(), "_sp_page_contact_supplier_count", "_sp_key_page_detail", 0);
            AppCacheSharedPreferences.putCacheInteger(getContext(), "_sp_page_contact_supplier_count", "_sp_key_page_detail", count + 1);
            isAtmWithGLP = false;
            algorithmId = algoritm_id;
            this.sceneryId = sceneryId;
            h5ActivityId = acitivityId;
            MemberInterface memberInterface = MemberInterface.getInstance();
            if (!memberInterface.hasAccountLogin()) {
                int requestCode;
                if (!hasGLP) {
                    requestCode = 9101;
                } else {
                    requestCode = 9102;
                }
                MemberRequestParams requestParams = new MemberRequestParams();
                requestParams.signInNeedSmartLockRecord = true;
                MemberInterface.getInstance().startMemberSignInPageForResult((Activity) getContext(), requestCode, requestParams);

            } else {
                FeedbackMessageForm form = new FeedbackMessageForm();
                String trackStr = null;
                if (mProductContent.getSupplier() != null) {
                    form.setTo(mProductContent.getSupplier().getCompany_name());
                } else if (mProductInfo != null) {
                    form.setTo(mProductInfo.getCompany().getCompanyName());
                }
                if (hasGLP) {
                    form.setIsLastPrice(true);
                    form.setDefaultContent(getContext().getString(R.string.contact_supplier_i_interested_in_your_product) + " "
                            + mProductContent.getProduct().getSubject() + getContext().getString(R.string.contact_supplier_glp_default_content));
                    trackStr = "GLP";
                } else {
                    form.setDefaultContent(getContext().getString(R.string.contact_supplier_i_interested_in_your_product) + " "
                            + mProductContent.getProduct().getSubject() + getContext().getString(R.string.contact_supplier_contact_supplier_default_content));
                    form.setIsLastPrice(false);
                    trackStr = "MC";
                }
                form.setPageForm("detail");
                form.setProductId(getProductId());
                // When the summary has no image path, the first content image URL is written into
                // the shared mProductInfo before it goes into the form, so the form carries a
                // thumbnail.
                if (TextUtils.isEmpty(mProductInfo.getSummImagePath()) && mProductContent != null && mProductContent.getProduct() != null && mProductContent.getProduct().getFitImgUrls().size() > 0) {
                    mProductInfo.setSummImagePath(mProductContent.getProduct().getFitImgUrls().get(0).imgUrl);
                }
                form.setProductInfo(mProductInfo);
                form.setmAlgorithmId(algoritm_id);
                form.setmSceneryId(sceneryId);
                form.setH5ActivityId(acitivityId);

                // The seller id is null without a supplier. Navigation failures are caught and
                // printed, so the tracking below still runs.
                String sellerId = mProductContent.getSupplier() != null ? mProductContent.getSupplier().getOwner_memberid() : null;
                try {
                    AliSourcingProductsRouteImpl.getInstance().jumpToPageFeedbackMessageSend(getContext(), form, sellerId, acitivityId, pageFrom);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(mPageTrackInfo.getPageName(), trackStr, getTrackParams(), 0);

                if (mHasDivaView) {
                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "panorama_contact_suppler", null);
                }
            }
        }
    }

    @Override
    public void onChatNowAction(String eventName, boolean autoSendCard, String recordMemeberId) {
        this.mAutoSendProduct = autoSendCard;
        if (!MemberInterface.getInstance().hasAccountLogin()) {
            int requestCode = 9801;
            MemberInterface.getInstance().startMemberSignInPageForResult((Activity) getContext(), requestCode);
        } else {
            String productId = getProductId();
            AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(mPageTrackInfo.getPageName(), eventName, getTrackParams(), 0);
            if (mProductContent != null && mProductContent.getSupplier() != null && mProductContent.getSupplier().getOwner_memberid() != null) {
                if (getContext() instanceof ActivityParentBase) {
                    ((ActivityParentBase) getContext()).onNextPageStart("Chat");
                }
                StringBuilder buffer = new StringBuilder("enalibaba://im_chatting");
                buffer.append("?");
                buffer.append("memberId=").append(TextUtils.isEmpty(recordMemeberId) ? mProductContent.getSupplier().getOwner_memberid() : recordMemeberId);
                buffer.append("&").append("productId=").append(productId);
                if (isAtmWithGLP) {
                    buffer.append("&").append("defaultMsg=").append(getContext().getString(R.string.contact_supplier_i_interested_in_your_product_glp));
                } else {
                    buffer.append("&").append("defaultMsg=").append("");
                }
                if (this.mAutoSendProduct) {
                    buffer.append("&autoSendCard=true");
                }
                if (!StringUtil.isEmptyOrNull(this.h5ActivityId)) {
                    buffer.append("&").append("activity_id=").append(this.h5ActivityId);
                }
                buffer.append("&").append("fromPage=").append("detail");
                AliSourcingProductsRouteImpl.getInstance().jumpToPageHermesChatting(getContext(), buffer.toString(), "MainDetail");
                if (mHasDivaView) {
                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "panorama_chat_now", null);
                }
            }
        }
    }

    @Override
    public void bindControlOverviewBasePresenter(Activity activity, ProductContent content) {
        if (content != null) {
            mProductContent = content;
            // When X86Helper.checkIfCPUx86() is true, the product video is dropped before the
            // image list is built, so no video entry appears, and a monitor event is sent.
            if (mProductContent != null && mProductContent.productVideo != null && X86Helper.checkIfCPUx86()) {
                mProductContent.productVideo = null;
                MonitorTrackInterface.getInstance().sendCustomEvent("videoX86clean", new TrackMap());
            }
            onKnockStateSet(content.isKnockProduct());
            onFillProductInfo(content);
            onProductContentChanged();
            if (mProductContent.getProduct() != null) {
                // Rebuilds the pager list from the content's own images with the same video and
                // panorama entries as init, replacing the list set there. Unlike init, there is no
                // summary-image fallback, so a product without images gets an empty list.
                List<ImageInfo> list = new ArrayList<ImageInfo>(mProductContent.getProduct().getFitImgUrls());
                if (!list.isEmpty() && mProductContent.productVideo != null && !TextUtils.isEmpty(mProductContent.productVideo.srcUrl)) {
                    ImageInfo imageInfo = list.get(0).clone();
                    imageInfo.type = 0;
                    list.add(0, imageInfo);
                }
                if (!list.isEmpty() && mProductContent.panorama != null && !TextUtils.isEmpty(mProductContent.panorama.videoUrl)) {
                    mHasDivaView = true;
                    ImageInfo imageInfo = list.get(0).clone();
                    imageInfo.type = 1;
                    list.add(0, imageInfo);
                    mAdapterImage.setDivaVideoUrl(mProductContent.panorama);
                }
                mAdapterImage.setArrayListImageInfos(list);
                if (list != null && list.size() > 1) {
                    mIndicator.setVisibility(View.VISIBLE);
                } else {
                    mIndicator.setVisibility(View.GONE);
                }
            }
            if (mProductContent.getProduct() != null && !TextUtils.isEmpty(mProductContent.getProduct().getSubject())) {
                // With a non-empty first activity icon URL, formatting goes to
                // ProductWholesaleInfoPresenter.formatProductSubject; otherwise the subject is
                // shown as parsed HTML. Without a subject the text from init remains.
                if (mProductContent.getProduct().activityIconImgUrls != null && !mProductContent.getProduct().activityIconImgUrls.isEmpty()
                        && !TextUtils.isEmpty(mProductContent.getProduct().activityIconImgUrls.
                        get(0).imgUrl)) {
                    ProductWholesaleInfoPresenter.formatProductSubject(getContext(), mTextViewSubject, mProductContent.getProduct().getSubject(),
                            mProductContent.getProduct().activityIconImgUrls.get(0).imgUrl);
                } else {
                    mTextViewSubject.setText(Html.fromHtml(mProductContent.getProduct().getSubject()));
                }
            }
            if (mProductContent.getProduct() != null) {
                displayFobPriceSpannable(activity, mProductContent.getProduct().getFob_price(), mProductContent.getProduct().getConvertedFobPrice(), mTextViewPrice);
            } else {
                // INVISIBLE rather than GONE keeps the price's space in the layout; the minimum
                // order below does the same.
                mTextViewPrice.setVisibility(View.INVISIBLE);
            }
            if (mProductContent.getProduct() != null) {
                displayMiniOrderSpannable(activity, mProductContent.getProduct().getMin_order_quantity());
            } else {
                mTextViewMiniOrder.setVisibility(View.INVISIBLE);
            }

            // Hides the stats row without a product, or when the grade is below 1 and both counts
            // are empty. Otherwise all three cells are shown, with "--" standing in for any
            // missing value.
            boolean needHiddeDataView = mProductContent.getProduct() == null ? true :
                    (mProductContent.getProduct().taGrade < 1 && TextUtils.isEmpty(mProductContent.getProduct().productViewCount) && TextUtils.isEmpty(mProductContent.getProduct().inquiryCount));

            if (needHiddeDataView) {
                mTAGroup.setVisibility(View.GONE);
                mTextViewViews.setVisibility(View.GONE);
                mTextViewInquiries.setVisibility(View.GONE);
            } else {
                mTAGroup.setVisibility(View.VISIBLE);
                mTextViewViews.setVisibility(View.VISIBLE);
                mTextViewInquiries.setVisibility(View.VISIBLE);

                // A grade below 1 shows the title with a grey "--" and hides the rating bar;
                // otherwise the bar shows the grade.
                if (mProductContent.getProduct().taGrade < 1) {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(getContext().getString(R.string.plugin_title_trade_assurance)).append("\n");
                    int start = builder.length();
                    builder.append("--");
                    int end = builder.length();
                    builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_standard_N2_3)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    mTextViewTa.setText(builder);
                    mRatingBarTA.setVisibility(View.GONE);
                } else {
                    mTextViewTa.setText(getContext().getString(R.string.plugin_title_trade_assurance));
                    mRatingBarTA.setVisibility(View.VISIBLE);
                    mRatingBarTA.setRating(mProductContent.getProduct().taGrade);
                }
                // Each stat cell is a label line and then the value in grey. The builder is
                // cleared and reused for inquiries, with start and end computed again after the
                // clear.
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(getContext().getString(R.string.common_views)).append("\n");
                int start = builder.length();
                if (TextUtils.isEmpty(mProductContent.getProduct().productViewCount)) {
                    builder.append("--");
                } else {
                    builder.append(mProductContent.getProduct().productViewCount);
                }
                int end = builder.length();
                builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_standard_N2_3)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTextViewViews.setText(builder);

                builder.clear();
                builder.append(getContext().getString(R.string.common_inquiries)).append("\n");
                start = builder.length();
                if (TextUtils.isEmpty(mProductContent.getProduct().inquiryCount)) {
                    builder.append("--");
                } else {
                    builder.append(mProductContent.getProduct().inquiryCount);
                }
                end = builder.length();
                builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_standard_N2_3)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTextViewInquiries.setText(builder);
            }

            // Rows are rebuilt from scratch on each bind: port, supply ability, payment terms, and
            // rows with empty values are skipped. If quick details exist, bindQuickDetails removes
            // these rows and lists the quick details instead.
            mLinearLayoutItemDesc.removeAllViews();
            if (mProductContent.getProduct() != null) {
                this.bindViewProductItemDescProperty(activity, activity.getString(R.string.detail_property_port), mProductContent.getProduct().getPort());
                String supplyQuantity = mProductContent.getProduct().getSupply_quantity();
                if (!TextUtils.isEmpty(supplyQuantity)) {
                    int spaceIndex = supplyQuantity.indexOf(" ");
                    if (spaceIndex > -1) {
                        // The leading number is the text before the first space, with commas
                        // removed, and it chooses the rewrite: a value above 1 keeps the plural
                        // unit, anything else keeps the singular.
                        String preInString = supplyQuantity.substring(0, spaceIndex).replace(",", "");
                        if (!TextUtils.isEmpty(preInString) && (isDouble(preInString) || isInteger(preInString)) && Float.parseFloat(preInString) > 1) {
                            // A negative fromIndex is treated as 0, so this is the first space.
                            // The separator property is "/" on Android. "10,000 Piece/Pieces per
                            // Month" has its first space at 6 and "/" at 12; replacing " Piece/"
                            // with a space gives "10,000 Pieces per Month".
                            int pageIndex = supplyQuantity.indexOf(" ", -1);
                            int end = supplyQuantity.indexOf(System.getProperty("file.separator"));
                            if (end > 0 && pageIndex > 0) {
                                supplyQuantity = supplyQuantity.replace(supplyQuantity.substring(pageIndex, end + 1), " ");
                            }
                        } else {
                            // Removes from the separator up to the next space. "1 Piece/Pieces per
                            // Month" has "/" at 7 and the next space at 14; removing "/Pieces"
                            // gives "1 Piece per Month".
                            int start = supplyQuantity.indexOf(System.getProperty("file.separator"));
                            int end = supplyQuantity.indexOf(" ", start);
                            if (end > 0 && start > 0) {
                                supplyQuantity = supplyQuantity.replace(supplyQuantity.substring(start, end), "");
                            }
                        }
                    }
                }
                this.bindViewProductItemDescProperty(activity, activity.getString(R.string.detail_property_supply_ability), supplyQuantity);
                this.bindViewProductItemDescProperty(activity, activity.getString(R.string.detail_property_payment_terms), mProductContent.getProduct().getPayment_method());

                bindQuickDetails(mProductContent.quickDetail);
            }
        }
    }

    /**
     * Returns early on an empty list, leaving the basic rows. Otherwise it replaces them: each
     * label is "name: ", and each value is the values joined by ", ", with the leading separator
     * cut off by substring(2), so ["Red", "Blue"] gives "Red, Blue". No values gives "-", so every
     * quick detail gets a row.
     */
    private void bindQuickDetails(List<QuickDetail> quickDetails) {
        if (quickDetails == null || quickDetails.isEmpty()) return;
        mLinearLayoutItemDesc.removeAllViews();

        int count = quickDetails.size();
        StringBuilder sbName = new StringBuilder();
        StringBuilder sbValue = new StringBuilder();

        for (int i = 0; i < count; i++) {
            sbName.setLength(0);
            sbValue.setLength(0);

            QuickDetail quickDetail = quickDetails.get(i);
            sbName.append(quickDetail.getName()).append(": ");
            String tempValue;
            if (quickDetail.getValue() == null || quickDetail.getValue().length < 1) {
                tempValue = "-";
            } else {
                for (String tmpVal : quickDetail.getValue()) {
                    sbValue.append(", ").append(tmpVal);
                }
                tempValue = sbValue.length() > 0 ? sbValue.substring(2) : "-";
            }
            bindViewProductItemDescProperty(getContext(), sbName.toString(), tempValue);
        }
    }

    /**
     * Hides the view for an empty FOB price. With no converted price, or with USD selected, it
     * colors the part before the first "/" and the unit after it differently, and hides the view
     * when there is no "/" after the first character. Otherwise it shows "converted(original)unit"
     * with an info icon.
     */
    public static void displayFobPriceSpannable(Context context, String fobPrice, String convertedFobPrice, TextView
            textView) {
        if (TextUtils.isEmpty(fobPrice)) {
            textView.setVisibility(View.GONE);
            return;
        }

        String currentSelectedCurrency = "";
        RateInterface rateInterface = RateInterface.getInstance();
        if (rateInterface != null) {
            currentSelectedCurrency = rateInterface.getSelectCurrencySettings(context);
        }
        if (TextUtils.isEmpty(convertedFobPrice) || TextUtils.equals(currentSelectedCurrency, "USD")) {
            int index = fobPrice.indexOf("/");
            if (index > 0) {
                SpannableStringBuilder builder = new SpannableStringBuilder(fobPrice);
                ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.color_value_3));
                builder.setSpan(span, 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span = new ForegroundColorSpan(context.getResources().getColor(R.color.color_value_6));
                builder.setSpan(span, index, fobPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(builder);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        } else {
            int convertedIndex = convertedFobPrice.indexOf("/");
            int index = fobPrice.indexOf("/");
            String price = fobPrice;
            String unit = "";
            String converted = convertedFobPrice;
            if (convertedIndex > 0) {
                converted = convertedFobPrice.substring(0, convertedIndex);
                unit = convertedFobPrice.substring(convertedIndex, convertedFobPrice.length());
            }
            if (index > 0) {
                price = fobPrice.substring(0, index);
                unit = fobPrice.substring(index, fobPrice.length());
            }
            // The unit from the FOB price wins when both have one: FOB "US $5/Piece" and converted
            // "€4.6/Piece" give "€4.6(US $5)/Piece". Without a "/", the whole strings are used and
            // the unit is empty.
            String text = String.format("%s(%s)%s", converted, price, unit);

            Drawable drawableInfo = context.getResources().getDrawable(R.drawable.ic_action_bar_info);
            if (drawableInfo != null) {
                int w = drawableInfo.getIntrinsicWidth();
                int h = drawableInfo.getIntrinsicHeight();

                // The icon is drawn at twice its intrinsic size, tinted and placed left of the
                // text only when it is a BitmapDrawable; otherwise the text shows with no icon.
                if (drawableInfo instanceof BitmapDrawable) {
                    Bitmap oldBitmap = ((BitmapDrawable) drawableInfo).getBitmap();

                    float scaleWidth = 2f;
                    float scaleHeight = scaleWidth;
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleWidth, scaleHeight);
                    Bitmap newBmp = Bitmap.createBitmap(oldBitmap, 0, 0, w, h, matrix, true);
                    drawableInfo = new BitmapDrawable(newBmp);

                    drawableInfo.setColorFilter(context.getResources().getColor(R.color.color_standard_N2_2), PorterDuff.Mode.SRC_IN);
                    textView.setCompoundDrawablesWithIntrinsicBounds(drawableInfo, null, null, null);
                    textView.setCompoundDrawablePadding(context.getResources().getDimensionPixelOffset(R.dimen.dimen_standard_s1));
                }
            }
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the grey label, a space and the value; an empty value makes the view INVISIBLE so its
     * space stays.
     */
    public void displayMiniOrderSpannable(Context context, String minOrder) {
        if (TextUtils.isEmpty(minOrder)) {
            mTextViewMiniOrder.setVisibility(View.INVISIBLE);
            return;
        }
        String label = context.getResources().getString(R.string.detail_property_min_order);
        if (!TextUtils.isEmpty(minOrder)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(label).append(" ").append(minOrder);
            ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.color_standard_N2_2));
            builder.setSpan(span, 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTextViewMiniOrder.setText(builder);
            mTextViewMiniOrder.setVisibility(View.VISIBLE);
            setMinOrderLeft(mTextViewMiniOrder);
        } else {
            mTextViewMiniOrder.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * addRule replaces any earlier LEFT_OF rule, so repeated binds keep only the anchor that fits
     * the current knock state.
     */
    private void setMinOrderLeft(TextView textView) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        if (isDisplayGroupKnock)
            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.knock_button);
        else
            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.id_get_latest_price);
        textView.setLayoutParams(layoutParams);
    }

    /**
     * Creates the shared inflater on first use; showCannotQuickQuotation also uses it. Empty
     * values add no row. Each row is tagged with its name, and the label and value go into the
     * first and second children when these are TextViews.
     */
    private void bindViewProductItemDescProperty(Context context, String name, String value) {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(context);
        }
        LinearLayout child;
        if (!TextUtils.isEmpty(value)) {
            child = (LinearLayout) mLayoutInflater.inflate(R.layout.item_product_detail_property, null);
            child.setTag(name);
            View labelTV = child.getChildAt(0);
            if (labelTV instanceof TextView) {
                ((TextView) labelTV).setText(name);
            }
            View valueTV = child.getChildAt(1);
            if (valueTV instanceof TextView) {
                ((TextView) valueTV).setText(value);
            }
            mLinearLayoutItemDesc.addView(child);
        }
    }

    /**
     * Greys everything from the first newline to the end; a newline at index 0 or no newline
     * leaves the text plain. "€4.6\n(US $5)" is greyed from index 4.
     */
    public SpannableStringBuilder displayConvertToSpannable(Context context, String convertedFobPrice) {
        SpannableStringBuilder builder = new SpannableStringBuilder(convertedFobPrice);
        int index = convertedFobPrice.indexOf("\n");
        if (index > 0) {
            ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.color_standard_N2_3));
            builder.setSpan(span, index, convertedFobPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }


    /**
     * Builds or updates the summary from the bound content so getProductId, isCommonDetail and the
     * feedback form have data even when init got null. A new summary takes its id from the
     * content's product. The company comes from the product's company (id, country, short country,
     * plus the supplier's join years and gold status) or, failing that, from the supplier (id and
     * country abbreviation).
     */
    public void onFillProductInfo(ProductContent content) {
        if (mProductInfo == null) {
            mProductInfo = new ProductInfo();
            mProductInfo.setId(content.getProduct().getId());
        }

        if (mProductContent.getProduct() != null) {
            if (mProductContent.getProduct().getSubject() != null) {
                mProductInfo.setSubject(mProductContent.getProduct().getSubject());
            }
            mProductInfo.firstKeyWord = mProductContent.getProduct().firstKeyWord;
            if (mProductContent.getProduct().getCompany() != null) {
                Company company = mProductInfo.getCompany();
                if (company == null) {
                    company = new Company();
                }
                company.setCompanyId(mProductContent.getProduct().getCompany().getCompanyId());
                company.setCountry(mProductContent.getProduct().getCompany().getCountry());
                company.setSimpleCountry(mProductContent.getProduct().getCompany().getSimpleCountry());

                mProductInfo.setCompany(company);
                if (mProductContent.getSupplier() != null) {
                    company.setJoinYears(String.valueOf(mProductContent.getSupplier().getJoinYears()));
                    mProductInfo.setGoldSupplier(mProductContent.getSupplier().isGoldSupplier());
                }
            } else if (mProductContent.getSupplier() != null) {
                if (mProductInfo.getCompany() != null && mProductInfo.getCompany().getCompanyId() == 0) {
                    mProductInfo.getCompany().setCompanyId(mProductContent.getSupplier().getId());
                }
                /**if mProductInfo data has not contain Company;
                 * we need use supplier data;*/
                Company company = mProductInfo.getCompany();
                if (company == null) {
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

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results count. Codes 9101, 9102 and 9801 replay the stored contact or
        // chat action and return true; all other results return false.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 9101) {
                onContactSupplierAction(false, algorithmId, sceneryId, h5ActivityId, "detail-cs");
                return true;
            } else if (requestCode == 9102) {
                onContactSupplierAction(true, algorithmId, sceneryId, h5ActivityId, "detail-glp");
                return true;
            } else if (requestCode == 9103) {
                doQuickQuotation();
            } else if (requestCode == 9801) {
                onChatNowAction("chat", mAutoSendProduct, null);
                return true;
            }
        }
        return false;
    }


    public Context getContext() {
        return mActivity != null ? mActivity : null;
    }

    /**
     * Null until a summary exists, through init or onFillProductInfo.
     */
    public String getProductId() {
        return mProductInfo != null ? mProductInfo.getId() : null;
    }


    public boolean isDouble(String str) {
        // Accepts an optional sign and then any run of digits and dots, including an empty run; it
        // checks which characters appear, not the shape of a number.
        Pattern pattern = Pattern.compile("^[-\\+]?[.\\d]*$");
        return pattern.matcher(str).matches();
    }

    public boolean isInteger(String str) {
        // Optional sign followed by digits only; every string it accepts isDouble also accepts.
        Pattern p = Pattern.compile("^[-\\+]?[\\d]*$");
        return p.matcher(str).matches();
    }

    /**
     * Same lazy build as getTrackParams; the start-order event reads the map through this one.
     */
    private HashMap<String, String> getTrackParam() {
        if (mTrackParams == null) {
            buildTrackParams();
        }
        return mTrackParams;
    }

    /**
     * Logs the event first, then either starts sign-in or checks order permission for a signed-in
     * user.
     */
    public void onAssuranceStartOrderAction(String eventName) {
        AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(mPageTrackInfo.getPageName(), eventName, getTrackParam(), 0);
        if (!MemberInterface.getInstance().hasAccountLogin()) {
            MemberInterface.getInstance().startMemberSignInPageForResult((Activity) getContext(), 9001);
        } else {
            onCheckAuthPermissionAction();
        }
    }

    private void onCheckAuthPermissionAction() {
        // Starts the permission check; its result is handled in onPostExecute of the inner task.
        new CheckAuthPermissionAsyncTask().execute(2);
    }

    /**
     * A confirm-only dialog that cannot be cancelled, showing the server's error message.
     */
    private void onDisplayDialogNeedPermission(String errorMsg) {
        DialogConfirm dialogConfirm = new DialogConfirm(getContext());
        dialogConfirm.setConfirmLabel(getContext().getResources().getString(R.string.common_confirm));
        dialogConfirm.setCancelLabel(null);
        dialogConfirm.setCancelable(false);
        dialogConfirm.setTextContent(errorMsg);
        dialogConfirm.show();
    }

    /**
     * Needs both supplier and product. The supplier id is passed only when positive, otherwise
     * null. Price and unit come from the product's FOB minimum price and unit, the host activity
     * id is added when the host is an ActivityParentBase, and the trade assurance deposit goes in
     * the offer currency slot.
     */
    private void onStartAssuranceStartOrder() {

        if (mProductContent != null && mProductContent.getSupplier() != null && mProductContent.getProduct() != null) {
            String supplierId = null;
            String subject = null;
            String price = null;
            String unit = null;
            String activityId = null;


            if (mProductContent.getSupplier().getId() > 0) {
                supplierId = String.valueOf(mProductContent.getSupplier().getId());
            }

            if (mProductContent != null && mProductContent.getProduct() != null) {
                subject = mProductContent.getProduct().getSubject();
                price = mProductContent.getProduct().getFobMinPrice();
                unit = mProductContent.getProduct().getFobPriceUnit();

            }


            if (getContext() instanceof ActivityParentBase) {
                activityId = ((ActivityParentBase) getContext()).getActivityId();
            }
            String offerCurrency = mProductContent.getProduct().getTradeAssuranceDeposit();

            AliSourcingProductsRouteImpl.getInstance().jumpToPageOrderPostForm(getContext(),
                    getProductId(),
                    subject,
                    price,
                    unit,
                    supplierId,
                    "",
                    mProductContent.getSupplier().getOwner_memberid(),
                    offerCurrency,
                    activityId
            );

        }
    }


    /**
     * Shows the loading dialog first, asks for order permission for this product with the current
     * access token (empty when signed out), and turns any exception into a null result.
     */
    class CheckAuthPermissionAsyncTask extends AsyncTask<Void, Void, PurposeOrderAuthResult> {

        private CheckAuthPermissionAsyncTask() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (getContext() instanceof ActivityParentBase) {
                ((ActivityParentBase) getContext()).showDialogLoading();

            }
        }

        @Override
        protected PurposeOrderAuthResult doInBackground(Void... params) {
            PurposeOrderAuthResult reslut = null;
            try {
                MemberInterface instance = MemberInterface.getInstance();
                String productId = getProductId();
                String accessToken = "";
                if (instance.hasAccountLogin()) {
                    accessToken = instance.getCurrentAccountAccessToken();
                }
                reslut = MemberInterface.getInstance().checkPurposeOrderAuth(productId, "", "", accessToken);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return reslut;
        }

        @Override
        protected void onPostExecute(PurposeOrderAuthResult result) {
            // When the activity is finishing nothing is done, not even dismissing the loading
            // dialog. A null result shows a server error toast, response code 200 opens the order
            // form, and any other code shows the permission dialog with the server's message.
            if (!((Activity) getContext()).isFinishing()) {
                if (getContext() instanceof ActivityParentBase) {
                    ((ActivityParentBase) getContext()).dismissDialogLoading();
                }
                if (result == null) {
                    Toast.makeText(getContext(), getContext().getString(R.string.str_server_status_err), Toast.LENGTH_LONG).show();
                } else {
                    if (result.responseCode == 200) {
                        onStartAssuranceStartOrder();
                    } else {
                        onDisplayDialogNeedPermission(result.errorMsg);
                    }
                    super.onPostExecute(result);
                }
            }
        }
    }


}

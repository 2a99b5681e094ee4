/*
 * Shows an order form for one product and its SKU rows, lets the buyer adjust it, and submits it
 * through PlaceOrderPresenter. On start it reads the product id, SKU ids and counts from the
 * intent and checks the network. It then runs an authorization check on the network queue, and
 * only a successful check asks the presenter to create the order. renderFormInfo and
 * updateFormInfo bind the returned form into the address, product, SKU, shipping and price views.
 * Each edit (quantity, address, shipping method, coupon) stores a selection and calls
 * onRefreshFormInfo. That call debounces a refresh built from the current SKU rows and selections.
 */
package android.alibaba.orders.form.activity;

import android.alibaba.member.MemberSignInBefore;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.base.models.PurposeOrderAuthResult;
import android.alibaba.orders.R;
import android.alibaba.orders.address.sdk.pojo.ShippingAddressInfo;
import android.alibaba.orders.address.utils.AddressUtils;
import android.alibaba.orders.form.dialog.CouponDialog;
import android.alibaba.orders.form.dialog.TadTaDialog;
import android.alibaba.orders.form.presenter.PlaceOrderPresenter;
import android.alibaba.orders.form.sdk.pojo.TadOrderFormInfo;
import android.alibaba.orders.view.AddressView;
import android.alibaba.orders.view.EditSizeText;
import android.alibaba.orders.view.KeyValueView;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.func.AFunc;
import android.alibaba.support.func.AFunc1;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.DialogInterface;
import android.content.Intent;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.bus.route.Router;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.intl.android.graphics.increament.IncrementNumView;
import com.alibaba.intl.android.graphics.resizelayout.ResizeScrollLayout;
import com.alibaba.intl.android.nirvanacoredpl.control.ButtonDPL;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The router can open this page under either scheme host, and it applies the class given as before
 * ahead of opening it.
 */
@RouteScheme(before = MemberSignInBefore.class, scheme_host = {"placeTadOrder", "startWholeSaleOrder"})
public class TadPlaceOrderActivity extends ActivityParentSecondary implements View.OnClickListener, IncrementNumView.OnQuantityChangeListener2 {

    // external request code.
    private final static int REQUEST_CODE_ADD_ADDRESS = 736;
    // Results for 736 and 737 are handled the same way in onActivityResult: both replace the
    // selected address.
    private final static int REQUEST_CODE_CHANGE_ADDRESS = 737;
    // A result for this code replaces the selected shipping method (express) instead.
    private final static int REQUEST_CODE_CHANGE_EXPRESS = 738;

    // view.
    private AddressView mAddressView;

    private TextView mCompanyText;
    private LoadableImageView mProductImage;
    private TextView mProductNameText;
    private TextView mProductMoqText;
    private TextView mProductPriceText;
    private LinearLayout mSkuContainerLayout;

    private KeyValueView mShippingText;
    private KeyValueView mExpressText;
    private KeyValueView mDeliveryText;

    private KeyValueView mProductAmountText;
    private KeyValueView mShippingAmountText;
    private KeyValueView mCouponAmountText;
    private KeyValueView mTotalAmountText;

    private EditSizeText mMarkEdit;

    private TextView mBottomTotalAmountText;
    private TextView mBottomLimitText;
    private ButtonDPL mBottomSubmitBtn;

    // model.
    private TadOrderFormInfo mTadOrderFormInfo;

    // Null means the buyer has not picked in the coupon dialog. An empty list means they picked
    // none, and the refresh sends "-1". Otherwise the refresh sends only the first coupon's
    // couponId.
    private ArrayList<TadOrderFormInfo.Coupon> mSelectedCouponList;
    // Once set from the shipping-method page, this choice wins over the express the server marked
    // as selected; see getSelectedExpress.
    private TadOrderFormInfo.Express mSelectedExpress;
    // Once set from the address pages, this address wins over the form's own logistics address;
    // see getSelectedAddressInfo.
    private ShippingAddressInfo mSelectedAddress;
    // Kept so every debounced refresh can resend the product id read from the intent.
    private String mProductId;

    // Holds whichever confirm dialog was shown last (the permission dialog or the promotion tips),
    // so onDestroy can dismiss it.
    private DialogConfirm mDialogConfirm;
    private TadTaDialog mTadTaDialog;
    private CouponDialog mCouponDialog;

    // One builder shared by every text-building method. Each getSpannableStringBuilder call clears
    // it, so text must be handed to a view or turned into a String before the next call.
    private SpannableStringBuilder mSpannableStringBuilder;

    private PlaceOrderPresenter mPlaceOrderPresenter;

    // Read from the intent extra "as_sample". It only changes the order type that
    // onPlaceOrderSuccess records, which becomes "sample".
    private boolean asSample;// 样品 或 普通购买
    public static final String DISPATCH_LOCATION = "dispatch_location";
    public static final String PRODUCT_COUNT = "product_count";
    public static final String PRODUCT_ID = "product_id";
    public static final String SKU_IDS = "skuIds";
    public static final String SKU_COUNTS = "skuCounts";

    // bindSkuInfo runs on every refresh; this flag makes the promotion tips dialog appear at most
    // once per activity instance.
    private boolean mPromotionTipsShowOnce = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // make window background transparent.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        super.onCreate(savedInstanceState);
        // The content and the bottom bar stay hidden until bindFormInfo receives a non-null form.
        enableContentView(false);
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();

        mPlaceOrderPresenter = new PlaceOrderPresenter(this);

        final String productId = getIntent().getStringExtra(PRODUCT_ID);
        this.mProductId = productId;

        // SKU_COUNTS wins when present. Without it, a one-element list holding PRODUCT_COUNT is
        // used. For example, no extras at all gives [0], and a missing SKU_IDS gives an empty id
        // list.
        final List<Integer> skuCount = getIntent().hasExtra(SKU_COUNTS)
                ? arrayToList(getIntent().getIntArrayExtra(SKU_COUNTS))
                : Collections.singletonList(getIntent().getIntExtra(PRODUCT_COUNT, 0));
        final List<Long> skuId = arrayToList(getIntent().getLongArrayExtra(SKU_IDS));

        @SuppressWarnings("UnusedDeclaration")
        String dispatchLocation = getIntent().getStringExtra(DISPATCH_LOCATION);

        // Checked before any request, so an offline buyer gets a toast and the page closes without
        // a network call.
        if (!isNetworkConnected()) {
            showToastMessage(R.string.scan_no_network, Toast.LENGTH_SHORT);
            finishActivity();
            return;
        }
        asSample = getIntent().getBooleanExtra("as_sample", false);

        // The order is created only after the authorization check succeeds; on failure a dialog
        // appears, and dismissing it closes the page.
        onCheckAuthPermissionAction(productId, new AFunc() {
            @Override
            public void call() {
                mPlaceOrderPresenter.createTaOrder(productId, skuCount, skuId);
            }
        });
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        final ResizeScrollLayout resizeScrollLayout = (ResizeScrollLayout) findViewById(R.id.id_container_activity_tad_place_order);
        // When the layout gets shorter, it scrolls down by the bottom bar's height after 300 ms.
        // Otherwise, on the next loop turn, it reruns quantity validation on every SKU row and
        // ignores the boolean result.
        resizeScrollLayout.setOnResizeListener(new ResizeScrollLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                // True only for a shrink; for example, h=900 and oldh=1500 gives true.
                boolean changed = (h < oldh ? true : false);
                if (changed) {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resizeScrollLayout.scrollBy(0, mBottomContainer.getHeight());
                        }
                    }, 300);
                } else {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            isQuantityValidate();
                        }
                    });

                }
            }
        });
        mAddressView = (AddressView) findViewById(R.id.id_address_view_activity_tad_place_order);

        mCompanyText = (TextView) findViewById(R.id.whole_sale_place_order_product_supplier_tv);
        mProductImage = (LoadableImageView) findViewById(R.id.whole_sale_place_order_product_iv);
        mProductNameText = (TextView) findViewById(R.id.whole_sale_place_order_product_name_tv);
        mProductMoqText = (TextView) findViewById(R.id.whole_sale_place_order_product_moq_tv);
        mProductPriceText = (TextView) findViewById(R.id.whole_sale_place_order_product_price_tv);
        mSkuContainerLayout = (LinearLayout) findViewById(R.id.id_sku_container_activity_tad_place_order);

        mShippingText = (KeyValueView) findViewById(R.id.id_shipping_fee_activity_tad_place_order);
        mExpressText = (KeyValueView) findViewById(R.id.id_shipping_express_activity_tad_place_order);
        mDeliveryText = (KeyValueView) findViewById(R.id.id_shipping_delivery_activity_tad_place_order);

        mProductAmountText = (KeyValueView) findViewById(R.id.id_product_amount_activity_tad_place_order);
        mShippingAmountText = (KeyValueView) findViewById(R.id.id_shipping_amount_activity_tad_place_order);
        mCouponAmountText = (KeyValueView) findViewById(R.id.id_coupon_amount_activity_tad_place_order);
        mTotalAmountText = (KeyValueView) findViewById(R.id.id_total_amount_activity_tad_place_order);

        mMarkEdit = (EditSizeText) findViewById(R.id.id_order_mark_activity_tad_place_order);

        // All of these route to onClick. bindPriceInfo later removes or restores the coupon row's
        // listener depending on whether coupons exist.
        mExpressText.setOnClickListener(this);
        mCouponAmountText.setOnClickListener(this);
        mAddressView.setOnClickListener(this);
        findViewById(R.id.id_ta_container_activity_tad_place_order).setOnClickListener(this);
        findViewById(R.id.id_place_order_transaction_activity_tad_place_order).setOnClickListener(this);
    }

    @Override
    protected void initBottomControl() {
        super.initBottomControl();

        mBottomTotalAmountText = (TextView) findViewById(R.id.id_order_price_activity_tad_place_order);
        mBottomLimitText = (TextView) findViewById(R.id.tv_promotion_limit);
        mBottomSubmitBtn = (ButtonDPL) findViewById(R.id.id_place_order_activity_tad_place_order);
        mBottomSubmitBtn.setOnClickListener(this);

        // The button's parent also gets this listener, but onClick acts only on the ids it
        // matches.
        View bottomSubmit = (View) mBottomSubmitBtn.getParent();
        bottomSubmit.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // Dismisses any dialog still showing before the window goes away.
        if (mDialogConfirm != null && mDialogConfirm.isShowing()) {
            mDialogConfirm.dismiss();
        }

        if (mCouponDialog != null && mCouponDialog.isShowing()) {
            mCouponDialog.dismiss();
        }

        if (mTadTaDialog != null && mTadTaDialog.isShowing()) {
            mTadTaDialog.dismiss();
        }

        // Drops a pending debounced refresh so the presenter is not called after destruction;
        // mRefreshTask also checks isFinishing.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRefreshTask);
        }

        super.onDestroy();
    }

    /**
     * show or hide the content view and the bottom bar.
     */
    private void enableContentView(boolean enable) {
        // Either inherited container may still be null, in which case that container is skipped.
        if (mBottomContainer != null) {
            mBottomContainer.setVisibility(enable ? View.VISIBLE : View.GONE);
        }

        if (mContentView != null) {
            mContentView.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_tad_place_order;
    }

    @Override
    protected int getBottombarLayout() {
        return R.layout.activity_tad_place_order_bottom;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.wholesale_place_order);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        return new PageTrackInfo("TA_BuyNowForm");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled pick keeps the previous selection.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_ADD_ADDRESS:
            case REQUEST_CODE_CHANGE_ADDRESS:
                // The picked address arrives in the "shippingAddress" extra and replaces any
                // earlier choice before a debounced refresh.
                mSelectedAddress = (ShippingAddressInfo) data.getSerializableExtra("shippingAddress");
                onRefreshFormInfo();
                break;

            case REQUEST_CODE_CHANGE_EXPRESS:
                // The class loader is set first so the Express parcelable can be unmarshalled from
                // the result extras.
                data.setExtrasClassLoader(TadOrderFormInfo.Express.class.getClassLoader());
                mSelectedExpress = data.getParcelableExtra("_name_shipping_express");
                onRefreshFormInfo();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Every action except opening the agreement first requires all SKU quantity inputs to pass
        // validation.
        int id = v.getId();
        if (id == R.id.id_place_order_transaction_activity_tad_place_order) {
            onViewPlaceOrderTransaction();
        } else if (id == R.id.id_address_view_activity_tad_place_order) {
            if (isQuantityValidate()) {
                onChangeShippingAddress();
            }
        } else if (id == R.id.id_place_order_activity_tad_place_order) {
            if (isQuantityValidate()) {
                onPlaceOrder();
            }
        } else if (id == R.id.id_coupon_amount_activity_tad_place_order) {
            if (isQuantityValidate()) {
                onSelectCoupon();
            }
        } else if (id == R.id.id_ta_container_activity_tad_place_order) {
            if (isQuantityValidate()) {
                onShowTaIntroduce();
            }
        } else if (id == R.id.id_shipping_express_activity_tad_place_order) {
            if (isQuantityValidate()) {
                onChangeExpress();
            }
        }
    }

    // Shows the loading dialog, then runs the check off the main thread. The loading dialog is
    // dismissed on both the success and the error path.
    private void onCheckAuthPermissionAction(final String productId, final AFunc success) {
        showDialogLoading();

        Async.on(this, new Job<PurposeOrderAuthResult>() {
            @NonNull
            @Override
            public PurposeOrderAuthResult doJob() throws Exception {
                String accessToken = MemberInterface.getInstance().getCurrentAccountAccessToken();
                PurposeOrderAuthResult result = MemberInterface.getInstance().checkPurposeOrderAuth(productId, null, null, accessToken);
                // A null result or a non-200 code is turned into an exception so the error path
                // handles it. For example, code 403 with errorMsg "x" shows a dialog with "x",
                // while a null result or empty message shows the generic server status string.
                if (result == null) {
                    throw new Exception();
                }

                if (result.responseCode != 200) {
                    throw new Exception(result.errorMsg);
                }

                return result;
            }
        }).success(new Success<PurposeOrderAuthResult>() {
            @Override
            public void result(PurposeOrderAuthResult result) {
                dismissDialogLoading();
                success.call();
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                dismissDialogLoading();
                if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                    onDisplayDialogNeedPermission(e.getMessage());
                } else {
                    onDisplayDialogNeedPermission(TadPlaceOrderActivity.this.getResources().getString(R.string.str_server_status_err));
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    // The dialog has only a confirm button and cannot be cancelled. Its dismiss listener finishes
    // the activity, so any way of closing it leaves the page.
    private void onDisplayDialogNeedPermission(String message) {
        DialogConfirm dialogConfirm = new DialogConfirm(this);
        dialogConfirm.setConfirmLabel(getResources().getString(R.string.common_confirm));
        dialogConfirm.setCancelLabel(null);
        dialogConfirm.setCancelable(false);
        dialogConfirm.setTextContent(message);
        dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                // the dismiss listener closes the page.
            }
        });
        dialogConfirm.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                TadPlaceOrderActivity.this.finishActivity();
            }
        });
        dialogConfirm.show();
        // Stored so that onDestroy can dismiss it if it is still showing.
        this.mDialogConfirm = dialogConfirm;
    }

    // Returns the shared builder emptied, creating it on first use.
    private SpannableStringBuilder getSpannableStringBuilder() {
        if (mSpannableStringBuilder == null) {
            mSpannableStringBuilder = new SpannableStringBuilder();
        } else {
            mSpannableStringBuilder.clear();
        }

        return mSpannableStringBuilder;
    }

    // Null or empty prices become "0.00": "" gives "US $0.00" and "12.5" gives "US $12.5". Besides
    // returning the String, it leaves that text in the shared builder, and bindProductInfo relies
    // on this.
    private String getUsPrice(final String price) {
        String displayPrice = TextUtils.isEmpty(price) ? "0.00" : price;
        SpannableStringBuilder ssb = getSpannableStringBuilder();
        ssb.append("US $").append(displayPrice);
        return ssb.toString();
    }

    //##################################### popup about view and event listener #########################################################

    private void onChangeExpress() {
        final TadOrderFormInfo info = mTadOrderFormInfo;
        // Does nothing until the first form has been bound.
        if (info == null) {
            return;
        }
        Intent intent = new Intent(TadPlaceOrderActivity.this, TadShippingMethodActivity.class);

        // Passes the express list and dispatch location, plus the first product's shipment and
        // oddUnit. The chosen express comes back in onActivityResult under
        // REQUEST_CODE_CHANGE_EXPRESS.
        if (info.logistics != null) {
            intent.putParcelableArrayListExtra("_name_shipping_express_list",
                    info.logistics.expressList);
            intent.putExtra("_name_dispatch_location", info.logistics.dispatchLocationName);
        }

        if (info.subjectMatter != null && info.subjectMatter.products != null && !info.subjectMatter.products.isEmpty()) {
            TadOrderFormInfo.Product product = info.subjectMatter.products.get(0);
            intent.putExtra("_name_shipment", product.shipment);
            intent.putExtra("_name_product_unit", product.oddUnit);
        }

        startActivityForResult(intent, REQUEST_CODE_CHANGE_EXPRESS);

        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "ShippingMethod_Click", null);
    }

    private void onShowTaIntroduce() {

        // Closes any dialog already showing, so only one is open and the field always points at
        // the latest.
        if (null != mTadTaDialog && mTadTaDialog.isShowing()) {
            mTadTaDialog.dismiss();
        }
        TadTaDialog dialog = new TadTaDialog(this);
        dialog.show();

        this.mTadTaDialog = dialog;

        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "TA_Show", null);
    }

    // 选择优惠券
    private void onSelectCoupon() {

        // There is nothing to pick until the form carries coupon data.
        if (mTadOrderFormInfo == null || mTadOrderFormInfo.shopCouponDto == null) {
            return;
        }

        if (mCouponDialog != null && mCouponDialog.isShowing()) {
            mCouponDialog.dismiss();
        }
        @SuppressWarnings("unchecked")
        CouponDialog couponDialog = new CouponDialog(this, mTadOrderFormInfo.shopCouponDto.couponList);
        mCouponDialog = couponDialog;
        couponDialog.setSelectedCoupontListener(new AFunc1<List<TadOrderFormInfo.Coupon>>() {

            @SuppressWarnings("unchecked")
            @Override
            public void call(List<TadOrderFormInfo.Coupon> coupons) {
                // Copies the dialog's list. An empty list is later sent as "-1" by mRefreshTask,
                // meaning no coupon.
                mSelectedCouponList = new ArrayList<>(coupons);
                onRefreshFormInfo();
            }
        });
        couponDialog.show();

        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Coupous_Click", null);

    }

    // Returns true when there are no SKU rows. Otherwise it returns false at the first row whose
    // IncrementNumView reports a non-null result from validateCurrentFocus(true). Every row is
    // expected to contain product_input_number_view.
    private boolean isQuantityValidate()
    {
        ViewGroup skuLayout = mSkuContainerLayout;
        int skuCount = skuLayout.getChildCount();
        if (skuCount <= 0) {
            return true;
        }

        for (int i = 0; i < skuCount; i++) {
            View contentView = skuLayout.getChildAt(i);

            IncrementNumView inventView = (IncrementNumView) contentView.findViewById(R.id.product_input_number_view);
            boolean enabled = inventView.validateCurrentFocus(true) == null;

            if (!enabled) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void onQuantityChanged(IncrementNumView v, IncrementNumView.QuantityChange quantityChange) {
        // The toast appears only when the quantity went down to exactly the view's maximum. For
        // example, from 120 to 100 with max 100 shows the message with {0} replaced by "100".
        if (quantityChange != null && quantityChange.getFrom() > quantityChange.getTo() && quantityChange.getTo() == v.getMaxSize()) {
            showToastMessage(getString(R.string.wholesale_max_quantity).replace("{0}", String.valueOf(quantityChange.getTo())),
                    Toast.LENGTH_SHORT);
        }
        // Every quantity change, including one that causes the toast, schedules a debounced
        // refresh.
        this.onRefreshFormInfo();
    }

    // Records "sample" when asSample is set. Otherwise it records "normal" when the first product
    // is a promotion, and "none" when it is not or when there are no products. When asSample is
    // false, mTadOrderFormInfo must already be set.
    public void onPlaceOrderSuccess() {
        String orderType = "none";
        if (asSample) {
            orderType = "sample";
        } else if (mTadOrderFormInfo.subjectMatter != null && mTadOrderFormInfo.subjectMatter.products != null && !mTadOrderFormInfo.subjectMatter.products.isEmpty()) {
            orderType = mTadOrderFormInfo.subjectMatter.products.get(0).promotion ? "normal" : "none";
        }
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "PlaceOrder_Sussess", new TrackMap("biz_order_type", orderType));
    }

    public void onPlaceOrderFailed()
    {
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "PlaceOrder_Fail", null);
    }

    // Unlike updateFormInfo, this also reports the page as fully displayed.
    public void renderFormInfo(TadOrderFormInfo info) {
        bindFormInfo(info);
        reportFullyDisplayed();
    }

    public void updateFormInfo(TadOrderFormInfo info) {
        bindFormInfo(info);
    }

    // A null form is ignored, so the previous form and views stay as they were. A non-null one is
    // stored and then bound: address, product, SKU rows, shipping, then prices.
    private void bindFormInfo(TadOrderFormInfo info) {
        if (info != null) {
            enableContentView(true);

            mTadOrderFormInfo = info;
            bindShippingAddress(info);
            bindProductInfo(info);
            bindSkuInfo(info);
            bindShippingExpressInfo(info);
            bindPriceInfo(info);

        }
    }

    // Reads the SKU rows and selections at run time, not when scheduled, so the latest edits are
    // sent. The coupon argument is null when the buyer never picked, "-1" for an empty pick, or
    // else the first coupon's id.
    private Runnable mRefreshTask = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                mPlaceOrderPresenter.refreshTadOrder(mTadOrderFormInfo, mProductId, getSelectSkuCount(), getSelectedSkuId(), getSelectedAddressInfo(),
                        getSelectedExpress(), mSelectedCouponList == null ? null : (mSelectedCouponList.isEmpty() ? "-1" : mSelectedCouponList.get(0).couponId));
            }
        }
    };

    // Each call cancels the pending task and reschedules it for 400 ms later. For example, three
    // quantity taps 100 ms apart give a single refresh 400 ms after the last tap. getHandler runs
    // first, so mHandler is never null on the next line.
    public void onRefreshFormInfo() {
        getHandler().removeCallbacks(mRefreshTask);
        mHandler.postDelayed(mRefreshTask, 400);
    }

    // Lazily creates a main-looper handler and stores it in the inherited mHandler, which
    // onDestroy also uses.
    private Handler getHandler()
    {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    // Collects each row's current quantity in row order, the same order getSelectedSkuId walks. It
    // returns an immutable empty list when there are no rows.
    private List<Integer> getSelectSkuCount() {
        ViewGroup skuLayout = mSkuContainerLayout;
        int skuCount = skuLayout.getChildCount();

        final List<Integer> skuCountList;
        if (skuCount > 0) {
            skuCountList = new ArrayList<>(skuCount);
            for (int i = 0; i < skuCount; i++) {
                View contentView = skuLayout.getChildAt(i);

                IncrementNumView inventView = (IncrementNumView) contentView.findViewById(R.id.product_input_number_view);
                skuCountList.add(inventView.getNumber());
            }
        } else {
            skuCountList = Collections.emptyList();
        }

        return skuCountList;
    }

    private List<Long> getSelectedSkuId() {
        ViewGroup skuLayout = mSkuContainerLayout;
        int skuCount = skuLayout.getChildCount();

        final List<Long> skuIdList;
        if (skuCount > 0) {
            skuIdList = new ArrayList<>(skuCount);
            for (int i = 0; i < skuCount; i++) {
                View contentView = skuLayout.getChildAt(i);

                // The tag is the product's sku object, set in bindSkuInfo; rows without one are
                // skipped.
                TadOrderFormInfo.ProductSku productSku = (TadOrderFormInfo.ProductSku) contentView.getTag();
                if (productSku != null) {
                    skuIdList.add(productSku.skuId);
                }
            }
        } else {
            skuIdList = Collections.emptyList();
        }

        return skuIdList;
    }

    // The buyer's pick wins. Otherwise it returns the first express the server marked selected, or
    // null if none is marked or logistics data is absent.
    private TadOrderFormInfo.Express getSelectedExpress() {
        TadOrderFormInfo info = mTadOrderFormInfo;
        if (mSelectedExpress != null) {
            return mSelectedExpress;
        }

        if (info == null || info.logistics == null || info.logistics.expressList == null) {
            return null;
        }

        for (TadOrderFormInfo.Express express : info.logistics.expressList) {
            if (express != null && express.selected == true) {
                return express;
            }
        }
        return null;
    }

    // The buyer's pick wins; otherwise it falls back to the form's logistics address, or null
    // without logistics.
    private ShippingAddressInfo getSelectedAddressInfo() {
        final TadOrderFormInfo info = mTadOrderFormInfo;
        ShippingAddressInfo selectedAddress = mSelectedAddress;
        if (selectedAddress != null) {
            return selectedAddress;
        } else if (info != null && info.logistics != null) {
            return info.logistics.address;
        } else {
            return null;
        }
    }

    // The buyer's list wins. Otherwise it returns the coupons whose couponId appears in the
    // server's selectedCouponList. For example, coupons A, B and C with selected ids [B] give [B].
    // It returns null when any of those lists is missing.
    private ArrayList<TadOrderFormInfo.Coupon> getSelectedCoupon()
    {
        final TadOrderFormInfo info = mTadOrderFormInfo;
        ArrayList<TadOrderFormInfo.Coupon> selectedCoupons = mSelectedCouponList;
        if (this.mSelectedCouponList != null) {
            return mSelectedCouponList;
        } else if (info == null || info.shopCouponDto == null || info.shopCouponDto.couponList == null || info.shopCouponDto.selectedCouponList == null) {
            return null;
        } else {
            selectedCoupons = new ArrayList<>();
        }

        for (TadOrderFormInfo.Coupon coupon : info.shopCouponDto.couponList) {
            if (info.shopCouponDto.selectedCouponList.contains(coupon.couponId)) {
                selectedCoupons.add(coupon);
            }
        }
        return selectedCoupons;
    }

    // The checks run in this order: form loaded, address present (toast and stay), network (toast
    // and close the page). Only then is the form submitted with the remark text.
    void onPlaceOrder() {
        TadOrderFormInfo info = mTadOrderFormInfo;
        if (info == null) {
            return;
        }

        if (!info.hasShippingAddress()) {
            showToastMessage(R.string.wholesale_place_order_add_a_shipping_address, Toast.LENGTH_SHORT);
            return;
        }

        if (!isNetworkConnected()) {
            showToastMessage(R.string.scan_no_network, Toast.LENGTH_SHORT);
            finishActivity();
            return;
        }

        final String buyerRemark = mMarkEdit.getEditText().getText().toString();
        mPlaceOrderPresenter.placeTadOrder(info, buyerRemark);

        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "PlaceOrder_Click", null);
    }

    void onChangeShippingAddress() {

        // With no form or no address, it opens the add-address page (736). Otherwise it opens the
        // address list preselecting the current addressId (737). Both results come back through
        // onActivityResult.
        if (mTadOrderFormInfo == null || !mTadOrderFormInfo.hasShippingAddress()) {

            Router.getInstance().getRouteApi().jumpPageForResult(this, "enalibaba://addShippingAddress", null, REQUEST_CODE_ADD_ADDRESS);
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "ChangeAddress_Click", null);

        } else {

            String url = "enalibaba://shippingAddressList?selectedId=" + mTadOrderFormInfo.logistics.address.addressId;
            Router.getInstance().getRouteApi().jumpPageForResult(this, url, null, REQUEST_CODE_CHANGE_ADDRESS);
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Address_Click", null);
        }

    }

    void onViewPlaceOrderTransaction() {
        // Opens the transaction service agreement in a common web view, titled with the localized
        // agreement string.
        HybridRequest request = new HybridRequest("https://rule.alibaba.com/rule/detail/2054.htm?spm=a2706.8162064.0.0.iKzPDL",
                getResources().getString(R.string.wholesale_place_order_alibaba_com_transaction_service_agreement));
        request.mPageTrackName = "ali_transaction_agreement";
        request.mPageTrackId = "";
        request.mEnableAnimation = true;
        request.mIgnoreDefaultExtParams = false;
        request.mMenuFlag = Integer.MAX_VALUE;
        HybridInterface.getInstance().navToCommonWebView(this, request);

        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Agreement_Click", new TrackMap("type", "transaction"));
    }

    ///##################################### bind view data #########################################################

    private void bindProductInfo(TadOrderFormInfo info) {
        // The company name comes from the seller, and everything else comes from the first product
        // only. The MOQ text reads, for example, "<min order label> 10 pieces".
        if (info == null) {
            return;
        }

        if (info.seller != null) {
            mCompanyText.setText(info.seller.companyName);
        }
        if (info.subjectMatter == null || info.subjectMatter.products == null || info.subjectMatter.products.isEmpty()) {
            return;
        }
        final TadOrderFormInfo.Product product = info.subjectMatter.products.get(0);
        if (product == null) {
            return;
        }
        mProductImage.load(product.imageUrl);
        mProductNameText.setText(product.name);

        SpannableStringBuilder ssb = getSpannableStringBuilder();
        ssb.append(getString(R.string.minisite_min_order)).append(" ").append(String.valueOf(product.minOrderQuantity)).append(" ").append(product.unit);
        mProductMoqText.setText(ssb);


        // When SKU prices differ, the header price is hidden because each SKU row shows its own
        // price.
        if (product.hasDifferenceSkuPrice) {
            mProductPriceText.setVisibility(View.GONE);
            return;
        }
        mProductPriceText.setVisibility(View.VISIBLE);

        // getUsPrice clears the builder again and writes the price into it; its return value is
        // not needed here.
        ssb.clear();
        // fills the shared builder with the price text.
        getUsPrice(product.unitPrice);
        // start is the length of the price text, for example 9 for "US $12.50". The color span
        // covers only [0, start), leaving " / " and oddUnit uncolored.
        int start = ssb.length();
        ssb.append(" / ").append(product.oddUnit);
        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_standard_B1_6)), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mProductPriceText.setText(ssb);
    }

    private void bindSkuInfo(TadOrderFormInfo info) {
        // Each bind first hides the limit banner and enables submit, so an earlier over-limit
        // state does not persist.
        mBottomLimitText.setVisibility(View.GONE);
        mBottomSubmitBtn.setEnabled(true);
        if (info == null) {
            return;
        }

        // All rows are rebuilt on every bind, so the quantity views read later by
        // getSelectTkuCount are always fresh ones.
        mSkuContainerLayout.removeAllViews();
        if (info.subjectMatter != null && info.subjectMatter.products != null && !info.subjectMatter.products.isEmpty()) {
            final List<TadOrderFormInfo.Product> products = info.subjectMatter.products;
            // Set to the first product that has a sku. Its price flag, promotion limit and tips
            // apply to the whole form.
            TadOrderFormInfo.Product obliqueProduct = null;
            int productCount = products.size();
            for (TadOrderFormInfo.Product product : products) {
                // Products without a sku get no row.
                if (product == null || product.sku == null) {
                    continue;
                }

                if (obliqueProduct == null) {
                    obliqueProduct = product;
                }

                // product.
                getLayoutInflater().inflate(R.layout.item_tad_place_order_sku, mSkuContainerLayout, true);
                // With attachToRoot true, inflate returns the container, so the new row is taken
                // as the last child.
                View productLayout = mSkuContainerLayout.getChildAt(mSkuContainerLayout.getChildCount() - 1);
                // getSelectedSkuId reads this tag back to build the refresh's SKU id list.
                productLayout.setTag(product.sku);

                TextView skuOne = (TextView) productLayout.findViewById(R.id.id_product_sku_1);
                TextView skuTwo = (TextView) productLayout.findViewById(R.id.id_product_sku_2);
                TextView draftPriceText = (TextView) productLayout.findViewById(R.id.id_product_sku_price);
                IncrementNumView inventNumberText = (IncrementNumView) productLayout.findViewById(R.id.product_input_number_view);
                TextView stockText = (TextView) productLayout.findViewById(R.id.id_product_sku_stock);

                SpannableStringBuilder ssb;
                // Only the first two attribute pairs are shown, each as "name: value".
                if (product.sku.skuNameValues != null) {
                    if (product.sku.skuNameValues.size() > 0) {
                        TadOrderFormInfo.ProductSkuNameValue productSkuNameValue1 = product.sku.skuNameValues.get(0);
                        ssb = getSpannableStringBuilder();
                        ssb.append(productSkuNameValue1.attrNameDesc).append(": ").append(productSkuNameValue1.attrValueDesc);
                        skuOne.setText(ssb);
                    }

                    if (product.sku.skuNameValues.size() > 1) {
                        TadOrderFormInfo.ProductSkuNameValue productSkuNameValue2 = product.sku.skuNameValues.get(1);
                        ssb = getSpannableStringBuilder();
                        ssb.append(productSkuNameValue2.attrNameDesc).append(": ").append(productSkuNameValue2.attrValueDesc);
                        skuTwo.setText(ssb);
                    }
                }

                // price.
                if (obliqueProduct.hasDifferenceSkuPrice) {
                    draftPriceText.setVisibility(View.VISIBLE);
                    draftPriceText.setText(getUsPrice(product.unitPrice));
                } else {
                    draftPriceText.setVisibility(View.GONE);
                }

                inventNumberText.setNumber(product.quantity);
                // When several products are shown, each row's minimum is 0 so single SKUs can be
                // left out. A single product uses its minOrderQuantity; for example, three rows
                // each get min 0.
                inventNumberText.setMinMaxPerSize(productCount > 1 ? 0 : product.minOrderQuantity, product.getMaxQuantity(), product.batchNum, false);
                inventNumberText.setOnQuantityChangeListener2(this);
                inventNumberText.setOnAddClickListener(getAddClickListener());
                inventNumberText.setOnDescClickListener(getDescClickListener());
                inventNumberText.setNumberFocusListener(getNumberFocusListener());

                // A product counts as out of stock when its max is below the MOQ (for example, max
                // 5 and MOQ 10). Otherwise {{total}} in the stock text is replaced with
                // stockQuantity.
                if (product.getMaxQuantity() < product.minOrderQuantity) {
                    stockText.setText(R.string.wholesale_product_status_out);
                } else {
                    stockText.setText(getString(R.string.wholesaler_detail_stock).replace("{{total}}", String.valueOf(product.stockQuantity)));
                }
            }

            if (obliqueProduct != null) {

                // 超过最大可买数,展示档位上限
                if (obliqueProduct.promotion && obliqueProduct.promotionLimitCount > 0
                        && info.subjectMatter.totalQunantity > obliqueProduct.promotionLimitCount) {
                    SpannableStringBuilder ssb = getSpannableStringBuilder();
                    String limitTip = getString(R.string.buyer_place_order_amount_over_limit_tips);
                    ssb.append(limitTip);
                    // The template must contain both {unit} and {count}. Replacing {unit} shifts
                    // offsets, so {count} is searched again in the builder's current text.
                    int unitIndex = limitTip.indexOf("{unit}");

                    // The plural unit is used for a limit above 1 and oddUnit for exactly 1.
                    String unit = obliqueProduct.promotionLimitCount > 1 ?
                            obliqueProduct.unit : obliqueProduct.oddUnit;
                    ssb.replace(unitIndex, unitIndex + "{unit}".length(), unit);
                    int countIndex = ssb.toString().indexOf("{count}");
                    ssb.replace(countIndex, countIndex + "{count}".length(), String.valueOf(obliqueProduct.promotionLimitCount));

                    mBottomLimitText.setText(ssb);
                    mBottomLimitText.setVisibility(View.VISIBLE);
                    mBottomSubmitBtn.setEnabled(false);
                }

                // A buyer-qualification reasonCode takes precedence over the general promotion
                // tips.
                if (obliqueProduct.properties != null && obliqueProduct.properties.BUYERQUALIFICATION != null) {
                    showProductPromotionLimitTips(obliqueProduct.properties.BUYERQUALIFICATION.reasonCode);
                } else if (obliqueProduct.promotion) {
                    showProductPromotionLimitTips(obliqueProduct.tips);
                }
            }
        }
    }

    // The tips value is treated as a string resource name. The dialog shows only if that name
    // resolves to an id above 0, and the once-flag is set only then, so an unresolved name is
    // retried on later binds.
    private void showProductPromotionLimitTips(String tips) {
        if (TextUtils.isEmpty(tips) || mPromotionTipsShowOnce) {
            return;
        }
        DialogConfirm dialogConfirm = new DialogConfirm(this);
        int id = getResourceId(tips, "string", getPackageName());
        if (id > 0) {
            dialogConfirm.setTextContent(getString(id));
            dialogConfirm.setCancelLabel("");
            dialogConfirm.setConfirmLabel(getString(R.string.common_ok));
            dialogConfirm.show();
            mDialogConfirm = dialogConfirm;
            mPromotionTipsShowOnce = true;
        }
    }

    // getIdentifier returns 0 for an unknown name, and an exception yields -1. The caller skips
    // both because it requires an id above 0.
    private int getResourceId(String pVariableName, String pResourcename, String pPackageName) {
        try {
            return getResources().getIdentifier(pVariableName, pResourcename, pPackageName);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    private void bindShippingExpressInfo(TadOrderFormInfo info) {
        if (info == null || info.logistics == null) {
            return;
        }
        // Without a shipping fee, it shows the self-arranged shipment text, hides the express row
        // and says delivery cost is not included. Otherwise it shows the fee, "via <express>", and
        // the delivery days with {days} replaced, hiding that row when deliverTime is empty.
        if (!info.isShippingFeeAvailable()) {
            mShippingText.hideArrow();
            mDeliveryText.hideArrow();

            mShippingText.setValue(getString(R.string.wholesale_place_order_shipment_self));

            mExpressText.setVisibility(View.GONE);
            mDeliveryText.setVisibility(View.VISIBLE);

            mDeliveryText.setValue(getString(R.string.wholesale_place_order_shipping_cost_not_included));

        } else {
            mShippingText.invisibleArrow();
            mDeliveryText.invisibleArrow();

            mExpressText.setVisibility(View.VISIBLE);
            mShippingText.setValue(getShipmentFee(info.logistics.shipmentFee));

            SpannableStringBuilder ssb = getSpannableStringBuilder();
            ssb.append(getString(R.string.wholesale_order_logistics_via));
            ssb.append(" ");
            ssb.append(info.logistics.selectedExpress);
            mExpressText.setValue(ssb.toString());

            if (TextUtils.isEmpty(info.logistics.deliverTime)) {
                mDeliveryText.setVisibility(View.GONE);
            } else {
                mDeliveryText.setVisibility(View.VISIBLE);
                mDeliveryText.setValue(getString(R.string.wholesale_place_order_delivery_days).replace("{days}", info.logistics.deliverTime));
            }
        }
    }

    private String getShipmentFee(String shippingFee) {
        // Free shipping is shown for null, empty or exactly "0.0"; other strings are priced, for
        // example "5.5" gives "US $5.5".
        if (TextUtils.isEmpty(shippingFee) || TextUtils.equals("0.0", shippingFee)) {
            return getString(R.string.wholesale_place_order_free_shipping);
        } else {
            return getUsPrice(shippingFee);
        }
    }

    private void bindPriceInfo(TadOrderFormInfo info) {
        if (info == null) {
            return;
        }

        if (mShippingAmountText != null && info.logistics != null) {
            if (info.isShippingFeeAvailable()) {
                mShippingAmountText.setValue(getShipmentFee(info.logistics.shipmentFee));
            } else {
                mShippingAmountText.setValue(getString(R.string.wholesale_place_order_shipping_cost_tips));
            }
        }

        // With no coupons, the row shows "none", loses its arrow and stops taking clicks.
        // Otherwise it becomes clickable again and shows "-US $x" when a coupon is applied with
        // couponMoney other than "0", or the select prompt.
        if (mCouponAmountText != null && info.shopCouponDto != null) {
            if (info.shopCouponDto.couponList == null || info.shopCouponDto.couponList.isEmpty()) {
                mCouponAmountText.setValue(getString(R.string.wholesale_place_order_coupon_none));
                mCouponAmountText.hideArrow();
                mCouponAmountText.setOnClickListener(null);
            } else {
                mCouponAmountText.showArrow();
                mCouponAmountText.setOnClickListener(this);

                if (info.shopCouponDto.selected && !TextUtils.equals(info.shopCouponDto.couponMoney, "0")) {
                    String coupon = info.shopCouponDto.couponMoney;
                    mCouponAmountText.setValue("-" + getUsPrice(coupon));
                } else {
                    mCouponAmountText.setValue(getString(R.string.wholesale_place_order_coupon_select));
                }
            }
        }

        // The totals are written only when payment data is present; each view is checked for null
        // first.
        if (info.payment != null) {
            if (mTotalAmountText != null) {
                mTotalAmountText.setValue(getUsPrice(info.payment.totalAmount));
            }

            if (mProductAmountText != null) {
                mProductAmountText.setValue(getUsPrice(info.payment.productTotalAmount));
            }

            if (mBottomTotalAmountText != null) {
                mBottomTotalAmountText.setText(getUsPrice(info.payment.totalAmount));
            }
        }
    }

    private void bindShippingAddress(TadOrderFormInfo info) {
        // Shows the placeholder when the form is null or has no shipping address.
        if (info == null || !info.hasShippingAddress()) {
            mAddressView.showNoAddress();
        } else {
            mAddressView.showAddress(info.logistics.address.contactPerson,
                    info.logistics.address.contactPerson,
                    info.logistics.address.mobileNumber,
                    AddressUtils.getCompactShippingAddress(info.logistics.address));
        }
    }

    private static List<Integer> arrayToList(int[] intArray) {
        // A null array gives an immutable empty list. Otherwise the values are boxed into a new
        // list in order, for example {2,3} gives [2,3].
        List<Integer> intList = intArray == null ? Collections.<Integer>emptyList() : new ArrayList<Integer>(intArray.length);

        if (intArray == null) {
            return intList;
        }

        for (int intcount : intArray) {
            intList.add(intcount);
        }
        return intList;
    }

    private static List<Long> arrayToList(long[] longArray) {
        // Same as the int version: null gives an immutable empty list, otherwise the values are
        // copied in order.
        List<Long> longList = longArray == null ? Collections.<Long>emptyList() : new ArrayList<Long>(longArray.length);

        if (longArray == null) {
            return longList;
        }

        for (long longNumarray : longArray) {
            longList.add(longNumarray);
        }
        return longList;
    }

    // These listeners are created lazily and shared by every SKU row, so rebuilding rows reuses
    // them; they only record tracking events.
    private View.OnClickListener mDescClickListener;
    private View.OnClickListener mAddClickListener;
    private View.OnFocusChangeListener mNumberFocusListener;

    private View.OnClickListener getDescClickListener() {
        if (mDescClickListener == null) {
            mDescClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Reducesku_Click", null);
                }
            };
        }
        return mDescClickListener;
    }

    private View.OnClickListener getAddClickListener() {
        if (mAddClickListener == null) {
            mAddClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Addsku_Click", null);
                }
            };
        }
        return mAddClickListener;
    }

    public View.OnFocusChangeListener getNumberFocusListener() {
        if (mNumberFocusListener == null) {
            mNumberFocusListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Only gaining focus is tracked; losing it records nothing.
                    if (hasFocus) {
                        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Inputsku_Click", null);
                    }
                }
            };
        }
        return mNumberFocusListener;
    }
}

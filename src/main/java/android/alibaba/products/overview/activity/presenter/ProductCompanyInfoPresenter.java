/*
 * Fills and drives the supplier block of a product detail page. On the first bind it inflates the
 * block from a ViewStub, then fills the company name, badges, response and transaction figures and
 * an optional buyer-protection section. Clicks open the company minisite, the Trade Assurance web
 * page or a transaction-level dialog, or start an order. Starting an order signs the user in if
 * needed (request 9001, resumed through onActivityResult), checks order permission on a background
 * task, and opens the order form only on a 200 response. All analytics events share one parameter
 * map, which setArguments rebuilds and each bind updates, and getContext works only after a bind
 * has inflated the container.
 */
package android.alibaba.products.overview.activity.presenter;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.base.models.PurposeOrderAuthResult;
import android.alibaba.products.AliSourcingProductsRouteImpl;
import android.alibaba.products.ProductionABTestConfig;
import android.alibaba.products.R;
import android.alibaba.products.overview.dialog.TransactionLevelDialog;
import android.alibaba.products.overview.sdk.pojo.ProductContent;
import android.alibaba.products.overview.sdk.pojo.SupplierInfo;
import android.alibaba.support.util.GoldIconUtils;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.i18n.base.LanguageInterface;

import java.util.HashMap;

public class ProductCompanyInfoPresenter implements View.OnClickListener {
    private String algorithmId;
    private String h5ActivityId;
    /**
     * Cached system line separator; company names have it stripped before display.
     */
    private String mLineSeparator = null;
    private String mProductId;
    private ProductContent mProductContent;
    private ProductContext mProductContext;
    private RatingBar mRatingBarTransactions;
    /**
     * Analytics parameters shared by every tracking call, created lazily by getTrackParam or
     * rebuilt by setArguments.
     */
    private HashMap<String, String> mTrackParams;
    private TextView mTextSupplierCountry;
    private TextView mTextSupplierName;
    private TextView mTextViewGoldSupplier;
    private TextView mTextViewOnSiteCheck;
    private TextView mTextViewResponseRate;
    private TextView mTextViewResponseRateKey;
    private TextView mTextViewResponseTime;
    private TextView mTextViewResponseTimeKey;
    private TextView mTextViewTransactions;
    private TextView mTextViewTransactionsKey;
    /**
     * Created on first use and reused for later displays.
     */
    private TransactionLevelDialog mTransactionLevelDialog;
    private View mViewBuyerProtectionContainer;
    private View mViewContainer;
    private View mViewLineAboveBuyerProtectionDown;
    private View mViewLineAboveBuyerProtectionUp;
    private ViewStub mViewStubBuyerProtection;
    private ViewStub mViewStubContainer;
    private String sceneryId;

    public ProductCompanyInfoPresenter(ViewStub viewStubContainer, String productId, ProductContext productContext) {
        mViewStubContainer = viewStubContainer;
        mProductId = productId;
        mProductContext = productContext;
    }

    /**
     * The map is rebuilt from scratch here, so login_id is included only if product content was
     * bound before this call.
     */
    public void setArguments(String algorithmId, String sceneryId, String h5ActivityId) {
        this.algorithmId = algorithmId;
        this.sceneryId = sceneryId;
        this.h5ActivityId = h5ActivityId;
        buildTrackParams();
    }

    /**
     * Returns false only when the product exists, offers trade assurance and the AB config enables
     * placing orders; any null content or product gives true.
     */
    private boolean isCommonDetail() {
        if (!(mProductContent == null || mProductContent.getProduct() == null || mProductContent == null || mProductContent.getProduct() == null || !mProductContent.getProduct().isTradeAssurance() || !ProductionABTestConfig.getInstance().isProductPlaceOrder())) {
            return false;
        }
        return true;
    }

    /**
     * Reuses the existing map, so references already handed out see the new values, and adds only
     * non-empty values.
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
        if (!(mProductContent == null || mProductContent.getSupplier() == null || TextUtils.isEmpty(mProductContent.getSupplier().getOwner_memberid()))) {
            mTrackParams.put("login_id", mProductContent.getSupplier().getOwner_memberid());
        }
        if (!TextUtils.isEmpty(mProductId)) {
            mTrackParams.put("product_id", mProductId);
        }
        if (isCommonDetail()) {
            mTrackParams.put("productdetail_type", "commendetail");
        } else {
            mTrackParams.put("productdetail_type", "orderdetail");
        }
    }

    /**
     * Updates only the detail type on the existing map and leaves the other keys untouched;
     * getTrackParam builds the map first if it is absent.
     */
    private void onProductChangeTrack() {
        if (isCommonDetail()) {
            getTrackParam().put("productdetail_type", "commendetail");
        } else {
            getTrackParam().put("productdetail_type", "orderdetail");
        }
    }

    /**
     * Does nothing when the content or the stub is null, and nothing beyond caching and storing
     * the content when the content has no supplier. The first call inflates the block and looks up
     * its views in the activity; later calls reuse those views and only refresh the data.
     */
    public void bindControlProductCompanyInfo(Activity activity, ProductContent productContent) {
        if (productContent != null && this.mViewStubContainer != null) {
            if (this.mLineSeparator == null) {
                this.mLineSeparator = System.getProperty("line.separator");
            }
            // A ViewStub can be inflated only once, so the container reference marks whether
            // inflation has already happened.
            if (this.mViewContainer == null) {
                this.mViewStubContainer.inflate();
                this.mViewContainer = activity.findViewById(R.id.company_info_container);
                this.mTextSupplierName = (TextView) activity.findViewById(R.id.company_name);
                this.mTextSupplierCountry = (TextView) activity.findViewById(R.id.company_ext_info);
                this.mTextViewGoldSupplier = (TextView) activity.findViewById(R.id.gold_supplier);
                this.mTextViewOnSiteCheck = (TextView) activity.findViewById(R.id.onsite_check);
                this.mTextViewResponseTimeKey = (TextView) activity.findViewById(R.id.resp_time_key);
                this.mTextViewResponseTime = (TextView) activity.findViewById(R.id.resp_time_value);
                this.mTextViewResponseRateKey = (TextView) activity.findViewById(R.id.resp_rate_key);
                this.mTextViewResponseRate = (TextView) activity.findViewById(R.id.resp_rate_value);
                this.mTextViewTransactionsKey = (TextView) activity.findViewById(R.id.company_transaction_key);
                this.mTextViewTransactions = (TextView) activity.findViewById(R.id.company_transaction_value);
                this.mRatingBarTransactions = (RatingBar) activity.findViewById(R.id.company_transaction_rating_bar);
                // The listener returns true for every event, so the bar never takes user input;
                // releasing a touch on it opens the level dialog instead.
                this.mRatingBarTransactions.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            ProductCompanyInfoPresenter.this.showTransactionLevelDialog();
                        }
                        return true;
                    }
                });
                activity.findViewById(R.id.company_group_title_title).setOnClickListener(this);
                activity.findViewById(R.id.visit_minisite).setOnClickListener(this);
                // Kept but not inflated here; it is inflated later, and only for trade-assurance
                // products.
                this.mViewStubBuyerProtection = (ViewStub) activity.findViewById(R.id.id_vs_buyer_protection);
            }
            // Stored before the views are filled, so click handlers and isCommonDetail see the new
            // product.
            this.mProductContent = productContent;
            SupplierInfo supplier = productContent.getSupplier();
            if (supplier != null) {
                String company_name = supplier.getCompany_name();
                if (!TextUtils.isEmpty(company_name)) {
                    // The company name is split at its last '['. For example, "Acme Co.[CN]" gives
                    // the name "Acme Co." and the extra line "[CN] | " followed by the business
                    // type; without a '[' the extra line is just the business type.
                    int lastIndexOf = company_name.lastIndexOf("[");
                    StringBuilder sb = new StringBuilder();
                    if (lastIndexOf > -1) {
                        String substring = company_name.substring(lastIndexOf);
                        if (!TextUtils.isEmpty(substring)) {
                            sb.append(substring);
                        }
                        company_name = company_name.substring(0, lastIndexOf);
                    }
                    if (sb.length() > 0) {
                        sb.append(" | ");
                    }
                    sb.append(supplier.getBussinessType());
                    String replace = company_name.replace(this.mLineSeparator, "");
                    this.mTextSupplierCountry.setText(sb.toString());
                    this.mTextSupplierName.setText(replace);
                }
                if (supplier.isGoldSupplier()) {
                    this.mTextViewGoldSupplier.setCompoundDrawablesWithIntrinsicBounds(GoldIconUtils.getGoldYearIcon(supplier.getJoinYears()), 0, 0, 0);
                    this.mTextViewGoldSupplier.setVisibility(View.VISIBLE);
                } else {
                    this.mTextViewGoldSupplier.setVisibility(View.GONE);
                }
                if (supplier.isHasOnsiteCheck()) {
                    this.mTextViewOnSiteCheck.setVisibility(View.VISIBLE);
                } else {
                    this.mTextViewOnSiteCheck.setVisibility(View.GONE);
                }
                // The stats rows are hidden only when all three values are empty; otherwise they
                // are shown, and each missing value is shown as "--".
                if (TextUtils.isEmpty(supplier.responseAveTimeRange) && TextUtils.isEmpty(supplier.responseRate) && TextUtils.isEmpty(supplier.transactionAmount)) {
                    this.mTextViewResponseTime.setVisibility(View.GONE);
                    this.mTextViewResponseTimeKey.setVisibility(View.GONE);
                    this.mTextViewResponseRate.setVisibility(View.GONE);
                    this.mTextViewResponseRateKey.setVisibility(View.GONE);
                    this.mTextViewTransactions.setVisibility(View.GONE);
                    this.mTextViewTransactionsKey.setVisibility(View.GONE);
                } else {
                    this.mTextViewResponseTime.setVisibility(View.VISIBLE);
                    this.mTextViewResponseTimeKey.setVisibility(View.VISIBLE);
                    this.mTextViewResponseRate.setVisibility(View.VISIBLE);
                    this.mTextViewResponseRateKey.setVisibility(View.VISIBLE);
                    this.mTextViewTransactionsKey.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(supplier.responseAveTimeRange)) {
                    this.mTextViewResponseTime.setText(supplier.responseAveTimeRange);
                } else {
                    this.mTextViewResponseTime.setText("--");
                }
                if (!TextUtils.isEmpty(supplier.responseRate)) {
                    this.mTextViewResponseRate.setText(supplier.responseRate);
                } else {
                    this.mTextViewResponseRate.setText("--");
                }
                // With no market product view, the label shows the transaction count. For example,
                // a count of 12 fills {{number}} with "12", while any count below 1 fills it with
                // an empty string; the label is also made non-clickable.
                if (this.mProductContent.marketProductView == null) {
                    this.mTextViewTransactionsKey.setOnClickListener(null);
                    this.mRatingBarTransactions.setVisibility(View.GONE);
                    this.mTextViewTransactions.setVisibility(View.VISIBLE);
                    if (supplier.transactionCount < 1) {
                        this.mTextViewTransactionsKey.setText(getContext().getString(R.string.knock_detail_transactions).replace("{{number}}", ""));
                    } else {
                        this.mTextViewTransactionsKey.setText(getContext().getString(R.string.knock_detail_transactions).replace("{{number}}", String.valueOf(supplier.transactionCount)));
                    }
                    if (!TextUtils.isEmpty(supplier.transactionAmount)) {
                        this.mTextViewTransactions.setText(supplier.transactionAmount);
                    } else {
                        this.mTextViewTransactions.setText("--");
                    }
                } else {
                    // For market products the label reads as a transaction level and opens the
                    // level dialog when clicked.
                    this.mTextViewTransactionsKey.setText(getContext().getText(R.string.wholesale_detail_transaction_level));
                    this.mTextViewTransactionsKey.setOnClickListener(this);
                    if (supplier.baoAccountCreditLevel == null) {
                        this.mRatingBarTransactions.setVisibility(View.GONE);
                        this.mTextViewTransactions.setVisibility(View.VISIBLE);
                        this.mTextViewTransactions.setText("--");
                    } else {
                        this.mRatingBarTransactions.setVisibility(View.VISIBLE);
                        this.mTextViewTransactions.setVisibility(View.GONE);
                        // Each credit level is worth half a star. Level 5 gives (5+1)/2 = 3 stars
                        // with a rating of 2.5, and level 4 gives 2 stars with a rating of 2.0.
                        this.mRatingBarTransactions.setNumStars((supplier.baoAccountCreditLevel.intValue() + 1) / 2);
                        this.mRatingBarTransactions.setRating(((float) supplier.baoAccountCreditLevel.intValue()) / 2.0f);
                    }
                }
                // The buyer-protection section appears only for non-market products when the
                // LanguageInterface check on the default language model passes. It is hidden again
                // on later binds that fail these conditions.
                if (this.mProductContent.marketProductView == null && LanguageInterface.getInstance().ifAppLanguageSetting(LanguageInterface.getInstance().getLangModelDefault())) {
                    // With a null product, the section keeps whatever visibility it already had.
                    if (this.mProductContent.getProduct() != null) {
                        if (this.mProductContent.getProduct().isTradeAssurance()) {
                            if (this.mViewBuyerProtectionContainer == null) {
                                // The layout resource must be set before inflate; non-common
                                // detail pages use the "more" variant.
                                if (!isCommonDetail()) {
                                    this.mViewStubBuyerProtection.setLayoutResource(R.layout.view_product_buyer_protection_more);
                                }
                                this.mViewStubBuyerProtection.inflate();
                                this.mViewBuyerProtectionContainer = activity.findViewById(R.id.group_buyer_protection_container);
                                this.mViewLineAboveBuyerProtectionUp = activity.findViewById(R.id.line_above_buyer_protection_up);
                                this.mViewLineAboveBuyerProtectionDown = activity.findViewById(R.id.line_above_buyer_protection_down);
                                activity.findViewById(R.id.buyer_protection_name).setOnClickListener(this);
                                // start_order and buyer_protection_more exist only in some of the
                                // layouts, hence the null checks.
                                if (activity.findViewById(R.id.start_order) != null) {
                                    activity.findViewById(R.id.start_order).setOnClickListener(this);
                                }
                                if (activity.findViewById(R.id.buyer_protection_more) != null) {
                                    activity.findViewById(R.id.buyer_protection_more).setOnClickListener(this);
                                }
                            }
                            this.mViewLineAboveBuyerProtectionUp.setVisibility(View.VISIBLE);
                            this.mViewLineAboveBuyerProtectionDown.setVisibility(View.VISIBLE);
                            this.mViewBuyerProtectionContainer.setVisibility(View.VISIBLE);
                        } else if (this.mViewBuyerProtectionContainer != null) {
                            this.mViewBuyerProtectionContainer.setVisibility(View.GONE);
                            this.mViewLineAboveBuyerProtectionUp.setVisibility(View.GONE);
                            this.mViewLineAboveBuyerProtectionDown.setVisibility(View.GONE);
                        }
                    }
                } else if (this.mViewBuyerProtectionContainer != null) {
                    this.mViewBuyerProtectionContainer.setVisibility(View.GONE);
                    this.mViewLineAboveBuyerProtectionUp.setVisibility(View.GONE);
                    this.mViewLineAboveBuyerProtectionDown.setVisibility(View.GONE);
                }
                // Recomputes the tracked detail type, because the trade-assurance state may differ
                // from the previous product.
                onProductChanged();
            }
        }
    }

    private void onProductChanged() {
        onProductChangeTrack();
    }

    public Context getContext() {
        // Valid only after a bind has inflated the container; before that the container is null.
        return this.mViewContainer.getContext();
    }

    public boolean onActivityResult(int requestCode, int resultCode) {
        // Resumes the order flow after a successful sign-in started with request code 9001.
        if (resultCode != Activity.RESULT_OK || requestCode != 9001) {
            return false;
        }
        // Resumes the order flow where onAssuranceStartOrderAction stopped for sign-in, and
        // returns true to mark the result as handled.
        onCheckAuthPermissionAction();
        return true;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (view.getId() == R.id.visit_minisite || view.getId() == R.id.company_group_title_title) {
            onVisitCompanyProfileAction();
        } else if (view.getId() == R.id.start_order) {
            onAssuranceStartOrderAction();
        } else if ((view.getId() == R.id.buyer_protection_name || view.getId() == R.id.buyer_protection_more) && this.mProductContent != null && this.mProductContent.getProduct() != null && !TextUtils.isEmpty(this.mProductContent.getProduct().getTradeAssuranceLPUrl())) {
            if (view.getId() == R.id.buyer_protection_name) {
                AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(this.mProductContext.getPageInfo().getPageName(), "TradeAssurance", getTrackParam(), 0);
            } else {
                AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(this.mProductContext.getPageInfo().getPageName(), "TradeAssurance", getTrackParam(), 0);
            }
            String string = getContext().getResources().getString(R.string.detail_trade_assurance_statement);
            HybridRequest hybridRequest = new HybridRequest();
            hybridRequest.mUrl = this.mProductContent.getProduct().getTradeAssuranceLPUrl();
            hybridRequest.mTitle = string;
            PageTrackInfo pageInfo = this.mProductContext.getPageInfo();
            // Page tracking fields are copied only when page info exists; otherwise the web view
            // request goes without them.
            if (pageInfo != null) {
                hybridRequest.mPageTrackName = pageInfo.getPageName();
                hybridRequest.mPageTrackId = pageInfo.getPageTrackId();
                hybridRequest.mSpmId = pageInfo.getSpmId();
                hybridRequest.mSpmRes = pageInfo.getSpmRes();
            }
            HybridInterface.getInstance().navToCommonWebView(getContext(), hybridRequest);
        } else if (view.getId() == R.id.company_transaction_key) {
            showTransactionLevelDialog();
        }
    }

    private void showTransactionLevelDialog() {
        // The dialog is built once with the container's context and shown again on each request.
        // Every display logs an event with empty parameters.
        if (this.mTransactionLevelDialog == null) {
            this.mTransactionLevelDialog = new TransactionLevelDialog(getContext());
        }
        this.mTransactionLevelDialog.show();
        AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(this.mProductContext.getPageInfo().getPageName(), "transaction_level_view", "", 0);
    }

    private void onVisitCompanyProfileAction() {
        if (this.mProductContent != null) {
            long productCompanyId = (this.mProductContent.getProduct() == null || this.mProductContent.getProduct().getCompany() == null) ? -1 : this.mProductContent.getProduct().getCompany().getCompanyId();
            // Fall back to the supplier id when the product carries no company id
            long companyId = (this.mProductContent.getSupplier() != null && productCompanyId == -1) ? this.mProductContent.getSupplier().getId() : productCompanyId;
            // For example, a product without company data and a supplier with id 77 opens the
            // minisite for "77"; if both are missing, "-1" is passed.
            AliSourcingProductsRouteImpl.getInstance().jumpToPageCompanyMinisiteByCompanyId(getContext(), String.valueOf(companyId), this.mProductId);
            // Market products log "minisite"; all others log "visit_minisite".
            if (this.mProductContent == null || this.mProductContent.marketProductView == null) {
                AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(this.mProductContext.getPageInfo().getPageName(), "visit_minisite", getTrackParam(), 0);
            } else {
                AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(this.mProductContext.getPageInfo().getPageName(), "minisite", getTrackParam(), 0);
            }
        }
    }

    /**
     * Lazily builds the map, so tracking calls made before setArguments still get the product and
     * type keys.
     */
    private HashMap<String, String> getTrackParam() {
        if (this.mTrackParams == null) {
            buildTrackParams();
        }
        return this.mTrackParams;
    }

    private void onAssuranceStartOrderAction() {
        AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(this.mProductContext.getPageInfo().getPageName(), "start_order", getTrackParam(), 0);
        MemberInterface instance = MemberInterface.getInstance();
        // When the user is not logged in, sign-in is opened for result 9001 and the flow continues
        // in onActivityResult. This requires the container's context to be an Activity.
        if (!instance.hasAccountLogin()) {
            instance.startMemberSignInPageForResult((Activity) getContext(), 9001);
        } else {
            onCheckAuthPermissionAction();
        }
    }

    /**
     * Opens the order form only when the content, supplier and product are all present. A supplier
     * id of zero or below is passed as null, and activityId is null unless the context is an
     * ActivityParentBase.
     */
    private void onStartAssuranceStartOrder() {
        String supplierId;
        String subject;
        String fobMinPrice;
        String fobPriceUnit;
        String activityId;
        if (this.mProductContent != null && this.mProductContent.getSupplier() != null && this.mProductContent.getProduct() != null) {
            if (this.mProductContent.getSupplier().getId() > 0) {
                supplierId = String.valueOf(this.mProductContent.getSupplier().getId());
            } else {
                supplierId = null;
            }
            if (this.mProductContent == null || this.mProductContent.getProduct() == null) {
                fobPriceUnit = null;
                fobMinPrice = null;
                subject = null;
            } else {
                subject = this.mProductContent.getProduct().getSubject();
                fobMinPrice = this.mProductContent.getProduct().getFobMinPrice();
                fobPriceUnit = this.mProductContent.getProduct().getFobPriceUnit();
            }
            if (getContext() instanceof ActivityParentBase) {
                activityId = ((ActivityParentBase) getContext()).getActivityId();
            } else {
                activityId = null;
            }
            AliSourcingProductsRouteImpl.getInstance().jumpToPageOrderPostForm(getContext(), this.mProductId, subject, fobMinPrice, fobPriceUnit, supplierId, "", this.mProductContent.getSupplier().getOwner_memberid(), this.mProductContent.getProduct().getTradeAssuranceDeposit(), activityId);
        }
    }

    private void onCheckAuthPermissionAction() {
        // Runs the permission check on the library's AsyncTask, with 2 as the first argument and
        // no task parameters.
        new CheckAuthPermissionAsyncTask().execute(2, new Void[0]);
    }

    private void onDisplayDialogNeedPermission(String message) {
        // Shows only a confirm button and cannot be cancelled, so the user must press confirm to
        // close it.
        DialogConfirm dialogConfirm = new DialogConfirm(getContext());
        dialogConfirm.setConfirmLabel(getContext().getResources().getString(R.string.common_confirm));
        dialogConfirm.setCancelLabel(null);
        dialogConfirm.setCancelable(false);
        dialogConfirm.setTextContent(message);
        dialogConfirm.show();
    }

    /**
     * The loading dialog is shown before the background check and dismissed after it. A 200
     * response opens the order form; any other response shows the server message.
     */
    class CheckAuthPermissionAsyncTask extends AsyncTask<Void, Void, PurposeOrderAuthResult> {
        private CheckAuthPermissionAsyncTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog appears only when the block is inflated and the context is an
            // ActivityParentBase.
            if (ProductCompanyInfoPresenter.this.mViewContainer != null && (ProductCompanyInfoPresenter.this.getContext() instanceof ActivityParentBase)) {
                ((ActivityParentBase) ProductCompanyInfoPresenter.this.getContext()).showDialogLoading();
            }
        }

        @Override
        protected PurposeOrderAuthResult doInBackground(Void... voidArr) {
            PurposeOrderAuthResult purposeOrderAuthResult;
            try {
                MemberInterface instance = MemberInterface.getInstance();
                instance.getCurrentAccountAccessToken();
                // The access token is sent only for a logged-in account, otherwise an empty string
                // is sent. Any exception turns into a null result, which shows a server error
                // toast.
                purposeOrderAuthResult = MemberInterface.getInstance().checkPurposeOrderAuth(ProductCompanyInfoPresenter.this.mProductId, "", "", instance.hasAccountLogin() ? instance.getCurrentAccountAccessToken() : "");
            } catch (Exception e) {
                e.printStackTrace();
                purposeOrderAuthResult = null;
            }
            return purposeOrderAuthResult;
        }

        @Override
        protected void onPostExecute(PurposeOrderAuthResult purposeOrderAuthResult) {
            // Results that arrive after the activity starts finishing are ignored entirely.
            if (ProductCompanyInfoPresenter.this.mViewContainer != null && !((Activity) ProductCompanyInfoPresenter.this.getContext()).isFinishing()) {
                if (ProductCompanyInfoPresenter.this.getContext() instanceof ActivityParentBase) {
                    ((ActivityParentBase) ProductCompanyInfoPresenter.this.getContext()).dismissDialogLoading();
                }
                if (purposeOrderAuthResult == null) {
                    Toast.makeText(ProductCompanyInfoPresenter.this.getContext(), ProductCompanyInfoPresenter.this.getContext().getString(R.string.str_server_status_err), Toast.LENGTH_LONG).show();
                    return;
                }
                // Only response code 200 counts as permission; any other code shows the server's
                // error message in a dialog.
                if (purposeOrderAuthResult.responseCode == 200) {
                    ProductCompanyInfoPresenter.this.onStartAssuranceStartOrder();
                } else {
                    ProductCompanyInfoPresenter.this.onDisplayDialogNeedPermission(purposeOrderAuthResult.errorMsg);
                }
                super.onPostExecute(purposeOrderAuthResult);
            }
        }
    }
}

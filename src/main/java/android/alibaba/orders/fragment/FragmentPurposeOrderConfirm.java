/*
 * Shows the last confirmation step of a multi-step purchase-order form, then submits the order.
 * Each time the page becomes visible, it copies the three steps' values from the fragment
 * arguments into fields and labelled text views, and starts a background load of supplier contact
 * details. onSubmitPurposeOrderAction asks for sign-in first and comes back through
 * onActivityResult once sign-in succeeds. It then resolves the supplier's aliId and posts the
 * order on the network queue. On success it either hands a chat message back to the calling
 * activity or opens the success page; on failure it shows a dialog. The submit job reads the
 * fields filled on visibility and the supplier record stored by the background load.
 */
package android.alibaba.orders.fragment;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.ContactInfo;
import android.alibaba.orders.R;
import android.alibaba.orders.activity.ActPurposeOrderSubmitSuccesss;
import android.alibaba.orders.dialog.DialogFailTip;
import android.alibaba.orders.model.IMTAOrderMessage;
import android.alibaba.support.base.model.IMTAOrderMessageInfo;
import android.alibaba.orders.sdk.biz.BizTradeAssurance;
import android.alibaba.orders.sdk.pojo.PIorPICreateResult;
import android.alibaba.orders.sdk.pojo.SubjectMatterDetail;
import android.alibaba.orders.sdk.pojo.TASupplierInfo;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.util.MonkeyUtils;
import android.alibaba.support.util.RateHelper;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Bundle;
import androidx.annotation.StringRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.graphics.resizelayout.ResizeScrollLayout;
import com.alibaba.intl.android.graphics.util.InputMethodUtil;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentPurposeOrderConfirm extends FragmentParentBase implements ResizeScrollLayout.OnResizeListener {
    /**
     * Passed as errorType to the two-argument onDisplayDialogErrorInfo; when it matches, the
     * confirm button also finishes the activity.
     */
    private final int PERMISSION_ERROR_TYPE = 2;
    /**
     * Null until the supplier load succeeds and initSupplierInfo stores it; the submit job reads
     * its aliId and accountId to choose how the supplier's aliId is found.
     */
    private TASupplierInfo mTASupplierInfo;
    private String mCompanyId;
    private String mSupplierAccountId;
    private String mProductId;
    /**
     * Filled during submission from the contact returned by the relation lookup, and only when
     * that lookup returns a contact.
     */
    private String mSupplierLoginId;

    // params one step begin
    private String mProductName;
    /**
     * Kept as the user entered it and may contain thousands commas; getTotalPrice and the chat
     * total strip them before parsing.
     */
    private String mProductUnitPrice;
    private String mProductQuantity;
    private String mProductQuantityUnit;
    // params one step end

    // params two step begin
    private String mShippingMethod;
    /**
     * Read only when building analytics parameters: a non-empty specific date is reported as the
     * shipping date, otherwise mDaysAfterShip is.
     */
    private String mSpecificDateShip;
    private String mDaysAfterShip;
    private String mInitialPayment;
    private String mBalancePayment;
    // params two step end

    // params three step begin
    private String mFirstName;
    private String mLastName;
    private String mCompanyName;
    private String mTelPhoneCountryCode;
    private String mTelPhoneRegionCode;
    private String mTelPhoneNumber;
    private String mMobileCountryCode;
    private String mMobileNumber;
    // params three step end

    TextView mTvProductName;
    TextView mTvUnitPrice;
    TextView mTvQuantity;
    TextView mTvTotalPrice;
    TextView mTvShippingMethod;
    TextView mTvInitialPayment;
    TextView mTvBalancePayment;

    TextView mTvPersonalName;
    TextView mTvPersonalCompanyName;
    TextView mTvEmail;
    TextView mTvTelNumber;
    TextView mTvMobileNumber;

    TextView mTvSupplierEmail;
    TextView mTvSupplierCompanyName;
    TextView mTvSupplierTelNumber;

    /**
     * Set by OnResize: true after the root layout last got shorter, which is taken to mean the
     * soft keyboard is open.
     */
    private boolean isInputKeyboardShow = false;
    /**
     * Read from the arguments on visibility. When true, a successful submit returns an order
     * message to the caller instead of opening the success page.
     */
    private boolean fromChat;

    /**
     * Only the page track info is stored here. setUserVisibleHint reads every step value from this
     * same arguments bundle, so those keys must be present when the page becomes visible.
     */
    public static FragmentPurposeOrderConfirm newInstance(PageTrackInfo pageTrackInfo) {
        FragmentPurposeOrderConfirm fragmentPurposeOrderConfirm = new FragmentPurposeOrderConfirm();
        Bundle bundle = new Bundle();
        bundle.putSerializable("_name_page_track_info", pageTrackInfo);
        fragmentPurposeOrderConfirm.setArguments(bundle);
        return fragmentPurposeOrderConfirm;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fragment_purpose_order_confirm, container, false);

        // The root layout reports size changes to OnResize, which is how keyboard visibility is
        // tracked.
        ResizeScrollLayout rootLayout = (ResizeScrollLayout) view.findViewById(R.id.id_form_activity_purpose_order_post);
        rootLayout.setOnResizeListener(this);

        // order infomation
        mTvProductName = (TextView) view.findViewById(R.id.id_tv_po_confirm_product_name);
        mTvUnitPrice = (TextView) view.findViewById(R.id.id_tv_po_confirm_price);
        mTvQuantity = (TextView) view.findViewById(R.id.id_tv_po_confirm_quantity);
        mTvTotalPrice = (TextView) view.findViewById(R.id.id_tv_po_confirm_total_price);
        mTvShippingMethod = (TextView) view.findViewById(R.id.id_tv_po_confirm_shipping_method);
        mTvInitialPayment = (TextView) view.findViewById(R.id.id_tv_po_confirm_initial_payment);
        mTvBalancePayment = (TextView) view.findViewById(R.id.id_tv_po_confirm_balance_payment);

        // personal info infomation
        mTvPersonalName = (TextView) view.findViewById(R.id.id_tv_po_confirm_name);
        mTvPersonalCompanyName = (TextView) view.findViewById(R.id.id_tv_po_confirm_company);
        mTvEmail = (TextView) view.findViewById(R.id.id_tv_po_confirm_email);
        mTvTelNumber = (TextView) view.findViewById(R.id.id_tv_po_confirm_phone);
        mTvMobileNumber = (TextView) view.findViewById(R.id.id_tv_po_confirm_mobile);

        // supplier info infomation
        mTvSupplierEmail = (TextView) view.findViewById(R.id.id_tv_po_confirm_supplier_email);
        mTvSupplierCompanyName = (TextView) view.findViewById(R.id.id_tv_po_confirm_supplier_company);
        mTvSupplierTelNumber = (TextView) view.findViewById(R.id.id_tv_po_confirm_supplier_tel);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // params
            Bundle bundle = getArguments();
            // Step one must come first: it reads the product, supplier account and company ids
            // that the supplier load below sends.
            initOneStepParameters(bundle);
            initTwoStepParameters(bundle);
            initThreeStepParameters(bundle);

            // load supplier information
            new LoadSupplierInfoAsyncTask().execute(2);

            if (bundle != null) {
                mPageTrackInfo = (PageTrackInfo) bundle.getSerializable("_name_page_track_info");
                this.fromChat = bundle.getBoolean("_from_chat");
            }

            // Closes a keyboard left open from an earlier step when this page is shown.
            if (isInputKeyboardShow) {
                InputMethodUtil.hideInputMethod(getActivity());
            }
        }
    }

    private void initOneStepParameters(Bundle bundle) {
        // Each field is overwritten only when its key is present; a missing key leaves both the
        // field and its label unchanged.
        if (bundle.containsKey("product_name_key")) {
            mProductName = bundle.getString("product_name_key");
            mTvProductName.setText(getSpannableText(R.string.ta_po_productname, mProductName));
        }

        if (bundle.containsKey("unit_price_key")) {
            mProductUnitPrice = bundle.getString("unit_price_key");
            mTvUnitPrice.setText(getSpannableText(R.string.quotation_form_unit_price, mProductUnitPrice));
        }

        if (bundle.containsKey("quantity_key")) {
            mProductQuantity = bundle.getString("quantity_key");

            if (bundle.containsKey("quantity_unit_key")) {
                mProductQuantityUnit = bundle.getString("quantity_unit_key");
            }
            mTvQuantity.setText(getSpannableText(R.string.post_rfq_quantity, mProductQuantity + " " + mProductQuantityUnit));
        }
        // Written whether or not quantity and price are present; getTotalPrice returns "0.00" when
        // either is missing. For example, price "1,200.50" and quantity "3" give "3601.50".
        mTvTotalPrice.setText(getSpannableText(R.string.ta_po_totalprice, getTotalPrice() + " " + getString(R.string.quotation_form_preferred_unit_price)));

        // These ids feed both the supplier-info request and the order post.
        if (bundle.containsKey("product_id_key")) {
            mProductId = bundle.getString("product_id_key");
        }

        if (bundle.containsKey("supplier_account_id_key")) {
            mSupplierAccountId = bundle.getString("supplier_account_id_key");
        }

        if (bundle.containsKey("company_id_key")) {
            mCompanyId = bundle.getString("company_id_key");
        }
    }

    private void initTwoStepParameters(Bundle bundle) {
        if (bundle.containsKey("shipping_method_key")) {
            mShippingMethod = bundle.getString("shipping_method_key");

            // The readable label is preferred for display, but mShippingMethod keeps the raw value
            // that is posted with the order and sent to analytics.
            if (bundle.containsKey("shipping_method_label_key")) {
                String tempShippingLabel = bundle.getString("shipping_method_label_key");
                mTvShippingMethod.setText(getSpannableText(R.string.ta_potwo_shippingmethod, tempShippingLabel));
            } else {
                mTvShippingMethod.setText(getSpannableText(R.string.ta_potwo_shippingmethod, mShippingMethod));
            }
        }

        if (bundle.containsKey("initial_payment_key")) {
            mInitialPayment = bundle.getString("initial_payment_key");
            // Payment amounts are shown with the same unit suffix as the total and are posted
            // exactly as received.
            mTvInitialPayment.setText(getSpannableText(R.string.ta_potwo_initialpayment, mInitialPayment + " " +  getString(R.string.quotation_form_preferred_unit_price)));
        }

        if (bundle.containsKey("balance_payment_key")) {
            mBalancePayment = bundle.getString("balance_payment_key");
            mTvBalancePayment.setText(getSpannableText(R.string.start_order_balance_payment, mBalancePayment + " " +  getString(R.string.quotation_form_preferred_unit_price)));
        }
    }

    private void initThreeStepParameters(Bundle bundle) {
        if (bundle.containsKey("first_name_key")) {
            mFirstName = bundle.getString("first_name_key");
        }

        if (bundle.containsKey("last_name_key")) {
            mLastName = bundle.getString("last_name_key");
        }
        // The name label is written even when neither name key is present.
        mTvPersonalName.setText(getSpannableText(R.string.my_profile_name, mFirstName + " " + mLastName));

        if (bundle.containsKey("company_name_key")) {
            mCompanyName = bundle.getString("company_name_key");

            // An empty company name hides its row; if the key is absent, the row is left as it is.
            if(!TextUtils.isEmpty(mCompanyName)) {
                mTvPersonalCompanyName.setText(getSpannableText(R.string.ta_pothree_companyname, mCompanyName));
            } else {
                mTvPersonalCompanyName.setVisibility(View.GONE);
            }
        }

        if (bundle.containsKey("tel_country_code_key")) {
            mTelPhoneCountryCode = bundle.getString("tel_country_code_key");
        }

        if (bundle.containsKey("tel_area_code_key")) {
            mTelPhoneRegionCode = bundle.getString("tel_area_code_key");
        }

        if (bundle.containsKey("tel_number_key")) {
            mTelPhoneNumber = bundle.getString("tel_number_key");
        }
        // The parts are joined with dashes, e.g. "86", "571" and "1234567" give "86-571-1234567".
        mTvTelNumber.setText(getSpannableText(R.string.ta_pothree_tel, mTelPhoneCountryCode + "-" + mTelPhoneRegionCode + "-" + mTelPhoneNumber));

        // The buyer email comes from the signed-in account, not from the arguments, and is shown
        // only when account info is available.
        if (MemberInterface.getInstance().hasAccountInfo()) {
            mTvEmail.setText(getSpannableText(R.string.ta_pothree_email, MemberInterface.getInstance().getCurrentAccountEmail()));
        }

        if (bundle.containsKey("mobile_country_code_key")) {
            mMobileCountryCode = bundle.getString("mobile_country_code_key");
        }

        if (bundle.containsKey("mobile_number_key")) {
            mMobileNumber = bundle.getString("mobile_number_key");
        }
        mTvMobileNumber.setText(getSpannableText(R.string.ta_pothree_mobile, mMobileCountryCode + "-" + mMobileNumber));
    }

    /**
     * Stores the record for the submit job and fills the three supplier labels from it.
     */
    private void initSupplierInfo(TASupplierInfo tsi) {
        this.mTASupplierInfo = tsi;
        mTvSupplierEmail.setText(getSpannableText(R.string.ta_pothree_email, tsi.email));
        mTvSupplierCompanyName.setText(getSpannableText(R.string.ta_pothree_companyname, tsi.companyName));
        mTvSupplierTelNumber.setText(getSpannableText(R.string.ta_pothree_tel, tsi.telephone));
    }

    /**
     * Resolves the string resource to a title and delegates to the String overload.
     */
    private SpannableString getSpannableText(@StringRes int res, String val) {
        return getSpannableText(getString(res), val);
    }

    /**
     * Builds "title: value" and colours only the title and its colon. For title "Email" the span
     * covers characters 0 to 6, "Email:", and leaves the space and the value uncoloured. The
     * exclusive-exclusive flags stop text inserted at either edge from taking the colour.
     */
    private SpannableString getSpannableText(String title, String val) {
        SpannableString spannable = new SpannableString(title + ": " + val);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_value_9)),
                0, title.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public class LoadSupplierInfoAsyncTask extends AsyncTask<Void, Void, TASupplierInfo> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading view shown here is dismissed in onPostExecute, but only when the
            // activity is still available.
            showLoadingControl();
        }

        @Override
        protected TASupplierInfo doInBackground(Void... params) {
            // Any failure of the request is caught and turns into a null result, which
            // onPostExecute reports with a toast.
            TASupplierInfo response = null;
            try {
                response = BizTradeAssurance.getInstance().purposeOrderSupplierInfo(mProductId, mSupplierAccountId, mCompanyId, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(TASupplierInfo result) {
            // When the activity is gone, the result is dropped so that no views are touched.
            if (isActivityAvaiable()) {
                dismisLoadingControl();

                if (result != null) {
                    initSupplierInfo(result);
                } else {
                    showToastMessage(getString(R.string.str_server_status_err), Toast.LENGTH_LONG);
                }
                super.onPostExecute(result);
            }
        }
    }

    /**
     * Public entry point for the submit action; it is also re-entered from onActivityResult after
     * a successful sign-in.
     */
    public void onSubmitPurposeOrderAction() {
        // A guest is sent to sign-in with REQUEST_LOGINED and nothing else happens on this call.
        if (!MemberInterface.getInstance().hasAccountLogin()) {
            onOpenAccountLoginPage();
            return;
        }

        // The submit event is logged before the MonkeyUtils check, so it is counted even when no
        // order is posted.
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "submit"
                , getAnalyticsTrackPageEnterParams(), 0);

        // When MonkeyUtils.isMonkeyEnable reports true, no order is posted and no loading view is
        // shown.
        if (!MonkeyUtils.isMonkeyEnable(getActivity())) {

            showLoadingControl();

            if (isActivityAvaiable()) {
                // Records that an order was posted before the outcome of the request is known.
                RateHelper.saveHavePostPo(getActivity(), true);
            }

            // The job runs on the network queue given to fire; the success or error callback then
            // handles its result.
            Async.on(FragmentPurposeOrderConfirm.this, new Job<PIorPICreateResult>() {
                @Override
                public PIorPICreateResult doJob() throws Exception {
                    String aliId = null;
                    // Because && binds tighter than ||, the relation lookup runs when the page
                    // came from chat, or when a loaded supplier record has no aliId or has a
                    // non-empty accountId. Otherwise the loaded record's aliId is used.
                    if (fromChat || mTASupplierInfo != null && (TextUtils.isEmpty(mTASupplierInfo.aliId) || !TextUtils.isEmpty(mTASupplierInfo.accountId))) {
                        // A null contact leaves aliId null, which skips the post below.
                        ContactInfo contactInfo = BizTradeAssurance.getInstance().getAccountInfoByRelation(mSupplierAccountId);
                        if (contactInfo != null) {
                            aliId = contactInfo.aliId;
                            mSupplierLoginId = contactInfo.loginId;
                        }
                    } else {
                        aliId = mTASupplierInfo.aliId;
                    }

                    PIorPICreateResult response = null;

                    // With no aliId nothing is posted and the job returns null, so the success
                    // callback shows the generic failure dialog.
                    if (!TextUtils.isEmpty(aliId)) {
                        List<SubjectMatterDetail> subjectMatterDetailList = new ArrayList<>();
                        // The order always has exactly one line item, priced in USD, built from
                        // the step-one fields.
                        subjectMatterDetailList.add(SubjectMatterDetail.buildPO(mProductId, null, mProductQuantityUnit,
                                mProductQuantity, "USD", mProductUnitPrice, mProductName));

                        // The total sent is the two-decimal rounded string from getTotalPrice, not
                        // the unrounded product used for the chat message.
                        response = BizTradeAssurance.getInstance().postCreatePIorPO(false,
                                mFirstName, mLastName, mTelPhoneCountryCode, mTelPhoneRegionCode, mTelPhoneNumber,
                                mMobileCountryCode, mMobileNumber, mCompanyName, mSupplierAccountId, aliId, subjectMatterDetailList,
                                "USD", mInitialPayment, mBalancePayment, mShippingMethod, false, getTotalPrice());
                    }
                    return response;
                }
            }).
                    success(new Success<PIorPICreateResult>() {
                        @Override
                        public void result(PIorPICreateResult response) {
                            dismisLoadingControl();
                            // Stored so that getAnalyticsTrackPageEnterParams can add the trade id
                            // to later events.
                            poResult = response;
                            if (poResult != null) {
                                // In the chat flow the new order is returned to the caller as JSON
                                // under "_ext_msg" with RESULT_OK, and the activity is finished
                                // below.
                                if (fromChat) {
                                    showToastMessage(R.string.detail_order_sent_successfull, Toast.LENGTH_SHORT);

                                    // Any exception while building the message, such as an
                                    // unparseable price or quantity, is caught. In that case no
                                    // result is set, but the page still finishes below.
                                    try {
                                        if (isActivityAvaiable()) {
                                            IMTAOrderMessageInfo orderMessageInfo = new IMTAOrderMessageInfo();
                                            orderMessageInfo.orderId = String.valueOf(poResult.tradeId);
                                            orderMessageInfo.orderEncryId = poResult.encryptTradeId;
                                            // As in getTotalPrice, commas are stripped, but unlike
                                            // it no rounding is applied. For example, 2.5 × 3
                                            // gives "US $ 7.5".
                                            orderMessageInfo.totalPrice = "US $ " + NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(mProductUnitPrice.replaceAll(",", "")) * Double.parseDouble(mProductQuantity));
                                            orderMessageInfo.orderProductCount = 1;
                                            orderMessageInfo.productTitle = mProductName;
                                            orderMessageInfo.onCreation = true;
                                            IMTAOrderMessage message = new IMTAOrderMessage(orderMessageInfo);

                                            Intent data = new Intent();
                                            data.putExtra("_ext_msg", JsonMapper.getJsonString(message));
                                            getActivity().setResult(Activity.RESULT_OK, data);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Opens the success page with the plain and encrypted trade
                                    // ids.
                                    onDisplaySubmitSuccessPage(String.valueOf(poResult.tradeId), poResult.encryptTradeId);
                                }

                                // Sent after poResult is set, so this event's parameters include
                                // TA_id.
                                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "submit_success",
                                        getAnalyticsTrackPageEnterParams(), 0);

                                // Clears the activity id held by the parent once the order has
                                // been created.
                                if (isActivityAvaiable() && getActivity() instanceof ActivityParentBase) {
                                    ((ActivityParentBase) getActivity()).saveActivityId("");
                                }

                                AliMonitorConfig.placeOrderSuccss();
                                finishActivity();
                            } else {
                                // A null response, including the case where no aliId was found, is
                                // reported with the generic message and leaves the page open.
                                AliMonitorConfig.placeOrderFailed(getString(R.string.ta_orderdetail_submit_failed));
                                onDisplayDialogErrorInfo(getString(R.string.ta_orderdetail_submit_failed));
                            }
                        }
                    }).
                    error(new android.nirvana.core.async.contracts.Error() {
                        @Override
                        public void error(Exception e) {
                            dismisLoadingControl();

                            // A 401 shows the permission dialog, which closes the page on confirm.
                            // Other server errors show the server's message in the failure dialog,
                            // or the generic message when the server sent none.
                            // Any other exception shows a generic message and leaves the page open
                            // for another try.
                            if (e != null && e instanceof ServerStatusException) {
                                ServerStatusException taServerStatusException = ((ServerStatusException) e);
                                if (taServerStatusException.code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                    onDisplayDialogNeedPermission(taServerStatusException.getMessage());
                                    AliMonitorConfig.placeOrderFailed(taServerStatusException.getMessage());
                                } else {
                                    // Non-401 server errors go to the fail-tip dialog, which
                                    // substitutes the generic text when the message is empty.
                                    onDisplaySubmitFailurePage(((ServerStatusException) e).getMessage());
                                    AliMonitorConfig.placeOrderFailed(taServerStatusException.getMessage());
                                }
                            } else {
                                AliMonitorConfig.placeOrderFailed(getString(R.string.ta_orderdetail_submit_failed));
                                onDisplayDialogErrorInfo(getString(R.string.ta_orderdetail_submit_failed));
                            }
                        }
                    }).fire(Queues.obtainNetworkQueue());
        }
    }

    /**
     * Request code for the sign-in page; onActivityResult matches it to resubmit.
     */
    private static final int REQUEST_LOGINED = 8007;

    private void onOpenAccountLoginPage() {
        MemberInterface.getInstance().startMemberSignInPageForResult(getActivity(), REQUEST_LOGINED);
    }

    /**
     * The success page receives the trade id as "_name_id" and the encrypted id as
     * "_name_encry_id"; this activity is then finished.
     */
    private void onDisplaySubmitSuccessPage(String id, String encryId) {
        Intent intent = new Intent();
        intent.putExtra("_name_id", id);
        intent.putExtra("_name_encry_id", encryId);
        intent.setClass(getActivity(), ActPurposeOrderSubmitSuccesss.class);
        startActivity(intent);
        finishActivity();
    }

    /**
     * An empty message falls back to the generic submit-failed text; nothing is shown when the
     * activity is unavailable.
     */
    protected void onDisplaySubmitFailurePage(String errorStr) {
        if (isActivityAvaiable()) {
            DialogFailTip dialogFailTip = DialogFailTip.getInstance(getPageInfo());
            dialogFailTip.setContent(TextUtils.isEmpty(errorStr) ? getString(R.string.ta_orderdetail_submit_failed) : errorStr);
            dialogFailTip.show(getFragmentManager(), getTag());
        }
    }

    /**
     * Multiplies unit price (commas removed) by quantity and rounds half-up to two decimals.
     * Missing or unparseable input leaves 0. For example, "1,234.5" × "2" gives "2469.00", while a
     * quantity of "1,000" fails to parse and gives "0.00".
     */
    private String getTotalPrice() {
        double totalPrice = 0;
        if (!TextUtils.isEmpty(mProductQuantity) && !TextUtils.isEmpty(mProductUnitPrice)) {
            if (mProductQuantity.length() > 0 && mProductUnitPrice.length() > 0) {
                String newMProductUnitPrice = mProductUnitPrice.replaceAll(",", "");
                try {
                    totalPrice = Double.parseDouble(newMProductUnitPrice) * Double.parseDouble(mProductQuantity);
                    // A BigDecimal built from a double keeps its exact binary value, so a product
                    // stored just under 1.005 rounds to 1.00, not 1.01.
                    BigDecimal tem = new BigDecimal(totalPrice);
                    totalPrice = tem.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // String.format uses Locale.US, so the decimal separator is always a dot.
        return String.format(Locale.US, "%.2f", totalPrice);
    }

    /**
     * Set by the submit success callback; null until an order has been created.
     */
    private PIorPICreateResult poResult;

    /**
     * A confirm-only dialog that cannot be cancelled. When errorType equals PERMISSION_ERROR_TYPE,
     * the confirm button also finishes the activity.
     */
    private void onDisplayDialogErrorInfo(String errorStr, final int errorType) {
        if (isActivityAvaiable()) {
            DialogConfirm dialogConfirm = new DialogConfirm(getActivity());
            dialogConfirm.setConfirmLabel(getString(R.string.str_confirm));
            dialogConfirm.setCancelLabel(null);
            dialogConfirm.setCancelable(false);
            dialogConfirm.setTextContent(errorStr);

            dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int type) {
                    switch (type) {
                        case Dialog.BUTTON_POSITIVE: {
                            // Only the permission variant closes the page; any other errorType
                            // leaves it open.
                            if (errorType == PERMISSION_ERROR_TYPE) {
                                finishActivity();
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            });
            dialogConfirm.show();
        }
    }

    /**
     * Same confirm-only, non-cancellable dialog, but its click handler does nothing extra for any
     * button, so the page stays open.
     */
    private void onDisplayDialogErrorInfo(String errorStr) {
        if (isActivityAvaiable()) {
            DialogConfirm dialogConfirm = new DialogConfirm(getActivity());
            dialogConfirm.setConfirmLabel(getString(R.string.str_confirm));
            dialogConfirm.setCancelLabel(null);
            dialogConfirm.setCancelable(false);
            dialogConfirm.setTextContent(errorStr);
            dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int type) {
                    switch (type) {
                        case Dialog.BUTTON_POSITIVE: {
                            break;
                        }
                        default:
                            break;
                    }
                }
            });
            dialogConfirm.show();
        }
    }

    /**
     * Used for 401 responses; the confirm button then finishes the activity.
     */
    private void onDisplayDialogNeedPermission(String msg) {
        onDisplayDialogErrorInfo(msg, PERMISSION_ERROR_TYPE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the sign-in request is handled: a successful sign-in resubmits the order, and a
        // cancelled sign-in does nothing.
        switch (requestCode) {
            case REQUEST_LOGINED:
                if (resultCode == Activity.RESULT_OK) {
                    onSubmitPurposeOrderAction();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public TrackMap getAnalyticsTrackPageEnterParams() {
        TrackMap map = new TrackMap();
        map.put("quality", mProductQuantity);
        map.put("ensuresontime", "yes");
        map.put("shipping method", mShippingMethod);
        if (!TextUtils.isEmpty(mSpecificDateShip)) {
            map.put("shipping date", mSpecificDateShip);
        } else {
            map.put("shipping date", mDaysAfterShip);
        }
        if (poResult != null && !TextUtils.isEmpty(String.valueOf(poResult.tradeId))) {
            map.put("TA_id", String.valueOf(poResult.tradeId));
        }
        if (getActivity() instanceof ActivityParentBase) {
            String s = ((ActivityParentBase) getActivity()).getActivityId();
            if (!TextUtils.isEmpty(s))
            {
                map.put("activity_id", s);
            }
        }
        return map;
    }

    @Override
    public void OnResize(int w, int h, int oldw, int oldh) {
        if (h < oldh) {
            isInputKeyboardShow = true;
        } else {
            isInputKeyboardShow = false;
        }
    }
}

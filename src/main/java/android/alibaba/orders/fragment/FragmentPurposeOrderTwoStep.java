/*
 * Runs one step of a purchase-order form: the user picks a shipping method from a list loaded in
 * the background and types an initial payment, and the balance is shown as the total price minus
 * that payment. Each time the page becomes visible, setUserVisibleHint reads ids, total price and
 * assurance value from the arguments bundle, starts two background loads (shipping methods and
 * supplier info) and re-checks the form. The initial-payment watcher normalises the typed text,
 * recomputes the balance and the over-limit error, then calls onCheckIfCouldNext, which toggles
 * the host activity's next button. onNextStepPurposeOrderAction writes the chosen values into the
 * same arguments bundle and hands it to the host activity. Touch, focus and resize listeners make
 * a tap on the shipping-method field open the choice dialog with no keyboard.
 */
package android.alibaba.orders.fragment;

import android.alibaba.orders.R;
import android.alibaba.orders.activity.ActivityPurposeOrderPost;
import android.alibaba.orders.sdk.biz.BizTradeAssurance;
import android.alibaba.orders.sdk.pojo.TASupplierInfo;
import android.alibaba.orders.util.CommaUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.DialogSingleChoiceList;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.util.TextWatcherUtil;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import com.google.android.material.textfield.TextInputLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.graphics.resizelayout.ResizeRelativeLayout;
import com.alibaba.intl.android.graphics.textdrawable.TextDrawable;
import com.alibaba.intl.android.graphics.util.InputMethodUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class FragmentPurposeOrderTwoStep extends FragmentParentBase
        implements View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener,
                TextView.OnEditorActionListener, ResizeRelativeLayout.OnResizeListener {
    /**
     * Bundle keys; onNextStepPurposeOrderAction writes the shipping method, its label, the initial
     * payment and the balance payment under them for the next step.
     */
    public static final String BALANCE_PAYMENT_KEY = "balance_payment_key";
    public static final String SHIPPING_METHOD_KEY = "shipping_method_key";
    public static final String SHIPPING_METHOD_LABEL_KEY = "shipping_method_label_key";
    public static final String INITIAL_PAYMENT_KEY = "initial_payment_key";
    public static final String TRADE_TERMS_LABEL_KEY = "trade_terms_label_key";
    /**
     * Ids read from the arguments in initOneStepParameters and sent with the supplier-info
     * request; mSupplierAccountId is filled from the supplier info when it is still empty.
     */
    private String mProductId;
    private String mCompanyId;
    private String mSupplierAccountId;

    /**
     * Text of the chosen shipping method; while it is null or empty the next button stays
     * disabled.
     */
    private String mShippingMethod;
    /**
     * Raw text of the initial payment; the parsed value below is what onCheckIfCouldNext compares
     * with 1 and with mTotalPrice.
     */
    private String mInitialPayment;
    private double        mNumberInitialPayment;
    private TextView mTVShippingMethod;
    private EditText mEditTextInitialPayment;
    private EditText mEditTextBalancePayment;

    /**
     * Choices shown in the shipping-method dialog; it starts empty and is replaced by the list
     * that LoadUnitAsyncTask returns.
     */
    private List<String> mShippingMethodHashMap = new ArrayList<String>();
    /**
     * Assurance value as text, taken from the arguments or from the supplier info; its parsed form
     * is kept in mAssuranceValueNumber.
     */
    private String       mAssuranceValue        = "";

    /**
     * Position of the chosen shipping method in mShippingMethodHashMap; -1 means nothing is
     * chosen, so the dialog opens with no preselection.
     */
    private int     mShippingMethodSelectedIndex = -1;
    /**
     * Set when the arguments bring a total that differs from the stored one; setUserVisibleHint
     * clears the payment and then resets the flag.
     */
    private boolean   mIfTotalPriceChange      = false;
    /**
     * Starts at 0, so until a total arrives any payment of 1 or more is over the limit and next
     * stays disabled.
     */
    private double    mTotalPrice              = 0d;
    private double    mAssuranceValueNumber    = 0d;

    /**
     * Drops the decimals of whole numbers and keeps two otherwise, always with a dot because of
     * Locale.US: 150.0 gives "150", 99.5 gives "99.50".
     */
    private String doubleTrans(double d){
        if(d % 1 == 0){
            return String.valueOf((long)d);
        }else {
            return String.format(Locale.US,"%.2f", d);
        }
    }

    /**
     * Only the track info is put into the arguments here; initRuntime later reads the price and id
     * keys from this same arguments bundle.
     */
    public static FragmentPurposeOrderTwoStep newInstance(PageTrackInfo trackInfo) {
        FragmentPurposeOrderTwoStep fragment = new FragmentPurposeOrderTwoStep();
        Bundle arguments = new Bundle();
        arguments.putSerializable("_name_page_track_info", trackInfo);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mPageTrackInfo = (PageTrackInfo) args.getSerializable("_name_page_track_info");
        }
    }

    /**
     * Holds the fragment's own arguments bundle, so the values written in
     * onNextStepPurposeOrderAction go into the arguments themselves.
     */
    private Bundle mData;

    /**
     * The ids are read on every call, but the total price and the assurance value are read only
     * when the total key is present. On the first visit with a total of 500 against the stored 0,
     * the change flag is set.
     */
    private void initRuntime() {
        mData = getArguments();
        if (mData != null) {
            initOneStepParameters(mData);
            if (mData.containsKey("total_price_key")) {
                double tmpValue = mData.getDouble("total_price_key");
                // Exact double comparison; an equal total leaves the flag false, so a payment
                // already typed survives a return to this page.
                if (tmpValue != mTotalPrice) {
                    mIfTotalPriceChange = true;
                    mTotalPrice = tmpValue;
                }

                mAssuranceValue = mData.getString("assurance_value_key");
                // On an empty or unparsable value, mAssuranceValueNumber keeps its earlier number.
                formatString2Number(mAssuranceValue);
            }
        }
    }

    private void initOneStepParameters(Bundle data) {
        if (data.containsKey("product_id_key")) {
            mProductId = data.getString("product_id_key");
        }

        if (data.containsKey("supplier_account_id_key")) {
            mSupplierAccountId = data.getString("supplier_account_id_key");
        }

        if (data.containsKey("company_id_key")) {
            mCompanyId = data.getString("company_id_key");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mFragmentRoot = inflater.inflate(R.layout.layout_frag_purpose_order_post_two_step, container, false);
        initBodyControl(mFragmentRoot);
        // Has an effect only while the page is visible, because onCheckIfCouldNext checks
        // getUserVisibleHint.
        onCheckIfCouldNext();

        displayNetworkUnavailable(mFragmentRoot);
        return mFragmentRoot;
    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }

    /**
     * Takes the payment text fresh from the field, but the number it compares is the one the
     * watcher last parsed. With a total of 100, a payment of 100 enables next, while 0.5 (below 1)
     * or 100.01 (above the total) disables it.
     */
    private void onCheckIfCouldNext() {
        if (getUserVisibleHint()) {
            mInitialPayment = mEditTextInitialPayment.getEditableText().toString();
            if ((TextUtils.isEmpty(mShippingMethod)) || TextUtils.isEmpty(mInitialPayment)
                    || mNumberInitialPayment > mTotalPrice||mNumberInitialPayment<1) {
                setNextButtonEnabled(false);
            } else {
                setNextButtonEnabled(true);
            }

        }
    }

    /**
     * Does nothing unless the host is an ActivityPurposeOrderPost.
     */
    public void setNextButtonEnabled(boolean flag) {
        if (getActivity() != null && getActivity() instanceof ActivityPurposeOrderPost) {
            ((ActivityPurposeOrderPost) getActivity()).setNavTextRightEnable(flag);
        }
    }

    /**
     * Wires the layout's resize callback, makes the shipping-method field open the dialog, shows a
     * placeholder until a method is known, and attaches the unit label and watcher to the payment
     * fields.
     */
    public void initBodyControl(View root) {
        ((ResizeRelativeLayout)root.findViewById(R.id.id_form_activity_purpose_order_post)).setOnResizeListener(this);
        mTVShippingMethod = (TextView) root.findViewById(R.id.id_tv_shipping_method_value);
        mTVShippingMethod.setOnClickListener(this);
        mTVShippingMethod.setOnFocusChangeListener(this);
        mTVShippingMethod.setOnTouchListener(this);
        // TYPE_NULL keeps the soft keyboard from opening here; the value comes only from the
        // dialog.
        mTVShippingMethod.setInputType(InputType.TYPE_NULL);
        if (TextUtils.isEmpty(mShippingMethod)) {
            mTVShippingMethod.setText(getString(R.string.ta_potwoplus_selectmethod));
        } else {
            mTVShippingMethod.setText(mShippingMethod);
        }

        // Shows the over-limit error under the initial-payment field.
        mTILInitialPayment = (TextInputLayout) root.findViewById(R.id.id_til_initial_payment);

        mEditTextBalancePayment = (EditText) root.findViewById(R.id.id_balance_payment_frag_two_step_purpose_order_post);
        // The unit label is drawn as a trailing drawable whose width is measured with the field's
        // own paint so the label text fits; it is gray on the balance field and black on the
        // payment field.
        Paint mPaint = mEditTextBalancePayment.getPaint();
        mEditTextBalancePayment.setCompoundDrawablesWithIntrinsicBounds(null, null, TextDrawable.builder().beginConfig()
                .textColor(Color.GRAY).fontSize((int)getResources().getDimension(R.dimen.dimen_md_text_size_body))
                .width((int)mPaint.measureText(getString(R.string.quotation_form_preferred_unit_price))
                ).endConfig().buildRect(getString(R.string.quotation_form_preferred_unit_price), Color.BLACK), null);
        mEditTextInitialPayment = (EditText) root.findViewById(R.id.id_price_frag_two_step_purpose_order_post);
        mEditTextInitialPayment.addTextChangedListener(mInitialPaymentWatcher);
        mEditTextInitialPayment.setOnEditorActionListener(this);
        Paint mEidtAmountPaint = mEditTextInitialPayment.getPaint();
        mEditTextInitialPayment.setCompoundDrawablesWithIntrinsicBounds(null, null, TextDrawable.builder().beginConfig()
                .textColor(Color.BLACK).fontSize((int)getResources().getDimension(R.dimen.dimen_md_text_size_body))
                .width((int)mEidtAmountPaint.measureText(getString(R.string.quotation_form_preferred_unit_price))
                ).endConfig().buildRect(getString(R.string.quotation_form_preferred_unit_price), Color.BLACK), null);
    }

    /**
     * Shared by both display-style methods; each call clears it, so a returned builder is
     * overwritten by the next call to either method.
     */
    private SpannableStringBuilder span;

    /**
     * Formats the label resource with the double, so its placeholder must take a floating value.
     * The two-decimal form of the value is then looked up in the text. When found after index 0,
     * its integer part gets thousands separators from CommaUtil, and everything from the value to
     * the end is styled at size 40 in orange.
     */
    private SpannableStringBuilder getTotalPriceDisplayStyle(double dFloat) {
        if (span == null) {
            span = new SpannableStringBuilder();
        }
        span.clear();
        String tmpP = String.format(getString(R.string.ta_purpose_order_assurance_value_2_label), dFloat);
        span.append(tmpP);
        String dPriceTmp=String.format("%.2f", dFloat);
        int start = tmpP.indexOf(String.valueOf(dPriceTmp));
        if (start > 0) {
            String[] dataStrings = dPriceTmp.split("\\.");
            if (dataStrings.length>1){
                String tmpDataString= CommaUtil.addComma(dataStrings[0]);
                // String.replace changes every occurrence of the integer digits in the label, not
                // only the one at start.
                tmpP=tmpP.replace(dataStrings[0],tmpDataString);
                span.clear();
                span.append(tmpP);
            }
            span.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, 40, null, null),
                    start, tmpP.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), start, tmpP.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * An empty value is shown as "0"; the styling starts at the first occurrence of the value and
     * is skipped when that occurrence is at index 0 or absent.
     */
    private SpannableStringBuilder getAssuranceValueDisplayStyle(String assuranceValue) {
        if (span == null) {
            span = new SpannableStringBuilder();
        }
        if (TextUtils.isEmpty(assuranceValue)) {
            assuranceValue = "0";
        }
        span.clear();
        String tmpP = String.format(getString(R.string.ta_purpose_order_assurance_value_label), assuranceValue);
        span.append(tmpP);
        int start = tmpP.indexOf(String.valueOf(assuranceValue));
        if (start > 0) {
            span.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, 40, null, null),
                    start, tmpP.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), start, tmpP.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
    /**
     * Loads supplier info off the main thread; an exception in the request is printed and yields
     * null. Results are applied only while the activity is available, and a null result changes
     * nothing.
     */
    public class LoadSupplierInfoAsyncTask extends AsyncTask<Void, Void, TASupplierInfo>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingControl();
        }

        @Override
        protected TASupplierInfo doInBackground(Void... params) {
            TASupplierInfo supplierInfo=null;
            try {
                supplierInfo = BizTradeAssurance.getInstance().purposeOrderSupplierInfo(mProductId,mSupplierAccountId,mCompanyId,"");
            }catch (Exception e){
                e.printStackTrace();
            }
            return supplierInfo;
        }

        @Override
        protected void onPostExecute(TASupplierInfo mTASupplierInfo) {
            if(isActivityAvaiable()) {
                dismisLoadingControl();
                if (mTASupplierInfo!=null){
                    mAssuranceValue = mTASupplierInfo.balanceAssuranceAmount;
                    formatString2Number(mAssuranceValue);
                    // An account id already taken from the arguments is never overwritten by the
                    // supplier info.
                    if (TextUtils.isEmpty(mSupplierAccountId)){
                        mSupplierAccountId = mTASupplierInfo.accountId;
                    }
                }
                super.onPostExecute(mTASupplierInfo);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Clearing isEditClick here means a tap started before the page switch cannot open the
        // dialog afterwards.
        super.setUserVisibleHint(isVisibleToUser);
        isEditClick = false;
        if (isVisibleToUser) {
            // Must run before the loads so the supplier request sees the ids from the arguments
            // and the total-change flag is up to date.
            initRuntime();
            new LoadUnitAsyncTask().execute(2);
            new LoadSupplierInfoAsyncTask().execute(2);
            onCheckIfCouldNext();

            // The keyboard flag comes from OnResize; a keyboard left open from another step is
            // hidden.
            if (isInputKeyboardShow){
                InputMethodUtil.hideInputMethod(getActivity());
            }

            if (mIfTotalPriceChange) {
                // setText("") also runs the watcher's empty branch; the block below then
                // recomputes from the empty text, so with a total of 250 the balance becomes "250"
                // and the error is cleared.
                mEditTextInitialPayment.setText("");
                mInitialPayment = "";
                mNumberInitialPayment = 0;
                if (mEditTextBalancePayment != null) {
                    mInitialPayment = mEditTextInitialPayment.getText().toString();
                    try {
                        if (TextUtils.isEmpty(mInitialPayment)) {
                            mNumberInitialPayment = 0;
                        } else {
                            mNumberInitialPayment = Double.parseDouble(mInitialPayment);
                        }
                        double dPrice=0;
                        if(mNumberInitialPayment>mTotalPrice){
                            String dPriceTmp= String.format("%.2f", mTotalPrice);
                            mTILInitialPayment.setError(getString(R.string.ta_potwo_maximum).replace("{{number}}",dPriceTmp));
                            mTILInitialPayment.setErrorEnabled(true);
                        }else{
                            mTILInitialPayment.setErrorEnabled(false);
                            dPrice = mTotalPrice - mNumberInitialPayment;
                        }
                        mEditTextBalancePayment.setText(doubleTrans(dPrice));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Cleared so later visits keep the typed payment until the total changes again.
                mIfTotalPriceChange = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_tv_shipping_method_value) {
            onShippingMethodDialogAction();
        }
    }

    /**
     * The cast below requires the fragment to be hosted by ActivityPurposeOrderPost. Both shipping
     * keys get the same text, and an empty balance is sent as "0".
     */
    public void onNextStepPurposeOrderAction() {
        if (mData == null) {
            mData = new Bundle();
        }
        mData.putString(SHIPPING_METHOD_KEY, mShippingMethod);
        mData.putString(SHIPPING_METHOD_LABEL_KEY, mShippingMethod);
        mData.putString(INITIAL_PAYMENT_KEY, mInitialPayment);
        mData.putString("supplier_account_id_key", mSupplierAccountId);
        String strBalancePayment = mEditTextBalancePayment.getText().toString();
        if (TextUtils.isEmpty(strBalancePayment)) {
            strBalancePayment = "0";
        }
        mData.putString(BALANCE_PAYMENT_KEY, strBalancePayment);
        ((ActivityPurposeOrderPost) getActivity())
                .onReplaceContentByFragment(2, mData);
    }

    /**
     * True only when the date, read as yyyy-MM-dd in GMT+8, is at or after midnight today in
     * GMT+8: today's date passes and yesterday's fails. A parse failure or null gives false, and
     * the lenient default parsing rolls an out-of-range month or day over rather than failing.
     */
    private boolean ifDateValid(String strDate) {
        boolean bResult = false;

        try {
            SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd");
            mFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            Date mTempDate = mFormat.parse(strDate);
            Calendar mCurrentDate = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
            mCurrentDate.set(Calendar.HOUR_OF_DAY, 0);
            mCurrentDate.set(Calendar.SECOND, 0);
            mCurrentDate.set(Calendar.MINUTE, 0);
            mCurrentDate.set(Calendar.MILLISECOND, 0);

            if (mTempDate.getTime() >= mCurrentDate.getTimeInMillis()) {
                bResult = true;
            }

        } catch (Exception e) {
            // an unparsable date counts as not valid
        }

        return bResult;
    }

    /**
     * Builds the dialog from the list as it stands, so it has no items before LoadUnitAsyncTask
     * has delivered. A selection stores the position and text, recolours the field and re-checks
     * the next button.
     */
    private void onShippingMethodDialogAction() {
        DialogSingleChoiceList dialog = new DialogSingleChoiceList(getActivity())
                .items(mShippingMethodHashMap.toArray(new String[mShippingMethodHashMap.size()]))
                .title(R.string.ta_potwoplus_selectmethod)
                .setOnSingleChoiceListener(new DialogSingleChoiceList.OnSingleChoiceListener() {
            @Override
            public void onSelect(Dialog dialog, View itemView, int position, CharSequence itemName) {
                mShippingMethodSelectedIndex = position;
                mShippingMethod = itemName.toString();
                mTVShippingMethod.setText(itemName);
                mTVShippingMethod.setTextColor(getResources().getColor(R.color.color_value_6));
                onCheckIfCouldNext();
            }
        });
        if (mShippingMethodSelectedIndex >= 0) {
            dialog.setSelected(mShippingMethodSelectedIndex);
        }
        dialog.show();
    }

    /**
     * Strips commas before parsing, so "1,234.50" becomes 1234.5; an empty value or a parse
     * failure leaves mAssuranceValueNumber unchanged.
     */
    private void formatString2Number(String totalValueString) {
        try {
            if (!TextUtils.isEmpty(totalValueString)) {
                totalValueString = totalValueString.replaceAll(",", "");
                mAssuranceValueNumber = Double.parseDouble(totalValueString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When a clean-up step changes the text, it is written back with setText and the cursor moves
     * to the end. That setText runs afterTextChanged again, so the balance and error are computed
     * only on the pass where no step changes the text.
     */
    private TextWatcher mInitialPaymentWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            TextWatcherUtil.deleteBlankByZeroStart(s);
            TextWatcherUtil.deleteDotbyNumberStart(s);
            String result = TextWatcherUtil.deleteRepeatDot(s.toString());
            if (!result.equals(s.toString())) {
                mEditTextInitialPayment.setText(result);
                mEditTextInitialPayment.setSelection(mEditTextInitialPayment.getText().toString().length());
            } else {
                CharSequence s2 = TextWatcherUtil.deleteAboveNumberWidth(s, 2);
                if (!s2.toString().equals(s.toString())) {
                    mEditTextInitialPayment.setText(s2);
                    mEditTextInitialPayment.setSelection(mEditTextInitialPayment.getText().toString().length());
                } else {
                    // With a total of 100, typing 30.5 shows a balance of "69.50", while typing
                    // 120 shows the maximum error and a balance of "0". A parse failure is printed
                    // and leaves the earlier number and balance.
                    if (s != null && s.length() > 0) {
                        mInitialPayment = s.toString();
                        double dPrice = 0;
                        try {
                            mNumberInitialPayment = Double.parseDouble(mInitialPayment);
                            if(mNumberInitialPayment>mTotalPrice){
                                String dPriceTmp= String.format(Locale.US, "%.2f", mTotalPrice);
                                mTILInitialPayment.setError(getString(R.string.ta_potwo_maximum).replace("{{number}}",dPriceTmp));
                                mTILInitialPayment.setErrorEnabled(true);
                            }else{
                                mTILInitialPayment.setErrorEnabled(false);
                                dPrice = mTotalPrice - mNumberInitialPayment;
                            }
                            mEditTextBalancePayment.setText(doubleTrans(dPrice));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // An empty field means the whole total is the balance, and no error is
                        // shown.
                        mNumberInitialPayment = 0;
                        double dPrice = mTotalPrice - mNumberInitialPayment;
                        mEditTextBalancePayment.setText(doubleTrans(dPrice));
                        mTILInitialPayment.setErrorEnabled(false);
                    }
                    onCheckIfCouldNext();
                }
            }
        }
    };

    /**
     * Loads the shipping-method choices off the main thread; an exception is printed and yields
     * null, which shows a server-error toast. A non-empty list preselects its first entry; an
     * empty list keeps the earlier method text.
     */
    public class LoadUnitAsyncTask extends AsyncTask<Void, Void, List<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingControl();
        }

        @Override
        protected List<String> doInBackground(Void... arg0) {
            List<String> listResultReply = null;
            try {
                listResultReply = BizTradeAssurance.getInstance().purposeOrderShippingMethodTradTermsUnits();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return listResultReply;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            if (isActivityAvaiable()) {
                dismisLoadingControl();
                if (result != null) {
                    mShippingMethodHashMap = result;
                    if (mShippingMethodHashMap.size() > 0) {
                        mShippingMethodSelectedIndex = 0;
                        mShippingMethod = mShippingMethodHashMap.get(mShippingMethodSelectedIndex);
                        mTVShippingMethod.setText(mShippingMethod);
                    }
                    // The value colour is applied even when the list is empty.
                    mTVShippingMethod.setTextColor(getResources().getColor(R.color.color_value_6));
                } else {
                    showToastMessage(getString(R.string.str_server_status_err), 1);
                }
            }
        }
    }

    /**
     * Set on touch down and cleared on IME next or a visibility change; only when it is still set
     * on touch up is the view tagged to open the dialog.
     */
    private boolean        isEditClick = false;
    private PageTrackInfo mPageTrackInfo;

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            isEditClick = false;
        }
        // Returning false lets the default IME action run as well.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // a tap marks the view so that the following focus change opens the dialog
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                isEditClick = true;
                break;
            case MotionEvent.ACTION_UP:
                if (isEditClick) {
                    v.setTag(true);
                }

                break;

            default:
                break;
        }
        // Returning false lets the view still take focus and clicks from the same touch.
        return false;
    }

    private TextInputLayout mTILInitialPayment;
    /**
     * performClick goes through onClick and opens the dialog on the tap that gave focus; resetting
     * the tag to false keeps a later focus gained without a new tap from reopening it.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            InputMethodUtil.hideInputMethod(getActivity());
            if (v.getTag() instanceof Boolean) {
                boolean mTemp = (Boolean) v.getTag();
                if (mTemp) {
                    v.performClick();
                    v.setTag(false);
                }
            }
        }
    }
    /**
     * Updated by OnResize and read in setUserVisibleHint to decide whether to hide the keyboard.
     */
    private boolean isInputKeyboardShow =false;
    /**
     * Equal or growing heights count as the keyboard being hidden.
     */
    @Override
    public void OnResize(int w, int h, int oldW, int oldH) {
        // a shrinking layout height means the soft keyboard is shown
        if(h<oldH){
            isInputKeyboardShow = true;
        }else{
            isInputKeyboardShow = false;
        }
    }
}

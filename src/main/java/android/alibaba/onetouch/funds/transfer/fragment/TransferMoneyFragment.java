/*
 * Lets the user enter a CNY transfer amount and a remark, checks the amount against a balance
 * fetched in the background, and on confirmation passes the filled-in TransferInfo to
 * TransferConfirmActivity. newInstance stores the TransferInfo in the arguments and onCreate reads
 * it back. onCreateView builds and wires the views and needs that argument to be present.
 * onActivityCreated starts AccountBalanceInfoAsynTask, whose result goes to bindData; bindData
 * sets availableMoney, awaitPayeeMoney and the quota-rule views that the text watcher and the
 * confirm click read later. Amounts are compared as longs that hold the entered value multiplied
 * by 100.
 */
package android.alibaba.onetouch.funds.transfer.fragment;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.funds.constants.PayeeType;
import android.alibaba.onetouch.funds.transfer.activity.TransferConfirmActivity;
import android.alibaba.onetouch.funds.transfer.sdk.biz.BizTransfer;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.AccountBalanceInfo;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.TransferInfo;
import android.alibaba.onetouch.funds.view.TextInputLimit;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.nirvanacoredpl.control.ButtonDPL;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class TransferMoneyFragment extends FragmentParentBase implements View.OnClickListener {

    /**
     * Read from the fragment arguments in onCreate. Its payeeType picks the payer or non-payer
     * branch in initData, the text watcher and bindData, and onClick writes the amount and remark
     * into this same object before handing it on.
     */
    private TransferInfo transferInfo;
    private TextView tv_transfer_title;
    private EditText et_transfer_money_input;
    private TextView tv_amount_verify;
    private View view_divider_line;
    private TextView tv_available_transfer_money;
    private TextView tv_available_transfer_money_title;
    private RelativeLayout rl_quota_limit;
    private TextView tv_quota_limit_title;
    private TextView tv_quota_limit_value;
    private TextView tv_look_rule;
    private RelativeLayout rl_transfer_money_history;
    private TextView tv_has_transfer_value;
    private TextView tv_has_return_value;
    private TextInputLimit id_transfer_remark;
    private ButtonDPL id_button_confirm_transfer;
    private View rl_quota_limit_rule;
    /** definition of variable for valid money */
    private long awaitPayeeMoney;
    /**
     * Upper bound for the entered amount times 100. It stays 0 until bindData gets a non-null
     * result, so until then any positive amount shows the insufficient warning and the confirm
     * click does not open the next screen.
     */
    private long availableMoney;
    /**
     * Text that replaces the {{amount}} placeholder in the insufficient-balance warning. It is
     * only used once accountBalanceInfo is non-null, which is the point at which bindData has set
     * it.
     */
    private String availableMoneyStr;
    /** definition of variable for input */
    private String amount;
    private String remark;
    /**
     * Kept so that asyncData can check the running task's status before it starts another one.
     */
    private AccountBalanceInfoAsynTask accountBalanceInfoAsynTask;

    /**
     * Last non-null balance result. The text watcher uses its null state to leave the warning
     * placeholder unfilled.
     */
    private AccountBalanceInfo accountBalanceInfo;

    private TextView tv_formula_first_title;
    private TextView tv_formula_first;
    private TextView tv_formula_second_title;
    private TextView tv_formula_second;
    private TextView tv_formula_symbol;
    private TextView tv_formula_third_title;
    private TextView tv_formula_third;
    private TextView tv_can_prepay_amount_title;
    private TextView tv_can_prepay_amount_content;
    private TextView tv_prepay_title;
    private TextView tv_prepay_content;

    /**
     * Cached across onCreateView calls, so the inflation and listener wiring inside the null check
     * run only once per fragment instance.
     */
    private View mRootView;

    /**
     * Factory that puts the TransferInfo under the key "transferInfo", which is the same key
     * onCreate reads back.
     */
    public static TransferMoneyFragment newInstance(TransferInfo transferInfo) {

        Bundle args = new Bundle();
        args.putParcelable("transferInfo", transferInfo);

        TransferMoneyFragment fragment = new TransferMoneyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            transferInfo = bundle.getParcelable("transferInfo");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The first call inflates the layout and attaches the listeners. Later calls reuse the
        // same root, so listeners are not added twice.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_transfer_money, container, false);
            tv_transfer_title = (TextView) mRootView.findViewById(R.id.tv_transfer_title);
            et_transfer_money_input = (EditText)mRootView.findViewById(R.id.et_transfer_money_input);
            tv_amount_verify = (TextView) mRootView.findViewById(R.id.tv_amount_verify);
            view_divider_line = mRootView.findViewById(R.id.overdue_divider_line_view);
            tv_available_transfer_money_title = (TextView) mRootView.findViewById(R.id.tv_available_transfer_money_title);
            tv_available_transfer_money = (TextView) mRootView.findViewById(R.id.tv_available_transfer_money);

            rl_transfer_money_history = (RelativeLayout) mRootView.findViewById(R.id.rl_transfer_money_history);
            tv_has_transfer_value = (TextView) mRootView.findViewById(R.id.tv_has_transfer_value);
            tv_has_return_value = (TextView) mRootView.findViewById(R.id.tv_has_return_value);
            id_transfer_remark = (TextInputLimit) mRootView.findViewById(R.id.id_transfer_remark);
            // Caps the remark input at 50 characters. onClick trims whatever was entered.
            id_transfer_remark.setLimitSize(50);

            id_button_confirm_transfer = (ButtonDPL) mRootView.findViewById(R.id.id_button_confirm_transfer);
            id_button_confirm_transfer.setOnClickListener(this);
            // Starts disabled. The text watcher enables the button only once the input parses to a
            // positive amount.
            id_button_confirm_transfer.setEnabled(false);

            // Dereferences transferInfo, so the fragment must be created with a non-null
            // TransferInfo argument (as newInstance does) before the view is built.
            initData(transferInfo.payeeType);

            et_transfer_money_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    // When the field loses focus, a non-empty amount is rewritten with exactly two
                    // decimals using half-up rounding, for example "3.5" becomes "3.50" and "7"
                    // becomes "7.00".
                    if (!hasFocus) {
                        amount = et_transfer_money_input.getText().toString();
                        if (!TextUtils.isEmpty(amount)) {
                            //保留两位小数
                            BigDecimal formatMoney = new BigDecimal(amount).setScale(2, BigDecimal.ROUND_HALF_UP);
                            et_transfer_money_input.setText(formatMoney.toString());
                        }
                    }
                }
            });

            et_transfer_money_input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    try {

                        // Drops digits beyond the second decimal and moves the cursor to the end,
                        // for example "12.345" becomes "12.34". setText fires this watcher again
                        // with the shortened text.
                        if (s.toString().contains(".")) {
                            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                                s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                                et_transfer_money_input.setText(s);
                                et_transfer_money_input.setSelection(s.length());
                            }
                        }

                        // A lone "." becomes "0." with the cursor placed after it.
                        if (s.toString().trim().substring(0).equals(".")) {
                            s = "0" + s;
                            et_transfer_money_input.setText(s);
                            et_transfer_money_input.setSelection(2);
                        }

                        // A leading zero followed by anything other than "." is cut back to just
                        // "0", for example "05" becomes "0". The method returns because setText
                        // already re-entered the watcher with the new text.
                        if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                            if (!s.toString().substring(1, 2).equals(".")) {
                                et_transfer_money_input.setText(s.subSequence(0, 1));
                                et_transfer_money_input.setSelection(1);
                                return;
                            }
                        }

                        // An empty field counts as 0 and disables the button. Text that
                        // Double.valueOf rejects falls into the catch and leaves the button state
                        // as it was.
                        double money = 0.0;
                        if(s.toString().length() == 0){
                            money = 0.00;
                        }else{
                            money = Double.valueOf(s.toString());
                        }

                        if (money > 0) {
                            id_button_confirm_transfer.setEnabled(true);
                        } else {
                            id_button_confirm_transfer.setEnabled(false);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {

                        // Re-reads the field, because onTextChanged may have replaced its text.
                        // Multiplying by 100 gives a long comparable with availableMoney, for
                        // example "12.34" gives 1234. An empty field makes the BigDecimal
                        // constructor throw NumberFormatException, which is caught, so the warning
                        // stays as it was and the button stays as onTextChanged set it.
                        amount = et_transfer_money_input.getText().toString();
                        //绝对整数
                        BigDecimal formatMoney = new BigDecimal(amount).multiply(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP);

                        // In payer mode, the exceed warning takes precedence. It shows when a
                        // known awaitPayeeMoney is positive and the amount is above it but still
                        // within availableMoney.
                        if (TextUtils.equals(transferInfo.payeeType, PayeeType.PAYEE_TYPE_PAYER) ) {//代付款

                            // Example: with awaitPayeeMoney 5000 and availableMoney 8000, an input
                            // of "60.00" (6000) shows the exceed warning, while "90.00" (9000)
                            // falls through to the insufficient warning below.
                            if (awaitPayeeMoney > 0 && formatMoney.longValue() > awaitPayeeMoney
                                    && formatMoney.longValue() <= availableMoney) {
                                tv_amount_verify.setVisibility(View.VISIBLE);
                                tv_amount_verify.setText(getResources().getString(R.string.otp_transfer_amount_exceed_warning));
                                view_divider_line.setVisibility(View.VISIBLE);
                            } else {
                                // If the amount is over availableMoney, the insufficient warning
                                // shows, and its placeholder is filled only once the balance has
                                // loaded. Otherwise the warning hides and the divider stays
                                // invisible but keeps its space.
                                if (formatMoney.longValue() > availableMoney) {
                                    tv_amount_verify.setVisibility(View.VISIBLE);
                                    String showEnabledBalanceStr = getResources().getString(R.string.otp_transfer_amount_insufficient_warning);
                                    if (accountBalanceInfo != null) {
                                        showEnabledBalanceStr = showEnabledBalanceStr.replace("{{amount}}",availableMoneyStr);
                                    }
                                    tv_amount_verify.setText(showEnabledBalanceStr);
                                    view_divider_line.setVisibility(View.VISIBLE);
                                } else {
                                    tv_amount_verify.setVisibility(View.GONE);
                                    view_divider_line.setVisibility(View.INVISIBLE);
                                }
                            }

                        } else {//非代付款
                            // The non-payer branch checks only the available balance, not
                            // awaitPayeeMoney.
                            if (formatMoney.longValue() > availableMoney) {
                                tv_amount_verify.setVisibility(View.VISIBLE);
                                String showEnabledBalanceStr = getResources().getString(R.string.otp_transfer_amount_insufficient_warning);
                                //没有获取到可用余额数据时，不替换金额占位符
                                if (accountBalanceInfo != null) {
                                    showEnabledBalanceStr = showEnabledBalanceStr.replace("{{amount}}", availableMoneyStr);
                                }

                                tv_amount_verify.setText(showEnabledBalanceStr);
                                view_divider_line.setVisibility(View.VISIBLE);
                            } else {
                                tv_amount_verify.setVisibility(View.GONE);
                                view_divider_line.setVisibility(View.INVISIBLE);
                            }
                        }

                        /** disable confirm button whenever the input is equal to zero */
                        if (formatMoney.longValue() > 0) {
                            id_button_confirm_transfer.setEnabled(true);
                        } else {
                            id_button_confirm_transfer.setEnabled(false);
                        }

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // Everything from here runs on every onCreateView call, so the rule layout is re-inflated
        // each time. bindData and the rule dialog always use the newest copy.
        rl_quota_limit = (RelativeLayout) mRootView.findViewById(R.id.rl_transfer_money_quota_limit);
        tv_look_rule = (TextView) mRootView.findViewById(R.id.tv_look_rule);
        tv_look_rule.setOnClickListener(this);
        tv_quota_limit_title = (TextView) mRootView.findViewById(R.id.
                                tv_quota_limit_title);
        tv_quota_limit_value = (TextView) mRootView.findViewById(R.id.tv_quota_limit_value);
        // Inflated without a parent, so it can later be passed as the custom content of the rule
        // dialog in onClick.
        rl_quota_limit_rule = getActivity().getLayoutInflater()
                              .inflate(R.layout.transfer_money_look_rule, null);
        tv_formula_first_title = (TextView) rl_quota_limit_rule.findViewById(R.id
                .formula_first_title_tv);
        tv_formula_first = (TextView) rl_quota_limit_rule.findViewById(R.id.formula_first_tv);
        tv_formula_second_title = (TextView) rl_quota_limit_rule.findViewById(R.id.formula_second_title_tv);
        tv_formula_second = (TextView) rl_quota_limit_rule.findViewById(R.id.formula_second_tv);
        tv_formula_symbol = (TextView) rl_quota_limit_rule.findViewById(R.id.formula_symbol_tv);
        tv_formula_third_title = (TextView) rl_quota_limit_rule.findViewById(R.id.formula_third_title_tv);
        tv_formula_third = (TextView) rl_quota_limit_rule.findViewById(R.id.formula_third_tv);

        tv_can_prepay_amount_title = (TextView) rl_quota_limit_rule.findViewById(R.id
                .can_prepay_amount_title_text_view);
        tv_can_prepay_amount_content = (TextView) rl_quota_limit_rule.findViewById(R.id.
                can_prepay_amount_content_text_view);
        tv_prepay_title = (TextView) rl_quota_limit_rule.findViewById(R.id
                .prepay_title_text_view);
        tv_prepay_content = (TextView) rl_quota_limit_rule.findViewById(R.id.
                prepay_content_text_view);

        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the views that bindData fills already exist when the task
        // finishes.
        asyncData();
    }

    /**
     * Chooses the title texts by payee type. Only payer mode shows the row with the paid and
     * returned totals.
     */
    private void initData(String payeeType) {
        if (TextUtils.equals(payeeType, PayeeType.PAYEE_TYPE_PAYER)) {
            tv_transfer_title.setText("\u57ab\u6b3e\u9000\u56de(CNY)");
            tv_available_transfer_money_title.setText("\u5f53\u524d\u6536\u6b3e\u4eba\u5f85\u8fd4\u8fd8\u57ab\u6b3eCNY");
            rl_transfer_money_history.setVisibility(View.VISIBLE);
        } else {
            tv_transfer_title.setText("\u8f6c\u6b3e\u91d1\u989d(CNY)");
            tv_available_transfer_money_title.setText("\u53ef\u8f6c\u6b3e\u603b\u4f59\u989dCNY");
            rl_transfer_money_history.setVisibility(View.GONE);
        }
    }

    /**
     * Starts a new balance task unless the existing one reports status 1. Without a network
     * connection it asks the base class to show its unavailable view on the root instead.
     */
    private void asyncData() {
        if (isNetworkConnected()) {
            if (accountBalanceInfoAsynTask == null || accountBalanceInfoAsynTask.getStatus() != 1) {
                accountBalanceInfoAsynTask = new AccountBalanceInfoAsynTask();
                accountBalanceInfoAsynTask.execute(2, new String[0]);
            }
        } else {
            displayNetworkUnavailable(mRootView, 1, RelativeLayout.class);
        }
    }

    /**
     * Fetches the balance off the main thread and delivers it to bindData. The loading indicator
     * is shown before the request and hidden after it.
     */
    public class AccountBalanceInfoAsynTask extends AsyncTask<String, Void, AccountBalanceInfo> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingControl();
        }

        @Override
        protected AccountBalanceInfo doInBackground(String... params) {

            // Any exception is printed and turned into a null result, which bindData ignores, so
            // the fields keep their previous values.
            AccountBalanceInfo result = null;
            try {
                result = BizTransfer.getInstance().getAccountBalanceInfo(transferInfo.payeeType, transferInfo.payeeName, transferInfo.payeeId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(AccountBalanceInfo result) {
            super.onPostExecute(result);

            // The loading indicator is dismissed even when binding is skipped. Binding happens
            // only while the activity is available and the fragment is attached, because bindData
            // reads resources and views.
            dismisLoadingControl();

            if (isActivityAvaiable() && isAdded()) {
                bindData(result);
            }
        }
    }

    /**
     * A null result changes nothing. A non-null one sets the limits the text watcher checks, the
     * balance texts for the current mode and the quota-limit section.
     */
    private void bindData(AccountBalanceInfo result) {

        if (result != null) {

            this.accountBalanceInfo = result;


            // When drawer info exists, the smaller of canPayAmount and transferableAmount becomes
            // the limit, together with its matching text. For example, 5000 against 8000 gives
            // 5000 with canPayAmountText. On a tie, the transferable amount is used.
            if (accountBalanceInfo != null && accountBalanceInfo.drawerAmountInfo != null) {

                //判断驻币可用额和可用余额谁小，然后取小的一个
                if (accountBalanceInfo.drawerAmountInfo.canPayAmount < accountBalanceInfo.transferableAmount) {
                    availableMoney = accountBalanceInfo.drawerAmountInfo.canPayAmount;
                    availableMoneyStr = accountBalanceInfo.drawerAmountInfo.canPayAmountText;
                } else {
                    availableMoney = accountBalanceInfo.transferableAmount;
                    availableMoneyStr = accountBalanceInfo.transferableAmountStr;
                }

            } else {
                //设置之前可用余额的逻辑 可用余额
                availableMoney = accountBalanceInfo.transferableAmount;
                availableMoneyStr = accountBalanceInfo.transferableAmountStr;
            }

            // Payer mode shows the amount awaiting return along with the paid and returned totals.
            // Other modes show only the transferable total.
            if (TextUtils.equals(transferInfo.payeeType, PayeeType.PAYEE_TYPE_PAYER)) {
                //代付款 代收款人待返还代付款金额 带小数
                BigDecimal awaitPayee = new BigDecimal(accountBalanceInfo.awaitPayeeAmount).divide(new BigDecimal(100))
                                        .setScale(2, BigDecimal.ROUND_HALF_UP);
                // The raw long is stored for the exceed check in afterTextChanged. It uses the
                // same scale as formatMoney there.
                awaitPayeeMoney = accountBalanceInfo.awaitPayeeAmount;

                tv_available_transfer_money.setText(accountBalanceInfo.awaitPayeeAmountStr);
                tv_has_transfer_value.setText(accountBalanceInfo.sumPayerAmountStr);
                tv_has_return_value.setText(accountBalanceInfo.advancePayeeAmountStr);
            } else {
                // 非代付款 可转账总余额
                BigDecimal transferableAmountBigDecimal = new BigDecimal(accountBalanceInfo.transferableAmount).divide(new BigDecimal(100))
                                                       .setScale(2, BigDecimal.ROUND_HALF_UP);
                tv_available_transfer_money.setText(accountBalanceInfo.transferableAmountStr);
            }

            /** set amount limit area */
            if (accountBalanceInfo != null && accountBalanceInfo.drawerAmountInfo != null) {
                // The quota section shows only when drawer info exists and its quotaLimit flag is
                // set. Otherwise it is hidden.
                if (accountBalanceInfo.drawerAmountInfo.quotaLimit) {
                    rl_quota_limit.setVisibility(View.VISIBLE);

                    // With no prepay amount, the rule formula reads quota, then wait-pay amount,
                    // then "+" and the usable amount. Each money text is put into the {{money}}
                    // placeholder of the currency-unit string.
                    if (accountBalanceInfo.drawerAmountInfo.prepayAmount == null) {//无预付款金额
                        tv_quota_limit_title.setText(getResources().getString(R.string.otp_transfer_money_quota_amount));
                        tv_quota_limit_value.setText(accountBalanceInfo.drawerAmountInfo.canPayAmountText);

                        tv_formula_first_title.setText(getResources().getString(R.string.otp_transfer_money_prepay_quota_amount));
                        String first = getResources().getString(R.string.otp_transfer_money_currency_unit);
                        first = first.replace("{{money}}",accountBalanceInfo.drawerAmountInfo.prepayQuotaAmountText);
                        tv_formula_first.setText(first);

                        tv_formula_second_title.setText(getResources().getString(R.string.otp_transfer_money_wait_pay_amount));
                        String second = getResources().getString(R.string.otp_transfer_money_currency_unit);
                        second = second.replace("{{money}}",accountBalanceInfo.drawerAmountInfo.waitPayAmountText);
                        tv_formula_second.setText(second);

                        tv_formula_symbol.setText("+");
                        tv_formula_third_title.setText(getResources().getString(R.string.otp_transfer_money_prepay_amount));

                        String third = getResources().getString(R.string.otp_transfer_money_currency_unit);
                        third = third.replace("{{money}}",accountBalanceInfo.drawerAmountInfo.canPayAmountText);
                        tv_formula_third.setText(third);

                        tv_can_prepay_amount_title.setText(getResources().getString(R.string.otp_transfer_money_pay_amount_title));
                        tv_can_prepay_amount_content.setText(getResources().getString(R.string.otp_transfer_money_pay_amount_content));

                        tv_prepay_title.setText(getResources().getString(R.string.otp_transfer_money_wait_prepay_amount_title));
                        tv_prepay_content.setText(getResources().getString(R.string.otp_transfer_money_wait_prepay_amount_content));


                    } else {
                        // With a prepay amount, the formula shows quota minus the amount already
                        // prepaid, giving the usable amount. The explanatory titles and contents
                        // switch to their prepay variants.
                        tv_quota_limit_title.setText(getResources().getString(R.string.otp_transfer_money_quota_amount_prepay));
                        tv_quota_limit_value.setText(accountBalanceInfo.drawerAmountInfo.canPayAmountText);

                        tv_formula_first_title.setText(getResources().getString(R.string.otp_transfer_money_prepay_quota_amount));
                        String first = getResources().getString(R.string.otp_transfer_money_currency_unit);
                        first = first.replace("{{money}}",accountBalanceInfo.drawerAmountInfo.prepayQuotaAmountText);
                        tv_formula_first.setText(first);

                        tv_formula_second_title.setText(getResources().getString(R.string.otp_transfer_money_had_pay_amount));
                        String second = getResources().getString(R.string.otp_transfer_money_currency_unit);
                        second = second.replace("{{money}}",accountBalanceInfo.drawerAmountInfo.prepayAmountText);
                        tv_formula_second.setText(second);

                        tv_formula_symbol.setText("-");
                        tv_formula_third_title.setText(getResources().getString(R.string.otp_transfer_money_prepay_amount_can_use));

                        String third= getResources().getString(R.string.otp_transfer_money_currency_unit);
                        third = third.replace("{{money}}",accountBalanceInfo.drawerAmountInfo.canPayAmountText);
                        tv_formula_third.setText(third);

                        tv_can_prepay_amount_title.setText(getResources().getString(R.string.otp_transfer_money_can_prepay_amount_title));
                        tv_can_prepay_amount_content.setText(getResources().getString(R.string.otp_transfer_money_can_prepay_amount_content));

                        tv_prepay_title.setText(getResources().getString(R.string.otp_transfer_money_prepay_amount_title));
                        tv_prepay_content.setText(getResources().getString(R.string.otp_transfer_money_prepay_amount_content));

                    }

                } else {
                    // Hidden when the flag is off, so an earlier visible state does not persist
                    // after a new result.
                    rl_quota_limit.setVisibility(View.GONE);
                }
            } else {
                rl_quota_limit.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // The confirm button and the rule link are the only views that register this fragment as
        // their click listener.
        int id = v.getId();
        if (id == R.id.id_button_confirm_transfer) {
            Map<String, String> arg = new HashMap<>(1);
            arg.put("button.title", String.valueOf(getString(R.string.otp_transfer_next_confirm)));
            // Reports a StartConfirm event, passing the button's title as its single parameter.
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getContext().getPackageName(),
                    "StartConfirm", arg, 0);


            // Re-reads the amount and the trimmed remark at click time, so a field that still has
            // focus and has not been rounded is read as typed.
            amount = et_transfer_money_input.getText().toString();
            remark = id_transfer_remark.getText().toString().trim();

            if (!TextUtils.isEmpty(amount)) {
                try {
                    BigDecimal formatMoney = new BigDecimal(amount).setScale(2, BigDecimal.ROUND_HALF_UP);
                    // Writing back the rounded text fires the text watcher again, which refreshes
                    // the warning for the final value.
                    et_transfer_money_input.setText(formatMoney.toString());

                    BigDecimal multiplyMoney = formatMoney.multiply(new BigDecimal(100));

                    // transferInfo is updated even when the amount is over the limit. In that case
                    // it is just not sent on.
                    if(transferInfo != null){
                        transferInfo.amount = multiplyMoney.longValue();
                        transferInfo.remark = remark;
                    }


                    // Only amounts within availableMoney open the confirm screen. For example,
                    // "12.5" becomes 1250 and is sent on when availableMoney is at least 1250.
                    // Larger amounts do nothing here beyond the warning the watcher already shows.
                    if (multiplyMoney.longValue() <= availableMoney) {
                        Intent intent = new Intent(getContext(),TransferConfirmActivity.class);
                        // NEW_TASK is set because the activity is started through getContext()
                        // rather than through the fragment.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("transferInfo", transferInfo);
                        getContext().startActivity(intent);
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

        } else if(id==R.id.tv_look_rule){
            // Shows the latest inflated rule layout in a confirm dialog. Because it is not
            // cancelable, the dialog closes through its confirm button.
            DialogConfirm dialog = new DialogConfirm(getContext());
            if(rl_quota_limit_rule!=null){
                dialog.setCustomContent(rl_quota_limit_rule);
                dialog.setConfirmLabel(getString(R.string.otp_common_ok));
                dialog.setCancelable(false);
                dialog.setConfirmPositiveColorRes(R.color.color_standard_B2_8);
                dialog.show();
            }
        }
    }
}

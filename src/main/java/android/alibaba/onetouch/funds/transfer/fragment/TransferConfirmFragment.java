/*
 * Shows a pending funds transfer for the user to confirm, requests a one-time verification code,
 * then submits the transfer with that code. The TransferInfo arrives through the fragment
 * arguments. It fills read-only fields once the activity exists, and both background tasks share
 * it. The submit task reads messageCode, which onClick writes just before starting that task. The
 * submit button stays disabled until a code request returns, and a 60-second countdown then blocks
 * new requests through the timing flag. A result with response code 200 broadcasts a close of the
 * transfer flow, opens the result screen and finishes; any other result shows a failure dialog
 * chosen by response code and reports that code to monitoring.
 */
package android.alibaba.onetouch.funds.transfer.fragment;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.funds.constants.BroadcastActionConstants;
import android.alibaba.onetouch.funds.constants.PayeeType;
import android.alibaba.onetouch.funds.constants.TransferTextUntils;
import android.alibaba.onetouch.funds.transfer.activity.TransferSubmitResultActivity;
import android.alibaba.onetouch.funds.transfer.sdk.biz.BizTransfer;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.TransferInfo;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.TransferSubmitResult;
import android.alibaba.onetouch.funds.util.FundsMonitorUtil;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.nirvanacoredpl.control.ButtonDPL;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class TransferConfirmFragment extends FragmentParentBase implements View.OnClickListener {
    /**
     * Never null after onCreate, which substitutes an empty TransferInfo when none is passed; the
     * display code, the submit step and both background tasks read it.
     */
    private TransferInfo transferInfo;
    private TextView tv_payee_type_value, tv_payee_value,
            tv_bank_value, tv_account, tv_money_value, tv_subsidiaryName_value,
            tv_verify_tip, tv_verify_value;
    private TextView tv_verify_code_get;
    private TextView tv_subsidiaryName_title;
    private ButtonDPL id_button_submit_transfer;


    /**
     * Both task references are kept so onClick can skip starting a second task of the same kind
     * while one is still running.
     */
    private GetVerifyCodeAsynTask getVerifyCodeAsynTask;
    private SubmitSettlementAsynTask submitSettlementAsynTask;
    private RelativeLayout rl_verify_tip;
    private EditText et_verify_input;
    /**
     * Set to true only when a code request returns a non-empty destination, and cleared in the
     * countdown's onFinish; while true, taps on the get-code text do nothing beyond analytics.
     */
    private boolean timing = false;
    private VerifyCountDownTimer timer;

    /**
     * The key "transferInfo" must match the one onCreate reads back.
     */
    public static TransferConfirmFragment newInstance(TransferInfo transferInfo1) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("transferInfo", transferInfo1);
        TransferConfirmFragment fragment = new TransferConfirmFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Covers both a missing arguments bundle and a bundle without the parcelable, so later
        // field reads never dereference a null TransferInfo.
        if (bundle != null) {
            transferInfo = bundle.getParcelable("transferInfo");
        } else {
            transferInfo = new TransferInfo();
        }
        if (transferInfo == null) {
            transferInfo = new TransferInfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops tick and finish callbacks that would otherwise touch widgets after
        // the fragment is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Cached so a recreated view reuses the same inflated tree, and views and listeners are bound
     * only once per fragment instance.
     */
    private View mRootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_transfer_confirm, container, false);
            tv_payee_type_value = (TextView) mRootView.findViewById(R.id.tv_payee_type_value);
            tv_payee_value = (TextView) mRootView.findViewById(R.id.tv_payee_value);
            tv_bank_value = (TextView) mRootView.findViewById(R.id.tv_bank_value);
            tv_account = (TextView) mRootView.findViewById(R.id.tv_account);
            tv_subsidiaryName_title = (TextView) mRootView.findViewById(R.id.tv_subsidiaryName_title);
            tv_subsidiaryName_value = (TextView) mRootView.findViewById(R.id.tv_subsidiaryName_value);
            tv_money_value = (TextView) mRootView.findViewById(R.id.tv_money_value);
            rl_verify_tip = (RelativeLayout) mRootView.findViewById(R.id.rl_verify_tip);
            tv_verify_tip = (TextView) mRootView.findViewById(R.id.tv_verify_tip);
            tv_verify_value = (TextView) mRootView.findViewById(R.id.tv_verify_value);
            et_verify_input = (EditText) mRootView.findViewById(R.id.et_verify_input);
            // Caps the verification code entry at 6 characters.
            InputFilter[] filters = {new InputFilter.LengthFilter(6)};
            et_verify_input.setFilters(filters);
            tv_verify_code_get = (TextView) mRootView.findViewById(R.id.tv_verify_code_get);
            tv_verify_code_get.setOnClickListener(this);
            id_button_submit_transfer = (ButtonDPL) mRootView.findViewById(R.id.id_button_submit_transfer);
            id_button_submit_transfer.setOnClickListener(this);
            // Enabled again only in showVerifyTip, so a code can't be submitted before a code
            // request has returned.
            id_button_submit_transfer.setEnabled(false);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (transferInfo != null) {
            // Called here rather than in onCreate because initTransferInfo writes into views that
            // onCreateView binds.
            initTransferInfo(transferInfo.payeeType);
        }
    }

    private void initTransferInfo(String payeeType) {
        if (transferInfo != null) {
            tv_payee_type_value.setText(transferInfo.payeeTypeName);
            tv_payee_value.setText(transferInfo.payeeName);
            tv_bank_value.setText(transferInfo.bankName);
            // Numeric account strings are reformatted with blanks by addBlank; anything else is
            // shown as stored.
            if (TransferTextUntils.isNumeric(transferInfo.bankAccount)) {
                tv_account.setText(TransferTextUntils.addBlank(transferInfo.bankAccount));
            } else {
                tv_account.setText(transferInfo.bankAccount);
            }
            //转换为元并且四舍五入取两位小数
            try {
                // The stored amount is in hundredths, e.g. 12345 becomes 123.45 and 5 becomes
                // 0.05; if the conversion throws, the money field keeps its layout text.
                BigDecimal amountYuan = new BigDecimal(transferInfo.amount).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP);
                tv_money_value.setText(amountYuan.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Payer transfers have no subsidiary, so both subsidiary rows are hidden; every other
            // payee type shows them with subsidiaryName.
            if (TextUtils.equals(payeeType, PayeeType.PAYEE_TYPE_PAYER)) {
                tv_subsidiaryName_title.setVisibility(View.GONE);
                tv_subsidiaryName_value.setVisibility(View.GONE);
            } else {
                tv_subsidiaryName_title.setVisibility(View.VISIBLE);
                tv_subsidiaryName_value.setVisibility(View.VISIBLE);
                tv_subsidiaryName_value.setText(transferInfo.subsidiaryName);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_verify_code_get) {
            // analytics
            Map<String, String> params = new HashMap<>(1);
            // The click is tracked even when the countdown makes the tap a no-op.
            params.put(" button.title", String.valueOf(getString(R.string.otp_transfer_SMS_send)));
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getContext().getPackageName(), "GetVerifyCode", params, 0);
            if (!timing) {
                //当没有获取成功就隐藏提示框
                rl_verify_tip.setVisibility(View.INVISIBLE);
                // 1 = task still running
                if (getVerifyCodeAsynTask == null || getVerifyCodeAsynTask.getStatus() != 1) {
                    // A new task object is created for every request rather than re-running the
                    // finished one.
                    getVerifyCodeAsynTask = new GetVerifyCodeAsynTask();
                    getVerifyCodeAsynTask.execute(2, new String[]{});
                }
            }
        } else if (viewId == R.id.id_button_submit_transfer) {
            // analytics
            Map<String, String> params = new HashMap<>(1);
            params.put(" button.title", String.valueOf(getString(R.string.otp_transfer_confirm_submit)));
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getContext().getPackageName(), "ConfirmTransfer", params, 0);
            String pwd = et_verify_input.getText().toString();
            // An empty code starts no submission; the hint is replaced with the SMS placeholder in
            // a warning color instead.
            if (TextUtils.isEmpty(pwd)) {
                et_verify_input.setHint(getResources().getString(R.string.otp_transfer_SMS_placehodler));
                et_verify_input.setHintTextColor(getResources().getColor(R.color.color_standard_F2_1));
            } else {
                // Written into the shared TransferInfo before the task starts, because
                // doInBackground reads messageCode from there.
                transferInfo.messageCode = pwd;
                // 1 = task still running
                if (submitSettlementAsynTask == null || submitSettlementAsynTask.getStatus() != 1) {
                    submitSettlementAsynTask = new SubmitSettlementAsynTask();
                    submitSettlementAsynTask.execute(2, new String[]{});
                }
            }
        }
    }

    /**
     * Enables submit whatever the outcome. A non-empty destination counts as success: a value
     * containing "@", such as an email address, selects the mail tip and anything else the phone
     * tip. The destination is shown and a 60,000 ms timer ticking every 1,000 ms is started. A
     * null or empty destination shows a failure toast and restores the send label.
     */
    private void showVerifyTip(boolean result, String sendnumber) {
        id_button_submit_transfer.setEnabled(true);

        if (result && !TextUtils.isEmpty(sendnumber)) {
            //提示发送成功并且显示发送的邮箱或者显示手机号码
            rl_verify_tip.setVisibility(View.VISIBLE);
            if (sendnumber.contains("@")) {
                tv_verify_tip.setText(getResources().getString(R.string.otp_transfer_verify_code_to_mail));
            } else {
                tv_verify_tip.setText(getResources().getString(R.string.otp_transfer_verify_code_to_tel));
            }
            tv_verify_value.setText(sendnumber);
            //开始倒计时,倒计时完成后重置为未完成发送的状态
            timer = new VerifyCountDownTimer(60 * 1000, 1000);
            timing = true;
            tv_verify_code_get.setTextColor(getResources().getColor(R.color.color_standard_N2_2));
            timer.start();
        } else {
            //发送失败
            showToastMessage(getResources().getString(R.string.otp_transfer_verify_code_fail_tip), Toast.LENGTH_SHORT);
            rl_verify_tip.setVisibility(View.INVISIBLE);
            changeVerifyAction(false);
        }
    }

    /**
     * True shows the "sending" label in the dimmed color while a request runs; false restores the
     * send label in its normal color.
     */
    private void changeVerifyAction(boolean doing) {
        if (doing) {
            tv_verify_code_get.setText(getResources().getString(R.string.otp_transfer_SMS_sending));
            tv_verify_code_get.setTextColor(getResources().getColor(R.color.color_standard_N2_2));
        } else {
            tv_verify_code_get.setText(getResources().getString(R.string.otp_transfer_SMS_send));
            tv_verify_code_get.setTextColor(getResources().getColor(R.color.color_standard_N2_4));
        }
    }

    //提交结算
    public class SubmitSettlementAsynTask extends AsyncTask<String, Void, TransferSubmitResult> {

        @Override
        protected void onPreExecute() {
            // The loading indicator stays up until onPostExecute dismisses it.
            showLoadingControl();
        }

        @Override
        protected TransferSubmitResult doInBackground(String... params) {
            // Stays null if the call throws; transferResult then treats it as an unknown failure
            // and reports "0" to monitoring.
            TransferSubmitResult transferSubmitResult = null;

            try {
                transferSubmitResult = BizTransfer.getInstance().transferSubmit(transferInfo.amount,
                        transferInfo.payeeType,
                        transferInfo.payeeName,
                        transferInfo.payeeId,
                        transferInfo.bankId,
                        transferInfo.bankName,
                        transferInfo.bankAccount,
                        transferInfo.messageCode,
                        transferInfo.subsidiaryId,
                        transferInfo.remark
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
            return transferSubmitResult;
        }

        @Override
        protected void onPostExecute(TransferSubmitResult transferSubmitResult) {
            super.onPostExecute(transferSubmitResult);
            // The loading indicator is dismissed before the guard, so it is cleared even when the
            // screen is no longer usable.
            dismisLoadingControl();
            // The result is only acted on while the activity is available and the fragment is
            // attached, since transferResult uses resources, context and dialogs.
            if (isActivityAvaiable() && isAdded()) {
                transferResult(transferSubmitResult);
            }
        }
    }

    //发送短信
    public class GetVerifyCodeAsynTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            //显示不知的虚拟的进度
            showLoadingControl();
            // The label switches to "sending"; showVerifyTip either starts the countdown or
            // switches it back.
            changeVerifyAction(true);
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                // Returns the address or number the code was sent to; an exception leaves the
                // result null, which showVerifyTip handles as a failed send.
                result = BizTransfer.getInstance().sendShortMessage(transferInfo.payeeType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismisLoadingControl();
            if (isActivityAvaiable() && isAdded()) {
                // Success is decided inside showVerifyTip only by whether the returned destination
                // is empty.
                showVerifyTip(true, result);
            }
        }
    }

    /**
     * Drives the resend label during the wait after a code was sent, and ends the wait by clearing
     * timing.
     */
    class VerifyCountDownTimer extends CountDownTimer {

        public VerifyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisInFuture) {
            if (isAdded()) {
                // Shows the resend label with whole seconds left; integer division truncates, e.g.
                // 42,500 ms left displays (42).
                tv_verify_code_get.setText(getResources().getString(R.string.otp_transfer_SMS_resend) + " (" + millisInFuture / 1000 + ")");
            } else {
                // A detached fragment has no resources to use, so the countdown stops itself.
                cancel();
            }
        }

        @Override
        public void onFinish() {
            // Cleared before the attachment check so a new code request is possible even if the
            // label could not be updated.
            timing = false;
            if (isAdded()) {
                tv_verify_code_get.setText(getResources().getString(R.string.otp_transfer_SMS_resend));
                tv_verify_code_get.setTextColor(getResources().getColor(R.color.color_standard_F2_1));
            } else {
                cancel();
            }

        }
    }

    private void transferResult(TransferSubmitResult transferSubmitResult) {
        // Only response code 200 counts as success; a null result or any other code takes the
        // failure path.
        if (transferSubmitResult != null && transferSubmitResult.responseCode == 200) {
            //结算成功，跳转成功页面
            if (isAdded()) {
                // The broadcast is sent only while attached, because getActivity is needed to
                // reach the application context.
                getActivity().getApplicationContext().sendBroadcast(new Intent(BroadcastActionConstants._FINISH_TRANSFER_ACTIVITY));
            }
            Intent intent = new Intent(getContext(), TransferSubmitResultActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            // The confirmation screen is closed after the result screen is launched, so the user
            // lands on the result.
            finishActivity();
        } else {
            // Default text for a null result and for codes not matched below.
            String tipMessage = getResources().getString(R.string.otp_transfer_submit_fail_unknow_tip);

            if (transferSubmitResult != null) {
                // Known codes pick a specific message: 1612 the SMS code error, 1613 the remark
                // error, 1610 the overpay error and 1609 the excess error; any other code keeps
                // the unknown-failure text.
                switch (transferSubmitResult.responseCode) {
                    case 1612:
                        tipMessage = getResources().getString(R.string.otp_transfer_submit_sms_error);
                        break;
                    case 1613:
                        tipMessage = getResources().getString(R.string.otp_transfer_submit_remark_error);
                        break;
                    case 1610:
                        tipMessage = getResources().getString(R.string.otp_transfer_submit_overpay_error);
                        break;
                    case 1609:
                        tipMessage = getResources().getString(R.string.otp_transfer_submit_excess_error);
                        break;
                    default:
                        break;
                }

            }
            DialogConfirm dialogOtpConfirm = new DialogConfirm(getContext());
            dialogOtpConfirm.setCustomTitle(getString(R.string.otp_transfer_submit_fail_title));
            dialogOtpConfirm.setTextContent(tipMessage);
            dialogOtpConfirm.setConfirmLabel(getString(R.string.otp_common_confirm));
            dialogOtpConfirm.setConfirmPositiveColorRes(R.color.color_standard_B2_8);
            dialogOtpConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int which) {
                    switch (which) {

                    }
                }
            });
            // After the dialog is shown, the failure is reported to monitoring with the response
            // code, or "0" when there was no result.
            dialogOtpConfirm.show();
            // monitor
            FundsMonitorUtil.submitSettlement(transferSubmitResult == null ? "0" : String.valueOf(transferSubmitResult.responseCode));
        }
    }
}

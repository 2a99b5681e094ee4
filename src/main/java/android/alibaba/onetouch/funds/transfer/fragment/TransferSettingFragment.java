/*
 * Builds a transfer setup screen: a list of up to four rows (payee type, payee name, bank info,
 * subsidiary) that the user fills in one after another, then a start button leading to
 * TransferMoneyActivity. Tapping an unlocked row opens TransferOptionsActivity, and
 * onActivityResult stores the choice, clears every later choice and calls resetMenuItems to unlock
 * the next row and set the button state. When the view is created, a background settlement check
 * runs, and a failure with a message blocks the screen with a dialog that finishes the activity.
 * The start button runs payeeCheck, which either goes straight to TransferMoneyActivity for the
 * payer type or first runs a background payee check whose result may raise an excess alert. The
 * three inner AsyncTask classes share the loading-control logic and the isUpPulling flag, and they
 * read the fragment's selection fields from their background threads.
 */
package android.alibaba.onetouch.funds.transfer.fragment;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.funds.constants.PayeeType;
import android.alibaba.onetouch.funds.transfer.activity.TransferMoneyActivity;
import android.alibaba.onetouch.funds.transfer.activity.TransferOptionsActivity;
import android.alibaba.onetouch.funds.transfer.adapter.TransferSettingAdapter;
import android.alibaba.onetouch.funds.transfer.sdk.biz.BizTransfer;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.ListPayee;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.PayeeCheckData;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.SettlementCheckData;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.TransferInfo;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.TransferSettingItem;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.nirvanacoredpl.control.ButtonDPL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Adapter rows report taps through onItemClick with their position. The View.OnClickListener
 * callback onClick has an empty body, because the start button is given its own listener in
 * onCreateView.
 */
public class TransferSettingFragment extends FragmentParentBase implements View.OnClickListener, OnItemClickListener {

    public RecyclerViewExtended mTransferSettingRecyclerView;
    public TransferSettingAdapter mTransferSettingAdapter;

    /**
     * Rows in fixed order: index 0 payee type, 1 payee name, 2 bank info, 3 subsidiary. A row's
     * index plus one is the request code used for its picker. The list shrinks to three rows when
     * the payer type is chosen.
     */
    public ArrayList<TransferSettingItem> mMenuItems;

    public View mEmptyView;
    public TextView mEmptyViewText;
    public ButtonDPL startMoneyButton;
    public RelativeLayout headerRl;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * When true, the async tasks do not show the loading control. Both initView and
     * onCompleteLoadAsyncTask set it back to false.
     */
    public boolean isUpPulling = false;

    /**
     * Drives the branching throughout: PayeeType.PAYEE_TYPE_PAYER drops the subsidiary row,
     * enables the start button after the bank step and skips the server payee check.
     */
    public String mPayeeType = null; //收款方类型
    public String mPayeeTypeName = null;
    public String mPayeeName = null; //收款方名
    public String mPayeeId = null; //收款方Id
    public String mBankId = null; //银行Id
    public String mBankName = null; //银行Name
    public String mBankAccount = null; //银行账号
    public String mSubsidiaryId = null; //子公司Id
    public String mSubsidiaryName = null; //子公司Name


    /**
     * Scratch values taken from a picker result and copied into the matching row in
     * onActivityResult. They hold only the latest result and are not tied to any one row.
     */
    public String mMenuDetail = null; //列表详情
    public String mMenuNumber = null; // 银行账号列表号码

    public View mRootView;

    /**
     * Takes no arguments; every selection field starts null and is filled only through picker
     * results.
     */
    public static TransferSettingFragment newInstance() {
        return new TransferSettingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built here, before onCreateView attaches it to the RecyclerView, so it
        // lives once per fragment instance rather than once per view.
        mTransferSettingAdapter = new TransferSettingAdapter(getActivity());
        mTransferSettingAdapter.setOnItemClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable final Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_transfer_setting, container, false);
        mEmptyView = mRootView.findViewById(R.id.transfer_setting_layout_no_item);
        mEmptyViewText = (TextView) mEmptyView.findViewById(R.id.id_title);
        mEmptyViewText.setText(getResources().getString(R.string.common_noitem));

        mTransferSettingRecyclerView = (RecyclerViewExtended) mRootView.findViewById(R.id.transfer_setting_recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mTransferSettingRecyclerView.setLayoutManager(layoutManager);
        mTransferSettingRecyclerView.setAdapter(mTransferSettingAdapter);

        headerRl = (RelativeLayout)mRootView.findViewById(R.id.header_transfer_setting_view);
        startMoneyButton = (ButtonDPL) mRootView.findViewById(R.id.start_money_btn);
        // The button starts hidden and disabled. initView makes it visible, and resetMenuItems
        // enables it only once the last required step for the current payee type has been chosen.
        startMoneyButton.setVisibility(View.GONE);
        startMoneyButton.setClickable(false);
        startMoneyButton.setEnabled(false);
        startMoneyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sized for the single button-title property sent with the tracking event.
                Map<String, String> properties = new HashMap<String, String>(1);
                properties.put("button.title", String.valueOf(getString(R.string.otp_transfer_next_confirm)));
		        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getContext().getPackageName(),
                "StartMoney",
                properties,
                0);

                // The tracking event is recorded on every tap, before payeeCheck decides whether
                // anything happens.
                payeeCheck();
            }
        });
        // initView runs before the view is returned, so the rows are in the adapter by the time
        // onViewCreated starts loadData.
        initView();
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // loadData can render the network-unavailable view into mRootView, so it has to run after
        // the view exists.
        loadData();
    }

    /**
     * When connected, rebinds the current rows and starts SettlementCheckAsyncTask. When offline,
     * clears the adapter's list and shows the network-unavailable view instead;
     * onCallRefreshAction calls back here to retry.
     */
    public void loadData() {
        if (isNetworkConnected()) {
            mTransferSettingAdapter.setArrayList(mMenuItems);
            new SettlementCheckAsyncTask().execute(2, new String[0]);
        } else {
            mTransferSettingAdapter.setArrayList(null);
            displayNetworkUnavailable(mRootView, 1, RelativeLayout.class);
        }
    }

    /**
     * For the payer type, builds a TransferInfo from every selection field and opens
     * TransferMoneyActivity without asking the server. For any other type, it needs a connection,
     * a non-empty type and name, and a subsidiary id before PayeeCheckAsyncTask runs. If the type
     * or name is empty, or the subsidiary id is empty for a non-payer type, the tap does nothing
     * further.
     */
    public void payeeCheck() {
        if (TextUtils.equals(mPayeeType, PayeeType.PAYEE_TYPE_PAYER)) {
            Intent intent = new Intent(getActivity(), TransferMoneyActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Fields still null (for example subsidiary for the payer type) are passed on as null.
            TransferInfo transferInfo = new TransferInfo();
            transferInfo.payeeName = mPayeeName;
            transferInfo.payeeId = mPayeeId;
            transferInfo.payeeType = mPayeeType;
            transferInfo.payeeTypeName = mPayeeTypeName;
            transferInfo.bankAccount = mBankAccount;
            transferInfo.bankId = mBankId;
            transferInfo.bankName = mBankName;
            transferInfo.subsidiaryId = mSubsidiaryId;
            transferInfo.subsidiaryName = mSubsidiaryName;
            intent.putExtra("transferInfo", transferInfo);
            getActivity().startActivity(intent);
        } else {
            if (isNetworkConnected()) {
                if (!TextUtils.isEmpty(mPayeeType) && !TextUtils.isEmpty(mPayeeName)) {
                    if (TextUtils.equals(mPayeeType, PayeeType.PAYEE_TYPE_PAYER) || !TextUtils.isEmpty(mSubsidiaryId)) {
                        new PayeeCheckAsyncTask().execute(2, new String[0]);
                    }
                }
            } else {
                // Offline taps show the same network-unavailable view that loadData uses.
                displayNetworkUnavailable(mRootView, 1, RelativeLayout.class);
            }
        }
    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }

    /**
     * A refresh request reruns loadData, and with it the settlement check.
     */
    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();
        loadData();
    }

    /**
     * Default rows are built only when none exist. When the view is recreated, the existing rows
     * and their selections are reused. removeAll runs before setArrayList so the adapter holds
     * exactly the current rows.
     */
    private void initView() {
        if (mMenuItems == null || mMenuItems.size() <= 0) {
            initData();
        }
        if (mMenuItems != null) {
            mEmptyView.setVisibility(View.GONE);
            if (mTransferSettingAdapter != null) {
                mTransferSettingAdapter.removeAll();
                mTransferSettingAdapter.setArrayList(mMenuItems);
                startMoneyButton.setVisibility(View.VISIBLE);
                headerRl.setVisibility(View.VISIBLE);
            }
        } else {
            emptyView();
        }
        isUpPulling = false;
    }

    private void emptyView() {
        //TODO 未做发送后数据为空的处理

    }

    /**
     * Builds four rows with empty detail and number text. Only the payee-type row gets true as its
     * last argument, so onItemClick's clickable check opens that row alone until resetMenuItems
     * unlocks the others. The method both stores the list in mMenuItems and returns it.
     */
    public ArrayList<TransferSettingItem> initData() {
        mMenuItems = new ArrayList<TransferSettingItem>(Arrays.asList(
                TransferSettingItem.newInstance(getString(R.string.otp_transfer_payeeType), "", "", true),
                TransferSettingItem.newInstance(getString(R.string.otp_transfer_payeeName), "", "", false),
                TransferSettingItem.newInstance(getString(R.string.otp_transfer_bankInfo), "", "", false),
                TransferSettingItem.newInstance(getString(R.string.otp_transfer_subsidiary), "", "", false)
        ));

        return mMenuItems;
    }


    /**
     * Acts only on a non-null result with success false and a non-zero resultStr, which is used as
     * a string resource id. A null result, as returned when the background call throws, shows
     * nothing. The dialog cannot be cancelled, and its button finishes the activity, so the setup
     * cannot continue after a failed check. resultDetail is added as body text only when it is
     * non-zero.
     */
    private void bindSettlementData(SettlementCheckData settlementCheckData) {
        if (settlementCheckData != null && !settlementCheckData.success) {
            if (settlementCheckData.resultStr != 0) {
                DialogConfirm dialogConfirm = new DialogConfirm(getContext());
                dialogConfirm.setConfirmLabel(getString(R.string.otp_common_ok));
                dialogConfirm.setCancelable(false);
                dialogConfirm.setConfirmPositiveColorRes(R.color.color_standard_B2_8);
                dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                    @Override
                    public void onDialogClick(int whichButton) {
                        finishActivity();
                    }
                });
                dialogConfirm.setCustomTitle(getString(settlementCheckData.resultStr));
                if (settlementCheckData.resultDetail != 0) {
                    dialogConfirm.setTextContent(getString(settlementCheckData.resultDetail));
                }
                dialogConfirm.show();
            }

        }
    }

    /**
     * A null result, which is what the background task returns on an exception, shows a failure
     * dialog whose button does nothing, leaving the user on this screen to retry. An excess result
     * shows an alert with two ways forward. Any other result opens TransferMoneyActivity with the
     * current selection.
     */
    public void bindPayeeCheckData(PayeeCheckData payeeCheckData) {
        if (payeeCheckData == null) {
            final DialogConfirm dialogConfirm = new DialogConfirm(getContext());
            dialogConfirm.setCancelable(false);
            dialogConfirm.setConfirmLabel(getString(R.string.otp_common_ok));
            dialogConfirm.setConfirmPositiveColorRes(R.color.color_standard_B2_8);
            dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int whichButton) {
                }
            });
            dialogConfirm.setCustomTitle(getString(R.string.otp_transfer_failed));
            dialogConfirm.setTextContent(getString(R.string.otp_transfer_submit_fail_unknow_tip));
            dialogConfirm.show();
        } else {
            if (payeeCheckData.excess) {
                final DialogConfirm dialogConfirm = new DialogConfirm(getContext());
                dialogConfirm.setConfirmLabel(getString(R.string.otp_transfer_subsidiary_alert_ok));
                dialogConfirm.setCancelable(false);
                String alertContent = getString(R.string.otp_transfer_subsidiary_alert_content);
                // Every placeholder is replaced, with an empty string when its value is missing,
                // so no raw {{...}} token reaches the dialog. For example, an empty
                // subsidiarySimpleName turns "{{company}}" into "".
                if (TextUtils.isEmpty(payeeCheckData.subsidiarySimpleName)) {
                    alertContent = alertContent.replace("{{company}}", "");
                } else {
                    alertContent = alertContent.replace("{{company}}", payeeCheckData.subsidiarySimpleName);
                }

                // {{invoiceAmount}} takes invoiceAmountStr for drawer payees and orderAmountCNYStr
                // for customer payees. Any other type, or an empty value for the matching type,
                // blanks the token.
                if (TextUtils.equals(mPayeeType, PayeeType.PAYEE_TYPE_DRAWER) && !TextUtils.isEmpty(payeeCheckData.invoiceAmountStr)) {
                    alertContent = alertContent.replace("{{invoiceAmount}}", payeeCheckData.invoiceAmountStr);
                } else if (TextUtils.equals(mPayeeType, PayeeType.PAYEE_TYPE_CUSTOMER) && !TextUtils.isEmpty(payeeCheckData.orderAmountCNYStr)) {
                    alertContent = alertContent.replace("{{invoiceAmount}}", payeeCheckData.orderAmountCNYStr);
                } else {
                    alertContent = alertContent.replace("{{invoiceAmount}}", "");
                }

                if (TextUtils.isEmpty(payeeCheckData.paymentAmountStr)) {
                    alertContent = alertContent.replace("{{paidAmount}}", "");
                } else {
                    alertContent = alertContent.replace("{{paidAmount}}", payeeCheckData.paymentAmountStr);
                }

                dialogConfirm.setTextContent(alertContent);
                dialogConfirm.setConfirmPositiveColorRes(R.color.color_standard_B2_8);
                // The negative (cancel) button proceeds with the transfer as chosen. The positive
                // (confirm) button sends the user back to pick a subsidiary.
                dialogConfirm.setCancelLabel(getString(R.string.otp_transfer_subsidiary_alert_cancel));
                dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                    @Override
                    public void onDialogClick(int whichButton) {
                        switch (whichButton) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                // Builds the same TransferInfo as payeeCheck's payer branch, from
                                // the fields as they stand when the button is pressed.
                                Intent intent = new Intent(getActivity(), TransferMoneyActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                TransferInfo transferInfo = new TransferInfo();
                                transferInfo.payeeName = mPayeeName;
                                transferInfo.payeeId = mPayeeId;
                                transferInfo.payeeType = mPayeeType;
                                transferInfo.payeeTypeName = mPayeeTypeName;
                                transferInfo.bankAccount = mBankAccount;
                                transferInfo.bankId = mBankId;
                                transferInfo.bankName = mBankName;
                                transferInfo.subsidiaryId = mSubsidiaryId;
                                transferInfo.subsidiaryName = mSubsidiaryName;
                                intent.putExtra("transferInfo", transferInfo);
                                getActivity().startActivity(intent);
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                Intent intentSubsidiary = new Intent(getActivity(), TransferOptionsActivity.class);
                                intentSubsidiary.putExtra("payeeType", mPayeeType);
                                intentSubsidiary.putExtra("payeeName", mPayeeName);
                                intentSubsidiary.putExtra("transferOptionsType", 4);
                                // Request code 4 sends the result to the subsidiary case in
                                // onActivityResult, which updates row 3 and keeps the start button
                                // enabled through resetMenuItems(4).
                                startActivityForResult(intentSubsidiary, 4);
                                break;
                            default:
                                break;
                        }
                    }
                });
                dialogConfirm.setCustomTitle(getString(R.string.otp_transfer_subsidiary_alert_title));
                dialogConfirm.show();
            } else {
                Intent intent = new Intent(getActivity(), TransferMoneyActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                TransferInfo transferInfo = new TransferInfo();
                transferInfo.payeeName = mPayeeName;
                transferInfo.payeeId = mPayeeId;
                transferInfo.payeeType = mPayeeType;
                transferInfo.payeeTypeName = mPayeeTypeName;
                transferInfo.bankAccount = mBankAccount;
                transferInfo.bankId = mBankId;
                transferInfo.bankName = mBankName;
                transferInfo.subsidiaryId = mSubsidiaryId;
                transferInfo.subsidiaryName = mSubsidiaryName;
                intent.putExtra("transferInfo", transferInfo);
                getActivity().startActivity(intent);
            }
        }
    }

    /**
     * Runs after the payee type changes. A null or empty list, including the null returned when
     * the fetch throws, shows a non-cancellable dialog whose button finishes the activity. A
     * non-empty list is not kept; only whether it has entries matters here.
     */
    public void bindPayeeListData(ArrayList<ListPayee> listPayees) {
        if (listPayees == null || listPayees.size() <= 0) {
            DialogConfirm dialogConfirm = new DialogConfirm(getContext());
            dialogConfirm.setConfirmLabel(getString(R.string.otp_common_ok));
            dialogConfirm.setCancelable(false);
            dialogConfirm.setConfirmPositiveColorRes(R.color.color_standard_B2_8);
            dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int whichButton) {
                    finishActivity();
                }
            });
            dialogConfirm.setCustomTitle(getString(R.string.otp_transfer_noPayee_alert_title));
            dialogConfirm.setTextContent(getString(R.string.otp_transfer_noPayee_alert_content));
            dialogConfirm.show();
        }
    }

    /**
     * Stops the pull-to-refresh spinner after a 200 ms delay when the swipe layout is set, and
     * clears isUpPulling so later tasks show the loading control again.
     */
    public void onCompleteLoadAsyncTask() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, 200);
        }
        isUpPulling = false;
    }


    @Override
    public void onClick(View view) {
    }

    /**
     * Only rows marked clickable open the picker. Row index pos becomes both transferOptionsType
     * and the request code as pos + 1, and the current value for that row is passed as
     * selectContent. For example, tapping row 2 (bank) sends type 3 with mBankId, and the result
     * comes back with request code 3.
     */
    @Override
    public void onItemClick(View view, int pos) {
        if (mMenuItems.get(pos).clickable) {
            Intent intent = new Intent(getActivity(), TransferOptionsActivity.class);
            intent.putExtra("payeeType", mPayeeType);
            intent.putExtra("payeeName", mPayeeName);
            switch (pos) {
                case 0:
                    intent.putExtra("transferOptionsType", 1);
                    intent.putExtra("selectContent", mPayeeType);
                    startActivityForResult(intent, 1);
                    break;
                case 1:
                    intent.putExtra("transferOptionsType", 2);
                    intent.putExtra("selectContent", mPayeeName);
                    startActivityForResult(intent, 2);
                    break;
                case 2:
                    intent.putExtra("transferOptionsType", 3);
                    intent.putExtra("selectContent", mBankId);
                    startActivityForResult(intent, 3);
                    break;
                case 3:
                    intent.putExtra("transferOptionsType", 4);
                    intent.putExtra("selectContent", mSubsidiaryId);
                    startActivityForResult(intent, 4);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onItemLongClick(View view, int pos) {
        return false;
    }

    /**
     * A null data intent skips every update but still rebinds the list. In each case the choice is
     * stored, written into its row, and every later field is set back to null. resetMenuItems then
     * receives the request code, which equals the index of the next row to unlock.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != data) {
            switch (requestCode) {
                case 1://收款人类型
                    // payeeTypeName is kept twice: once as the row's detail text and once for
                    // TransferInfo.
                    mPayeeType = data.getStringExtra("payeeType");
                    mMenuDetail = data.getStringExtra("payeeTypeName");
                    mPayeeTypeName = data.getStringExtra("payeeTypeName");
                    TransferSettingItem transferSettingItem = mMenuItems.get(0);
                    transferSettingItem.menuDetail = mMenuDetail;
                    mMenuItems.set(0, transferSettingItem);

                    // A new payee type clears every later selection, since they were chosen under
                    // the old type.
                    mPayeeName = null;
                    mPayeeId = null;
                    mBankId = null;
                    mBankName = null;
                    mBankAccount = null;
                    mSubsidiaryId = null;
                    mSubsidiaryName = null;

                    // Runs before the payee list fetch, so the subsidiary row is removed or
                    // restored before any dialog appears.
                    resetMenuItems(1);
                    if (isNetworkConnected()) {
                        // The payee list is fetched only to check that the new type has payees.
                        // Offline, the check is skipped.
                        new PayeeLsitAsyncTask().execute(2, new String[0]);
                    }
                    break;
                case 2://收款方列表
                    mPayeeName = data.getStringExtra("payeeName");
                    mPayeeId = data.getStringExtra("payeeId");
                    mMenuDetail = data.getStringExtra("payeeName");
                    TransferSettingItem transferSettingItem2 = mMenuItems.get(1);
                    transferSettingItem2.menuDetail = mMenuDetail;
                    mMenuItems.set(1, transferSettingItem2);

                    mBankId = null;
                    mBankName = null;
                    mBankAccount = null;
                    mSubsidiaryId = null;
                    mSubsidiaryName = null;
                    // Unlocks the bank row and clears bank and subsidiary text in the list,
                    // matching the fields just nulled.
                    resetMenuItems(2);
                    break;
                case 3://银行列表
                    mBankId = data.getStringExtra("bankId");
                    mBankAccount = data.getStringExtra("bankAccount");
                    mBankName = data.getStringExtra("bankName");
                    mMenuDetail = data.getStringExtra("bankName");
                    // The bank row shows two values: the bank name as detail and the account as
                    // number.
                    mMenuNumber = data.getStringExtra("bankAccount");
                    TransferSettingItem transferSettingItem3 = mMenuItems.get(2);
                    transferSettingItem3.menuDetail = mMenuDetail;
                    transferSettingItem3.menuNumber = mMenuNumber;
                    mMenuItems.set(2, transferSettingItem3);

                    mSubsidiaryId = null;
                    mSubsidiaryName = null;
                    // For the payer type this unlocks and enables the start button. For other
                    // types it unlocks the subsidiary row.
                    resetMenuItems(3);
                    break;
                case 4://子公司名列表
                    mSubsidiaryId = data.getStringExtra("subsidiaryId");
                    mSubsidiaryName = data.getStringExtra("subsidiaryName");
                    mMenuDetail = data.getStringExtra("subsidiaryName");
                    TransferSettingItem transferSettingItem4 = mMenuItems.get(3);
                    transferSettingItem4.menuDetail = mMenuDetail;
                    mMenuItems.set(3, transferSettingItem4);
                    // Position 4 is past every row, so all rows stay clickable with their text,
                    // and the start button is enabled.
                    resetMenuItems(4);
                    break;
                default:
                    break;
            }
        }
        // Runs on every result, even a null one, so the adapter always reflects the rows.
        mTransferSettingAdapter.setArrayList(mMenuItems);
    }

    /**
     * position is the index of the row to choose next. Rows before it stay clickable and keep
     * their text. The row at position becomes clickable and cleared. Rows after it are locked and
     * cleared. Example: after a payee name (position 2), rows 0 and 1 keep their text, row 2 is
     * open and empty, and row 3 is locked and empty.
     */
    public void resetMenuItems(int position) {
        for (int i = 0; i < mMenuItems.size(); i++) {
            if (i < position) {
                TransferSettingItem transferSettingItem = mMenuItems.get(i);
                transferSettingItem.clickable = true;
                mMenuItems.set(i, transferSettingItem);
            } else if (i == position) {
                TransferSettingItem transferSettingItem = mMenuItems.get(i);
                transferSettingItem.clickable = true;
                transferSettingItem.menuNumber = null;
                transferSettingItem.menuDetail = null;
                mMenuItems.set(i, transferSettingItem);
            } else {
                TransferSettingItem transferSettingItem = mMenuItems.get(i);
                transferSettingItem.clickable = false;
                transferSettingItem.menuNumber = null;
                transferSettingItem.menuDetail = null;
                mMenuItems.set(i, transferSettingItem);
            }
        }

        // Enabled after the subsidiary step (position 4), or after the bank step (position 3) for
        // the payer type, whose list has only three rows. Every other position disables the
        // button, so changing an earlier choice locks it again.
        if (position == 4 || (TextUtils.equals(mPayeeType, PayeeType.PAYEE_TYPE_PAYER) && position == 3)) {
            startMoneyButton.setClickable(true);
            startMoneyButton.setEnabled(true);
        } else {
            startMoneyButton.setClickable(false);
            startMoneyButton.setEnabled(false);
        }

        // Runs only on a type change and after the loop, so the loop may still touch row 3 before
        // it is removed. A subsidiary row added back for a non-payer type is created locked and
        // empty.
        if (position == 1 && TextUtils.equals(mPayeeType, PayeeType.PAYEE_TYPE_PAYER)) {
            if(mMenuItems.size() == 4) {
                mMenuItems.remove(3);
            }
        } else if (position == 1 && mMenuItems.size() == 3) {
            mMenuItems.add(TransferSettingItem.newInstance(getString(R.string.otp_transfer_subsidiary), "", "", false));
        }
    }

    /**
     * Fetches the settlement check off the main thread. Any exception is printed and turned into a
     * null result, which bindSettlementData ignores.
     */
    public class SettlementCheckAsyncTask extends AsyncTask<String, Void, SettlementCheckData> {

        @Override
        protected void onPreExecute() {
            // The loading control is skipped while a pull or refresh is already showing progress,
            // so two indicators never stack.
            if (!isUpPulling && (mSwipeRefreshLayout == null || !mSwipeRefreshLayout.isRefreshing())) {
                showLoadingControl();
            }
        }

        @Override
        protected SettlementCheckData doInBackground(String... params) {
            SettlementCheckData settlementCheckData = null;
            try {
                settlementCheckData = BizTransfer.getInstance().getSettlementCheck();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return settlementCheckData;
        }

        @Override
        protected void onPostExecute(SettlementCheckData settlementCheckData) {
            super.onPostExecute(settlementCheckData);
            // The loading control is dismissed whenever the activity check passes. Binding also
            // requires isAdded, because getString and getContext need an attached fragment.
            if (isActivityAvaiable()) {
                dismisLoadingControl();
                if (isAdded()) {
                    bindSettlementData(settlementCheckData);
                    onCompleteLoadAsyncTask();
                }
            }
        }
    }


    /**
     * Sends mPayeeType, mSubsidiaryId and mPayeeName as they are when the background thread reads
     * them. A failure yields null, which bindPayeeCheckData shows as a failure dialog.
     */
    public class PayeeCheckAsyncTask extends AsyncTask<String, Void, PayeeCheckData> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isUpPulling && (mSwipeRefreshLayout == null || !mSwipeRefreshLayout.isRefreshing())) {
                showLoadingControl();
            }
        }

        @Override
        protected PayeeCheckData doInBackground(String... params) {
            PayeeCheckData payeeCheckData = null;
            try {
                // A picker result that lands while this runs could change these fields between the
                // three reads.
                payeeCheckData = BizTransfer.getInstance().getPayeeCheck(mPayeeType, mSubsidiaryId, mPayeeName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return payeeCheckData;
        }

        @Override
        protected void onPostExecute(PayeeCheckData payeeCheckData) {
            super.onPostExecute(payeeCheckData);
            if (isActivityAvaiable()) {
                dismisLoadingControl();
                if (isAdded()) {
                    bindPayeeCheckData(payeeCheckData);
                    onCompleteLoadAsyncTask();
                }
            }
        }
    }

    /**
     * Fetches the payees for the type just chosen. A failure yields null, which bindPayeeListData
     * treats like an empty list, so a network error here also ends the activity.
     */
    public class PayeeLsitAsyncTask extends AsyncTask<String, Void, ArrayList<ListPayee>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isUpPulling && (mSwipeRefreshLayout == null || !mSwipeRefreshLayout.isRefreshing())) {
                showLoadingControl();
            }
        }

        @Override
        protected ArrayList<ListPayee> doInBackground(String... params) {
            ArrayList<ListPayee> listPayees = null;
            try {
                // Reads mPayeeType at run time, which onActivityResult has already set before
                // starting this task.
                listPayees = BizTransfer.getInstance().getPayeeList(mPayeeType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return listPayees;
        }

        @Override
        protected void onPostExecute(ArrayList<ListPayee> listPayees) {
            super.onPostExecute(listPayees);
            if (isActivityAvaiable()) {
                dismisLoadingControl();
                if (isAdded()) {
                    bindPayeeListData(listPayees);
                    onCompleteLoadAsyncTask();
                }
            }
        }
    }

}

/*
 * Shows one trade order on a price-change screen and submits the seller's new sub-order
 * adjustments and postage. When the view is created, a loader runs the controller's order query
 * off the main thread using the argument string. onLoadFinished fills the address, message and
 * memo texts, the fee breakdown and the item list, and wires the free-postage switch. The confirm
 * button builds comma-joined sub-order ids and adjustment amounts and passes them to the
 * controller's rule check. onEventMainThread then either starts ChangePriceTask directly or first
 * shows a dialog listing the matched rules. A successful submit sets the activity result and
 * closes the activity.
 */
package com.taobao.qianniu.ui.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreplugin.ui.h5.H5PluginActivity;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.track.IpcTrackUtilWrapper;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qianniu.common.loader.AsyncLoader;
import com.taobao.daldafen.controller.common.ChangePriceContorllor;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.domain.LoadResult;
import com.taobao.daldafen.domain.TradeOrderItemDetail;
import com.taobao.daldafen.domain.TradeOrderItemList;
import com.taobao.qianniu.ui.changeprice.StringListAdapter;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.top.android.TrackConstants;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import com.taobao.daldafen.ui.common.ChangePriceOrderItemAdapter;
import com.taobao.daldafen.ui.common.CustomKeyboardView;

/**
 * Acts as its own loader callback. The loaded order, the detail list bound to the adapter and the
 * fee views are shared by the fragment and its inner listeners. Later handlers read the fee views
 * back as text instead of recomputing the fees from the model.
 */
public class ChangePriceMainFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<LoadResult> {
    /**
     * The only loader id. Both onLoadFinished and MyAsyncLoader switch on it, and any other id
     * yields no data.
     */
    private static final int LOADER_ID_IRDER_DATA = 0;
    private TradeOrderItemList tradeOrderItemList;
    /**
     * The adapter receives this exact list instance in init, and onLoadFinished refills it in
     * place. Assigning a new list here would leave the adapter showing the old one.
     */
    private List<TradeOrderItemDetail> tradeOrderItemDetails = new ArrayList<TradeOrderItemDetail>();
    public static final String KEY_PARAM = "param";
    /**
     * Passed unchanged to the controller's order query. The bundle value replaces the empty
     * default when arguments exist, and it may be null if the key is absent.
     */
    private String param = "";
    /**
     * Set by the shortcut button or by setCustomKeyboardView. The back action hides this keyboard
     * first, and only a later back press leaves the screen.
     */
    private CustomKeyboardView customKeyboardView;
    private BaseFragmentActivity mParentActivity;
    private ActionBar actionBar;
    private ListView listView;
    private ChangePriceOrderItemAdapter orderItemadapter;
    ImageView postFreeImageView;
    CheckBox postFreeSwitchBtn;
    EditText disablePostFee;
    /**
     * Holds the current payable amount as plain text. The postage switch and changePostFee parse
     * it back with BigDecimal, so it must stay numeric.
     */
    TextView receiptsNumView;
    TextView moreInfoTxt;
    ImageView moreInfoImageView;
    /**
     * Shows "totalFee+postFee". changePostFee splits this text at the '+', so the text must keep
     * that character.
     */
    TextView paymentCaculationTxt;
    TextView paymentCaculationNum;
    TextView receiptsTextView;
    TextView addressTextView;
    TextView messageTextView;
    TextView memoTextView;
    LinearLayout moreInfoLayout;
    /**
     * Its hint mirrors the receipts figure, both after loading and after each postage change.
     */
    EditText priceInputText;
    TextView totalOrderDiscountTxtview;
    // 初始显示更多信息按钮更多，则按钮隐藏更多项
    private boolean showMoreInfo = true;
    // 更多信息按钮
    LinearLayout moreInfoBtnLayout;
    // 更多信息按钮按钮上的分隔符
    View moreInfoSplitLine;
    // 价格快捷修改按钮
    Button shortChangepriceBtn;
    // 确定修改按钮
    Button changepriceOkBtn;
    // 价格调整控制类
    ChangePriceContorllor changePriceContorllor = new ChangePriceContorllor();
    /**
     * Only one rule dialog is kept. Building a new one dismisses the previous one.
     */
    private CoAlertDialog mAlertDialog;
    //帐号管理，用于判断当前是否有帐号，是子账号还是主账号
    private AccountManager mAccountManager = AccountManager.getInstance();
    /**
     * Taken from the "account" argument or looked up by user id. Submit uses it to choose the main
     * and sub-account ids, and a null value stops the submit with a toast.
     */
    private Account mAccount;
    private ProgressDialog mWatingDialog;
    /**
     * Static, so all instances share it and it outlives the fragment. It is set to the number of
     * loaded items and read through getTradeListCount.
     */
    private static int tradeListCount = 0;
    private static int MAX_ITEM = 3;

    static {
        ReportUtil.by(-80339156);
        ReportUtil.by(-1573834670);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read here, before any view exists, so param is ready when onViewCreated
        // starts the loader.
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            param = bundle.getString(KEY_PARAM);
        }
        // Cached because the adapter, the loader, the dialogs and the result handling all use this
        // activity.
        mParentActivity = (BaseFragmentActivity) getActivity();
        // init reads the "account" entry from the same bundle, so the fragment needs arguments to
        // be set.
        init(bundle);
    }

    /**
     * Creates the empty order model and the adapter over the shared detail list, then resolves the
     * account.
     */
    private void init(Bundle intent) {
        tradeOrderItemList = new TradeOrderItemList();
        orderItemadapter = new ChangePriceOrderItemAdapter(tradeOrderItemDetails, mParentActivity);
        // A serialized account in the arguments takes priority. Otherwise the account manager is
        // asked using the current user id.
        if (intent.getSerializable("account") != null) {
            mAccount = (Account) intent.getSerializable("account");
        } else {
            mAccount = mAccountManager.getAccount(getUserId());
        }

        // Logs at error level whether no account was found, which also applies to the lookup path.
        LogUtil.e("ChangePriceMainFragment", "account is null:" + (mAccount == null));

    }

    /**
     * 初始化消息总线
     */
    @Override
    protected void openConsole(UIConsole console) {
        // Opens IoC and then the message bus. onEventMainThread below is the handler for the
        // controller's rule-check event.
        console.openIoc().openMsgBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates with the parent activity's context rather than the inflater passed in.
        final LayoutInflater $ = LayoutInflater.from(mParentActivity);

        View headerView = $.inflate(R.layout.jdy_frag_changeprice_main, container, false);
        actionBar = (ActionBar) headerView.findViewById(R.id.actionbar);
        // Replaces the default return action so that leaving the screen also reports a cancel
        // result.
        actionBar.setHomeAction(new ActionBar.ReturnAction(mParentActivity) {
            @Override
            public void performAction(View view) {
                //返回之前先将软键盘隐藏
                if (customKeyboardView != null && customKeyboardView.isShow()) {
                    customKeyboardView.hideKeyboard();
                } else {

                    // The "forProtocol" flag chooses how the cancel is reported: through
                    // setFailResult, or as RESULT_OK with RESPONSE set to "cancel".
                    if (getArguments().getBoolean("forProtocol", false)) {
                        mParentActivity.setFailResult("cancel");
                    } else {
                        Intent intent = new Intent(mParentActivity, H5PluginActivity.class);
                        intent.putExtra("RESPONSE", "cancel");
                        mParentActivity.setResult(Activity.RESULT_OK, intent);
                    }
                    // Clears both static keyboard item stores before finishing, so the stored
                    // items do not outlive this screen.
                    CustomKeyboardView.clearBackupItems();
                    CustomKeyboardView.clearWorkingItems();
                    mParentActivity.finish();
                }
            }

        });
        listView = (ListView) headerView.findViewById(R.id.order_item_list);
        // The adapter shows the shared detail list, which stays empty until the load finishes.
        listView.setAdapter(orderItemadapter);
        postFreeImageView = (ImageView) headerView.findViewById(R.id.lyt_loading);
        postFreeSwitchBtn = (CheckBox) headerView.findViewById(R.id.img_change_btn_pic);
        disablePostFee = (EditText) headerView.findViewById(R.id.img_disable_input_post_fee);
        moreInfoImageView = (ImageView) headerView.findViewById(R.id.img_more_info_pic);
        moreInfoTxt = (TextView) headerView.findViewById(R.id.txt_more_info);
        paymentCaculationTxt = (TextView) headerView.findViewById(R.id.order_price_calc_txt);
        paymentCaculationNum = (TextView) headerView.findViewById(R.id.order_price_calc_change);
        receiptsTextView = (TextView) headerView.findViewById(R.id.order_price_receipts_txt);
        receiptsNumView = (TextView) headerView.findViewById(R.id.txt_price_receipts_num);
        addressTextView = (TextView) headerView.findViewById(R.id.txt_address);
        messageTextView = (TextView) headerView.findViewById(R.id.txt_message);
        memoTextView = (TextView) headerView.findViewById(R.id.txt_memo);
        moreInfoLayout = (LinearLayout) headerView.findViewById(R.id.more_info_layout);
        moreInfoSplitLine = headerView.findViewById(R.id.more_info_split_line);
        moreInfoBtnLayout = (LinearLayout) headerView.findViewById(R.id.more_info_btn__layout);
        shortChangepriceBtn = (Button) headerView.findViewById(R.id.changeprice_shortcut_btn);
        changepriceOkBtn = (Button) headerView.findViewById(R.id.changeprice_ok_btn);
        priceInputText = (EditText) headerView.findViewById(R.id.price_input_text);
        totalOrderDiscountTxtview = (TextView) headerView.findViewById(R.id.total_order_discount);

        // Binds a shortcut keyboard to the total price input. The last argument is passed as
        // given: 4 here and 3 for the postage field.
        CustomKeyboardView.bindShortcutKeyboard(mParentActivity, AppContext.getInstance().getContext(), priceInputText, 4);

        // Each button gets its own listener instance. The listeners read and write the fragment's
        // views and fields directly.
        MoreInfoClickListener moreInfoClickListener = new MoreInfoClickListener();
        moreInfoBtnLayout.setOnClickListener(moreInfoClickListener);
        ChangePriceShortCutBtnClickListener changePriceShortCutBtnClickListener = new ChangePriceShortCutBtnClickListener();
        shortChangepriceBtn.setOnClickListener(changePriceShortCutBtnClickListener);
        ChangePriceOkBtnClickListener changePriceOkBtnClickListener = new ChangePriceOkBtnClickListener();
        changepriceOkBtn.setOnClickListener(changePriceOkBtnClickListener);
        return headerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LoaderManager loaderManager = getLoaderManager();
        // restartLoader discards any earlier loader with this id, so every new view queries the
        // order again.
        loaderManager.restartLoader(LOADER_ID_IRDER_DATA, null, this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public Loader<LoadResult> onCreateLoader(int id, Bundle args) {
        // The loader gets the current param, the shared controller and the activity as its
        // context.
        return new MyAsyncLoader(id, param, changePriceContorllor, mParentActivity);
    }

    @Override
    public void onLoadFinished(Loader<LoadResult> loader, LoadResult data) {
        // Results that arrive after the activity is finishing, or without a loader, are ignored.
        if (loader == null || mParentActivity == null || mParentActivity.isFinishing()) {
            return;
        }

        int id = loader.getId();
        switch (id) {
            case LOADER_ID_IRDER_DATA:
                // Two success flags are checked: the loader's wrapper and the API result inside
                // it. If either fails, a load-failed toast is shown.
                if (data != null && data.isSuccess()) {
                    APIResult result = (APIResult) data.getModule();
                    if (result != null && result.isSuccess()) {
                        // A successful call with no result shows a "no new data" toast and leaves
                        // the screen unfilled.
                        if (result.getResult() == null) {
                            ToastUtils.showShort(mParentActivity, R.string.no_new_data);
                            return;
                        }
                        // The detail list must also be non-null. Otherwise nothing is updated and
                        // no message is shown.
                        if (result != null && result.getResult() != null && ((TradeOrderItemList) result.getResult()).getTradeOrderItemDetails() != null) {
                            tradeOrderItemList = (TradeOrderItemList) result.getResult();

                            Resources resources = AppContext.getInstance().getContext().getResources();

                            // A blank address still fills the label's format, with an empty value.
                            if (StringUtils.isNotBlank(tradeOrderItemList.getAddress())) {
                                addressTextView.setText(resources.getString(R.string.order_address, tradeOrderItemList.getAddress()));
                            } else {
                                addressTextView.setText(resources.getString(R.string.order_address, ""));
                            }
                            if (StringUtils.isNotBlank(tradeOrderItemList.getMessage())) {
                                String localMessage = tradeOrderItemList.getMessage();
                                //如果长度超过50，那么显示前50个字符
                                if (tradeOrderItemList.getMessage().length() > 50) {
                                    localMessage = localMessage.substring(0, 50) + "....";
                                }
                                messageTextView.setText(resources.getString(R.string.order_message, localMessage));
                            } else {
                                messageTextView.setText(resources.getString(R.string.order_message, ""));
                            }
                            if (StringUtils.isNotBlank(tradeOrderItemList.getMemo())) {
                                String localMemo = tradeOrderItemList.getMemo();
                                //如果长度超过50，那么显示前50个字符
                                if (tradeOrderItemList.getMemo().length() > 50) {
                                    localMemo = localMemo.substring(0, 50) + "....";
                                }
                                memoTextView.setText(resources.getString(R.string.order_memo, localMemo));
                            } else {
                                memoTextView.setText(resources.getString(R.string.order_memo, ""));
                            }

                            //是否设置免邮
                            if (tradeOrderItemList.getPostFee() > 0) {
                                postFreeSwitchBtn.setChecked(false);
                                disablePostFee.setFocusable(true);
                                disablePostFee.setFocusableInTouchMode(true);
                            } else {
                                postFreeSwitchBtn.setChecked(true);
                                //默认为免邮，邮费输入框锁住，无法更改
                                disablePostFee.setFocusable(false);
                                disablePostFee.setFocusableInTouchMode(false);
                                disablePostFee.setBackgroundDrawable(AppContext.getInstance().getContext().getResources().getDrawable(R.drawable.jdy_changeprice_disable_input));
                            }
                            // Binds the shortcut keyboard to the postage field on every load.
                            CustomKeyboardView.bindShortcutKeyboard(mParentActivity, AppContext.getInstance().getContext(), disablePostFee, 3);
                            // The postage text is written from the double, so it can be parsed
                            // back with BigDecimal later.
                            String postFee = String.valueOf(tradeOrderItemList.getPostFee());
                            disablePostFee.setText(postFee);
                            double payment = tradeOrderItemList.getPayment();

                            // The receipts label is an HTML-formatted string resource, with the
                            // payment filled in.
                            receiptsTextView.setText(Html.fromHtml(String.format(getString(R.string.order_price_receipts), String.valueOf(payment))));
                            // For example, a total of 100.0 and postage of 10.0 shows
                            // "100.0+10.0". changePostFee later rewrites the part after the '+'.
                            paymentCaculationTxt.setText(tradeOrderItemList.getTotalFee() + "+" + tradeOrderItemList.getPostFee());
                            double adjustFee = tradeOrderItemList.getTotalSubOrderDiscountFee();
                            // new BigDecimal(double) keeps the exact value of the double, so the
                            // sign test is exact. Positive values show "+x" in one colour, zero
                            // shows "-0.00", and negative values show the number as it is in the
                            // other colour.
                            BigDecimal tempTadeFee = new BigDecimal(adjustFee);
                            if (tempTadeFee.compareTo(new BigDecimal(0.00)) > 0) {
                                paymentCaculationNum.setText("+" + adjustFee);
                                paymentCaculationNum.setTextColor(resources.getColor(R.color.qn_ff0000));
                            } else if (tempTadeFee.compareTo(new BigDecimal(0.00)) == 0) {
                                paymentCaculationNum.setText("-0.00");
                                paymentCaculationNum.setTextColor(resources.getColor(R.color.qn_44b2ff));
                            } else {
                                paymentCaculationNum.setText(adjustFee + "");
                                paymentCaculationNum.setTextColor(resources.getColor(R.color.qn_44b2ff));
                            }
                            String tradeFee = String.valueOf(tradeOrderItemList.getPayment());

                            // The payment becomes both the receipts figure and the price input's
                            // hint.
                            receiptsNumView.setText(tradeFee);
                            priceInputText.setHint(tradeFee);
                            // The order-level discount view is only made visible here. No code in
                            // this class hides it again when the order is reloaded.
                            if (tradeOrderItemList.getDiscountFee() > 0.00) {
                                totalOrderDiscountTxtview.setVisibility(View.VISIBLE);
                                totalOrderDiscountTxtview.setText("-" + tradeOrderItemList.getDiscountFee());
                            }
                            // The title shows the trade id through the order-number format.
                            actionBar.setTitle(resources.getString(R.string.order_no, (tradeOrderItemList.getTid())));

                            // Refills the adapter's list in place, and the static count follows
                            // the new size.
                            tradeOrderItemDetails.clear();
                            List<TradeOrderItemDetail> temp = tradeOrderItemList.getTradeOrderItemDetails();
                            tradeOrderItemDetails.addAll(temp);
                            tradeListCount = temp.size();
                            //是否选择免邮开关
                            postFreeSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                                @Override
                                public void onCheckedChanged(CompoundButton checkBtn, boolean isChecked) {
                                    BigDecimal compare = BigDecimal.ZERO;
                                    String disablePostFeeStr = disablePostFee.getText().toString();
                                    final String receiptsNum = receiptsNumView.getText().toString();
                                    // Both texts must be numeric before any BigDecimal is built
                                    // from them.
                                    if (!CustomKeyboardView.isNumeric(disablePostFeeStr) || !CustomKeyboardView.isNumeric(receiptsNum)) {
                                        ToastUtils.showShort(mParentActivity, R.string.illegal_char);
                                        return;
                                    }
                                    // Postage is read before the branch. When switching to free
                                    // postage, the old value is therefore subtracted, not the "0"
                                    // written below.
                                    BigDecimal postFee = new BigDecimal(disablePostFee.getText().toString());
                                    // Unchecking unlocks the field, focuses it by touch, puts the
                                    // cursor at the end and restores the normal background.
                                    if (!isChecked) {
                                        disablePostFee.setFocusable(true);
                                        disablePostFee.setFocusableInTouchMode(true);
                                        disablePostFee.requestFocusFromTouch();
                                        disablePostFee.setSelection(disablePostFee.getText().length());
                                        disablePostFee.setBackgroundDrawable(AppContext.getInstance().getContext().getResources().getDrawable(R.drawable.jdy_changeprice_input));
                                    } else {
                                        //埋点
                                        IpcTrackUtilWrapper.ctrlClick("Page_Changeprice", "a21ah.9221570", "button-free");

                                        disablePostFee.setText("0");
                                        disablePostFee.setFocusable(false);
                                        disablePostFee.setFocusableInTouchMode(false);
                                        disablePostFee.setBackgroundDrawable(AppContext.getInstance().getContext().getResources().getDrawable(R.drawable.jdy_changeprice_disable_input));
                                        // Hides the custom keyboard because the postage field is
                                        // now locked.
                                        if (customKeyboardView != null && customKeyboardView.isShow()) {
                                            customKeyboardView.hideKeyboard();
                                        }
                                    }
                                    // Runs in both directions with the postage read above. For
                                    // example, receipts of 110.00 and postage of 10 give 100.00,
                                    // and the breakdown's postage part becomes "+0.0".
                                    changePostFee(postFee);
                                }

                            });
                            // Refreshes the rows after the shared list has been refilled.
                            orderItemadapter.notifyDataSetChanged();
                        }
                    } else {
                        String errorStr = AppContext.getInstance().getContext().getResources().getString(R.string.tips_load_failed_try_later);
                        ToastUtils.showShort(mParentActivity, errorStr);
                    }

                } else {
                    // A failed or null loader result shows the same load-failed message.
                    ToastUtils.showShort(mParentActivity, R.string.tips_load_failed_try_later);
                }
                break;


            default:
        }

    }

    @Override
    public void onLoaderReset(Loader<LoadResult> loader) {
    }

    @Override
    public void onDestroy() {
        // Destroys loader id 0, which is LOADER_ID_IRDER_DATA.
        getLoaderManager().destroyLoader(0);
        super.onDestroy();
    }

    /**
     * Builds the request strings from the current rows and the postage text, then asks the
     * controller to check rules.
     */
    class ChangePriceOkBtnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            //埋点
            IpcTrackUtilWrapper.ctrlClick("Page_Changeprice", "a21ah.9221570", "button-sure");

            // The trade id is sent as its string form.
            String tid = String.valueOf(tradeOrderItemList.getTid());
            String subTids = "";
            String adjustFees = "";
            boolean flag = false;
            // Builds two parallel comma-separated strings in item order, with no trailing comma.
            // For each item, a positive discount is sent negated. Otherwise a positive adjust fee
            // is sent as it is, and otherwise "0.0" is sent. Values are scaled to two places,
            // half-up. For example, discount 5 gives "-5.00", and discount 0 with adjust fee 3.456
            // gives "3.46".
            for (int i = 0; i < tradeOrderItemDetails.size(); i++) {
                BigDecimal disCount = new BigDecimal(tradeOrderItemDetails.get(i).getDiscountFee());
                BigDecimal adjustFee = new BigDecimal(tradeOrderItemDetails.get(i).getAdjustFee());
                // flag is recomputed for each item, so only the current item's discount decides
                // its entry.
                flag = disCount.compareTo(BigDecimal.ZERO) > 0;
                if (i != tradeOrderItemDetails.size() - 1) {
                    if (flag) {
                        adjustFees += "-" + disCount.setScale(2, RoundingMode.HALF_UP).toString() + ",";
                    } else if (adjustFee.compareTo(BigDecimal.ZERO) > 0) {
                        adjustFees += adjustFee.setScale(2, RoundingMode.HALF_UP).toString() + ",";
                    } else
                        adjustFees += "0.0,";
                    subTids += tradeOrderItemDetails.get(i).getItemId() + ",";
                } else {
                    if (flag) {
                        adjustFees += "-" + disCount.setScale(2, RoundingMode.HALF_UP).toString();
                    } else if (adjustFee.compareTo(BigDecimal.ZERO) > 0) {
                        adjustFees += adjustFee.setScale(2, RoundingMode.HALF_UP).toString();
                    } else
                        adjustFees += "0.0";
                    subTids += tradeOrderItemDetails.get(i).getItemId();
                }
            }
            // Postage is sent as the text currently in the field, which can be the "0" written by
            // the free-postage switch.
            String postageFee = disablePostFee.getText().toString();

            //如果获取不到userid和parentId，直接显示重新登录
            if (mAccount != null) {
                // For a sub-account, the parent id goes first and its own id second. For a main
                // account, its own id goes first and an empty string second. This handler only
                // starts the rule check; ChangePriceTask is started from onEventMainThread or from
                // the rule dialog.
                changePriceContorllor.submitCheckRules(tid, subTids, adjustFees, postageFee,
                        (mAccount.isSubAccount() ? "" + mAccount.getParentUserId() : "" + mAccount.getUserId()),
                        (mAccount.isSubAccount() ? "" + mAccount.getUserId() : ""),
                        mAccount.getUserId());
            } else {
                // Without an account, no rule check is made and only a toast is shown.
                Toast.makeText(getActivity(), AppContext.getInstance().getContext().getString(R.string.change_price_current_login_invalid_please_exit_to), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Opens a new custom keyboard on the total price input.
     */
    class ChangePriceShortCutBtnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            //埋点
            IpcTrackUtilWrapper.ctrlClick("Page_Changeprice", "a21ah.9221570", "button-kuaijiegaijia");
            // Resets the hint to its own text, or to empty when there is none.
            if (priceInputText.getHint() != null) {
                priceInputText.setHint(priceInputText.getHint().toString());
            } else {
                priceInputText.setHint("");
            }

            trackLogs(AppModule.CHANGEPRICE_HOME, "quickBtn" + TrackConstants.ACTION_CLICK_POSTFIX);
            // Creates a new keyboard on each click. It is kept and shown only if its
            // initialization succeeded, so the back action can find it and hide it.
            CustomKeyboardView customKeyboardView = new CustomKeyboardView(mParentActivity, AppContext.getInstance().getContext(), priceInputText, 4);
            if (customKeyboardView.isInitSuccess()) {

                ChangePriceMainFragment.this.customKeyboardView = customKeyboardView;
                customKeyboardView.showKeyboard();
            }
        }


    }

    /**
     * Toggles the extra-info panel, its icon and the tracking event name.
     */
    class MoreInfoClickListener implements View.OnClickListener {
        /**
         * Resources are captured once, when the listener is built.
         */
        Resources res = AppContext.getInstance().getContext().getResources();

        @Override
        public void onClick(View v) {
            //埋点
            IpcTrackUtilWrapper.ctrlClick("Page_Changeprice", "a21ah.9221570", "button-more");
            // showMoreInfo starts true, so the first click hides the panel and the next one shows
            // it again.
            if (!showMoreInfo) {
                trackLogs(AppModule.CHANGEPRICE_HOME, "moreBtn_show" + TrackConstants.ACTION_CLICK_POSTFIX);
                showMoreInfo = true;
                moreInfoImageView.setImageDrawable(res.getDrawable(R.drawable.icon_hide));
                moreInfoLayout.setVisibility(View.VISIBLE);
            } else {
                trackLogs(AppModule.CHANGEPRICE_HOME, "moreBtn_hide" + TrackConstants.ACTION_CLICK_POSTFIX);
                showMoreInfo = false;
                moreInfoImageView.setImageDrawable(res.getDrawable(R.drawable.icon_more));
                moreInfoLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 订单数据加载器
     */
    private static class MyAsyncLoader extends AsyncLoader<LoadResult> {
        /**
         * A static nested class holds no reference to the fragment. Everything it needs comes in
         * through the constructor.
         */
        private int id;
        private String param;
        private ChangePriceContorllor changePriceContorllor;

        static {
            ReportUtil.by(-1962502965);
        }

        /**
         * Keeps the loader id because loadInBackground switches on it.
         */
        private MyAsyncLoader(int id, String param, ChangePriceContorllor changePriceContorllor, Context context) {
            super(context);
            this.id = id;
            this.param = param;
            this.changePriceContorllor = changePriceContorllor;
        }

        @Override
        public LoadResult loadInBackground() {
            // Success is set to true whenever the query returns, so the API result's own flag
            // decides real success in onLoadFinished. Unknown ids return null.
            LoadResult result = new LoadResult();
            switch (id) {
                case LOADER_ID_IRDER_DATA:
                    APIResult<TradeOrderItemList> temp = changePriceContorllor.queryTradeOrderItems(param);
                    result.setModule(temp);
                    result.setSuccess(true);
                    return result;
                default:
                    return null;
            }
        }
    }

    /**
     * Handles the rule-check outcome on the main thread.
     */
    public void onEventMainThread(ChangePriceContorllor.CheckRulesEvent event) {
        //未命中改价规则时直接提交，否则先弹框确认
        if (!event.matched || event.values == null || event.values.size() == 0) {
            // An unmatched result, or a null or empty rule list, is submitted immediately with the
            // event's values. The last argument is the account's own user id.
            new ChangePriceTask().execute(event.mainOrderId, event.subOrderIds, event.postageFee, event.adjustFees, String.valueOf(mAccount.getUserId()));
            trackLogs(AppModule.CHANGEPRICE_HOME, "okBtn" + TrackConstants.ACTION_CLICK_POSTFIX);
            return;
        } else {
            // Matched rules need user confirmation, and only the dialog's OK button submits.
            getAlertDialog(event).show();
            return;
        }
    }

    /**
     * Submits the change in the background and handles the result on the UI thread.
     */
    private class ChangePriceTask extends AsyncTask<String, Object, APIResult<Boolean>> {


        /**
         * Runs on the UI thread before the background submit and shows the waiting dialog.
         */
        @Override
        protected void onPreExecute() {
            //添加等待进度条
            initprogressDailog(R.string.pls_wait_for_loading);
        }

        @Override
        protected APIResult<Boolean> doInBackground(String... params) {
            // The network call runs off the main thread.
            return submitPriceChange(params);
        }

        @Override
        protected void onPostExecute(APIResult<Boolean> result) {
            // Runs on the UI thread, so it can dismiss the dialog and touch the activity.
            handleSubmitResult(result);
        }

        protected APIResult<Boolean> submitPriceChange(String... params) {
            // The arguments are used by position: main order id, sub-order ids, postage,
            // adjustments, and the user id parsed as a Long.
            return changePriceContorllor.checkRules(
                    params[0],
                    params[1],
                    params[2],
                    params[3],
                    Long.valueOf(params[4]));
        }

        protected void handleSubmitResult(APIResult<Boolean> result) {
            // Dismiss is wrapped in a try, so a failure is only logged and the result is still
            // handled.
            if (mWatingDialog != null && mWatingDialog.isShowing()) {
                try {
                    mWatingDialog.dismiss();
                } catch (Exception e) {
                    LogUtil.e("ChangePriceMainFragment", "", e);
                }
            }

            //后台任务时可能activity已截销毁
            if (mParentActivity == null || mParentActivity.isFinishing()) {
                return;
            }

            // Success is reported the same way as a cancel, but with success values: JSON for
            // protocol callers, or RESPONSE set to "success". The keyboard stores are then cleared
            // and the activity closed.
            if (result.isSuccess()) {
                if (getArguments().getBoolean("forProtocol", false)) {
                    mParentActivity.setSuccessResult("{\"res\":\"success\"}");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("RESPONSE", "success");
                    mParentActivity.setResult(Activity.RESULT_OK, intent);
                }

                CustomKeyboardView.clearBackupItems();
                CustomKeyboardView.clearWorkingItems();

                mParentActivity.finish();

            } else if (APIResult.Status.EXCEPTION == result.getStatus()) {
                // An exception status shows the error string as a long toast.
                String errorMsg = result.getErrorString();
                ToastUtils.showLong(AppContext.getInstance().getContext(), errorMsg);
            } else if (APIResult.Status.BIZ_ERROR == result.getStatus()) {
                // A business error shows "error:subError", with each part trimmed and a null part
                // turned into an empty string. Other statuses show nothing.
                String errorMsg = StringUtils.trimToEmpty(result.getErrorString()) + ":" + StringUtils.trimToEmpty(result.getSubErrorString());
                ToastUtils.showLong(AppContext.getInstance().getContext(), errorMsg);
            }
        }

    }

    /**
     * Resets lastCommit to 0.00 on every row the list adapter holds. Each row is cast to
     * TradeOrderItemDetail.
     */
    private void setValidCommit() {
        if (listView != null && listView.getAdapter() != null) {
            for (int i = 0; i < listView.getAdapter().getCount(); i++) {
                ((TradeOrderItemDetail) listView.getAdapter().getItem(i)).lastCommit = 0.00;
            }
        }
    }

    /**
     * The dialog is created before the finishing check, so mWatingDialog is non-null even when it
     * is not shown.
     */
    private void initprogressDailog(int resId) {
        mWatingDialog = new ProgressDialog(mParentActivity);
        mWatingDialog.setCanceledOnTouchOutside(false);
        if (mParentActivity == null || mParentActivity.isFinishing()) {
            return;
        }
        // setContentView comes after show, so the custom loading layout replaces the content the
        // progress dialog builds when first shown.
        mWatingDialog.show();
        mWatingDialog.setContentView(R.layout.loading_dialog_content);
        TextView textView = (TextView) mWatingDialog.findViewById(R.id.txt_waiting);
        textView.setText(resId);
    }

    /**
     * Lets outside code supply the keyboard that the back action checks and hides.
     */
    public void setCustomKeyboardView(CustomKeyboardView keyboardView) {
        this.customKeyboardView = keyboardView;
    }

    /**
     * Returns the keyboard last set here or by the shortcut button, or null if none has been set.
     */
    public CustomKeyboardView getCustomKeyboardView() {
        return customKeyboardView;
    }

    /**
     * Subtracts postFee from the displayed receipts and resets the postage part of the breakdown.
     * Both are read from the views, and the breakdown must contain '+'. For example, "100.0+10.0"
     * becomes "100.0+0.0", and receipts of 110.00 with postFee 10 become 100.00.
     */
    private void changePostFee(BigDecimal postFee) {
        String receiptsNum = "";
        BigDecimal tempReceipts = BigDecimal.ZERO;
        String paymentStr = paymentCaculationTxt.getText().toString();
        paymentStr = paymentStr.substring(0, paymentStr.indexOf('+')) + "+0.0";
        tempReceipts = new BigDecimal(receiptsNumView.getText().toString());
        tempReceipts = tempReceipts.subtract(postFee);
        // The result is rounded half-up to two places and then mirrored into the price input's
        // hint.
        receiptsNum = tempReceipts.setScale(2, RoundingMode.HALF_UP).toString();
        receiptsNumView.setText(receiptsNum);
        priceInputText.setHint(receiptsNum);
        paymentCaculationTxt.setText(paymentStr);
    }

    /**
     * Static access to the item count from the last successful load, which is 0 before any load.
     */
    public static int getTradeListCount() {
        return tradeListCount;
    }

    /**
     * Matches on the string form of each item id. Returns null when the list is null or no item
     * matches.
     */
    private TradeOrderItemDetail getTradeItemById(String id) {
        if (tradeOrderItemDetails == null) {
            return null;
        }
        for (TradeOrderItemDetail detail : tradeOrderItemDetails) {
            if (("" + detail.getItemId()).equals(id)) {
                return detail;
            }
        }
        return null;
    }

    /**
     * Builds a fresh rule dialog for this event, showing one row per matched rule.
     */
    private CoAlertDialog getAlertDialog(final ChangePriceContorllor.CheckRulesEvent event) {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }


        LayoutInflater inflater = LayoutInflater.from(AppContext.getInstance().getContext());
        View view = inflater.inflate(R.layout.actiivity_list_string, null);
        ListView listView = (ListView) view.findViewById(R.id.list_string);

        ArrayList<StringListAdapter.TradeRule> data = new ArrayList<StringListAdapter.TradeRule>();
        // keys and values are read in parallel by index. An item that is not found gets an empty
        // name and image. The original price is number × price rounded half-up to two places, so 3
        // × 19.99 shows 59.97.
        for (int i = 0; i < event.values.size(); i++) {
            StringListAdapter.TradeRule tradeRule = new StringListAdapter.TradeRule();
            TradeOrderItemDetail detail = getTradeItemById(event.keys.get(i));
            tradeRule.name = detail == null ? "" : AppContext.getInstance().getContext().getString(R.string.changeprice_origin_price,
                    detail.getItemName(), new BigDecimal(detail.getNumber() * detail.getPrice()).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            tradeRule.ruleDesc = event.values.get(i);
            tradeRule.imgPic = detail == null ? "" : detail.getImgPic();

            data.add(tradeRule);
        }
        listView.setAdapter(new StringListAdapter(data));
        // The cancel button and the cancel listener do nothing, so closing the dialog submits
        // nothing.
        mAlertDialog = new CoAlertDialog.Builder(getActivity())
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(R.string.common_tips_title)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                         @Override
                                         public void onCancel(DialogInterface dialog) {
                                         }
                                     }
                )
                .setView(view).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK submits with the same values and user id as the path with no matched
                        // rules.
                        new ChangePriceTask().execute(event.mainOrderId, event.subOrderIds, event.postageFee, event.adjustFees, String.valueOf(mAccount.getUserId()));
                        trackLogs(AppModule.CHANGEPRICE_HOME, "okBtn" + TrackConstants.ACTION_CLICK_POSTFIX);
                    }
                })
                .create();

        // The window feature is requested before the caller shows the dialog.
        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return mAlertDialog;
    }
}

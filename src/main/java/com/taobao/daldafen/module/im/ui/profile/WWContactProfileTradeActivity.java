/*
 * Shows the trade list for one chat contact and runs the actions its buttons trigger. onCreate
 * checks the contact nick, then toggleFragmentType puts a WWContactProfileTradeFragment into the
 * container, reusing one restored under its tag. Activity and fragment talk through events: a
 * ContactEvent of type 12 hands the loaded trades to the fragment, and a TradeButtonClickEvent
 * brings a button type and Trade back, which are routed to one handler each. The handlers open
 * trade-detail or refund-list protocol URIs, open a chat prefilled with order or logistics text,
 * or open a price-change page whose result under request code 4 makes the fragment refresh. mShop
 * is cached from the first shop-info event so later price changes skip the lookup.
 */
package com.taobao.daldafen.module.im.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.SwitchAccountEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.shop.Shop;
import com.alibaba.icbu.alisupplier.bizbase.base.shop.ShopInfoGetter;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.openim.ContactEvent;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreplugin.ui.h5.H5UIActivity;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.im.domain.LogisticsTrace;
import com.taobao.daldafen.module.im.domain.Order;
import com.taobao.daldafen.module.im.domain.Trade;
import com.taobao.daldafen.module.im.domain.TransitStepInfo;
import com.taobao.daldafen.module.im.ui.openim.chat.ChatActivity;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户详情——交易
 */
public class WWContactProfileTradeActivity extends BaseFragmentActivity {

    /**
     * Log tag used by the JSON error paths below.
     */
    private static final String sTAG = "WWContactProfileTradeActivity";

    public final static String TRACK_MODULE = "Page_ww_profile_trade";

    /**
     * 聊天对象传递参数
     */
    private static final String KEY_NICK = "nick";

    ActionBar mActionBar;
    /**
     * Resolves the Account and user id for mAccountId in every handler that opens another page.
     */
    private AccountManager accountManager = AccountManager.getInstance();
    /**
     * 当前登录的longnick
     */
    private String mAccountId;
    /**
     * 待查询的交易，该参数指定的longnick
     */
    private String mContactLongNick;

    /**
     * Null until the first GetShopInfoEvent arrives; while null, onModifyPriceClick asks
     * ShopInfoGetter for the shop and the event handler finishes the work.
     */
    private Shop mShop;

    /**
     * Set once by toggleFragmentType; the activity result and ContactEvent handlers forward to it
     * only when it implements WWContactProfileTradeInterface.
     */
    private Fragment mFragment;
    /**
     * One executor shared by the tradeDetail and tradeList URI handlers.
     */
    UniformUriExecutor mUniformUriExecuteHelperLazy = UniformUriExecutor.create();

    static {
        ReportUtil.by(1162616830);
    }

    /**
     * 打开客户交易页面
     *
     * @param context
     * @param accountId 当前登录的longnick
     * @param nick      聊天对象
     */
    public static void startActivity(Context context, String accountId, String nick) {
        // These extras, account id and contact nick, are later handed whole to
        // WWContactProfileTradeFragment.newInstance, so the fragment depends on the same two keys.
        Bundle bundle = new Bundle();
        bundle.putString("key_account_id", accountId);
        bundle.putString(KEY_NICK, nick);
        Intent intent = new Intent(context, WWContactProfileTradeActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdy_activity_ww_contact_profile_trade);
        mActionBar = (ActionBar) findViewById(R.id.actionbar);

        Intent intent = getIntent();
        if (intent != null) {
            mAccountId = intent.getStringExtra("key_account_id");
            mContactLongNick = intent.getStringExtra(KEY_NICK);
        }

        // A blank contact nick ends the page before any lookup; each return after finish keeps
        // toggleFragmentType from running on a finishing activity.
        if (StringUtils.isBlank(mContactLongNick)) {
            ToastUtils.showShort(this, "Contact nick is empty ,please retry!");
            finish();
            return;
        }

        // 检查目标账号
        userId = accountManager.getUserIdByLongNick(mAccountId);
        // 与企业号聊天，无法查询订单信息
        if (!(UserNickHelper.isCnTaobaoUserId(mContactLongNick)
                || UserNickHelper.isCnhHupanUserId(mContactLongNick))) {
            // Only a contact whose long nick passes one of the two UserNickHelper checks can have
            // trades queried; any other gets this toast and the page closes.
            ToastUtils.showShort(this, R.string.ww_contact_enlint_cannot_query_trade);
            finish();
            return;
        }
        // A nick beginning with "enaliint" is turned away the same way, even when it passed the
        // check above.
        if (StringUtils.startsWith(mContactLongNick, "enaliint")) {
            ToastUtils.showShort(this, R.string.ww_contact_enlint_cannot_query_trade);
            finish();
            return;
        }

        mActionBar.setHomeAction(new ActionBar.ReturnAction(this) {
            @Override
            public void performAction(View view) {
                finish();
            }
        });
        toggleFragmentType(savedInstanceState);
    }

    /**
     * 创建fragment
     */
    private synchronized void toggleFragmentType(Bundle savedInstanceState) {
        // The activity's own extras become the fragment's input.
        Bundle fragmentBundle = null;
        if (getIntent() != null) {
            fragmentBundle = getIntent().getExtras();
        }

        boolean needRetrieveFragment = false;

        // A saved state with no fragment reference means the activity was recreated, and the
        // fragment manager may already hold the old fragment.
        if (mFragment == null) {
            if (savedInstanceState != null) {
                needRetrieveFragment = true;
            }
        }

        // The lookup uses the same "trade_frag" tag as the transaction below; if nothing is found,
        // needRetrieveFragment turns false and a fresh fragment is created instead.
        if (needRetrieveFragment) {
            //Looks like it´s possible:  retrieving the previously created fragment
            mFragment = getSupportFragmentManager().findFragmentByTag("trade_frag");
            // 如果fragment不为null，则能够正确的恢复
            needRetrieveFragment = (null != mFragment);
        }

        if (!needRetrieveFragment && mFragment == null) {
            //Creating a fresh instance of the fragment
            mFragment = WWContactProfileTradeFragment.newInstance(fragmentBundle);
        }

        // replace rather than add, so a restored fragment is not stacked twice in lyt_container;
        // commitAllowingStateLoss lets the commit go through even after state has been saved, at
        // the cost that it may be lost on restore.
        if (null != mFragment && !mFragment.isInLayout()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.lyt_container, mFragment,
                    "trade_frag").commitAllowingStateLoss();
        }
    }

    @Override
    public AppModule getAppModule() {
        return AppModule.WW_CONTACT_TRADE;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 4, used by the native change_price page in showChangePrice, leads to a
        // refresh, and only when the result's RESPONSE extra is "success".
        if (resultCode == RESULT_OK && requestCode == 4) {
            if (StringUtils.equals(data.getExtras().getString("RESPONSE"), "success")) {
                if (mFragment != null && mFragment instanceof WWContactProfileTradeInterface) {
                    ((WWContactProfileTradeInterface) mFragment).refresh();
                }
            }
        }
    }

    @Override
    public void onResume() {
        // After the base resume, the trade tip flag for this contact is removed from the
        // preferences of the account keyed by userId, so it is cleared each time the page comes to
        // the front.
        super.onResume();
        // 使用过以后，删除该提示标记
        PriviVel.account(String.valueOf(userId))
                .remove("ww_trade_tip_" + mContactLongNick);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 打开聊天窗口，并自动填充输入框
     *
     * @param customNick
     * @param content
     */
    private void openWWChat(String customNick, String content) {
        // Adds the chat prefix for mAccountId to the bare buyer nick, then opens a P2P chat with
        // content already in the input box.
        String longNick = UserNickHelper.addChatNickPrefix(mAccountId, customNick);
        ChatActivity.startWithInputText(this, mAccountId, longNick, YWConversationType.P2P, content);
    }

    /**
     * 打开聊天窗口，并自动填充订单详情
     *
     * @param customNick
     * @param tid
     */
    private void openWWChatForCheckOrder(String customNick, String tid) {
        // Same nick handling as openWWChat, but the chat is opened with the trade id instead of
        // typed text.
        String longNick = UserNickHelper.addChatNickPrefix(mAccountId, customNick);
        ChatActivity.startWithTradeId(this, mAccountId, longNick,tid);
    }

    @Override
    public void onEventMainThread(SwitchAccountEvent event) {
        // Only events with another from value reach the base class handler.
        if (event.from == 2) {
            // 不需要更新界面
            return;
        }
        super.onEventMainThread(event);
    }

    /**
     * 交易单点击事件
     * @param event
     */
    public void onEventMainThread(TradeButtonClickEvent event) {
        // Button types are matched by exact string; an unknown or null type shows a toast naming
        // it and runs no handler.
        String btnType = event.getButtonType();
        Trade trade = event.getTrade();
        if (StringUtils.equals(btnType, "list_item")) { // 订单详情
            onListItemClick(trade);
        } else if (StringUtils.equals(btnType, "refund_info")) { // 查看退款信息
            onRefundClick(trade);
        } else if (StringUtils.equals(btnType, "urge")) { // 催它
            onUrgeClick(trade);
        } else if (StringUtils.equals(btnType, "modify_price")) { // 修改价格
            onModifyPriceClick(trade);
        } else if (StringUtils.equals(btnType, "check_order")) { // 把订单详情告诉买家
            onCheckOrderClick(trade);
        } else if (StringUtils.equals(btnType, "send_goods")) { // 去发货
            onSendGoodsClick(trade);
        } else if (StringUtils.equals(btnType, "trade_send_logistics")) { // 把物流信息告诉买家
            onLogisticsTraceClick(trade);
        } else {
            ToastUtils.showShort(this, R.string.txt_unknow_btn_type, btnType);
            return;
        }
    }

    /**
     * 收到交易单数据
     * @param event
     */
    public void onEventMainThread(ContactEvent event) {
        // Type 12 carries the trade list as its object, cast unchecked to List<Trade>; the list is
        // dropped when no suitable fragment exists yet.
        if (event.getEventType() == 12) {
            if (null != mFragment && mFragment instanceof WWContactProfileTradeInterface) {
                WWContactProfileTradeInterface frag = (WWContactProfileTradeInterface) mFragment;
                frag.onGotTradeList((List<Trade>) event.getObj());
            }
        }
    }

    @Override
    protected void openConsole(UIConsole uiConsole) {
        uiConsole.openMsgBus();
        uiConsole.openIoc();
    }

    /**
     * 点击交易单，进入订单详情
     *
     * @param trade
     */
    public void onListItemClick(Trade trade) {
        // Unlike the send-goods and refund handlers, this reads uid with getLong, so when no
        // account is found getLong throws JSONException, the catch logs it and no detail page
        // opens.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("tid", trade.getTid());
            Account lnkAccount = accountManager.getAccount(mAccountId);
            if (lnkAccount != null) {
                jsonObj.put("uid", lnkAccount.getUserId());
            }
            jsonObj.put("longNick", mAccountId);
            Uri uri = UniformUri.buildProtocolUri("tradeDetail", jsonObj.toString(), "ww.card.0.0");
            mUniformUriExecuteHelperLazy.execute(uri, this, UniformCallerOrigin.QN, jsonObj.getLong("uid"), null);
        } catch (JSONException e) {
            LogUtil.e(sTAG, e.getMessage(),e);
        }

    }

    /**
     * 修改价格
     *
     * @param trade
     */
    private void onModifyPriceClick(Trade trade) {
        if (trade == null) {
            return;
        }
        // With a cached shop the page opens at once; otherwise the trade is passed as a call
        // object to the shop-info task, and the GetShopInfoEvent handler opens the page when the
        // shop arrives.
        if (mShop != null) {
            showChangePrice(mShop, trade);
        } else {
            ShopInfoGetter.submitGetShopInfoTask(false, accountManager.getAccount(mAccountId), trade);
        }

        // The click is tracked on both paths, whether the page opens now or after the shop loads.
        trackLogs(getAppModule(), "change_price_click");
    }

    /**
     * 获取店铺信息
     * @param event
     */
    public void onEventMainThread(ShopInfoGetter.GetShopInfoEvent event) {
        // Caches the shop for later clicks and resumes the pending price change with the first
        // call object, which onModifyPriceClick sets to the Trade.
        if (event != null) {
            mShop = event.shop;
            if (event.callObjects != null && event.callObjects.length > 0) {
                showChangePrice(mShop, (Trade)event.callObjects[0]);
            }
        }
    }

    /**
     *
     * 打开修改价格H5或native页面
     *
     * @param trade
     */
    private void showChangePrice(@Nullable Shop shop, @NonNull Trade trade) {
        Account account = accountManager.getAccount(mAccountId);
        // A known shop whose seller flag is not 1 opens the native change_price page with request
        // code 4; a null shop or a flag of 1 opens the H5 page with request code 3 instead.
        if (shop != null && shop.getIsTmallSeller().intValue() != 1) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("uiname", "changePrice");
                jsonObj.put("tid", String.valueOf(trade.getTid()));
                jsonObj.put("uid", account.getUserId());
            } catch (JSONException e) {
                LogUtil.e(sTAG, e.getMessage());
            }

            Bundle _bundle = new Bundle();
            _bundle.putLong("key_user_id", account.getUserId());
            _bundle.putSerializable("account", account);
            _bundle.putString("param", jsonObj.toString());
            UIPageRouter.startActivityForResult(this, "change_price", 4, _bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("uiname", "changePrice");
            bundle.putString("tid", String.valueOf(trade.getTid()));
            bundle.putSerializable("key_account", account);
            H5UIActivity.startForResult(this, bundle, 3, userId);
        }
    }

    /**
     * 催它，想买家发送消息，提醒付款
     *
     * @param trade
     */
    public void onUrgeClick(Trade trade) {
        if (trade == null) {
            return;
        }

        // The buyer is reached through the chat opened with this trade id.
        openWWChatForCheckOrder(trade.getBuyerNick(), String.valueOf(trade.getTid()));

        trackLogs(getAppModule(), "urge_click");
    }

    /**
     * 查看退款信息，退款列表
     *
     * @param trade
     */
    private void onRefundClick(Trade trade) {
        if (trade == null) {
            return;
        }

        JSONObject jsonObj = new JSONObject();
        try {
            // Opens the trade list filtered to refund status for this buyer; optLong below gives 0
            // when no account was found and uid was never set.
            jsonObj.put("tradeStatus", "TRADE_REFUND");
            jsonObj.put("buyerNick", trade.getBuyerNick());
            Account lnkAccount = accountManager.getAccount(mAccountId);
            if (lnkAccount != null) {
                jsonObj.put("uid", lnkAccount.getUserId());
            }
            jsonObj.put("longNick", mAccountId);
        } catch (JSONException e) {
            LogUtil.e(sTAG, e.getMessage(),e);
        }
        Uri uri = UniformUri.buildProtocolUri("tradeList", jsonObj.toString(), "ww.card.0.0");
        mUniformUriExecuteHelperLazy.execute(uri, this, UniformCallerOrigin.QN, jsonObj.optLong("uid"), null);

        trackLogs(getAppModule(), "refund_click");
    }

    /**
     * 把订单信息告诉买家。发送订单详情到聊天窗口
     *
     * @param trade
     */
    private void onCheckOrderClick(Trade trade) {
        if (trade == null) {
            return;
        }

        StringBuilder sb = new StringBuilder();

        List<Order> orderList = trade.getOrders();

        // 各位依次为：
        // 宝贝标题状态
        // 宝贝价格状态
        // 购买数量状态
        // 订单总金额状态
        // 实付款状态
        // 收货信息状态
        String statusCode = PriviVel.account(mAccountId)
                .getString("ww_order_field_status_code", null);
        // Six flag characters in the order listed above; a missing or wrong-length stored code
        // falls back to "111011", which turns on everything except the order total. For example
        // "101001" keeps title, count and receiver info, and drops price, total and payment.
        if (statusCode == null || statusCode.length() != "111011".length()) {
            statusCode = "111011";
        }

        // Summed over every order whatever the flags are, since only addTotalPrice decides whether
        // the total is shown.
        double totalSum = 0;

        boolean addTitle = (statusCode.charAt(0) == '1');
        boolean addPrice = (statusCode.charAt(1) == '1');
        boolean addNum = (statusCode.charAt(2) == '1');

        if (null != orderList) {
            for (Order order : orderList) {
                // Order prices are strings parsed per order; for example 12.5 × 2 plus 3.3 × 1
                // gives a total of 28.3.
                double priceOrder = Double.parseDouble(order.getPrice());
                int num = order.getNum();
                totalSum += priceOrder * num;    //订单总金额

                // One line per order, built only when at least one per-order field is on; the
                // title is written whenever the line exists, even if addTitle is off.
                if (addTitle || addPrice || addNum) {
                    String title = order.getTitle();
                    // Titles over 20 characters keep their first 19 characters plus "...", so a
                    // 25-character title becomes 22 characters long.
                    if (title.length() > 20) {
                        title = title.substring(0, 19) + "...";
                    }

                    //商品title
                    sb.append(getString(R.string.ww_contact_profile_trade_title, title));

                    //运费信息
                    if (addTitle && StringUtils.isNotBlank(order.getPostFee())) {
                        // Postage follows the title after a semicolon, and only under the title
                        // flag.
                        sb.append(';');
                        sb.append(order.getPostFee());
                    }

                    // 应付金额
                    if (addPrice) {
                        sb.append(getString(R.string.ww_contact_profile_trade_price, order.getPrice()));
                    }

                    // 购买数量
                    if (addNum) {
                        sb.append(getString(R.string.ww_contact_profile_trade_sell_num, String.valueOf(num)));
                    }

                    sb.append("\n");
                }
            }
        }

        boolean addTotalPrice = (statusCode.charAt(3) == '1');
        boolean addPayment = (statusCode.charAt(4) == '1');
        boolean addReceiverInfo = (statusCode.charAt(5) == '1');

        if (addTotalPrice) {
            // The "#.##" pattern keeps at most two decimals and drops trailing zeros, so 28.30
            // shows as 28.3 and 30.0 as 30.
            sb.append(getString(R.string.ww_contact_profile_trade_total_price, new DecimalFormat("#.##").format(totalSum)));

        }
        if (addPayment) {
            // Payment is shown as the trade's own value and is not checked against the computed
            // total.
            sb.append(getString(R.string.ww_contact_profile_trade_payment, trade.getPayment()));
        }

        if (addReceiverInfo) {
            // Receiver fields follow the label joined by commas, skipping blank ones; the name has
            // no leading comma because it comes first.
            StringBuilder addressInfo = new StringBuilder();
            Context context = AppContext.getInstance().getContext();
            addressInfo.append(context.getString(R.string.wwcontact_profile_receipt_information_));
            //收货人
            if (StringUtils.isNotBlank(trade.getReceiverName())) {
                addressInfo.append(trade.getReceiverName());
            }

            //收货省
            if (StringUtils.isNotBlank(trade.getReceiverState())) {
                addressInfo.append(",");
                addressInfo.append(trade.getReceiverState());
            }

            //收货市
            if (StringUtils.isNotBlank(trade.getReceiverCity())) {
                addressInfo.append(",");
                addressInfo.append(trade.getReceiverCity());
            }

            //收货县
            if (StringUtils.isNotBlank(trade.getReceiverDistrict())) {
                addressInfo.append(",");
                addressInfo.append(trade.getReceiverDistrict());
            }

            //详细信息 详细地址街道
            if (StringUtils.isNotBlank(trade.getReceiverAddress())) {
                addressInfo.append(",");
                addressInfo.append(trade.getReceiverAddress());
            }

            //收货人电话号码
            if (StringUtils.isNotBlank(trade.getReceiverPhone())) {
                addressInfo.append(",");
                addressInfo.append(trade.getReceiverPhone());
            }

            if (StringUtils.isNotBlank(trade.getReceiverMobile())) {
                addressInfo.append(",");
                addressInfo.append(trade.getReceiverMobile());
            }

            //收货邮编
            if (StringUtils.isNotBlank(trade.getReceiverZip())) {
                addressInfo.append(",");
                addressInfo.append(trade.getReceiverZip());
            }

            sb.append(addressInfo);
        }

        // 格式化消息
        String msg = getResources().getString(R.string.trade_check_msg,
                String.valueOf(trade.getTid()), sb.toString());

        // 打开聊天窗口，并自动填充内容
        openWWChat(trade.getBuyerNick(), msg);

        trackLogs(getAppModule(), "check_order_click");
    }

    /**
     * 去发货
     *
     * @param trade
     */
    private void onSendGoodsClick(Trade trade) {
        if (trade == null) {
            return;
        }

        // Opens the same tradeDetail URI as a list-item click, but reads uid with optLong, so a
        // missing account passes 0 instead of stopping the navigation.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("tid", trade.getTid());
            Account lnkAccount = accountManager.getAccount(mAccountId);
            if (lnkAccount != null) {
                jsonObj.put("uid", lnkAccount.getUserId());
            }
            jsonObj.put("longNick", mAccountId);
        } catch (JSONException e) {
            LogUtil.e(sTAG, e.getMessage(),e);
        }

        Uri uri = UniformUri.buildProtocolUri("tradeDetail", jsonObj.toString(), "ww.card.0.0");
        mUniformUriExecuteHelperLazy.execute(uri, this, UniformCallerOrigin.QN, jsonObj.optLong("uid"), null);
    }

    /**
     * 把物流信息告诉买家：发送物流详情到聊天窗口
     *
     * @param trade
     */
    private void onLogisticsTraceClick(Trade trade) {
        if (trade == null) {
            return;
        }
        LogisticsTrace trace = trade.getLogisticsTrace();
        // Without a logistics trace the user only sees a toast and no chat opens.
        if (trace == null) {
            ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.trade_no_logistics);
            return;
        }

        String title = getResources().getString(R.string.trade_logistics_detail_title, trace.getCompanyName(), trace.getTrackingNumber());
        StringBuilder sb = new StringBuilder(title);

        // 发送最近的一次物流更新
        List<TransitStepInfo> steps = trace.getTransitSteps();
        // Only the last transit step is appended, read as the latest update; a null or empty list
        // leaves just the company and tracking number title.
        if (steps != null && steps.size() > 0) {
            TransitStepInfo last = steps.get(steps.size() - 1);
            sb.append(getResources().getString(R.string.trade_logistics_last, last.getStatusTime(), last.getStatusDesc()));
        }

        // 打开聊天窗口，并自动填充内容
        openWWChat(trade.getBuyerNick(), sb.toString());

        trackLogs(getAppModule(), "logistics_trace_click");
    }

    /**
     * 交易列表项点击事件
     */
    public static class TradeButtonClickEvent extends MsgRoot {
        /**
         * Set once in the constructor; the button type picks which handler the activity's event
         * dispatch runs for the trade.
         */
        private String buttonType;
        private Trade trade;

        static {
            ReportUtil.by(-1680635902);
        }

        public TradeButtonClickEvent(String buttonType, Trade trade) {
            this.buttonType = buttonType;
            this.trade = trade;
        }

        public Trade getTrade() {
            return trade;
        }

        public String getButtonType() {
            return buttonType;
        }

        @Override
        public String toString() {
            return "TradeButtonClickEvent{" +
                    "buttonType='" + buttonType + "'" +
                    ", trade=" + trade +
                    "} " + super.toString();
        }
    }
}

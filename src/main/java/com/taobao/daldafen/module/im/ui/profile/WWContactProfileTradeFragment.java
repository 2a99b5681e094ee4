/*
 * Lists the trades between the signed-in account and one chat contact in a pull-to-refresh list,
 * with a status label and up to three action buttons per trade. onCreate reads the account id and
 * contact nick from the fragment arguments, and onCreateView builds the page and calls refresh.
 * refresh checks the nick and the network, then asks WWContactController.loadTradeList for trades.
 * The result comes back through onGotTradeList, which fills the adapter. Button taps and row taps
 * only post a TradeButtonClickEvent on MsgBus with an action string. refresh relies on
 * pageContainer, mStatusLayout and mPtrListView, which onCreateView assigns before its first call
 * to refresh.
 */
package com.taobao.daldafen.module.im.ui.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.utils.NetworkUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.util.DateFormatUtils;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.module.im.controller.WWContactController;
import com.taobao.daldafen.module.im.domain.LogisticsTrace;
import com.taobao.daldafen.module.im.domain.Order;
import com.taobao.daldafen.module.im.domain.Trade;
import com.taobao.daldafen.module.im.domain.TransitStepInfo;
import com.taobao.qui.component.CoPageContainer;
import com.taobao.qui.component.CoStatusLayout;
import com.taobao.qui.component.refresh.CoPullToRefreshView;
import com.taobao.qui.component.titlebar.CoTitleBar;

import java.util.ArrayList;
import java.util.List;

public class WWContactProfileTradeFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        WWContactProfileTradeInterface, CoPullToRefreshView.OnRefreshListener {
    public static final String sTAG = "WWContactProfileTradeFragment";

    /**
     * Argument key for the contact nick. onCreate copies its value into mContactLongNick.
     */
    public static final String KEY_NICK = "nick";
    CoPageContainer pageContainer;
    CoStatusLayout mStatusLayout;
    CoPullToRefreshView mPtrListView;

    /**
     * Read from the "key_account_id" argument and passed unchanged to loadTradeList.
     */
    private String mAccountId;
    private String mContactLongNick;
    private ContactTradeAdapter mListAdapter;
    /**
     * Each fragment instance creates its own controller, and refresh uses it for every query.
     */
    WWContactController mWWContactController = new WWContactController();

    /**
     * Caches the views of one ww_order_item row. It is stored as the row's tag, so a recycled row
     * skips the findViewById lookups.
     */
    private static class ViewHolder {
        public TextView statusText;
        public ImageView tradeImage;
        public TextView titleText;
        public TextView numTimeText;
        public TextView timeText;
        public TextView priceText;
        public TextView logisticsInfoText;
        public TextView logisticsTraceText;
        public Button firstButton;
        public Button secondButton;
        public Button thirdButton;
        public View logisticsLayout;
        public TextView payWayText;

        /**
         * A recycled row still holds texts, visibilities and max lines from the trade it showed
         * before, so these are cleared first. Max lines goes back to 2 because the
         * wait-for-buyer-confirm branch lowers it to 1. The first and second buttons keep their
         * old visibility and listeners here. In getView, the refund path, each status branch or
         * the exception path sets them again.
         */
        public void reset() {
            statusText.setText("");
            titleText.setText("");
            numTimeText.setText("");
            timeText.setText("");
            priceText.setText("");
            logisticsInfoText.setText("");
            logisticsTraceText.setText("");
            firstButton.setText("");
            secondButton.setText("");
            thirdButton.setVisibility(View.GONE);
            payWayText.setVisibility(View.GONE);
            logisticsLayout.setVisibility(View.GONE);
            titleText.setMaxLines(2);
        }
    }

    /**
     * Pairs an action string with the trade of one row. The click does nothing locally and leaves
     * all handling to whoever receives the MsgBus event.
     */
    private class TradeButtonClickListener implements View.OnClickListener {
        private String action;
        private Trade trade;

        public TradeButtonClickListener(String action, Trade trade) {
            this.action = action;
            this.trade = trade;
        }

        @Override
        public void onClick(View view) {
            MsgBus.postMsg(new WWContactProfileTradeActivity.TradeButtonClickEvent(action, trade));
        }
    }

    private class ContactTradeAdapter extends ArrayAdapter<Trade> {
        private LayoutInflater mLayoutInflater;
        /**
         * Only meaningful within one getView call. It is set true at the start, and any branch
         * that recognises the trade's status clears it. If it is still true at the end, the row
         * shows the exception label and all three buttons are hidden.
         */
        private boolean statusException = false;

        public ContactTradeAdapter(Context context, List<Trade> data) {
            // Resource id 0 is passed because getView inflates its own row layout and never uses
            // the adapter's default view.
            super(context, 0, data);
            mLayoutInflater = LayoutInflater.from(context);
        }

        /**
         * Replaces the whole contents. A null or empty list leaves the adapter empty.
         */
        public void setTrades(List<Trade> trades) {
            clear();
            if (trades != null && !trades.isEmpty()) {
                for (Trade trade : trades) {
                    add(trade);
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.ww_order_item, parent, false);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // A newly inflated view has no tag yet, so the holder is built and attached once per
            // row view.
            if (holder == null) {
                holder = new ViewHolder();
                holder.statusText = (TextView) convertView.findViewById(R.id.trade_status);
                holder.tradeImage = (ImageView) convertView.findViewById(R.id.trade_img);
                holder.titleText = (TextView) convertView.findViewById(R.id.trade_title);
                holder.numTimeText = (TextView) convertView.findViewById(R.id.trade_num_time);
                holder.timeText = (TextView) convertView.findViewById(R.id.trade_time);
                holder.priceText = (TextView) convertView.findViewById(R.id.trade_price);
                holder.logisticsInfoText = (TextView) convertView.findViewById(R.id.logistics_info);
                holder.logisticsTraceText = (TextView) convertView.findViewById(R.id.logistics_trace);
                holder.firstButton = (Button) convertView.findViewById(R.id.btn_first);
                holder.secondButton = (Button) convertView.findViewById(R.id.btn_second);
                holder.logisticsLayout = convertView.findViewById(R.id.logistics_lyt);
                holder.thirdButton = (Button) convertView.findViewById(R.id.btn_third);
                holder.payWayText = (TextView) convertView.findViewById(R.id.tv_way_of_pay);
                convertView.setTag(holder);
            }

            // Must come before any binding, or values from the previously shown trade would leak
            // into this row.
            holder.reset();

            Trade trade = getItem(position);
            statusException = true;
            // Starts as the raw status code from the trade and is replaced by a localised label
            // once a branch matches.
            String status = trade.getStatus();
            int itemNum = 0;
            String firstItemTitle = null;
            boolean hasMultipleItem = false;
            boolean isRefunding = false;
            String firstItemPicPath = "";


            List<Order> orders = trade.getOrders();
            if (orders != null) {
                int orderSize = orders.size();
                for (Order order : orders) {
                    // The getSkuInfo value is treated as the order's refund status. Blank,
                    // NO_REFUND, CLOSED and SUCCESS count as no refund in progress. Any other
                    // value marks the whole trade as refunding. For example, with two orders, one
                    // NO_REFUND and one carrying any other non-blank value, the row shows the
                    // refunding label and a refund button.
                    String refundStatus = order.getSkuInfo();
                    if (StringUtils.isNotBlank(refundStatus)) {
                        if (StringUtils.equals("NO_REFUND", refundStatus)
                                || StringUtils.equals("CLOSED", refundStatus)
                                || StringUtils.equals("SUCCESS", refundStatus)) {
                            // no refund
                        } else {
                            isRefunding = true;
                            holder.statusText.setTextColor(getResources().getColor(R.color.qn_f23c3c));
                            status = getResources().getString(R.string.trade_statue_short_refunding);
                            statusException = false;
                            holder.firstButton.setText(R.string.trade_btn_refund);
                            holder.firstButton.setOnClickListener(new TradeButtonClickListener("refund_info", trade));
                            holder.firstButton.setVisibility(View.VISIBLE);
                            // INVISIBLE rather than GONE, so the second button still takes its
                            // space in the row.
                            holder.secondButton.setVisibility(View.INVISIBLE);
                        }
                    }

                    // Sums quantities across all orders. Orders with num 2 and 3 show 5 in the
                    // price line.
                    itemNum += order.getNum();
                    // Takes the first non-blank title and picture path, so an order with a blank
                    // title lets a later order supply it.
                    if (StringUtils.isBlank(firstItemTitle)) {
                        firstItemTitle = order.getTitle();
                    }

                    if (StringUtils.isBlank(firstItemPicPath)) {
                        firstItemPicPath = order.getPicPath();
                    }


                }

                // Counts orders, not quantities. A single order with num 3 is not treated as
                // multiple.
                if (orderSize > 1) {
                    hasMultipleItem = true;
                }
            }

            String timeString = "";
            if (hasMultipleItem) {
                // Wraps the first title in the multiple-items format string, for example to mark
                // that more items follow.
                firstItemTitle = getResources().getString(R.string.trade_multiple_title, firstItemTitle);
            }
            if (!isRefunding) {
                holder.statusText.setTextColor(getResources().getColor(R.color.qn_999999));
            }
            // Price is shown by default. Only the wait-for-buyer-confirm branch hides it, in
            // favour of the logistics block.
            holder.priceText.setVisibility(View.VISIBLE);

            // Skipped for refunding trades, so the refund label and button set in the order loop
            // stay as they are.
            if (!isRefunding) {
                //是退款中插过的任务，就不需要再执行下面语句
                if (StringUtils.equals("WAIT_BUYER_PAY", status) ||
                        StringUtils.equals("TRADE_NO_CREATE_PAY", status) ||
                        StringUtils.equals("ALL_WAIT_PAY", status)) {  // 等待买家付款
                    holder.statusText.setTextColor(getResources().getColor(R.color.qn_f48608));
                    status = getResources().getString(R.string.trade_statue_short_wait_pay);
                    statusException = false;
                    //立即催付
                    holder.firstButton.setText(R.string.trade_btn_urge);
                    holder.firstButton.setOnClickListener(new TradeButtonClickListener("urge", trade));
                    holder.secondButton.setText(R.string.trade_btn_modify_price);
                    holder.secondButton.setOnClickListener(new TradeButtonClickListener("modify_price", trade));
                    holder.thirdButton.setText(R.string.trade_btn_check_order);
                    holder.thirdButton.setOnClickListener(new TradeButtonClickListener("check_order", trade));

                    holder.firstButton.setVisibility(View.VISIBLE);
                    holder.secondButton.setVisibility(View.VISIBLE);
                    holder.thirdButton.setVisibility(View.VISIBLE);

                } else if (StringUtils.equals("WAIT_SELLER_SEND_GOODS", status)) {  //等待卖家发货
                    holder.statusText.setTextColor(getResources().getColor(R.color.qn_f48608));
                    status = getResources().getString(R.string.trade_statue_short_wait_seller_send);
                    statusException = false;
                    holder.firstButton.setText(R.string.trade_btn_check_order);
                    holder.firstButton.setOnClickListener(new TradeButtonClickListener("check_order", trade));
                    holder.firstButton.setVisibility(View.VISIBLE);
                    holder.secondButton.setVisibility(View.VISIBLE);
                    holder.secondButton.setText(R.string.send_goods);
                    holder.secondButton.setOnClickListener(new TradeButtonClickListener("send_goods", trade));
                } else if (StringUtils.equals("WAIT_BUYER_CONFIRM_GOODS", status)) {  //等到买家收货
                    holder.statusText.setTextColor(getResources().getColor(R.color.qn_1bb11b));
                    status = getResources().getString(R.string.trade_statue_short_wait_buyer_confirm);
                    statusException = false;

                    holder.firstButton.setText(R.string.trade_btn_logistics);
                    holder.firstButton.setVisibility(View.VISIBLE);
                    holder.firstButton.setOnClickListener(new TradeButtonClickListener("trade_send_logistics", trade));
                    holder.secondButton.setVisibility(View.INVISIBLE);
                    holder.priceText.setVisibility(View.GONE);
                    holder.logisticsLayout.setVisibility(View.VISIBLE);
                    holder.titleText.setMaxLines(1);
                    LogisticsTrace logisticsTrace = trade.getLogisticsTrace();
                    if (logisticsTrace != null) {
                        // Fills the company name and tracking number into the trade_logistics_info
                        // format.
                        String logiContext = getResources().getString(R.string.trade_logistics_info, logisticsTrace.getCompanyName(), logisticsTrace.getTrackingNumber());
                        holder.logisticsInfoText.setText(logiContext);

                        List<TransitStepInfo> transitSteps = logisticsTrace.getTransitSteps();
                        // The last element of the step list is the one shown. With a trace but no
                        // steps, the trace text stays empty from reset.
                        if (transitSteps != null && transitSteps.size() > 0) {
                            TransitStepInfo transitStepInfo = transitSteps.get(transitSteps.size() - 1);
                            String logiTrace = getResources().getString(R.string.trade_logistics_trace, transitStepInfo.getStatusTime(), transitStepInfo.getStatusDesc());
                            holder.logisticsTraceText.setText(logiTrace);
                        }
                    } else {
                        // Without any trace object, a fixed no-logistics message is shown instead
                        // of company details.
                        holder.logisticsTraceText.setText(getResources().getString(R.string.trade_no_logistics));
                    }
                } else if (StringUtils.equals("TRADE_FINISHED", status)) {  //交易完成
                    holder.statusText.setTextColor(getResources().getColor(R.color.qn_1bb11b));
                    status = getResources().getString(R.string.trade_statue_short_finish);
                    statusException = false;
                    holder.firstButton.setVisibility(View.GONE);
                    holder.secondButton.setVisibility(View.GONE);
                } else if (StringUtils.equals("TRADE_CLOSED", status) ||
                        StringUtils.equals("TRADE_CLOSED_BY_TAOBAO", status) ||
                        StringUtils.equals("ALL_CLOSED", status)) {  //交易关闭
                    holder.statusText.setTextColor(getResources().getColor(R.color.qn_999999));
                    status = getResources().getString(R.string.trade_statue_short_close);
                    statusException = false;
                    holder.firstButton.setVisibility(View.GONE);
                    holder.secondButton.setVisibility(View.GONE);
                }
            }

            // Checks trade.getStatus() rather than the local status, because the branches above
            // have already replaced it with a label. The pay-way label appears for these six
            // states, even when the trade is refunding, but only if a credit card fee is present.
            // The wait-for-payment codes are not included.
            if ((StringUtils.equals("WAIT_SELLER_SEND_GOODS", trade.getStatus()) ||
                    StringUtils.equals("WAIT_BUYER_CONFIRM_GOODS", trade.getStatus()) ||
                    StringUtils.equals("TRADE_FINISHED", trade.getStatus()) ||

                    StringUtils.equals("TRADE_CLOSED", trade.getStatus()) ||
                    StringUtils.equals("TRADE_CLOSED_BY_TAOBAO", trade.getStatus()) ||
                    StringUtils.equals("ALL_CLOSED", trade.getStatus()))
                    && StringUtils.isNotBlank(trade.getCreditCardFee())) {
                holder.payWayText.setVisibility(View.VISIBLE);
            }

            // The creation time is formatted with a pattern from a string resource. A null time
            // leaves the time text showing an empty value.
            if (trade.getCreated() != null) {
                timeString = DateFormatUtils.format(trade.getCreated(), AppContext.getInstance().getContext()
                        .getString(R.string.wwcontact_profile_mmdd_hhmm));
            }

            // Reached when the trade is not refunding and its status matched no branch, including
            // a null status. The row then gets the exception label and no buttons.
            if (statusException) {
                status = getResources().getString(R.string.trade_statue_short_exception);
                holder.firstButton.setVisibility(View.GONE);
                holder.secondButton.setVisibility(View.GONE);
                holder.thirdButton.setVisibility(View.GONE);
            }

            holder.statusText.setText(status);
            holder.titleText.setText(firstItemTitle);
            holder.numTimeText.setText(getResources().getString(R.string.trade_number
                    , String.valueOf(trade.getTid())));
            holder.timeText.setText(getResources().getString(R.string.trade_time, timeString));
            // Shows the summed item count together with the trade's payment string.
            holder.priceText.setText(getResources().getString(R.string.trade_payment, String.valueOf(itemNum), trade.getPayment()));

            // Loads the first order's picture, with the default picture resource as the
            // placeholder.
            ImageLoaderUtils.displayImage(firstItemPicPath, holder.tradeImage, R.drawable.jdy_widget_default_pic);

            return convertView;
        }
    }

    /**
     * The extras become the fragment arguments. onCreate reads "key_account_id" and KEY_NICK from
     * them.
     */
    public static WWContactProfileTradeFragment newInstance(Bundle extras) {
        WWContactProfileTradeFragment instance = new WWContactProfileTradeFragment();
        instance.setArguments(extras);
        return instance;
    }


    /**
     * Without arguments, both ids stay null, and refresh's blank-nick check then blocks any query.
     * A page counter is recorded once per creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mAccountId = bundle.getString("key_account_id");
            mContactLongNick = bundle.getString(KEY_NICK);
        }
        QnTrackUtil.counterTrack("Page_ww_profile_trade", "Native", null, 1.0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.co_container_normal, container, false);
        pageContainer = (CoPageContainer) view.findViewById(R.id.page_container);
        // The trade layout is placed inside the generic page container, whose title bar is hidden,
        // so the hosting screen supplies the title.
        pageContainer.setContentView(R.layout.jdy_frag_ww_contact_profile_trade);
        CoTitleBar titleBar = pageContainer.getTitleBar();
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
        mPtrListView = (CoPullToRefreshView) view.findViewById(R.id.pull_refresh_list);
        mStatusLayout = (CoStatusLayout) view.findViewById(R.id.lyt_loading);
        mPtrListView.setOnRefreshListener(this);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        mListAdapter = new ContactTradeAdapter(getContext(), new ArrayList<Trade>());
        listView.setAdapter(mListAdapter);
        listView.setOnItemClickListener(this);
        // The progress started here is stopped either in refresh's failure path or in
        // onGotTradeList.
        pageContainer.startAutoProgress(500);
        refresh();

        return view;
    }

    /**
     * Posts the "list_item" action for the tapped trade. The instanceof test also rules out null.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getAdapter().getItem(position);
        if (item != null && item instanceof Trade) {
            Trade trade = (Trade) item;
            MsgBus.postMsg(new WWContactProfileTradeActivity.TradeButtonClickEvent("list_item", trade));
        }
    }

    /**
     * Three independent checks can each clear canQuery, and each failing check shows its own
     * toast. Any one failure is enough to skip the query.
     */
    @Override
    public void refresh() {
        boolean canQuery = !StringUtils.isBlank(mContactLongNick);

        // Contacts whose nick starts with this prefix share the same cannot-query message as the
        // id check below.
        if (StringUtils.startsWith(mContactLongNick, "enaliint")) {
            ToastUtils.showShort(getActivity(), R.string.ww_contact_enlint_cannot_query_trade);
            canQuery = false;
        }
        // The query goes ahead only when one of these two UserNickHelper checks accepts the nick.
        if (!UserNickHelper.isCnTaobaoUserId(mContactLongNick) && !UserNickHelper.isCnhHupanUserId(mContactLongNick)) {
            ToastUtils.showShort(getActivity(), R.string.ww_contact_enlint_cannot_query_trade);
            canQuery = false;
        }
        if (!NetworkUtils.checkNetworkStatus(getActivity())) {
            ToastUtils.showShort(getActivity(), R.string.network_is_invalid);
            canQuery = false;
        }
        if (canQuery) {
            // On this path the indicators stay active. onGotTradeList is the callback that clears
            // the pull-to-refresh state and the page progress.
            mWWContactController.loadTradeList(mAccountId, mContactLongNick);
        } else {// 无法查询时，停止自动刷新菊花和loading状态
            // Stops the spinner and sets the status layout to status 5. The pull-to-refresh
            // completion is posted with a 500 ms delay on the list view.
            pageContainer.stopAutoProgress();
            mStatusLayout.setStatus(5);
            mPtrListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrListView.setRefreshComplete(null);
                }
            }, 500);
        }

    }

    @Override
    public AppModule getAppModule() {
        return AppModule.WW_CONTACT_TRADE;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The refresh indicator and page progress are stopped first, whatever the result. A null or
     * empty list sets status 2 and empties the adapter. Otherwise status 5 is set, only while the
     * status layout is visible, and the trades replace the old contents.
     */
    @Override
    public void onGotTradeList(List<Trade> list) {
        mPtrListView.setRefreshComplete(null);
        pageContainer.stopAutoProgress();
        if (list == null || list.isEmpty()) {
            mStatusLayout.setStatus(2);
            mListAdapter.clear();
        } else {
            if (mStatusLayout.isShown()) {
                mStatusLayout.setStatus(5);
            }
            mListAdapter.setTrades(list);
        }
        // Redraws the list after either branch has changed the adapter.
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Asks the UI console to open its injection support for this fragment.
     */
    @Override
    protected void openConsole(UIConsole console) {
        console.openIoc();
    }

    /**
     * Pulling down reruns refresh, with the same nick and network checks.
     */
    @Override
    public void onPullDown() {
        refresh();
    }

    /**
     * Left empty: the list is loaded whole, and pulling up loads nothing more.
     */
    @Override
    public void onPullUp() {

    }
}

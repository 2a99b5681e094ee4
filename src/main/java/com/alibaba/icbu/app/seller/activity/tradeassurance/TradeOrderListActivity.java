/*
 * Shows a paged list of trade orders filtered by a status picked from the title spinner, with a
 * header line built from the currency and amount passed in the launch intent. Choosing a status,
 * pulling to refresh and scrolling to the end all go through getOrderList, which fetches one page
 * of 10 on the network queue and passes the result to updateOrders. pageIndex and isLoadMore
 * decide whether a response replaces or extends the list, and canLoadMore, set from the last
 * page's size, gates further paging. A request sequence number makes only the newest request's
 * callback touch the screen. Tapping a row opens the order detail screen.
 */
package com.alibaba.icbu.app.seller.activity.tradeassurance;

import android.alibaba.track.base.BusinessTrackInterface;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.base.ParentListSelectorActivity;
import com.alibaba.icbu.app.seller.activity.tradeassurance.sdk.biz.BizTradeAssurance;
import com.alibaba.icbu.app.seller.activity.tradeassurance.sdk.pojo.OrderList;
import com.alibaba.icbu.app.seller.activity.tradeassurance.sdk.pojo.OrderListItem;
import com.alibaba.icbu.app.seller.activity.tradeassurance.sdk.pojo.Product;
import com.alibaba.icbu.app.seller.ui.LoadMoreListView;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class TradeOrderListActivity extends ParentListSelectorActivity implements AdapterView.OnItemClickListener, LoadMoreListView.OnLoadMoreListener, LoadMoreListView.OnRefreshListener {

    private static final String TAG = "TradeAssuranceActivity";

    private static final String EXTRA_CURRENCY = "extra_currency";

    private static final String EXTRA_AMOUNT = "extra_amount";

    /**
     * Status filters in spinner order; a spinner position is used directly as an index into this
     * list.
     */
    List<OrderStatusHelper.OrderType> mOrderTypes;

    private LoadMoreListView orderList;

    private View emptyTiplayout;

    private View tradeTip;

    private TextView assuranceAmount;

    /**
     * One-based page number sent to the service: reset to 1 for a new filter or a refresh, raised
     * by load more, and lowered again when a load-more request fails.
     */
    private int pageIndex = 1;

    /**
     * Set only by updateOrders from the size of a non-null page; false until the first such page
     * arrives.
     */
    private boolean canLoadMore;

    private OrderListAdapter listAdapter;

    /**
     * Status of the active filter, kept so refresh and load more ask for the same filter.
     */
    private String listType = "";

    /**
     * True while the pending response should be appended rather than replace the list; read in the
     * success and error callbacks.
     */
    private boolean isLoadMore = false;

    private ProgressDialog progress;

    /**
     * Raised for each request; a callback applies its result only if its captured id still equals
     * this value, so a response for a filter the user has since left is dropped.
     */
    private int requestSeq;

    /**
     * Builds the launch intent; initData treats a missing currency or amount as empty text.
     */
    public static Intent getIntent(Context context, String currency, String amount) {
        Intent intent = new Intent(context, TradeOrderListActivity.class);
        intent.putExtra(EXTRA_CURRENCY, currency);
        intent.putExtra(EXTRA_AMOUNT, amount);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        createPage("trade_assurance_list");
        onPageReady();
        super.onCreate(savedInstanceState);
        initTitle();
        initViews();
        // initData writes into assuranceAmount, so it must run after initViews has looked that
        // view up.
        initData(getIntent());
    }

    @Override
    public int getLayoutContent() {
        return R.layout.trade_order_list;
    }

    /**
     * On refresh, a non-empty page replaces the list and an empty or null one shows the empty
     * layout; otherwise the page is appended. A page shorter than 10 ends paging: 7 orders set
     * canLoadMore false and hide the list's more control, while exactly 10 keeps it true. A null
     * page leaves canLoadMore as it was.
     */
    public void updateOrders(List<OrderListItem> orders, boolean isRefresh) {
        if (isRefresh) {
            if (orders != null && orders.size() > 0) {
                orderList.setVisibility(View.VISIBLE);
                emptyTiplayout.setVisibility(View.GONE);
                listAdapter.setOrders(orders);
            } else {
                orderList.setVisibility(View.GONE);
                emptyTiplayout.setVisibility(View.VISIBLE);

                // The extra trade tip appears only when the first filter is selected and it
                // returned nothing.
                if (mSpinner.getSelectedItemPosition() == 0) {
                    tradeTip.setVisibility(View.VISIBLE);
                } else {
                    tradeTip.setVisibility(View.GONE);
                }
            }
        } else {
            listAdapter.addOrders(orders);
        }

        if (orders != null) {
            // 10 matches the page size requested in getOrderList, so a short page means the server
            // has no more.
            if (orders.size() < 10) {
                canLoadMore = false;
                orderList.hideMore();
            } else {
                canLoadMore = true;
            }
        }
    }

    /**
     * Titles are added in the same order as mOrderTypes, which keeps spinner positions and filter
     * indices aligned.
     */
    private void initTitle() {
        mOrderTypes = OrderStatusHelper.getSelectTypes();
        ArrayList<String> titles = new ArrayList<String>();
        for (OrderStatusHelper.OrderType type : mOrderTypes) {
            titles.add(getString(type.resId));
        }
        setTitles(titles);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        super.onItemSelected(parent, view, position, id);
        getOrderListByType(position);
    }

    /**
     * Clears the list, logs a click event named after the status in lower case, or "all" when the
     * status is empty (status "Paid" gives "btnstatus_paid"), then resets paging and loads page 1.
     */
    void getOrderListByType(int position) {
        OrderStatusHelper.OrderType orderType = mOrderTypes.get(position);
        hideErrorTipView();
        listAdapter.clear();
        String orderName = StringUtil.isEmpty(orderType.status) ? "all" : orderType.status.toLowerCase();
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "btnstatus_" + orderName, null);
        isLoadMore = false;
        pageIndex = 1;
        getOrderList(orderType.status);
    }

    public void showProgress() {
        // Cancelling the dialog only ends the list's refresh and load-more indicators; the request
        // keeps running and its callback still applies.
        DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                orderList.onRefreshComplete();
                orderList.stopLoadMore();
                orderList.hideMore();
                dialog.dismiss();
            }
        };
        progress = UIHelper.showProDialog(this, "", getString(R.string.dlg_msg_wait), onCancelListener);
    }

    /**
     * The dialog is dismissed only while showing and while the activity is not finishing, but both
     * list indicators are ended in every case.
     */
    public void hideProgress() {
        if (progress != null && !isFinishing() && progress.isShowing()) {
            progress.dismiss();
            progress = null;
        }
        orderList.onRefreshComplete();
        orderList.stopLoadMore();
    }

    /**
     * Records the filter, takes a fresh request id and asks the service for page pageIndex with 10
     * rows. The blocking dialog is shown only for page 1. On success the orders replace the list
     * unless isLoadMore is set. On failure a load more rolls pageIndex back, so page 3 failing
     * leaves pageIndex at 2 and the next onLoadMore asks for page 3 again.
     */
    public void getOrderList(final String type) {
        listType = type;
        final int requestId = ++requestSeq;
        if (pageIndex == 1) {
            showProgress();
        }

        onRequestNetStart();
        Async.on(this, new Job<OrderList>() {
            @Override
            public OrderList doJob() throws Exception {
                return BizTradeAssurance.getInstance().checkBaoService(type, pageIndex, 10);
            }
        }).success(new Success<OrderList>() {
            @Override
            public void result(OrderList date) {
                // The isFinishing check keeps a late response from updating a closing activity.
                if (!isFinishing() && requestId == requestSeq) {
                    onRequestNetFinished();
                    onRenderStart();
                    hideProgress();
                    // A null result leaves the list unchanged but still completes the render and
                    // page-load callbacks.
                    if (date != null) {
                        ArrayList<OrderListItem> orders = date.getOrders();
                        updateOrders(orders, !isLoadMore);
                    }
                    onRenderFinished();
                    onPageLoadFinished();
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                if (!isFinishing() && requestId == requestSeq) {
                    hideProgress();
                    if (isLoadMore) {
                        pageIndex--;
                    }
                    showToastMessage(e.getMessage(), Toast.LENGTH_SHORT);
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    private void initViews() {
        orderList = (LoadMoreListView) findViewById(R.id.orders_list);
        emptyTiplayout = findViewById(R.id.no_content_layout);
        tradeTip = findViewById(R.id.trade_tip);
        assuranceAmount = (TextView) findViewById(R.id.trade_amount);
        orderList.setPullRefreshEnable(true);
        orderList.setOnRefreshListener(this);
        orderList.setPullLoadEnable(true);
        orderList.setOnLoadMoreListener(this);
        orderList.setOnItemClickListener(this);
        listAdapter = new OrderListAdapter(getApplicationContext());
        orderList.setAdapter(listAdapter);

        // Both the list and the empty layout stay hidden until the first response decides which
        // one to show.
        orderList.setVisibility(View.GONE);
        emptyTiplayout.setVisibility(View.GONE);
    }

    private void initData(Intent intent) {
        String currency = intent.getStringExtra(EXTRA_CURRENCY);
        currency = currency == null ? "" : currency;
        String amount = intent.getStringExtra(EXTRA_AMOUNT);
        amount = amount == null ? "" : amount;
        // Currency and amount are joined with no separator, so "USD" and "500" become "USD500"
        // inside the HTML-formatted resource string.
        assuranceAmount.setText(Html.fromHtml(getString(R.string.trade_assurance_amount, currency + amount)));
    }

    @Override
    public void onRefresh() {
        hideErrorTipView();
        isLoadMore = false;
        pageIndex = 1;
        // Reuses the filter last passed to getOrderList instead of reading the spinner again.
        getOrderList(listType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // List positions run one ahead of adapter indices; getItem returns null for any index
        // outside the list, so a tap on a row that is not an order does nothing.
        Object item = listAdapter.getItem(position - 1);
        if (item instanceof OrderListItem) {
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "btndetail", null);
            startActivity(TradeOrderDetailActivity.getIntent(this, ((OrderListItem)item).getOrderId()));
        }
    }

    @Override
    public void onLoadMore() {
        // With no further pages the list shows a toast and closes its load-more control without
        // sending a request.
        if (!canLoadMore) {
            UIHelper.showToastAsCenter(this, R.string.loading_finish);
            orderList.stopLoadMore();
            orderList.hideMore();
        } else {
            pageIndex++;
            getOrderList(listType);
            isLoadMore = true;
        }
    }

    /**
     * Holds the orders shown in the list; each row shows at most DISPLAY_PRODUCT_NUM product
     * lines, whose views are created once per row and reused.
     */
    static class OrderListAdapter extends BaseAdapter {

        /**
         * Number of product lines built into each row; more products are summarised by a count
         * label.
         */
        private static int DISPLAY_PRODUCT_NUM = 2;

        private final Context context;
        private final List<OrderListItem> items = new ArrayList<OrderListItem>();
        private final int productPadding;

        OrderListAdapter(Context context) {
            this.context = context;
            productPadding = UIHelper.dip2Pixel(12, context.getResources());
        }

        public void setOrders(List<OrderListItem> orders) {
            items.clear();
            // Replaces the contents with the given orders; the list must not be null.
            items.addAll(orders);
            notifyDataSetChanged();
        }

        public void clear() {
            items.clear();
            notifyDataSetChanged();
        }

        public void addOrders(List<OrderListItem> orders) {
            // A null page is ignored, so a failed or empty append leaves the rows unchanged.
            if (orders != null) {
                items.addAll(orders);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return position >= 0 && position < items.size() ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row inflates its fixed fields and adds its product views once; a recycled row
            // reuses the holder, so every visibility below is set again on each bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.trade_order_list_item, parent, false);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.status = (TextView) convertView.findViewById(R.id.trade_status);
                holder.time = (TextView) convertView.findViewById(R.id.trade_time);
                holder.productNum = (TextView) convertView.findViewById(R.id.product_number);
                holder.totalPrice = (TextView) convertView.findViewById(R.id.total_price);
                holder.orderNum = (TextView) convertView.findViewById(R.id.order_num);

                holder.products = new ArrayList<ProductView>(DISPLAY_PRODUCT_NUM);
                LinearLayout contentView = (LinearLayout) convertView;
                for (int i = 0; i < DISPLAY_PRODUCT_NUM; i++) {
                    holder.products.add(createProductView(contentView, i));
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            OrderListItem item = items.get(position);
            holder.status.setText(item.getStatusText());
            holder.time.setText(item.getCreateTime());
            holder.totalPrice.setText(item.getOrderPriceCurrency() + item.getOrderPrice());
            holder.orderNum.setText(context.getString(R.string.trade_order_num) + item.getOrderId());

            List<Product> products = item.getProducts();
            if (products != null) {
                int productNum = products.size();
                // The count label appears only when products are hidden: 5 products show two lines
                // plus a label with 5.
                if (productNum <= DISPLAY_PRODUCT_NUM) {
                    holder.productNum.setVisibility(View.GONE);
                } else {
                    holder.productNum.setVisibility(View.VISIBLE);
                    holder.productNum.setText(Html.fromHtml(context.getString(R.string.trade_product_number, String.valueOf(productNum))));
                }
                int i = 0;
                for (ProductView view : holder.products) {
                    if (i < productNum) {
                        view.contentView.setVisibility(View.VISIBLE);
                        // The separator is made visible first because a recycled row may still
                        // have it hidden from a previous order.
                        view.contentView.findViewById(R.id.trade_order_open_separator).setVisibility(View.VISIBLE);
                        Product product = products.get(i);
                        view.title.setText(product.getProductName());
                        view.price.setText(context.getString(R.string.trade_num_price, product.getCurrency() + product.getUnitPrice(),
                            product.getQuantity()));

                        // the last shown product has no separator below it
                        if (i == productNum - 1 || i == DISPLAY_PRODUCT_NUM - 1) {
                            // With one product i = 0 equals productNum - 1; with three, i = 1
                            // equals DISPLAY_PRODUCT_NUM - 1.
                            view.contentView.findViewById(R.id.trade_order_open_separator).setVisibility(View.INVISIBLE);
                        }
                    } else {
                        view.contentView.setVisibility(View.GONE);
                    }
                    i++;
                }
            } else {
                holder.productNum.setVisibility(View.GONE);
                for (ProductView view : holder.products) {
                    view.contentView.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        /**
         * Each product view goes in at index + 1, after the row's first child, so the lines keep
         * their order; the 12 dp side padding was converted to pixels in the constructor.
         */
        private ProductView createProductView(LinearLayout parent, int index) {
            View view = LayoutInflater.from(context).inflate(R.layout.trade_order_product, parent, false);
            ProductView productView = new ProductView();
            productView.contentView = view;
            productView.title = (TextView) view.findViewById(R.id.title);
            productView.price = (TextView) view.findViewById(R.id.num_price);
            view.setPadding(productPadding, 0, productPadding, 0);
            parent.addView(view, index + 1);
            return productView;
        }

        /**
         * Cached child views of one row, stored as the row's tag to skip repeated lookups.
         */
        static class ViewHolder {
            TextView status;
            TextView time;
            TextView totalPrice;
            TextView productNum;
            TextView orderNum;
            List<ProductView> products;
        }

        static class ProductView {
            View contentView;
            TextView title;
            TextView price;
        }

    }

}

/*
 * Shows one trade-assurance order to the seller: the order id is read from an intent extra or a
 * link URI, the order is fetched on a network queue, and the status, buyer, price, product, term
 * and remark views are filled from the returned OrderDetailItem. onCreate must run initViews
 * before initData, because initData starts the request whose callback writes into the view fields
 * found there. A completed response either renders the order or, for error code 1501, shows the
 * no-permission view. updateContent also fills mIMTAOrderMessageInfo, which chatWithMember hands
 * to the chat route. A static AsyncTask sets the buyer's online icon.
 */
package com.alibaba.icbu.app.seller.activity.tradeassurance;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.base.model.IMTAOrderMessageInfo;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.track.base.BusinessTrackInterface;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.activity.tradeassurance.sdk.biz.BizTradeAssurance;
import com.alibaba.icbu.app.seller.activity.tradeassurance.sdk.pojo.Buyer;
import com.alibaba.icbu.app.seller.activity.tradeassurance.sdk.pojo.OrderDetailItem;
import com.alibaba.icbu.app.seller.activity.tradeassurance.sdk.pojo.Product;
import com.alibaba.icbu.app.seller.activity.tradeassurance.sdk.pojo.Term;
import com.alibaba.icbu.app.seller.activity.tradeassurance.sdk.pojo.Terms;
import com.alibaba.icbu.app.seller.route.AliSourcingSellerRouteImpl;
import com.alibaba.icbu.app.seller.util.Logger;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Reached either through getIntent below, which puts the id in an extra, or through a route whose
 * URI carries it as a query parameter; initData handles both forms.
 */
@RouteScheme(scheme_host = "orderDetail")
public class TradeOrderDetailActivity extends BaseActivity {

    private ImageView statusIcon;
    private TextView statusTitle;
    private TextView statusTip;
    private View statusLayout;
    private View atmLayout;
    private ImageView atmStatusIcon;
    private TextView buyerName;
    private TextView buyerMail;
    private TextView productNumText;
    private View productNumSep;
    private View productNumLayout;
    private TextView totalPrice;
    private TextView orderNum;
    private TextView createTime;
    /**
     * Shown only when a response reports NO_PERMISSION_ERROR_CODE; every other completed response
     * hides it again.
     */
    private View mNoPermissionView;

    private LinearLayout orderDetails;
    private LinearLayout productLayout;
    /**
     * Set by showProgress and cleared by hideProgress or onDestroy; null means no dialog is held.
     */
    private ProgressDialog progress;

    /**
     * Zero means no usable id was found, and onRefresh then skips the request, so the page keeps
     * its content hidden.
     */
    private long orderId;

    /**
     * Chat summary passed to the chat route; its fields stay at their defaults until updateContent
     * copies them from a loaded order.
     */
    private IMTAOrderMessageInfo mIMTAOrderMessageInfo = new IMTAOrderMessageInfo();

    /**
     * Compared with the response's error_code once it has been parsed to an int.
     */
    public static final int NO_PERMISSION_ERROR_CODE = 1501;
    public static final String EXTRA_ORDER_ID = "order_id";

    /**
     * Products after the first two are still inflated but hidden until the show-all row is tapped.
     */
    private static final int MAX_DISPLAY_PRODUCT = 2;

    /**
     * initData reads this extra back with a default of 0, so passing 0 makes it fall back to the
     * intent's URI.
     */
    public static Intent getIntent(Context context, long orderId) {
        Intent i = new Intent(context, TradeOrderDetailActivity.class);
        i.putExtra(EXTRA_ORDER_ID, orderId);
        return i;
    }
    @Override
    protected int getLayoutContent() {
        return R.layout.trade_order_detail;
    }

    /**
     * initViews must come before initData, since initData starts the request that fills these
     * views; readMessage runs last and is independent of the load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        createPage("trade_assurance_detail");
        onPageReady();
        super.onCreate(savedInstanceState);

        initTitle();
        initViews();
        initData(getIntent());
        readMessage(getIntent());
    }

    /**
     * Only when opened from a push message with a msgId is that message marked read; msgType is
     * passed as found and may be null.
     */
    private void readMessage(Intent intent) {
        if (intent.hasExtra("msgId")) {
            String messageId = intent.getStringExtra("msgId");
            String messageType = intent.getStringExtra("msgType");
            MemberInterface.getInstance().readPushMessage(messageId, messageType);
        }
    }

    /**
     * Toggles the main blocks together; after loading, updateStatus sets statusTip again according
     * to whether the order has a notice.
     */
    private void setContentVisible(int visibility) {
        statusLayout.setVisibility(visibility);
        statusTip.setVisibility(visibility);
        orderDetails.setVisibility(visibility);
    }

    public void showProgress() {
        progress = UIHelper.showProDialog(this, "", getString(R.string.dlg_msg_wait), null);
    }

    /**
     * Dismisses only while the activity is alive and the dialog is showing; otherwise the
     * reference is kept and onDestroy dismisses and clears it.
     */
    public void hideProgress() {
        if (progress != null && !isFinishing() && progress.isShowing()) {
            progress.dismiss();
            progress = null;
        }
    }

    private void initTitle() {
        setActivityNavTitle(getResources().getString(R.string.trade_order_details));
    }

    private void initViews() {
        mNoPermissionView = findViewById(R.id.id_layout_no_permission);
        orderDetails = (LinearLayout) findViewById(R.id.order_details);
        statusLayout = findViewById(R.id.order_status);
        statusIcon = (ImageView) findViewById(R.id.order_status_icon);
        statusTitle = (TextView) findViewById(R.id.order_status_title);
        statusTip = (TextView) findViewById(R.id.order_status_desc);
        atmLayout = findViewById(R.id.btn_atm);
        atmStatusIcon = (ImageView) findViewById(R.id.btn_atm_icon);
        buyerName = (TextView) findViewById(R.id.buyer_name);
        buyerMail = (TextView) findViewById(R.id.buyer_email);

        productLayout = (LinearLayout) findViewById(R.id.product_layout);
        productNumText = (TextView) findViewById(R.id.product_number);
        productNumSep = findViewById(R.id.product_number_sep);
        productNumLayout = findViewById(R.id.product_num_layout);
        totalPrice = (TextView) findViewById(R.id.total_price);
        orderNum = (TextView) findViewById(R.id.order_num);
        createTime = (TextView) findViewById(R.id.create_time);

        // Content stays hidden until an order loads, so an error or no-permission answer leaves
        // only the empty page or that view.
        setContentVisible(View.GONE);
    }

    /**
     * Lookup order is the order_id extra, then the URI's _name_id, then orderId. For example, no
     * extra and a URI ending in ?orderId=123 gives 123. A non-numeric value is logged and leaves
     * orderId at 0, and a negative one also yields no request, since onRefresh needs a value above
     * 0.
     */
    private void initData(Intent intent) {
        orderId = intent.getLongExtra(EXTRA_ORDER_ID, 0);
        if (orderId == 0) {
            Uri uri = intent.getData();
            if (uri != null) {
                String id = uri.getQueryParameter("_name_id");
                if (TextUtils.isEmpty(id)) {
                    id = uri.getQueryParameter("orderId");
                }
                if (!TextUtils.isEmpty(id)) {
                    try {
                        orderId = Long.valueOf(id);
                    } catch (NumberFormatException e) {
                        Logger.e("TradeOrderDetailActivity", "NumberFormatException e->" + e.toString());
                    }
                }
            }
        }

        onRefresh();
    }

    /**
     * A null item, as when body parsing failed, leaves everything hidden. Product, term and remark
     * views are appended to their containers without removing earlier children.
     */
    private void updateContent(final OrderDetailItem detailItem) {

        if (detailItem != null) {
            setContentVisible(View.VISIBLE);

            LayoutInflater inflater = getLayoutInflater();

            updateStatus(detailItem);
            updateBuyerInfo(detailItem.getBuyer());
            updateOrderInfo(detailItem);
            updateProducts(inflater, detailItem.getProducts());
            updateTerms(inflater, detailItem.getTerms());

            updateComments(inflater, detailItem.getRemark());

            if (mIMTAOrderMessageInfo == null) {
                mIMTAOrderMessageInfo = new IMTAOrderMessageInfo();
            }

            if (detailItem != null) {
                mIMTAOrderMessageInfo.orderId = String.valueOf(detailItem.getOrderId());
                // Plain string concatenation with no separator, for example "USD" and "100" give
                // "USD100"; updateOrderInfo shows the same form.
                mIMTAOrderMessageInfo.totalPrice = detailItem.getOrderPriceCurrency() + detailItem.getOrderPrice();
                // Title comes from the first product and the count from the list size; with no
                // products both keep their previous values.
                if (detailItem.getProducts() != null && detailItem.getProducts().size() > 0) {
                    mIMTAOrderMessageInfo.productTitle = detailItem.getProducts().get(0).getProductName();
                    mIMTAOrderMessageInfo.orderProductCount = detailItem.getProducts().size();
                }
            }
        }
    }

    private void updateStatus(OrderDetailItem detailItem) {
        if (detailItem != null) {
            // Icon and background colour come from the helper by status code, while the title uses
            // the server's own status text.
            final OrderStatusHelper.StatusRes res = OrderStatusHelper.getStatusRes(detailItem.getStatus());
            statusIcon.setImageResource(res.iconResId);
            statusLayout.setBackgroundColor(getResources().getColor(res.colorResId));
            statusTitle.setText(detailItem.getStatusText());

            String notice = detailItem.getNotice();
            // An empty notice hides the tip line that setContentVisible had just made visible.
            if (StringUtil.isEmpty(notice)) {
                statusTip.setVisibility(View.GONE);
            } else {
                statusTip.setVisibility(View.VISIBLE);
                statusTip.setText(notice);
            }
        }
    }

    private void updateBuyerInfo(Buyer buyer) {
        if (buyer != null) {
            buyerName.setText(buyer.getName());
            buyerMail.setText(getString(R.string.trade_order_mail_tip, buyer.getMail()));
            // The login id feeds both the chat click and the online check, and the listener
            // captures it for later clicks.
            final String memberId = buyer.getLoginId();
            atmLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chatWithMember(memberId);
                }
            });
            new CheckAtmOnlineTask(this).execute(memberId);
        }

    }

    /**
     * With 4 products: product 1 keeps its separator, product 2 hides it (i equals 2), products 3
     * and 4 are hidden and collected, and product 4 also hides its separator as the last one; the
     * row then offers all 4. With 1 or 2 products nothing is hidden and the show-all row is
     * removed.
     */
    private void updateProducts(LayoutInflater inflater, List<Product> products) {
        if (products != null && !products.isEmpty()) {

            final List<View> hiddenProducts = new ArrayList<View>();
            int i = 0;
            for (Product p : products) {
                View productView = createProductView(inflater, p);
                productLayout.addView(productView);
                i ++;
                // The separator is hidden on the second row, which is the last one visible at
                // first, and on the last row of the list.
                if (i == MAX_DISPLAY_PRODUCT || i == products.size()) {
                    productView.findViewById(R.id.trade_order_open_separator).setVisibility(View.INVISIBLE);
                }
                // Hidden views stay in the layout so the show-all click only has to flip their
                // visibility.
                if (i > MAX_DISPLAY_PRODUCT) {
                    productView.setVisibility(View.GONE);
                    hiddenProducts.add(productView);
                }
            }


            if (hiddenProducts.size() > 0) {
                int allNumber = products.size();
                productNumText.setText(getString(R.string.trade_display_all_number, allNumber));
                productNumSep.setVisibility(View.VISIBLE);
                productNumLayout.setVisibility(View.VISIBLE);

                productNumLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(),  "btnallproducts", null);
                        // Child 1 is the second product, whose separator was hidden; it is
                        // restored so the revealed rows stay divided. This needs productLayout to
                        // hold only product views from index 0, and it runs only when more than
                        // two exist.
                        productLayout.getChildAt(1).findViewById(R.id.trade_order_open_separator).setVisibility(View.VISIBLE);
                        for (View child : hiddenProducts) {
                            child.setVisibility(View.VISIBLE);
                        }
                        productNumLayout.setVisibility(View.GONE);
                        productNumSep.setVisibility(View.GONE);
                    }
                });
            } else {
                productNumLayout.setVisibility(View.GONE);
                productNumSep.setVisibility(View.GONE);
            }

        }
    }

    private void updateOrderInfo(OrderDetailItem detailItem) {
        if (detailItem != null) {
            // Order number is shown as the numeric id converted to text, and the create time as
            // the server's string unchanged.
            totalPrice.setText(detailItem.getOrderPriceCurrency() + detailItem.getOrderPrice());
            orderNum.setText(String.valueOf(detailItem.getOrderId()));
            createTime.setText(detailItem.getCreateTime());
        }
    }

    private void updateTerms(LayoutInflater inflater, List<Terms> termsList) {
        if (termsList != null && !termsList.isEmpty()) {
            for (Terms t : termsList) {
                // Terms are added in list order after the views already in orderDetails, and
                // before the remark, which updateContent adds afterwards.
                orderDetails.addView(createTermView(inflater, t));
            }
        }
    }

    private void updateComments(LayoutInflater inflater, String comments) {
        if (!StringUtil.isEmpty(comments)) {
            // With attachToRoot true the layout is added to orderDetails and inflate returns
            // orderDetails itself, so the lookup below searches the whole container.
            View comment = inflater.inflate(R.layout.trade_order_comments, orderDetails, true);
            TextView commentView = (TextView) comment.findViewById(R.id.order_comments);
            commentView.setText(comments);
        }
    }

    private View createProductView(LayoutInflater inflater, Product p) {
        // Parent is given only for layout parameters; updateProducts adds the view itself.
        View productView = inflater.inflate(R.layout.trade_order_product, productLayout, false);
        TextView title = (TextView) productView.findViewById(R.id.title);
        TextView numPrice =  (TextView) productView.findViewById(R.id.num_price);

        // A null product leaves the layout's default texts.
        if (p != null) {
            title.setText(p.getProductName());
            // The format gets two arguments: currency and unit price joined into one string, then
            // the quantity.
            numPrice.setText(getString(R.string.trade_num_price, p.getCurrency() + p.getUnitPrice(), p.getQuantity()));
        }

        return productView;
    }

    private View createTermView(LayoutInflater inflater, Terms t) {
        // Term and item views are inflated unattached and added by the caller, in list order.
        View term = inflater.inflate(R.layout.trade_order_term, orderDetails, false);

        TextView term_title = (TextView) term.findViewById(R.id.term_title);
        TableLayout termDetails = (TableLayout) term.findViewById(R.id.term_details);

        if (t != null) {
            term_title.setText(t.getName());
        }

        // A term with no items still shows its title with an empty table.
        if (t != null && t.getTerm() != null && !t.getTerm().isEmpty()) {
            for (Term termItem : t.getTerm()) {
                termDetails.addView(createTermItem(inflater, termDetails, termItem.getName(), termItem.getValue()));
            }
        }
        return term;
    }

    private View createTermItem(LayoutInflater inflater, TableLayout layout, String name, String value) {
        View termItem = inflater.inflate(R.layout.trade_order_term_item, layout, false);
        ((TextView)termItem.findViewById(R.id.title)).setText(name);
        ((TextView)termItem.findViewById(R.id.value)).setText(value);
        return termItem;
    }

    /**
     * Sends the summary built in updateContent along with the buyer id.
     */
    public void chatWithMember(final String memberId) {
        AliSourcingSellerRouteImpl.getInstance().jump2HermesChatting4TAOrderDetail(this, memberId, mIMTAOrderMessageInfo);
    }

    /**
     * Package-private so the static CheckAtmOnlineTask can call it without holding a strong
     * reference.
     */
    void setBuyerAtmStatus(boolean atmOnline) {
        if (atmOnline) {
            atmStatusIcon.setImageResource(R.drawable.ic_atm_online);
        } else {
            atmStatusIcon.setImageResource(R.drawable.ic_atm_offline);
        }
    }

    /**
     * Dismisses without the isFinishing check used by hideProgress, so no dialog outlives the
     * activity's window.
     */
    @Override
    public void onDestroy() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        progress = null;
        super.onDestroy();

    }

    @Override
    public void onRefresh() {
        // No progress dialog or request happens without a positive id.
        if (orderId > 0) {
            getDetails(orderId);
        }
    }

    /**
     * Progress and network timing start before the job; the success callback hides the progress,
     * and renders only if the activity is not finishing. A 200 response is parsed; a parse
     * exception is swallowed and leaves the item null, so nothing shows. Other codes are reported
     * to monitoring and checked for the no-permission code. A null result only hides the progress,
     * without the render and page-load-finished calls. The error callback only hides the progress.
     */
    public void getDetails(final long id) {
        showProgress();

        onRequestNetStart();
        Async.on(this, new Job<OceanServerResponse<OrderDetailItem>>() {
            @Override
            public OceanServerResponse<OrderDetailItem> doJob() throws Exception {
                return BizTradeAssurance.getInstance().getBaoOrderDetail(String.valueOf(id));
            }
        }).success(new Success<OceanServerResponse<OrderDetailItem>>(){
            @Override
            public void result(OceanServerResponse<OrderDetailItem> result) {
                if (!isFinishing()) {
                    onRequestNetFinished();
                    onRenderStart();
                    hideProgress();
                    mNoPermissionView.setVisibility(View.GONE);

                    if (result != null) {
                        if (result.responseCode == 200) {
                            OrderDetailItem detailItem = null;
                            try{
                                detailItem= result.getBody(OrderDetailItem.class);
                            }catch (Exception ex){
                            }

                            updateContent(detailItem);
                        } else {
                            AliMonitorConfig.taOrderDetailFailed(result.error_message, String.valueOf(id));
                            int errorCode = 0;
                            try {
                                // A missing or non-numeric error_code throws here and leaves
                                // errorCode at 0, which hides the no-permission view.
                                errorCode = Integer.valueOf(result.error_code);
                            }catch (Exception ignore){
                            }
                            if (NO_PERMISSION_ERROR_CODE == errorCode) {
                                mNoPermissionView.setVisibility(View.VISIBLE);
                            } else {
                                mNoPermissionView.setVisibility(View.GONE);
                            }
                        }
                        onRenderFinished();
                        onPageLoadFinished();
                    }
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception ex) {
                if (!isFinishing()) {
                    hideProgress();
                }
            }
        }).fire(Queues.obtainNetworkQueue());
   }

    /**
     * Holds the activity weakly so a pending task does not keep it alive; if it has been
     * collected, the result is dropped.
     */
    static class CheckAtmOnlineTask extends AsyncTask<String, Void, Boolean> {
        WeakReference<TradeOrderDetailActivity> refs;
        CheckAtmOnlineTask(TradeOrderDetailActivity activity) {
            refs = new WeakReference<TradeOrderDetailActivity>(activity);
        }
        @Override
        protected Boolean doInBackground(String... params) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean atmOnline) {
            // A null reference means the activity was collected, and the icon update is skipped.
            TradeOrderDetailActivity activity = refs.get();
            if (activity != null) {
                activity.setBuyerAtmStatus(atmOnline);
            }
        }

    }
}

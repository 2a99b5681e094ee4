/*
 * Shows the detail of one order in a fragment. newInstance stores the order as a Parcelable
 * argument, onCreate reads it back, and onCreateView builds a header chosen by app style above
 * three titled lists: money and customs type, products and drawers, and customs info. The fragment
 * is its own click listener. A tap on the customer phone row offers the digit-only contact number
 * in a bottom menu and opens the dialer with the picked entry. A tap on the products "more" link
 * expands every product-and-drawer entry into list rows and opens ActivityListItem. Both taps log
 * an analytics event carrying the bill id; if mOrderDetail is null the layout stays empty and no
 * listener is set.
 */
package android.alibaba.onetouch.order.detail.fragment;

import android.alibaba.onetouch.order.R;
import android.alibaba.onetouch.order.detail.sdk.pojo.OrderDetail;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityListItem;
import android.alibaba.support.base.dialog.DialogBottomMenu;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.base.model.ListItemDesc;
import android.alibaba.support.base.view.TitleItemDescListView;
import android.alibaba.support.util.AppTypeHelper;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentOrderDesc extends FragmentParentBase implements View.OnClickListener {

    /**
     * Bundle key shared by newInstance, which writes the order, and onCreate, which reads it; both
     * sides must use this same key.
     */
    public static final String _ORDER_DETAIL = "order_detail";
    /**
     * These views are bound from the layout in onCreateView and stay null until then, so they must
     * not be touched before the view exists.
     */
    TitleItemDescListView mMoneyTitledList;
    TitleItemDescListView mProductionsTitledList;
    TitleItemDescListView mCustomsTitledList;
    LinearLayout mContextLl;
    /**
     * Set once in onCreate from the arguments; every later method reads it and checks it for null
     * first.
     */
    private OrderDetail mOrderDetail;

    /**
     * Use this factory rather than the constructor, because onCreate expects the arguments bundle
     * it sets.
     */
    public static FragmentOrderDesc newInstance(OrderDetail orderDetail) {
        Bundle _bundle = new Bundle();
        _bundle.putParcelable(_ORDER_DETAIL, orderDetail);
        FragmentOrderDesc fragment = new FragmentOrderDesc();
        fragment.setArguments(_bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments getArguments() returns null and this line throws, so a fragment not
        // built through newInstance cannot start.
        mOrderDetail = getArguments().getParcelable(_ORDER_DETAIL);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.fragment_order_desc, container, false);
        mContextLl = (LinearLayout) contentView.findViewById(R.id.order_desc_lv);
        mMoneyTitledList = (TitleItemDescListView) contentView.findViewById(R.id.get_money_titledView);
        mProductionsTitledList = (TitleItemDescListView) contentView.findViewById(R.id.productions_titledView);
        mCustomsTitledList = (TitleItemDescListView) contentView.findViewById(R.id.customs_titledView);

        if (mOrderDetail != null) {
            View titleView;
            // Seller style shows label and value joined in one TextView; partner style splits them
            // into separate views and adds customer name and contact rows.
            if (isSeller()) {
                titleView = inflater.inflate(R.layout.order_desc_title_seller, contentView, false);
                // Empty fields are skipped, so their views keep whatever text the layout gives
                // them.
                if (!TextUtils.isEmpty(mOrderDetail.billNumber)) {
                    TextView orderIdTV = (TextView) titleView.findViewById(R.id.tv_order_id_title);
                    orderIdTV.setText(getString(R.string.otp_order_order_no) + mOrderDetail.billNumber);
                }
                if (!TextUtils.isEmpty(mOrderDetail.stateName)) {
                    TextView orderStatusTV = (TextView) titleView.findViewById(R.id.tv_order_status_info_title);
                    orderStatusTV.setText(getString(R.string.otp_order_order_status) + mOrderDetail.stateName);
                }
                // Index 0 makes the header the first child of the container.
                mContextLl.addView(titleView, 0);
            } else {
                // The partner header is the only one with a customer phone row, so only this
                // branch registers the phone click.
                titleView = inflater.inflate(R.layout.order_desc_title_partner, contentView, false);
                if (!TextUtils.isEmpty(mOrderDetail.billNumber)) {
                    TextView orderIdTV = (TextView) titleView.findViewById(R.id.tv_order_id_title);
                    orderIdTV.setText(getString(R.string.otp_order_order_no));
                    TextView orderIdContentTV = (TextView) titleView.findViewById(R.id.tv_order_id_content);
                    orderIdContentTV.setText(mOrderDetail.billNumber);
                }
                if (!TextUtils.isEmpty(mOrderDetail.customerName)) {
                    TextView customerNameTV = (TextView) titleView.findViewById(R.id.tv_order_customer_info_title);
                    customerNameTV.setText(getString(R.string.otp_order_customer_name));
                    TextView customerNameContentTV = (TextView) titleView.findViewById(R.id.tv_order_customer_info_content);
                    customerNameContentTV.setText(mOrderDetail.customerName);
                }
                if (!TextUtils.isEmpty(mOrderDetail.stateName)) {
                    TextView orderStatusTV = (TextView) titleView.findViewById(R.id.tv_order_status_info_title);
                    orderStatusTV.setText(getString(R.string.otp_order_order_status));
                    TextView orderStatusContentTV = (TextView) titleView.findViewById(R.id.tv_order_status_info_content);
                    orderStatusContentTV.setText(mOrderDetail.stateName);
                }
                ((TextView) titleView.findViewById(R.id.tv_customer_tel)).setText(mOrderDetail.customerContact);
                // The tel view gets customerContact even when it is empty. In that case the name
                // view shows a hint instead of a contact person; otherwise it shows the person's
                // name, capped at 160 pixels wide.
                if (TextUtils.isEmpty(mOrderDetail.customerContact)) {
                    ((TextView) titleView.findViewById(R.id.tv_customer_name)).setText(getResources().getString(R.string.otp_order_no_customer_contact_phone_hint));
                } else {
                    ((TextView) titleView.findViewById(R.id.tv_customer_name)).setText(mOrderDetail.customerContactPerson);
                    ((TextView) titleView.findViewById(R.id.tv_customer_name)).setMaxWidth(160);
                }
                // Clicks on this row reach onClick's first branch, which dials only a non-empty,
                // digits-only number.
                titleView.findViewById(R.id.rl_customer_tel).setOnClickListener(this);
                mContextLl.addView(titleView, 0);
            }

            // Stays null when billProductAndDrawerInfo is missing, and renderItems then receives
            // null.
            List<ListItemDesc> listItems = null;
            if (mOrderDetail.billProductAndDrawerInfo != null) {
                listItems = mOrderDetail.billProductAndDrawerInfo.productAndDrawerBaseInfo;
            }

            // The entry count drives both the title suffix and whether the "show all" link is
            // offered.
            int productAndDrawerListSize = 0;

            if (null != mOrderDetail.billProductAndDrawerInfo && null != mOrderDetail.billProductAndDrawerInfo.productAndDrawerList) {
                productAndDrawerListSize = mOrderDetail.billProductAndDrawerInfo.productAndDrawerList.size();
            }

            mMoneyTitledList.renderItems(getString(R.string.otp_order_detail_receipt_and_customs_type), mOrderDetail.receiptAndCustomsType);

            // With 3 entries the title becomes the label followed by "(3)"; with 0 or 1 entries it
            // is the plain label.
            String productAndDrawerName = productAndDrawerListSize > 1 ?
                    getString(R.string.otp_order_detail_bill_product_and_drawer_info) + "(" + String.valueOf(productAndDrawerListSize) + ")" :
                    getString(R.string.otp_order_detail_bill_product_and_drawer_info);

            // The show-all flag is true only for more than one entry, the same rule as the title
            // suffix.
            mProductionsTitledList.renderItems(productAndDrawerName, listItems, productAndDrawerListSize > 1 ? true : false,
                                               getString(R.string.otp_order_detail_product_list_show_all));

            // The more listener is set whatever the count. Any click that is not from the phone
            // row goes to the else branch of onClick.
            mProductionsTitledList.setMoreClick(this);
            mCustomsTitledList.renderItems(getString(R.string.otp_order_detail_customs_info), mOrderDetail.customsInfo);
        }
        return contentView;
    }

    public boolean isSeller() {
        return AppTypeHelper.isSellerAppStyle();
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily once and cached in the inherited field; its page name labels both
        // analytics events sent from onClick.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("OrderDesc", "S04");
        }
        return mPageTrackInfo;
    }

    @Override
    public void onClick(View v) {
        // The phone row is told apart by view id, and every other click is treated as the products
        // "more" tap.
        if (v.getId() == R.id.rl_customer_tel) {
            if (mOrderDetail != null) {
                onCallPhoneAction(mOrderDetail.customerContact);
                // Capacity 1 fits the single billId property.
                Map<String, String> properties = new HashMap<>(1);
                properties.put("billId", String.valueOf(mOrderDetail.billId));
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "CustomerPhone", properties,0);
            }

        } else if (null != mOrderDetail && null != mOrderDetail.billProductAndDrawerInfo && null != mOrderDetail.billProductAndDrawerInfo.productAndDrawerList) {
            int productAndDrawerListSize = 0;

            if (null != mOrderDetail.billProductAndDrawerInfo && null != mOrderDetail.billProductAndDrawerInfo.productAndDrawerList) {
                productAndDrawerListSize = mOrderDetail.billProductAndDrawerInfo.productAndDrawerList.size();
            }
            // lists and titles are parallel: titles entry i labels group i of lists. Every group
            // gets the same title string.
            ArrayList<ArrayList<ListItemDesc>> lists = new ArrayList<>();
            ArrayList<String> titles = new ArrayList<>();
            for (OrderDetail.ProductAndDrawerListBean bean : mOrderDetail.billProductAndDrawerInfo.productAndDrawerList) {
                ArrayList<ListItemDesc> list = new ArrayList<>();
                titles.add(getString(R.string.otp_order_product_list_bill_product_and_drawer_info));
                // Each product-and-drawer entry becomes four rows, in this order: drawer name,
                // product name, count with unit, and amount with currency.
                list.add(makeNormal(getString(R.string.otp_order_product_list_drawer_name), bean.drawerName));
                list.add(makeNormal(getString(R.string.otp_order_product_list_product_name), bean.productName));
                // Value and unit are joined with no separator, so a count of "10" with unit "pcs"
                // shows as "10pcs".
                list.add(makeNormal(getString(R.string.otp_order_product_list_product_count), bean.productCount + bean.unit));
                list.add(makeNormal(getString(R.string.otp_order_product_list_trade_amount), bean.tradeAmount + bean.currency));
                lists.add(list);
            }
            // The same suffix rule as the header title applies, but it uses the list page's own
            // label.
            String productAndDrawerName = productAndDrawerListSize > 1 ?
                    getString(R.string.otp_order_product_list_page_name) + "(" + String.valueOf(productAndDrawerListSize) + ")" :
                    getString(R.string.otp_order_product_list_page_name);
            ActivityListItem.start(getContext(), lists, titles, productAndDrawerName, getString(R.string.otp_order_product_list_page_name));

            Map<String, String> properties = new HashMap<>(1);
            properties.put("billId", String.valueOf(mOrderDetail.billId));
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "ViewMore", properties, 0);
        }
    }

    /**
     * Builds a display row that shows the value as a plain string with the normal action type;
     * used for every row of the expanded product list.
     */
    public ListItemDesc makeNormal(String name, String value) {
        ListItemDesc item = new ListItemDesc();
        item.setName(name);
        item.setValue(value);
        item.setValueType("STRING");
        item.setActionType("NORMAL");
        return item;
    }

    /**
     * Keeps only non-empty, digits-only numbers. "5551234" is kept, while "555-1234" or "+1 555"
     * are dropped because '-', '+' and spaces are not digits.
     */
    protected void onCallPhoneAction(String... phoneNumbers) {
        if (phoneNumbers != null) {
            ArrayList<String> mMenuItems = new ArrayList<>();
            for (int i = 0; i < phoneNumbers.length; i++) {
                if (!TextUtils.isEmpty(phoneNumbers[i]) && TextUtils.isDigitsOnly(phoneNumbers[i])) {
                    mMenuItems.add(phoneNumbers[i]);
                }
            }
            // If no number survives the filter, no menu is shown and the tap has no visible
            // effect.
            if (mMenuItems.size() > 0) {
                DialogBottomMenu menu = new DialogBottomMenu(getContext());
                menu.setItems(mMenuItems);
                menu.setTitleLabel(null);
                menu.setOnMenuSelectListener(new DialogBottomMenu.OnMenuSelectListener() {
                    @Override
                    public void onMenuSelected(DialogBottomMenu menu, String item, int index) {
                        // The picked menu text is the number itself, because the menu items are
                        // the filtered numbers.
                        onMakePhoneCallAction(item);
                    }

                    @Override
                    public void onCancel(DialogBottomMenu menu) {

                    }
                });
                menu.show();
            }
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
     * When no app handles it, ActivityNotFoundException is caught and printed.
     */
    private void onMakePhoneCallAction(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

}
